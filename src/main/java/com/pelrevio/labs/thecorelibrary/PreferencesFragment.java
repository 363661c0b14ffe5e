package com.pelrevio.labs.thecorelibrary;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * The settings tab. Its values go to the default shared preferences.
 */
public class PreferencesFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
    }
}

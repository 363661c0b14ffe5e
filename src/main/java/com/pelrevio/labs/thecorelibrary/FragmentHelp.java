/*
 * Inflates the help layout, turns on its options menu and takes the ad view from it before
 * requesting an ad.
 */
package com.pelrevio.labs.thecorelibrary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

public class FragmentHelp extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        setHasOptionsMenu(true);

        // Assigned before verifyAdRequest is called.
        mAdview = (AdView) view.findViewById(R.id.adView);

        verifyAdRequest();

        return view;
    }
}

/*
 * Drives MainActivity under Robolectric against a local HTTPS server that serves GeoJSON files
 * written into a temporary folder, with an unpaid billing service bound for the store. Each test
 * writes the feed it needs with feed and quake, then starts the activity. It waits on the main
 * looper through TestHost.idleUntil and checks rows, notices, dialogs, share intents or
 * preferences. Setup pins the time zone to UTC and clears notices that an earlier test left
 * behind.
 */
package com.garsavia.android.earthquakewatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.pelrevio.labs.thecorelibrary.App;
import com.sun.net.httpserver.HttpsServer;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standins.UsgsFeedServer;

/** What the app does from MainActivity, with the feed and store stand-ins on loopback. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The preference key the settings checkbox writes. False makes the first tab read all_day
     * instead of significant_day.
     */
    static final String SETTING = "preferences_significant_quakes_only";
    /**
     * The tail that every share text ends with: two line breaks and this package's store link.
     */
    static final String POWERED_BY = "\n\nPowered by https://play.google.com/store/apps/details?id=com.garsavia.android.earthquakewatch";

    @Rule
    public TemporaryFolder feeds = new TemporaryFolder();
    private HttpsServer feedServer;
    private MainActivity activity;

    @Before
    public void startStandIns() throws Exception {
        // Pins the default zone so that a quake time of 0, the epoch start, reads Thu 00:00:00 in
        // every row check on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The server reads files from the rule's folder, so feed can change the response between
        // two requests.
        feedServer = UsgsFeedServer.start(feeds.getRoot());
        TestHost.store(true);
        // A notice left from a previous test could still be on screen and satisfy a notice check.
        Crouton.cancelAllCroutons();
    }

    @After
    public void stopFeeds() {
        feedServer.stop(0);
    }

    /**
     * Writes name.geojson as a FeatureCollection holding the given features. With no quakes, the
     * features array is empty.
     */
    private void feed(String name, String... quakes) throws Exception {
        Files.writeString(new File(feeds.getRoot(), name + ".geojson").toPath(),
                "{\"type\":\"FeatureCollection\",\"features\":[" + String.join(",", quakes) + "]}");
    }

    private static String quake(String mag, String place) {
        return "{\"properties\":{\"mag\":" + mag + ",\"place\":\"" + place + "\",\"time\":0,\"url\":\"https://q/" + place + "\"}}";
    }

    private Fragment page(int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Selecting the page and idling lets the adapter create its fragment before getPage reads
        // it.
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(position);
    }

    /** Starts the app; its first tab is the past day's. */
    private BaseLocalFragment start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (BaseLocalFragment) page(0);
    }

    /** Starts the app and waits for the first tab's rows. */
    private BaseLocalFragment listed() throws Exception {
        BaseLocalFragment tab = start();
        // Rows arrive through the feed request's callbacks, so this polls until the list is
        // non-empty and fails after ten seconds.
        assertTrue(TestHost.idleUntil(() -> !tab.m_dataArray.isEmpty()));
        return tab;
    }

    private BaseLocalFragment pastDay(String... quakes) throws Exception {
        // Writes only the significant day feed. The first tab reads it while the setting keeps its
        // default.
        feed("significant_day", quakes);
        return listed();
    }

    private boolean notice(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window, so a notice shown in any view counts.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private AlertDialog openDialog(BaseLocalFragment tab, int position) {
        tab.theListView.performItemClick(null, position, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent shared() {
        // A share arrives as a chooser that wraps the share intent, whose subject is always the
        // app's name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Earthquake Watch", share.getStringExtra(Intent.EXTRA_SUBJECT));
        return share;
    }

    @Test
    public void startShowsTheFourTabsInOrder() {
        start();
        SmartTabLayout tabs = activity.findViewById(R.id.viewpagertab);
        String titles = "";
        for (int i = 0; i < 4; i++) {
            titles += ((TextView) tabs.getTabAt(i)).getText() + ";";
        }
        assertEquals("Past day;Past hour;Past week;Settings;", titles);
        // Also checks the product id that App was initialised with.
        assertEquals("no_ads", App.getProductID());
    }

    @Test
    public void feedTabListsQuakesStrongestFirstWithTheirDots() throws Exception {
        // The quakes are written out of order. Rows come back as 5.1, 5.0, 2.0 through
        // Properties.compareTo, and each dot's colour follows its magnitude: 5.1 red, 5.0 yellow,
        // 2.0 green.
        BaseLocalFragment tab = pastDay(quake("5.0", "B"), quake("2.0", "C"), quake("5.1", "A"));
        assertEquals(3, tab.m_adapter.getCount());
        assertEquals("5.1 magnitude | A | Thu 00:00:00 | https://q/A | red", TestHost.row(tab, 0));
        assertEquals("5.0 magnitude | B | Thu 00:00:00 | https://q/B | yellow", TestHost.row(tab, 1));
        assertEquals("2.0 magnitude | C | Thu 00:00:00 | https://q/C | green", TestHost.row(tab, 2));
    }

    @Test
    public void withTheSettingOffTheTabReadsTheAllFeed() throws Exception {
        // commit writes synchronously, so the value is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(SETTING, false).commit();
        feed("all_day", quake("1.2", "All"));
        assertEquals("All", listed().m_dataArray.get(0).getPlace());
    }

    @Test
    public void refreshShowsTheChangedFeed() throws Exception {
        BaseLocalFragment tab = pastDay(quake("3.0", "Old"));
        feed("significant_day", quake("4.0", "New"));
        // The refresh icon reacts to ACTION_DOWN alone, with no full click needed.
        TestHost.touch(tab.getView().findViewById(R.id.iv_refresh), MotionEvent.ACTION_DOWN);
        assertTrue(TestHost.idleUntil(() -> "New".equals(tab.m_dataArray.get(0).getPlace())));
    }

    @Test
    public void aFeedWithoutFeaturesOrWithAMissingFieldShowsTheErrorAndKeepsTheRows() throws Exception {
        BaseLocalFragment tab = pastDay(quake("3.0", "Kept"));
        String missingUrl = "{\"properties\":{\"mag\":6.0,\"place\":\"P\",\"time\":0}}";
        // The first body lacks features. The second has one valid feature and one without a url.
        // Both must fail as a whole: the old row stays, and the notice carries the JSON "No value
        // for" text.
        for (String body : new String[]{"{\"type\":\"FeatureCollection\"}", "{\"features\":[" + quake("7.0", "Q") + "," + missingUrl + "]}"}) {
            Files.writeString(new File(feeds.getRoot(), "significant_day.geojson").toPath(), body);
            // Clears the previous pass's error so the notice checks see only this refresh's
            // notices.
            Crouton.cancelAllCroutons();
            TestHost.touch(tab.getView().findViewById(R.id.iv_refresh), MotionEvent.ACTION_DOWN);
            assertTrue(notice("Getting latest data"));
            assertTrue(TestHost.idleUntil(() -> notice("Error: No value for ")));
            assertEquals(1, tab.m_dataArray.size());
            assertEquals("3.0 magnitude | Kept | Thu 00:00:00 | https://q/Kept | yellow", TestHost.row(tab, 0));
        }
    }

    @Test
    public void tappingARowOpensItsDialogWhoseViewOpensTheUrl() throws Exception {
        // Row 0 is the 6.0 quake, because the list is sorted strongest first.
        AlertDialog dialog = openDialog(pastDay(quake("2.0", "Low"), quake("6.0", "Top")), 0);
        assertEquals("6.0", shadowOf(dialog).getTitle().toString());
        assertEquals("Top", ((TextView) dialog.findViewById(R.id.about_msg)).getText().toString());
        // The neutral button opens the quake's url as a view intent.
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://q/Top", view.getDataString());
    }

    @Test
    public void shareInTheDialogSharesThatQuake() throws Exception {
        // Row 1 is the 2.0 quake, so the shared text names Low.
        press(openDialog(pastDay(quake("2.0", "Low"), quake("6.0", "Top")), 1), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Earthquake of magnitude 2.0 at Low\n\nhttps://q/Low" + POWERED_BY, shared().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAllSharesEveryListedQuakeInOneText() throws Exception {
        BaseLocalFragment tab = pastDay(quake("2.0", "Low"), quake("6.0", "Top"));
        TestHost.touch(tab.getView().findViewById(R.id.iv_share), MotionEvent.ACTION_DOWN);
        // Each quake is followed by three line breaks, and the tail adds two more before Powered
        // by.
        assertEquals("Earthquake of magnitude 6.0 at Top\n\nhttps://q/Top\n\n\n"
                        + "Earthquake of magnitude 2.0 at Low\n\nhttps://q/Low\n\n\n" + POWERED_BY,
                shared().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theButtonTurnsIntoTheFooterAndTheBackKeyTurnsItBack() {
        View screen = start().getView();
        View fab = screen.findViewById(R.id.fab);
        View footer = screen.findViewById(R.id.toolbar_footer);
        fab.performClick();
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertNotEquals(View.VISIBLE, fab.getVisibility());
        // The first back press closes the footer and consumes the key. The second is left
        // unhandled, so dispatchKeyEvent returns false.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertNotEquals(View.VISIBLE, footer.getVisibility());
        assertFalse(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void theSettingsCheckBoxWritesTheSetting() throws Exception {
        start();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) page(3);
        assertTrue(TestHost.idleUntil(() -> settings.getListView().getChildCount() > 0));
        // The first row is the checkbox, which defaults to true; one click stores false.
        settings.getListView().getChildAt(0).performClick();
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(SETTING, true));
    }

    @Test
    public void anUnpaidStoreGetsTheFeedTabAnAd() throws Exception {
        BaseLocalFragment tab = start();
        // The unpaid store reports no purchase, so the tab ends up loading an ad.
        assertTrue(TestHost.idleUntil(() -> TestHost.adRequested(tab.getView())));
    }
}

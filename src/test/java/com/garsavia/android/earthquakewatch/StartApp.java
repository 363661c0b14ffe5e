/*
 * Prints what the app shows instead of asserting anything. start serves feeds from a folder, lists
 * the tab titles, and waits on each of the three feed tabs for rows and an ad request. It prints
 * every row, lets timed notices pass and saves the screen as a PNG. coreScreens hosts the help and
 * purchases fragments alone and prints their text and ad state. It also prints which activity a
 * press and release of the support button opens. Both bind the unpaid store first so that the ad
 * checks reach it.
 */
package com.garsavia.android.earthquakewatch;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.pelrevio.labs.thecorelibrary.FragmentHelp;
import com.pelrevio.labs.thecorelibrary.PurchasesFragment;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standins.UsgsFeedServer;

/**
 * Starts the app under Robolectric, its host here, and prints what it shows:
 * mvn -B test -Dtest=StartApp [-Dfeeds=DIR]; the core library's screens: -Dtest=StartApp#coreScreens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The feeds system property picks the folder, with stubs/feeds when it is unset. The
        // finally block stops the server even if a step throws.
        HttpsServer feeds = UsgsFeedServer.start(new File(System.getProperty("feeds", "stubs/feeds")));
        try {
            TestHost.store(true);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager pager = activity.findViewById(R.id.viewpager);
            FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) pager.getAdapter();
            for (int i = 0; i < pages.getCount(); i++) {
                System.out.println("Tab " + i + ": " + pages.getPageTitle(i));
            }
            // The loop runs three times rather than getCount because the fourth page is settings,
            // not a BaseLocalFragment.
            for (int i = 0; i < 3; i++) {
                pager.setCurrentItem(i);
                final BaseLocalFragment tab = (BaseLocalFragment) pages.getPage(i);
                // The result is ignored. After ten seconds the tab is printed as it stands, so an
                // empty or ad-less tab shows up in the output instead of failing the run.
                TestHost.idleUntil(() -> !tab.m_dataArray.isEmpty() && TestHost.adRequested(tab.getView()));
                System.out.println("== " + pages.getPageTitle(i) + ", ad requested: " + TestHost.adRequested(tab.getView()));
                for (int row = 0; row < tab.m_adapter.getCount(); row++) {
                    System.out.println(TestHost.row(tab, row));
                }
            }
            pager.setCurrentItem(0);
            for (int second = 0; second < 20; second++) { // lets the notices go by
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            save(activity, "target/earthquakewatch.png");
        } finally {
            feeds.stop(0);
        }
    }

    @Test
    public void coreScreens() throws Exception {
        TestHost.store(true);
        FragmentActivity help = TestHost.host(new FragmentHelp());
        System.out.println("Help: " + ((TextView) help.findViewById(R.id.help)).getText()
                + ", ad requested: " + TestHost.adRequested(help.getWindow().getDecorView()));

        FragmentActivity purchases = TestHost.host(new PurchasesFragment());
        TextView support = purchases.findViewById(R.id.btn_support);
        System.out.println("Purchases: support button \"" + support.getText() + "\", ad requested: " + TestHost.adRequested(purchases.getWindow().getDecorView()));
        TestHost.touch(support, MotionEvent.ACTION_DOWN);
        TestHost.touch(support, MotionEvent.ACTION_UP);
        // The started activity is polled for up to ten seconds. If none appears, the next line
        // fails with a NullPointerException.
        TestHost.idleUntil(() -> shadowOf(purchases).peekNextStartedActivity() != null);
        System.out.println("Pressing and releasing it opened: " + shadowOf(purchases).getNextStartedActivity().getComponent().getClassName());
    }

    private static void save(MainActivity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The notices' exit animations wait for frames that no screen draws here.
        ((ViewGroup) activity.findViewById(android.R.id.content)).clearDisappearingChildren();
        // Sized from the decor view's laid-out size. NATIVE graphics mode is what makes draw
        // produce real pixels here.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The quality value of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + path);
    }
}

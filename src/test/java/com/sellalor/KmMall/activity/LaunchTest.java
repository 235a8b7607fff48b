/*
 * Checks the launch path without a server. On first run the guide opens the home tab only from its
 * last page and then clears the first-run flag. On later runs the loading screen's button opens
 * the home tab. Each of the home tab's four buttons shows exactly one visible fragment, of the
 * matching class.
 */
package com.sellalor.KmMall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.TestSupport;
import com.sellalor.KmMall.adapter.ViewPagerAdapter;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.fragment.TabClassificationFragment;
import com.sellalor.KmMall.fragment.TabHomePagFragment;
import com.sellalor.KmMall.fragment.TabMyFragment;
import com.sellalor.KmMall.fragment.TabShoppingCartFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A1, A2: from the launcher to the home screen, and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        // Clears the app's static singletons, because each test gets a new application and they
        // would otherwise keep the previous one's context.
        TestSupport.resetSingletons();
    }

    @Test
    public void firstRunGuideLeadsHomeFromItsLastPageOnly() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pages = (ViewPager) splash.findViewById(R.id.guide_pages);
        ViewPagerAdapter adapter = (ViewPagerAdapter) pages.getAdapter();
        assertEquals(4, adapter.getCount());

        adapter.getView(2).performClick();
        // Clicking an earlier guide page starts no activity.
        assertNull(shadowOf(splash).getNextStartedActivity());

        adapter.getView(3).performClick();
        // Clicking the last page starts the home tab, finishes the splash screen and sets the
        // stored first-run flag to false.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(SpCache.getAppIsNewCome());
    }

    @Test
    public void laterRunLoadingScreenLeadsHome() {
        // With the stored "isNewcome" flag set to false, the splash screen offers the go_into_tv
        // button that this test clicks.
        SpCache.putBoolean("isNewcome", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.go_into_tv).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachOfTheFourTabsOpens() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        assertShown(home, TabHomePagFragment.class);
        // The order starts away from home and ends on tab_home, so the last click checks that
        // going back to the first tab shows the home fragment again.
        int[] tabs = {R.id.tab_classification, R.id.tab_shopping_car, R.id.tab_my, R.id.tab_home};
        Class<?>[] fragments = {TabClassificationFragment.class, TabShoppingCartFragment.class,
                TabMyFragment.class, TabHomePagFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // Idling the main looper lets the pending fragment transaction commit before the
            // check.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertShown(home, fragments[i]);
        }
    }

    private static void assertShown(HomeTabActivity home, Class<?> type) {
        int visible = 0;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Null entries from the fragment manager are skipped. Requiring exactly one visible
            // fragment shows that switching tabs hides the previous fragment instead of leaving
            // both on screen.
            if (f != null && f.isVisible()) {
                visible++;
                assertEquals(type, f.getClass());
            }
        }
        assertEquals(1, visible);
    }
}

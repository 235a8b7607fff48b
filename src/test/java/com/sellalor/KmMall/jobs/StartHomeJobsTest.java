/*
 * Robolectric tests that drive the splash screen, the home tab and the screens it opens against a
 * test server whose state each test may edit through server.state(). Each test follows the same
 * pattern: it builds an activity, waits with TestSupport.pumpUntil until network results reach the
 * views, clicks views, and reads the next started Intent from the shadow activity. Server state
 * edits must come before the home activity is built, because the home page and its lists are read
 * while it starts. The private helpers read adapter counts, TextView texts, seckill row buttons
 * and countdown boxes back into plain values for the assertions.
 */
package com.sellalor.KmMall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.ServerTest;
import com.sellalor.KmMall.TestSupport;
import com.sellalor.KmMall.activity.CommodityDetailActivity;
import com.sellalor.KmMall.activity.HomePromotionListActivity;
import com.sellalor.KmMall.activity.HomeSeckillActivity;
import com.sellalor.KmMall.activity.HomeTabActivity;
import com.sellalor.KmMall.activity.SearchListActivity;
import com.sellalor.KmMall.activity.SplashActivity;
import com.sellalor.KmMall.activity.WebViewActivity;
import com.sellalor.KmMall.base.BaseLoopPagerAdapter;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.util.FileUtil;
import com.sellalor.KmMall.view.RushBuyCountDownTimerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.State;

/** A1-A3 and B1-B5: the start, the home tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeJobsTest extends ServerTest {

    // ---------------------------------------------------------------- A: start and shell

    @Test
    public void launchStoresTheGuestTokenOnce() {
        // The first launch must fetch a guest token: the test waits up to 5000 ms for SpCache to
        // hold a non-empty one, then checks that the server's token map knows it.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(TestSupport.pumpUntil(() -> !SpCache.getToken().isEmpty(), 5000));
        assertTrue(server.state().tokens.containsKey(SpCache.getToken()));

        // A later launch keeps the stored token and asks for none.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The condition is never true, so this waits out the full 300 ms, which gives a token
        // request from the second launch time to reach the server before the count below.
        TestSupport.pumpUntil(() -> false, 300);
        // Exactly one token on the server means the second launch reused the stored one instead of
        // asking again.
        assertEquals(1, server.state().tokens.size());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesHome() {
        // setup() takes the activity through create, start and resume, so the back handling is
        // live.
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        // The first press is consumed (true) and only shows the exit toast; Home keeps running.
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // The second press finishes Home, then calls System.exit(0): refused here so the JVM lives
        // (surefire allows the SecurityManager with -Djava.security.manager=allow).
        SecurityManager before = System.getSecurityManager();
        // checkExit turns System.exit(0) into a SecurityException whose message is "exit 0". The
        // empty checkPermission lets every other check pass, including the setSecurityManager call
        // that restores the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        // Stays null if the second press never reaches System.exit, so the assertion on "exit 0"
        // then fails.
        String exit = null;
        try {
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException refused) {
            exit = refused.getMessage();
        } finally {
            // Restored in finally so that later tests run without the refusing manager, even when
            // the dispatch throws.
            System.setSecurityManager(before);
        }
        assertEquals("exit 0", exit);
        // Home is finished before the exit call, so isFinishing holds even though the exit itself
        // was refused.
        assertTrue(home.isFinishing());
    }

    @Test
    public void newerVersionDownloadsThePackageAndRefusesItsSignature() throws Exception {
        // Type 3 is the one that brings up the update dialog (see the next test); the name and
        // remark feed its message.
        newVersion(3);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        assertTrue(TestSupport.pumpUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.dialog_common_message)).getText().toString();
        // The remark holds two lines separated by \r\n, and both must appear in the dialog message
        // next to the version name.
        assertTrue(text, text.contains("版本号:1.2.0") && text.contains("新功能一") && text.contains("新功能二"));

        dialog.findViewById(R.id.dialog_common_ensure).performClick();
        // Confirming starts the download, which ends in the signature-check toast; 10 s allows for
        // the whole file transfer.
        assertTrue(TestSupport.pumpUntil(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        File apk = new File(FileUtil.getSdcardPath() + "/Download/悦享商城.apk");
        // The file on disk holds the package body in full, so the refusal comes only after the
        // download completes.
        assertEquals("KmMall 1.2.0 update package\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download posts notification id 1.
        assertNotNull(shadowOf(notifications).getNotification(1));
        // A refused package starts no installer activity, and Home stays open.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void updateDialogOnlyForTypeThreeAndCancelClosesHome() {
        newVersion(1);
        Robolectric.buildActivity(HomeTabActivity.class).setup();
        // Never true, so this runs the loop for the full 1500 ms; with type 1 no dialog appears in
        // that time.
        TestSupport.pumpUntil(() -> false, 1500);
        assertNull(ShadowDialog.getLatestDialog());

        newVersion(3);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        assertTrue(TestSupport.pumpUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        // Cancelling a type 3 dialog closes Home instead of just the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_cancel).performClick();
        assertTrue(home.isFinishing());
    }

    // ---------------------------------------------------------------- B: home tab and its screens

    @Test
    public void homePageShowsItsSectionsAndRefreshes() {
        HomeTabActivity home = homeLoaded();
        ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager);
        // The real count of the banner adapter is checked, not the pager's page count, and it
        // matches the 3 indicator dots.
        assertEquals(3, ((BaseLoopPagerAdapter) banner.getAdapter()).getRealCount());
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.indicators)).getChildCount());
        // These counts come from the server's home page: 5 jBox entries, 3 seckill items, 3
        // activity tiles and 2 themes.
        assertEquals(5, count(home, R.id.home_jbox_view));
        assertEquals(3, count(home, R.id.home_seckill_view));
        assertEquals(3, count(home, R.id.home_activity_view));
        assertEquals(2, count(home, R.id.home_theme_view));
        ImageView advert = (ImageView) home.findViewById(R.id.home_advertising_three).findViewById(R.id.home_advertising);
        // The advert image loads asynchronously after the list data, so it gets its own wait.
        assertTrue(TestSupport.pumpUntil(() -> advert.getDrawable() != null, 5000));

        // The strip counts down to the end of the morning session (an hour after the server started).
        RushBuyCountDownTimerView timer = (RushBuyCountDownTimerView) home.findViewById(R.id.home_seckill_timer);
        int left = seconds(timer);
        // Some time has already passed since the server started, so the remaining time is just
        // under 3600 s; 100 s of slack covers test start-up.
        assertTrue("left " + left, left > 3500 && left <= 3600);
        // Advancing the main looper's clock by 3 s must lower the countdown by at least 2, which
        // allows for a tick boundary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(seconds(timer) <= left - 2);

        // Pull to refresh reads the home page again.
        server.state().home.getAsJsonArray("jBox").remove(4);
        ((SwipeToLoadLayout) home.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        // The refresh listener runs as the looper advances; the second read then shows the jBox
        // list with its fifth entry removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestSupport.pumpUntil(() -> count(home, R.id.home_jbox_view) == 4, 5000));
    }

    @Test
    public void recommendedProductsPageOnAndOpenTheProduct() {
        HomeTabActivity home = homeLoaded();
        // The first recommended page holds 10 products. The next load adds the remaining 6, giving
        // 16. A third load only shows the "loading complete" toast and the count stays at 16.
        assertEquals(10, count(home, R.id.recycler_views));
        loadMore(home);
        assertTrue(TestSupport.pumpUntil(() -> count(home, R.id.recycler_views) == 16, 5000));
        loadMore(home);
        assertTrue(TestSupport.pumpUntil(() -> "亲，加载完成".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(16, count(home, R.id.recycler_views));

        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_views);
        // The second row, product sku 3, opens the product detail screen.
        list.getChildAt(1).performClick();
        Intent intent = started(home, CommodityDetailActivity.class);
        assertEquals(3, intent.getIntExtra("productSkuId", 0));
    }

    @Test
    public void homeEntriesRouteByTheirPath() {
        HomeTabActivity home = homeLoaded();
        // The banner pages: an empty path (promotion 7), a product page, a topic page.
        Map<String, Intent> opened = new HashMap<>();
        // Each banner child is clicked once and its Intent is filed by target class, so the
        // assertions do not depend on the order of the children.
        ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager);
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            opened.put(intent.getComponent().getClassName(), intent);
        }
        // The banner with an empty path goes to the promotion list with promotion 7, passed as a
        // String extra.
        assertEquals("7", opened.get(HomePromotionListActivity.class.getName()).getStringExtra("skuNumber"));
        assertEquals(5, opened.get(CommodityDetailActivity.class.getName()).getIntExtra("productSkuId", 0));
        assertEquals("http://www.mall.example/topic/health.html",
                opened.get(WebViewActivity.class.getName()).getStringExtra("path"));

        // The first advert is a search page; the last activity tile is promotion 10.
        home.findViewById(R.id.home_advertising_one).performClick();
        // started() pops the next Intent and checks its target class before the extra is read.
        assertEquals("口罩", started(home, SearchListActivity.class).getStringExtra("skuName"));
        ((RecyclerView) home.findViewById(R.id.home_activity_view)).getChildAt(2).performClick();
        assertEquals("10", started(home, HomePromotionListActivity.class).getStringExtra("skuNumber"));

        // Only the shop's own hosts are read as product or search links.
        server.state().home.getAsJsonArray("jBox").get(2).getAsJsonObject()
                .addProperty("path", "http://www.other.example/product/7.html");
        ((SwipeToLoadLayout) home.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        // Advancing the looper lets the refresh run, and the 500 ms pump lets the new home page
        // arrive before entry 2 is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.pumpUntil(() -> false, 500);
        ((RecyclerView) home.findViewById(R.id.home_jbox_view)).getChildAt(2).performClick();
        // A product-style path on another host opens the web view with the URL unchanged, not the
        // product screen.
        assertEquals("http://www.other.example/product/7.html",
                started(home, WebViewActivity.class).getStringExtra("path"));
    }

    @Test
    public void promotionListPagesThroughItsProducts() {
        State.Promo promo = server.state().promos.get(8);
        // Skus 1 to 16 are added to promotion 8 without duplicates, so its list holds 16 products:
        // a first page of 10 and then 6 more.
        for (int sku = 1; sku <= 16; sku++) {
            if (!promo.skus.contains(sku)) {
                promo.skus.add(sku);
            }
        }
        HomeTabActivity home = homeLoaded();
        ((RecyclerView) home.findViewById(R.id.home_activity_view)).getChildAt(0).performClick();
        // The first activity tile leads to promotion 8, whose title is checked below.
        HomePromotionListActivity list = next(home);
        assertTrue(TestSupport.pumpUntil(() -> count(list, R.id.swipe_target) == 10, 5000));
        assertEquals("促销活动：满50送好礼", ((TextView) list.findViewById(R.id.promotion_title)).getText().toString());

        loadMore(list);
        assertTrue(TestSupport.pumpUntil(() -> count(list, R.id.swipe_target) == 16, 5000));
        loadMore(list);
        // At the end of the list this screen shows its own "no more data" toast, unlike the home
        // list's "loading complete".
        assertTrue(TestSupport.pumpUntil(() -> "亲，没有更多数据了".equals(ShadowToast.getTextOfLatestToast()), 5000));

        ((RecyclerView) list.findViewById(R.id.swipe_target)).getChildAt(0).performClick();
        // The first product of the promotion list is sku 5.
        assertEquals(5, started(list, CommodityDetailActivity.class).getIntExtra("productSkuId", 0));
    }

    @Test
    public void seckillShowsTheSessionOnSaleAndItsButtons() {
        State.Flash morning = server.state().flash.get(0);
        morning.items.get(1)[2] = 0;                        // sku 14 sold out
        server.state().products.get(12).up = false;         // sku 12 off the shelf
        HomeTabActivity home = homeLoaded();
        home.findViewById(R.id.seckill_button).performClick();
        HomeSeckillActivity seckill = next(home);
        // The morning session lists 3 products, including the sold-out and off-shelf ones.
        assertTrue(TestSupport.pumpUntil(() -> count(seckill, R.id.home_seckill_list) == 3, 5000));

        assertEquals("早间场", text(seckill, R.id.home_seckill_session));
        assertEquals("抢购中", text(seckill, R.id.home_seckill_session_type));
        assertEquals("距结束", text(seckill, R.id.home_seckill_session_time));
        int left = seconds((RushBuyCountDownTimerView) seckill.findViewById(R.id.seckill_timer));
        assertTrue("left " + left, left > 3500 && left <= 3600);
        // The row buttons read, in order: on sale, sold out, off the shelf.
        assertEquals("马上抢|已抢光|已下架", buttons(seckill));
        RecyclerView rows = (RecyclerView) seckill.findViewById(R.id.home_seckill_list);
        rows.getChildAt(1).performClick();
        rows.getChildAt(2).performClick();
        // Clicking the sold-out and off-shelf rows starts nothing; only the first row below opens
        // sku 3.
        assertNull(shadowOf(seckill).getNextStartedActivity());
        rows.getChildAt(0).performClick();
        assertEquals(3, started(seckill, CommodityDetailActivity.class).getIntExtra("productSkuId", 0));

        // The next session: starting soon, counted to its start, not open yet.
        seckill.findViewById(R.id.seckill_two).performClick();
        // The session switch updates the views without a network wait long enough for pumpUntil's
        // condition, so a short 200 ms pump is enough.
        TestSupport.pumpUntil(() -> false, 200);
        assertEquals("午休场", text(seckill, R.id.home_seckill_session));
        assertEquals("距开始", text(seckill, R.id.home_seckill_session_time));
        assertEquals("即将开始|即将开始", buttons(seckill));
        rows.getChildAt(0).performClick();
        // Rows of a session that has not started open nothing.
        assertNull(shadowOf(seckill).getNextStartedActivity());
    }

    @Test
    public void seckillPutsTheRunningSessionFirstAndEarlierOnesTomorrow() {
        // 90 minutes is 5,400,000 ms. Moving every session that much earlier ends the morning
        // session 30 minutes ago (it ran for an hour from server start) and puts the noon session
        // on sale.
        long shift = 90 * 60 * 1000L;                       // noon break on sale, morning over
        for (State.Flash f : server.state().flash) {
            f.startAt -= shift;
            f.endAt -= shift;
        }
        HomeTabActivity home = homeLoaded();
        ((RecyclerView) home.findViewById(R.id.home_seckill_view)).getChildAt(0).performClick();
        HomeSeckillActivity seckill = next(home);
        // The running noon session is shown first and lists 2 products.
        assertTrue(TestSupport.pumpUntil(() -> count(seckill, R.id.home_seckill_list) == 2, 5000));
        assertEquals("午休场", text(seckill, R.id.home_seckill_session));
        assertTrue(((TextView) seckill.findViewById(R.id.seckill_one)).getText().toString().contains("抢购中"));
        assertTrue(((TextView) seckill.findViewById(R.id.seckill_five)).getText().toString().contains("已结束"));

        seckill.findViewById(R.id.seckill_five).performClick();
        TestSupport.pumpUntil(() -> false, 200);
        assertEquals("早间场", text(seckill, R.id.home_seckill_session));
        assertEquals("明日预告", text(seckill, R.id.home_seckill_session_type));
        // A session that has already ended today is shown as tomorrow's preview, and every row
        // button reads "starts tomorrow".
        assertEquals("明天开始|明天开始|明天开始", buttons(seckill));
        ((RecyclerView) seckill.findViewById(R.id.home_seckill_list)).getChildAt(0).performClick();
        assertNull(shadowOf(seckill).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    private void newVersion(int type) {
        // These fields are edited in place on the server state, so the next built Home reads the
        // new version.
        State.Version v = server.state().version;
        v.name = "1.2.0";
        v.type = type;
        v.remark = "新功能一\r\n新功能二";
    }

    /** Home, built as the launcher opens it, once its page and first recommended page are shown. */
    private HomeTabActivity homeLoaded() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        // Both the jBox list and the first recommended page must have arrived before the activity
        // is handed to the test.
        assertTrue(TestSupport.pumpUntil(() -> count(home, R.id.home_jbox_view) > 0
                && count(home, R.id.recycler_views) > 0, 5000));
        return home;
    }

    private static void loadMore(Activity activity) {
        ((SwipeToLoadLayout) activity.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int count(Activity activity, int recyclerId) {
        // Counts the adapter's items, not the laid-out children, so rows off screen are counted
        // too.
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows' buttons, joined by "|". */
    private static String buttons(Activity activity) {
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.home_seckill_list);
        StringBuilder sb = new StringBuilder();
        // Reads only the rows currently laid out as children, which here are all the seckill rows.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            sb.append(i > 0 ? "|" : "").append(((TextView) row.findViewById(R.id.home_seckill_card)).getText());
        }
        return sb.toString();
    }

    /** The time a countdown shows, in seconds (its boxes hh, mm, ss are children 0, 2, 4). */
    private static int seconds(RushBuyCountDownTimerView timer) {
        int[] parts = new int[3];
        for (int i = 0; i < 3; i++) {
            // Children 0, 2 and 4 hold hours, minutes and seconds. For example, 00, 59 and 58 give
            // 0*3600 + 59*60 + 58 = 3598.
            parts[i] = Integer.parseInt(((TextView) timer.getChildAt(2 * i)).getText().toString());
        }
        return parts[0] * 3600 + parts[1] * 60 + parts[2];
    }

    private static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity takes the Intent off the shadow's queue, so each started Intent
        // can be checked only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}

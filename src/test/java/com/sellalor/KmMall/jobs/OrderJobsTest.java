/*
 * Drives the order screens of the app end to end under Robolectric, checking both what the screens
 * show and what the server state holds afterwards. Each test logs in as test, opens the order list
 * from an entry of the home tab's "my" page or an order detail, and taps rows and action tags
 * found by their visible text. The server state reached through server.state() is shared by the
 * app and the test: tests edit it before a screen loads to set up a case, and read it afterwards
 * to check what the app sent. Asynchronous loads are awaited with TestSupport.pumpUntil and a
 * timeout, and most results are asserted once that wait succeeds.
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
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonObject;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.ServerTest;
import com.sellalor.KmMall.TestSupport;
import com.sellalor.KmMall.activity.CommodityDetailActivity;
import com.sellalor.KmMall.activity.DistributionDetailActivity;
import com.sellalor.KmMall.activity.EstimateActivity;
import com.sellalor.KmMall.activity.ExaminePackageActivity;
import com.sellalor.KmMall.activity.HomeTabActivity;
import com.sellalor.KmMall.activity.OrderChecklistActivity;
import com.sellalor.KmMall.activity.OrderDetailActivity;
import com.sellalor.KmMall.activity.OrderPayActivity;
import com.sellalor.KmMall.activity.OrderListActivity;
import com.sellalor.KmMall.activity.WebViewActivity;
import com.sellalor.KmMall.adapter.ViewPagerAdapter;
import com.sellalor.KmMall.app.KmMallApplication;
import com.sellalor.KmMall.view.RatingBarView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** F1-F11: the orders of the user's centre, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends ServerTest {

    /**
     * Opening from the unpaid entry preselects page 1 of the pager. The tests read page 0 as all
     * orders, 1 as unpaid, 3 as awaiting receipt and 4 as awaiting evaluation, matching the
     * entries they open.
     */
    @Test
    public void f1_orderListByStatusTab() {
        OrderListActivity orders = openOrders(R.id.my_payment_ll);
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.order_list_viewpager)).getCurrentItem());
        View row = row(page(orders, 1), "201705200001");
        String texts = texts(row);
        // The message of this assertion is the joined row text, so a failure shows everything the
        // row displayed.
        assertTrue(texts, texts.contains("状态：未付款") && texts.contains("立即付款") && texts.contains("取消订单"));
        assertEquals(1, page(orders, 1).getAdapter().getItemCount());

        selectTab(orders, 0);
        assertNotNull(row(page(orders, 0), "201705050005"));
        // The all tab holds the six seeded orders of this user, while the status tabs checked here
        // hold one each.
        assertEquals(6, page(orders, 0).getAdapter().getItemCount());
        selectTab(orders, 3);
        assertNotNull(row(page(orders, 3), "201705150003"));
        assertEquals(1, page(orders, 3).getAdapter().getItemCount());
    }

    @Test
    public void f1_pagingAndTheEndOfTheList() {
        // Nine orders are cloned from a finished one, so the user has 6 + 9 = 15: a first page of
        // 10 and then 5 more. Status 6 with assess "2" is the pair that receipt (f6) and
        // evaluation (f9) leave behind.
        State.Order seed = server.state().order("201705100004");
        for (int i = 0; i < 9; i++) {
            State.Order o = new State.Order();
            // The codes run from 201704010000 to 201704010008; the last, i = 8, is the one looked
            // for after loading more.
            o.code = "20170401000" + i;
            o.uid = seed.uid;
            o.status = 6;
            o.assess = "2";
            // Each clone is an hour older than the one before it: i = 0 is one hour before the
            // seed, i = 8 is nine hours before. All clones share the seed's items and payable
            // amount.
            o.time = seed.time - (i + 1) * 3600000L;
            o.items = seed.items;
            o.payable = seed.payable;
            server.state().orders.add(o);
        }
        ActivityController<OrderListActivity> controller =
                Robolectric.buildActivity(OrderListActivity.class, fromMyTab(R.id.frag_my_my_order_rl)).setup();
        OrderListActivity orders = controller.get();
        RecyclerView all = page(orders, 0);
        assertNotNull(row(all, "201705200001"));
        // Only the first page of 10 is shown before any pull-up.
        assertEquals(10, all.getAdapter().getItemCount());

        loadMore(orders);
        assertTrue(TestSupport.pumpUntil(() -> all.getAdapter().getItemCount() == 15, 10000));
        assertNotNull(row(all, "201704010008"));
        // A second pull-up has nothing left to load, so the count stays at 15 and the "orders
        // fully loaded" toast appears.
        loadMore(orders);
        assertTrue(TestSupport.pumpUntil(() -> "订单加载完成".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(15, all.getAdapter().getItemCount());

        // Opening a row and then pausing and resuming the list reloads it from the first page,
        // back to 10 rows. The wait for the count to leave 15 comes first because the reload is
        // asynchronous.
        row(all, "201705200001").performClick();
        controller.pause().resume();
        assertTrue(TestSupport.pumpUntil(() -> all.getAdapter().getItemCount() != 15, 10000));
        assertEquals(10, all.getAdapter().getItemCount());
    }

    @Test
    public void f1_aTabFirstShownEmptyShowsItsOrdersWhenBack() {
        // The only unpaid order is given status 6, so the unpaid tab first loads empty and hides
        // the RecyclerView's parent. Its status is then restored, and resuming must reload the tab
        // and show the list again.
        State.Order unpaid = server.state().order("201705200001");
        int status = unpaid.status;
        unpaid.status = 6;
        ActivityController<OrderListActivity> controller =
                Robolectric.buildActivity(OrderListActivity.class, fromMyTab(R.id.my_payment_ll)).setup();
        View list = (View) page(controller.get(), 1).getParent();
        assertTrue(TestSupport.pumpUntil(() -> list.getVisibility() == View.GONE, 10000));

        unpaid.status = status;
        controller.pause().resume();
        assertTrue(TestSupport.pumpUntil(() -> list.getVisibility() == View.VISIBLE, 10000));
        assertNotNull(row(page(controller.get(), 1), "201705200001"));
    }

    /**
     * The detail shows the status, consignee, item count ("3 items"), the payable amount with two
     * decimals after a yuan sign, and the first log entry's info as its title.
     */
    @Test
    public void f2_orderDetail() {
        OrderDetailActivity detail = openDetail("201705180002");
        State.Order o = server.state().order("201705180002");
        assertEquals("订单状态：已付款", text(detail, R.id.order_state));
        assertEquals("张三", text(detail, R.id.user_name_text));
        assertEquals("共3件", text(detail, R.id.explain_text));
        assertEquals("¥" + String.format("%.2f", o.payable), text(detail, R.id.amount_text));
        assertEquals(o.log.get(0).info, text(detail, R.id.user_title));
        assertTrue(texts(detail.findViewById(R.id.product_filter_tag)).contains("取消订单"));

        o.deleted = true; // the detail cannot be had: the page offers a retry
        // A new detail built from the same intent now fails to load and shows "load failed, tap to
        // retry".
        OrderDetailActivity gone = Robolectric.buildActivity(OrderDetailActivity.class, detail.getIntent()).setup().get();
        View state = gone.findViewById(R.id.preloading_state_tv);
        assertTrue(TestSupport.pumpUntil(() -> "加载失败\n点击重试".equals(((TextView) state).getText().toString()), 10000));
    }

    @Test
    public void f3_orderItemList() {
        // A gift line (type 4), copied from gift 302, is added to the paid order so that the
        // checklist has 3 rows.
        State.Gift gift = server.state().gifts.get(302);
        State.Item present = new State.Item();
        present.sku = gift.id;
        present.type = 4;
        present.num = 1;
        present.name = gift.name;
        present.img = gift.img;
        server.state().order("201705180002").items.add(present);
        OrderDetailActivity detail = openDetail("201705180002");
        detail.findViewById(R.id.inventory_layout).performClick();
        OrderChecklistActivity checklist = next(detail);
        RecyclerView items = (RecyclerView) checklist.findViewById(R.id.checklist);
        assertEquals(3, items.getAdapter().getItemCount());
        // The result of this wait is not asserted. It only gives the adapter's rows time to be
        // laid out as child views before they are read and clicked.
        TestSupport.pumpUntil(() -> items.getChildCount() == 3, 2000);
        assertTrue(texts(items).contains(server.state().products.get(14).title));

        // The second row is the item with sku 14; tapping it starts the product page with
        // productSkuId 14.
        items.getChildAt(1).performClick();
        Intent product = shadowOf(checklist).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(14, product.getIntExtra("productSkuId", 0));

        // The third row, the added gift, also opens a product page, whose title is waited for.
        items.getChildAt(2).performClick();
        CommodityDetailActivity page = next(checklist);
        assertTrue(TestSupport.pumpUntil(() -> page.findViewById(R.id.detail_product_title) != null
                && text(page, R.id.detail_product_title).startsWith("悦享 环保购物袋"), 10000));
    }

    /**
     * The pay page is started only after an asynchronous step, so the next started activity is
     * polled before it is followed.
     */
    @Test
    public void f4_payAnUnpaidOrderFromTheList() {
        OrderListActivity orders = openOrders(R.id.my_payment_ll);
        tapTag(row(page(orders, 1), "201705200001"), "立即付款");
        assertTrue(TestSupport.pumpUntil(() -> shadowOf(orders).peekNextStartedActivity() != null, 10000));
        OrderPayActivity pay = next(orders);
        State.Order o = server.state().order("201705200001");
        assertEquals("订单编号：201705200001", text(pay, R.id.order_code));
        assertEquals(String.format("%.2f元", o.payable), text(pay, R.id.order_money));
        assertEquals(String.format("%.2f元", o.payable), text(pay, R.id.order_money_pay));

        // Tapping pay records exactly one attempt carrying the order code and amount. The 500 ms
        // pump lets late callbacks run; the status stays 1 and the page stays open, so the attempt
        // alone does not mark the order paid.
        pay.findViewById(R.id.order_pay).performClick();
        assertTrue(TestSupport.pumpUntil(() -> server.state().payAttempts.size() == 1, 10000));
        JsonObject attempt = server.state().payAttempts.get(0);
        assertEquals("201705200001", attempt.get("orderCode").getAsString());
        assertEquals(o.payable, attempt.get("orderMoney").getAsDouble(), 0.001);
        TestSupport.pumpUntil(() -> false, 500);
        assertEquals(1, o.status);
        assertFalse(pay.isFinishing());
    }

    /**
     * Cancelling the unpaid order sets its status to -1 and puts two units back on product 3's
     * stock.
     */
    @Test
    public void f5_cancelAnOrderFromTheList() {
        OrderListActivity orders = openOrders(R.id.my_payment_ll);
        int stock = server.state().products.get(3).stock;
        tapTag(row(page(orders, 1), "201705200001"), "取消订单");
        confirmDialog();
        State.Order o = server.state().order("201705200001");
        assertTrue(TestSupport.pumpUntil(() -> o.status == -1, 10000));
        assertEquals(stock + 2, server.state().products.get(3).stock);
        // With its only order gone, the unpaid tab shows its no-record view.
        View tab = ((ViewPagerAdapter) ((ViewPager) orders.findViewById(R.id.order_list_viewpager)).getAdapter()).getView(1);
        assertTrue(TestSupport.pumpUntil(() -> tab.findViewById(R.id.frag_bill_detail_no_record_rl).getVisibility() == View.VISIBLE, 10000));
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Confirming receipt sets status 6 and assess "1", and the awaiting-receipt tab is left empty.
     */
    @Test
    public void f6_confirmReceipt() {
        OrderListActivity orders = openOrders(R.id.my_receiving_ll);
        tapTag(row(page(orders, 3), "201705150003"), "确认收货");
        State.Order o = server.state().order("201705150003");
        assertTrue(TestSupport.pumpUntil(() -> o.status == 6, 10000));
        assertEquals("1", o.assess);
        View tab = ((ViewPagerAdapter) ((ViewPager) orders.findViewById(R.id.order_list_viewpager)).getAdapter()).getView(3);
        assertTrue(TestSupport.pumpUntil(() -> tab.findViewById(R.id.frag_bill_detail_no_record_rl).getVisibility() == View.VISIBLE, 10000));
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Deleting the cancelled order marks it deleted on the server, closes its detail page and
     * shows the success toast.
     */
    @Test
    public void f7_deleteACancelledOrder() {
        OrderDetailActivity detail = openDetail("201705050005");
        tapTag(detail.findViewById(R.id.product_filter_tag), "删除");
        confirmDialog();
        assertTrue(TestSupport.pumpUntil(() -> server.state().order("201705050005").deleted, 10000));
        assertTrue(TestSupport.pumpUntil(detail::isFinishing, 10000));
        assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The tracking page shows the waybill number from expressNo, the carrier and a "shipped"
     * state, with one step per order log entry.
     */
    @Test
    public void f8_trackTheDelivery() {
        OrderListActivity orders = openOrders(R.id.frag_my_my_order_rl);
        tapTag(row(page(orders, 0), "201705150003"), "订单跟踪");
        DistributionDetailActivity track = next(orders);
        State.Order o = server.state().order("201705150003");
        assertTrue(TestSupport.pumpUntil(() -> text(track, R.id.code).startsWith("运单号："), 10000));
        assertEquals("运单号：" + o.expressNo, text(track, R.id.code));
        assertEquals("承运来源：顺丰速运", text(track, R.id.source));
        assertEquals("已发货", text(track, R.id.state));
        RecyclerView steps = (RecyclerView) track.findViewById(R.id.distribution_detail_list);
        assertEquals(o.log.size(), steps.getAdapter().getItemCount());
    }

    /**
     * Order 201705100004 has two items, so the evaluation list waits for two rows.
     */
    @Test
    public void f9_evaluateAnOrder() {
        OrderListActivity orders = openOrders(R.id.my_evaluate_ll);
        tapTag(row(page(orders, 4), "201705100004"), "立即评价");
        EstimateActivity estimate = next(orders);
        RecyclerView items = (RecyclerView) estimate.findViewById(R.id.estimate_list);
        assertTrue(TestSupport.pumpUntil(() -> items.getChildCount() == 2, 5000));
        // Only the shop rating (3 stars) and the first item (2 stars plus a typed comment) are
        // set. The untouched ratings default to 5, hence shop scores ["3","5","5","5"] and a
        // 5-point review with the default praise text for the second item.
        rate((RatingBarView) estimate.findViewById(R.id.estimate_describe), 3);
        View first = items.getChildAt(0);
        rate((RatingBarView) first.findViewById(R.id.estimate_grade), 2);
        first.findViewById(R.id.order_message).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.view_hud_input)).setText("见效快");
        dialog.findViewById(R.id.dialog_common_ensure).performClick();

        estimate.findViewById(R.id.commit_estimate).performClick();
        State.Order o = server.state().order("201705100004");
        assertTrue(TestSupport.pumpUntil(() -> "2".equals(o.assess), 10000));
        assertEquals(Arrays.asList("3", "5", "5", "5"), o.shopScores);
        List<State.Review> reviews = server.state().reviews;
        // The two newest reviews belong to this order, in item order: the first item's (sku 1) and
        // then the other item's.
        State.Review mine = reviews.get(reviews.size() - 2), other = reviews.get(reviews.size() - 1);
        assertEquals(1, mine.sku);
        assertEquals(2, mine.point);
        assertEquals("见效快", mine.content);
        assertEquals(5, other.point);
        assertEquals("买家选择默认好评", other.content);
        assertTrue(TestSupport.pumpUntil(estimate::isFinishing, 5000));
        // Once evaluated, the order leaves the awaiting-evaluation tab, which then shows its
        // no-record view.
        View tab = ((ViewPagerAdapter) ((ViewPager) orders.findViewById(R.id.order_list_viewpager)).getAdapter()).getView(4);
        assertTrue(TestSupport.pumpUntil(() -> tab.findViewById(R.id.frag_bill_detail_no_record_rl).getVisibility() == View.VISIBLE, 10000));
    }

    /**
     * A split order's row shows its child code 201705120006-2, and its detail reads "split".
     */
    @Test
    public void f10_splitPackages() {
        OrderListActivity orders = openOrders(R.id.frag_my_my_order_rl);
        View split = row(page(orders, 0), "201705120006");
        assertTrue(texts(split).contains("订单编号：201705120006-2"));
        split.performClick();
        OrderDetailActivity detail = next(orders);
        assertTrue(TestSupport.pumpUntil(() -> text(detail, R.id.order_state).equals("订单状态：已拆分"), 10000));
        tapTag(detail.findViewById(R.id.product_filter_tag), "查看包裹");
        // The package page is built from the intent the detail started, and its controller is kept
        // so the page can be resumed later.
        ActivityController<ExaminePackageActivity> controller = Robolectric.buildActivity(ExaminePackageActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        ExaminePackageActivity packages = controller.get();
        RecyclerView list = (RecyclerView) packages.findViewById(R.id.order_child_list);
        View second = row(list, "201705120006-2");
        assertTrue(texts(list).contains("包裹1") && texts(second).contains("包裹2"));

        second.performClick();
        OrderDetailActivity child = next(packages);
        assertTrue(TestSupport.pumpUntil(() -> text(child, R.id.order_code).endsWith("201705120006-2"), 10000));
        assertEquals("订单状态：配货中", text(child, R.id.order_state));
        // Opening a child stores the child as the application's current order. Resuming the
        // package page must put the parent 201705120006 back.
        assertEquals("201705120006-2", KmMallApplication.getOrderListEntity().getOrderCode());
        controller.pause().resume();
        assertEquals("201705120006", KmMallApplication.getOrderListEntity().getOrderCode());
    }

    /**
     * With status 12 the row offers customer service, which opens a web page on the chat service's
     * address.
     */
    @Test
    public void f11_customerServiceFromAnOrder() {
        server.state().order("201705150003").status = 12;
        OrderListActivity orders = openOrders(R.id.frag_my_my_order_rl);
        tapTag(row(page(orders, 0), "201705150003"), "联系客服");
        WebViewActivity chat = next(orders);
        String url = shadowOf((WebView) chat.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://v2.live800.com/live800/chatClient/chatbox.jsp"));
    }

    @Test
    public void detailActionsFollowTheServersCurrentStatus() {
        // As the pay result page opens it: by the order code, no order of a list stored.
        KmMallApplication.setOrderListEntitys(null);
        // The detail is opened by the orderCode extra alone, so it must fetch the order's status
        // itself.
        login("test", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                intent.putExtra("orderCode", "201705200001")).setup().get();
        assertTrue(TestSupport.pumpUntil(() -> "订单状态：未付款".equals(text(detail, R.id.order_state)), 10000));
        tapTag(detail.findViewById(R.id.product_filter_tag), "立即付款");
        assertTrue(TestSupport.pumpUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 10000));
        OrderPayActivity pay = next(detail);
        // Opened this way, the pay page leaves order_money empty and fills only the amount to pay.
        assertEquals("", text(pay, R.id.order_money));
        assertEquals(String.format("%.2f元", server.state().order("201705200001").payable), text(pay, R.id.order_money_pay));

        // The server marks the order paid behind the page's back. A second pay tap refetches the
        // order, toasts "order status changed", shows "paid" and starts nothing.
        server.state().markPaid("201705200001");
        tapTag(detail.findViewById(R.id.product_filter_tag), "立即付款");
        assertTrue(TestSupport.pumpUntil(() -> "订单状态：已付款".equals(text(detail, R.id.order_state)), 10000));
        assertEquals("订单状态已变更", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // A paid order can still be cancelled here. Afterwards the detail offers delete and stays
        // open, unlike f7 where deleting closes it.
        tapTag(detail.findViewById(R.id.product_filter_tag), "取消订单");
        confirmDialog();
        assertTrue(TestSupport.pumpUntil(() -> "订单状态：已取消".equals(text(detail, R.id.order_state)), 10000));
        assertEquals(-1, server.state().order("201705200001").status);
        assertTrue(texts(detail.findViewById(R.id.product_filter_tag)).contains("删除"));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void refusedListActionsShowTheServersMessage() {
        // The row is captured while its status still offers confirm receipt. The server then
        // refuses the request, and the toast must carry the server's own message.
        OrderListActivity orders = openOrders(R.id.my_receiving_ll);
        View row = row(page(orders, 3), "201705150003");
        server.state().order("201705150003").status = 6;
        tapTag(row, "确认收货");
        assertTrue(TestSupport.pumpUntil(() -> "当前订单状态不能确认收货".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // Status 5 is restored so the tracking tag can be tapped. The order is deleted after the
        // tap but before the delivery page is followed, so its load reports that the order does
        // not exist.
        server.state().order("201705150003").status = 5;
        tapTag(row, "订单跟踪");
        server.state().order("201705150003").deleted = true;
        DistributionDetailActivity track = next(orders);
        View state = track.findViewById(R.id.preloading_state_tv);
        assertTrue(TestSupport.pumpUntil(() -> ((TextView) state).getText().toString().startsWith("订单不存在"), 10000));
    }

    /**
     * The list is reached through the home tab entry, so it starts from whatever intent that entry
     * builds.
     */
    private OrderListActivity openOrders(int entry) {
        return Robolectric.buildActivity(OrderListActivity.class, fromMyTab(entry)).setup().get();
    }

    /** Logs in as test and taps an order entry of the "my" tab; the intent it starts. */
    private Intent fromMyTab(int entry) {
        login("test", "123456");
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.findViewById(R.id.tab_my).performClick();
        // Gives the "my" page 200 ms to settle before the entry is tapped; the result is ignored.
        TestSupport.pumpUntil(() -> false, 200);
        home.findViewById(entry).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the detail of an order from its row on the "all" tab. */
    private OrderDetailActivity openDetail(String code) {
        OrderListActivity orders = openOrders(R.id.frag_my_my_order_rl);
        row(page(orders, 0), code).performClick();
        OrderDetailActivity detail = next(orders);
        // The detail loads asynchronously, so this waits until the code field ends with the tapped
        // code.
        assertTrue(TestSupport.pumpUntil(() -> text(detail, R.id.order_code).endsWith(code), 10000));
        return detail;
    }

    /** Pulls up the list of the tab shown, as a user does at its end. */
    private static void loadMore(OrderListActivity orders) {
        // setLoadingMore(true) on the shown tab's SwipeToLoadLayout fires its load-more handling.
        // The main looper is then advanced by one second so that posted work runs.
        ViewPager pager = (ViewPager) orders.findViewById(R.id.order_list_viewpager);
        View tab = ((ViewPagerAdapter) pager.getAdapter()).getView(pager.getCurrentItem());
        ((SwipeToLoadLayout) tab.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /**
     * Each tab's page holds its list under the swipe_target id; pages that are not current are
     * reached through the adapter.
     */
    private static RecyclerView page(OrderListActivity orders, int index) {
        ViewPager pager = (ViewPager) orders.findViewById(R.id.order_list_viewpager);
        return (RecyclerView) ((ViewPagerAdapter) pager.getAdapter()).getView(index).findViewById(R.id.swipe_target);
    }

    private static void selectTab(OrderListActivity orders, int index) {
        ((TabLayout) orders.findViewById(R.id.order_list_tl)).getTabAt(index).select();
    }

    /** The row (or package row) of the list showing the order's code, once it is shown. */
    private static View row(RecyclerView list, String code) {
        // Waits for any data, then scrolls one position at a time, up to the item count, until a
        // TextView reading "订单编号：" plus the code is bound. Rows off screen have no views until
        // scrolled to, and each step waits up to 50 ms.
        TestSupport.pumpUntil(() -> list.getAdapter().getItemCount() > 0, 10000);
        for (int i = 0; i < list.getAdapter().getItemCount() && find(list, "订单编号：" + code) == null; i++) {
            list.scrollToPosition(i);
            TestSupport.pumpUntil(() -> find(list, "订单编号：" + code) != null, 50);
        }
        View view = find(list, "订单编号：" + code);
        assertNotNull("row of " + code, view);
        // Climbs from the matched text to the RecyclerView's direct child, which is the row that
        // takes clicks. The same applies to package rows such as 201705120006-2.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the action tag (立即付款, 取消订单, ...) under root. */
    private static void tapTag(View root, String tag) {
        // The click goes to the matched text's parent, which the tests treat as the tag.
        View text = find(root, tag);
        assertNotNull("tag " + tag, text);
        ((View) text.getParent()).performClick();
    }

    /**
     * A depth-first search that returns the first TextView, in child order, whose text equals the
     * given string. contentEquals compares the CharSequence directly.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Joins every TextView's text in tree order, each followed by "|". For example, "A" and "B"
     * give "A|B|", so a contains check cannot match a string that runs across two views.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if it is not
     * found.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps (and lifts at) the given star of a rating bar. */
    private static void rate(RatingBarView bar, int stars) {
        // Waits for layout, then aims at the middle of the chosen star, assuming five equal stars.
        // For 3 stars and a width of 500, x = 2.5 × 500 / 5 = 250. Down and up are sent at the
        // same point and time.
        assertTrue(TestSupport.pumpUntil(() -> bar.getWidth() > 0, 5000));
        float x = (stars - 0.5f) * bar.getWidth() / 5;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
    }

    /**
     * Must follow a tap that opened a dialog. It presses the ensure button of the latest dialog
     * shown.
     */
    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_common_ensure).performClick();
    }
}

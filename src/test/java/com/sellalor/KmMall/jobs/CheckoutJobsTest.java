/*
 * Runs the checkout flow under Robolectric against the server that ServerTest provides. Each test
 * logs a user in, adds a cart line on the server, opens the cart tab and taps settle, then works
 * through the settle screen's pages and checks both the views and the server's records. Tests
 * change the server state directly (users, products, addresses, balance) to steer its next answer.
 * Each click is followed by idle() so that posted fragment transactions run, and asynchronous
 * answers are awaited with pumpUntil under a time limit.
 */
package com.sellalor.KmMall.jobs;

import static com.sellalor.KmMall.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.ServerTest;
import com.sellalor.KmMall.TestSupport;
import com.sellalor.KmMall.activity.AddDeliveryAddressActivity;
import com.sellalor.KmMall.activity.DeliveryAddressActivity;
import com.sellalor.KmMall.activity.HomeTabActivity;
import com.sellalor.KmMall.activity.OrderDetailActivity;
import com.sellalor.KmMall.activity.OrderListActivity;
import com.sellalor.KmMall.activity.SettleActivity;
import com.sellalor.KmMall.manager.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.State;

/**
 * E1-E10: checkout from the cart's settle button (user test: balance 500, pay password 654321;
 * user shidai: no balance, no pay password, no address), its sub-pages, the order and the cashier.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest extends ServerTest {

    /** E1: address, products, invoice, coupon count, balance (applied), points, rows, to pay. */
    @Test
    public void settlePageShowsTheCartOrder() {
        // Product 5 costs ¥39.00 (see productListOfTheOrder), so two of them make the first row
        // ¥78.00; with ¥10.00 added the order comes to ¥88.00. The balance of 500 covers all 88.00
        // of it, so the last row takes ¥88.00 away and ¥0.00 is left to pay.
        SettleActivity settle = settle("test", 5, 2);
        assertEquals("张三", text(settle, R.id.frag_order_user_tv));
        assertEquals("广东省广州市天河区天河路100号", text(settle, R.id.frag_order_address_tv));
        assertEquals("共2件商品", text(settle, R.id.frag_order_shop_des_tv));
        assertEquals("不需要发票", text(settle, R.id.frag_order_invoice_dec_tv));
        // The coupon count is filled in later than the other rows, so this check waits for it
        // instead of reading it at once.
        assertTrue(pumpUntil(() -> text(settle, R.id.frag_order_coupon_tv).contains("2张可用"), 5000));
        assertEquals("88.00", text(settle, R.id.frag_order_balance_dec_tv));
        assertEquals("320.00", text(settle, R.id.frag_order_point_dec_tv));
        assertEquals("¥78.00 +¥10.00 +¥0.00 -¥0.00 -¥0.00 -¥88.00", rows(settle));
        assertEquals("¥0.00", text(settle, R.id.item_order_settle_price_tv));
    }

    /** E1: the server's refusal closes the page with its message; so does a network error, with the generic one. */
    @Test
    public void settleInfoFailures() {
        HomeTabActivity home = cart("test", 5, 2);
        // Setting the product as not up makes the server refuse the settle info; its message is
        // the product title, a colon, and the reason.
        server.state().products.get(5).up = false;
        SettleActivity refused = settleFrom(home);
        assertTrue(pumpUntil(refused::isFinishing, 5000));
        assertEquals("汤臣倍健 维生素C咀嚼片 60片 橙子味：商品已下架", ShadowToast.getTextOfLatestToast());

        // The product is put back so that the second attempt can only fail on the network.
        server.state().products.get(5).up = true;
        // Requests now go through a port that nothing listens on, so the settle info call fails.
        // The wait is longer (10000 ms) because a failed connection takes longer to give up than a
        // server answer.
        TestSupport.useProxy(closedPort());
        SettleActivity unreachable = settleFrom(home);
        assertTrue(pumpUntil(unreachable::isFinishing, 10000));
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** E2: the address row opens the address list with the current one; the picked one comes back. */
    @Test
    public void anotherAddressIsPicked() {
        // The second address is added to the server's user before the page loads, so that the
        // address list returns two entries.
        State.User user = user("test");
        State.Address second = new State.Address();
        second.id = 2;
        second.name = "李四";
        second.mobile = "13700137000";
        second.province = "北京市";
        second.city = "北京市";
        second.area = "朝阳区";
        second.detail = "建国路1号";
        user.addresses.add(second);
        SettleActivity settle = settle("test", 5, 2);
        settle.findViewById(R.id.frag_order_address_rl).performClick();
        // The request intent is kept so that the list's result can be handed back to the settle
        // screen later. It carries the current address id, "1", so the list can mark it.
        Intent request = shadowOf(settle).peekNextStartedActivityForResult().intent;
        assertEquals("1", request.getStringExtra(DeliveryAddressActivity.DEFAULT_ADDRESS_ID));
        DeliveryAddressActivity list = next(settle);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.frag_address_manager_rv);
        assertTrue(pumpUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2, 5000));
        // Clicking the second row's text picks that address; the list finishes at once with it as
        // the result.
        item(rv, 1).findViewById(R.id.item_address_tv).performClick();
        assertTrue(list.isFinishing());
        // The result is passed back by hand, because Robolectric does not carry it from one
        // activity to another.
        shadowOf(settle).receiveResult(request, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("李四", text(settle, R.id.frag_order_user_tv));
        assertEquals("北京市北京市朝阳区建国路1号", text(settle, R.id.frag_order_address_tv));
    }

    /** E2, E9: without an address the order is refused; the address is added and the page reloads. */
    @Test
    public void missingAddressIsRefusedThenAdded() {
        // The user shidai has no address, so the settle button is refused on the page itself; the
        // toast is there at once, without a wait.
        SettleActivity settle = settle("shidai", 5, 2);
        assertEquals("您还没有收货地址，点击新增收货地址", text(settle, R.id.frag_order_address_tv));
        settle.findViewById(R.id.item_order_settle_btn).performClick();
        assertEquals("请填写收货人信息及收货地址", ShadowToast.getTextOfLatestToast());

        settle.findViewById(R.id.frag_order_address_rl).performClick();
        Intent request = shadowOf(settle).peekNextStartedActivityForResult().intent;
        AddDeliveryAddressActivity add = next(settle);
        ((TextView) add.findViewById(R.id.frag_address_manager_person_name_et)).setText("王五");
        ((TextView) add.findViewById(R.id.frag_address_manager_mobile_et)).setText("13600136000");
        ((TextView) add.findViewById(R.id.frag_address_manager_detail_et)).setText("中山路8号");
        // The area field opens a region picker. The loop below clicks the first entry on each of
        // its three levels, waiting each time for that level's list to load.
        add.findViewById(R.id.frag_address_manager_area_et).performClick();
        idle();
        RecyclerView regions = (RecyclerView) add.findViewById(R.id.frag_select_delivery_address_rv);
        for (int level = 0; level < 3; level++) {
            assertTrue(pumpUntil(() -> regions.getAdapter() != null && regions.getAdapter().getItemCount() > 0, 5000));
            item(regions, 0).performClick();
            idle();
        }
        // The chosen area text is kept because the settle page later shows the address as the area
        // followed by the detail.
        String area = text(add, R.id.frag_address_manager_area_et);
        assertFalse(area.isEmpty());
        add.findViewById(R.id.frag_address_manager_confirm_btn).performClick();
        assertTrue(pumpUntil(add::isFinishing, 5000));
        // The confirmed address is saved on the server before the screen closes.
        assertEquals(1, user("shidai").addresses.size());

        shadowOf(settle).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertTrue(pumpUntil(() -> "王五".equals(text(settle, R.id.frag_order_user_tv)), 5000));
        assertEquals(area + "中山路8号", text(settle, R.id.frag_order_address_tv));
    }

    /** E3: the payment and delivery page shows online payment and express; confirm goes back. */
    @Test
    public void paymentAndDeliveryPage() {
        SettleActivity settle = settle("test", 5, 2);
        open(settle, R.id.frag_order_payment_distribution_ll);
        // The sub-pages are fragments inside SettleActivity, so the page in front is recognised by
        // the title text.
        assertEquals("支付及配送方式", text(settle, R.id.act_settle_title_tv));
        assertTrue(((android.widget.RadioButton) settle.findViewById(R.id.frag_payment_distribution_online_rb)).isChecked());
        assertTrue(((android.widget.RadioButton) settle.findViewById(R.id.frag_payment_distribution_express_rb)).isChecked());
        open(settle, R.id.frag_payment_distribution_confirm_btn);
        assertEquals("确认订单", text(settle, R.id.act_settle_title_tv));
        assertEquals("在线支付", text(settle, R.id.frag_order_payment_tv));
    }

    /** E4: an invoice without a title is refused; with one it shows on the settle page. */
    @Test
    public void invoiceIsEdited() {
        SettleActivity settle = settle("test", 5, 2);
        open(settle, R.id.frag_order_invoice_ll);
        open(settle, R.id.frag_invoice_need_btn);
        // Confirming "need an invoice" without a title is refused, and the invoice page stays in
        // front.
        open(settle, R.id.frag_invoice_confirm_btn);
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
        assertEquals("发票信息", text(settle, R.id.act_settle_title_tv));
        ((TextView) settle.findViewById(R.id.frag_invoice_title_et)).setText("悦享科技有限公司");
        open(settle, R.id.frag_invoice_confirm_btn);
        // The settle row shows the invoice type and the title on two lines.
        assertEquals("普通发票\n悦享科技有限公司", text(settle, R.id.frag_order_invoice_dec_tv));

        open(settle, R.id.frag_order_invoice_ll);
        // Reopening the page keeps the title that was typed earlier.
        assertEquals("悦享科技有限公司", text(settle, R.id.frag_invoice_title_et));
        open(settle, R.id.frag_invoice_no_need_btn);
        open(settle, R.id.frag_invoice_confirm_btn);
        assertEquals("不需要发票", text(settle, R.id.frag_order_invoice_dec_tv));
    }

    /** E5: a code is activated; a coupon is chosen from the available ones and the totals follow; "don't use" drops it. */
    @Test
    public void couponIsChosenThenDropped() {
        SettleActivity settle = settle("test", 5, 2);
        open(settle, R.id.frag_order_coupon_ll);
        assertEquals("使用优惠券", text(settle, R.id.act_settle_title_tv));
        RecyclerView coupons = (RecyclerView) settle.findViewById(R.id.swipe_target);
        // Two coupons are available at first; activating the code adds a third.
        assertTrue(pumpUntil(() -> coupons.getAdapter() != null && coupons.getAdapter().getItemCount() == 2, 5000));
        ((TextView) settle.findViewById(R.id.view_use_coupon_input_number_et)).setText("KMVIP2017");
        open(settle, R.id.view_use_coupon_input_number_ensure_btn);
        assertTrue(pumpUntil(() -> coupons.getAdapter().getItemCount() == 3, 5000));
        View five = item(coupons, 1);
        assertEquals("5元无门槛券", text(five, R.id.item_coupon_title_tv));
        five.performClick();
        idle();
        assertEquals("使用优惠券", text(settle, R.id.frag_order_coupon_dec_tv));
        // The ¥5.00 coupon appears in the fifth row, and the balance used drops from 88 to 83, so
        // 78 + 10 − 5 − 83 still leaves ¥0.00 to pay.
        assertEquals("¥78.00 +¥10.00 +¥0.00 -¥0.00 -¥5.00 -¥83.00", rows(settle));

        open(settle, R.id.frag_order_coupon_ll);
        // The title bar's action view drops the coupon. Once the settle page is back in front,
        // that view is hidden.
        open(settle, R.id.act_settle_action_tv);
        assertEquals("未使用优惠券", text(settle, R.id.frag_order_coupon_dec_tv));
        assertEquals("¥78.00 +¥10.00 +¥0.00 -¥0.00 -¥0.00 -¥88.00", rows(settle));
        assertEquals(View.GONE, settle.findViewById(R.id.act_settle_action_tv).getVisibility());
    }

    /** E6: the balance amount is checked (empty, zero, over the balance, over payable); a fair one is used. */
    @Test
    public void balanceAmountIsCheckedThenUsed() {
        SettleActivity settle = settle("test", 5, 2);
        open(settle, R.id.frag_order_balance_ll);
        TextView amount = (TextView) settle.findViewById(R.id.frag_balance_price_et);
        // The field starts at the payable 88.0, because the balance of 500 is larger than that.
        assertEquals("88.0", amount.getText().toString());
        // Each pair is input then expected toast. 600 is over the balance of 500, and 100 is over
        // the payable 88.
        String[][] refused = {{"", "请输入使用金额"}, {"0", "使用金额必须大于0"}, {"600", "您的余额不足"},
                {"100", "支付金额大于应付款"}};
        for (String[] r : refused) {
            amount.setText(r[0]);
            open(settle, R.id.frag_balance_confirm_btn);
            // The input is passed as the assertion message so a failure names the case.
            assertEquals(r[0], r[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("使用余额", text(settle, R.id.act_settle_title_tv));
        amount.setText("20.555");
        // The field keeps at most two decimals, so "20.555" becomes "20.55".
        assertEquals("20.55", amount.getText().toString());
        open(settle, R.id.frag_balance_confirm_btn);
        assertEquals("20.55", text(settle, R.id.frag_order_balance_dec_tv));
        // 88.00 − 20.55 leaves ¥67.45 to pay.
        assertEquals("¥67.45", text(settle, R.id.item_order_settle_price_tv));

        open(settle, R.id.frag_order_balance_ll);
        open(settle, R.id.frag_balance_no_use_rbtn);
        open(settle, R.id.frag_balance_confirm_btn);
        assertEquals("未使用余额", text(settle, R.id.frag_order_balance_dec_tv));
        assertEquals("¥88.00", text(settle, R.id.item_order_settle_price_tv));
    }

    /** E7: the order's product list. */
    @Test
    public void productListOfTheOrder() {
        SettleActivity settle = settle("test", 5, 2);
        open(settle, R.id.frag_order_shop_ll);
        assertEquals("商品清单", text(settle, R.id.act_settle_title_tv));
        RecyclerView products = (RecyclerView) settle.findViewById(R.id.fragment_settle_product_list_rv);
        assertEquals(1, products.getAdapter().getItemCount());
        View row = item(products, 0);
        assertEquals("汤臣倍健 维生素C咀嚼片 60片 橙子味", text(row, R.id.item_settle_product_title_tv));
        assertEquals("x2", text(row, R.id.item_settle_product_count_tv));
        assertEquals("¥39.00", text(row, R.id.item_settle_product_price_iv));
    }

    /** E8: with balance used the pay password is asked; short, wrong and not-enough-money answers. */
    @Test
    public void payPasswordIsChecked() {
        SettleActivity settle = settle("test", 5, 2);
        // Orders are counted first so the end of the test can show that the refusals created none.
        int orders = server.ordersOf(1001).size();
        // Because balance is used, the settle button opens the pay password page instead of
        // submitting at once.
        open(settle, R.id.item_order_settle_btn);
        assertEquals("输入支付密码", text(settle, R.id.act_settle_title_tv));
        // The password is typed into a view with the same id that orderIsSubmitted uses for the
        // order remark.
        TextView password = (TextView) settle.findViewById(R.id.frag_order_message_et);
        for (String refused : new String[]{"", "12345"}) {
            password.setText(refused);
            open(settle, R.id.frag_password_confirm_btn);
            // An empty password and a five-digit one get the same message, and neither reaches the
            // server.
            assertEquals("支付密码为空或者少于6位", ShadowToast.getTextOfLatestToast());
        }
        password.setText("111111");
        open(settle, R.id.frag_password_confirm_btn);
        assertTrue(pumpUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("输入支付密码", text(settle, R.id.act_settle_title_tv));

        // The balance is lowered on the server after the page has loaded with 88 to use, so the
        // right password still meets a "not enough balance" refusal.
        user("test").balance = 50;
        password.setText("654321");
        open(settle, R.id.frag_password_confirm_btn);
        assertTrue(pumpUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()), 5000));
        idle();
        // After this refusal the page returns to the order confirmation, and no order is saved.
        assertEquals("确认订单", text(settle, R.id.act_settle_title_tv));
        assertEquals(orders, server.ordersOf(1001).size());
    }

    /** E9: the order is saved with what the page holds, the cart line goes, the cashier shows it. */
    @Test
    public void orderIsSubmitted() {
        // The user shidai has no balance and no pay password, so the settle button submits the
        // order straight away.
        State.User user = user("shidai");
        user.addresses.add(address());
        SettleActivity settle = settle("shidai", 5, 2);
        open(settle, R.id.frag_order_invoice_ll);
        open(settle, R.id.frag_invoice_need_btn);
        ((TextView) settle.findViewById(R.id.frag_invoice_title_et)).setText("悦享科技有限公司");
        open(settle, R.id.frag_invoice_confirm_btn);
        ((TextView) settle.findViewById(R.id.frag_order_message_et)).setText("请尽快发货");
        open(settle, R.id.item_order_settle_btn);
        assertTrue(pumpUntil(() -> "收银台".equals(text(settle, R.id.act_settle_title_tv)), 5000));
        idle();
        List<State.Order> orders = server.ordersOf(user.uid);
        assertEquals(1, orders.size());
        State.Order order = orders.get(0);
        // The saved order has status 1 and a payable of 88.0. This test later reads status 1 as
        // unpaid and zeroAmountOrderGoesStraightToSuccess reads status 2 as paid.
        assertEquals(1, order.status);
        assertEquals("请尽快发货", order.remark);
        assertEquals("普通发票", order.invoiceType);
        assertEquals("悦享科技有限公司", order.invoiceTitle);
        // 9 is the id that address() gives the added address.
        assertEquals(9, order.addressId);
        assertEquals(88.0, order.payable, 0.001);
        assertTrue(server.cartOf(user.uid).lines.isEmpty());
        assertEquals(order.code, text(settle, R.id.frag_order_pay_num_tv));
        // The cashier shows the order's code and the amount with two decimals.
        assertEquals("88.00元", text(settle, R.id.frag_order_pay_real_money_tv));
        assertEquals("悦享科技有限公司", text(settle, R.id.frag_order_pay_invoice_info_tv));
    }

    /** E9: the cashier stays when the screen is made anew, as when it is turned. */
    @Test
    public void cashierStaysWhenTheScreenIsRecreated() {
        user("shidai").addresses.add(address());
        HomeTabActivity home = cart("shidai", 5, 2);
        ActivityController<SettleActivity> controller = cashier(home);

        // recreate() destroys and rebuilds the activity, as a turned screen does; the cashier must
        // come back instead of closing.
        SettleActivity again = controller.recreate().get();
        assertFalse(again.isFinishing());
        assertEquals("收银台", text(again, R.id.act_settle_title_tv));
    }

    /** E9: the server's refusal flags: 4 and 8 stay on the page with their message, 1 closes it. */
    @Test
    public void submitRefusalsFollowTheirFlag() {
        State.User user = user("shidai");
        user.addresses.add(address());
        SettleActivity settle = settle("shidai", 5, 2);
        // The address is removed on the server after the page has loaded, so the submit is refused
        // for it. The page stays open so the user can pick another.
        user.addresses.clear();
        open(settle, R.id.item_order_settle_btn);
        assertTrue(pumpUntil(() -> "收货地址不可用，请重新选择收货地址".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(settle.isFinishing());

        user.addresses.add(address());
        // With stock 1 and two in the cart, the server refuses the order. This refusal closes the
        // page and saves no order.
        server.state().products.get(5).stock = 1;
        open(settle, R.id.item_order_settle_btn);
        assertTrue(pumpUntil(() -> "商品库存不足，请返回购物车修改".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(settle.isFinishing());
        assertTrue(server.ordersOf(user.uid).isEmpty());

        // A second user's order of a single item (39) is settled; the coupon chosen next does not
        // apply to it, so the server refuses the order after the right password.
        SettleActivity other = settle("test", 5, 1);
        open(other, R.id.frag_order_coupon_ll);
        RecyclerView coupons = (RecyclerView) other.findViewById(R.id.swipe_target);
        assertTrue(pumpUntil(() -> coupons.getAdapter() != null && coupons.getAdapter().getItemCount() == 2, 5000));
        item(coupons, 0).performClick(); // 10元, from 99: this order is 39
        idle();
        open(other, R.id.item_order_settle_btn);
        ((TextView) other.findViewById(R.id.frag_order_message_et)).setText("654321");
        open(other, R.id.frag_password_confirm_btn);
        assertTrue(pumpUntil(() -> "优惠券不可用，请重新选择".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(other.isFinishing());
    }

    /** E10: the cashier pays with the Alipay stand-in; its 6001 (cancelled) keeps the cashier, order unpaid. */
    @Test
    public void alipayCancelKeepsTheCashier() {
        State.User user = user("shidai");
        user.addresses.add(address());
        SettleActivity settle = settle("shidai", 5, 2);
        open(settle, R.id.item_order_settle_btn);
        assertTrue(pumpUntil(() -> "收银台".equals(text(settle, R.id.act_settle_title_tv)), 5000));
        idle();
        State.Order order = server.ordersOf(user.uid).get(0);
        // The pay button first shows a dialog, which closes once the payment is cancelled. The
        // cashier and its pay button remain each time.
        for (int attempt = 0; attempt < 2; attempt++) { // a retry skips the merge step already done
            settle.findViewById(R.id.frag_order_pay__btn).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(pumpUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
            assertEquals(1, server.state().payAttempts.size());
            // The server's single pay attempt records the order money as 88.0.
            assertEquals("88.0", server.state().payAttempts.get(0).get("orderMoney").getAsString());
            assertEquals("收银台", text(settle, R.id.act_settle_title_tv));
            assertTrue(settle.findViewById(R.id.frag_order_pay__btn).isShown());
        }
        // The order is still at status 1 after both cancelled attempts.
        assertEquals(1, order.status);
        settle.onBackPressed();
        assertTrue(settle.isFinishing());
    }

    /**
     * E10: a paid order is checked with the shop; a failed check is pulled down to try again, and
     * the success stays when the screen is made anew.
     */
    @Test
    @Config(shadows = ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void alipayPaymentIsCheckedAndItsSuccessStays() {
        State.User user = user("shidai");
        user.addresses.add(address());
        HomeTabActivity home = cart("shidai", 5, 2);
        // The pay-password tip must be stored before paying, so that the test can later see it
        // cleared.
        home.findViewById(R.id.tab_my).performClick(); // the my tab stores the account's pay-password tip
        assertTrue(pumpUntil(() -> !AccountManager.getInstance().getEnableSetPayPwdTipMark().isEmpty(), 5000));
        home.findViewById(R.id.tab_shopping_car).performClick();
        idle();
        // The controller is kept so the screen can be recreated at the end.
        ActivityController<SettleActivity> controller = cashier(home);
        SettleActivity settle = controller.get();
        State.Order order = server.ordersOf(user.uid).get(0);
        ShadowPayTask.notice = () -> order.deleted = true; // the check finds no order
        settle.findViewById(R.id.frag_order_pay__btn).performClick();
        // The lookup is checked for null first, because the error layout may not exist until the
        // check has failed.
        assertTrue(pumpUntil(() -> settle.findViewById(R.id.frag_order_pay_error_layout) != null
                && settle.findViewById(R.id.frag_order_pay_error_layout).isShown(), 5000));

        order.deleted = false;
        // The order is restored and marked paid, so a second check can succeed.
        server.state().markPaid(order.code);
        ((SwipeToLoadLayout) settle.findViewById(R.id.frag_order_pay_sll)).setRefreshing(true);
        assertTrue(pumpUntil(() -> "成功".equals(text(settle, R.id.frag_order_pay_result_tv)), 5000));
        assertEquals("支付结果", text(settle, R.id.act_settle_title_tv));
        // a paid order lets the user open a pay password: the tip is asked again and cleared
        assertTrue(pumpUntil(() -> AccountManager.getInstance().getEnableSetPayPwdTipMark().isEmpty(), 5000));

        // The recreated screen must still show the successful result.
        SettleActivity again = controller.recreate().get();
        assertEquals("支付结果", text(again, R.id.act_settle_title_tv));
        assertEquals("成功", text(again, R.id.frag_order_pay_result_tv));
    }

    /** E8, E9, E10: the right password saves an order paid by balance; zero to pay goes to success. */
    @Test
    public void zeroAmountOrderGoesStraightToSuccess() {
        // The user test has 500 in balance, so the balance covers all 88 and nothing is left to
        // pay.
        SettleActivity settle = settle("test", 5, 2);
        open(settle, R.id.item_order_settle_btn);
        ((TextView) settle.findViewById(R.id.frag_order_message_et)).setText("654321");
        open(settle, R.id.frag_password_confirm_btn);
        assertTrue(pumpUntil(() -> "支付结果".equals(text(settle, R.id.act_settle_title_tv)), 5000));
        idle();
        // The user's orders are filtered by sku 5, so that only the order just placed is picked.
        State.Order order = server.ordersOf(1001).stream().filter(o -> o.items.get(0).sku == 5).findFirst().get();
        assertEquals(2, order.status);
        assertEquals(88.0, order.balanceUsed, 0.001);
        // 500 − 88 leaves a balance of 412.
        assertEquals(412.0, user("test").balance, 0.001);
        assertEquals("成功", text(settle, R.id.frag_order_pay_result_tv));
        assertEquals(order.code, text(settle, R.id.frag_order_pay_result_num_tv));

        // The result page's first action opens the order detail with the order code; the second
        // opens the home screen on the my tab.
        open(settle, R.id.frag_pay_result_action_repay_or_order_tv);
        Intent detail = shadowOf(settle).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.code, detail.getStringExtra("orderCode"));
        open(settle, R.id.frag_pay_result_action_account_center_tv);
        assertEquals(R.id.tab_my, shadowOf(settle).getNextStartedActivity().getIntExtra("extra_tab_id", 0));
        settle.onBackPressed();
        // Leaving the result page with back opens the order list on tab 1.
        Intent list = shadowOf(settle).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("tabIndex", 0));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in, puts count of product sku in the user's cart, and settles it from the cart tab. */
    private SettleActivity settle(String name, int sku, int count) {
        // The wait treats a non-empty amount to pay as the sign that the settle info has loaded.
        // text() gives "" for a missing view, so the wait also covers the page not being built
        // yet.
        SettleActivity settle = settleFrom(cart(name, sku, count));
        assertTrue("settle info", pumpUntil(() -> !text(settle, R.id.item_order_settle_price_tv).isEmpty(), 10000));
        return settle;
    }

    /** The cart tab of the logged-in user name, with count of product sku in it. */
    private HomeTabActivity cart(String name, int sku, int count) {
        com.sellalor.KmMall.manager.AccountManager.getInstance().logout(); // a second user in one test
        login(name, "123456");
        State.Line line = new State.Line();
        // The cart line is added on the server before the home screen is built, so the cart tab's
        // first load already contains it.
        line.pid = "n_" + sku;
        line.sid = sku;
        line.count = count;
        server.cartOf(user(name).uid).lines.add(line);
        // setup() takes the home activity through create, start and resume, so its tabs can be
        // clicked at once.
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.findViewById(R.id.tab_shopping_car).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400)); // the cart loads 300 ms later
        RecyclerView cart = cartList(home);
        assertTrue("cart", pumpUntil(() -> cart.getAdapter() != null && cart.getAdapter().getItemCount() > 0, 10000));
        return home;
    }

    /** Settles the cart tab's order and submits it; the settle screen's controller, at the cashier. */
    private static ActivityController<SettleActivity> cashier(HomeTabActivity home) {
        // The cart list is laid out first so its settle button exists as a child view to click.
        layout(cartList(home));
        cartList(home).findViewById(R.id.item_cart_settle_tv).performClick();
        // SettleActivity is built from the intent the cart tab started, and the controller is
        // returned so that tests can recreate the screen.
        ActivityController<SettleActivity> controller =
                Robolectric.buildActivity(SettleActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        SettleActivity settle = controller.get();
        assertTrue(pumpUntil(() -> !text(settle, R.id.item_order_settle_price_tv).isEmpty(), 10000));
        open(settle, R.id.item_order_settle_btn);
        assertTrue(pumpUntil(() -> "收银台".equals(text(settle, R.id.act_settle_title_tv)), 5000));
        idle();
        return controller;
    }

    /**
     * The cart list is found inside the fragment tagged "tab_shopping", not through the activity's
     * own view tree.
     */
    private static RecyclerView cartList(HomeTabActivity home) {
        return (RecyclerView) home.getSupportFragmentManager().findFragmentByTag("tab_shopping").getView()
                .findViewById(R.id.swipe_target);
    }

    /** Taps the shop's settle button of the cart tab. */
    private static SettleActivity settleFrom(HomeTabActivity home) {
        RecyclerView cart = cartList(home);
        layout(cart);
        cart.findViewById(R.id.item_cart_settle_tv).performClick();
        return next(home);
    }

    /**
     * The socket binds to port 0, so the system picks a free port. The socket is closed on leaving
     * the try block, so nothing listens on the returned port afterwards.
     */
    private static int closedPort() {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tests change fields of the returned user (balance, addresses) to steer the server's later
     * answers.
     */
    private State.User user(String name) {
        return server.state().userByName(name);
    }

    /**
     * Every call builds a new address with id 9, and orderIsSubmitted checks that id on the saved
     * order.
     */
    private static State.Address address() {
        State.Address a = new State.Address();
        a.id = 9;
        a.status = 0;
        a.name = "赵六";
        a.mobile = "13500135000";
        a.province = "广东省";
        a.city = "深圳市";
        a.area = "南山区";
        a.detail = "科技路2号";
        return a;
    }

    /** Clicks a view of the activity and runs what it posted (fragment transactions). */
    private static void open(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Runs the tasks the main looper already holds, without moving the clock forward; delayed work
     * needs idleFor, as in cart().
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * RecyclerView creates its rows only during layout. An exact 1080 × 5000 size gives room to
     * bind the rows these tests use.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
    }

    /**
     * Lays the list out before the lookup. findViewHolderForAdapterPosition returns null for a
     * position that is not bound, and the call then fails here.
     */
    private static View item(RecyclerView rv, int position) {
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The settlement rows' values, space-separated. */
    private static String rows(Activity activity) {
        android.view.ViewGroup rows = (android.view.ViewGroup) activity.findViewById(R.id.frag_order_settle_info_llv);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            sb.append(i == 0 ? "" : " ").append(text(rows.getChildAt(i), R.id.libs_settlement_value_tv));
        }
        return sb.toString();
    }

    /**
     * Searches from the decor view, so the title bar and views inside fragments are both found.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * A missing view gives "" instead of an exception, so pumpUntil conditions can poll before a
     * page exists. A view that is not a TextView fails the cast.
     */
    private static String text(View root, int id) {
        View view = root.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}

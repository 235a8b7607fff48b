/*
 * Tests the home screen's shopping cart tab against a local server whose carts the tests fill
 * directly through server.cartOf(TEST) and server.state(). A test usually logs in, seeds cart
 * lines, calls openCart, then acts on rows found by their visible text and checks both the
 * server's cart and the redrawn list. Loads are asynchronous, so reload() and backToHome()
 * remember the adapter's first item and wait for a different object to take its place. await()
 * advances the main looper's clock in 50 ms steps while polling. openCart sets homeCtl, home,
 * cart, root and list, which the other helpers all read, so it must run before them.
 */
package com.sellalor.KmMall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.ServerTest;
import com.sellalor.KmMall.TestSupport;
import com.sellalor.KmMall.activity.CommodityDetailActivity;
import com.sellalor.KmMall.activity.HomeTabActivity;
import com.sellalor.KmMall.activity.LoginRegisterActivity;
import com.sellalor.KmMall.activity.SettleActivity;
import com.sellalor.KmMall.app.DataDictionary;
import com.sellalor.KmMall.fragment.GiftIncreaseSelectFragmentDialog;
import com.sellalor.KmMall.fragment.GiftPresentSelectFragmentDialog;
import com.sellalor.KmMall.fragment.NumberEditFragmentDialog;
import com.sellalor.KmMall.fragment.SelectPreferentialActivityFragmentDialog;
import com.sellalor.KmMall.fragment.TabShoppingCartFragment;
import com.sellalor.KmMall.manager.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.simple.eventbus.EventBus;

import server.State;

/** D1-D9: the shopping cart tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest extends ServerTest {
    /**
     * The key of the logged-in account's cart on the server; line() and line(pid) read and write
     * the cart stored under it.
     */
    private static final int TEST = 1001;

    /**
     * Kept so a test can pause and resume the home screen as if the user came back to it.
     */
    private ActivityController<HomeTabActivity> homeCtl;
    private HomeTabActivity home;
    private TabShoppingCartFragment cart;
    private View root;
    private RecyclerView list;

    @Test
    public void d1_guestSeesEmptyCartThenLogsInFromItsBannerAndSeesHisCart() {
        openCart();
        assertShown(R.id.frag_shopping_cart_empty_rl);
        assertShown(R.id.frag_shopping_cart_login_rl);

        // The line is put into the account's cart while the user is still a guest, so it can only
        // show up after the login.
        line("n_1", 2);
        root.findViewById(R.id.frag_shopping_cart_login_tv).performClick();
        LoginRegisterActivity login = next(home);
        // The banner tells the login screen that it was opened from the cart.
        assertTrue(login.getIntent().getBooleanExtra("isFromShoppingCart", false));
        ((EditText) login.findViewById(R.id.act_login_username_et)).setText("test");
        ((EditText) login.findViewById(R.id.act_login_password_et)).setText("123456");
        login.findViewById(R.id.act_login_sign_in_bt).performClick();
        assertTrue(await(() -> AccountManager.getInstance().isUserLogged()));

        // On resume after the login, the cart reloads and shows the account's line, and both the
        // login banner and the empty view are gone.
        backToHome();
        assertNotNull(row("999感冒灵颗粒"));
        assertEquals(View.GONE, root.findViewById(R.id.frag_shopping_cart_login_rl).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.frag_shopping_cart_empty_rl).getVisibility());
    }

    @Test
    public void d1_cartReloadsWhenBackAfterAnAddFromTheProductPage() {
        login("test", "123456");
        // The count starts at 2; the add button on the product page raises it to 3 on the server.
        line("n_1", 2);
        openCart();
        row("999感冒灵颗粒").findViewById(R.id.item_cart_product_iv).performClick();
        CommodityDetailActivity detail = next(home);
        assertTrue(await(() -> detail.findViewById(R.id.add_shopping_car) != null));
        detail.findViewById(R.id.add_shopping_car).performClick();
        assertTrue(await(() -> detail.getString(R.string.add_shopping_cart_succeed).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(3, line("n_1").count);

        backToHome();
        // Only the return to the home screen makes the list show the new count.
        assertEquals("3", count(row("999感冒灵颗粒")));
    }

    @Test
    public void d1_cartReloadsOnlyOnResumeAfterLoginAddOrOrderEvents() {
        login("test", "123456");
        line("n_1", 2);
        openCart();
        // Each tag is posted with a value of the type that event carries, paired by index with
        // values.
        String[] tags = {"SHOPPING_CART_PRODUCT_ADD_TO_CART", "ACCOUNT_LOGIN_STATE_CHANGE", "SHOPPING_CART_ORDER_COMMIT"};
        Object[] values = {1, true, "201705200001"};
        for (int i = 0; i < tags.length; i++) {
            // The server count is set one above what is shown: for i = 0 it is 3 while the row
            // still shows 2 right after the event, and 3 after the resume; for i = 2 these are 5,
            // 4 and 5.
            server.cartOf(TEST).lines.get(0).count = 3 + i;
            EventBus.getDefault().post(values[i], tags[i]);
            idle();
            assertEquals(String.valueOf(2 + i), count(row("999感冒灵颗粒")));
            backToHome();
            assertEquals(String.valueOf(3 + i), count(row("999感冒灵颗粒")));
        }
        // without an event, coming back does not reload
        server.cartOf(TEST).lines.clear();
        homeCtl.pause().resume();
        idle();
        assertNotNull(row("999感冒灵颗粒"));
    }

    @Test
    public void d1_errorViewWithoutNetworkOrServerAndRetry() {
        login("test", "123456");
        line("n_1", 2);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Without an active network the first load shows the error view and hides the edit button.
        shadowOf(cm).setActiveNetworkInfo(null);
        openCart();
        assertShown(R.id.include_error_rl);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.shopping_car_edit_tv).getVisibility());

        // The saved network info is put back so the retry can succeed.
        shadowOf(cm).setActiveNetworkInfo(network);
        root.findViewById(R.id.basic_retry_view).performClick();
        assertTrue(await(() -> list.getAdapter().getItemCount() > 0));
        assertEquals(View.GONE, root.findViewById(R.id.include_error_rl).getVisibility());
        assertNotNull(row("999感冒灵颗粒"));

        // After TestSupport.useProxy(1) the pull-to-refresh load ends in the error view, and the
        // list is emptied rather than left with old rows.
        TestSupport.useProxy(1);
        pullToRefresh();
        assertTrue(await(() -> visible(R.id.include_error_rl)));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void d1_cartStillWorksAfterItsViewIsRecreated() {
        login("test", "123456");
        line("n_1", 2);
        openCart();
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view, so
        // root and list are read again afterwards.
        home.getSupportFragmentManager().beginTransaction().detach(cart).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(cart).commitNow();
        root = cart.getView();
        list = (RecyclerView) root.findViewById(R.id.swipe_target);
        assertTrue(await(() -> list.getAdapter().getItemCount() > 0));

        // The rebuilt view still toggles edit mode, and the button then reads complete.
        root.findViewById(R.id.shopping_car_edit_tv).performClick();
        assertShown(R.id.frag_shopping_cart_edit__root_rl);
        assertEquals(home.getString(R.string.complete), ((TextView) root.findViewById(R.id.shopping_car_edit_tv)).getText());
    }

    @Test
    public void d2_checkAndUncheckProductPackageAndShop() {
        login("test", "123456");
        // Both new lines start checked, so the settle label counts 2.
        line("n_5", 2);
        line("c_55", 1);
        openCart();
        assertEquals("结算(2)", settleText());

        // Each check click sends a change, and reload waits for the list to be redrawn before the
        // server and the view are checked.
        reload(() -> row("维生素C").findViewById(R.id.item_cart_check_iv).performClick());
        assertFalse(line("n_5").check);
        assertFalse(row("维生素C").findViewById(R.id.item_cart_check_iv).isSelected());
        assertEquals("结算(1)", settleText());

        reload(() -> row("感冒家庭套餐").findViewById(R.id.item_cart_check_iv).performClick());
        assertFalse(line("c_55").check);
        assertEquals("结算(0)", settleText());

        // With nothing checked, the shop title checks every line; a second click unchecks them
        // all.
        reload(() -> shopTitle().performClick());
        assertTrue(line("n_5").check && line("c_55").check);
        assertTrue(shopTitle().isSelected());
        reload(() -> shopTitle().performClick());
        assertFalse(line("n_5").check || line("c_55").check);
    }

    @Test
    public void d2_refusedForAShopWithNothingCheckableAndWhileARequestRuns() {
        login("test", "123456");
        line("n_17", 1);
        openCart();
        // The only line is marked invalid, so the shop has nothing that can be checked and its
        // title click gives a toast.
        assertShown(row("泰诺林"), R.id.item_cart_invalidate_tv);
        shopTitle().performClick();
        assertEquals(home.getString(R.string.no_product_can_check), ShadowToast.getTextOfLatestToast());

        line("n_1", 2);
        reload(() -> pullToRefresh());
        // The three clicks run back to back: the check click starts a request, and the plus and
        // the shop title clicks made while it runs have no effect, so n_1 ends unchecked with its
        // count still 2.
        reload(() -> {
            View row = row("999感冒灵颗粒");
            row.findViewById(R.id.item_cart_check_iv).performClick();
            stepper(row).getChildAt(2).performClick();
            shopTitle().performClick();
        });
        assertFalse(line("n_1").check);
        assertEquals(2, line("n_1").count);
        assertEquals("2", count(row("999感冒灵颗粒")));
    }

    @Test
    public void d3_changeQuantityWithStepperAndByTypingClampedToStock() {
        login("test", "123456");
        line("n_1", 2);
        // The stepper's children are minus (0), the count text (1) and plus (2).
        line("n_3", 2);   // on flash sale: 2 a person
        openCart();
        stepper(row("布洛芬")).getChildAt(2).performClick();
        // Plus on the flash-sale line is refused with a toast, and its count stays 2.
        assertTrue(await(() -> "限时秒杀商品限购2件".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, line("n_3").count);
        reload(() -> stepper(row("999感冒灵颗粒")).getChildAt(2).performClick());
        assertEquals(3, line("n_1").count);
        reload(() -> stepper(row("999感冒灵颗粒")).getChildAt(0).performClick());
        assertEquals(2, line("n_1").count);
        assertEquals("2", count(row("999感冒灵颗粒")));

        // Tapping the count text opens the number dialog with the current count.
        stepper(row("999感冒灵颗粒")).getChildAt(1).performClick();
        View dialog = dialog(NumberEditFragmentDialog.class);
        EditText number = (EditText) dialog.findViewById(R.id.dialog_number_et);
        assertEquals("2", number.getText().toString());
        // Typing 999 is cut back to 200 in the field itself, and confirming stores 200.
        number.setText("999");
        assertEquals("200", number.getText().toString());
        reload(() -> dialog.findViewById(R.id.dialog_common_ensure).performClick());
        assertEquals(200, line("n_1").count);
        assertEquals("200", count(row("999感冒灵颗粒")));

        // A typed 0, below 1, or the unchanged 200 sends no request, so the loading overlay never
        // shows.
        for (String typed : new String[]{"0", "200"}) {   // below 1, or unchanged: nothing is sent
            stepper(row("999感冒灵颗粒")).getChildAt(1).performClick();
            View edit = dialog(NumberEditFragmentDialog.class);
            ((EditText) edit.findViewById(R.id.dialog_number_et)).setText(typed);
            edit.findViewById(R.id.dialog_common_ensure).performClick();
            assertFalse(visible(R.id.frag_cart_loading_fl));
        }
    }

    @Test
    public void d4_deleteAnAddOnGiftThenAProduct() {
        login("test", "123456");
        line("n_7", 1);
        // Gives promotion "9" one unit of add-on item 401, which shows as its own row in the cart.
        server.cartOf(TEST).addons.put("9", new HashMap<>(Collections.singletonMap("401", 1)));
        openCart();
        root.findViewById(R.id.shopping_car_edit_tv).performClick();
        // Edit mode shows the delete buttons only after the looper has run.
        idle();

        row("维生素C试用装").findViewById(R.id.item_cart_product_delete_iv).performClick();
        // Deleting the add-on row empties that promotion's map but keeps the product line.
        reload(() -> confirm());
        assertTrue(server.cartOf(TEST).addons.get("9").isEmpty());
        assertNull(row("维生素C试用装"));

        row("钙尔奇").findViewById(R.id.item_cart_product_delete_iv).performClick();
        // Deleting the last product leaves the server cart empty, and the cart shows its empty
        // view.
        reload(() -> confirm());
        assertTrue(server.cartOf(TEST).lines.isEmpty());
        assertShown(R.id.frag_shopping_cart_empty_rl);
    }

    @Test
    public void d5_editModeSelectAllAndDeleteAtOnce() {
        login("test", "123456");
        line("n_1", 2);
        line("n_5", 1);
        openCart();
        root.findViewById(R.id.shopping_car_edit_tv).performClick();
        assertShown(R.id.frag_shopping_cart_edit__root_rl);
        // In edit mode this view selects every line, and a single delete then removes both.
        root.findViewById(R.id.frag_shopping_cart_edit_tv).performClick();
        assertTrue(root.findViewById(R.id.frag_shopping_cart_edit_tv).isSelected());
        root.findViewById(R.id.frag_shopping_cart_edit_delete_btn).performClick();
        reload(() -> confirm());
        assertTrue(server.cartOf(TEST).lines.isEmpty());
        assertShown(R.id.frag_shopping_cart_empty_rl);
        // An empty cart hides the edit button but keeps its space.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.shopping_car_edit_tv).getVisibility());
    }

    @Test
    public void d5_deletingNothingIsRefusedAndAnEmptyCartHasNoEditMode() {
        login("test", "123456");
        line("n_1", 2);
        openCart();
        // Remembers the latest dialog so the test can prove that no confirm dialog opens.
        Dialog hud = ShadowDialog.getLatestDialog();
        root.findViewById(R.id.shopping_car_edit_tv).performClick();
        root.findViewById(R.id.frag_shopping_cart_edit_delete_btn).performClick();
        // Delete with nothing selected gives a toast instead of asking to confirm.
        assertEquals(home.getString(R.string.please_select_the_goods_to_be_deleted), ShadowToast.getTextOfLatestToast());
        assertSame(hud, ShadowDialog.getLatestDialog());
        // one row checked and unchecked again: still nothing to delete
        row("999感冒灵颗粒").findViewById(R.id.item_cart_check_iv).performClick();
        row("999感冒灵颗粒").findViewById(R.id.item_cart_check_iv).performClick();
        root.findViewById(R.id.frag_shopping_cart_edit_delete_btn).performClick();
        assertSame(hud, ShadowDialog.getLatestDialog());
        assertEquals(1, server.cartOf(TEST).lines.size());

        // Edit mode is left before the server cart is emptied; after the refresh, a click on the
        // edit button does not enter edit mode, and its text stays edit.
        root.findViewById(R.id.shopping_car_edit_tv).performClick();
        server.cartOf(TEST).lines.clear();
        reload(() -> pullToRefresh());
        root.findViewById(R.id.shopping_car_edit_tv).performClick();
        assertEquals(home.getString(R.string.edit), ((TextView) root.findViewById(R.id.shopping_car_edit_tv)).getText());
    }

    @Test
    public void d6_chooseAddOnItemsAndMoreThanAllowedIsRefused() {
        login("test", "123456");
        line("n_7", 1);
        openCart();
        // The promotion row's choose button reads select before any add-on has been picked.
        View chose = row("可加价换购").findViewById(R.id.item_cart_activity_chose_tv);
        assertEquals(home.getString(R.string.select_redemption), ((TextView) chose).getText());
        chose.performClick();
        View dialog = dialog(GiftIncreaseSelectFragmentDialog.class);
        RecyclerView gifts = (RecyclerView) dialog.findViewById(R.id.dialog_shopping_gift_rv);
        // The gift dialog's picture opens the item's product page; the wait is for a title
        // starting with the given text.
        assertOpensProduct(row(gifts, "维生素C试用装"), "悦享 维生素C咀嚼片 试用装 10片");
        // The first add-on is raised to 2 and checked; checking a second one goes past the allowed
        // 2, so it is refused with the formatted toast and stays unchecked.
        stepper(row(gifts, "维生素C试用装")).getChildAt(2).performClick();
        row(gifts, "维生素C试用装").findViewById(R.id.item_cart_check_iv).performClick();
        row(gifts, "便携分药盒").findViewById(R.id.item_cart_check_iv).performClick();
        assertEquals(String.format(home.getString(R.string.maximum_redemption_mask), 2), ShadowToast.getTextOfLatestToast());
        assertFalse(row(gifts, "便携分药盒").findViewById(R.id.item_cart_check_iv).isSelected());

        reload(() -> dialog.findViewById(R.id.dialog_shopping_gift_confirm_tv).performClick());
        // The server stores the choice per promotion as item id to count, here 401 to 2, and the
        // row then shows x2.
        assertEquals(Collections.singletonMap("401", 2), server.cartOf(TEST).addons.get("9"));
        assertEquals("x2", ((TextView) row("维生素C试用装").findViewById(R.id.item_cart_product_count_tv)).getText());
        assertEquals(home.getString(R.string.reselect),
                ((TextView) row("可加价换购").findViewById(R.id.item_cart_activity_chose_tv)).getText());
    }

    @Test
    public void d6_anAddOnGoneOutOfStockLeavesTheChoiceSoAnotherCanBeChosen() {
        login("test", "123456");
        line("n_7", 1);
        // The earlier choice of 401 stays in the cart even though 401's stock is set to 0.
        server.cartOf(TEST).addons.put("9", new HashMap<>(Collections.singletonMap("401", 1)));
        server.state().gifts.get(401).stock = 0;
        openCart();
        row("可加价换购").findViewById(R.id.item_cart_activity_chose_tv).performClick();
        View dialog = dialog(GiftIncreaseSelectFragmentDialog.class);
        RecyclerView gifts = (RecyclerView) dialog.findViewById(R.id.dialog_shopping_gift_rv);
        row(gifts, "便携分药盒").findViewById(R.id.item_cart_check_iv).performClick();

        reload(() -> dialog.findViewById(R.id.dialog_shopping_gift_confirm_tv).performClick());
        // Confirming stores only 402, so the out-of-stock choice is replaced rather than kept next
        // to it.
        assertEquals(Collections.singletonMap("402", 1), server.cartOf(TEST).addons.get("9"));
    }

    @Test
    public void d7_chooseAFullAmountPresent() {
        login("test", "123456");
        line("n_5", 2);
        openCart();
        row("可领取赠品").findViewById(R.id.item_cart_activity_chose_tv).performClick();
        View dialog = dialog(GiftPresentSelectFragmentDialog.class);
        RecyclerView gifts = (RecyclerView) dialog.findViewById(R.id.dialog_shopping_gift_rv);
        assertOpensProduct(row(gifts, "悦享保温杯"), "悦享 不锈钢保温杯 350ml");
        // Checking the present is shown at once, before any confirm.
        row(gifts, "悦享保温杯").findViewById(R.id.item_cart_check_iv).performClick();
        assertTrue(row(gifts, "悦享保温杯").findViewById(R.id.item_cart_check_iv).isSelected());
        reload(() -> dialog.findViewById(R.id.dialog_shopping_gift_confirm_tv).performClick());
        // The chosen present is recorded under promotion key 8 and appears as a row in the cart.
        assertEquals("保温杯", server.cartOf(TEST).presents.get("8"));
        assertNotNull(row("悦享保温杯"));
    }

    @Test
    public void d8_changeAProductsPromotionOrTakePartInNone() {
        login("test", "123456");
        line("n_1", 2);
        openCart();
        assertNotNull(row("满100减10"));
        row("999感冒灵颗粒").findViewById(R.id.item_cart_product_activity_tv).performClick();
        View dialog = dialog(SelectPreferentialActivityFragmentDialog.class);
        ViewGroup radios = (ViewGroup) dialog.findViewById(R.id.dialog_shopping_cart_rg);
        // The dialog offers the line's promotion plus a second option for taking part in none.
        assertEquals(2, radios.getChildCount());
        assertEquals(home.getString(R.string.i_do_not_participate_in_the_activities), ((TextView) radios.getChildAt(1)).getText());
        radios.getChildAt(1).performClick();
        reload(() -> dialog.findViewById(R.id.dialog_shopping_cart_confirm_btn).performClick());
        // Taking part in none stores promo "0" and removes the promotion's row.
        assertEquals("0", line("n_1").promo);
        assertNull(row("满100减10"));

        row("999感冒灵颗粒").findViewById(R.id.item_cart_product_activity_tv).performClick();
        View again = dialog(SelectPreferentialActivityFragmentDialog.class);
        ViewGroup radios2 = (ViewGroup) again.findViewById(R.id.dialog_shopping_cart_rg);
        radios2.getChildAt(0).performClick();
        reload(() -> again.findViewById(R.id.dialog_shopping_cart_confirm_btn).performClick());
        // Picking the first option stores promotion 7 again, and its row comes back.
        assertEquals("7", line("n_1").promo);
        assertNotNull(row("满100减10"));
    }

    @Test
    public void d9_userSettlesTheShopsCheckedProducts() {
        login("test", "123456");
        line("n_1", 2);
        line("c_55", 1);
        // The unchecked line is left out of settling; the lines passed are c_55 and n_1.
        line("n_5", 1).check = false;
        openCart();
        settle().performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c_55,n_1", intent.getStringExtra("KEY_SKU_IDS"));
        SettleActivity settle = Robolectric.buildActivity(SettleActivity.class, intent).setup().get();
        // The settle screen counts 3 items, 2 of n_1 plus 1 of c_55.
        assertTrue(await(() -> shows(settle.getWindow().getDecorView(), "共3件商品")));
    }

    @Test
    public void d9_guestGoesToLoginAndBadSelectionsAreRefused() {
        State.Cart guest = new State.Cart();
        guest.lines.add(newLine("n_1", 2));
        // A guest's cart is stored under "d:" followed by the device id, not under TEST.
        server.state().carts.put("d:" + DataDictionary.getDeviceId(), guest);
        openCart();
        // Settling as a guest opens the login screen, marked as coming from the cart.
        settle().performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isFromShoppingCart", false));

        guest.lines.get(0).check = false;
        reload(() -> pullToRefresh());
        settle().performClick();
        // With no line checked, settling is refused with a toast.
        assertEquals(home.getString(R.string.please_select_product), ShadowToast.getTextOfLatestToast());

        guest.lines.get(0).check = true;
        // A count of 201, one above the 200 the number dialog allows, makes settling refused, and
        // no screen is started.
        guest.lines.get(0).count = 201;
        reload(() -> pullToRefresh());
        settle().performClick();
        assertEquals(home.getString(R.string.has_some_product_can_not_settle), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the cart tab of the home screen and waits for its first load. */
    private void openCart() {
        // Builds a new home screen on each call, then finds the cart fragment among the fragment
        // manager's fragments.
        homeCtl = Robolectric.buildActivity(HomeTabActivity.class).setup();
        home = homeCtl.get();
        home.findViewById(R.id.tab_shopping_car).performClick();
        idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabShoppingCartFragment) {
                cart = (TabShoppingCartFragment) f;
            }
        }
        root = cart.getView();
        list = (RecyclerView) root.findViewById(R.id.swipe_target);
        // The first load counts as finished once rows, the empty view or the error view is shown.
        assertTrue("cart loaded", await(() -> list.getAdapter().getItemCount() > 0
                || visible(R.id.frag_shopping_cart_empty_rl) || visible(R.id.include_error_rl)));
    }

    /** The user comes back to the home screen from another one. */
    private void backToHome() {
        // Pauses and resumes the home screen, then waits for the first item to change; the result
        // is not asserted, so where no reload comes this just waits out the 10 seconds.
        Object before = first();
        homeCtl.pause().resume();
        await(() -> first() != before);
    }

    /** Runs an action that sends a cart change or a load, and waits for the cart to be shown again. */
    private void reload(Runnable action) {
        // Compares by identity: a reload gives new item objects even for the same data, and an
        // empty list reads as null; the wait fails if the list is empty both before and after.
        Object before = first();
        action.run();
        assertTrue("reloaded", await(() -> first() != before));
        idle();
    }

    /**
     * Setting refreshing starts the layout's refresh callback, which loads the cart again.
     */
    private void pullToRefresh() {
        ((SwipeToLoadLayout) root.findViewById(R.id.frag_shopping_cart_sll)).setRefreshing(true);
    }

    /**
     * The adapter's first item, or null when the list is empty.
     */
    private Object first() {
        return list.getAdapter().getItemCount() > 0 ? ((com.library.ui.adapter.recyclerview.RecyclerAdapter<?, ?>) list.getAdapter()).getItem(0) : null;
    }

    /**
     * Runs main-looper work due within the next 400 ms of the looper's clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Pumps the main looper, with its clock running, until the condition holds. */
    private static boolean await(BooleanSupplier condition) {
        return TestSupport.pumpUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        }, 10000);
    }

    /** Puts a line into the cart of user test. */
    private State.Line line(String pid, int count) {
        // Appends the line to the account's cart and returns it so the test can change it in
        // place.
        State.Line l = newLine(pid, count);
        server.cartOf(TEST).lines.add(l);
        return l;
    }

    /** A cart line as addProduct makes it (in the product's first promotion). */
    private State.Line newLine(String pid, int count) {
        State.Line l = new State.Line();
        l.pid = pid;
        l.pack = pid.startsWith("c_");
        l.sid = Integer.parseInt(pid.substring(2));
        l.count = count;
        for (State.Promo pm : server.state().promos.values()) {
            // A product line gets a promotion whose skus contain it, taken only while its promo is
            // still "0", so among several matches the first one found wins; packages keep "0".
            if (!l.pack && pm.skus.contains(l.sid) && "0".equals(l.promo)) {
                l.promo = String.valueOf(pm.id);
            }
        }
        return l;
    }

    /**
     * Returns the account's line with that pid, or null when there is none.
     */
    private State.Line line(String pid) {
        for (State.Line l : server.cartOf(TEST).lines) {
            if (l.pid.equals(pid)) {
                return l;
            }
        }
        return null;
    }

    private View row(String text) {
        return row(list, text);
    }

    /** The row of a list that shows the text, or null. */
    private static View row(RecyclerView rv, String text) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Matches on a visible text containing the given text, so a part such as the settle
            // label's opening finds the whole row; the first match wins.
            if (shows(rv.getChildAt(i), text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Looks through the view tree for a visible TextView containing the text, skipping any view
     * that is not VISIBLE along with its children.
     */
    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The title of the shop header row, whose click checks or unchecks the shop's lines.
     */
    private View shopTitle() {
        return row("悦享自营").findViewById(R.id.item_cart_title_tv);
    }

    /**
     * The settle button in the row that shows the settle label.
     */
    private View settle() {
        return row("结算(").findViewById(R.id.item_cart_settle_tv);
    }

    private String settleText() {
        return ((TextView) settle()).getText().toString();
    }

    /**
     * The stepper inside a row, laid out as minus, count, plus.
     */
    private static ViewGroup stepper(View row) {
        return (ViewGroup) row.findViewById(R.id.item_cart_asv);
    }

    /**
     * Reads the count the stepper shows in its middle child.
     */
    private static String count(View row) {
        return ((TextView) stepper(row).getChildAt(1)).getText().toString();
    }

    /** The view of the dialog fragment of that type the cart opened. */
    private View dialog(Class<? extends DialogFragment> type) {
        // Idles first so the dialog fragment's show is committed before the lookup.
        idle();
        // Dialogs are looked up by the class's full name as their tag in the cart fragment's child
        // manager.
        Fragment f = cart.getChildFragmentManager().findFragmentByTag(type.getName());
        assertNotNull(type.getSimpleName(), f);
        return f.getView();
    }

    /** Taps the picture of a row of a gift dialog: the product page of that item opens and shows its title. */
    private void assertOpensProduct(View row, String title) {
        row.findViewById(R.id.item_cart_product_iv).performClick();
        CommodityDetailActivity detail = next(home);
        assertTrue(title, await(() -> detail.findViewById(R.id.detail_product_title) != null
                && ((TextView) detail.findViewById(R.id.detail_product_title)).getText().toString().startsWith(title)));
    }

    private static void confirm() {
        // Clicks the confirm button of the dialog that was shown last.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_ensure).performClick();
    }

    /**
     * True only for VISIBLE, so INVISIBLE and GONE both count as hidden.
     */
    private boolean visible(int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void assertShown(int id) {
        assertShown(root, id);
    }

    /**
     * Looks the view up under the given view rather than the cart root, so it also works on a
     * single row.
     */
    private static void assertShown(View in, int id) {
        assertEquals(View.VISIBLE, in.findViewById(id).getVisibility());
    }
}

/*
 * Robolectric tests that drive the "my" tab of the home screen and the screens reached from it
 * against an in-process server, checking both what the views show and what the server's `State`
 * holds afterwards. Each test may log in through `login`, builds activities with Robolectric,
 * clicks views by id and then pumps the main looper through `await` until the UI or the server
 * state reaches the expected value. Activities started for a result are built by hand from the
 * captured intent, and their result is fed back with `receiveResult` using that same intent. The
 * helpers `find`, `tap`, `type` and `text` accept an activity, a dialog or a view as their root.
 * The camera picture system property set by the coupon-scan test is cleared after every test.
 */
package com.sellalor.KmMall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.stub.CameraStandIn;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.ServerTest;
import com.sellalor.KmMall.TestSupport;
import com.sellalor.KmMall.activity.AboutUsActivity;
import com.sellalor.KmMall.activity.AccountManageActivity;
import com.sellalor.KmMall.activity.AccumulatedPointActivity;
import com.sellalor.KmMall.activity.AddDeliveryAddressActivity;
import com.sellalor.KmMall.activity.BalanceActivity;
import com.sellalor.KmMall.activity.BillDetailActivity;
import com.sellalor.KmMall.activity.CopyrightInfoActivity;
import com.sellalor.KmMall.activity.DeliveryAddressActivity;
import com.sellalor.KmMall.activity.HomeTabActivity;
import com.sellalor.KmMall.activity.LoginRegisterActivity;
import com.sellalor.KmMall.activity.MyCouponActivity;
import com.sellalor.KmMall.activity.MyWalletActivity;
import com.sellalor.KmMall.activity.PersonalInfoActivity;
import com.sellalor.KmMall.activity.SettingActivity;
import com.sellalor.KmMall.activity.SweepCodeActivity;
import com.sellalor.KmMall.fragment.KmVipFragment;
import com.sellalor.KmMall.fragment.ShidaiVipFragment;
import com.sellalor.KmMall.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** H: the "my" centre (Home → tab_my) and the screens reached from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineJobsTest extends ServerTest {

    /**
     * Runs after every test, including those that never set the property; clearing an unset
     * property does nothing, so a later test never scans the picture path a coupon test left
     * behind.
     */
    @After
    public void noPicture() {
        System.clearProperty(CameraStandIn.PICTURE_PROPERTY);
    }

    /**
     * Covers both sessions in one test: first logged out, where `started` consumes one started
     * intent per click so each loop pass sees only its own row's target, then logged in as "test".
     */
    @Test
    public void h1SummaryShowsTheAccountAndRowsLeadToLoginWhenLoggedOut() {
        HomeTabActivity guest = openMyTab();
        assertEquals("0.00", text(guest, R.id.frag_my_balance_tv));
        int[] rows = {R.id.frag_my_not_login_rl, R.id.my_payment_ll, R.id.frag_my_my_wallet_rl, R.id.frag_my_coupon_ll,
                R.id.frag_my_account_manage_rl, R.id.frag_my_about_us_rl};
        for (int row : rows) {
            // Every row except about-us must lead to `LoginRegisterActivity` while logged out; the
            // ternary picks the expected class for each row.
            guest.findViewById(row).performClick();
            assertEquals(row == R.id.frag_my_about_us_rl ? AboutUsActivity.class : LoginRegisterActivity.class,
                    started(guest));
        }

        HomeTabActivity home = openMyTabLoggedIn();
        // The username row shows the nickname followed by the km-vip label in parentheses; the
        // figures below are those the server holds for user "test".
        assertEquals("小康(" + home.getString(R.string.desc_km_vip) + ")", text(home, R.id.frag_my_vip_username_tv));
        assertEquals("500.00", text(home, R.id.frag_my_balance_tv));
        assertEquals("320", text(home, R.id.frag_my_accumulated_point_tv));
        assertEquals("1", text(home, R.id.frag_my_not_pay_account_tv));
        assertEquals("1", text(home, R.id.frag_my_not_receive_account_tv));
    }

    @Test
    public void h1AndH3ShidaiMemberSeesNoPoints() {
        login("shidai", "123456");
        HomeTabActivity home = openMyTab();
        // The points text only turns to "--" after the server reply arrives, so the test waits for
        // it instead of asserting right after opening the tab.
        await(() -> "--".equals(text(home, R.id.frag_my_accumulated_point_tv)));
        assertFalse(home.findViewById(R.id.frag_my_accumulated_point_ll).isEnabled());
        tap(home, R.id.frag_my_my_wallet_rl);
        MyWalletActivity wallet = next(home);
        assertEquals("--", text(wallet, R.id.act_my_wallet_accumulated_point_tv));
        // The wallet repeats the rule from the tab: for this member kind the points figure is "--"
        // and its row is disabled.
        assertFalse(wallet.findViewById(R.id.act_my_wallet_accumulated_point_rl).isEnabled());
    }

    @Test
    public void h1PointsRowLeadsToLoginAfterAShidaiMemberLogsOut() {
        login("shidai", "123456");
        // The controller is kept so that the same `HomeTabActivity` instance can be paused and
        // resumed after logout; a fresh activity would not show whether the tab refreshes itself.
        ActivityController<HomeTabActivity> controller = Robolectric.buildActivity(HomeTabActivity.class).setup();
        HomeTabActivity home = controller.get();
        tap(home, R.id.tab_my);
        await(() -> "--".equals(text(home, R.id.frag_my_accumulated_point_tv)));
        tap(home, R.id.frag_mine_title_setting_iv);
        SettingActivity setting = next(home);
        tap(setting, R.id.act_setting_logout);
        // Logout is treated as done once the setting screen has started its next activity;
        // resuming the home screen earlier could reload the tab with the old session.
        await(() -> shadowOf(setting).peekNextStartedActivity() != null);

        // Pausing and resuming stands in for returning to the home screen; the tab must then
        // reload and show "0" points for the logged-out state instead of "--".
        controller.pause().resume();
        await(() -> "0".equals(text(home, R.id.frag_my_accumulated_point_tv)));
        // performClick reaches a disabled row too, but a finger cannot tap it
        assertTrue(find(home, R.id.frag_my_accumulated_point_ll).isEnabled());
        tap(home, R.id.frag_my_accumulated_point_ll);
        assertEquals(LoginRegisterActivity.class, started(home));
    }

    @Test
    public void h2PersonalInfoEditsSexBirthdayNicknameAndAvatar() {
        // User 1001 is the server record behind the "test" login; every edit below is checked
        // there, not only on screen.
        PersonalInfoActivity info = openPersonalInfo("test");
        State.User user = server.state().users.get(1001);
        tap(vipView(info), R.id.act_personal_info_edit_sex_iv);
        // With a `Dialog` root, `tap` resolves the id through `Dialog.findViewById`, so this
        // clicks inside the sex picker.
        tap(ShadowDialog.getLatestDialog(), R.id.dialog_select_sex_female_tv);
        await(() -> "1".equals(user.sex));
        // Changing the sex must leave the nickname untouched on the server.
        assertEquals("小康", user.nickName);

        tap(vipView(info), R.id.act_personal_info_edit_birthday_iv);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `DatePicker` months are zero-based, so month 4 is May; the server stores the date
        // without zero padding, giving "1991-5-3".
        picker.updateDate(1991, 4, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "1991-5-3".equals(user.birth));

        tap(vipView(info), R.id.act_personal_info_edit_nickname_iv);
        // `idle` lets the nickname editor's fragment transaction commit before its `EditText` is
        // looked up through the activity.
        idle();
        EditText nickname = (EditText) info.findViewById(R.id.frag_modify_nickname_et);
        assertEquals("小康", nickname.getText().toString());
        nickname.setText("康康");
        tap(info, R.id.frag_modify_nickname_ensure_btn);
        // Waits for both the server value and the on-screen label, so the editor has closed and
        // the info view has been refreshed.
        await(() -> "康康".equals(user.nickName) && "康康".equals(text(vipView(info), R.id.act_personal_info_nickname_tv)));

        tap(vipView(info), R.id.act_personal_info_edit_avatar_iv);
        idle();
        tap(ShadowDialog.getLatestDialog(), R.id.dialog_modify_avatar_take_picture_tv);
        // The captured intent is reused in `receiveResult` so that the request code the activity
        // sees matches the one it used.
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The bitmap goes in the "data" extra, where `ACTION_IMAGE_CAPTURE` returns its thumbnail
        // when no output Uri is given.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, photo);
        // `user.img` stays empty until the upload finishes; it then names an entry in
        // `server.state().files`, whose bytes must not be empty.
        await(() -> !user.img.isEmpty());
        assertTrue(server.state().files.get(user.img).length > 0);
    }

    @Test
    public void h2NicknameEditorRefusesEmptyAndLongNamesAndBackKeepsTheName() {
        PersonalInfoActivity info = openPersonalInfo("test");
        tap(vipView(info), R.id.act_personal_info_nickname_tv);
        idle();
        EditText nickname = (EditText) info.findViewById(R.id.frag_modify_nickname_et);
        View ensure = info.findViewById(R.id.frag_modify_nickname_ensure_btn);
        // A whitespace-only name counts as empty and gets the "please enter" toast.
        nickname.setText("  ");
        ensure.performClick();
        assertEquals(info.getString(R.string.please_enter_nickName), ShadowToast.getTextOfLatestToast());
        // Seventeen characters are refused with a different toast, so the limit lies below 17.
        nickname.setText("12345678901234567");
        ensure.performClick();
        assertEquals(info.getString(R.string.please_enter_nickName_again), ShadowToast.getTextOfLatestToast());

        ((View) nickname.getParent()).findViewById(R.id.title_bar_left_iv).performClick();
        // The editor's back arrow is found through the `EditText`'s parent; pressing it must close
        // only the editor, keep the old name on screen and on the server, and leave the activity
        // open.
        idle();
        assertEquals("小康", text(vipView(info), R.id.act_personal_info_nickname_tv));
        assertEquals("小康", server.state().users.get(1001).nickName);
        assertFalse(info.isFinishing());
    }

    @Test
    public void h2ShidaiMemberSeesTheEraInfoAndUploadsAnAvatarFromTheGallery() throws Exception {
        PersonalInfoActivity info = openPersonalInfo("shidai");
        // For this member kind the info screen hosts a `ShidaiVipFragment` under its own id, so
        // `vipView` would return null here and the fragment's view is used directly.
        Fragment shidai = info.getSupportFragmentManager().findFragmentById(R.id.fragment_shidai_vip_id);
        assertTrue(shidai instanceof ShidaiVipFragment);
        assertEquals("ERA1002", text(shidai.getView(), R.id.act_personal_info_shidai_no_tv));
        assertEquals("1985-06-15", text(shidai.getView(), R.id.act_personal_info_birthday_tv));

        tap(shidai.getView(), R.id.act_personal_info_edit_avatar_iv);
        idle();
        tap(ShadowDialog.getLatestDialog(), R.id.dialog_modify_avatar_select_picture_tv);
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery result carries a file Uri to a real PNG; a QR picture is reused simply
        // because it is a valid image file.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrPicture("me"))));
        State.User user = server.state().users.get(1002);
        await(() -> !user.img.isEmpty());
        assertTrue(server.state().files.get(user.img).length > 0);
    }

    @Test
    public void h3WalletShowsTheFiguresAndLeadsToEachDetail() {
        HomeTabActivity home = openMyTabLoggedIn();
        tap(home, R.id.frag_my_my_wallet_rl);
        MyWalletActivity wallet = next(home);
        assertEquals("¥ 500.00", text(wallet, R.id.act_my_wallet_balance_tv));
        assertEquals("320", text(wallet, R.id.act_my_wallet_accumulated_point_tv));
        // The wallet's coupon row combines the usable count with a label in parentheses.
        assertEquals("2(可用)", text(wallet, R.id.act_my_wallet_coupon_tv));
        int[] rows = {R.id.act_my_wallet_balance_rl, R.id.act_my_wallet_accumulated_point_rl,
                R.id.act_my_wallet_coupon_rl, R.id.act_my_wallet_bill_detail_rl};
        Class<?>[] screens = {BalanceActivity.class, AccumulatedPointActivity.class, MyCouponActivity.class,
                BillDetailActivity.class};
        // `rows` and `screens` are parallel arrays; each click is matched against the next started
        // intent, so the arrays must stay the same length and order.
        for (int i = 0; i < rows.length; i++) {
            wallet.findViewById(rows[i]).performClick();
            assertEquals(screens[i], started(wallet));
        }
    }

    @Test
    public void h4BalanceAndBillDetailsByPeriod() {
        HomeTabActivity home = openMyTabLoggedIn();
        tap(home, R.id.frag_my_balance_ll);
        BalanceActivity balance = next(home);
        assertEquals("500.00", text(balance, R.id.frag_balance_balance_tv));
        tap(balance, R.id.frag_balance_watch_balance_detail);
        // `next(balance)` is the bill-detail screen, whose pager holds three pages over the same
        // bills.
        ViewPager pager = (ViewPager) next(balance).findViewById(R.id.act_bill_detail_vp);
        // The first page lists both bills; the top row is the online top-up of 500.00.
        RecyclerView all = list(page(pager, 0));
        await(() -> count(all) == 2);
        assertEquals("在线充值", text(row(all, 0), R.id.item_bill_detail_type_tv));
        assertEquals("¥500.00", text(row(all, 0), R.id.item_bill_detail_money_tv));
        pager.setCurrentItem(1);
        View week = page(pager, 1);
        // The second page has no bills and must show its no-record view instead of a list.
        await(() -> week.findViewById(R.id.frag_bill_detail_no_record_rl).getVisibility() == View.VISIBLE);
        pager.setCurrentItem(2);
        RecyclerView month = list(page(pager, 2));
        // The third page holds one of the two bills.
        await(() -> count(month) == 1);
    }

    @Test
    public void h5PointsHistory() {
        HomeTabActivity home = openMyTabLoggedIn();
        tap(home, R.id.frag_my_accumulated_point_ll);
        AccumulatedPointActivity points = next(home);
        assertEquals("320", text(points, R.id.act_accumulated_point_tv));
        RecyclerView log = (RecyclerView) points.findViewById(R.id.swipe_target);
        // The server holds three point records for this user; the first is a deduction shown with
        // a "-" sign.
        await(() -> count(log) == 3);
        assertEquals("积分抵扣", text(row(log, 0), R.id.item_accumulated_point_desc_tv));
        assertEquals("-", text(row(log, 0), R.id.item_accumulated_point_type_tv));
        assertEquals("150", text(row(log, 1), R.id.item_accumulated_point_number_tv));
    }

    @Test
    public void h5RefreshAfterALoadMoreShowsTheFirstPageAgain() {
        State.User user = server.state().userByName("test");
        // Adds 22 records (ids 900 to 921) to the three already there, each one minute older than
        // the last, so the log spans three pages of ten.
        for (int i = 0; i < 22; i++) {
            State.Point pt = new State.Point();
            pt.id = 900 + i;
            pt.number = i + 1;
            pt.desc = "签到赠送";
            pt.date = System.currentTimeMillis() - (i + 1) * 60000L;
            user.pointLog.add(pt);
        }
        HomeTabActivity home = openMyTabLoggedIn();
        tap(home, R.id.frag_my_accumulated_point_ll);
        AccumulatedPointActivity points = next(home);
        RecyclerView log = (RecyclerView) points.findViewById(R.id.swipe_target);
        // The first load shows one page of ten; loading more appends the next ten.
        await(() -> count(log) == 10);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) points.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        // `idleFor` advances the paused main looper's clock and runs the work that falls due in
        // those two seconds, so delayed load-more steps are carried out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> count(log) == 20);

        swipe.setRefreshing(true);
        // A refresh that ends after a load-more must drop the appended rows and show the first
        // page of ten again.
        await(() -> !swipe.isRefreshing());
        assertEquals(10, count(log));
    }

    @Test
    public void h6CouponsByStateAndActivationByCodeAndScan() throws Exception {
        MyCouponActivity coupons = openCoupons();
        TabLayout tabs = (TabLayout) coupons.findViewById(R.id.act_my_coupon_tl);
        ViewPager pager = (ViewPager) coupons.findViewById(R.id.act_my_coupon_vp);
        View usable = page(pager, 0);
        // The usable tab's title carries the count in parentheses; after a code is activated it
        // must rise from 2 to 3 together with the list.
        assertEquals(coupons.getString(R.string.not_used_coupon) + "(2)", tabs.getTabAt(0).getText().toString());
        type(usable, R.id.view_use_coupon_input_number_et, "KMVIP2017");
        tap(usable, R.id.view_use_coupon_input_number_ensure_btn);
        await(() -> count(list(usable)) == 3);
        assertEquals(coupons.getString(R.string.not_used_coupon) + "(3)", tabs.getTabAt(0).getText().toString());
        assertEquals(coupons.getString(R.string.active_coupon_success), ShadowToast.getTextOfLatestToast());

        System.setProperty(CameraStandIn.PICTURE_PROPERTY, qrPicture("KMNEW20").getPath());
        tap(usable, R.id.view_use_coupon_scan_coupon_rl);
        Intent scan = shadowOf(coupons).getNextStartedActivityForResult().intent;
        // The scan screen is built from the captured intent; the calling activity is set before
        // `setup` so that its result is addressed back to the coupon screen.
        ActivityController<SweepCodeActivity> scanner = Robolectric.buildActivity(SweepCodeActivity.class, scan);
        shadowOf(scanner.get()).setCallingActivity(coupons.getComponentName());
        scanner.setup();
        await(scanner.get()::isFinishing);
        Intent result = shadowOf(scanner.get()).getResultIntent();
        assertEquals("KMNEW20", result.getStringExtra("couponCode"));
        // Forwards the scanner's result code and intent to the coupon screen as if the scanner had
        // returned, which triggers the second activation.
        shadowOf(coupons).receiveResult(scan, shadowOf(scanner.get()).getResultCode(), result);
        await(() -> count(list(usable)) == 4);
        // The server holds six coupons after two activations, while the usable list shows four, so
        // the server's count includes coupons the usable list leaves out.
        assertEquals(6, server.state().users.get(1001).coupons.size());

        pager.setCurrentItem(1);
        RecyclerView used = list(page(pager, 1));
        // The second page lists one coupon.
        await(() -> count(used) == 1);
    }

    @Test
    public void h6ActivationRefusesAnEmptyCodeAndShowsTheServersRefusal() {
        MyCouponActivity coupons = openCoupons();
        View usable = page((ViewPager) coupons.findViewById(R.id.act_my_coupon_vp), 0);
        tap(usable, R.id.view_use_coupon_input_number_ensure_btn);
        // An empty code is refused with a toast asking for the code.
        assertEquals(coupons.getString(R.string.input_coupon_activate_code), ShadowToast.getTextOfLatestToast());
        type(usable, R.id.view_use_coupon_input_number_et, "NOSUCHCODE");
        tap(usable, R.id.view_use_coupon_input_number_ensure_btn);
        // An unknown code gets the server's refusal message shown verbatim as a toast.
        await(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the user still has four coupons on the server.
        assertEquals(4, server.state().users.get(1001).coupons.size());
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the list reloads
    }

    @Test
    public void h7AccountManageShowsTheMaskedPhoneAndThePayPasswordState() {
        HomeTabActivity home = openMyTabLoggedIn();
        tap(home, R.id.frag_my_account_manage_rl);
        AccountManageActivity manage = next(home);
        // The phone number is shown with its middle four digits masked; the test waits because the
        // figure comes from the server.
        await(() -> "138****8000".equals(text(manage, R.id.act_account_manage_phone_arrow_iv)));
        assertEquals(manage.getString(R.string.desc_change), text(manage, R.id.act_account_manage_pay_pwd_change_tv));
        tap(manage, R.id.act_account_manage_address_rl);
        assertEquals(DeliveryAddressActivity.class, started(manage));
    }

    @Test
    public void h11AddressesListAddWithTheRegionPickerEditToDefaultAndDelete() {
        DeliveryAddressActivity list = openAddresses();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.frag_address_manager_rv);
        assertEquals("张三", text(row(rv, 0), R.id.item_address_name_tv));

        tap(list, R.id.frag_address_manager_add_fl);
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        AddDeliveryAddressActivity add = Robolectric.buildActivity(AddDeliveryAddressActivity.class, addIntent).setup().get();
        type(add, R.id.frag_address_manager_person_name_et, "李四");
        type(add, R.id.frag_address_manager_mobile_et, "13912345678");
        // Picks the entries at positions 2, 1 and 2 at the province, city and area levels; the
        // area field then shows the three names joined.
        pickRegion(add, 2, 1, 2);
        assertEquals("广东省深圳市南山区", text(add, R.id.frag_address_manager_area_et));
        type(add, R.id.frag_address_manager_detail_et, "科技园1号");
        tap(add, R.id.frag_address_manager_confirm_btn);
        await(add::isFinishing);
        List<State.Address> saved = server.state().users.get(1001).addresses;
        State.Address added = saved.get(1);
        // The new address is stored second, and the fields are joined so one assert checks the
        // region, detail and status 1 together.
        assertEquals("广东省深圳市南山区科技园1号:1", added.province + added.city + added.area + added.detail + ":" + added.status);
        // The list reloads when the add screen's result comes back, even with null data, and then
        // shows two rows.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        await(() -> count(rv) == 2);

        row(rv, 1).findViewById(R.id.item_address_modify_tv).performClick();
        Intent editIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        AddDeliveryAddressActivity edit = Robolectric.buildActivity(AddDeliveryAddressActivity.class, editIntent).setup().get();
        assertEquals("李四", text(edit, R.id.frag_address_manager_person_name_et));
        ((CheckBox) edit.findViewById(R.id.frag_address_manager_default_cb)).setChecked(true);
        tap(edit, R.id.frag_address_manager_confirm_btn);
        await(edit::isFinishing);
        // Saving with the default box checked swaps the statuses: the edited address becomes 0 and
        // the first one 1, so status 0 marks the default address here.
        assertEquals("0 1", added.status + " " + saved.get(0).status);
        shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        // The default label follows the change onto the second row.
        await(() -> row(rv, 1).findViewById(R.id.item_address_default_label_tv).getVisibility() == View.VISIBLE);

        row(rv, 0).findViewById(R.id.item_address_delete_tv).performClick();
        // Deleting asks for confirmation; only the ensure button removes the address.
        tap(ShadowDialog.getLatestDialog(), R.id.dialog_common_ensure);
        await(() -> saved.size() == 1 && count(rv) == 1);
        // Deleting the first row leaves only the address added above.
        assertEquals("李四", saved.get(0).name);
    }

    @Test
    public void h11AddressFormRefusesEmptyFieldsAndTheListAnEleventhAddress() {
        DeliveryAddressActivity list = openAddresses();
        tap(list, R.id.frag_address_manager_add_fl);
        AddDeliveryAddressActivity add = Robolectric.buildActivity(AddDeliveryAddressActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        int[] fields = {R.id.frag_address_manager_person_name_et, R.id.frag_address_manager_mobile_et,
                R.id.frag_address_manager_area_et, R.id.frag_address_manager_detail_et};
        int[] errors = {R.string.please_enter_name, R.string.please_enter_mobile, R.string.please_select_area,
                R.string.please_enter_detail_address};
        // `values` runs parallel to `fields`; null marks the area field, which is filled through
        // the region picker because it is not typed in.
        String[] values = {"王五", "13700000000", null, "x"};
        for (int i = 0; i < fields.length; i++) {
            // Each press of confirm must flag the first field that is still empty, in the order
            // name, mobile, area, detail, and then that field is filled.
            tap(add, R.id.frag_address_manager_confirm_btn);
            EditText field = (EditText) add.findViewById(fields[i]);
            assertEquals(add.getString(errors[i]), String.valueOf(field.getError()));
            if (values[i] != null) {
                field.setText(values[i]);
            } else {
                pickRegion(add, 0, 0, 0);
            }
        }
        List<State.Address> saved = server.state().users.get(1001).addresses;
        // The refused presses stored nothing; the final detail value is typed but never confirmed,
        // so only the existing address remains.
        assertEquals(1, saved.size());

        // Pads the server list to ten addresses with ids 100 to 108, leaving their other fields at
        // their defaults.
        for (int i = 0; i < 9; i++) {
            saved.add(new State.Address());
            saved.get(i + 1).id = 100 + i;
        }
        DeliveryAddressActivity full = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
        await(() -> count((RecyclerView) full.findViewById(R.id.frag_address_manager_rv)) == 10);
        while (shadowOf(full).getNextStartedActivity() != null) {
            // the started activities are kept for the whole application: drop the earlier ones
        }
        tap(full, R.id.frag_address_manager_add_fl);
        // At ten addresses the add button shows the limit toast and starts no activity.
        assertEquals(full.getString(R.string.can_add_ten_address_at_most), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(full).getNextStartedActivity());
    }

    @Test
    public void h12AboutUsChecksForUpdatesByHand() {
        HomeTabActivity home = openMyTab();
        tap(home, R.id.frag_my_about_us_rl);
        AboutUsActivity about = next(home);
        View check = about.findViewById(R.id.frag_about_us_check_update_rl);
        // Two quick clicks must still produce only one dialog.
        check.performClick();
        check.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        // The condition is never true, so `pumpUntil` pumps for the whole 300 before the dialog
        // count is checked.
        TestSupport.pumpUntil(() -> false, 300);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog noUpdate = ShadowDialog.getLatestDialog();
        tap(noUpdate, R.id.dialog_update_ensure);
        assertFalse(noUpdate.isShowing());

        // Raises the server's version name so that the next check finds an update; the pump waits
        // 1100 before clicking again.
        server.state().version.name = "1.1.0";
        TestSupport.pumpUntil(() -> false, 1100);
        check.performClick();
        await(() -> ShadowDialog.getLatestDialog() != noUpdate);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.view_hud_update_title, "1.1.0"), text(update, R.id.view_hud_title));
        // Confirming the update starts a download that fails in the test environment; the failure
        // toast appears and no apk is left at the download path.
        tap(update, R.id.dialog_common_ensure);
        String failed = about.getString(R.string.download_apk_fail);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(FileUtil.getSdcardPath() + "/Download/" + about.getString(R.string.app_name) + ".apk").exists());
    }

    @Test
    public void h12AFailedCheckClosesThePage() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // With the server stopped, the update check fails; the page must finish within the 20000
        // bound and show the failure toast.
        server.stop();
        tap(about, R.id.frag_about_us_check_update_rl);
        assertTrue(TestSupport.pumpUntil(about::isFinishing, 20000));
        assertEquals(about.getString(R.string.fail_update_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void h13ServiceHotlineDialsOnlyWhenADialerIsThere() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        View hotline = withText(about.getWindow().getDecorView(), about.getString(R.string.about_touch_service));
        // With no activity that resolves a dial intent, the hotline click starts nothing.
        hotline.performClick();
        assertNull(shadowOf(about).getNextStartedActivity());

        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        // Registers a dialer for exactly this intent, so resolution succeeds only if the activity
        // builds the same action and tel: Uri.
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")), dialer);
        hotline.performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void h14CopyrightInfoShowsTheDownloadCodeAndSharesTheApp() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        withText(about.getWindow().getDecorView(), about.getString(R.string.about_us_copyright_info)).performClick();
        CopyrightInfoActivity copyright = next(about);
        assertEquals("For Android 1.0.0", text(copyright, R.id.act_copyright_info_current_version_name_tv));
        // Reads back the QR bitmap the screen shows and decodes it with ZXing to check that it
        // encodes the download address.
        Bitmap code = ((BitmapDrawable) ((ImageView) copyright.findViewById(R.id.act_copyright_info_qr_code_iv))
                .getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals("http://www.shop.example/interface/downLoadApp.action", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        tap(copyright, R.id.title_bar_right_tv);
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheet && sheet.isShowing());
        AbsListView targets = (AbsListView) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        // Share targets are clicked by position; target 0 shows its not-installed toast and leaves
        // the sheet open, while target 4 shows another such toast and closes it.
        targets.performItemClick(null, 0, 0);
        assertEquals("微信未安装！", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
        targets.performItemClick(null, 4, 0);
        assertEquals("微博未安装！", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }

    /**
     * Builds the home screen through its whole lifecycle, switches to the "my" tab and idles so
     * that the tab's fragment is attached before any lookups.
     */
    private HomeTabActivity openMyTab() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        tap(home, R.id.tab_my);
        idle();
        return home;
    }

    /**
     * Logs in as "test" and waits until the coupon count reads "2", which the tests treat as the
     * sign that the summary has loaded.
     */
    private HomeTabActivity openMyTabLoggedIn() {
        login("test", "123456");
        HomeTabActivity home = openMyTab();
        await(() -> text(home, R.id.frag_my_coupon_tv).equals("2"));
        return home;
    }

    /**
     * Waits until the username text is longer than four characters, which it becomes once the
     * member label is appended, then opens personal info and waits for the km-vip layout to be
     * hidden.
     */
    private PersonalInfoActivity openPersonalInfo(String name) {
        login(name, "123456");
        HomeTabActivity home = openMyTab();
        await(() -> text(home, R.id.frag_my_vip_username_tv).length() > 4);
        tap(home, R.id.frag_my_has_login_rl);
        PersonalInfoActivity info = next(home);
        await(() -> info.findViewById(R.id.fragment_km_vip_ll).getVisibility() == View.GONE);
        return info;
    }

    /**
     * Returns null when the fragment under that id is not a `KmVipFragment`; `find` on a null root
     * then throws a `NullPointerException`, so the tap fails loudly.
     */
    private static View vipView(PersonalInfoActivity info) {
        Fragment f = info.getSupportFragmentManager().findFragmentById(R.id.fragment_km_vip_id);
        return f instanceof KmVipFragment ? f.getView() : null;
    }

    /**
     * Opens the coupon screen from the logged-in tab and waits until the usable page lists the
     * user's two coupons.
     */
    private MyCouponActivity openCoupons() {
        HomeTabActivity home = openMyTabLoggedIn();
        tap(home, R.id.frag_my_coupon_ll);
        MyCouponActivity coupons = next(home);
        View usable = page((ViewPager) coupons.findViewById(R.id.act_my_coupon_vp), 0);
        await(() -> count(list(usable)) == 2);
        return coupons;
    }

    /**
     * Reaches the address list through account management and waits for the user's one stored
     * address.
     */
    private DeliveryAddressActivity openAddresses() {
        HomeTabActivity home = openMyTabLoggedIn();
        tap(home, R.id.frag_my_account_manage_rl);
        AccountManageActivity manage = next(home);
        tap(manage, R.id.act_account_manage_address_rl);
        DeliveryAddressActivity list = next(manage);
        await(() -> count((RecyclerView) list.findViewById(R.id.frag_address_manager_rv)) == 1);
        return list;
    }

    /** Taps the area field, then the province, city and area at these positions of the picker. */
    private static void pickRegion(AddDeliveryAddressActivity add, int... positions) {
        // The area field opens the picker; each click moves down one level, and the idle after it
        // lets the next level's rows bind before the next position is clicked.
        tap(add, R.id.frag_address_manager_area_et);
        idle();
        RecyclerView regions = (RecyclerView) add.findViewById(R.id.frag_select_delivery_address_rv);
        await(() -> count(regions) > 0);
        for (int position : positions) {
            row(regions, position).performClick();
            idle();
        }
    }

    /** A PNG of a QR code holding the text, as the camera would see it. */
    private static File qrPicture(String text) throws Exception {
        // The matrix is already 240 by 240, so each pixel maps one-to-one to a matrix cell,
        // including the quiet zone ZXing adds.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The temp file is deleted when the JVM exits; the quality value is ignored for PNG, which
        // is lossless.
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Fails the test if the condition is still false when `pumpUntil` gives up at its 10000 bound.
     */
    private static void await(BooleanSupplier condition) {
        assertTrue(TestSupport.pumpUntil(condition, 10000));
    }

    /** The view with this id in an activity, a dialog or a view. */
    private static View find(Object root, int id) {
        // Checks for an activity first, then a dialog, and otherwise casts to `View`; any other
        // type throws `ClassCastException`, and a null root throws `NullPointerException`.
        return root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
    }

    private static void tap(Object root, int id) {
        // `performClick` runs the listener without checking whether the view is shown.
        find(root, id).performClick();
    }

    private static void type(Object root, int id, String text) {
        ((EditText) find(root, id)).setText(text);
    }

    /**
     * Works for `EditText` too, since it is a `TextView`; any other view throws
     * `ClassCastException`.
     */
    private static String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private static void idle() {
        // Runs every task currently due on the main looper without moving its clock forward,
        // unlike `idleFor`.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Class<?> started(Activity from) {
        try {
            // Pops the next started intent, so each call consumes one; if nothing was started the
            // call throws `NullPointerException`.
            return Class.forName(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static View page(ViewPager pager, int index) {
        // Idles first so the pager has created the fragment before its view is read; the view is
        // null until then.
        idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static RecyclerView list(View page) {
        // Every list page keeps its `RecyclerView` under the swipe target id.
        return (RecyclerView) page.findViewById(R.id.swipe_target);
    }

    private static int count(RecyclerView rv) {
        // Returns -1 while there is no adapter, so a wait for a count of 0 cannot pass before the
        // list is set up.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static View row(RecyclerView rv, int index) {
        // Robolectric does not lay out detached-size views by itself; an exact 480 by 4000 pass
        // creates the child rows that fit.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        // The child index matches the adapter position only while the list is scrolled to its top,
        // and the result is null past the rows that fit.
        return rv.getChildAt(index);
    }

    /** The first view under root showing exactly this text. */
    private static View withText(View root, String text) {
        // Searches depth-first, checking a view before its children, and returns null when no
        // `TextView` has exactly this text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}

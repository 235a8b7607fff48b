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
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.ServerTest;
import com.sellalor.KmMall.TestSupport;
import com.sellalor.KmMall.activity.AboutUsActivity;
import com.sellalor.KmMall.activity.AccountManageActivity;
import com.sellalor.KmMall.activity.AddDeliveryAddressActivity;
import com.sellalor.KmMall.activity.AccumulatedPointActivity;
import com.sellalor.KmMall.activity.BalanceActivity;
import com.sellalor.KmMall.activity.BillDetailActivity;
import com.sellalor.KmMall.activity.CopyrightInfoActivity;
import com.sellalor.KmMall.activity.DeliveryAddressActivity;
import com.sellalor.KmMall.activity.HomeTabActivity;
import com.sellalor.KmMall.activity.MyCouponActivity;
import com.sellalor.KmMall.activity.MyWalletActivity;
import com.sellalor.KmMall.activity.SweepCodeActivity;
import com.sellalor.KmMall.activity.LoginRegisterActivity;
import com.sellalor.KmMall.activity.PersonalInfoActivity;
import com.sellalor.KmMall.fragment.KmVipFragment;
import com.sellalor.KmMall.util.FileUtil;

import com.camera.stub.CameraStandIn;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** H: the "my" centre and the account screens reached from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineJobsTest extends ServerTest {

    @Test
    public void h1SummaryShowsTheAccountAndRowsLeadToLoginWhenLoggedOut() {
        HomeTabActivity guest = openMyTab();
        assertEquals("0.00", text(guest, R.id.frag_my_balance_tv));
        guest.findViewById(R.id.frag_my_coupon_ll).performClick();
        assertEquals(LoginRegisterActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        login("test", "123456");
        HomeTabActivity home = openMyTab();
        assertTrue(TestSupport.pumpUntil(() -> text(home, R.id.frag_my_vip_username_tv).startsWith("小康"), 10000));
        assertEquals("500.00", text(home, R.id.frag_my_balance_tv));
        assertEquals("2", text(home, R.id.frag_my_coupon_tv));
        assertEquals("320", text(home, R.id.frag_my_accumulated_point_tv));
        assertEquals("1", text(home, R.id.frag_my_not_pay_account_tv));
        assertEquals("1", text(home, R.id.frag_my_not_receive_account_tv));
    }

    @Test
    public void h2PersonalInfoEditsNicknameSexBirthdayAndAvatar() throws Exception {
        PersonalInfoActivity info = openPersonalInfo();
        View vip = vipView(info);
        State.User user = server.state().users.get(1001);

        vip.findViewById(R.id.act_personal_info_edit_sex_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_sex_female_tv).performClick();
        assertTrue(TestSupport.pumpUntil(() -> "1".equals(user.sex), 10000));
        assertEquals("小康", user.nickName);

        vip.findViewById(R.id.act_personal_info_edit_birthday_iv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1991, 4, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.pumpUntil(() -> "1991-5-3".equals(user.birth), 10000));

        vip.findViewById(R.id.act_personal_info_edit_nickname_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText nickname = (EditText) info.findViewById(R.id.frag_modify_nickname_et);
        assertEquals("小康", nickname.getText().toString());
        nickname.setText("康康");
        info.findViewById(R.id.frag_modify_nickname_ensure_btn).performClick();
        assertTrue(TestSupport.pumpUntil(() -> "康康".equals(user.nickName)
                && "康康".equals(text(vipView(info), R.id.act_personal_info_nickname_tv)), 10000));

        vipView(info).findViewById(R.id.act_personal_info_edit_avatar_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_modify_avatar_take_picture_tv).performClick();
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, photo);
        assertTrue(TestSupport.pumpUntil(() -> !user.img.isEmpty(), 10000));
        assertTrue(server.state().files.get(user.img).length > 0);
    }

    @Test
    public void h2NicknameEditorRefusesEmptyAndLongNamesAndBackKeepsTheName() {
        PersonalInfoActivity info = openPersonalInfo();
        vipView(info).findViewById(R.id.act_personal_info_nickname_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText nickname = (EditText) info.findViewById(R.id.frag_modify_nickname_et);
        View ensure = info.findViewById(R.id.frag_modify_nickname_ensure_btn);
        nickname.setText("  ");
        ensure.performClick();
        assertEquals(info.getString(R.string.please_enter_nickName), ShadowToast.getTextOfLatestToast());
        nickname.setText("12345678901234567");
        ensure.performClick();
        assertEquals(info.getString(R.string.please_enter_nickName_again), ShadowToast.getTextOfLatestToast());
        assertEquals("小康", server.state().users.get(1001).nickName);

        info.getSupportFragmentManager().findFragmentById(R.id.fragment_km_vip_id).getView()
                .findViewById(R.id.title_bar_left_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小康", text(vipView(info), R.id.act_personal_info_nickname_tv));
        assertFalse(info.isFinishing());
    }

    @Test
    public void h3WalletShowsTheFiguresAndLeadsToEachDetail() {
        HomeTabActivity home = openMyTabLoggedIn();
        home.findViewById(R.id.frag_my_my_wallet_rl).performClick();
        MyWalletActivity wallet = next(home);
        assertEquals("¥ 500.00", text(wallet, R.id.act_my_wallet_balance_tv));
        assertEquals("320", text(wallet, R.id.act_my_wallet_accumulated_point_tv));
        assertEquals("2(可用)", text(wallet, R.id.act_my_wallet_coupon_tv));
        int[] rows = {R.id.act_my_wallet_balance_rl, R.id.act_my_wallet_accumulated_point_rl,
                R.id.act_my_wallet_coupon_rl, R.id.act_my_wallet_bill_detail_rl};
        Class<?>[] screens = {BalanceActivity.class, AccumulatedPointActivity.class, MyCouponActivity.class,
                BillDetailActivity.class};
        for (int i = 0; i < rows.length; i++) {
            wallet.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void h4BalanceAndBillDetailsByPeriod() {
        HomeTabActivity home = openMyTabLoggedIn();
        home.findViewById(R.id.frag_my_balance_ll).performClick();
        BalanceActivity balance = next(home);
        assertEquals("500.00", text(balance, R.id.frag_balance_balance_tv));
        balance.findViewById(R.id.frag_balance_watch_balance_detail).performClick();
        BillDetailActivity bills = next(balance);
        ViewPager pager = (ViewPager) bills.findViewById(R.id.act_bill_detail_vp);
        View all = page(pager, 0);
        assertTrue(TestSupport.pumpUntil(() -> items(all) == 2, 10000));
        assertEquals("在线充值", text(row(all, 0), R.id.item_bill_detail_type_tv));
        assertEquals("¥500.00", text(row(all, 0), R.id.item_bill_detail_money_tv));
        pager.setCurrentItem(1);
        View week = page(pager, 1);
        assertTrue(TestSupport.pumpUntil(() -> week.findViewById(R.id.frag_bill_detail_no_record_rl)
                .getVisibility() == View.VISIBLE, 10000));
        pager.setCurrentItem(2);
        View month = page(pager, 2);
        assertTrue(TestSupport.pumpUntil(() -> items(month) == 1, 10000));
    }

    @Test
    public void h5PointsHistory() {
        HomeTabActivity home = openMyTabLoggedIn();
        home.findViewById(R.id.frag_my_accumulated_point_ll).performClick();
        AccumulatedPointActivity points = next(home);
        assertEquals("320", text(points, R.id.act_accumulated_point_tv));
        View list = points.findViewById(R.id.swipe_target);
        assertTrue(TestSupport.pumpUntil(() -> items(list) == 3, 10000));
        assertEquals("积分抵扣", text(row(list, 0), R.id.item_accumulated_point_desc_tv));
        assertEquals("-", text(row(list, 0), R.id.item_accumulated_point_type_tv));
        assertEquals("150", text(row(list, 1), R.id.item_accumulated_point_number_tv));
    }

    @Test
    public void h7AccountManageShowsTheMaskedPhoneAndThePayPasswordState() {
        HomeTabActivity home = openMyTabLoggedIn();
        home.findViewById(R.id.frag_my_account_manage_rl).performClick();
        AccountManageActivity manage = next(home);
        assertTrue(TestSupport.pumpUntil(() -> "138****8000".equals(text(manage, R.id.act_account_manage_phone_arrow_iv)), 10000));
        assertEquals(manage.getString(R.string.desc_change), text(manage, R.id.act_account_manage_pay_pwd_change_tv));
        manage.findViewById(R.id.act_account_manage_address_rl).performClick();
        assertEquals(DeliveryAddressActivity.class.getName(),
                shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void h6CouponsByStateAndActivationByCodeAndScan() throws Exception {
        HomeTabActivity home = openMyTabLoggedIn();
        home.findViewById(R.id.frag_my_coupon_ll).performClick();
        MyCouponActivity coupons = next(home);
        TabLayout tabs = (TabLayout) coupons.findViewById(R.id.act_my_coupon_tl);
        ViewPager pager = (ViewPager) coupons.findViewById(R.id.act_my_coupon_vp);
        View usable = page(pager, 0);
        assertTrue(TestSupport.pumpUntil(() -> items(usable) == 2, 10000));
        assertEquals(coupons.getString(R.string.not_used_coupon) + "(2)", tabs.getTabAt(0).getText().toString());

        EditText code = (EditText) usable.findViewById(R.id.view_use_coupon_input_number_et);
        code.setText("KMVIP2017");
        usable.findViewById(R.id.view_use_coupon_input_number_ensure_btn).performClick();
        assertTrue(TestSupport.pumpUntil(() -> items(usable) == 3, 10000));
        assertEquals(coupons.getString(R.string.not_used_coupon) + "(3)", tabs.getTabAt(0).getText().toString());
        assertEquals(coupons.getString(R.string.active_coupon_success), ShadowToast.getTextOfLatestToast());

        System.setProperty(CameraStandIn.PICTURE_PROPERTY, qrPicture("KMNEW20").getPath());
        usable.findViewById(R.id.view_use_coupon_scan_coupon_rl).performClick();
        Intent scan = shadowOf(coupons).getNextStartedActivityForResult().intent;
        ActivityController<SweepCodeActivity> scanner = Robolectric.buildActivity(SweepCodeActivity.class, scan);
        shadowOf(scanner.get()).setCallingActivity(coupons.getComponentName());
        scanner.setup();
        assertTrue(TestSupport.pumpUntil(() -> scanner.get().isFinishing(), 10000));
        assertEquals("KMNEW20", shadowOf(scanner.get()).getResultIntent().getStringExtra("couponCode"));
        shadowOf(coupons).receiveResult(scan, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        assertTrue(TestSupport.pumpUntil(() -> items(usable) == 4, 10000));
        assertEquals(6, server.state().users.get(1001).coupons.size());

        pager.setCurrentItem(1);
        View used = page(pager, 1);
        assertTrue(TestSupport.pumpUntil(() -> items(used) == 1, 10000));
    }

    @Test
    public void h6ActivationRefusesAnEmptyCodeAndShowsTheServersRefusal() {
        HomeTabActivity home = openMyTabLoggedIn();
        home.findViewById(R.id.frag_my_coupon_ll).performClick();
        MyCouponActivity coupons = next(home);
        View usable = page((ViewPager) coupons.findViewById(R.id.act_my_coupon_vp), 0);
        assertTrue(TestSupport.pumpUntil(() -> items(usable) == 2, 10000));
        usable.findViewById(R.id.view_use_coupon_input_number_ensure_btn).performClick();
        assertEquals(coupons.getString(R.string.input_coupon_activate_code), ShadowToast.getTextOfLatestToast());
        ((EditText) usable.findViewById(R.id.view_use_coupon_input_number_et)).setText("NOSUCHCODE");
        usable.findViewById(R.id.view_use_coupon_input_number_ensure_btn).performClick();
        assertTrue(TestSupport.pumpUntil(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(4, server.state().users.get(1001).coupons.size());
    }

    @Test
    public void h11AddressesListAddWithTheRegionPickerEditToDefaultAndDelete() {
        DeliveryAddressActivity list = openAddresses();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.frag_address_manager_rv);
        assertTrue(TestSupport.pumpUntil(() -> count(rv) == 1, 10000));
        assertEquals("张三", text(row(rv, 0), R.id.item_address_name_tv));

        list.findViewById(R.id.frag_address_manager_add_fl).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        AddDeliveryAddressActivity add = Robolectric.buildActivity(AddDeliveryAddressActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.frag_address_manager_person_name_et)).setText("李四");
        ((EditText) add.findViewById(R.id.frag_address_manager_mobile_et)).setText("13912345678");
        pickRegion(add, 2, 1, 2);
        assertEquals("广东省深圳市南山区", text(add, R.id.frag_address_manager_area_et));
        ((EditText) add.findViewById(R.id.frag_address_manager_detail_et)).setText("科技园1号");
        add.findViewById(R.id.frag_address_manager_confirm_btn).performClick();
        assertTrue(TestSupport.pumpUntil(add::isFinishing, 10000));
        List<State.Address> saved = server.state().users.get(1001).addresses;
        assertEquals(2, saved.size());
        State.Address added = saved.get(1);
        assertEquals("广东省/深圳市/南山区/科技园1号/1",
                added.province + "/" + added.city + "/" + added.area + "/" + added.detail + "/" + added.status);
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        assertTrue(TestSupport.pumpUntil(() -> count(rv) == 2, 10000));

        row(rv, 1).findViewById(R.id.item_address_modify_tv).performClick();
        Intent editIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        AddDeliveryAddressActivity edit = Robolectric.buildActivity(AddDeliveryAddressActivity.class, editIntent).setup().get();
        assertEquals("李四", text(edit, R.id.frag_address_manager_person_name_et));
        ((CheckBox) edit.findViewById(R.id.frag_address_manager_default_cb)).setChecked(true);
        edit.findViewById(R.id.frag_address_manager_confirm_btn).performClick();
        assertTrue(TestSupport.pumpUntil(edit::isFinishing, 10000));
        assertEquals(0, added.status);
        assertEquals(1, saved.get(0).status);
        shadowOf(list).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        TestSupport.pumpUntil(() -> false, 300);
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.item_address_default_label_tv).getVisibility());

        row(rv, 0).findViewById(R.id.item_address_delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_ensure).performClick();
        assertTrue(TestSupport.pumpUntil(() -> saved.size() == 1 && count(rv) == 1, 10000));
        assertEquals("李四", saved.get(0).name);
    }

    @Test
    public void h11AddressFormRefusesEmptyFieldsAndTheListAnEleventhAddress() {
        DeliveryAddressActivity list = openAddresses();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.frag_address_manager_rv);
        assertTrue(TestSupport.pumpUntil(() -> count(rv) == 1, 10000));
        list.findViewById(R.id.frag_address_manager_add_fl).performClick();
        AddDeliveryAddressActivity add = Robolectric.buildActivity(AddDeliveryAddressActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        View confirm = add.findViewById(R.id.frag_address_manager_confirm_btn);
        int[] fields = {R.id.frag_address_manager_person_name_et, R.id.frag_address_manager_mobile_et,
                R.id.frag_address_manager_area_et, R.id.frag_address_manager_detail_et};
        int[] errors = {R.string.please_enter_name, R.string.please_enter_mobile, R.string.please_select_area,
                R.string.please_enter_detail_address};
        String[] values = {"王五", "13700000000", null, "x"};
        for (int i = 0; i < fields.length; i++) {
            confirm.performClick();
            EditText field = (EditText) add.findViewById(fields[i]);
            assertEquals(add.getString(errors[i]), String.valueOf(field.getError()));
            if (values[i] != null) {
                field.setText(values[i]);
            } else {
                pickRegion(add, 0, 0, 0);
            }
        }
        assertEquals(1, server.state().users.get(1001).addresses.size());

        for (int i = 0; i < 9; i++) {
            State.Address extra = new State.Address();
            extra.id = 100 + i;
            extra.name = "收货人" + i;
            extra.mobile = "13800138000";
            server.state().users.get(1001).addresses.add(extra);
        }
        DeliveryAddressActivity full = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
        RecyclerView fullList = (RecyclerView) full.findViewById(R.id.frag_address_manager_rv);
        assertTrue(TestSupport.pumpUntil(() -> count(fullList) == 10, 10000));
        while (shadowOf(full).getNextStartedActivity() != null) {
            // the started activities are recorded for the whole application: drop the earlier ones
        }
        full.findViewById(R.id.frag_address_manager_add_fl).performClick();
        assertEquals(full.getString(R.string.can_add_ten_address_at_most), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(full).getNextStartedActivity());
    }

    @Test
    public void h12AboutUsChecksForUpdatesByHand() {
        HomeTabActivity home = openMyTab();
        home.findViewById(R.id.frag_my_about_us_rl).performClick();
        AboutUsActivity about = next(home);
        View check = about.findViewById(R.id.frag_about_us_check_update_rl);
        check.performClick();
        check.performClick();
        assertTrue(TestSupport.pumpUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        TestSupport.pumpUntil(() -> false, 300);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog noUpdate = ShadowDialog.getLatestDialog();
        noUpdate.findViewById(R.id.dialog_update_ensure).performClick();
        assertFalse(noUpdate.isShowing());

        server.state().version.name = "1.1.0";
        TestSupport.pumpUntil(() -> false, 1100);
        check.performClick();
        assertTrue(TestSupport.pumpUntil(() -> ShadowDialog.getLatestDialog() != noUpdate, 10000));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.view_hud_update_title, "1.1.0"), text(update.findViewById(R.id.view_hud_title)));
        update.findViewById(R.id.dialog_common_ensure).performClick();
        String failed = about.getString(R.string.download_apk_fail);
        assertTrue(TestSupport.pumpUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(new File(FileUtil.getSdcardPath() + "/Download/" + about.getString(R.string.app_name) + ".apk").exists());
    }

    @Test
    public void h12AFailedCheckClosesThePage() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        server.stop();
        about.findViewById(R.id.frag_about_us_check_update_rl).performClick();
        assertTrue(TestSupport.pumpUntil(about::isFinishing, 20000));
        assertEquals(about.getString(R.string.fail_update_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void h13ServiceHotlineDialsOnlyWhenADialerIsThere() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        View hotline = withText(about.getWindow().getDecorView(), about.getString(R.string.about_touch_service));
        hotline.performClick();
        assertNull(shadowOf(about).getNextStartedActivity());

        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "com.android.dialer.Dialer";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        hotline.performClick();
        Intent started = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:4000000000", started.getDataString());
    }

    @Test
    public void h14CopyrightInfoShowsTheDownloadCodeAndSharesTheApp() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        withText(about.getWindow().getDecorView(), about.getString(R.string.about_us_copyright_info)).performClick();
        CopyrightInfoActivity copyright = next(about);
        assertEquals("For Android 1.0.0", text(copyright, R.id.act_copyright_info_current_version_name_tv));
        Bitmap code = ((BitmapDrawable) ((ImageView) copyright.findViewById(R.id.act_copyright_info_qr_code_iv))
                .getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals("http://www.shop.example/interface/downLoadApp.action", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        copyright.findViewById(R.id.title_bar_right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheet && sheet.isShowing());
        AbsListView targets = (AbsListView) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        targets.performItemClick(null, 0, 0);
        assertEquals("微信未安装！", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
        targets.performItemClick(null, 4, 0);
        assertEquals("微博未安装！", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }

    /** The first view under root showing exactly this text. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private DeliveryAddressActivity openAddresses() {
        HomeTabActivity home = openMyTabLoggedIn();
        home.findViewById(R.id.frag_my_account_manage_rl).performClick();
        AccountManageActivity manage = next(home);
        manage.findViewById(R.id.act_account_manage_address_rl).performClick();
        return next(manage);
    }

    /** Taps the area field and the province, city and area at these positions of the picker. */
    private static void pickRegion(AddDeliveryAddressActivity add, int... positions) {
        add.findViewById(R.id.frag_address_manager_area_et).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView regions = (RecyclerView) add.findViewById(R.id.frag_select_delivery_address_rv);
        assertTrue(TestSupport.pumpUntil(() -> count(regions) > 0, 10000));
        for (int position : positions) {
            row(regions, position).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void noPicture() {
        System.clearProperty(CameraStandIn.PICTURE_PROPERTY);
    }

    /** A PNG of a QR code holding the text, as the camera would see it. */
    private static File qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("coupon", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private HomeTabActivity openMyTabLoggedIn() {
        login("test", "123456");
        HomeTabActivity home = openMyTab();
        assertTrue(TestSupport.pumpUntil(() -> text(home, R.id.frag_my_coupon_tv).equals("2"), 10000));
        return home;
    }

    private static View page(ViewPager pager, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static int items(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list.findViewById(R.id.swipe_target)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static View row(View list, int index) {
        RecyclerView rv = list instanceof RecyclerView ? (RecyclerView) list
                : (RecyclerView) list.findViewById(R.id.swipe_target);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.getChildAt(index);
    }

    private PersonalInfoActivity openPersonalInfo() {
        login("test", "123456");
        HomeTabActivity home = openMyTab();
        assertTrue(TestSupport.pumpUntil(() -> text(home, R.id.frag_my_vip_username_tv).length() > 4, 10000));
        home.findViewById(R.id.frag_my_has_login_rl).performClick();
        PersonalInfoActivity info = next(home);
        assertTrue(TestSupport.pumpUntil(() -> vipView(info) != null, 10000));
        return info;
    }

    private static View vipView(PersonalInfoActivity info) {
        Fragment f = info.getSupportFragmentManager().findFragmentById(R.id.fragment_km_vip_id);
        return f instanceof KmVipFragment ? f.getView() : null;
    }

    private HomeTabActivity openMyTab() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.findViewById(R.id.tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

package com.sellalor.KmMall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.ServerTest;
import com.sellalor.KmMall.TestSupport;
import com.sellalor.KmMall.activity.AccountManageActivity;
import com.sellalor.KmMall.activity.AccumulatedPointActivity;
import com.sellalor.KmMall.activity.BalanceActivity;
import com.sellalor.KmMall.activity.BillDetailActivity;
import com.sellalor.KmMall.activity.DeliveryAddressActivity;
import com.sellalor.KmMall.activity.HomeTabActivity;
import com.sellalor.KmMall.activity.MyCouponActivity;
import com.sellalor.KmMall.activity.MyWalletActivity;
import com.sellalor.KmMall.activity.SweepCodeActivity;
import com.sellalor.KmMall.activity.LoginRegisterActivity;
import com.sellalor.KmMall.activity.PersonalInfoActivity;
import com.sellalor.KmMall.fragment.KmVipFragment;

import com.camera.stub.CameraStandIn;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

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

    private static View row(View list, int index) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.swipe_target);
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

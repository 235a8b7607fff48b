/*
 * Runs account flows end to end through the real screens against the ShopServer that ServerTest
 * starts: login, the third-party sign-in buttons, phone registration, password recovery by SMS or
 * email, logout, cache clearing, and changes to the login password, the phone and the payment
 * password. Tests type into fields, click views, then pump the main looper until a toast, view,
 * fragment or finishing state appears. Captcha and SMS codes are read straight from the server,
 * and its users, tokens and mails are checked afterwards. The helpers at the end navigate from the
 * home tab's "my" page to each screen; click idles the looper afterwards, type does not.
 */
package com.sellalor.KmMall.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.ServerTest;
import com.sellalor.KmMall.TestSupport;
import com.sellalor.KmMall.activity.AccountManageActivity;
import com.sellalor.KmMall.activity.ChangePasswordActivity;
import com.sellalor.KmMall.activity.ChangePayPasswordActivity;
import com.sellalor.KmMall.activity.FindPasswordActivity;
import com.sellalor.KmMall.activity.HomeTabActivity;
import com.sellalor.KmMall.activity.LoginRegisterActivity;
import com.sellalor.KmMall.activity.SettingActivity;
import com.sellalor.KmMall.activity.ValidatePhoneActivity;
import com.sellalor.KmMall.app.DataDictionary;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.util.MD5Util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** G1-G8, H8-H10: log in, register, recover and change passwords, verify the phone, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerTest {

    @Test
    public void g1_logInWithNameAndPassword() {
        LoginRegisterActivity login = loginScreen();
        type(login, R.id.act_login_username_et, "test");
        type(login, R.id.act_login_password_et, "123456");
        click(login, R.id.act_login_sign_in_bt);
        // Success shows as the login screen finishing; the server's token table then maps the
        // stored token to user 1001, and the typed name is kept under loggedUsername.
        assertTrue(TestSupport.pumpUntil(login::isFinishing, 10000));
        assertEquals("1001", AccountManager.getInstance().getUserId());
        assertEquals(Integer.valueOf(1001), server.state().tokens.get(SpCache.getToken()));
        assertEquals("test", SpCache.getString("loggedUsername", ""));
    }

    @Test
    public void g1_buttonNeedsANameAndAPasswordThenACaptchaAfterThreeFailures() {
        LoginRegisterActivity login = loginScreen();
        View button = login.findViewById(R.id.act_login_sign_in_bt);
        type(login, R.id.act_login_password_et, "123456");
        // With the name still empty, the button stays disabled even though a password is present.
        assertFalse(button.isEnabled());
        type(login, R.id.act_login_username_et, "test");
        type(login, R.id.act_login_password_et, "12345");
        // The five-character "12345" leaves the button disabled, while six-character attempts such
        // as "wrong1" below do reach the server.
        assertFalse(button.isEnabled());
        View codeRow = login.findViewById(R.id.act_login_show_verify_code_layout);
        // Each of three wrong attempts must be refused while the captcha row stays hidden;
        // resetting the toast shadow keeps the next waitToast from matching the previous toast.
        for (int i = 1; i <= 3; i++) {
            assertEquals(View.GONE, codeRow.getVisibility());
            type(login, R.id.act_login_password_et, "wrong" + i);
            click(login, R.id.act_login_sign_in_bt);
            waitToast("用户名或密码错误");
            ShadowToast.reset();
        }
        // After the third failure the captcha row appears, and the button then also needs its
        // code.
        assertEquals(View.VISIBLE, codeRow.getVisibility());
        assertFalse("no captcha typed yet", button.isEnabled());
        type(login, R.id.act_login_password_et, "123456");
        // captcha() takes the expected code from the server, keyed by device id, not from the
        // image.
        type(login, R.id.act_login_verify_code_et, captcha(login, R.id.act_login_verify_code_iv));
        click(login, R.id.act_login_sign_in_bt);
        assertTrue(TestSupport.pumpUntil(login::isFinishing, 10000));
    }

    @Test
    public void g2_qqLoginWithoutTheQqServiceStaysOnTheLoginScreen() {
        // A null toast means no toast at all may appear.
        thirdLoginFails(R.id.act_login_qq_btn, null);
    }

    @Test
    public void g3_weChatLoginWithoutWeChatSaysItIsNotInstalled() {
        thirdLoginFails(R.id.act_login_weixin_btn, "您的手机没安装微信，安装微信后才能使用微信登录");
    }

    @Test
    public void g4_weiboLoginWithoutTheWeiboServiceStaysOnTheLoginScreen() {
        thirdLoginFails(R.id.act_login_sina_btn, null);
    }

    @Test
    public void g5_registerWithPhoneInThreeSteps() {
        LoginRegisterActivity login = loginScreen();
        click(login, R.id.act_login_register_with_phone_bt);
        click(login, R.id.act_register_user_protocol_tv);
        WebView protocol = (WebView) login.findViewById(R.id.frag_web_view_wv);
        // The agreement opens in a WebView inside the login activity; back, followed by an idle,
        // returns to the first registration step.
        assertEquals("http://www.mall.example/helps/appRegistProtocol.shtml", shadowOf(protocol).getLastLoadedUrl());
        login.onBackPressed();
        idle();
        type(login, R.id.act_register1_phone_et, "13712345678");
        type(login, R.id.act_register1_code_et, captcha(login, R.id.act_register_verify_code_iv));
        click(login, R.id.act_register1_next_bt);
        waitView(login, R.id.act_register2_next_btn);
        click(login, R.id.frag_register_receive_msg_get_again_btn);
        String code = sms("13712345678");
        // The first try is five digits and the second is a six-digit code that differs from the
        // real one (111111 when the sent code is 000000); each expects its own toast.
        String[][] codes = {{"12345", "短信验证码错误"}, {code.equals("000000") ? "111111" : "000000", "验证码错误"}};
        for (String[] c : codes) {
            type(login, R.id.frag_register_receive_msg_verify_code_et, c[0]);
            click(login, R.id.act_register2_next_btn);
            waitToast(c[1]);
        }
        type(login, R.id.frag_register_receive_msg_verify_code_et, code);
        click(login, R.id.act_register2_next_btn);
        waitView(login, R.id.act_register_setpwd_complete_btn);
        // Backing out of the last step asks for confirmation, and cancelling keeps the password
        // page open for the next lines.
        login.onBackPressed();
        assertTrue(dialogShows("还未完成注册，确定要离开吗？"));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_common_cancel);
        int[] ids = {R.id.act_register_set_pwd_et, R.id.act_register_set_pwd_ensure_pwd_et, R.id.act_register_setpwd_complete_btn};
        passwords(login, ids, "abc123", "abc124");
        // The mismatch toast is already shown after click()'s idle, so no pumping is needed.
        assertEquals("两次密码不一致", toast());
        passwords(login, ids, "abc123", "abc123");
        waitToast("注册成功");
        // next() fails unless the finished registration started another activity; the server must
        // then hold the logged-in id with the phone number as its account.
        next(login);
        assertEquals("13712345678", server.state().users.get(Integer.valueOf(AccountManager.getInstance().getUserId())).account);
    }

    @Test
    public void g5_firstStepNeedsAValidPhoneTheAgreementAndTheCaptchaAndAFreePhone() {
        LoginRegisterActivity login = loginScreen();
        click(login, R.id.act_login_register_with_phone_bt);
        View next = login.findViewById(R.id.act_register1_next_bt);
        CheckBox agree = (CheckBox) login.findViewById(R.id.act_register1_agree_or_not_iv);
        type(login, R.id.act_register1_code_et, "1234");
        // With a code already typed, a number starting 127 keeps Next disabled and one starting
        // 138 enables it, until the agreement box is unchecked.
        type(login, R.id.act_register1_phone_et, "12712345678");
        assertFalse(next.isEnabled());
        type(login, R.id.act_register1_phone_et, "13800138000");
        assertTrue(next.isEnabled());
        agree.setChecked(false);
        assertFalse(next.isEnabled());
        agree.setChecked(true);
        // A code spoiled with an extra "x", then the correct code for an already registered
        // number, each give their toast without leaving the first step.
        String[][] tries = {{"x", "验证码输入错误"}, {"", "该手机号码已经被注册"}};
        for (String[] t : tries) {
            type(login, R.id.act_register1_code_et, t[0] + captcha(login, R.id.act_register_verify_code_iv));
            click(login, R.id.act_register1_next_bt);
            waitToast(t[1]);
        }
        // The back stack still holds only one entry, so neither refusal moved the flow forward.
        assertEquals(1, login.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void g6_recoverPasswordBySms() {
        FindPasswordActivity find = findPassword();
        click(find, R.id.frag_find_pwd_get_msgverifycode_btn);
        String code = sms("13800138000");
        type(find, R.id.frag_find_pwd_msg_code_et, "12345");
        click(find, R.id.frag_find_pwd_mobile_next_btn);
        // The wrong five-digit code is refused by the time click() returns, unlike the real code,
        // which needs waitView.
        assertEquals("短信验证码错误", toast());
        type(find, R.id.frag_find_pwd_msg_code_et, code);
        click(find, R.id.frag_find_pwd_mobile_next_btn);
        waitView(find, R.id.frag_reset_pwd_complete_btn);
        find.onBackPressed();
        assertTrue(dialogShows("还没完成重置密码，确定要离开吗？"));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_common_cancel);
        int[] ids = {R.id.frag_reset_pwd_new_pwd_et, R.id.frag_reset_pwd_ensure_new_pwd_et, R.id.frag_reset_pwd_complete_btn};
        passwords(find, ids, "abc789", "abc780");
        assertEquals("两次输入密码不一致", toast());
        passwords(find, ids, "abc789", "abc789");
        assertTrue(TestSupport.pumpUntil(find::isFinishing, 10000));
        assertEquals("重置密码成功", toast());
        // Logging in with the new password proves the server stored it.
        login("test", "abc789");
    }

    @Test
    public void g6_recoverPasswordByEmail() {
        FindPasswordActivity find = findPassword();
        click(find, R.id.frag_find_pwd_way_select_fl);
        // The way selector is a PopupWindow, so its list is reached through the application
        // shadow's latest popup rather than through the activity.
        ListView ways = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.frag_find_pwd_way_listview);
        // Position 1 selects the email way; performItemClick reaches the list's listener even with
        // a null view.
        ways.performItemClick(null, 1, 1);
        idle();
        assertEquals("test@mall.example", ((TextView) find.findViewById(R.id.frag_find_pwd_email_tv)).getText().toString());
        click(find, R.id.frag_find_pwd_send_email_btn);
        assertTrue(TestSupport.pumpUntil(() -> find.getSupportFragmentManager().findFragmentByTag("SEND_EMAIL_SUCCESS_FRAG") != null, 10000));
        // The server records each mail as a string starting with the recipient address and a
        // space.
        assertTrue(server.state().mails.get(0).startsWith("test@mall.example "));
    }

    @Test
    public void g6_unknownAccountIsRefusedAndADisabledOneSentToCustomerService() {
        // Sets user 1002's status to 0, which is the disabled case this test covers.
        server.state().users.get(1002).status = 0;
        LoginRegisterActivity login = loginScreen();
        click(login, R.id.act_login_find_psd_tv);
        FindPasswordActivity find = next(login);
        type(find, R.id.act_find_pwd_username_et, "nobody");
        type(find, R.id.act_find_pwd_img_verify_code_et, captcha(find, R.id.act_find_pwd_img_verify_code_iv));
        click(find, R.id.act_find_pwd_next_btn);
        waitToast("没有该账户");
        type(find, R.id.act_find_pwd_username_et, "shidai");
        type(find, R.id.act_find_pwd_img_verify_code_et, captcha(find, R.id.act_find_pwd_img_verify_code_iv));
        click(find, R.id.act_find_pwd_next_btn);
        // For that account the flow adds the fragment tagged FIND_PWD_WARNING_FRAG instead of
        // offering recovery ways.
        assertTrue(TestSupport.pumpUntil(() -> find.getSupportFragmentManager().findFragmentByTag("FIND_PWD_WARNING_FRAG") != null, 10000));
    }

    @Test
    public void g7_logOut() {
        login("test", "123456");
        String token = SpCache.getToken();
        HomeTabActivity home = myTab();
        // The account summary arrives before the user goes on to log out.
        TextView balance = (TextView) home.findViewById(R.id.frag_my_balance_tv);
        // The result is not asserted, so a balance that never arrives does not fail the test.
        TestSupport.pumpUntil(() -> "500.00".contentEquals(balance.getText()), 10000);
        click(home, R.id.frag_mine_title_setting_iv);
        SettingActivity setting = next(home);
        click(setting, R.id.act_setting_logout);
        // Logout starts the next activity later, so peek waits without consuming the intent that
        // the following line reads.
        assertTrue(TestSupport.pumpUntil(() -> shadowOf(setting).peekNextStartedActivity() != null, 10000));
        assertEquals(HomeTabActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AccountManager.getInstance().isUserLogged());
        assertFalse(server.state().tokens.containsKey(token));
        // Logout removes the old token on the server, and the new stored token maps to user id 0.
        assertEquals(Integer.valueOf(0), server.state().tokens.get(SpCache.getToken()));
        // A freshly built settings screen hides the logout row once nobody is logged in.
        SettingActivity loggedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, loggedOut.findViewById(R.id.act_setting_logout).getVisibility());
    }

    @Test
    public void g8_clearTheImageCache() throws IOException {
        File image = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "a.jpg");
        // The 2048 zero bytes written into the external cache dir are displayed as 2.0KB.
        Files.write(image.toPath(), new byte[2048]);
        HomeTabActivity home = myTab();
        click(home, R.id.frag_mine_title_setting_iv);
        SettingActivity setting = next(home);
        TextView size = (TextView) setting.findViewById(R.id.act_setting_clear_cache_tv);
        assertEquals("2.0KB", size.getText().toString());
        click(setting, R.id.act_setting_clear_cache_rl);
        assertEquals("0.0KB", size.getText().toString());
        assertEquals("缓存已清除", toast());
        assertFalse(image.exists());
        // A second clear, with nothing left, shows the other toast.
        click(setting, R.id.act_setting_clear_cache_rl);
        assertEquals("暂无缓存", toast());
    }

    @Test
    public void h8_changeTheLoginPassword() {
        // The row's intent is replayed through an ActivityController so that this screen can be
        // paused, stopped and destroyed explicitly later.
        Intent intent = shadowOf(accountManage("test", R.id.act_account_manage_login_password_rl)).getNextStartedActivity();
        ActivityController<ChangePasswordActivity> screen = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup();
        ChangePasswordActivity change = screen.get();
        type(change, R.id.frag_mod_pwd_et, "654321");
        click(change, R.id.frag_mod_pwd_next_btn);
        waitToast("密码输入错误");
        type(change, R.id.frag_mod_pwd_et, "123456");
        click(change, R.id.frag_mod_pwd_next_btn);
        waitView(change, R.id.frag_reset_pwd_complete_btn);
        int[] ids = {R.id.frag_reset_pwd_new_pwd_et, R.id.frag_reset_pwd_ensure_new_pwd_et, R.id.frag_reset_pwd_complete_btn};
        passwords(change, ids, "abc789", "abc780");
        assertEquals("两次输入密码不一致", toast());
        passwords(change, ids, "abc789", "abc789");
        assertTrue(TestSupport.pumpUntil(change::isFinishing, 10000));
        assertEquals("修改密码成功", toast());
        // The server stores the MD5 hex of the password; the comparison ignores letter case.
        assertTrue(MD5Util.getMd5Value("abc789").equalsIgnoreCase(server.state().users.get(1001).password));
        // After the first screen is destroyed, a new one built without the intent finishes on
        // back.
        screen.pause().stop().destroy();
        ChangePasswordActivity again = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void h8_anExpiredSessionLeadsToTheLoginScreen() {
        ChangePasswordActivity change = next(accountManage("test", R.id.act_account_manage_login_password_rl));
        // With every server token cleared, the next request is refused; the app shows a toast and
        // starts the login screen from the application.
        server.state().tokens.clear();
        type(change, R.id.frag_mod_pwd_et, "123456");
        click(change, R.id.frag_mod_pwd_next_btn);
        waitToast("请登录");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started outside an activity.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void h9_verifyANewPhoneNumber() {
        AccountManageActivity manage = accountManage("test", R.id.layout_validate_phone_rl);
        ValidatePhoneActivity validate = next(manage);
        type(validate, R.id.act_validate_phone_password_et, "123456");
        type(validate, R.id.act_validate_phone_img_verify_code_et, captcha(validate, R.id.act_validate_phone_img_verify_code_iv));
        click(validate, R.id.act_validate_phone_next_btn);
        waitView(validate, R.id.act_validate_phone_complete_btn);
        // The current number 13800138000 is masked to its first three and last four digits.
        assertEquals("138****8000", ((TextView) validate.findViewById(R.id.act_validate_phone_tv)).getText().toString());
        // An empty number and one starting 127 each give a toast; the valid number gives none,
        // hence null, and triggers the SMS read below.
        String[][] phones = {{"", "请输入已验证的手机号"}, {"12712345678", "输入的手机号不正确"}, {"13712345678", null}};
        for (String[] phone : phones) {
            type(validate, R.id.act_validate_phone_et, phone[0]);
            click(validate, R.id.frag_validate_phone_receive_msg_get_again_btn);
            assertEquals(phone[1], toast());
            // Resetting matters because the null expected for the last number would otherwise
            // match a stale toast.
            ShadowToast.reset();
        }
        String[][] codes = {{"000000", "验证码错误"}, {sms("13712345678"), "手机验证成功"}};
        for (String[] code : codes) {
            type(validate, R.id.frag_validate_phone_receive_msg_verify_code_et, code[0]);
            click(validate, R.id.act_validate_phone_complete_btn);
            waitToast(code[1]);
        }
        assertTrue(validate.isFinishing());
        assertEquals("13712345678", server.state().users.get(1001).mobile);
        // Robolectric does not deliver activity results by itself, so the result is handed to the
        // account screen, whose phone row then shows the new masked number.
        shadowOf(manage).receiveResult(validate.getIntent(), shadowOf(validate).getResultCode(), shadowOf(validate).getResultIntent());
        assertEquals("137****5678", ((TextView) manage.findViewById(R.id.act_account_manage_phone_arrow_iv)).getText().toString());
    }

    @Test
    public void h9_firstStepRefusesAWrongPasswordAndAWrongCaptcha() {
        ValidatePhoneActivity validate = next(accountManage("test", R.id.layout_validate_phone_rl));
        // Each row is a password, a captcha prefix and the expected toast: a wrong password with a
        // correct captcha, then the right password with a spoiled captcha.
        String[][] tries = {{"654321", "", "密码输入错误"}, {"123456", "x", "验证码输入错误"}};
        for (String[] t : tries) {
            type(validate, R.id.act_validate_phone_password_et, t[0]);
            type(validate, R.id.act_validate_phone_img_verify_code_et, t[1] + captcha(validate, R.id.act_validate_phone_img_verify_code_iv));
            click(validate, R.id.act_validate_phone_next_btn);
            waitToast(t[2]);
        }
        // Neither refusal adds a back-stack entry, so the screen stays on its first step.
        assertEquals(0, validate.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void h10_changeThePaymentPassword() {
        AccountManageActivity manage = accountManage("test", R.id.act_account_manage_pay_password_rl);
        // For user 1001 the payment row already shows the change label.
        assertEquals("修改", ((TextView) manage.findViewById(R.id.act_account_manage_pay_pwd_change_tv)).getText().toString());
        ChangePayPasswordActivity pay = next(manage);
        click(pay, R.id.frag_chg_paypwd_receive_msg_get_again_btn);
        String code = sms("13800138000");
        type(pay, R.id.frag_chg_paypwd_receive_msg_verify_code_et, "12345");
        click(pay, R.id.act_chg_paypwd_next_btn);
        assertEquals("短信验证码错误", toast());
        type(pay, R.id.frag_chg_paypwd_receive_msg_verify_code_et, code);
        click(pay, R.id.act_chg_paypwd_next_btn);
        waitView(pay, R.id.act_chg_paypwd_setpwd_complete_btn);
        pay.onBackPressed();
        assertTrue(dialogShows("还未完成设置，确定要离开吗？"));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_common_cancel);
        int[] ids = {R.id.act_chg_paypwd_set_pwd_et, R.id.act_chg_paypwd_set_pwd_ensure_pwd_et, R.id.act_chg_paypwd_setpwd_complete_btn};
        passwords(pay, ids, "112233", "112234");
        assertEquals("两次密码不一致", toast());
        passwords(pay, ids, "112233", "112233");
        assertTrue(TestSupport.pumpUntil(pay::isFinishing, 10000));
        assertEquals("设置支付密码成功", toast());
        assertTrue(MD5Util.getMd5Value("112233").equalsIgnoreCase(server.state().users.get(1001).payPassword));
    }

    @Test
    public void h10_openingNeedsAVerifiedPhoneThenAnOrder() {
        // With user 1002's phone marked unverified, tapping the payment row first asks for
        // verification, and confirming opens the phone validation screen.
        server.state().users.get(1002).mobileValid = false;
        AccountManageActivity manage = accountManage("shidai", R.id.act_account_manage_pay_password_rl);
        assertEquals("未开启", ((TextView) manage.findViewById(R.id.act_account_manage_pay_pwd_change_tv)).getText().toString());
        assertTrue(dialogShows("设置支付密码前需要先验证手机，是否现在去验证？"));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_common_ensure);
        assertEquals(ValidatePhoneActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());

        // Once the phone is verified, a different dialog follows for the same user, and confirming
        // it opens the home tab.
        server.state().users.get(1002).mobileValid = true;
        manage = accountManage("shidai", R.id.act_account_manage_pay_password_rl);
        assertTrue(dialogShows("您还没有成功购物的订单，完成一笔订单后才能开启支付密码"));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_common_ensure);
        assertEquals(HomeTabActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /** Logged in: Home → "my" tab → account management (its data loaded) → taps the row. */
    private AccountManageActivity accountManage(String user, int row) {
        login(user, "123456");
        HomeTabActivity home = myTab();
        click(home, R.id.frag_my_account_manage_rl);
        AccountManageActivity manage = next(home);
        TextView phone = (TextView) manage.findViewById(R.id.act_account_manage_phone_arrow_iv);
        // Waiting until the phone text is filled ensures the account data has loaded before the
        // row is tapped.
        assertTrue(TestSupport.pumpUntil(() -> phone.getText().length() > 0, 10000));
        click(manage, row);
        return manage;
    }

    /** Taps a sign-in service's button: the stand-in has no service, so only the toast (or none) follows. */
    private void thirdLoginFails(int button, String toast) {
        LoginRegisterActivity login = loginScreen();
        // Comparing the user count before and after shows the button created no account.
        int users = server.state().users.size();
        click(login, button);
        // The condition never holds, so any delayed reaction gets 300 ms to appear.
        TestSupport.pumpUntil(() -> false, 300);
        assertEquals(toast, toast());
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.getInstance().isUserLogged());
        assertEquals(users, server.state().users.size());
    }

    /** Login → "forgot password" with user test → the captcha → the page to choose the way. */
    private FindPasswordActivity findPassword() {
        LoginRegisterActivity login = loginScreen();
        // No name is typed on the recovery screen itself, so the flow works with the name entered
        // here on the login screen.
        type(login, R.id.act_login_username_et, "test");
        click(login, R.id.act_login_find_psd_tv);
        FindPasswordActivity find = next(login);
        type(find, R.id.act_find_pwd_img_verify_code_et, captcha(find, R.id.act_find_pwd_img_verify_code_iv));
        click(find, R.id.act_find_pwd_next_btn);
        waitView(find, R.id.frag_find_pwd_way_select_fl);
        return find;
    }

    private static HomeTabActivity myTab() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        click(home, R.id.tab_my);
        return home;
    }

    /** Home → "my" tab → the not-logged-in header → the login screen. */
    private static LoginRegisterActivity loginScreen() {
        HomeTabActivity home = myTab();
        click(home, R.id.frag_my_not_login_rl);
        return next(home);
    }

    /** The code of the captcha image the screen shows, once loaded. */
    private String captcha(Activity activity, int image) {
        // Waiting for the image to become clickable and for the server to hold a code for this
        // device avoids reading the code before the captcha request completes.
        assertTrue(TestSupport.pumpUntil(() -> activity.findViewById(image).isClickable()
                && server.captchaOf(DataDictionary.getDeviceId()) != null, 10000));
        return server.captchaOf(DataDictionary.getDeviceId());
    }

    private String sms(String phone) {
        // Returns the latest code the server recorded for that phone, once one exists.
        assertTrue(TestSupport.pumpUntil(() -> server.lastSmsCode(phone) != null, 10000));
        return server.lastSmsCode(phone);
    }

    /** Types a password and its repetition into ids[0] and ids[1], taps ids[2]. */
    private static void passwords(Activity activity, int[] ids, String password, String again) {
        type(activity, ids[0], password);
        type(activity, ids[1], again);
        click(activity, ids[2]);
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, and only while it is showing.
        return dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text);
    }

    private static boolean hasText(View view, String text) {
        boolean found = view instanceof TextView && text.equals(((TextView) view).getText().toString());
        // The loop stops at the first match, and a view that is not a group ends the search with
        // its own result.
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = hasText(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    private static String toast() {
        // Null when no toast has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitToast(String text) {
        assertTrue(text, TestSupport.pumpUntil(() -> text.equals(toast()), 10000));
    }

    private static void waitView(Activity activity, int id) {
        // findViewById returns null until the next step's fragment is attached, so the view's
        // appearance marks that step.
        assertTrue(TestSupport.pumpUntil(() -> activity.findViewById(id) != null, 10000));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling after each click runs posted work, so the UI's reaction is visible to the next
        // line.
        idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}

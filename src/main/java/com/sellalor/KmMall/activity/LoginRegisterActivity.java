/*
 * Hosts both login and phone registration in one container view, swapping fragments in and out as
 * the user moves between steps. Password login reports back through onLoginSuccess, while QQ and
 * Sina logins run their SDK flow and then a server call here, and WeChat delivers its result later
 * through the WeiChatLoginHandlerImpl singleton. Registration goes from phone entry to SMS code to
 * password, each step pushed onto the back stack and its tag written to SpCache under
 * "currentFrag" so onBackPressed can ask before leaving the password step. Every successful login
 * stores account data through AccountManager, posts true on "ACCOUNT_LOGIN_STATE_CHANGE" and
 * finishes. onDestroy clears "currentFrag" and cancels any pending account-info request.
 */
package com.sellalor.KmMall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.fragment.LoginFragment;
import com.sellalor.KmMall.fragment.RegisterReceiveMsgVerifyCodeFragment;
import com.sellalor.KmMall.fragment.RegisterSetPasswordFragment;
import com.sellalor.KmMall.fragment.RegisterWithPhoneFragment;
import com.sellalor.KmMall.fragment.WebViewFragment;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.PersonalInfoModel;
import com.sellalor.KmMall.model.entity.B2CLoginInfoEntity;
import com.sellalor.KmMall.model.entity.MyAccountInfoEntity;
import com.sellalor.KmMall.model.entity.ThirdLoginEntity;
import com.sellalor.KmMall.model.interfaces.ResultCallBack;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.ProgressHUD;
import com.sellalor.KmMall.wxapi.WeiChatLoginHandlerImpl;
import com.third.interfaces.QQLoginCallBack;
import com.third.interfaces.SinaLoginCallBack;
import com.third.model.QQLoginInfo;
import com.third.qq.QQLoginManager;
import com.third.sina.SinaLoginManager;
import com.third.sina.User;
import com.third.weichat.WeiChatLoginManager;

import org.simple.eventbus.EventBus;

public class LoginRegisterActivity extends BaseActivity implements LoginFragment.LoginFragmentCallBack,
        RegisterWithPhoneFragment.RegisterWithPhoneFragmentCallBack,
        RegisterReceiveMsgVerifyCodeFragment.ReceiveMsgVerifyCodeFragmentCallback,
        WeiChatLoginHandlerImpl.WeiChatLoginCallBack {
    /**
     * Used for every fragment swap; all of them replace the content of act_login_register_layout.
     */
    private FragmentManager mFragmentManager;
    private QQLoginManager mQqLoginManager;
    private SinaLoginManager mWeiboLoginManager;
    private PersonalInfoModel mPersonalInfoModel;

    /**
     * 是否是从购物车带过来的
     */
    private boolean isFromShoppingCart = false;

    /**
     * 微信登录管理器
     */
    private WeiChatLoginManager mWeiChatLoginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        showToolbar(false);

        mQqLoginManager = new QQLoginManager(LoginRegisterActivity.this);
        mWeiChatLoginManager = new WeiChatLoginManager(LoginRegisterActivity.this);

        mWeiboLoginManager = new SinaLoginManager(LoginRegisterActivity.this);//微博

        mFragmentManager = getSupportFragmentManager();
        // On first creation the login fragment is added under the tag "LOGIN_FRAG". After
        // recreation the fragment manager has already restored it, so it is looked up by that same
        // tag and given this activity as its callback again.
        if(savedInstanceState == null){
            KLog.d("savedInstanceState---为空");

            LoginFragment loginFragment = new LoginFragment();
            loginFragment.setLoginFragmentCallBack(this);

            mFragmentManager
                    .beginTransaction()
                    .replace(R.id.act_login_register_layout,loginFragment,"LOGIN_FRAG")
                    .commit();
        }else{
            KLog.d("savedInstanceState---不为空");

            LoginFragment loginFragment = (LoginFragment) mFragmentManager.findFragmentByTag("LOGIN_FRAG");
            loginFragment.setLoginFragmentCallBack(this);
        }

        // Stays false unless the caller passed the extra explicitly.
        if(getIntent().hasExtra("isFromShoppingCart")){
            isFromShoppingCart = getIntent().getBooleanExtra("isFromShoppingCart",false);
        }
    }

    @Override
    public void onLoginSuccess(String userName,  B2CLoginInfoEntity result) {
        KLog.d(result.toString());
        KLog.d("CacheDir---------------"+getCacheDir());

        // Only password login stores a real username here; the third-party paths below write an
        // empty string.
        SpCache.putString("loggedUsername",userName);
        AccountManager.getInstance().handleB2cLoginData(result);

        //密码登录状态改变
        EventBus.getDefault().post(true,"ACCOUNT_LOGIN_STATE_CHANGE");


        KLog.d("isFromShoppingCart-----------"+isFromShoppingCart);
        // Account info is fetched only for the cart flow. The activity finishes once the request
        // returns and its results are written to SpCache.
        if(isFromShoppingCart){
            //如果是从购物车过来的，则获取个人信息
            initPersonalInfoMode();
            // The result is handled by the callback set in initPersonalInfoMode, which must run
            // first so mPersonalInfoModel is not null.
            mPersonalInfoModel.getAccountInfo();
        }else{
            finishSelf();
        }
    }

    /**
     * 初始化个人信息模块
     */
    private void initPersonalInfoMode(){
        // A new model is built on each call. On success or failure its callback finishes the
        // activity, so a cart login closes only after this request returns.
        mPersonalInfoModel = new PersonalInfoModel(this);
        mPersonalInfoModel.setPersonalInfoCallBack(new ResultCallBack<MyAccountInfoEntity>(){
            @Override
            public void onSuccess(MyAccountInfoEntity myAccountInfoEntity) {
                // A null return object leaves the cached values untouched, but the activity still
                // finishes.
                if(myAccountInfoEntity.getReturnObject()!=null){
                    //表示的是是否绑定手机号
                    boolean isMobileValidate = myAccountInfoEntity.getReturnObject().isIsMobileValidate();
                    SpCache.putBoolean("isMobileValidate",isMobileValidate);

                    String tipRemark=myAccountInfoEntity.getReturnObject().getEnablePayPWDTip();
                    // Both branches store the returned tip unchanged, so an empty value overwrites
                    // any earlier cached tip.
                    if(!TextUtils.isEmpty(tipRemark)){
                        SpCache.putString("enablePayPWDTip",tipRemark);
                    }else{
                        SpCache.putString("enablePayPWDTip",tipRemark);
                    }
                    // A null or empty mobile is stored as "", so later reads of "userMobile" see
                    // the empty string, not a stale number.
                    if(!TextUtils.isEmpty(myAccountInfoEntity.getReturnObject().getUserMobile())){
                        SpCache.putString("userMobile",myAccountInfoEntity.getReturnObject().getUserMobile());
                    }else{
                        SpCache.putString("userMobile","");
                    }
                }
                finishSelf();
            }

            @Override
            public void onFail(String msg) {
                finishSelf();
            }
        });
    }

    /**
     * 结束自己
     */
    private void finishSelf(){
        finish();
    }

    @Override
    public void onClickRegister() {
        // The back-stack name "RegisterWithPhoneFragment" is the one onBackPressed pops
        // inclusively to get back to the login screen.
        RegisterWithPhoneFragment regiseterWithPhoneFragment = new RegisterWithPhoneFragment();

        mFragmentManager
                .beginTransaction()
                .replace(R.id.act_login_register_layout,regiseterWithPhoneFragment,"FRAG_REGISTER_WITH_PHONE")
                .addToBackStack("RegisterWithPhoneFragment")
                .commit();
        //当前界面的fragmet标记
        SpCache.putString("currentFrag","FRAG_REGISTER_WITH_PHONE");
        // Set after commit; the commit is asynchronous, so the fragment has its callback before it
        // is attached.
        regiseterWithPhoneFragment.setRegisterWithPhoneFragmentCallBack(this);
    }

    @Override
    public void onVerifyAccountSuccess(String registerPhoneNumber) {
        KLog.d();

        RegisterReceiveMsgVerifyCodeFragment receiveMsgVerifyCodeFragment = new RegisterReceiveMsgVerifyCodeFragment();
        Bundle bundle = new Bundle();
        // The verify-code fragment reads the number from its arguments under "phone".
        bundle.putString("phone",registerPhoneNumber);
        receiveMsgVerifyCodeFragment.setArguments(bundle);

        mFragmentManager
                .beginTransaction()
                .replace(R.id.act_login_register_layout,receiveMsgVerifyCodeFragment,"FRAG_RECEIVE_MSG_VERIFY_CODE")
                .addToBackStack("ReceiveMsgVerifyCodeFragment")
                .commit();

        //当前界面的fragmet标记
        SpCache.putString("currentFrag","FRAG_RECEIVE_MSG_VERIFY_CODE");

        receiveMsgVerifyCodeFragment.setReceiveMsgVerifyCodeFragmentCallback(this);
    }

    @Override
    public void onUserProtocol() {
        // The protocol page is pushed onto the back stack but not recorded in "currentFrag", so
        // the earlier step's tag stays in place while it is shown.
        WebViewFragment fragment=WebViewFragment.newInstance(getResources().getString(R.string.action_user_protocol),
                "http://www.mall.example/helps/appRegistProtocol.shtml");
        mFragmentManager
                .beginTransaction()
                .replace(R.id.act_login_register_layout,fragment,"FRAG_WEB_VIEW")
                .addToBackStack("FRAG_WEB_VIEW")
                .commit();
    }

    @Override
    public void onPassMsgCode(String phoneNumber, String msgCode) {
        //跳转到app设置密码界面
        RegisterSetPasswordFragment setPasswordFragment = new RegisterSetPasswordFragment();

        // Phone and SMS code travel as arguments "phone" and "msgCode". No callback is set on this
        // fragment.
        Bundle bundle = new Bundle();
        bundle.putString("phone",phoneNumber);
        bundle.putString("msgCode",msgCode);

        setPasswordFragment.setArguments(bundle);

        mFragmentManager
                .beginTransaction()
                .replace(R.id.act_login_register_layout,setPasswordFragment,"FRAG_SET_PASSWORD")
                .addToBackStack("SetPasswordFragment")
                .commit();
        //当前界面的fragmet标记
        SpCache.putString("currentFrag","FRAG_SET_PASSWORD");
    }

    /**
     * qq的登录
     * @param view
     */
    public void qqLogin(View view){
        KLog.d();

        mQqLoginManager.login(new QQLoginCallBack() {
            @Override
            public void onComplete(QQLoginInfo userInfo) {
                KLog.d("userInfo:"+userInfo);
                // The QQ openId is cached before the server call, so it is stored even if the
                // server login fails.
                SpCache.putString("qq_openId",userInfo.getOpenId());
                NetworkRequest.getInstance(LoginRegisterActivity.this).excuteThirdLogin("QQ",
                                                           userInfo.getOpenId(),
                                                           "",
                                            userInfo.getNickname(),userInfo.getGender(),userInfo.getFigureurl(),
                          new RequestCallBack<ThirdLoginEntity>() {
                    @Override
                    public void onSuccess(ThirdLoginEntity result) {
                        KLog.d(result.toString());
                        // The second argument is a per-platform code: "03" for QQ, "04" for
                        // WeChat, "05" for Sina.
                        AccountManager.getInstance().handleThirdLoginData(result,"03");

                        //用户名置为空
                        SpCache.putString("loggedUsername","");

                        //第三方登入成功，通知登录状态改变
                        EventBus.getDefault().post(true,"ACCOUNT_LOGIN_STATE_CHANGE");

                        finishSelf();
                    }

                    @Override
                    public void onFailure(String msg) {
                        KLog.d(msg);
                        // Server failures only show a toast; the activity stays open so the user
                        // can try again.
                        ToastUtil.showToast("QQ登录失败");
                    }

                    @Override
                    public void onError(VolleyError errorInfo) {
                        KLog.d(errorInfo.toString());
                        ToastUtil.showToast("QQ登录失败");
                    }
                });
            }

            @Override
            public void onError() {
                // SDK errors and cancels are only logged, with no message to the user.
                KLog.d("onError:");
            }

            @Override
            public void onCancel() {
                KLog.d("onCancel:");
            }
        });
    }

    /**
     * 微信的登录
     * @param view
     */
    public void weixinLogin(View view){
        KLog.d();

        // The login result does not come back here; WeiChatLoginHandlerImpl calls
        // onWeiXinLoginSuccess once the registration on the next line is in place.
        if(mWeiChatLoginManager.isInstallWeiXin()){
            mWeiChatLoginManager.login();
        }else{
            ToastUtil.showToast("您的手机没安装微信，安装微信后才能使用微信登录");
        }

        WeiChatLoginHandlerImpl.getInstance().setWeiChatLoginHandlerImplCallBack(this);
    }

    @Override
    public void onWeiXinLoginSuccess(ThirdLoginEntity result) {
        KLog.d(result);
        // finish() only schedules the close, so the account data below is still stored and the
        // event still posted.
        finishSelf();
        AccountManager.getInstance().handleThirdLoginData(result,"04");

        //用户名置为空
        SpCache.putString("loggedUsername","");

        //第三方登入成功，通知登录状态改变
        EventBus.getDefault().post(true,"ACCOUNT_LOGIN_STATE_CHANGE");
    }

    /**
     * 新浪微博的登录
     * @param view
     **/
    public void sinaLogin(View view){
        KLog.d();

        //微博
        mWeiboLoginManager.login(new SinaLoginCallBack() {

            @Override
            public void onComplete(User user) {
                // Same server call as QQ, using the Sina user's id, name, gender and profile URL.
                NetworkRequest.getInstance(LoginRegisterActivity.this).excuteThirdLogin("sina",
                        user.id,
                        "",
                        user.name,user.gender,user.profile_url,
                        new RequestCallBack<ThirdLoginEntity>() {
                            @Override
                            public void onSuccess(ThirdLoginEntity result) {
                                KLog.d(result);
                                AccountManager.getInstance().handleThirdLoginData(result, "05");

                                //用户名置为空
                                SpCache.putString("loggedUsername","");

                                //第三方登入成功，通知登录状态改变
                                EventBus.getDefault().post(true,"ACCOUNT_LOGIN_STATE_CHANGE");

                                finishSelf();
                            }

                            @Override
                            public void onFailure(String msg) {
                                KLog.d(msg);
                                ToastUtil.showToast("新浪微博登录失败");
                            }

                            @Override
                            public void onError(VolleyError errorInfo) {
                                KLog.d(errorInfo.toString());
                                ToastUtil.showToast("新浪微博登录失败");
                            }
                        });
            }

            @Override
            public void onError() {
                KLog.d("onError:");
            }

            @Override
            public void onCancel() {
                KLog.d("onCancel:");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Sina manager gets every result so its authorization flow can complete.
        mWeiboLoginManager.onActivityResult(requestCode, resultCode, data);//微博回调
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing "currentFrag" keeps a later visit to this activity from starting with a stale
        // registration step.
        mQqLoginManager.releaseResource();

        SpCache.remove("currentFrag");

        if(mPersonalInfoModel!=null){
            mPersonalInfoModel.cancelAll();
        }
    }

    @Override
    public void onBackPressed() {
        // Only the password step asks for confirmation. Every other step gets default back
        // behaviour, which pops one back-stack entry.
        if(SpCache.getString("currentFrag","").equals("FRAG_SET_PASSWORD")){
            //弹出提示对话框，确认是否放弃注册
            final ProgressHUD dialog = ProgressHUD.showCommonDialog(LoginRegisterActivity.this,"还未完成注册，确定要离开吗？");
            dialog.findViewById(R.id.dialog_common_ensure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginFragment loginFragment = new LoginFragment();
                    // Popping "RegisterWithPhoneFragment" inclusively drops all three registration
                    // entries and shows the login fragment again.
                    mFragmentManager.popBackStack("RegisterWithPhoneFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.dialog_common_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }else{
            super.onBackPressed();
        }

    }
}

/*
 * Fragment on the order settlement screen that either takes the payment password or, when the
 * password is not yet enabled, shows a prompt to enable it. The mode comes from the arguments
 * written by newInstance and read in onAttach, and each onResume builds the views for that mode
 * and then wires the click handler. An entered password is hashed with MD5 and checked together
 * with the pay money through PayPasswordModel, behind a loading dialog the user cannot cancel.
 * Results and redirects go to the host context through OrderSettlePasswordCallback, and an
 * EventBus event registered in onCreate switches the fragment to entry mode once a password has
 * been set.
 */
package com.sellalor.KmMall.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.ChangePayPasswordActivity;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.manager.IAccountManager;
import com.sellalor.KmMall.model.PayPasswordModel;
import com.sellalor.KmMall.util.InputMethodUtils;
import com.sellalor.KmMall.util.MD5Util;
import com.sellalor.KmMall.util.StringUtils;
import com.sellalor.KmMall.util.ToastUtil;
import com.sellalor.KmMall.view.ProgressHUD;
import com.sellalor.KmMall.view.dialog.LoadingDialog;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrderSettlePasswordFragment extends BaseFragment {

    private static final String TAG = OrderSettlePasswordFragment.class.getSimpleName();

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onAttach, which reads
     * them.
     */
    private static final String PAYMENT_PASSWORD_STATUS = "PAYMENT_PASSWORD_STATUS";

    private static final String PAY_MONEY = "PAY_MONEY";

    /**
     * 支付密码已开状态标记
     */
    private boolean mPaymentPasswordOn;

    /**
     * 支付需要的金额
     */
    private String mPayMoney;

    private EditText mPayPasswordEt;

    private Button mConformBtn;

    private ViewStub mViewStub;

    private PayPasswordModel mPayPasswordModel;

    private LoadingDialog mLoadingDialog;

    private View mEnterPswView;
    private View mEnablePswView;
    private TextView mRemindTv;


    /**
     * Only the host context receives these calls; every call site first checks getContext()
     * instanceof this interface, so a host that does not implement it gets none of them.
     */
    public interface OrderSettlePasswordCallback {
        void onSetPayPassword(String password);

        void onNotSufficientMoney();

        void onNoVerifyPhone();

        void onNoFiveYuanOrder();//非5元单商品
    }

    /**
     * Keeps the money and the password state in the arguments bundle so onAttach can restore them,
     * including after the system recreates the fragment.
     */
    public static OrderSettlePasswordFragment newInstance(String payMoney, boolean paymentPasswordStatus) {
        OrderSettlePasswordFragment orderSettlePasswordFragment = new OrderSettlePasswordFragment();
        Bundle args = new Bundle();
        args.putBoolean(PAYMENT_PASSWORD_STATUS, paymentPasswordStatus);
        args.putString(PAY_MONEY, payMoney);
        orderSettlePasswordFragment.setArguments(args);
        return orderSettlePasswordFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // Without arguments both fields keep their defaults: the password is treated as off and
        // the pay money is null.
        if (bundle != null) {
            mPaymentPasswordOn = bundle.getBoolean(PAYMENT_PASSWORD_STATUS, false);
            mPayMoney = bundle.getString(PAY_MONEY);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPayPasswordModel = new PayPasswordModel(getContext());
        // This registration is paired with unregister in onDestroy, where the model's requests are
        // also cancelled.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_settle_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews();

    }

    /**
     * Any post on this tag sets entry mode, whatever the boolean says; the change takes effect on
     * the next onResume, when setupViewForState hides the enable view and shows the entry view.
     */
    @Subscriber(tag = "ACCOUNT_SET_PAY_PASSWORD")
    public void onSetNewPayPassword(boolean isSuccess) {
        mPaymentPasswordOn = true;
    }

    private void findViews() {
        mEnterPswView = findView(R.id.frag_password_enter_ll);
        mPayPasswordEt = (EditText) findView(R.id.frag_order_message_et);
        mConformBtn = (Button) findView(R.id.frag_password_confirm_btn);
        // The confirm button starts disabled, and the text watcher enables it only once the field
        // holds text.
        mConformBtn.setEnabled(false);
    }

    /**
     * The enable prompt lives in a ViewStub that is inflated only the first time off mode is
     * shown; a non-null mViewStub marks that this has already happened.
     */
    private void setupViewForState() {
        if (mPaymentPasswordOn) {
            if (mEnablePswView != null) {
                mEnablePswView.setVisibility(View.GONE);
            }
            mEnterPswView.setVisibility(View.VISIBLE);
            //密码输入框内容判定监听
            mPayPasswordEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text disables confirm and any text enables it; the length is checked
                    // later, in verifyPayPassword.
                    if (TextUtils.isEmpty(s.toString())) {
                        mConformBtn.setEnabled(false);
                    } else {
                        mConformBtn.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            if (mViewStub == null) {
                mViewStub = (ViewStub) findView(R.id.frag_password_enable_vstub);
                mEnablePswView = mViewStub.inflate();//开启支付密码View
                mRemindTv = (TextView) findView(R.id.frag_password_enable_tv);
                // When AccountManager has a tip mark, the reminder is the resource text, then the
                // mark, then a full-width exclamation mark; otherwise a separate resource text
                // without the mark is shown.
                if (!TextUtils.isEmpty(AccountManager.getInstance().getEnableSetPayPwdTipMark())) {
                    String remind = getString(R.string.confirm_you_mobile_phone_verification_has_been_verified_before_you_enable_the_payment_password)
                            + AccountManager.getInstance().getEnableSetPayPwdTipMark() + "！";
                    // The colour span is placed by offsets from the end of the string: a
                    // 40-character reminder gets start 21 and end 26, so the span follows the end
                    // of the text whatever the length of the mark.
                    mRemindTv.setText(StringUtils.getForegroundColorSpanByIndex(remind, 0xffda262b, remind.length() - 19, remind.length() - 14));
                } else {
                    mRemindTv.setText(getString(R.string.confirm_you_mobile_phone_verification_has_been_verified_before_you_enable_the_payment_password_no));
                }
            }
            mEnterPswView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // setupViewForState must run before initEventListener, because in off mode the listener is
        // set on mEnablePswView, which exists only after the stub is inflated.
        setupViewForState();
        initEventListener();

    }

    private void initEventListener() {
        if (mPaymentPasswordOn) {
            //验证支付密码
            mConformBtn.setOnClickListener(mOnClickListener);
        } else {
            //开启支付密码
            mEnablePswView.findViewById(R.id.frag_password_enable_btn).setOnClickListener(mOnClickListener);
        }
    }


    /**
     * Shared by the confirm button and the enable button, and the view id decides which branch
     * runs.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.frag_password_confirm_btn://验证支付密码
                    verifyPayPassword();
                    break;
                case R.id.frag_password_enable_btn://开启支付密码
                    // A non-empty tip mark makes the enable button show a dialog whose confirm
                    // reports onNoFiveYuanOrder to the host; phone verification is checked only
                    // when there is no mark.
                    String remind = AccountManager.getInstance().getEnableSetPayPwdTipMark();
                    if (!TextUtils.isEmpty(remind)) {
                        remind += "！" + getString(R.string.settle_psw_back_order);
                        String title = getString(R.string.settle_psw_back_order_title);
                        String buttonMsg = getString(R.string.settle_psw_back_order_back);
                        ProgressHUD.showStartPswDialog(getActivity(), remind, title, buttonMsg,
                                new ProgressHUD.MessageDialogListener() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm() {
                                        if (getContext() instanceof OrderSettlePasswordCallback) {
                                            ((OrderSettlePasswordCallback) getContext()).onNoFiveYuanOrder();
                                        }
                                    }
                                });

                    } else {
                        boolean verifyPhone = AccountManager.getInstance().isVerifyPhone();
                        Log.d(TAG, "verifyPhone:" + verifyPhone);
                        // An unverified phone sends the user toward the account center through
                        // onNoVerifyPhone and also shows a toast.
                        if (verifyPhone) {
                            toSetPayPassword();//开启支付密码
                        } else {
                            toUserManagerCenter();//跳转用户管理中心 -> 账户中心
                            ToastUtil.showToast(R.string.you_have_not_verify_your_mobile_phone);
                        }

                    }
                    break;
            }
        }
    };

    /**
     * 跳转去设置支付密码
     */
    private void toSetPayPassword() {
        IAccountManager accountManager = AccountManager.getInstance();
        String mobile = accountManager.getUserMobile();
        Log.d(TAG, "userMobile = " + mobile);
        // Even with a verified phone, an empty stored mobile number falls back to the same
        // redirect and toast as an unverified phone.
        if (!TextUtils.isEmpty(mobile)) {
            ChangePayPasswordActivity.start(getContext(), mobile, false);
        } else {
            toUserManagerCenter();//跳转用户管理中心 -> 账户中心
            ToastUtil.showToast(R.string.you_have_not_verify_your_mobile_phone);
        }
    }

    /**
     * 跳转用户管理中心 -> 账户中心
     */
    private void toUserManagerCenter() {
        if (getContext() instanceof OrderSettlePasswordCallback) {
            ((OrderSettlePasswordCallback) getContext()).onNoVerifyPhone();
        }
    }

    /**
     * 校验支付密码
     */
    private void verifyPayPassword() {
        String payPassword = mPayPasswordEt.getText().toString();
        // Input shorter than six characters is rejected before any request: "12345" only shows a
        // toast, and it is neither hashed nor does it open the dialog.
        if (TextUtils.isEmpty(payPassword) || payPassword.length() < 6) {
            ToastUtil.showToast("支付密码为空或者少于6位");
            return;
        }
        //和API交互需要 MD5加密
        payPassword = MD5Util.md5(payPassword);
        // The hashed value is what goes to the server, and the dialog stays up until one of the
        // three model callbacks dismisses it.
        showLoadingDialog();
        verifyPayPasswordNet(payPassword);
    }

    private void verifyPayPasswordNet(String payPassword) {
        mPayPasswordModel.checkPayPassword(payPassword, mPayMoney, new PayPasswordModel.VerifyPayPasswordCallback() {
            @Override
            public void onSuccess() {
                dismissDialog();
                if (getContext() instanceof OrderSettlePasswordCallback) {
                    // The host receives the plain text read again from the field, not the hash
                    // that was checked; createCommitOrderParams hashes any password it is given.
                    String password = mPayPasswordEt.getText().toString();
                    ((OrderSettlePasswordCallback) getContext()).onSetPayPassword(password);
                }
            }

            @Override
            public void onError(String msg) {
                dismissDialog();
                ToastUtil.showToast(msg);
            }

            @Override
            public void onNotSufficientMoney(String msg) {
                // For insufficient balance the server message is still shown, and then control
                // passes to the host through onNotSufficientMoney.
                ToastUtil.showToast(msg);
                dismissDialog();
                if (getContext() instanceof OrderSettlePasswordCallback) {
                    ((OrderSettlePasswordCallback) getContext()).onNotSufficientMoney();
                }
            }
        });
    }

    private void showLoadingDialog() {
        // The dialog is created once and reused; back and outside touches cannot cancel it, so
        // only dismissDialog closes it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setCancelable(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, cancels pending model requests through cancelAll, and closes
        // the dialog in case a check was still running.
        EventBus.getDefault().unregister(this);
        mPayPasswordModel.cancelAll();
        dismissDialog();
    }

    private void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides any keyboard the password field may have opened when the view is torn down.
        InputMethodUtils.hideSoftInput(getActivity());
    }
}

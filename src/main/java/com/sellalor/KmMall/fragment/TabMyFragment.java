/*
 * Shows the account tab: each time the fragment resumes it checks the login state in
 * AccountManager, and either asks PersonalInfoModel for account info or resets the screen to the
 * logged-out defaults. The model's success callback passes the response to processAccountData.
 * That method fills in the avatar, name, order badges, balance, coupons and points, keeps copies
 * of them in fields, and writes mobile and pay-password tip values into SpCache. One onClick
 * serves every row: it routes to the matching screen when a user id is present and to login
 * otherwise. Views are bound in onViewCreated and the model is built in onActivityCreated, so both
 * are ready before onResume uses them.
 */
package com.sellalor.KmMall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.activity.AboutUsActivity;
import com.sellalor.KmMall.activity.AccountManageActivity;
import com.sellalor.KmMall.activity.AccumulatedPointActivity;
import com.sellalor.KmMall.activity.BalanceActivity;
import com.sellalor.KmMall.activity.BillDetailActivity;
import com.sellalor.KmMall.activity.LoginRegisterActivity;
import com.sellalor.KmMall.activity.MyCouponActivity;
import com.sellalor.KmMall.activity.MyWalletActivity;
import com.sellalor.KmMall.activity.OrderListActivity;
import com.sellalor.KmMall.activity.PersonalInfoActivity;
import com.sellalor.KmMall.activity.SettingActivity;
import com.sellalor.KmMall.base.BaseFragment;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.manager.AccountManager;
import com.sellalor.KmMall.model.PersonalInfoModel;
import com.sellalor.KmMall.model.entity.MyAccountInfoEntity;
import com.sellalor.KmMall.model.interfaces.ResultCallBack;
import com.sellalor.KmMall.util.log.KLog;
import com.sellalor.KmMall.view.CropCircleTransformation;

import java.math.BigDecimal;

import org.simple.eventbus.EventBus;

/**
 * 我的Fragment
 */
public class TabMyFragment extends BaseFragment implements View.OnClickListener {

    private static final int PROCESS_AMOUNT_DATA = 1;

    private ImageView mSettingIv;

    private ImageView mMessageIv;

    private ImageView mUserAvatarIv;

    private TextView mLoginTv;

    private Button mPerfectInfoBtn;

    private FragmentManager mFragmentManager;

    private RelativeLayout mHasLoginRl;

    private RelativeLayout mNotLoginRl;

    private RelativeLayout mMyWalletRl;

    private RelativeLayout mAccountManageRl;

    private RelativeLayout mMyOrderRl;

    private RelativeLayout mAboutUsRl;

    private RelativeLayout mAfterServiceRl;

    private LinearLayout mBalanceLl;

    private LinearLayout mCouponLl;

    private LinearLayout mAccumulatePointLl;

    private LinearLayout mBillDetailLl;

    private TextView mNotPayTv;

    private TextView mWaitReceiveTv;

    private TextView mWaitCommentTv;

    private TextView mUserNameTv;

    private TextView mUserLevelTv;

    private TextView mBalanceTv;

    private TextView mCouponTv;

    private TextView mAccumulatedPointTv;

    private Button mIsInfoPerfectBtn;


    /**
     * Created in onActivityCreated; its success callback is the only path from a network response
     * into processAccountData. onDestroy cancels its outstanding work.
     */
    private PersonalInfoModel mPersonalInfoModel;
    //余额的value
    private double balance = 0.00;
    //优惠券数量
    private int coupon = 0;
    //累计积分
    private int accumulatedPoint = 0;

    /**
     * Order counts copied from the last response; each one drives a badge that is shown only when
     * the count is above zero.
     */
    private int notPayOrder = 0;
    private int waitReceiveOrder = 0;
    private int waitCommentOrder = 0;

    /**
     * mark is re-read from AccountManager on every successful load and stays null until the first
     * one. userMobile and tipRemark are written to SpCache by saveData.
     */
    private String mark, userMobile = "", tipRemark;
    private boolean isMobileValidate = false;

    /**
     * Balance rounded to two places; its string form is what the balance text view shows.
     */
    private BigDecimal balanceBd;

    private String amountPayRange = "", amountPaymentpwd = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        KLog.d();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KLog.d();
        // initView must run first: initEvent sets listeners on the views that initView looks up.
        initView(view);
        initEvent();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The model is built here rather than in onCreateView, and onResume, which calls it,
        // always comes after this in the fragment lifecycle.
        initPersonalInfoModel();
    }

    /**
     * Wires the model so a successful account request refreshes the screen. A failed request
     * leaves the current display unchanged, because onFail does nothing.
     */
    private void initPersonalInfoModel() {
        mPersonalInfoModel = new PersonalInfoModel(getActivity());
        mPersonalInfoModel.setPersonalInfoCallBack(new ResultCallBack<MyAccountInfoEntity>() {
            @Override
            public void onSuccess(MyAccountInfoEntity myAccountInfoEntity) {
                processAccountData(myAccountInfoEntity);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }


    /**
     * Binds the layout's views to fields. The first few use the given view directly and the rest
     * go through the base class's findView. mPerfectInfoBtn and mIsInfoPerfectBtn both look up the
     * same id.
     */
    private void initView(View view) {
        mLoginTv = (TextView) view.findViewById(R.id.frag_mine_login_tv);
        mSettingIv = (ImageView) view.findViewById(R.id.frag_mine_title_setting_iv);
        mMessageIv = (ImageView) view.findViewById(R.id.frag_mine_titlt_message);
        mUserAvatarIv = (ImageView) view.findViewById(R.id.frag_my_user_avatar_iv);
        mPerfectInfoBtn = (Button) view.findViewById(R.id.frag_my_perfect_info_btn);
        mUserNameTv = (TextView) view.findViewById(R.id.frag_my_vip_username_tv);
        mHasLoginRl = (RelativeLayout) view.findViewById(R.id.frag_my_has_login_rl);
        mNotLoginRl = (RelativeLayout) view.findViewById(R.id.frag_my_not_login_rl);

        mIsInfoPerfectBtn = (Button) findView(R.id.frag_my_perfect_info_btn);
        mUserLevelTv = (TextView) findView(R.id.frag_my_vip_level_tv);
        mNotPayTv = (TextView) findView(R.id.frag_my_not_pay_account_tv);
        mWaitReceiveTv = (TextView) findView(R.id.frag_my_not_receive_account_tv);
        mWaitCommentTv = (TextView) findView(R.id.frag_my_not_comment_account_tv);
        mBalanceTv = (TextView) findView(R.id.frag_my_balance_tv);
        mAccumulatedPointTv = (TextView) findView(R.id.frag_my_accumulated_point_tv);
        mCouponTv = (TextView) findView(R.id.frag_my_coupon_tv);
        mAccumulatePointLl = (LinearLayout) findView(R.id.frag_my_accumulated_point_ll);

        mMyWalletRl = (RelativeLayout) findView(R.id.frag_my_my_wallet_rl);
        mAccountManageRl = (RelativeLayout) findView(R.id.frag_my_account_manage_rl);
        mMyOrderRl = (RelativeLayout) findView(R.id.frag_my_my_order_rl);
        mAboutUsRl = (RelativeLayout) findView(R.id.frag_my_about_us_rl);
        mAfterServiceRl = (RelativeLayout) findView(R.id.frag_my_after_service_rl);

        mBalanceLl = (LinearLayout) findView(R.id.frag_my_balance_ll);
        mCouponLl = (LinearLayout) findView(R.id.frag_my_coupon_ll);
        mBillDetailLl = (LinearLayout) findView(R.id.frag_my_bill_detail_ll);

        // These four rows get this fragment as their click listener here. The account-manage row
        // gets the same listener again in initEvent, which simply replaces it with the same
        // object.
        findView(R.id.my_payment_ll).setOnClickListener(this);
        findView(R.id.my_receiving_ll).setOnClickListener(this);
        findView(R.id.my_evaluate_ll).setOnClickListener(this);
        findView(R.id.frag_my_account_manage_rl).setOnClickListener(this);


    }

    private void initEvent() {
        // Also registers the fragment as the listener for the header and menu rows. The logged-in
        // header is left out here; processUserDisplay adds its listener only when a user is logged
        // in.
        mFragmentManager = getActivity().getSupportFragmentManager();
        mSettingIv.setOnClickListener(this);
        mMessageIv.setOnClickListener(this);
        mNotLoginRl.setOnClickListener(this);


        mMyWalletRl.setOnClickListener(this);
        mAccountManageRl.setOnClickListener(this);
        mMyOrderRl.setOnClickListener(this);
        mAboutUsRl.setOnClickListener(this);
        mAfterServiceRl.setOnClickListener(this);
        mBalanceLl.setOnClickListener(this);
        mCouponLl.setOnClickListener(this);
        mBillDetailLl.setOnClickListener(this);
        mAccumulatePointLl.setOnClickListener(this);

    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from login, settings or a detail screen shows the
        // current login state and fresh account data.
        processUserDisplay();
    }

    /**
     * Switches between the logged-in and logged-out headers. When logged in it also starts an
     * account request whose result arrives later through the model callback. When logged out it
     * clears the numbers at once by passing null to processAccountData.
     */
    private void processUserDisplay() {
        KLog.d();

        String userID = AccountManager.getInstance().getUserId();

        KLog.d("userID----------" + userID);

        if (AccountManager.getInstance().isUserLogged()) {
            // The request is asynchronous. The headers switch right away, and the name, avatar and
            // numbers fill in when the callback fires.
            mPersonalInfoModel.getAccountInfo();

            mNotLoginRl.setVisibility(View.GONE);
            mHasLoginRl.setVisibility(View.VISIBLE);
            mHasLoginRl.setOnClickListener(this);
        } else {
            mNotLoginRl.setVisibility(View.VISIBLE);
            mHasLoginRl.setVisibility(View.GONE);
            processAccountData(null);
        }
    }


    /**
     * A non-null result fills every field and view from its return object and then persists some
     * values through saveData. A null result, which is used for the logged-out state, only resets
     * the numbers and hides the order badges. The name and avatar are left as they are because
     * their layout is hidden.
     */
    private void processAccountData(MyAccountInfoEntity result) {


        if (result != null) {

            // Read here because it decides below whether the points row is usable. It is also
            // passed to PersonalInfoActivity when the header is clicked.
            mark = AccountManager.getInstance().getB2cLoginMark();

            KLog.d("mark ---------------" + mark);


            String userImgUrl = result.getReturnObject().getUserImgUrl();

            KLog.d("userImgUrl-----------" + userImgUrl);

            // Glide.with(this) ties the image load to this fragment's lifecycle. The image is
            // cropped to a circle before it is shown.
            Glide.with(this)
                    .load(userImgUrl)
                    .bitmapTransform(new CropCircleTransformation(getActivity()))
                    .into(mUserAvatarIv);

            // The displayed name falls back in order: nickname, then mobile, then account name,
            // else empty. For example, with no nickname but a mobile set, the mobile is shown
            // followed by the VIP label in parentheses.
            String vipName;
            if (!TextUtils.isEmpty(result.getReturnObject().getNickName())) {
                vipName = result.getReturnObject().getNickName();
            } else if (!TextUtils.isEmpty(result.getReturnObject().getUserMobile())) {
                vipName = result.getReturnObject().getUserMobile();
            } else if (!TextUtils.isEmpty(result.getReturnObject().getAccountName())) {
                vipName = result.getReturnObject().getAccountName();
            } else {
                vipName = "";
            }
            mUserNameTv.setText(vipName + "(" + getActivity().getResources().getString(R.string.desc_km_vip) + ")");
            mUserLevelTv.setText(result.getReturnObject().getUserLevelName());

            // For example, a value of 3 shows the badge with "3", and 0 hides it. The same rule
            // applies to the two counts below.
            notPayOrder = result.getReturnObject().getNotPayOrderAmount();
            //待付款订单数量
            if (notPayOrder > 0) {
                mNotPayTv.setVisibility(View.VISIBLE);
                mNotPayTv.setText(notPayOrder + "");
            } else {
                mNotPayTv.setVisibility(View.GONE);
            }

            waitReceiveOrder = result.getReturnObject().getWaitToAccpetNum();
            //待收货订单数量
            if (waitReceiveOrder > 0) {
                mWaitReceiveTv.setVisibility(View.VISIBLE);
                mWaitReceiveTv.setText(waitReceiveOrder + "");
            } else {
                mWaitReceiveTv.setVisibility(View.GONE);
            }

            waitCommentOrder = result.getReturnObject().getNotAssessOrderAmount();
            //待评价订单数量
            if (waitCommentOrder > 0) {
                mWaitCommentTv.setVisibility(View.VISIBLE);
                mWaitCommentTv.setText(waitCommentOrder + "");
            } else {
                mWaitCommentTv.setVisibility(View.GONE);
            }


            //可用余额
            balance = result.getReturnObject().getAmountAvailable();
            // BigDecimal.valueOf(double) uses the string form of the double, so the rounding
            // below works on the value as returned. For example, 3.5 shows as "3.50" and 0.1 as
            // "0.10", and a halfway case rounds up.
            balanceBd = BigDecimal.valueOf(balance);
            balanceBd = balanceBd.setScale(2, BigDecimal.ROUND_HALF_UP);
            //优惠券数量
            coupon = result.getReturnObject().getCouponAmount();
            //累积积分
            accumulatedPoint = result.getReturnObject().getAvailableIntegral();


            // Shows the rounded value, for example "12.30". onClick later reads this text back and
            // sends it to the wallet and balance screens.
            mBalanceTv.setText(balanceBd + "");
            mCouponTv.setText(coupon + "");


            // When the login mark is "02", points show as "--" and the row is disabled, so its
            // click listener is never called. The other branch adds the listener again and
            // re-enables the row.
            if (mark.equals("02")) {
                mAccumulatedPointTv.setText("--");
                mAccumulatePointLl.setEnabled(false);
            } else {
                mAccumulatePointLl.setEnabled(true);
                mAccumulatePointLl.setOnClickListener(this);
                mAccumulatedPointTv.setText(accumulatedPoint + "");
            }


            // These fields must be set before saveData runs, because saveData reads
            // isMobileValidate and userMobile from the fields rather than from the result.
            userMobile = result.getReturnObject().getUserMobile();
            isMobileValidate = result.getReturnObject().isIsMobileValidate();

            amountPayRange = result.getReturnObject().getAmountPayRange();
            amountPaymentpwd = result.getReturnObject().getAmountPaymentpwd();

            saveData(result);


        } else {
            // Logged-out defaults. The points row is re-enabled because a previous "02" login may
            // have disabled it. Its click listener from initEvent is still in place.
            mBalanceTv.setText("0.00");
            mCouponTv.setText("0");
            mAccumulatedPointTv.setText("0");
            mAccumulatePointLl.setEnabled(true);

            mNotPayTv.setVisibility(View.GONE);
            mWaitReceiveTv.setVisibility(View.GONE);
            mWaitCommentTv.setVisibility(View.GONE);
        }
    }


    /**
     * Writes three keys to SpCache. A null or empty mobile or tip is stored as an empty string, so
     * a later read sees "" rather than an old user's value.
     */
    private void saveData(MyAccountInfoEntity result) {

        SpCache.putBoolean("isMobileValidate", isMobileValidate);

        if (userMobile != null && !TextUtils.isEmpty(userMobile)) {
            SpCache.putString("userMobile", userMobile);
        } else {
            SpCache.putString("userMobile", "");
        }
        tipRemark = result.getReturnObject().getEnablePayPWDTip();
        if (!TextUtils.isEmpty(tipRemark)) {
            SpCache.putString("enablePayPWDTip", tipRemark);
        } else {
            SpCache.putString("enablePayPWDTip", "");
        }
    }


    /**
     * The branch is chosen by whether AccountManager returns a non-empty user id, not by
     * isUserLogged. In the logged-in branch, clicked views with no case, such as the after-service
     * row or the not-logged-in header, do nothing.
     */
    @Override
    public void onClick(View v) {
        String userId = AccountManager.getInstance().getUserId();

        if (userId != null && !TextUtils.isEmpty(userId)) {

            switch (v.getId()) {
                case R.id.frag_mine_title_setting_iv:
                    startActivitys(SettingActivity.class);
                    break;
                case R.id.frag_mine_login_tv:
                    startActivitys(LoginRegisterActivity.class);
                    break;
                case R.id.frag_my_has_login_rl:
                    Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // mark is null if no account load has succeeded yet, so PersonalInfoActivity
                    // may receive a null loginMark.
                    bundle.putString("loginMark", mark);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;

                // Each order entry opens the same list screen with a different tabIndex: the order
                // row uses 1, pending payment 2, pending receipt 4 and pending review 5.
                case R.id.frag_my_my_order_rl:
                    bundle = new Bundle();
                    bundle.putInt("tabIndex", 1);
                    startActivitys(OrderListActivity.class, bundle);
                    break;
                case R.id.my_payment_ll://待付款
                    bundle = new Bundle();
                    bundle.putInt("tabIndex", 2);
                    startActivitys(OrderListActivity.class, bundle);
                    break;
                case R.id.my_receiving_ll://待收货
                    bundle = new Bundle();
                    bundle.putInt("tabIndex", 4);
                    startActivitys(OrderListActivity.class, bundle);
                    break;
                case R.id.my_evaluate_ll://待评价
                    bundle = new Bundle();
                    bundle.putInt("tabIndex", 5);
                    startActivitys(OrderListActivity.class, bundle);
                    break;
                case R.id.frag_my_my_wallet_rl:
                    intent = new Intent(getActivity(), MyWalletActivity.class);
                    bundle = new Bundle();
                    // Sends the displayed balance text, which has two decimals, or "0.00" after a
                    // reset. The coupon and point values are the ints from the last response, or 0
                    // before any load.
                    bundle.putString("balance", mBalanceTv.getText().toString());
                    bundle.putInt("coupon", coupon);
                    bundle.putInt("accumulatedPoint", accumulatedPoint);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.frag_my_balance_ll://可用余额
                    intent = new Intent(getActivity(), BalanceActivity.class);
                    intent.putExtra("balance", mBalanceTv.getText().toString());
                    startActivity(intent);
                    break;
                case R.id.frag_my_accumulated_point_ll://累计积分
                    intent = new Intent(getActivity(), AccumulatedPointActivity.class);
                    // accumulatedPoint keeps the last loaded value even when the row shows "--".
                    // That case cannot reach here, though, because the row is disabled then.
                    intent.putExtra("point", accumulatedPoint);
                    startActivity(intent);
                    break;
                case R.id.frag_my_coupon_ll://优惠券
                    intent = new Intent(getActivity(), MyCouponActivity.class);
                    intent.putExtra("avaCoupon", coupon);
                    startActivity(intent);
                    break;
                case R.id.frag_my_bill_detail_ll://账单明细
                    startActivitys(BillDetailActivity.class);
                    break;
                case R.id.frag_my_account_manage_rl://账户管理
                    startActivitys(AccountManageActivity.class);
                    break;

                case R.id.frag_my_about_us_rl:
                    startActivitys(AboutUsActivity.class);
                    break;
            }


        } else {
            // Without a user id, settings and about-us open directly, and every other listed row
            // sends the user to login.
            switch (v.getId()) {


                case R.id.frag_mine_title_setting_iv:
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                    break;

                case R.id.frag_my_not_login_rl:
                case R.id.frag_my_my_order_rl:
                case R.id.my_payment_ll://待付款
                case R.id.my_receiving_ll://待收货
                case R.id.my_evaluate_ll://待评价
                case R.id.frag_my_my_wallet_rl:
                case R.id.frag_my_balance_ll:
                case R.id.frag_my_accumulated_point_ll:
                case R.id.frag_my_coupon_ll:
                case R.id.frag_my_bill_detail_ll:
                case R.id.frag_my_account_manage_rl:
                case R.id.frag_my_after_service_rl://售后服务

                    intent = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.frag_my_about_us_rl:
                    startActivitys(AboutUsActivity.class);
                    break;
            }
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters from the default EventBus. The null check covers the case where
        // onActivityCreated never ran, so the model was never created.
        EventBus.getDefault().unregister(this);
        if (mPersonalInfoModel != null) {
            mPersonalInfoModel.cancelAll();
        }
        super.onDestroy();
    }


}

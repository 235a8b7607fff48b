/*
 * Shows the wallet summary (balance, points and available coupons) from values the caller passes
 * in the intent, and opens a detail screen when its row is tapped. When AccountManager reports the
 * B2C login mark "02", points are shown as "--" and their row is disabled. The available-coupon
 * count is forwarded to MyCouponActivity, which uses it in its first tab title.
 */
package com.sellalor.KmMall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.manager.AccountManager;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mBalanceRl;
    private RelativeLayout mAccumulatedPointRl;
    private RelativeLayout mCouponRl;
    private RelativeLayout mBillDetailRl;

    private TextView mBalanceTv;
    private TextView mAccumulatedPointTv;
    private TextView mCouponTv;

    private FragmentTransaction transaction;

    private String loginMark;

    private int coupon;
    private String balance;
    private int accumulatedPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        showToolbar(true);
        setToolbarTitle("我的钱包");
        initView();

        // Read before the extras because the text setup and initEvent both compare it with "02".
        loginMark= AccountManager.getInstance().getB2cLoginMark();

        Bundle bundle=this.getIntent().getExtras();
        // getInt returns 0 for a missing key, and balance is shown as the caller's string, without
        // formatting.
        coupon=bundle.getInt("coupon");
        balance=bundle.getString("balance");
        accumulatedPoint=bundle.getInt("accumulatedPoint");

        mBalanceTv.setText("¥ "+balance);
        // Under login mark "02" the points value is hidden, though it is still read.
        if(loginMark.equals("02")){
            mAccumulatedPointTv.setText("--");
        }else{
            mAccumulatedPointTv.setText(""+accumulatedPoint);
        }
        // Shows the count with the "(可用)" suffix, e.g. 2 becomes "2(可用)".
        mCouponTv.setText(coupon+"(可用)");

        initEvent();
    }

    /**
     * 初始化控件
     **/
    private void initView(){
        mBalanceRl= (RelativeLayout) findViewById(R.id.act_my_wallet_balance_rl);
        mAccumulatedPointRl= (RelativeLayout) findViewById(R.id.act_my_wallet_accumulated_point_rl);
        mCouponRl= (RelativeLayout) findViewById(R.id.act_my_wallet_coupon_rl);
        mBillDetailRl= (RelativeLayout) findViewById(R.id.act_my_wallet_bill_detail_rl);

        mBalanceTv= (TextView) findViewById(R.id.act_my_wallet_balance_tv);
        mAccumulatedPointTv= (TextView) findViewById(R.id.act_my_wallet_accumulated_point_tv);
        mCouponTv= (TextView) findViewById(R.id.act_my_wallet_coupon_tv);

        transaction = getSupportFragmentManager().beginTransaction();

    }
    /**
     * 初始化事件
     * */
    private void initEvent(){
        mBalanceRl.setOnClickListener(this);
        mCouponRl.setOnClickListener(this);
        mBillDetailRl.setOnClickListener(this);
        // With mark "02" the points row gets no listener, so onClick never receives its id.
        if(loginMark.equals("02")){
            mAccumulatedPointRl.setEnabled(false);
        }else{
            mAccumulatedPointRl.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.act_my_wallet_balance_rl:
                intent=new Intent(MyWalletActivity.this,BalanceActivity.class);
                // The balance is passed on unchanged as a string.
                intent.putExtra("balance",balance);
                startActivity(intent);
                break;
            case R.id.act_my_wallet_accumulated_point_rl:
                intent=new Intent(MyWalletActivity.this,AccumulatedPointActivity.class);
                intent.putExtra("point",accumulatedPoint);
                startActivity(intent);
                break;
            case R.id.act_my_wallet_coupon_rl:
                //"可用优惠劵个数"传递到优惠劵界面
                intent=new Intent(MyWalletActivity.this,MyCouponActivity.class);
                // No couponCode is passed, so MyCouponActivity keeps its default "".
                intent.putExtra("avaCoupon",coupon);
                startActivity(intent);
                break;
            case R.id.act_my_wallet_bill_detail_rl:
                intent=new Intent(MyWalletActivity.this,BillDetailActivity.class);
                startActivity(intent);
                break;
        }
    }
}

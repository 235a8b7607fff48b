/*
 * Shows the user's coupons in three tabs backed by the same fragment class, which gets a
 * "couponType" argument: "1" for unused, "2" for used, "0" for invalid. The unused-tab title
 * starts with the count passed in as "avaCoupon". It is rewritten when a fragment calls
 * onChangeTabTitle, which always edits tab 0.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.sellalor.KmMall.R;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.fragment.MyCouponFragment;
import com.sellalor.KmMall.util.log.KLog;
import com.library.ui.adapter.pager.ViewPageFragmentAdapter;

public class MyCouponActivity extends BaseActivity implements MyCouponFragment.MyCouponFragmentCallback {
    private TabLayout mCouponTl;
    private ViewPager mCouponViewPager;
    private FragmentManager fm;
    private ViewPageFragmentAdapter viewPageFragmentAdapter;

    /**
     * Stays "" when no extras are passed; with extras, getString returns null if "couponCode" is
     * missing.
     */
    private String couponCode ="";

    /**
     * Count from the caller, 0 when absent; MyWalletActivity passes its available-coupon count.
     */
    private int avaCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);

        showToolbar(true);
        setToolbarTitle(getResources().getString(R.string.my_wallet_my_coupon));

        Bundle bundle =this.getIntent().getExtras();
        if(bundle!=null){
            couponCode=bundle.getString("couponCode");
        }
        avaCoupon=getIntent().getIntExtra("avaCoupon",0);

        mCouponTl=(TabLayout) findViewById(R.id.act_my_coupon_tl);
        mCouponViewPager=(ViewPager)findViewById(R.id.act_my_coupon_vp);
        // ViewPager raises values below 1 to 1, so one page on each side of the current page is
        // still kept.
        mCouponViewPager.setOffscreenPageLimit(0);

        fm=getSupportFragmentManager();
        viewPageFragmentAdapter=new ViewPageFragmentAdapter(fm,this);

        initControls();
    }

    private void initControls(){
        //可使用的优惠券
        Bundle couponBundle=new Bundle();
        couponBundle.putString("couponType","1");
        // Only the unused tab receives the coupon code.
        couponBundle.putString("couponCode",couponCode);
        // The count is shown only when positive. For example, avaCoupon 3 gives "<unused
        // title>(3)" and 0 gives the bare title.
        if(avaCoupon>0){
            viewPageFragmentAdapter.addTab(getResources().getString(R.string.not_used_coupon)+"("+avaCoupon+")",
                    "NOT_USE_COUPON",MyCouponFragment.class,couponBundle);
        }else{
            viewPageFragmentAdapter.addTab(getResources().getString(R.string.not_used_coupon),
                    "NOT_USE_COUPON",MyCouponFragment.class,couponBundle);
        }

        //已使用的优惠券
        Bundle couponBundle1=new Bundle();
        couponBundle1.putString("couponType","2");
        viewPageFragmentAdapter.addTab(getResources().getString(R.string.has_used_coupon),
                "USED_COUPON",MyCouponFragment.class,couponBundle1);
        //已失效的优惠券
        Bundle couponBundle2=new Bundle();
        couponBundle2.putString("couponType","0");
        viewPageFragmentAdapter.addTab(getResources().getString(R.string.has_invalidated_coupon),
                "INVALID_COUPON",MyCouponFragment.class,couponBundle2);

        // setupWithViewPager builds the tabs from the adapter titles in addTab order, which is why
        // tab 0 is the unused tab.
        mCouponViewPager.setAdapter(viewPageFragmentAdapter);
        mCouponTl.setupWithViewPager(mCouponViewPager);

        // These three fragments are fetched only to be logged.
        MyCouponFragment currentFragment=(MyCouponFragment)viewPageFragmentAdapter.getItem(0);
        MyCouponFragment usedFragment=(MyCouponFragment)viewPageFragmentAdapter.getItem(1);
        MyCouponFragment invalideFragment=(MyCouponFragment)viewPageFragmentAdapter.getItem(2);
        KLog.d("currentFragment----------"+currentFragment);
        KLog.d("currentFragment----------"+currentFragment+"-----"+usedFragment+"-----"+invalideFragment);

    }

    @Override
    public void onChangeTabTitle(int totalCouponNumber) {
        KLog.d("totalCouponNumber---------"+totalCouponNumber);
        TabLayout.Tab tab=mCouponTl.getTabAt(0);
        // Unlike the first title, this always appends the count. For example, totalCouponNumber 0
        // gives "(0)".
        tab.setText(getResources().getString(R.string.not_used_coupon)+"("+totalCouponNumber+")");
    }
}

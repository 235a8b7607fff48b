/*
 * Launch screen that either shows the first-run guide pages or plays a loading animation, and in
 * both cases then opens HomeTabActivity. Which branch runs depends on SpCache's new-user flag; the
 * guide writes false under "isNewcome" when the user finishes it. Independently, a token is
 * requested in the background when none is cached, and the result is not handled here.
 */
package com.sellalor.KmMall.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.sellalor.KmMall.R;
import com.sellalor.KmMall.adapter.ViewPagerAdapter;
import com.sellalor.KmMall.base.BaseActivity;
import com.sellalor.KmMall.db.SpCache;
import com.sellalor.KmMall.network.NetworkRequest;
import com.sellalor.KmMall.network.RequestCallBack;
import com.sellalor.KmMall.util.log.KLog;

public class SplashActivity extends BaseActivity{
    /**
     * Written under "isNewcome" once the guide is finished.
     */
    private static final boolean NO_NEWCOME = false;
    private static final String TAG = "SplashActivity";
    private FrameLayout mFrameLayout;
    private ImageView mFirstBar;
    private Animation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        showToolbar(false);
        // Runs before either branch; the request is asynchronous and none of its callbacks act, so
        // the splash flow never waits for it.
        getData();
        if (SpCache.getAppIsNewCome()){
            isNewCome();
        }else{
            noNewCom();
        }
    }

    public void isNewCome() {
        ViewPager guidePages = (ViewPager) findViewById(R.id.guide_pages);
        guidePages.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Four guide images, one page each; only the last one leads on.
        int[] pics = {R.drawable.whatsnew_00, R.drawable.whatsnew_01, R.drawable.whatsnew_02, R.drawable.whatsnew_03};
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter();
        setIsNewComeData(mParams, pics, vpAdapter);
        guidePages.setAdapter(vpAdapter);
    }

    private void setIsNewComeData(LinearLayout.LayoutParams mParams, int[] pics, ViewPagerAdapter vpAdapter) {
        for (int i=0; i<pics.length; i++){
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            steListener(iv, pics);
            // The index is stored as the view's tag so the shared click listener can tell which
            // page was tapped.
            iv.setTag(i);
            iv.setImageResource(pics[i]);
            vpAdapter.addTab(iv, "");
        }
    }

    private void steListener(ImageView iv, final int[] pics) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Taps on pages other than the last are ignored, so with four pics only index 3
                // opens the home screen and clears the first-run flag.
                if (position==pics.length-1){
                    startActivitys(HomeTabActivity.class);
                    SpCache.putBoolean("isNewcome", NO_NEWCOME);
                    finish();
                }
            }
        });
    }

    private void noNewCom() {
        mFrameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        mFrameLayout.setVisibility(View.VISIBLE);
        ImageView mGoIntoTv = (ImageView) findViewById(R.id.go_into_tv);
        mFirstBar = (ImageView) findViewById(R.id.image_loading);
        // When the animation ends the home screen opens, unless the user taps the enter button
        // first.
        animation = AnimationUtils.loadAnimation(this, R.anim.img_translate);
        mFirstBar.startAnimation(animation);
        setNoNewComListener(mGoIntoTv);
    }

    private void setNoNewComListener(ImageView mGoIntoTv) {

        mGoIntoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is removed before clearAnimation, so cancelling the running
                // animation cannot reach onAnimationEnd and open HomeTabActivity a second time.
                animation.setAnimationListener(null);
                mFirstBar.clearAnimation();
                startActivitys(HomeTabActivity.class);
                finish();
            }
        });

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startActivitys(HomeTabActivity.class);
                finish();
            }
        });

    }
    private void getData() {
        // A token is requested only when none is cached; an existing one is left as it is.
        if (TextUtils.isEmpty(SpCache.getToken())){
            KLog.a(TAG, "token 有获取过或者是登陆过的");
            NetworkRequest.getInstance(getApplicationContext()).getToken(new RequestCallBack<String>() {
                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onError(VolleyError errorInfo) {

                }
            });
        }
    }
}

/*
 * Shows a modal dialog whose only activity is an image spinning without end. Construction inflates
 * the layout and builds the animator, show starts the rotation and dismiss cancels it before
 * closing, so the animator runs only while the dialog is up.
 */
package com.sellalor.KmMall.view.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.sellalor.KmMall.R;

/**
 * 圆圈loading动画的通用Dialog
 */
public class LoadingDialog extends Dialog {

    private ImageView mLoadingIv;
    private ValueAnimator mRotateAnim;

    public LoadingDialog(Context context) {
        this(context, R.style.LoadingDialog);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);
        init();
    }

    private void init() {
        mLoadingIv = (ImageView) findViewById(R.id.dialog_loading_iv);
        initAnim();
    }

    @Override
    public void show() {
        super.show();
        mRotateAnim.start();
    }

    /**
     * 初始化动画，整个Dialog的显示主要依靠动画对象mRotateAnim
     */
    private void initAnim() {
        mRotateAnim = ObjectAnimator.ofFloat(mLoadingIv, "rotation", 0F, 360.0F);
        // One full turn every 1000 ms, repeated without end, with each cycle jumping back to 0
        // degrees and easing in and out, so it never stops by itself.
        mRotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        mRotateAnim.setRepeatMode(ValueAnimator.RESTART);
        mRotateAnim.setDuration(1000);
        mRotateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void dismiss() {
        // Cancelled before closing so the endless animator does not keep running after the window
        // is gone.
        mRotateAnim.cancel();
        super.dismiss();
    }
}

/*
 * Builds a horizontal counter row of a minus image, a number text and a plus image, all created in
 * code from styled attributes; the number cannot be typed. Taps on the two images go through
 * onClick, which asks the optional listener for permission, applies the limits, steps mCurrentNum
 * by one, refreshes the text and reports the new value. check() keeps the buttons' enabled state
 * in line with mCurrentNum and the min and max, and runs after every change of the number or of
 * either limit. Callers set the starting value with setCurrentNum; until then the text reads 1
 * while mCurrentNum is 0.
 */
package com.sellalor.KmMall.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalor.KmMall.R;

/**
 * 加减控件,不可编辑
 */
public class AddAndSubView extends LinearLayout implements View.OnClickListener{
    private static final String TAG = AddAndSubView.class.getSimpleName();
    private ImageView mSubView;
    private ImageView mAddView;
    private TextView mNumView;
    /**
     * Source of truth for the count; the text view only mirrors it. It changes only through
     * setCurrentNum or a plus or minus tap.
     */
    private int mCurrentNum;//当前数值

    private int mMinReactNum = 1;//最小值限制
    /**
     * Inclusive bounds used by onClick and check. The default maximum of Integer.MAX_VALUE also
     * keeps mCurrentNum++ from overflowing, because onClick returns once the count reaches it.
     */
    private int mMaxReactNum = Integer.MAX_VALUE;//最大值限制

    private AddAndSubListener mAddAndSubListener;

    public AddAndSubView(Context context) {
        this(context,null);
    }

    public AddAndSubView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AddAndSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The typed array must stay open until init has read it, so recycle comes after init and
        // initEvent.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AddAndSubView);
        setOrientation(HORIZONTAL);
        init(typedArray);
        initEvent();
        typedArray.recycle();
    }

    /**
     *设置数据源的时候调用，其余情况请不用调用
     * @param currentNum
     */
    public void setCurrentNum(int currentNum) {
        // Stores the value as given, without clamping; a value outside the limits only turns the
        // matching button off through check(). No listener callback fires here.
        mCurrentNum = currentNum;
        mNumView.setText(String.valueOf(currentNum));
        check();
    }

    /**
     * @param minReactNum 最小值
     */
    public void setMinReactNum(int minReactNum) {
        // Changing a limit does not move the current number, it only re-evaluates the buttons;
        // with min 3 and current 2, minus is disabled while 2 stays shown.
        mMinReactNum = minReactNum;
        check();
    }

    /**
     * @param maxReactNum 最大值
     */
    public void setMaxReactNum(int maxReactNum) {
        mMaxReactNum = maxReactNum;
        check();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void init(TypedArray typedArray) {
        // Attributes are read by their position in R.styleable.AddAndSubView, so these indices
        // must follow the order of that styleable; -1 marks an absent resource and leaves the
        // view's default look.
        int subDrawableId = typedArray.getResourceId(2, -1);
        int addDrawableId = typedArray.getResourceId(0, -1);

        int addBgDrawableId = typedArray.getResourceId(1, -1);
        int subBgDrawableId = typedArray.getResourceId(3, -1);
        int textDrawableId = typedArray.getResourceId(4, -1);

        int ivVerticalPadding = (int) typedArray.getDimension(8, 0);
        int ivHorizontalPadding = (int) typedArray.getDimension(7, 0);
        // Defaults to 12 when the attribute is unset and is applied in sp further down.
        int textSize = typedArray.getInteger(5, 12);
        // Adding 0.5 before the cast rounds the pixel width, e.g. 40.6 becomes 41; 0 means no
        // width was given and the text wraps its content.
        int textWidth = (int)(typedArray.getDimension(6,0f) + 0.5f);

        mSubView = new AppCompatImageView(getContext());
        mAddView = new AppCompatImageView(getContext());
        mNumView = new AppCompatTextView(getContext());
        mNumView.setMaxLines(1);
        mNumView.setEllipsize(TextUtils.TruncateAt.END);
        mNumView.setGravity(Gravity.CENTER);
        if (textSize != 0)
            mNumView.setTextSize(textSize);
        if (subDrawableId != -1)
            mSubView.setImageResource(subDrawableId);
        if (addDrawableId != -1)
            mAddView.setImageResource(addDrawableId);
        if (addBgDrawableId != -1)
            mAddView.setBackgroundResource(addBgDrawableId);
        if (subBgDrawableId != -1)
            mSubView.setBackgroundResource(subBgDrawableId);
        if (textDrawableId != -1)
            mNumView.setBackgroundResource(textDrawableId);
        mAddView.setPadding(ivHorizontalPadding, ivVerticalPadding, ivHorizontalPadding, ivVerticalPadding);
        mSubView.setPadding(ivHorizontalPadding, ivVerticalPadding, ivHorizontalPadding, ivVerticalPadding);
        mNumView.setText(String.valueOf(1));
        mNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        // Both images get width 0 with weight 1, so they split the width left after the number
        // text equally; the text keeps its fixed or wrapped width with a 1 px margin on every
        // side. One params object is shared by both images.
        LayoutParams ivLp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        LayoutParams tvLp = new LayoutParams(textWidth == 0 ? LayoutParams.WRAP_CONTENT : textWidth, LayoutParams.MATCH_PARENT);
        tvLp.topMargin = 1;
        tvLp.bottomMargin = 1;
        tvLp.leftMargin = 1;
        tvLp.rightMargin = 1;
        ivLp.weight = 1;
        // Child order gives minus, number, plus from left to right.
        addView(mSubView, ivLp);
        addView(mNumView, tvLp);
        addView(mAddView, ivLp);
    }

    private void initEvent() {
        // Tapping the number does not change it; it only hands the current value to onClickText.
        mNumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddAndSubListener != null)
                    mAddAndSubListener.onClickText(AddAndSubView.this,mCurrentNum);
            }
        });
        mSubView.setOnClickListener(this);
        mAddView.setOnClickListener(this);
    }

    public void setAddAndSubListener(AddAndSubListener addAndSubListener) {
        this.mAddAndSubListener = addAndSubListener;
    }

    @Override
    public void onClick(View v) {
        // Gate order is the general onPrepareChangeCheck, then the add- or sub-specific check,
        // then the limit; any refusal returns before the count, the text or onNumberChanged are
        // touched.
        boolean canChange = true;
        if (mAddAndSubListener != null)
            canChange = mAddAndSubListener.onPrepareChangeCheck();
        if (!canChange)
            return;
        if (v == mAddView) {
            if (mAddAndSubListener != null) {
                if (!mAddAndSubListener.onPrepareAddCheck(this, mCurrentNum))
                    return;
            }
            // Uses >= so a value set above the maximum through setCurrentNum cannot grow further;
            // with max 5, a tap at 5 does nothing.
            if (mCurrentNum >= mMaxReactNum)
                return;
            mCurrentNum++;
            check();
        } else if (v == mSubView) {
            if (mAddAndSubListener != null) {
                if (!mAddAndSubListener.onPrepareSubCheck(this,mCurrentNum))
                    return;
            }
            // Minus stops only when the count equals the minimum; with min 1, a tap at 2 gives 1
            // and the next tap at 1 returns.
            if (mCurrentNum == mMinReactNum)
                return;
            mCurrentNum--;
            check();
        }
        // Reached after a successful step, so the text and the listener get the new value.
        mNumView.setText(String.valueOf(mCurrentNum));
        if (mAddAndSubListener != null)
            mAddAndSubListener.onNumberChanged(this, mCurrentNum);
    }

    private void check() {
        // Minus is off at or below the minimum and plus at or above the maximum; with min 1, max 5
        // and count 5, minus is on and plus is off.
        if (mCurrentNum <= mMinReactNum) {
            mSubView.setEnabled(false);
        } else {
            mSubView.setEnabled(true);
        }

        if (mCurrentNum >= mMaxReactNum) {
            mAddView.setEnabled(false);
        } else {
            mAddView.setEnabled(true);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling turns off all three children; enabling re-runs check() afterwards so a button
        // at its limit stays off instead of being switched on.
        mSubView.setEnabled(enabled);
        mAddView.setEnabled(enabled);
        mNumView.setEnabled(enabled);
        if (enabled)
            check();
        super.setEnabled(enabled);
    }

    /**
     * Callback that can veto steps and hears about results. Only onPrepareChangeCheck and the two
     * notifications must be implemented; the add and sub checks allow every step unless
     * overridden.
     */
    public static abstract class AddAndSubListener {
        /**
         * 用户可以用此方法执行按钮接口判断，反回false则不执行onNumberChanged
         * @return
         */
        public abstract boolean onPrepareChangeCheck();
        /**
         * 用户可以用此方法执行add接口判断，反回false则不执行onNumberChanged
         * @return
         */
        public boolean onPrepareAddCheck(AddAndSubView addAndSubView, int mCurrentNum) {
            return true;
        }

        /**
         * 用户可以用此方法执行sub接口判断,反回false则不执行onNumberChanged
         * @return
         */
        public boolean onPrepareSubCheck(AddAndSubView addAndSubView, int mCurrentNum) {
            return true;
        }

        public abstract void onNumberChanged (AddAndSubView addAndSubView, int currentNum);
        public abstract void onClickText(AddAndSubView addAndSubView, int currentNum);
    }
}

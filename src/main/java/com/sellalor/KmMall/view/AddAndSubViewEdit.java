/*
 * Builds the same minus, number, plus counter row as AddAndSubView, but the number sits in an
 * EditText so the user can also type it. Button taps take the same path: listener checks, limits,
 * a one-step change of mCurrentNum, a text refresh that moves the cursor to the end, and
 * onNumberChanged. Typed text is picked up in onMeasure, which parses it, stores a differing value
 * through setCurrentNum and reports it to the listener. check() keeps the plus and minus enabled
 * state in line with mCurrentNum and the limits after every change.
 */
package com.sellalor.KmMall.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellalor.KmMall.R;

/**
 * 加减控件，可编辑，区别于AddAndSubView
 */
public class AddAndSubViewEdit extends LinearLayout implements View.OnClickListener{
    private static final String TAG = AddAndSubViewEdit.class.getSimpleName();
    private ImageView mSubView;
    private ImageView mAddView;
    private EditText mNumView;
    private int mCurrentNum;//当前数值

    private int mMinReactNum = 1;//最小值限制
    /**
     * Default upper limit is 999999, the largest six-digit number, matching the length 6 passed to
     * the MaxLengthWatcher in init.
     */
    private int mMaxReactNum = 999999;//最大值限制

    private AddAndSubListener mAddAndSubListener;

    public AddAndSubViewEdit(Context context) {
        this(context,null);
    }

    public AddAndSubViewEdit(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AddAndSubViewEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the same styleable as AddAndSubView, so both widgets accept the same XML
        // attributes; recycle comes after init has read them.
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
        // Not clamped to the limits; check() only switches the buttons. onMeasure also calls this
        // with typed values.
        mCurrentNum = currentNum;
        setText(String.valueOf(currentNum));
        check();
    }

    /**
     * Every programmatic text change goes through here so the cursor lands after the last
     * character instead of at the start, and further typing appends digits.
     */
    private void setText(String text) {
        mNumView.setText(text);
        Editable etext = mNumView.getText();
        Selection.setSelection(etext, etext.length());
    }

    /**
     * @param minReactNum 最小值
     */
    public void setMinReactNum(int minReactNum) {
        // Changing a limit leaves the number and text untouched and only re-evaluates the button
        // states.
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
        // Attribute indices are positions in R.styleable.AddAndSubView and must follow its order;
        // -1 means the resource was not given and the default look is kept.
        int subDrawableId = typedArray.getResourceId(2, -1);
        int addDrawableId = typedArray.getResourceId(0, -1);

        int addBgDrawableId = typedArray.getResourceId(1, -1);
        int subBgDrawableId = typedArray.getResourceId(3, -1);
        int textDrawableId = typedArray.getResourceId(4, -1);

        int ivVerticalPadding = (int) typedArray.getDimension(8, 0);
        int ivHorizontalPadding = (int) typedArray.getDimension(7, 0);
        int textSize = typedArray.getInteger(5, 12);
        // Rounds the pixel width to the nearest whole pixel, e.g. 40.6 becomes 41; 0 lets the
        // field wrap its content.
        int textWidth = (int)(typedArray.getDimension(6,0f) + 0.5f);

        mSubView = new AppCompatImageView(getContext());
        mAddView = new AppCompatImageView(getContext());
        mNumView = new AppCompatEditText(getContext());
        // Only vertical centering is set, so typed text starts at the left edge; the field also
        // gets the same padding as the images.
        mNumView.setGravity(Gravity.CENTER_VERTICAL);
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
        mNumView.setPadding(ivHorizontalPadding, ivVerticalPadding, ivHorizontalPadding, ivVerticalPadding);

        // The phone keypad can enter characters such as '+', '*' or '#', so the text is not
        // guaranteed to parse; onMeasure returns early on such text.
        mNumView.setInputType(InputType.TYPE_CLASS_PHONE);
        // Initial text is 1 while mCurrentNum is still 0; the first measure pass parses that 1,
        // finds it differs from 0 and stores it through setCurrentNum.
        setText(String.valueOf(1));
        mNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        // The two images split the leftover width equally through weight 1 on a zero width; the
        // field keeps its fixed or wrapped width with 1 px margins.
        LayoutParams ivLp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        LayoutParams tvLp = new LayoutParams(textWidth == 0 ? LayoutParams.WRAP_CONTENT : textWidth, LayoutParams.MATCH_PARENT);
        tvLp.topMargin = 1;
        tvLp.bottomMargin = 1;
        tvLp.leftMargin = 1;
        tvLp.rightMargin = 1;
        ivLp.weight = 1;
        addView(mSubView, ivLp);
        addView(mNumView, tvLp);
        addView(mAddView, ivLp);
        // Added after the initial setText, so that first text change does not pass through the
        // watcher.
        mNumView.addTextChangedListener(new MaxLengthWatcher(6, mNumView, false));
    }

    private void initEvent() {
        // Tapping the field does not change the value; it reports the current one to onClickText.
        mNumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddAndSubListener != null)
                    mAddAndSubListener.onClickText(AddAndSubViewEdit.this,mCurrentNum);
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
        // Same gate order as AddAndSubView: general check, then add or sub check, then the limit.
        // Any refusal returns before mCurrentNum, the text or the listener are touched.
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
            // With max 999999 a tap at 999999 does nothing; a typed value above the max cannot
            // grow either since >= is used.
            if (mCurrentNum >= mMaxReactNum)
                return;
            mCurrentNum++;
            check();
        } else if (v == mSubView) {
            if (mAddAndSubListener != null) {
                if (!mAddAndSubListener.onPrepareSubCheck(this,mCurrentNum))
                    return;
            }
            // Minus stops only when the count equals the minimum exactly; with min 1, a tap at 2
            // gives 1 and the next tap does nothing.
            if (mCurrentNum == mMinReactNum)
                return;
            mCurrentNum--;
            check();
        }
        // Rewriting the text from mCurrentNum goes through setText, so the cursor is kept at the
        // end.
        setText(String.valueOf(mCurrentNum));
        if (mAddAndSubListener != null)
            mAddAndSubListener.onNumberChanged(this, mCurrentNum);
    }

    private void check() {
        // With min 1, max 999999 and count 1, minus is off and plus on.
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
        // Disabling turns off the images and the field; enabling re-runs check() so a button at a
        // limit stays off.
        mSubView.setEnabled(enabled);
        mAddView.setEnabled(enabled);
        mNumView.setEnabled(enabled);
        if (enabled)
            check();
        super.setEnabled(enabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each measure pass re-reads the typed text and calls onNumberChanged, so the listener also
        // learns a number set through setCurrentNum. Only a number that differs from the current
        // one is stored through setCurrentNum, so the text and the cursor stay as they are
        // otherwise. Blank text is skipped and the current value is kept. Typed values are not
        // clamped to the limits.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!TextUtils.isEmpty(mNumView.getText().toString().trim())) {
            int num;
            try {
                num = Integer.parseInt(mNumView.getText().toString().trim());
            } catch (NumberFormatException e) {
                // Text that is not a plain int, such as '1+' from the phone keypad or a value too
                // large for an int, leaves mCurrentNum unchanged and reports nothing.
                return;
            }
            if (num != mCurrentNum)
                setCurrentNum(num);
            if (mAddAndSubListener != null)
                mAddAndSubListener.onNumberChanged(AddAndSubViewEdit.this, num);
        }
    }

    /**
     * Listener for vetoing steps and hearing results; here onNumberChanged also fires from
     * onMeasure for typed values, not only after taps.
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
        public boolean onPrepareAddCheck(AddAndSubViewEdit addAndSubView, int mCurrentNum) {
            return true;
        }

        /**
         * 用户可以用此方法执行sub接口判断,反回false则不执行onNumberChanged
         * @return
         */
        public boolean onPrepareSubCheck(AddAndSubViewEdit addAndSubView, int mCurrentNum) {
            return true;
        }

        public abstract void onNumberChanged (AddAndSubViewEdit addAndSubView, int currentNum);
        public abstract void onClickText(AddAndSubViewEdit addAndSubView, int currentNum);
    }
}

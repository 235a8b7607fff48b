package com.sellalor.KmMall.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.sellalor.KmMall.R;

/**
 * A RadioButton for tab bars (the bottom tabs of the home screen, the tabs of the product
 * details): its compound drawables (the tab icons) are scaled to {@code mrb_drawableSize}
 * (24dp by default), and when its text colour has no checked state the checked tab's text
 * turns the app's green.
 */
public class MyRadioButton extends RadioButton {
    private final int mDrawableSize;

    public MyRadioButton(Context context) {
        this(context, null);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyRadioButton, defStyleAttr, 0);
        mDrawableSize = a.getDimensionPixelSize(R.styleable.MyRadioButton_mrb_drawableSize,
                (int) (24 * getResources().getDisplayMetrics().density));
        a.recycle();
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        ColorStateList colors = getTextColors();
        if (colors != null && !colors.isStateful()) {
            setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked}, new int[0]},
                    new int[]{ContextCompat.getColor(context, R.color.app_green), colors.getDefaultColor()}));
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        scale(left);
        scale(top);
        scale(right);
        scale(bottom);
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /** Fits the drawable into a square of mDrawableSize, keeping its aspect ratio. */
    private void scale(Drawable drawable) {
        if (drawable == null || mDrawableSize <= 0) {
            return;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            drawable.setBounds(0, 0, mDrawableSize, mDrawableSize);
        } else if (w >= h) {
            drawable.setBounds(0, 0, mDrawableSize, mDrawableSize * h / w);
        } else {
            drawable.setBounds(0, 0, mDrawableSize * w / h, mDrawableSize);
        }
    }
}

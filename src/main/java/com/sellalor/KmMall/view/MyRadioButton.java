package com.sellalor.KmMall.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A RadioButton for tab bars (the bottom tabs of the home screen, the tabs of the product
 * details): its compound drawables (the tab icons) are scaled to fit 24dp.
 */
public class MyRadioButton extends RadioButton {

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        Drawable[] drawables = getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                if (w >= h) {
                    drawable.setBounds(0, 0, size, size * h / w);
                } else {
                    drawable.setBounds(0, 0, size * w / h, size);
                }
            }
        }
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}

/*
 * Reports the field's trimmed text to a listener after every measure pass rather than on every
 * keystroke, so the same value may arrive many times. The call is skipped when no listener is set
 * or the trimmed text is empty.
 */
package com.sellalor.KmMall.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class MeasureEditText extends EditText {
    private OnGetTextListening onGetTextListening;

    public MeasureEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MeasureEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureEditText(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Whitespace-only text trims to empty and is not reported.
        if (onGetTextListening != null && !TextUtils.isEmpty(getText().toString().trim())) {
            onGetTextListening.getText(getText().toString().trim());
        }
    }

    public interface OnGetTextListening {
        void getText(String text);
    }

    public void setOnGetTextListening(OnGetTextListening onGetTextListening) {
        this.onGetTextListening = onGetTextListening;
    }

}

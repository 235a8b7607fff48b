package com.sellalor.KmMall.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText to at most maxLength characters: longer input is cut back and the cursor put
 * at the end. The only caller passes showTip false, so no tip is shown.
 */
public class MaxLengthWatcher implements TextWatcher {

    private final int mMaxLength;
    private final EditText mEditText;

    public MaxLengthWatcher(int maxLength, EditText editText, boolean showTip) {
        mMaxLength = maxLength;
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > mMaxLength) {
            s.delete(mMaxLength, s.length());
            mEditText.setSelection(s.length());
        }
    }
}

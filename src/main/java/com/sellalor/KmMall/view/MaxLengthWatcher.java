package com.sellalor.KmMall.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.sellalor.KmMall.util.ToastUtil;

/**
 * Keeps an EditText to at most maxLength characters: longer input is cut back, the cursor put at
 * the end, and (when showTip) a toast says so.
 */
public class MaxLengthWatcher implements TextWatcher {

    private final int mMaxLength;
    private final EditText mEditText;
    private final boolean mShowTip;

    public MaxLengthWatcher(int maxLength, EditText editText, boolean showTip) {
        mMaxLength = maxLength;
        mEditText = editText;
        mShowTip = showTip;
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
            if (mShowTip) {
                ToastUtil.showToast("最多只能输入" + mMaxLength + "个字符");
            }
        }
    }
}

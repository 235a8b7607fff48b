package com.sellalor.KmMall.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers.
 */
public class InputMethodUtils {

    private InputMethodUtils() {
    }

    /** Hides the keyboard shown for view's window; false when there was nothing to hide. */
    public static boolean hideSoftInput(View view) {
        if (view == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        hideSoftInput(view != null ? view : activity.getWindow().getDecorView());
    }

    /**
     * Shows the error on editText at once: the error popup only shows on a focused view, so an
     * EditText that is not focusable (a picker field) is made focusable and focused first.
     */
    public static void showErrorImmediately(String errorMsg, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setError(errorMsg);
        hideSoftInput(editText);
    }
}

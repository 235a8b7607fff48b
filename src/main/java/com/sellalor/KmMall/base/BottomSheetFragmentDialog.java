package com.sellalor.KmMall.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sellalor.KmMall.R;

/**
 * A dialog fragment that sits at the bottom of the screen, full width, sliding up from below.
 * By default it takes 3/5 of the screen height; subclasses change the window attributes in
 * {@link #configDialogAttributes(WindowManager.LayoutParams)}.
 */
public class BottomSheetFragmentDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ScreensBottomSheetDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = metrics.heightPixels * 3 / 5;
        configDialogAttributes(lp);
        window.setAttributes(lp);
    }

    /**
     * Called in onStart with the window's attributes (bottom gravity, full width, 3/5 of the
     * screen high) before they are applied.
     */
    protected void configDialogAttributes(WindowManager.LayoutParams lp) {
    }
}

/*
 * Makes an activity's status bar and navigation bar translucent by setting window flags. Each
 * setter reads the window's layout attributes, sets or clears one flag bit and writes them back,
 * and does nothing below API 19. setTranslucentStatus turns both flags on.
 */
package com.sellalor.KmMall.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 设置沉浸式状态栏
 * 示例:TranslucentStatusHelper .setTranslucentStatus( MainActivity.this);
 */

public class TranslucentStatusHelper {

	public static final void setTranslucentStatus(Activity activity) {
		setTranslucentNavBar(activity);
		setTranslucentStatusBar(activity);
	}

	protected static final void setTranslucentStatusBar(Activity activity,
			boolean on) {

		// API 19 is the first level with the translucent flags; older devices are left unchanged.
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = activity.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// OR sets the bit and AND with its complement clears it, leaving every other window
			// flag as it was.
			if (on) {
				winParams.flags |= bits;
			} else {
				winParams.flags &= ~bits;
			}
			// The changed attributes take effect only once written back to the window.
			win.setAttributes(winParams);
		}
	}

	protected static final void setTranslucentStatusBar(Activity activity) {
		setTranslucentStatusBar(activity, true);
	}

	protected static final void setTranslucentNavBar(Activity activity,
			boolean on) {
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = activity.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
			if (on) {
				winParams.flags |= bits;
			} else {
				winParams.flags &= ~bits;
			}
			win.setAttributes(winParams);
		}

	}

	protected static final void setTranslucentNavBar(Activity activity) {
		setTranslucentNavBar(activity, true);
	}

}

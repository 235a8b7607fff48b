// Stand-in for the app's QQ share wrapper library (com.third) over the Tencent QQ SDK; QQ is never there.
package com.third.qq;

import android.app.Activity;
import android.widget.Toast;

import com.sellalor.KmMall.util.log.KLog;
import com.third.model.ShareContent;

/** QQ sharing is not available here: a share only tells the user that QQ is missing. */
public class QQShareManager {
    private final Activity mActivity;

    public QQShareManager(Activity activity) {
        mActivity = activity;
    }

    /** type 1 shares to QZone, 2 to a QQ friend. */
    public void share(ShareContent content, int type) {
        KLog.d("QQShareManager", "QQ SDK not available, share type " + type + " not sent");
        Toast.makeText(mActivity, "qq未安装！", Toast.LENGTH_SHORT).show();
    }
}

// Stand-in for the app's Weibo share wrapper library (com.third) over the Sina Weibo SDK; Weibo is never there.
package com.third.sina;

import android.app.Activity;
import android.widget.Toast;

import com.sellalor.KmMall.util.log.KLog;
import com.third.model.ShareContent;

/** Weibo sharing is not available here: a share only tells the user that Weibo is missing. */
public class SinaShareManager {
    private final Activity mActivity;

    public SinaShareManager(Activity activity) {
        mActivity = activity;
    }

    public void share(ShareContent content, int type) {
        KLog.d("SinaShareManager", "Weibo SDK not available, share type " + type + " not sent");
        Toast.makeText(mActivity, "微博未安装！", Toast.LENGTH_SHORT).show();
    }
}

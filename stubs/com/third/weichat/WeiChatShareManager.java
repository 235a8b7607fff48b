// Stand-in for the app's WeChat share wrapper library (com.third) over the WeChat SDK; WeChat is never there.
package com.third.weichat;

import android.app.Activity;
import android.widget.Toast;

import com.sellalor.KmMall.util.log.KLog;
import com.third.model.ShareContent;

/** WeChat sharing is not available here: a share only tells the user that WeChat is missing. */
public class WeiChatShareManager {
    private final Activity mActivity;

    public WeiChatShareManager(Activity activity) {
        mActivity = activity;
    }

    /** scene 0 shares to a friend, 1 to Moments. */
    public void share(ShareContent content, int scene, int type) {
        KLog.d("WeiChatShareManager", "WeChat SDK not available, share scene " + scene + " not sent");
        Toast.makeText(mActivity, "微信未安装！", Toast.LENGTH_SHORT).show();
    }
}

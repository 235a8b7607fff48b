// Stand-in for the app's WeChat sign-in wrapper library (com.third) over the WeChat SDK; WeChat is never there.
package com.third.weichat;

import android.app.Activity;

import com.sellalor.KmMall.util.log.KLog;

/** WeChat is never installed here, so the app does not start a login and no code comes back. */
public class WeiChatLoginManager {
    /** The activity would host the SDK's screens; none is shown here. */
    public WeiChatLoginManager(Activity activity) {
    }

    public boolean isInstallWeiXin() {
        return false;
    }

    public void login() {
        KLog.d("WeiChatLoginManager", "WeChat SDK not available, no login request sent");
    }
}

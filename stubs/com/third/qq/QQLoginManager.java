// Stand-in for the app's QQ sign-in wrapper library (com.third) over the Tencent QQ SDK; QQ is never there.
package com.third.qq;

import android.app.Activity;

import com.sellalor.KmMall.util.log.KLog;
import com.third.interfaces.QQLoginCallBack;

/** QQ sign-in is not available here: every login answers through onError. */
public class QQLoginManager {
    /** The activity would host the SDK's screens; none is shown here. */
    public QQLoginManager(Activity activity) {
    }

    public void login(QQLoginCallBack callBack) {
        KLog.d("QQLoginManager", "QQ SDK not available, login fails");
        callBack.onError();
    }

    /** Frees the SDK's session when the sign-in screen goes; the stand-in holds none. */
    public void releaseResource() {
    }
}

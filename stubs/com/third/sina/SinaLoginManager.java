// Stand-in for the app's Weibo sign-in wrapper library (com.third) over the Sina Weibo SDK; Weibo is never there.
package com.third.sina;

import android.app.Activity;
import android.content.Intent;

import com.sellalor.KmMall.util.log.KLog;
import com.third.interfaces.SinaLoginCallBack;

/** Weibo sign-in is not available here: every login answers through onError. */
public class SinaLoginManager {
    /** The activity would host the SDK's screens; none is shown here. */
    public SinaLoginManager(Activity activity) {
    }

    public void login(SinaLoginCallBack callBack) {
        KLog.d("SinaLoginManager", "Weibo SDK not available, login fails");
        callBack.onError();
    }

    /** No sign-in is ever pending, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

// Stand-in for the app's QQ sign-in wrapper library (com.third): the QQ login callback.
package com.third.interfaces;

import com.third.model.QQLoginInfo;

public interface QQLoginCallBack {
    void onComplete(QQLoginInfo userInfo);

    void onError();

    void onCancel();
}

// Stand-in for the app's Weibo sign-in wrapper library (com.third): the Weibo login callback.
package com.third.interfaces;

import com.third.sina.User;

public interface SinaLoginCallBack {
    void onComplete(User user);

    void onError();

    void onCancel();
}

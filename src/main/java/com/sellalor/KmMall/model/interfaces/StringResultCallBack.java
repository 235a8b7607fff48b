package com.sellalor.KmMall.model.interfaces;

/**
 * Result carrying a single string (e.g. the uploaded avatar's path). May be called on a worker
 * thread.
 */
public interface StringResultCallBack {
    void onSuccess(String result);

    void onFail(String msg);
}

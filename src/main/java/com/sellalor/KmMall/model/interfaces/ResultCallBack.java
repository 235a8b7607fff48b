package com.sellalor.KmMall.model.interfaces;

import java.util.List;

/**
 * Result of a model operation. A caller delivers either one value ({@link #onSuccess(Object)})
 * or a list of values ({@link #onSuccess(List)}); a listener overrides the form its producer
 * delivers, the other one does nothing.
 */
public abstract class ResultCallBack<T> {

    public void onSuccess(T result) {
    }

    public void onSuccess(List<T> list) {
    }

    public abstract void onFail(String msg);
}

package com.sellalor.KmMall.model.interfaces;

/**
 * Result of a list load: data, nothing to show ({@link #onEmpty()}) or a failure.
 */
public abstract class ListResultCallBack<T> extends ResultCallBack<T> {

    @Override
    public abstract void onSuccess(T result);

    public abstract void onEmpty();
}

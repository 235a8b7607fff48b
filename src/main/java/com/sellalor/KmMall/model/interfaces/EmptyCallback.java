package com.sellalor.KmMall.model.interfaces;

/**
 * Result of an operation that returns no data.
 */
public interface EmptyCallback {
    void onSuccess();

    void onFail(String msg);
}

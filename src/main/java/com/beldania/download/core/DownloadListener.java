package com.beldania.download.core;

/**
 * Callbacks of one download, all on the main thread: onStart, then onProgressUpdate (percent 0–100,
 * ending with 100 on success), then one of onSuccess / onFailure / onCancel, and last onFinish.
 */
public interface DownloadListener {

    void onStart();

    void onSuccess();

    void onProgressUpdate(int progress);

    void onFailure(String msg);

    void onCancel();

    void onFinish();
}

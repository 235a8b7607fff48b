package com.beldania.download.core;

import java.util.concurrent.ExecutorService;

/**
 * Runs downloads in the background (see {@link DownloadTask}) on the thread pool of its
 * configuration. init replaces the configuration; downloads already running go on.
 */
public class AsyncDownload {

    private static volatile AsyncDownload sInstance;

    private final DownloadQueue downloadQueue = new DownloadQueue();
    private DownloadConfiguration configuration;
    private ExecutorService executor;

    private AsyncDownload() {
    }

    public static AsyncDownload getInstance() {
        if (sInstance == null) {
            synchronized (AsyncDownload.class) {
                if (sInstance == null) {
                    sInstance = new AsyncDownload();
                }
            }
        }
        return sInstance;
    }

    public synchronized void init(DownloadConfiguration configuration) {
        if (executor != null) {
            // Queued and running tasks still finish on the old pool.
            executor.shutdown();
        }
        this.configuration = configuration;
        this.executor = configuration.createExecutor();
    }

    /** Starts downloading params' URL to its save path (after init). */
    public synchronized void download(DownloadParams params, DownloadListener listener) {
        DownloadTask task = new DownloadTask(params, listener, configuration);
        downloadQueue.add(task);
        executor.execute(task);
    }

    /** Cancels the downloads of url (through the queue of every task started). */
    public synchronized void cancel(String url) {
        downloadQueue.cancel(url);
    }
}

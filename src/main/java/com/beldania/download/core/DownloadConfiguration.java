package com.beldania.download.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings of {@link AsyncDownload}: the thread pool the downloads run on and the timeouts (ms).
 * Of the pool setters the last one called wins; the default is a single thread.
 */
public class DownloadConfiguration {

    /** Threads of the pool; 0 for a cached pool. */
    private final int poolSize;
    private final int connectionTimeout;
    private final int socketTimeout;

    private DownloadConfiguration(Builder builder) {
        this.poolSize = builder.poolSize;
        this.connectionTimeout = builder.connectionTimeout;
        this.socketTimeout = builder.socketTimeout;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    /** A new executor of the configured kind. */
    ExecutorService createExecutor() {
        return poolSize == 0 ? Executors.newCachedThreadPool() : Executors.newFixedThreadPool(poolSize);
    }

    public static class Builder {
        private int poolSize = 1;
        private int connectionTimeout = Constants.DEFAULT_TIMEOUT_CONNECTION;
        private int socketTimeout = Constants.DEFAULT_TIMEOUT_SOCKET;

        public Builder setFixedThreadPool(int size) {
            poolSize = size;
            return this;
        }

        public Builder setSingleThreadExecutor() {
            poolSize = 1;
            return this;
        }

        public Builder setCachedThreadPool() {
            poolSize = 0;
            return this;
        }

        public Builder setConnectionTimeout(int timeout) {
            connectionTimeout = timeout;
            return this;
        }

        public Builder setSocketTimeout(int timeout) {
            socketTimeout = timeout;
            return this;
        }

        public DownloadConfiguration build() {
            return new DownloadConfiguration(this);
        }
    }
}

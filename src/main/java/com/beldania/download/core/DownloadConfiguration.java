package com.beldania.download.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings of {@link AsyncDownload}: the thread pool the downloads run on and the timeouts (ms).
 * Of the pool setters the last one called wins; the default is a single thread.
 */
public class DownloadConfiguration {

    private static final int POOL_SINGLE = 0;
    private static final int POOL_FIXED = 1;
    private static final int POOL_CACHED = 2;

    private final int poolType;
    private final int poolSize;
    private final int connectionTimeout;
    private final int socketTimeout;

    private DownloadConfiguration(Builder builder) {
        this.poolType = builder.poolType;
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
        switch (poolType) {
            case POOL_FIXED:
                return Executors.newFixedThreadPool(poolSize);
            case POOL_CACHED:
                return Executors.newCachedThreadPool();
            default:
                return Executors.newSingleThreadExecutor();
        }
    }

    public static class Builder {
        private int poolType = POOL_SINGLE;
        private int poolSize = 1;
        private int connectionTimeout = Constants.DEFAULT_TIMEOUT_CONNECTION;
        private int socketTimeout = Constants.DEFAULT_TIMEOUT_SOCKET;

        public Builder setFixedThreadPool(int size) {
            poolType = POOL_FIXED;
            poolSize = Math.max(1, size);
            return this;
        }

        public Builder setSingleThreadExecutor() {
            poolType = POOL_SINGLE;
            return this;
        }

        public Builder setCachedThreadPool() {
            poolType = POOL_CACHED;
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

/*
 * Shared defaults: a user-agent string, plus connection and socket timeouts in milliseconds.
 */
package com.beldania.download.core;

public class Constants {

    public static final String USER_AGENT = "ASYNC_DOWNLOAD";

    public static final int DEFAULT_TIMEOUT_CONNECTION = 1000 * 10; // 10秒

    public static final int DEFAULT_TIMEOUT_SOCKET = 1000 * 60; // 60秒
}

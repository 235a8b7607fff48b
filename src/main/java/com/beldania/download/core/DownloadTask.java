/*
 * Downloads one URL to a file on whatever thread runs it, writing to a temporary file beside the
 * target and renaming it into place only once the whole body has arrived. Every listener call is
 * posted to the main thread through one Handler, so calls arrive in the order posted: onStart,
 * progress, then success, failure or cancel, each followed by onFinish. cancel only sets a flag
 * that the read loop checks, so it can be called from any thread.
 */
package com.beldania.download.core;

import android.os.Handler;
import android.os.Looper;

import com.sellalor.KmMall.util.log.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP download (GET over HttpURLConnection) to a file. The body goes to "<savePath>.tmp" first and
 * replaces the file at savePath only when complete. Reports to its listener on the main thread.
 */
public class DownloadTask implements Runnable {

    private static final String TAG = "DownloadTask";
    private static final int BUFFER_SIZE = 8 * 1024;

    private final DownloadParams downloadParams;
    private final DownloadListener listener;
    private final int connectionTimeout;
    private final int socketTimeout;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by cancel on another thread and read in the read loop, hence volatile.
     */
    private volatile boolean cancelled;

    public DownloadTask(DownloadParams downloadParams, DownloadListener listener, DownloadConfiguration configuration) {
        this.downloadParams = downloadParams;
        this.listener = listener;
        this.connectionTimeout = configuration.getConnectionTimeout();
        this.socketTimeout = configuration.getSocketTimeout();
    }

    public DownloadParams getDownloadParams() {
        return downloadParams;
    }

    /** Stops the download at its next read; the partial file is deleted and onCancel is called. */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        // Posted before any network work, so onStart reaches the listener before any later
        // callback from this task.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        File target = new File(downloadParams.getSavePath());
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(downloadParams.getUrl()).openConnection();
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(socketTimeout);
            connection.setRequestProperty("User-Agent", Constants.USER_AGENT);
            int code = connection.getResponseCode();
            // Non-2xx answers become an IOException so they take the same failure path and delete
            // the temporary file.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            // Negative when the server sends no length; progress is then not reported until the
            // final 100.
            long total = connection.getContentLength();
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            int lastProgress = -1;
            long done = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked after each read returns, so a chunk read after cancel is dropped and
                    // a blocked read delays the cancel.
                    if (cancelled) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Capped at 99 until the file is renamed, so 100 means saved; with total
                        // 1000 and 512 bytes done it posts 51, and a repeated percentage is not
                        // posted again.
                        int progress = (int) Math.min(99, done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            postProgress(progress);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (cancelled) {
                finishCancelled(temp);
                return;
            }
            // A body shorter than the announced length counts as a failure.
            if (total > 0 && done < total) {
                throw new IOException("incomplete: " + done + " of " + total + " bytes");
            }
            // The target is replaced only by a complete file, and a failed rename is reported as a
            // failure.
            if (!temp.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            postProgress(100);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                    listener.onFinish();
                }
            });
        } catch (final Exception e) {
            // Every exception lands here, including the HTTP and length checks above; e is final
            // so the posted runnable can read it.
            KLog.e(TAG, "download failed: " + downloadParams.getUrl() + " " + e);
            temp.delete();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Falls back to toString when the exception has no message, so onFailure never
                    // gets null.
                    listener.onFailure(e.getMessage() != null ? e.getMessage() : e.toString());
                    listener.onFinish();
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void finishCancelled(File temp) {
        temp.delete();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
                listener.onFinish();
            }
        });
    }

    private void postProgress(final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgressUpdate(progress);
            }
        });
    }
}

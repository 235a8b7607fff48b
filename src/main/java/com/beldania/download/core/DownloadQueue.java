/*
 * Holds download tasks in a list with the newest first, and cancels the tasks whose download
 * params URL matches a given string.
 */
package com.beldania.download.core;

import java.util.ArrayList;
import java.util.List;

public class DownloadQueue {

    private static final String TAG = "DownloadQueue";

    private List<DownloadTask> queue; // 下载队列

    public DownloadQueue() {
        this.queue = new ArrayList<>();
    }

    public int size() {
        return isEmpty() ? 0 : queue.size();
    }

    public boolean isEmpty() {
        return queue == null ? true : queue.isEmpty();
    }

    public void add(DownloadTask downloadTask) {
        if (queue != null) {
            // Inserting at index 0 keeps the most recently added task at the head of the list.
            queue.add(0, downloadTask);
        }
    }

    public void cancel(String downloadUrl) {
        if (!isEmpty()) {
            for (DownloadTask downloadTask : queue) {
                // Every task whose URL equals the argument is cancelled, not only the first, and
                // the tasks stay in the list; a null argument matches none.
                if (downloadTask.getDownloadParams().getUrl().equals(downloadUrl)) {
                    downloadTask.cancel();
                }
            }
        }
    }
}

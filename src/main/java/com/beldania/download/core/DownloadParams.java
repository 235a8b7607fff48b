package com.beldania.download.core;

/**
 * What to download: the URL and the file path to save it to.
 */
public class DownloadParams {

    private final String url;
    private final String savePath;

    public DownloadParams(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }
}

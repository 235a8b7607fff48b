// Stand-in for the app's share wrapper library (com.third): what a share sends.
package com.third.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

/** Title, text, link, picture and image URLs of one share. */
public class ShareContent {
    private String title;
    private String content;
    private String URL;
    private Bitmap shareImageBitmap;
    private ArrayList<String> imageUrls;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public Bitmap getShareImageBitmap() {
        return shareImageBitmap;
    }

    public void setShareImageBitmap(Bitmap shareImageBitmap) {
        this.shareImageBitmap = shareImageBitmap;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
}

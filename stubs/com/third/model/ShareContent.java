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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public void setShareImageBitmap(Bitmap shareImageBitmap) {
        this.shareImageBitmap = shareImageBitmap;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }
}

package com.sellalor.KmMall.util.phototaker;

import java.io.File;

/**
 * Settings of a photo request: the folder where a taken photo is saved.
 */
public class PhotoParams {

    private final File mSaveDir;

    public PhotoParams(File saveDir) {
        mSaveDir = saveDir;
    }

    /** A new, time-stamped file name in the save folder. */
    public File newPhotoFile() {
        return new File(mSaveDir, "avatar_" + System.currentTimeMillis() + ".jpg");
    }
}

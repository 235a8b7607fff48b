// Stand-in for the device camera: hands over the picture in the file named by the system property "kmmall.camera.picture".
package com.camera.stub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The camera of the scan screen: no camera here, the "picture taken" is read from a file. */
public class CameraStandIn {
    public static final String PICTURE_PROPERTY = "kmmall.camera.picture";

    private CameraStandIn() {
    }

    /** The decoded picture, or null when the property is unset or the file cannot be read or decoded. */
    public static Bitmap takePicture(Context context) {
        String path = System.getProperty(PICTURE_PROPERTY);
        if (path == null || path.isEmpty() || !new File(path).canRead()) {
            return null;
        }
        // Same as BitmapFactory.decodeFile, but the stream is the JDK's own, so under Robolectric
        // it needs no --add-opens for java.io.
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}

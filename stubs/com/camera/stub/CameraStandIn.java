// Stand-in for the device camera: hands over the picture in the file named by the system property "kmmall.camera.picture".
package com.camera.stub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** The camera of the scan screen: no camera here, the "picture taken" is read from a file. */
public class CameraStandIn {
    public static final String PICTURE_PROPERTY = "kmmall.camera.picture";

    private CameraStandIn() {
    }

    /** The decoded picture, or null when the property is unset or the file cannot be read or decoded. */
    public static Bitmap takePicture() {
        String path = System.getProperty(PICTURE_PROPERTY);
        if (path == null) {
            return null;
        }
        // A JDK stream rather than BitmapFactory.decodeFile: under Robolectric it needs no --add-opens.
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}

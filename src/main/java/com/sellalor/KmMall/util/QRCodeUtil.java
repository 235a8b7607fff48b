/*
 * Turns text into a QR code PNG: zxing encodes it into a bit matrix of the requested size, the
 * matrix is copied pixel by pixel into an ARGB bitmap, and the bitmap is compressed into the file.
 * Encoding or file errors are logged and reported as false.
 */
package com.sellalor.KmMall.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.sellalor.KmMall.util.log.KLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code images with zxing.
 */
public class QRCodeUtil {

    private QRCodeUtil() {
    }

    /**
     * Draws content as a black-on-white QR code of widthPix x heightPix pixels and saves it as a
     * PNG at filePath. Returns whether the file was written. No logo is drawn (the caller passes
     * none).
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logo, String filePath) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Level H keeps the code readable even when a large share of it is damaged or covered.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A one-module quiet zone, narrower than zxing's default, leaves more of the image for
            // the code itself.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Row-major index: pixel (x, y) is entry y*width+x, so (3, 2) in a 100-wide
                    // image is entry 203; set modules become opaque black, the rest opaque white.
                    pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            OutputStream out = new FileOutputStream(filePath);
            try {
                // PNG is lossless, so the quality of 100 has no effect; the stream is closed
                // whether or not compress succeeds.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (WriterException | IOException e) {
            KLog.e("QRCodeUtil", "createQRImage failed: " + e);
            return false;
        }
    }
}

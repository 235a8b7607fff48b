/*
 * Glide calls transform with the decoded bitmap. The result is a square with the side of the
 * source's shorter edge, painted by a shader over the source, so only the central circle carries
 * pixels.
 */
package com.sellalor.KmMall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation: crops the centre square of the image and cuts it to a circle
 * (transparent outside), e.g. for the user's avatar.
 */
public class CropCircleTransformation extends BitmapTransformation {

    public CropCircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 300x200 source, size is 200, dx is 50 and dy is 0, so the shader is shifted 50 px
        // left to center the crop.
        int dx = (source.getWidth() - size) / 2;
        int dy = (source.getHeight() - size) / 2;
        // Reuses a bitmap from Glide's pool when one of this size and config is free, and
        // allocates a new one otherwise.
        Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float r = size / 2f;
        new Canvas(bitmap).drawCircle(r, r, r, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        // Glide puts this id into its cache keys, so it must change whenever the output of
        // transform changes.
        return "com.sellalor.KmMall.view.CropCircleTransformation()";
    }
}

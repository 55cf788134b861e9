package com.cyrolia.spruchfeder.postprocess;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class GrayscalePostprocessor extends BasePostprocessor {

    private float saturation = 0f;

    /**
     * 0 gives grayscale and 1 leaves the colors unchanged.
     */
    public GrayscalePostprocessor(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        super.process(dest, source);
        // The first argument is the bitmap that gets written: the filtered source is painted onto
        // dest.
        Canvas canvas = new Canvas(dest);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(source, 0, 0, paint);
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // The key holds the saturation, so each value has its own cache entry.
        return new SimpleCacheKey("gray" + saturation);
    }

}

// Stand-in for fresco-processors' BlurPostprocessor: a box blur of the given radius in pixels, across and then down.
package jp.wasabeef.fresco.processors;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class BlurPostprocessor extends BasePostprocessor {

    private final int radius;

    /**
     * The context is unused here; the library passes it on to RenderScript for its blur.
     */
    public BlurPostprocessor(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            int[] across = new int[pixels.length];
            for (int y = 0; y < height; y++) {
                blurLine(pixels, across, y * width, 1, width);
            }
            for (int x = 0; x < width; x++) {
                blurLine(across, pixels, x, width, height);
            }
        }
        dest.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Override
    public void process(Bitmap bitmap) {
        process(bitmap, bitmap);
    }

    /**
     * Each pixel of the line becomes the mean of the 2 * radius + 1 around it (the edge pixels
     * repeated past the ends).
     */
    private void blurLine(int[] in, int[] out, int first, int step, int length) {
        long[] sum = new long[4];
        for (int k = -radius; k <= radius; k++) {
            add(sum, in[first + Math.max(0, Math.min(length - 1, k)) * step], 1);
        }
        int window = 2 * radius + 1;
        for (int i = 0; i < length; i++) {
            int mean = 0;
            for (int c = 0; c < 4; c++) {
                mean |= (int) (sum[c] / window) << (8 * c);
            }
            out[first + i * step] = mean;
            add(sum, in[first + Math.max(0, i - radius) * step], -1);
            add(sum, in[first + Math.min(length - 1, i + radius + 1) * step], 1);
        }
    }

    private static void add(long[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++) {
            sum[c] += sign * (pixel >>> (8 * c) & 0xFF);
        }
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("radius=" + radius);
    }
}

// Stand-in for fresco-processors' PixelationFilterPostprocessor: fills square blocks of the given size with their mean colour.
package jp.wasabeef.fresco.processors.gpu;

import android.content.Context;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class PixelationFilterPostprocessor extends GPUFilterPostprocessor {

    private final float pixel;

    public PixelationFilterPostprocessor(Context context, float pixel) {
        super(context, new GPUImageFilter() {
            @Override
            public void filter(int[] pixels, int width, int height) {
                int size = Math.max(1, Math.round(pixel));
                for (int top = 0; top < height; top += size) {
                    for (int left = 0; left < width; left += size) {
                        fillBlock(pixels, width, left, top, Math.min(width, left + size), Math.min(height, top + size));
                    }
                }
            }
        });
        this.pixel = pixel;
    }

    /**
     * Each block gets its mean colour here, unlike GPUImage's pixelation filter, which copies the
     * colour sampled at the block's corner.
     */
    private static void fillBlock(int[] pixels, int width, int left, int top, int right, int bottom) {
        long[] sum = new long[4];
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int p = pixels[y * width + x];
                for (int c = 0; c < 4; c++) {
                    sum[c] += p >>> (8 * c) & 0xFF;
                }
            }
        }
        int n = (bottom - top) * (right - left);
        int mean = 0;
        for (int c = 0; c < 4; c++) {
            mean |= (int) (sum[c] / n) << (8 * c);
        }
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                pixels[y * width + x] = mean;
            }
        }
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("pixel=" + pixel);
    }
}

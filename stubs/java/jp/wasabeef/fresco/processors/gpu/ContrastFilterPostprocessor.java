// Stand-in for fresco-processors' ContrastFilterPostprocessor: scales each colour channel around mid-grey (0..4, 1 leaves the image).
package jp.wasabeef.fresco.processors.gpu;

import android.content.Context;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class ContrastFilterPostprocessor extends GPUFilterPostprocessor {

    private final float contrast;

    public ContrastFilterPostprocessor(Context context, float contrast) {
        super(context, new GPUImageFilter() {
            @Override
            public void filter(int[] pixels, int width, int height) {
                for (int i = 0; i < pixels.length; i++) {
                    int p = pixels[i];
                    int color = p & 0xFF000000;
                    for (int shift = 0; shift <= 16; shift += 8) {
                        // Uses the formula of GPUImage's contrast shader, (c - 0.5) × contrast +
                        // 0.5, scaled to 0..255 and run on the CPU instead of the GPU.
                        float value = ((p >> shift & 0xFF) - 127.5f) * contrast + 127.5f;
                        color |= clamp(Math.round(value)) << shift;
                    }
                    pixels[i] = color;
                }
            }
        });
        this.contrast = contrast;
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("contrast=" + contrast);
    }
}

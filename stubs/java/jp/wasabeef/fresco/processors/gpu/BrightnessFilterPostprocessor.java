// Stand-in for fresco-processors' BrightnessFilterPostprocessor: adds brightness (-1..1, 0 leaves the image) to each colour channel.
package jp.wasabeef.fresco.processors.gpu;

import android.content.Context;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class BrightnessFilterPostprocessor extends GPUFilterPostprocessor {

    private final float brightness;

    public BrightnessFilterPostprocessor(Context context, float brightness) {
        super(context, new GPUImageFilter() {
            @Override
            public void filter(int[] pixels, int width, int height) {
                // Adds the offset on the CPU in whole 0..255 steps, where GPUImage's brightness
                // filter adds it to each channel inside an OpenGL shader.
                int offset = Math.round(brightness * 255);
                for (int i = 0; i < pixels.length; i++) {
                    int p = pixels[i];
                    pixels[i] = p & 0xFF000000
                            | clamp((p >> 16 & 0xFF) + offset) << 16
                            | clamp((p >> 8 & 0xFF) + offset) << 8
                            | clamp((p & 0xFF) + offset);
                }
            }
        });
        this.brightness = brightness;
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("brightness=" + brightness);
    }
}

// Stand-in for fresco-processors' VignetteFilterPostprocessor: blends towards the colour from the start to the end distance around the centre.
package jp.wasabeef.fresco.processors.gpu;

import android.content.Context;
import android.graphics.PointF;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class VignetteFilterPostprocessor extends GPUFilterPostprocessor {

    private final PointF center;
    private final float[] color;
    private final float start;
    private final float end;

    /**
     * The centre and the distances are in units of the image size (0..1), the colour is RGB in 0..1.
     */
    public VignetteFilterPostprocessor(Context context, PointF center, float[] color, float start, float end) {
        super(context, new GPUImageFilter() {
            @Override
            public void filter(int[] pixels, int width, int height) {
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        float distance = (float) Math.hypot((x + .5f) / width - center.x, (y + .5f) / height - center.y);
                        // When end is not above start, the stub switches fully at start, where
                        // GLSL's smoothstep, which GPUImage's vignette shader uses, leaves the
                        // result undefined.
                        float t = end > start ? Math.max(0, Math.min(1, (distance - start) / (end - start)))
                                : (distance < start ? 0 : 1);
                        float amount = t * t * (3 - 2 * t);
                        int i = y * width + x;
                        int p = pixels[i];
                        int result = p & 0xFF000000;
                        for (int c = 0; c < 3; c++) {
                            int shift = 16 - 8 * c;
                            float value = (p >> shift & 0xFF) * (1 - amount) + color[c] * 255 * amount;
                            result |= clamp(Math.round(value)) << shift;
                        }
                        pixels[i] = result;
                    }
                }
            }
        });
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("vignette=" + center + "," + Arrays.toString(color) + "," + start + "," + end);
    }
}

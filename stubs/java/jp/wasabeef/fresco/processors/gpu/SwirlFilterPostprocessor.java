// Stand-in for fresco-processors' SwirlFilterPostprocessor: turns the pixels within the radius around the centre, the more the nearer they are.
package jp.wasabeef.fresco.processors.gpu;

import android.content.Context;
import android.graphics.PointF;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class SwirlFilterPostprocessor extends GPUFilterPostprocessor {

    private final float radius;
    private final float angle;
    private final PointF center;

    /**
     * The radius and the centre are in units of the image size (0..1); angle scales the turn.
     */
    public SwirlFilterPostprocessor(Context context, float radius, float angle, PointF center) {
        super(context, new GPUImageFilter() {
            @Override
            public void filter(int[] pixels, int width, int height) {
                int[] source = pixels.clone();
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        float dx = (x + .5f) / width - center.x;
                        float dy = (y + .5f) / height - center.y;
                        float distance = (float) Math.hypot(dx, dy);
                        if (distance >= radius) {
                            continue;
                        }
                        float percent = (radius - distance) / radius;
                        double theta = percent * percent * angle * 8;
                        double sin = Math.sin(theta);
                        double cos = Math.cos(theta);
                        // Takes the nearest source pixel and clamps it to the image edge, where
                        // GPUImage's swirl shader samples the texture at the turned coordinate
                        // through the GPU's texture filtering.
                        int sx = (int) Math.floor((center.x + dx * cos - dy * sin) * width);
                        int sy = (int) Math.floor((center.y + dx * sin + dy * cos) * height);
                        sx = Math.max(0, Math.min(width - 1, sx));
                        sy = Math.max(0, Math.min(height - 1, sy));
                        pixels[y * width + x] = source[sy * width + sx];
                    }
                }
            }
        });
        this.radius = radius;
        this.angle = angle;
        this.center = center;
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("swirl=" + radius + "," + angle + "," + center);
    }
}

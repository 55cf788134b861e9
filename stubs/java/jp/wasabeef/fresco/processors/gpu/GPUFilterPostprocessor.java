// Stand-in for fresco-processors' GPUFilterPostprocessor: runs its GPUImageFilter over the bitmap's pixels.
package jp.wasabeef.fresco.processors.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public abstract class GPUFilterPostprocessor extends BasePostprocessor {

    private final GPUImageFilter filter;

    /**
     * The Context is ignored here, unlike the library, which needs it to render the filter through
     * GPUImage on the GPU.
     */
    public GPUFilterPostprocessor(Context context, GPUImageFilter filter) {
        this.filter = filter;
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        filter.filter(pixels, width, height);
        dest.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Override
    public void process(Bitmap bitmap) {
        process(bitmap, bitmap);
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}

// Stand-in for GPUImage's GPUImageFilter: a filter that runs on the CPU over ARGB pixels; this base one leaves them as they are.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    /**
     * Filters the pixels (ARGB, not premultiplied, row after row) in place.
     */
    public void filter(int[] pixels, int width, int height) {
    }
}

// Stand-in for Fresco's GifFrame (animated-gif 1.10.0), whose rendering is native (libgifimage): one frame decoded by GifImage's javax.imageio reader, its ARGB pixels drawn into Fresco's bitmap.
package com.facebook.animated.gif;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;

public class GifFrame implements AnimatedImageFrame {
    private final int[] pixels;
    private final int width;
    private final int height;
    private final int xOffset;
    private final int yOffset;
    private final int durationMs;
    private final int disposalMode;

    GifFrame(int[] pixels, int width, int height, int xOffset, int yOffset, int durationMs, int disposalMode) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.durationMs = durationMs;
        this.disposalMode = disposalMode;
    }

    /**
     * Frees nothing, since the pixels are a Java array; the library's dispose releases the frame's
     * native memory.
     */
    @Override
    public void dispose() {
    }

    /** Draws the frame's pixels (transparent ones with alpha 0) at the top left of the bitmap. */
    @Override
    public void renderFrame(int width, int height, Bitmap bitmap) {
        int w = Math.min(Math.min(width, this.width), bitmap.getWidth());
        int h = Math.min(Math.min(height, this.height), bitmap.getHeight());
        bitmap.setPixels(pixels, 0, this.width, 0, 0, w, h);
    }

    @Override
    public int getDurationMs() {
        return durationMs;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getXOffset() {
        return xOffset;
    }

    @Override
    public int getYOffset() {
        return yOffset;
    }

    /** The GIF disposal method: 0 unspecified, 1 keep, 2 to background, 3 to previous. */
    public int getDisposalMode() {
        return disposalMode;
    }
}

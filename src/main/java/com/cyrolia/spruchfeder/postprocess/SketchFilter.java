/*
 * Converts pixels in place into a sketch. A grey copy of the image is made first, and each output
 * pixel is then computed from that copy's 3x3 neighbourhood, so writes never feed back into later
 * reads. pixels must hold width * height values, row after row.
 */
package com.cyrolia.spruchfeder.postprocess;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Turns an image into a pencil sketch: the edges of its grey values (Sobel) as dark lines on white.
 * The alpha of every pixel stays as it was.
 */
public class SketchFilter extends GPUImageFilter {

    @Override
    public void filter(int[] pixels, int width, int height) {
        int[] grey = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // The weights sum to 1000, so grey stays within 0..255.
            grey[i] = (299 * (p >> 16 & 0xFF) + 587 * (p >> 8 & 0xFF) + 114 * (p & 0xFF)) / 1000;
        }
        for (int y = 0; y < height; y++) {
            // rows and columns past the border repeat the border
            int up = Math.max(0, y - 1) * width;
            int row = y * width;
            int down = Math.min(height - 1, y + 1) * width;
            for (int x = 0; x < width; x++) {
                int left = Math.max(0, x - 1);
                int right = Math.min(width - 1, x + 1);
                int gx = grey[up + right] + 2 * grey[row + right] + grey[down + right]
                        - grey[up + left] - 2 * grey[row + left] - grey[down + left];
                int gy = grey[down + left] + 2 * grey[down + x] + grey[down + right]
                        - grey[up + left] - 2 * grey[up + x] - grey[up + right];
                // Flat areas have gx = gy = 0 and turn white (255). A hard step from grey 0 to 255
                // across a column gives gx = 255 + 510 + 255 = 1020, which is clamped to 255, so
                // the pixel turns black.
                int value = 255 - Math.min(255, (int) Math.sqrt(gx * gx + gy * gy));
                pixels[row + x] = (pixels[row + x] & 0xFF000000) | value << 16 | value << 8 | value;
            }
        }
    }
}

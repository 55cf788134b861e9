// Stand-in for Fresco's Bitmaps (imagepipeline 1.10.0), whose bitmap copy is native (libimagepipeline): the same copy of a bitmap's pixel bytes in Java, so that postprocessors that copy their source first (BasePostprocessor) work on a host without the native library.
package com.facebook.imagepipeline.nativecode;

import android.graphics.Bitmap;

import com.facebook.common.internal.Preconditions;
import com.facebook.imageutils.BitmapUtil;

import java.nio.ByteBuffer;

public class Bitmaps {

    /**
     * Copies the pixels of src into dest, which must have the same size and configuration.
     */
    public static void copyBitmap(Bitmap dest, Bitmap src) {
        Preconditions.checkArgument(src.getConfig() == dest.getConfig());
        Preconditions.checkArgument(dest.isMutable());
        Preconditions.checkArgument(dest.getWidth() == src.getWidth());
        Preconditions.checkArgument(dest.getHeight() == src.getHeight());
        ByteBuffer pixels = ByteBuffer.allocate(src.getByteCount());
        src.copyPixelsToBuffer(pixels);
        pixels.rewind();
        dest.copyPixelsFromBuffer(pixels);
    }

    public static void reconfigureBitmap(Bitmap bitmap, int width, int height, Bitmap.Config bitmapConfig) {
        Preconditions.checkArgument(bitmap.getAllocationByteCount()
                >= width * height * BitmapUtil.getPixelSizeForBitmapConfig(bitmapConfig));
        bitmap.reconfigure(width, height, bitmapConfig);
    }
}

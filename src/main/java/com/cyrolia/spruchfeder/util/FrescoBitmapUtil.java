/*
 * Turns a Fresco image data source result into a Bitmap that stays valid after the source and its
 * references are closed. Static images are copied. Animated images either copy their preview
 * bitmap or render frame 0 into a new ARGB_8888 bitmap.
 */
package com.cyrolia.spruchfeder.util;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

import timber.log.Timber;

public class FrescoBitmapUtil {

    /**
     * Returns null for a null source, a null result, an image that is neither static nor animated,
     * or an error raised before a bitmap is assigned. Once the result has been fetched, the data
     * source and the references are closed in finally.
     */
    public static Bitmap toBitmap(final DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (dataSource == null) {
            return null;
        }
        Bitmap bitmap = null;
        CloseableReference<Bitmap> previewRef = null;
        // getResult hands this method its own reference, which is why it is closed below.
        final CloseableReference<CloseableImage> imageRef = dataSource.getResult();
        try {
            if (imageRef != null) {
                final CloseableImage closeableImage = imageRef.get();
                if (closeableImage instanceof CloseableStaticBitmap) {
                    CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) closeableImage;
                    // Copied because imageRef is closed in finally, which may release the bitmap.
                    bitmap = Bitmap.createBitmap(closeableStaticBitmap.getUnderlyingBitmap());
                } else if (closeableImage instanceof CloseableAnimatedImage) {
                    // animated image: copy the preview bitmap or render the first frame
                    final CloseableAnimatedImage closeableAnimatedImage =
                            (CloseableAnimatedImage) closeableImage;

                    previewRef = closeableAnimatedImage.getImageResult().getPreviewBitmap();

                    bitmap = previewRef != null ? previewRef.get() : null;

                    // Without a preview, frame 0 is drawn into a new bitmap at the animated
                    // image's full width and height.
                    if (bitmap == null) {
                        final AnimatedImage animatedImage = closeableAnimatedImage.getImage();
                        bitmap = Bitmap.createBitmap(animatedImage.getWidth(), animatedImage.getHeight(), Bitmap.Config.ARGB_8888);

                        AnimatedImageFrame frame = closeableAnimatedImage.getImage().getFrame(0);
                        frame.renderFrame(bitmap.getWidth(), bitmap.getHeight(), bitmap);
                    } else {
                        // The preview is copied because previewRef is closed in finally.
                        bitmap = Bitmap.createBitmap(bitmap);
                    }
                }
            }
        } catch (final Exception e) {
            // Errors are logged and not rethrown.
            Timber.e(e);
            e.printStackTrace();
        } finally {
            dataSource.close();
            CloseableReference.closeSafely(imageRef);
            if (previewRef != null) {
                CloseableReference.closeSafely(previewRef);
            }
        }
        return bitmap;
    }
}

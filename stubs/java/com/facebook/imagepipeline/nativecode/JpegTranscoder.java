// Stand-in for Fresco's JpegTranscoder (imagepipeline 1.10.0), whose transcoding is native (libjpeg-turbo in libimagepipeline): the same scaling, rotation and re-encoding of a JPEG done with Android's Bitmap in Java, so that JPEG images shown smaller than they are (thumbnails) load on a host without the native library.
package com.facebook.imagepipeline.nativecode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.facebook.common.internal.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JpegTranscoder {

    public static final int MIN_QUALITY = 0;
    public static final int MAX_QUALITY = 100;
    public static final int MIN_SCALE_NUMERATOR = 1;
    public static final int MAX_SCALE_NUMERATOR = 16;
    public static final int SCALE_DENOMINATOR = 8;

    /**
     * Scales by scaleNumerator / 8, then turns clockwise by rotationAngle (0, 90, 180 or 270).
     */
    public static void transcodeJpeg(InputStream inputStream, OutputStream outputStream, int rotationAngle,
                                     int scaleNumerator, int quality) throws IOException {
        // Here an angle other than 0, 90, 180 or 270 is accepted, and scale 8 with angle 0 is
        // re-encoded anyway; the library rejects both with IllegalArgumentException.
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngle);
        transcode(inputStream, outputStream, matrix, scaleNumerator, quality);
    }

    /**
     * Scales by scaleNumerator / 8, then turns and mirrors as the EXIF orientation (1 to 8) says.
     */
    public static void transcodeJpegWithExifOrientation(InputStream inputStream, OutputStream outputStream,
                                                        int exifOrientation, int scaleNumerator, int quality) throws IOException {
        Matrix matrix = new Matrix();
        if (exifOrientation == 2 || exifOrientation == 4 || exifOrientation == 5 || exifOrientation == 7) {
            matrix.postScale(-1, 1);
        }
        // Orientation 0 turns nothing here, and one outside 0 to 8 throws
        // ArrayIndexOutOfBoundsException; the library accepts only 1 to 8 and rejects the rest
        // with IllegalArgumentException.
        int[] degrees = {0, 0, 0, 180, 180, 270, 90, 90, 270};
        matrix.postRotate(degrees[exifOrientation]);
        transcode(inputStream, outputStream, matrix, scaleNumerator, quality);
    }

    private static void transcode(InputStream inputStream, OutputStream outputStream, Matrix matrix,
                                  int scaleNumerator, int quality) throws IOException {
        Preconditions.checkArgument(scaleNumerator >= MIN_SCALE_NUMERATOR && scaleNumerator <= MAX_SCALE_NUMERATOR);
        Preconditions.checkArgument(quality >= MIN_QUALITY && quality <= MAX_QUALITY);
        Bitmap source = BitmapFactory.decodeStream(Preconditions.checkNotNull(inputStream));
        if (source == null) {
            throw new IOException("not a decodable JPEG");
        }
        matrix.preScale(scaleNumerator / (float) SCALE_DENOMINATOR, scaleNumerator / (float) SCALE_DENOMINATOR);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        result.compress(Bitmap.CompressFormat.JPEG, quality, Preconditions.checkNotNull(outputStream));
    }
}

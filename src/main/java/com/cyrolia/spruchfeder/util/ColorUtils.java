package com.cyrolia.spruchfeder.util;

import android.graphics.Bitmap;
import android.support.v4.a.a_2;
import android.support.v7.d.b_2;

public class ColorUtils
{
    private ColorUtils()
    {

    }

    /**
     * Returns 2 if no swatch was found, 1 if the dominant swatch is dark, otherwise 0.
     */
    public static int getTextColorMode(b_2 palette) {
        int textColorMode;
        b_2.d dominantSwatch = findDominantSwatch(palette);
        // Check whether our background is light or dark
        if (dominantSwatch == null) {
            textColorMode = 2;
        } else {
            textColorMode = isDarkColor(dominantSwatch.b()) ?
                            1 : 0;
        }
        return textColorMode;
    }

    /**
     * Find the swatch with the most populous color. Returns {@code null} if no
     * swatch was found.
     */
    public static b_2.d findDominantSwatch(b_2 palette) {
        b_2.d dominantSwatch = null;

        if (palette != null) {
            for (b_2.d swatch : palette.a()) {
                if (dominantSwatch == null
                        || swatch.c() > dominantSwatch.c()) {
                    dominantSwatch = swatch;
                }
            }
        }

        return dominantSwatch;
    }

    /**
     * Returns false for a null or recycled bitmap. The pixel at (x, y) is used only when the
     * palette has no swatches. In that case x and y must lie inside the bitmap.
     */
    public static boolean isDarkAt(final Bitmap image, int x,int y)
    {
        if (image==null||image.isRecycled()) {
            return false;
        }

        b_2 palette = b_2.a(image)
                .a(3)
                .b();

        if (palette!=null && palette.a().size()>0) {
            int textColorMode = getTextColorMode(palette);
            return textColorMode == 1;
        }

        return isDarkColor(image.getPixel(x,y));
    }

    /**
     * Index 2 of an HSL array is lightness. Below 0.5 counts as dark.
     */
    public static boolean isDarkHsl(float[] hslcolor)
    {
        return hslcolor[2]<0.5f;
    }

    public static boolean isDarkColor(int color)
    {
        final float[] hslcolor = new float[3];
        a_2.a(color,hslcolor);

        return isDarkHsl(hslcolor);
    }

    /**
     * Scales lightness by (1 - percentage) or (1 + percentage) and clamps it to 0..1. Example:
     * lightness 0.6 with darken and 0.25 gives 0.45. Lighten with 0.5 gives 0.9.
     */
    public static int adjustLightness(int color, boolean darken,float percentage)
    {
        final float[] hslcolor = new float[3];
        a_2.a(color,hslcolor);

        float percent = darken ? (1-percentage) : (1+percentage);

        hslcolor[2] = MathUtil.clamp(0.0f, 1.0f, hslcolor[2] * percent);

        return a_2.a(hslcolor);
    }

    /**
     * Replaces the top byte only. Example: 0x80123456 with alpha 0x40 gives 0x40123456. Alpha
     * should be in 0..255.
     */
    public static int withAlpha(int color,int alpha)
    {
        return (color & 0x00ffffff) | alpha << 24;
    }

}

/*
 * Colour helpers for choosing readable text over images and for tinting. A bitmap is reduced to a
 * small Palette, its most populous swatch is found, and that swatch's HSL lightness decides dark
 * or light. When there are no swatches, one pixel decides instead. Lightness scaling and alpha
 * replacement work on packed ARGB ints.
 */
package com.cyrolia.spruchfeder.util;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

public class ColorUtils
{
    private ColorUtils()
    {

    }

    /**
     * Returns 2 if no swatch was found, 1 if the dominant swatch is dark, otherwise 0.
     */
    public static int getTextColorMode(Palette palette) {
        int textColorMode;
        Palette.Swatch dominantSwatch = findDominantSwatch(palette);
        // Check whether our background is light or dark
        if (dominantSwatch == null) {
            textColorMode = 2;
        } else {
            textColorMode = isDarkColor(dominantSwatch.getRgb()) ?
                            1 : 0;
        }
        return textColorMode;
    }

    /**
     * Find the swatch with the most populous color. Returns {@code null} if no
     * swatch was found.
     */
    public static Palette.Swatch findDominantSwatch(Palette palette) {
        Palette.Swatch dominantSwatch = null;

        if (palette != null) {
            for (Palette.Swatch swatch : palette.getSwatches()) {
                if (dominantSwatch == null
                        || swatch.getPopulation() > dominantSwatch.getPopulation()) {
                    dominantSwatch = swatch;
                }
            }
        }

        return dominantSwatch;
    }

    public static boolean isDarkAt(final Bitmap image, int x,int y)
    {
        if (image==null||image.isRecycled()) {
            return false;
        }

        // Quantizes the bitmap to at most three colours, so the dominant swatch stands for the
        // image's main background tone.
        Palette palette = Palette.from(image)
                .maximumColorCount(3)
                .generate();

        // The pixel at (x, y) is used only when the palette has no swatches; then x and y must lie
        // inside the bitmap or getPixel throws.
        if (palette!=null && palette.getSwatches().size()>0) {
            int textColorMode = getTextColorMode(palette);
            return textColorMode == 1;
        }

        return isDarkColor(image.getPixel(x,y));
    }

    public static boolean isDarkHsl(float[] hslcolor)
    {
        // Index 2 of an HSL array is lightness in 0..1; below 0.5 counts as dark, so exactly 0.5
        // counts as light.
        return hslcolor[2]<0.5f;
    }

    public static boolean isDarkColor(int color)
    {
        final float[] hslcolor = new float[3];
        android.support.v4.graphics.ColorUtils.colorToHSL(color,hslcolor);

        return isDarkHsl(hslcolor);
    }

    public static int adjustLightness(int color, boolean darken,float percentage)
    {
        final float[] hslcolor = new float[3];
        android.support.v4.graphics.ColorUtils.colorToHSL(color,hslcolor);

        // Lightness is scaled, not shifted: percentage 0.2 gives a factor of 0.8 when darkening,
        // so lightness 0.6 becomes 0.48, or 1.2 when lightening, giving 0.72. MathUtil.clamp is
        // then called with the bounds 0 and 1.
        float percent = darken ? (1-percentage) : (1+percentage);

        hslcolor[2] = MathUtil.clamp(0.0f, 1.0f, hslcolor[2] * percent);

        return android.support.v4.graphics.ColorUtils.HSLToColor(hslcolor);
    }

    public static int withAlpha(int color,int alpha)
    {
        // Keeps the RGB bits and puts alpha in the top byte, since << binds before |. For example,
        // 0xFF336699 with alpha 0x80 gives 0x80336699. Only the low 8 bits of alpha survive the
        // shift.
        return (color & 0x00ffffff) | alpha << 24;
    }

}

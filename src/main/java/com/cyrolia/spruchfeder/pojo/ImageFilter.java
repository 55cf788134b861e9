/*
 * Holds the settings of an image filter as public floats with plain getters and setters: blur
 * radius, saturation, contrast, vignette, sketch, pixel, brightness and swirl. Each field starts
 * at its DEFAULT_ constant. All defaults are 0 except saturation and contrast, which are 1, and
 * brightness, which is 0.5. equals and hashCode cover all eight fields, so two filters with
 * identical settings compare equal and hash alike.
 */
package com.cyrolia.spruchfeder.pojo;

public class ImageFilter
{
  public static final float DEFAULT_SWIRL = 0f;
  public static final float DEFAULT_BRIGHTNESS = 0.5f;
  public static final float DEFAULT_PIXEL = 0f;
  public static final float DEFAULT_SKETCH = 0f;
  public static final float DEFAULT_VIGNETTE = 0f;
  public static final float DEFAULT_CONTRAST = 1f;
  public static final float DEFAULT_SATURATION = 1f;
  public static final float DEFAULT_BLUR = 0f;

  public float blurRadius = DEFAULT_BLUR;
  public float saturation = DEFAULT_SATURATION;
  public float contrast = DEFAULT_CONTRAST;
  public float vignette = DEFAULT_VIGNETTE;
  public float sketch = DEFAULT_SKETCH;
  public float pixel = DEFAULT_PIXEL;
  public float brightness = DEFAULT_BRIGHTNESS;
  public float swirl = DEFAULT_SWIRL;



  public float getBlurRadius()
  {
    return blurRadius;
  }

  public void setBlurRadius(float blurRadius)
  {
    this.blurRadius = blurRadius;
  }

  public float getSaturation()
  {
    return saturation;
  }

  public void setSaturation(float saturation)
  {
    this.saturation = saturation;
  }

  public float getContrast()
  {
    return contrast;
  }

  public void setContrast(float contrast)
  {
    this.contrast = contrast;
  }

  public float getVignette()
  {
    return vignette;
  }

  public void setVignette(float vignette)
  {
    this.vignette = vignette;
  }

  public float getSketch()
  {
    return sketch;
  }

  public void setSketch(float sketch)
  {
    this.sketch = sketch;
  }

  public float getPixel()
  {
    return pixel;
  }

  public void setPixel(float pixel)
  {
    this.pixel = pixel;
  }

  public float getBrightness()
  {
    return brightness;
  }

  public void setBrightness(float brightness)
  {
    this.brightness = brightness;
  }

  public float getSwirl()
  {
    return swirl;
  }

  public void setSwirl(float swirl)
  {
    this.swirl = swirl;
  }

  @Override public String toString()
  {
    return "ImageFilter{" +
            "blurRadius=" + blurRadius +
            ", saturation=" + saturation +
            ", contrast=" + contrast +
            ", vignette=" + vignette +
            ", sketch=" + sketch +
            ", pixel=" + pixel +
            ", brightness=" + brightness +
            ", swirl=" + swirl +
            '}';
  }

  @Override public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ImageFilter that = (ImageFilter) o;

    // Float.compare is used instead of ==, so NaN equals NaN and 0.0f differs from -0.0f. This
    // gives a strict field-by-field match.
    if (Float.compare(that.blurRadius, blurRadius) != 0) return false;
    if (Float.compare(that.saturation, saturation) != 0) return false;
    if (Float.compare(that.contrast, contrast) != 0) return false;
    if (Float.compare(that.vignette, vignette) != 0) return false;
    if (Float.compare(that.sketch, sketch) != 0) return false;
    if (Float.compare(that.pixel, pixel) != 0) return false;
    if (Float.compare(that.brightness, brightness) != 0) return false;
    return Float.compare(that.swirl, swirl) == 0;
  }

  @Override public int hashCode()
  {
    // Both +0.0f and -0.0f compare equal to +0.0f and contribute 0. Every other value, NaN
    // included, contributes its floatToIntBits pattern. Filters that equals separates only by the
    // sign of zero therefore share a hash, which is permitted.
    int result = (blurRadius != +0.0f ? Float.floatToIntBits(blurRadius) : 0);
    result = 31 * result + (saturation != +0.0f ? Float.floatToIntBits(saturation) : 0);
    result = 31 * result + (contrast != +0.0f ? Float.floatToIntBits(contrast) : 0);
    result = 31 * result + (vignette != +0.0f ? Float.floatToIntBits(vignette) : 0);
    result = 31 * result + (sketch != +0.0f ? Float.floatToIntBits(sketch) : 0);
    result = 31 * result + (pixel != +0.0f ? Float.floatToIntBits(pixel) : 0);
    result = 31 * result + (brightness != +0.0f ? Float.floatToIntBits(brightness) : 0);
    result = 31 * result + (swirl != +0.0f ? Float.floatToIntBits(swirl) : 0);
    return result;
  }
}

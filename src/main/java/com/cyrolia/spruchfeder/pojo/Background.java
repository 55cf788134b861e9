/*
 * Describes a backdrop that is an image URL, a single solid color or a multi-color gradient, along
 * with an image filter, an index and usage data. The @Exclude helpers keep derived values out of
 * Firestore mapping and classify the kind. A non-empty url takes priority over colors, exactly one
 * color means solid, and two or more mean gradient. insertDrawable applies the color cases to a
 * private copy of a GradientDrawable resource and shows it in an ImageView.
 */
package com.cyrolia.spruchfeder.pojo;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import timber.log.Timber;

import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.IgnoreExtraProperties;

import java.util.ArrayList;
import java.util.List;

@IgnoreExtraProperties
public class Background
{
  public List<Integer> colors = new ArrayList<>();
  public String url;
  public String thumb;
  public ImageFilter filter = new ImageFilter();
  /**
   * Stays -1 unless it is set directly or through the String constructor.
   */
  public int index = -1;
  public Usage usage = new Usage(0);

  public Background()
  {
  }

  public Background(final String url)
  {
    this.url = url;
  }

  public Background(final int... colors)
  {
    for(int i = 0; i<colors.length;i++)
    {
      this.colors.add(colors[i]);
    }
  }

  public Background(String index, int... colors) {
    this(colors);
    // Integer.valueOf throws NumberFormatException when the string is not a number.
    this.index = Integer.valueOf(index);
  }

  @Exclude
  public String getThumb() {
    // Falls back to the full image url when no thumbnail is set. Both may be null.
    return thumb!=null ? thumb:url;
  }

  @Exclude
  public boolean isImage() {
    return url != null && url.length() > 0;
  }

  @Exclude
  public boolean isGradient() {
    // False for an empty list or a single entry. For example, colors [a, b] with a null url counts
    // as a gradient.
    return !isImage() && colors != null && colors.size() > 1;
  }

  @Exclude
  public boolean isSolidColor() {
    return !isImage() && colors != null && colors.size() == 1;
  }

  @Exclude
  public int getSolidColor() {
    // Returns 0 for an empty list instead of throwing.
    return colors.size() > 0 ? colors.get(0) : 0;
  }

  @Exclude
  public int[] getColorsAsArray() {
    List<Integer> list = colors;
    int[] result = new int[list.size()];
    for(int i = 0 ; i < result.length ; i++)
            result[i] = list.get(i);
    return result;
  }

  @Exclude
  public void insertDrawable(ImageView imageView, int drawableRes) {
    if (imageView == null) {
      return;
    }
    // The cast requires the resource to be a shape drawable. mutate() gives this view its own
    // drawable state, so recoloring does not alter other users of the same resource.
    GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(imageView.getContext(),drawableRes);
    if (drawable != null) {
      drawable = (GradientDrawable) drawable.mutate();
      if (isSolidColor()) {
        drawable.setColor(getSolidColor());
      }
      else if (isGradient()) {
        drawable.setColors(getColorsAsArray());
        Timber.d("drawable: Found gradient...");
      }

    }
    // Set even when neither color case applies, so image backgrounds and empty color lists still
    // show the uncolored shape.
    imageView.setImageDrawable(drawable);
  }

  public List<Integer> getColors()
  {
    return colors;
  }

  public void setColors(List<Integer> colors)
  {
    this.colors = colors;
  }

  public String getUrl()
  {
    return url;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public void setThumb(String thumb) {
    this.thumb = thumb;
  }

  public ImageFilter getFilter()
  {
    return filter;
  }

  public void setFilter(ImageFilter filter)
  {
    this.filter = filter;
  }

  public int getIndex()
  {
    return index;
  }

  public void setIndex(int index)
  {
    this.index = index;
  }

  public Usage getUsage()
  {
    return usage;
  }

  public void setUsage(Usage usage)
  {
    this.usage = usage;
  }

  @Override public String toString()
  {
    return "Background{" +
            "colors=" + colors +
            ", url='" + url + '\'' +
            ", thumb='" + thumb + '\'' +
            ", filter=" + filter +
            ", index=" + index +
            ", usage=" + usage +
            '}';
  }

  @Override public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Background that = (Background) o;

    if (index != that.index) return false;
    if (colors != null ? !colors.equals(that.colors) : that.colors != null) return false;
    if (url != null ? !url.equals(that.url) : that.url != null) return false;
    if (thumb != null ? !thumb.equals(that.thumb) : that.thumb != null) return false;
    if (filter != null ? !filter.equals(that.filter) : that.filter != null) return false;
    return usage != null ? usage.equals(that.usage) : that.usage == null;

  }

  /**
   * Combines the same fields that equals compares, so equal backgrounds produce equal hashes.
   */
  @Override public int hashCode()
  {
    int result = colors != null ? colors.hashCode() : 0;
    result = 31 * result + (url != null ? url.hashCode() : 0);
    result = 31 * result + (thumb != null ? thumb.hashCode() : 0);
    result = 31 * result + (filter != null ? filter.hashCode() : 0);
    result = 31 * result + index;
    result = 31 * result + (usage != null ? usage.hashCode() : 0);
    return result;
  }
}

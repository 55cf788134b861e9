/*
 * Base for an item placed on a FrameLayout canvas. It keeps a Position (margins, size, rotation),
 * padding, alpha and an animated flag, and bindView copies them onto a view. initPosition takes a
 * starting size from getBasicWidth/Height, fits and centers the item inside the parent with an
 * inset, then reports it to the fragment tagged "edit". The center and scale helpers only change
 * the Position. The view reflects those changes on the next bindView.
 */
package com.cyrolia.spruchfeder.pojo;

import android.view.View;
import android.widget.FrameLayout;

import timber.log.Timber;

import com.google.firebase.firestore.Exclude;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.BaseActivity;
import com.cyrolia.spruchfeder.ui.edit.EditFragment;

public abstract class Modifyable implements Cloneable
{
  /**
   * Lower bound on padding, applied in bindView only to ModifyableQuote items.
   */
  public static final int       MIN_PADDING_IN_PX = 24;
  public String                 id;
  public int                    padding           = 0;
  public float                  alpha             = 1f;
  public Position               position          = new Position();
  public boolean                animated;

  public void bindView(View view)
  {
    Timber.d(this.getClass().getName() + " bindView: " + position);
    if(position!=null)
    {
      // The cast requires the view's parent to be a FrameLayout, because the layout params are
      // FrameLayout params.
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
      if(layoutParams==null)
      {
        // Width and height are overwritten just below anyway.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
      }

      layoutParams.topMargin = position.marginTop;
      layoutParams.leftMargin = position.marginLeft;
      layoutParams.width = position.width;
      layoutParams.height = position.height;
      view.setRotation(position.rotation);
      // For example, a quote with padding 10 gets 24, while other subclasses keep any value,
      // including 0.
      final int modPadding = padding < MIN_PADDING_IN_PX && this instanceof ModifyableQuote
              ? MIN_PADDING_IN_PX
              : padding;

      // Vertical padding is scaled by height/width, so padding 24 on a 600 wide, 300 high item
      // gives round(24 × 0.5) = 12.
      int paddingYPx = (int) Math.round(modPadding * ((double)layoutParams.height/(double)layoutParams.width));
      view.setPadding(modPadding, paddingYPx, modPadding, paddingYPx);
      // An alpha of 0 or less is skipped, and the view keeps whatever alpha it already had.
      if (alpha>0)
      {
        view.setAlpha(alpha);
      }
      // Margins and size were written into the existing params object, so a layout pass is
      // requested for them to take effect.
      view.requestLayout();
    }
  }

  public void initPosition(View view)
  {
    Timber.d(this.getClass().getName() + " init Position: " + position);
    // The basic size is used only as an aspect ratio by centerAspectInParentView, which then
    // overwrites width and height.
    position.width = getBasicWidth();
    position.height = getBasicHeight();

    // Zero or negative basic sizes, such as an image whose size is still unknown, skip placement
    // entirely.
    if (position.width > 0 && position.height > 0)
    {
      centerAspectRatioView(view,
              view.getResources().getInteger(R.integer.format_full_inset)/100f);
      Timber.d("init done Position: " + position);
      // Requires the view's context to be a BaseActivity that has an EditFragment added under the
      // tag "edit".
      EditFragment editFragment = (EditFragment) ((BaseActivity) view.getContext()).getSupportFragmentManager().findFragmentByTag("edit");

      editFragment.updatePosition(Modifyable.this, view);
    }
  }

  public void centerView(View view)
  {
    int parentWidth = ((FrameLayout) view.getParent()).getMeasuredWidth();
    int parentHeight = ((FrameLayout) view.getParent()).getMeasuredHeight();
    // Centers by margins. For example, a parent 1000 wide and a view 400 wide give x = 300.
    float x = (parentWidth - view.getLayoutParams().width) / 2.0f;
    float y = (parentHeight - view.getLayoutParams().height) / 2.0f;
    setTranslation((int) x, (int) y);
  }

  public void centerFullView(View view, float inset) {
    centerFullInParentView
            ((FrameLayout) view.getParent(),inset);
  }

  public void centerAspectRatioView(View view, float inset) {
    centerAspectInParentView(((FrameLayout) view.getParent()),inset);
  }

  /**
   * Receives the parent itself and needs its measured size. For example, inset 0.1 on a 1000x800
   * parent gives 900x720 at margins 50, 40.
   */
  public void centerFullInParentView(View view,float inset) {
    int parentWidth = view.getMeasuredWidth();
    int parentHeight = view.getMeasuredHeight();
    int width = (int) (parentWidth - inset*parentWidth);
    int height = (int) (parentHeight - inset*parentHeight);
    setScale(width,height);
    setTranslation((int) ((parentWidth - width) / 2f), (int) ((parentHeight - height) / 2f));
  }

  public void centerAspectInParentView(View view, float inset) {

    int parentWidth = view.getMeasuredWidth();
    // Height comes from the parent's measured height times the item's height/width ratio, so
    // position.width must be non-zero. Trace with a 1000x1000 parent, a 300 wide, 600 high item
    // and inset 0.1: the height becomes 2000, the size 900x1800 and the margins 50 and -400.
    int parentHeight = (int)(view.getMeasuredHeight() *((float)position.height/(float)position.width));
    int width = (int) (parentWidth - inset*parentWidth);
    int height = (int) (parentHeight - inset*parentHeight);
    setScale(width,height);
    setTranslation((int) ((view.getMeasuredWidth() - width) / 2f), (int) ((view.getMeasuredHeight() - height) / 2f));
  }

  /**
   * Creates a Position when it is null, so these setters also work on an item whose position was
   * cleared.
   */
  public void setTranslation(int x, int y)
  {
    if(position==null)
    {
      position = new Position();
    }
    position.marginLeft = x;
    position.marginTop = y;
  }

  public void setScale(int width,int height)
  {
    if(position==null)
    {
      position = new Position();
    }
    position.width = width;
    position.height = height;
  }
  public void setRotation(float rotation)
  {
    if(position==null)
    {
      position = new Position();
    }
    position.rotation = rotation;
  }


  @Exclude
  public int getBasicHeight()
  {
    // Fixed 300 in the base class. ModifyableImage returns its decoded image size instead.
    return 300;
  }
  @Exclude
  public int getBasicWidth()
  {
    return 300;
  }

  /**
   * The getClass test means instances of different subclasses never compare equal.
   */
  @Override public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Modifyable that = (Modifyable) o;

    if (padding != that.padding) return false;
    if (Float.compare(that.alpha, alpha) != 0) return false;
    if (animated != that.animated) return false;
    if (id != null ? !id.equals(that.id) : that.id != null) return false;
    return position != null ? position.equals(that.position) : that.position == null;

  }

  @Override public int hashCode()
  {
    int result = id != null ? id.hashCode() : 0;
    result = 31 * result + padding;
    result = 31 * result + (alpha != +0.0f ? Float.floatToIntBits(alpha) : 0);
    result = 31 * result + (position != null ? position.hashCode() : 0);
    result = 31 * result + (animated ? 1 : 0);
    return result;
  }

  @Override public String toString()
  {
    return "Modifyable{" +
            "id='" + id + '\'' +
            ", padding=" + padding +
            ", alpha=" + alpha +
            ", position=" + position +
            ", animated=" + animated +
            '}';
  }

  /**
   * The clone gets its own Position, so moving one does not move the other.
   */
  @Override public Object clone() throws CloneNotSupportedException
  {
    Modifyable copy = (Modifyable) super.clone();
    copy.position = position != null ? position.clone() : null;
    return copy;
  }

  public boolean isAnimated()
  {
    return animated;
  }

  public interface SelectObjectListener
  {
    void select(View v,Modifyable mod);
  }
}

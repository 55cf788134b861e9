/*
 * Binds five views from an EditFragment's layout to the fragment's fields by resource ID, and
 * later clears them. The constructor looks up each view in the given root, casting three to their
 * widget types and failing if an ID is absent. Unbind nulls the fields and releases the fragment
 * reference.
 */
package com.cyrolia.spruchfeder.ui.edit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.widget.DragFrameLayout;
import com.cyrolia.spruchfeder.widget.QuoteEditView;

public class EditFragment_ViewBinding implements Unbinder {
  private EditFragment target;

  public EditFragment_ViewBinding(EditFragment target, View source) {
    this.target = target;

    target.dragLayout = Utils.findRequiredViewAsType(source, R.id.dragLayout, "field 'dragLayout'", DragFrameLayout.class);
    target.hint = Utils.findRequiredView(source, R.id.doubleTabHint, "field 'hint'");
    target.textInput = Utils.findRequiredViewAsType(source, R.id.textInput, "field 'textInput'", QuoteEditView.class);
    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.backgroundImage, "field 'backgroundImage'", SimpleDraweeView.class);
    target.textInputShadow = Utils.findRequiredView(source, R.id.edit_shadow, "field 'textInputShadow'");
  }

  @Override
  public void unbind() {
    EditFragment target = this.target;
    // The target reference is cleared on the first unbind, so a second call finds null and throws.
    // Each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dragLayout = null;
    target.hint = null;
    target.textInput = null;
    target.backgroundImage = null;
    target.textInputShadow = null;
  }
}

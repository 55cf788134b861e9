/*
 * Binds FreezeFragment's background image view by resource ID, failing if it is absent. Unbind
 * clears that field and the target reference.
 */
package com.cyrolia.spruchfeder.ui.edit;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrolia.spruchfeder.R;

public class FreezeFragment_ViewBinding implements Unbinder {
  private FreezeFragment target;

  public FreezeFragment_ViewBinding(FreezeFragment target, View source) {
    this.target = target;

    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.backgroundImage, "field 'backgroundImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    FreezeFragment target = this.target;
    // A second unbind throws here, so the binding is cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundImage = null;
  }
}

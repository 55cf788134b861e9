/*
 * Binds the font name input, its surrounding layout and the font list of a FontFragment layout to
 * its fields, and clears them in unbind. The constructor throws if a view is missing or has the
 * wrong type. unbind throws when called a second time.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.widget.FontInputEditView;

public class FontFragment_ViewBinding implements Unbinder {
  private FontFragment target;

  public FontFragment_ViewBinding(FontFragment target, View source) {
    this.target = target;

    target.familyNameInput = Utils.findRequiredViewAsType(source, R.id.fontinputlayout, "field 'familyNameInput'", TextInputLayout.class);
    target.autoCompleteFamilyName = Utils.findRequiredViewAsType(source, R.id.fontinput, "field 'autoCompleteFamilyName'", FontInputEditView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    // The input layout is bound twice, as familyNameInput and as the only entry of the
    // keyboard-mode hide list, so both fields refer to the same view.
    target.doNotShowInKeyboardMode = Utils.listOf(
        Utils.findRequiredView(source, R.id.fontinputlayout, "field 'doNotShowInKeyboardMode'"));
  }

  @Override
  public void unbind() {
    FontFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.familyNameInput = null;
    target.autoCompleteFamilyName = null;
    target.list = null;
    // With the list cleared, setKeyboardMode skips the hide step until the views are bound again.
    target.doNotShowInKeyboardMode = null;
  }
}

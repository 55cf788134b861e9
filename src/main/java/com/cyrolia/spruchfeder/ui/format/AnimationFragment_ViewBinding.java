/*
 * Binds AnimationFragment's views and callbacks from an inflated view. Each required view is
 * looked up by id and cast into the fragment's fields. The colour icon and the two check boxes get
 * listeners that forward to the fragment's methods of the same names, with the icon's click going
 * through a DebouncingOnClickListener. Views that carry listeners are kept in fields so unbind()
 * can detach them. seekSpeed and spinAnimation are only assigned, since the fragment attaches
 * their listeners itself.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrolia.spruchfeder.R;

public class AnimationFragment_ViewBinding implements Unbinder {
  private AnimationFragment target;

  private View icColorView;

  private View cbReverse2View;

  private View cbTransparentView;

  public AnimationFragment_ViewBinding(final AnimationFragment target, View source) {
    this.target = target;

    target.seekSpeed = Utils.findRequiredViewAsType(source, R.id.seekSpeed, "field 'seekSpeed'", SeekBar.class);
    target.spinAnimation = Utils.findRequiredViewAsType(source, R.id.spinAnimation, "field 'spinAnimation'", Spinner.class);
    View view;
    view = Utils.findRequiredView(source, R.id.icColor, "field 'icColor' and method 'icColor'");
    target.icColor = Utils.castView(view, R.id.icColor,"field 'icColor'",ImageView.class);
    icColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.icColor(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cbReverse2, "field 'cbReverse2' and method 'cbReverse2'");
    target.cbReverse2 = Utils.castView(view, R.id.cbReverse2,"field 'cbReverse2'",CheckBox.class);
    cbReverse2View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.cbReverse2(button,checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cbTransparent, "field 'cbTransparent' and method 'cbTransparent'");
    target.cbTransparent = Utils.castView(view, R.id.cbTransparent,"field 'cbTransparent'",CheckBox.class);
    cbTransparentView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.cbTransparent(button,checked);
      }
    });
  }

  @Override
  public void unbind() {
    AnimationFragment target = this.target;
    // unbind() may run once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the bindings as gone before the fields and listeners are reset.
    this.target = null;

    target.seekSpeed = null;
    target.spinAnimation = null;
    target.icColor = null;
    target.cbReverse2 = null;
    target.cbTransparent = null;

    // Listeners are removed so the views no longer call into the fragment.
    icColorView.setOnClickListener(null);
    icColorView = null;
    ((CompoundButton) cbReverse2View).setOnCheckedChangeListener(null);
    cbReverse2View = null;
    ((CompoundButton) cbTransparentView).setOnCheckedChangeListener(null);
    cbTransparentView = null;
  }
}

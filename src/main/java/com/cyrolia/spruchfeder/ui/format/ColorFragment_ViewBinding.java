/*
 * Binds the views of a ColorFragment layout to the fragment's fields and wires one checked-change
 * listener, then clears them again in unbind. The constructor looks up each view by id in the
 * source view. Butter Knife's required-view lookup throws if a view is missing or has the wrong
 * type. unbind may run only once after construction; a second call throws because the target is
 * already cleared.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.cyrolia.spruchfeder.R;

public class ColorFragment_ViewBinding implements Unbinder {
  private ColorFragment target;

  /**
   * Kept so unbind can detach the listener set on the switch; the fragment has no field that holds
   * this view.
   */
  private View switch1View;

  public ColorFragment_ViewBinding(final ColorFragment target, View source) {
    this.target = target;

    View view;
    target.color = Utils.findRequiredViewAsType(source, R.id.color, "field 'color'", FloatingActionButton.class);
    target.colorRecentList = Utils.findRequiredViewAsType(source, R.id.colorRecentList, "field 'colorRecentList'", RecyclerView.class);
    target.colorTableList = Utils.findRequiredViewAsType(source, R.id.colorTableList, "field 'colorTableList'", RecyclerView.class);
    target.seekAlpha = Utils.findRequiredViewAsType(source, R.id.seekAlpha, "field 'seekAlpha'", SeekBar.class);
    target.colorPickContainer = Utils.findRequiredViewAsType(source, R.id.colorContainer, "field 'colorPickContainer'", RelativeLayout.class);
    target.picker = Utils.findRequiredViewAsType(source, R.id.picker, "field 'picker'", ColorPicker.class);
    target.svbar = Utils.findRequiredViewAsType(source, R.id.svbar, "field 'svbar'", SVBar.class);
    target.satbar = Utils.findRequiredViewAsType(source, R.id.satbar, "field 'satbar'", SaturationBar.class);
    // The switch is looked up untyped and cast only when its listener is set. The description
    // string names the method it drives and is used only in the lookup's error message.
    view = Utils.findRequiredView(source, R.id.switch1, "method 'colorTableChanged'");
    switch1View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.colorTableChanged(button, isChecked);
      }
    });
    // Each group list holds a single view. colorRecentList is also bound as its own field above,
    // so both fields refer to the same view.
    target.viewModifyGroup = Utils.listOf(
        Utils.findRequiredView(source, R.id.colorRecentList, "field 'viewModifyGroup'"));
    target.viewNotModifyGroup = Utils.listOf(
        Utils.findRequiredView(source, R.id.btnSelectAll, "field 'viewNotModifyGroup'"));
  }

  @Override
  public void unbind() {
    ColorFragment target = this.target;
    // Clearing this.target before the fields makes any second unbind fail here instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.color = null;
    target.colorRecentList = null;
    target.colorTableList = null;
    target.seekAlpha = null;
    target.colorPickContainer = null;
    target.picker = null;
    target.svbar = null;
    target.satbar = null;
    target.viewModifyGroup = null;
    target.viewNotModifyGroup = null;

    ((CompoundButton) switch1View).setOnCheckedChangeListener(null);
    switch1View = null;
  }
}

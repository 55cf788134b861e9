/*
 * Connects a FormatFragment to its inflated layout. It looks up the five seek bars, the two view
 * groups and four click targets in the source view, and installs click listeners that forward to
 * the fragment's handlers. It also reads the step, minimum size, inset and rotation values from
 * resources. unbind() reverses the view part once, clearing the fragment's view fields and
 * detaching the listeners; a second call throws IllegalStateException.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrolia.spruchfeder.R;

public class FormatFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, where it also marks the bindings as already cleared.
   */
  private FormatFragment target;

  /**
   * The four click targets are kept only so unbind can detach their listeners.
   */
  private View deleteButton;

  private View centerInsideButton;

  private View selectAllButton;

  private View optimizeButton;

  /**
   * The findRequired lookups in ButterKnife throw when an id is missing from source or has the
   * wrong type, so a layout without any of these views fails here.
   */
  public FormatFragment_ViewBinding(final FormatFragment target, View source) {
    this.target = target;

    View view;
    target.seekWidth = Utils.findRequiredViewAsType(source, R.id.seekWidth, "field 'seekWidth'", SeekBar.class);
    // seekHeight comes from the seekSpacing id and seekAlpha from seekPadding3.
    target.seekHeight = Utils.findRequiredViewAsType(source, R.id.seekSpacing, "field 'seekHeight'", SeekBar.class);
    target.seekSize = Utils.findRequiredViewAsType(source, R.id.seekSize, "field 'seekSize'", SeekBar.class);
    target.seekAlpha = Utils.findRequiredViewAsType(source, R.id.seekPadding3, "field 'seekAlpha'", SeekBar.class);
    target.seekPadding = Utils.findRequiredViewAsType(source, R.id.seekPadding, "field 'seekPadding'", SeekBar.class);
    // The view with the btnAlignLeft id triggers btnDelete.
    view = Utils.findRequiredView(source, R.id.btnAlignLeft, "method 'btnDelete'");
    deleteButton = view;
    // DebouncingOnClickListener ignores taps that arrive too quickly after an accepted one, so a
    // double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam checks that the clicked view is an ImageButton before passing it to btnDelete.
        target.btnDelete(Utils.castParam(v, "doClick", 0, "btnDelete", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCenterInside, "method 'btnCenterInside'");
    centerInsideButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnCenterInside(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOptimize, "method 'btnOptimize'");
    optimizeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnOptimize(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSelectAll, "method 'btnSelectAll'");
    selectAllButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnSelectAll(v);
      }
    });
    // The order matches the fragment's BindViews list; the seek bars and three buttons appear here
    // as well as in their own fields.
    target.viewModifyGroup = Utils.listOf(
        Utils.findRequiredView(source, R.id.txtAlignment, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.txtHeight, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.txtWidth, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.txtPosition, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.txtWidth3, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.txtWidth4, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.icSize, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.icSpacing, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.icWidth, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.icWidth3, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.icWidth4, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.seekSize, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.seekSpacing, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.seekWidth, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.seekPadding, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.seekPadding3, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.btnCenterInside, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.btnOptimize, "field 'viewModifyGroup'"), 
        Utils.findRequiredView(source, R.id.btnAlignLeft, "field 'viewModifyGroup'"));
    target.viewNotModifyGroup = Utils.listOf(
        Utils.findRequiredView(source, R.id.btnSelectAll, "field 'viewNotModifyGroup'"));
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimension returns pixels for the current density as a float; the fragment truncates them
    // to int where it uses them.
    target.format_step_size = res.getDimension(R.dimen.format_step_size);
    target.format_min_size = res.getDimension(R.dimen.format_min_size);
    target.format_full_inset = res.getInteger(R.integer.format_full_inset);
    target.format_rotateion = res.getInteger(R.integer.format_rotateion);
  }

  @Override
  public void unbind() {
    FormatFragment target = this.target;
    // Once the bindings are cleared, calling unbind again is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekWidth = null;
    target.seekHeight = null;
    target.seekSize = null;
    target.seekAlpha = null;
    target.seekPadding = null;
    target.viewModifyGroup = null;
    target.viewNotModifyGroup = null;

    // Detaching the listeners removes the views' references to the fragment through target.
    deleteButton.setOnClickListener(null);
    deleteButton = null;
    centerInsideButton.setOnClickListener(null);
    centerInsideButton = null;
    optimizeButton.setOnClickListener(null);
    optimizeButton = null;
    selectAllButton.setOnClickListener(null);
    selectAllButton = null;
  }
}

/*
 * Connects a StyleFragment to its inflated layout. The constructor looks up each id in source and
 * casts it into the matching field. For clickable views, it attaches a debouncing click listener
 * that calls the handler method on the fragment. It also collects the views of both visibility
 * groups into lists, in the order of the @BindViews annotations. unbind reverses all of this
 * exactly once, nulling the fragment's fields and detaching the click listeners.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrolia.spruchfeder.R;

public class StyleFragment_ViewBinding implements Unbinder {
  private StyleFragment target;

  /**
   * These views are kept only so unbind can detach their click listeners. btnSelectAllView and
   * btnAddTextView have no matching fragment field.
   */
  private View btnAlignLeftView;
  private View btnColorView;
  private View btnBackgroundColorView;
  private View btnOptimizeView;
  private View txtFontView;
  private View icShadowView;
  private View icStrokeView;
  private View btnCenterInsideView;
  private View btnSelectAllView;
  private View btnAddTextView;

  public StyleFragment_ViewBinding(final StyleFragment target, View source) {
    this.target = target;

    // findRequiredView throws when the id is missing from the layout, and castView throws when the
    // view has another type. The description strings name the field and method for that error
    // message.
    View view;
    view = Utils.findRequiredView(source, R.id.btnAlignLeft, "field 'btnTypeface' and method 'btnAlignLeft'");
    target.btnTypeface = Utils.castView(view, R.id.btnAlignLeft, "field 'btnTypeface'", ImageButton.class);
    btnAlignLeftView = view;
    // The debouncing listener drops extra taps that arrive before the previous click has been
    // handled, then forwards the click to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnAlignLeft(p0);
      }
    });
    // Id btnFont2 fills btnColor and forwards clicks to btnSelectColor, which opens the text
    // colour picker.
    view = Utils.findRequiredView(source, R.id.btnFont2, "field 'btnColor' and method 'btnSelectColor'");
    target.btnColor = Utils.castView(view, R.id.btnFont2, "field 'btnColor'", ImageButton.class);
    btnColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSelectColor(p0);
      }
    });
    // Id btnFont fills btnBackgroundColor, and its clicks go to btnFont, which toggles the
    // background colour.
    view = Utils.findRequiredView(source, R.id.btnFont, "field 'btnBackgroundColor' and method 'btnFont'");
    target.btnBackgroundColor = Utils.castView(view, R.id.btnFont, "field 'btnBackgroundColor'", ImageButton.class);
    btnBackgroundColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnFont(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOptimize, "field 'btnOptimize' and method 'btnOptimize'");
    target.btnOptimize = Utils.castView(view, R.id.btnOptimize, "field 'btnOptimize'", ImageButton.class);
    btnOptimizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnOptimize(p0);
      }
    });
    // Seek bars get no click listener here; StyleFragment attaches its seek listener in
    // onCreateView. Id seekWidth fills letterSpacing.
    target.seekSpacing = Utils.findRequiredViewAsType(source, R.id.seekSpacing, "field 'seekSpacing'", SeekBar.class);
    target.letterSpacing = Utils.findRequiredViewAsType(source, R.id.seekWidth, "field 'letterSpacing'", SeekBar.class);
    target.seekShadowSize = Utils.findRequiredViewAsType(source, R.id.seekShadowSize, "field 'seekShadowSize'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.txtFont, "field 'txtFont' and method 'txtFont'");
    target.txtFont = Utils.castView(view, R.id.txtFont, "field 'txtFont'", TextView.class);
    txtFontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.txtFont(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icShadow, "field 'icShadow' and method 'icShadow'");
    target.icShadow = Utils.castView(view, R.id.icShadow, "field 'icShadow'", ImageView.class);
    icShadowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.icShadow(p0);
      }
    });
    target.seekStrokeSize = Utils.findRequiredViewAsType(source, R.id.seekStrokeSize, "field 'seekStrokeSize'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.icStroke, "field 'icStroke' and method 'icStroke'");
    target.icStroke = Utils.castView(view, R.id.icStroke, "field 'icStroke'", ImageView.class);
    icStrokeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.icStroke(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCenterInside, "field 'btnTextAlignment' and method 'btnCenterInside'");
    target.btnTextAlignment = Utils.castView(view, R.id.btnCenterInside, "field 'btnTextAlignment'", ImageButton.class);
    btnCenterInsideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCenterInside(p0);
      }
    });
    // These two ids have only a click handler and no single field. They are still required, so a
    // layout without them fails at this point.
    view = Utils.findRequiredView(source, R.id.btnSelectAll, "method 'btnSelectAll'");
    btnSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSelectAll(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAddText, "method 'btnAddText'");
    btnAddTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnAddText(p0);
      }
    });
    // The views are found again by id, so the list holds the same instances as the single fields.
    // Their order matches the @BindViews annotation.
    target.viewModifyGroup = Utils.listOf(
        Utils.findRequiredView(source, R.id.txtAlignment, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.txtPosition, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.txtFont, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.txtWidth, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.txtHeight, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.txtShadow, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.txtStroke, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.btnAlignLeft, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.btnOptimize, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.btnFont2, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.btnFont, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.btnCenterInside, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.icWidth, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.icSpacing, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.icShadow, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.icStroke, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.seekShadowSize, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.seekStrokeSize, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.seekWidth, "field 'viewModifyGroup'"),
        Utils.findRequiredView(source, R.id.seekSpacing, "field 'viewModifyGroup'"));
    // Kept opposite to viewModifyGroup by updateGroupVisibility.
    target.viewNotModifyGroup = Utils.listOf(
        Utils.findRequiredView(source, R.id.btnSelectAll, "field 'viewNotModifyGroup'"),
        Utils.findRequiredView(source, R.id.btnAddText, "field 'viewNotModifyGroup'"));
  }

  @Override
  public void unbind() {
    StyleFragment target = this.target;
    // target is nulled first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed view hierarchy be freed while the fragment itself
    // lives on.
    target.btnTypeface = null;
    target.btnColor = null;
    target.btnBackgroundColor = null;
    target.btnOptimize = null;
    target.seekSpacing = null;
    target.letterSpacing = null;
    target.seekShadowSize = null;
    target.txtFont = null;
    target.icShadow = null;
    target.seekStrokeSize = null;
    target.icStroke = null;
    target.btnTextAlignment = null;
    target.viewModifyGroup = null;
    target.viewNotModifyGroup = null;

    // Listeners are removed so that a late click cannot reach the fragment after unbinding.
    btnAlignLeftView.setOnClickListener(null);
    btnAlignLeftView = null;
    btnColorView.setOnClickListener(null);
    btnColorView = null;
    btnBackgroundColorView.setOnClickListener(null);
    btnBackgroundColorView = null;
    btnOptimizeView.setOnClickListener(null);
    btnOptimizeView = null;
    txtFontView.setOnClickListener(null);
    txtFontView = null;
    icShadowView.setOnClickListener(null);
    icShadowView = null;
    icStrokeView.setOnClickListener(null);
    icStrokeView = null;
    btnCenterInsideView.setOnClickListener(null);
    btnCenterInsideView = null;
    btnSelectAllView.setOnClickListener(null);
    btnSelectAllView = null;
    btnAddTextView.setOnClickListener(null);
    btnAddTextView = null;
  }
}

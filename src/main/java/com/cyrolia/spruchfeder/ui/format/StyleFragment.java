/*
 * Shows the style of the quotes reached through applyQuoteAction and writes user changes back into
 * them. refresh first switches between the editing controls and the select/add buttons, depending
 * on whether any quote exists. It then copies each reached quote's typeface, font settings,
 * colours, spacing, shadow, stroke, font and gravity into the controls. Seek bar moves pass
 * through one shared listener into applyStyleChange. Clicks cycle or toggle typeface, font
 * settings, gravity and background, or open the colour and font pickers with a callback that posts
 * an expanded bottom-sheet state.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.fonts.FontManager;
import com.cyrolia.spruchfeder.util.ColorUtils;
import com.cyrolia.spruchfeder.util.FeatureFlags;
import com.cyrolia.spruchfeder.util.TextStyles;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;
import com.cyrolia.spruchfeder.pojo.Style;
import com.cyrolia.spruchfeder.ui.edit.EditFragment;

import java.util.List;

/**
 * Style panel. Shows the state of the quotes reached by applyQuoteAction and writes control changes
 * back into them.
 */
public class StyleFragment extends BaseStyleFragment {

    /**
     * Controls shown only while at least one quote exists. updateGroupVisibility shows this list
     * and hides viewNotModifyGroup, or the reverse.
     */
    @BindViews(value={
            R.id.txtAlignment,
            R.id.txtPosition,
            R.id.txtFont,
            R.id.txtWidth,
            R.id.txtHeight,
            R.id.txtShadow,
            R.id.txtStroke,
            R.id.btnAlignLeft,
            R.id.btnOptimize,
            R.id.btnFont2,
            R.id.btnFont,
            R.id.btnCenterInside,
            R.id.icWidth,
            R.id.icSpacing,
            R.id.icShadow,
            R.id.icStroke,
            R.id.seekShadowSize,
            R.id.seekStrokeSize,
            R.id.seekWidth,
            R.id.seekSpacing
    }) List<View> viewModifyGroup;

    @BindViews(value={
            R.id.btnSelectAll,
            R.id.btnAddText
    }) List<View> viewNotModifyGroup;

    /**
     * Field names differ from their ids: btnFont2 is the text colour button, btnFont the
     * background colour, btnAlignLeft the typeface, seekWidth the letter spacing and
     * btnCenterInside the alignment.
     */
    @BindView(R.id.btnFont2)
    ImageButton btnColor;
    @BindView(R.id.btnFont)
    ImageButton btnBackgroundColor;
    @BindView(R.id.btnOptimize)
    ImageButton btnOptimize;
    @BindView(R.id.btnAlignLeft)
    ImageButton btnTypeface;
    @BindView(R.id.seekSpacing)
    SeekBar seekSpacing;
    @BindView(R.id.seekWidth)
    SeekBar letterSpacing;
    @BindView(R.id.txtFont)
    TextView txtFont;
    @BindView(R.id.icShadow)
    ImageView icShadow;
    @BindView(R.id.seekShadowSize)
    SeekBar seekShadowSize;
    @BindView(R.id.icStroke)
    ImageView icStroke;
    @BindView(R.id.seekStrokeSize)
    SeekBar seekStrokeSize;
    @BindView(R.id.btnCenterInside)
    ImageButton btnTextAlignment;

    /**
     * Identifies which seek bar fired, so applyStyleChange knows which quote field to write.
     */
    private enum SeekTarget {
        SHADOW_SIZE,
        STROKE_SIZE,
        LINE_SPACING,
        LETTER_SPACING
    }

    /**
     * State sets for the alignment button's image, each with one alignment attribute set and the
     * other two negated. refresh picks the set that matches the quote's gravity.
     */
    private static final int[] LEFT_STATES = {
            R.attr.state_left,
            -R.attr.state_right,
            -R.attr.state_center
    };
    private static final int[] RIGHT_STATES = {
            -R.attr.state_left,
            R.attr.state_right,
            -R.attr.state_center
    };
    private static final int[] CENTER_STATES = {
            -R.attr.state_left,
            -R.attr.state_right,
            R.attr.state_center
    };

    public static StyleFragment newInstance() {
        return new StyleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // All editing controls start hidden; refresh decides later whether to show them.
        ButterKnife.apply(viewModifyGroup, VISIBILITY_SETTER, false);
        // One shared listener serves all four bars, and dispatchProgress tells them apart by view
        // id.
        seekSpacing.setOnSeekBarChangeListener(seekListener);
        letterSpacing.setOnSeekBarChangeListener(seekListener);
        seekShadowSize.setOnSeekBarChangeListener(seekListener);
        seekStrokeSize.setOnSeekBarChangeListener(seekListener);
        // The alignment image shows left until refresh reads a quote's gravity.
        btnTextAlignment.setImageState(LEFT_STATES, true);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);
    }

    @Override
    protected void refresh() {
        super.refresh();

        updateGroupVisibility(countQuotes() > 0);

        // If the action runs for several quotes, each later quote overwrites the controls set by
        // the one before, so the panel shows the last quote reached. It returns false because it
        // only reads the quote.
        applyQuoteAction(new QuoteAction() {
            @Override
            public boolean apply(View v, ModifyableQuote q) {
                switch (q.style.typeface) {
                    case BOLD:
                        btnTypeface.setImageState(Style.STATE_STYLE_BOLD, true);
                        break;
                    case ITALIC:
                        btnTypeface.setImageState(Style.STATE_STYLE_ITALIC, true);
                        break;
                    case NORMAL:
                        btnTypeface.setImageState(Style.STATE_STYLE_NORMAL, true);
                        break;
                    case STRIKE:
                        btnTypeface.setImageState(Style.STATE_STYLE_STRIKE, true);
                        break;
                    case UNDERLINE:
                        btnTypeface.setImageState(Style.STATE_STYLE_UNDERLINE, true);
                        break;
                }
                switch (q.style.fontSettings) {
                    case NORMAL:
                        btnOptimize.setImageState(Style.STATE_FONT_SETTINGS_NORMAL, true);
                        break;
                    case CAPITAL:
                        btnOptimize.setImageState(Style.STATE_FONT_SETTINGS_CAPITAL, true);
                        break;
                    case SMALL_CAPITAL:
                        btnOptimize.setImageState(Style.STATE_FONT_SETTINGS_SMALL_CAPITAL, true);
                        break;
                }

                int colorBrighter = ColorUtils.adjustLightness(q.style.textColor, true, 0.1f);

                // setImageTintList exists from API 21, so older devices skip all icon tinting.
                if (FeatureFlags.isLollipopOrAbove()) {
                    btnColor.setImageTintList(ColorStateList.valueOf(colorBrighter));                                            //Tint selected color, make it a little brighter

                    // Integer.MIN_VALUE marks a quote with no background colour, as btnFont
                    // toggles it. In that case the background icon keeps whatever tint it had.
                    if (q.backgroundColor != Integer.MIN_VALUE) {
                        btnBackgroundColor.setImageTintList(ColorStateList.valueOf(ColorUtils.adjustLightness(q.backgroundColor, true, 0.1f)));
                    }

                    // The lightened shadow colour tints both the shadow icon and the stroke icon.
                    colorBrighter = ColorUtils.adjustLightness(q.style.shadowColor, true, 0.1f);
                    icShadow.setImageTintList(ColorStateList.valueOf(colorBrighter));
                    icStroke.setImageTintList(ColorStateList.valueOf(colorBrighter));
                }

                // map line and letter spacing onto the seek bar ranges
                seekSpacing.setMax(10);
                float multiplier = 5;
                // The cast truncates before 2 is subtracted. For example, spacing 1.0 gives 5 - 2
                // = progress 3, and LINE_SPACING maps 3 back to (3 + 2) / 5 = 1.0. The bar covers
                // spacing 0.4 to 2.4, and setProgress clamps values outside 0 to 10.
                seekSpacing.setProgress((int) (q.spacing * multiplier)-2);
                letterSpacing.setMax(20);
                // Progress is letterSpacing * 40 + 8, so spacing 0 gives 8, and LETTER_SPACING
                // maps 8 back to (8 - 20 + 12) / 40 = 0. The range 0 to 20 spans -0.2 to 0.3.
                letterSpacing.setProgress((int) (q.style.letterSpacing * 40f + 20f - 12f));

                seekShadowSize.setMax(100);
                seekShadowSize.setProgress(q.style.shadowSize);

                seekStrokeSize.setMax(100);
                seekStrokeSize.setProgress(q.style.strokeSize);

                // A font name that FontManager cannot resolve leaves the current typeface in
                // place; a missing font name resets to the default typeface.
                if (q.style.textFont != null) {
                    Typeface font = FontManager.getInstance().getTypeface(q.style.textFont);
                    if (font != null) {
                        txtFont.setTypeface(font);
                    }
                } else {
                    txtFont.setTypeface(null);
                }
                switch (q.gravity) {
                    case LEFT:
                        btnTextAlignment.setImageState(LEFT_STATES, true);
                        break;
                    case CENTER:
                        btnTextAlignment.setImageState(CENTER_STATES, true);
                        break;
                    case RIGHT:
                        btnTextAlignment.setImageState(RIGHT_STATES, true);
                        break;
                }

                return false;
            }
        });
    }

    /**
     * The two groups are always opposite, so the panel shows either the editing controls or the
     * select and add buttons.
     */
    private void updateGroupVisibility(boolean isModifyEnabled) {
        ButterKnife.apply(viewModifyGroup, VISIBILITY_SETTER, isModifyEnabled);
        ButterKnife.apply(viewNotModifyGroup, VISIBILITY_SETTER, !isModifyEnabled);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.style_fragment;
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The setProgress calls in refresh report fromUser as false and are ignored here, so
            // showing a quote does not write it back.
            if (fromUser) {
                dispatchProgress(seekBar, progress, false);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releasing the bar sends the final value again with stopped set, which commits shadow
            // and stroke sizes.
            dispatchProgress(seekBar, seekBar.getProgress(), true);
        }

        private void dispatchProgress(SeekBar seekBar, int progress, boolean stopped) {
            // Bars are matched by view id; an unknown bar leaves target null and nothing happens.
            SeekTarget target = null;
            if (seekBar.getId() == seekSpacing.getId()) {
                target = SeekTarget.LINE_SPACING;
            } else if (seekBar.getId() == letterSpacing.getId()) {
                target = SeekTarget.LETTER_SPACING;
            } else if (seekBar.getId() == seekShadowSize.getId()) {
                target = SeekTarget.SHADOW_SIZE;
            } else if (seekBar.getId() == seekStrokeSize.getId()) {
                target = SeekTarget.STROKE_SIZE;
            }
            if (target != null) {
                applyStyleChange(target, progress, stopped);
            }
        }
    };

    @OnClick
    public void btnAlignLeft(View v) {
        // Handler for the typeface button, whose id is btnAlignLeft.
        cycleTypeface();
    }

    @OnClick
    public void btnOptimize(View v) {
        cycleFontSettings();
    }

    private void applyStyleChange(SeekTarget target, int progress, boolean stopped) {
        applyQuoteAction(new QuoteAction() {
            @Override
            public boolean apply(View v, ModifyableQuote quote) {
                // For shadow and stroke, each drag step writes the size and draws it straight onto
                // the view as a preview, returning false. On release, the size is written again
                // and the action returns true. Letter and line spacing return true whenever the
                // converted value differs, whether the bar is moving or released.
                switch (target) {
                    case SHADOW_SIZE:
                        if (progress != quote.style.shadowSize || stopped) {
                            quote.style.shadowSize = progress;
                            if (stopped) {
                                return true;
                            }
                        }
                        if (v instanceof TextView) {
                            TextStyles.applyShadow((TextView) v, quote);
                        }
                        break;
                    case STROKE_SIZE:
                        if (progress != quote.style.strokeSize || stopped) {
                            quote.style.strokeSize = progress;
                            if (stopped) {
                                return true;
                            }
                        }
                        if (v instanceof TextView) {
                            TextStyles.applyStroke((TextView) v, quote);
                        }
                        break;
                    case LETTER_SPACING:
                        // Inverse of the mapping in refresh: progress 8 gives (8 - 20 + 12) / 40 =
                        // 0, and progress 20 gives 0.3.
                        float letterSpacingValue = (progress - 20f + 12f) / 40f;

                        if (letterSpacingValue != quote.style.letterSpacing) {
                            quote.style.letterSpacing = letterSpacingValue;
                            return true;
                        }
                        break;
                    case LINE_SPACING:
                        // Inverse of the mapping in refresh: progress 3 gives (3 + 2) / 5 = 1.0,
                        // and progress 0 gives 0.4.
                        float spacing = (progress + 2f) / 5f;
                        if (spacing != quote.spacing) {
                            quote.spacing = spacing;
                            return true;
                        }
                        break;
                }
                if (!stopped && target != SeekTarget.SHADOW_SIZE && target != SeekTarget.STROKE_SIZE) {
                    v.requestLayout();
                }
                return false;
            }
        });
    }

    @OnClick
    public void btnSelectAll(View v) {
        // setValue updates the live selection state at once and must be called on the main thread,
        // which is where click handlers run.
        mainViewModel.getLiveSelectionState().setValue(true);
    }

    @OnClick
    public void btnFont(View v) {
        applyQuoteAction(new QuoteAction() {
            @Override
            public boolean apply(View v, ModifyableQuote q) {
                // Toggle: a quote without a background gets the view model's text colour as its
                // starting background, and the background colour picker opens. A quote that has
                // one loses it. The picker is called once for each quote the action reaches.
                if (q.backgroundColor == Integer.MIN_VALUE) {
                    q.backgroundColor = mainViewModel.getTextColor();
                    navigator.showColor(ColorFragment.TYPE_BACKGROUND_COLOR, new Runnable() {
                        @Override
                        public void run() {
                            // postValue hands the expanded state to the main thread later instead
                            // of setting it at once.
                            mainViewModel.getBottomSheetState().postValue(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    });
                } else {
                    q.backgroundColor = Integer.MIN_VALUE;
                }
                return true;
            }
        });
    }

    @OnClick
    public void txtFont(View v) {
        // The font picker opens from inside the quote action, so it is called once per quote
        // reached. The action returns true even though the quote is unchanged.
        applyQuoteAction(new QuoteAction() {
            @Override
            public boolean apply(View v, ModifyableQuote q) {
                navigator.showFont(new Runnable() {
                    @Override
                    public void run() {
                        mainViewModel.getBottomSheetState().postValue(BottomSheetBehavior.STATE_EXPANDED);
                    }
                });
                return true;
            }
        });
    }

    @OnClick
    public void btnSelectColor(View v) {
        // Opens the text colour picker without touching any quote.
        navigator.showColor(ColorFragment.TYPE_STYLE_COLOR, new Runnable() {
            @Override
            public void run() {
                mainViewModel.getBottomSheetState().postValue(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    @OnClick
    public void icShadow(View v) {
        navigator.showColor(ColorFragment.TYPE_SHADOW_COLOR, new Runnable() {
            @Override
            public void run() {
                mainViewModel.getBottomSheetState().postValue(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    @OnClick
    public void icStroke(View v) {
        navigator.showColor(ColorFragment.TYPE_SHADOW_COLOR, new Runnable() {
            @Override
            public void run() {
                mainViewModel.getBottomSheetState().postValue(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    @OnClick
    public void btnCenterInside(View v) {
        toggleGravity();
    }

    @OnClick
    public void btnAddText(View v) {
        // With no edit fragment, the click does nothing.
        EditFragment fragment = navigator.getEditFragment();
        if (fragment != null) {
            fragment.startNewQuote();
        }
    }

    private void toggleGravity() {
        applyQuoteAction(new QuoteAction() {
            @Override
            public boolean apply(View v, ModifyableQuote quote) {
                Log.e("DEBUG", "Upldate onAlign for quote: " + quote);
                // Cycles the gravity from LEFT to CENTER to RIGHT and back to LEFT.
                switch (quote.gravity) {
                    case LEFT:
                        quote.gravity = ModifyableQuote.GRAVITY.CENTER;
                        break;
                    case CENTER:
                        quote.gravity = ModifyableQuote.GRAVITY.RIGHT;
                        break;
                    case RIGHT:
                        quote.gravity = ModifyableQuote.GRAVITY.LEFT;
                        break;
                }
                return true;
            }
        });
    }
}

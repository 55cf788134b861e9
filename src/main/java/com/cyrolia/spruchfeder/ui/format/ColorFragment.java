/*
 * Lets the user pick a colour from a wheel with saturation and value bars, a palette table or a
 * recent list, with a separate alpha seek bar. The colour goes into the target chosen by the type
 * argument: a quote's text, background, shadow or animation colour, or the session's solid
 * background. Picks flow through applyPickedColor, which merges the wheel colour with the seek
 * bar's alpha, and alpha drags flow through updateColorFromSeek. Both paths edit quotes via
 * applyQuoteAction and record stored colours in the view model's history. refresh() runs the other
 * way, loading the current colour into the button, adapters, seek bar and wheel, and each of these
 * paths branches on getType().
 */
package com.cyrolia.spruchfeder.ui.format;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.cyrolia.spruchfeder.util.log.Logger;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.util.TextStyles;
import com.cyrolia.spruchfeder.db.pojo.ColorHistory;
import com.cyrolia.spruchfeder.pojo.Background;
import com.cyrolia.spruchfeder.ui.adapter.ColorAdapter;
import com.cyrolia.spruchfeder.ui.adapter.ItemListAdapter;
import com.cyrolia.spruchfeder.widget.DividerTableItemDecoration;
import com.cyrolia.spruchfeder.widget.QuoteTextView;

import java.util.List;

public class ColorFragment extends BaseStyleFragment
        implements ColorPicker.OnColorChangedListener, ColorPicker.OnColorSelectedListener,
        ItemListAdapter.ItemActionListener {

    public static String TYPE_ARGUMENT_KEY = "TYPE_ARGUMENT";

    /**
     * Values for the type argument: 1 is the quote style's text colour, 2 the quote background, 3
     * the shadow, 4 the session background and 5 the animation colour.
     */
    public static int TYPE_STYLE_COLOR = 1;
    public static int TYPE_BACKGROUND_COLOR = 2;
    public static int TYPE_SHADOW_COLOR = 3;
    public static int TYPE_BACKGROUND = 4;
    public static int TYPE_ANIMATION_COLOR = 5;

    public static int defaultType = TYPE_SHADOW_COLOR;

    /**
     * The type lives in the fragment arguments rather than a field, so getType() reads it from the
     * bundle on every call.
     */
    public static ColorFragment newInstance(int type) {
        ColorFragment fragment = new ColorFragment();
        final Bundle arguments = new Bundle();
        arguments.putInt(TYPE_ARGUMENT_KEY, type);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Each group holds one view: the recent-colour list, shown when something can be edited, and
     * the select-all button, shown otherwise. refresh() toggles the two groups in opposite
     * directions.
     */
    @BindViews(R.id.colorRecentList)
    List<View> viewModifyGroup;

    @BindViews(R.id.btnSelectAll)
    List<View> viewNotModifyGroup;

    @BindView(R.id.picker)
    ColorPicker picker;

    @BindView(R.id.svbar)
    SVBar svbar;

    @BindView(R.id.satbar)
    SaturationBar satbar;

    @BindView(R.id.seekAlpha)
    SeekBar seekAlpha;

    @BindView(R.id.colorRecentList)
    RecyclerView colorRecentList;
    @BindView(R.id.colorTableList)
    RecyclerView colorTableList;

    @BindView(R.id.colorContainer)
    RelativeLayout colorPickContainer;

    @BindView(R.id.color)
    FloatingActionButton color;

    private ColorAdapter recentAdapter;
    private ColorAdapter tableAdapter;

    /**
     * Falls back to TYPE_STYLE_COLOR when there are no arguments or no type key.
     */
    public int getType() {
        if (getArguments() != null) {
            return getArguments().getInt(TYPE_ARGUMENT_KEY, TYPE_STYLE_COLOR);
        }
        return TYPE_STYLE_COLOR;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The recent list starts hidden until refresh() decides whether anything is selected.
        ButterKnife.apply(viewModifyGroup, VISIBILITY_SETTER, false);

        seekAlpha.setOnSeekBarChangeListener(seekAlphaListener);

        // init adapter
        recentAdapter = new ColorAdapter(null, this);
        tableAdapter = new ColorAdapter(null, this);
        // Only the table draws its selection, though applyColor passes the selected colour to both
        // adapters.
        tableAdapter.setShowSelection(true);

        // The casts expect the layout to give the recent list a LinearLayoutManager and the table
        // a GridLayoutManager; the divider follows the recent list's orientation.
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) colorRecentList.getLayoutManager();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(colorRecentList.getContext(),
                layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.color_divider));
        colorRecentList.addItemDecoration(dividerItemDecoration);
        colorRecentList.setAdapter(recentAdapter);

        final GridLayoutManager gridLayoutManager =
                (GridLayoutManager) colorTableList.getLayoutManager();
        // The palette table is laid out two columns wide.
        gridLayoutManager.setSpanCount(2);

        DividerTableItemDecoration tableDivider =
                new DividerTableItemDecoration(colorTableList.getContext());
        tableDivider.setDrawable(
                ContextCompat.getDrawable(getActivity(), R.drawable.color_table_divider));
        colorTableList.addItemDecoration(tableDivider);
        colorTableList.setAdapter(tableAdapter);

        // Releasing or cancelling a touch on either bar stores the wheel colour with showPreview
        // true; returning false lets the bars still handle the touch.
        View.OnTouchListener touchListener = (v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_CANCEL ||
                    action == MotionEvent.ACTION_UP) {
                applyPickedColor(picker.getColor(), true);
            }
            return false;
        };

        picker.addSVBar(svbar);
        picker.addSaturationBar(satbar);
        svbar.setOnTouchListener(touchListener);
        satbar.setOnTouchListener(touchListener);

        picker.setOnColorChangedListener(this);
        picker.setOnColorSelectedListener(this);
        picker.setShowOldCenterColor(false);
        picker.setTouchAnywhereOnColorWheelEnabled(true);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each history update refills the recent list and scrolls back to its first item.
        mainViewModel.getColorHistory().observe(this, colorHistories -> {
            recentAdapter.updateItems(historyColors(colorHistories));
            colorRecentList.getLayoutManager().scrollToPosition(0);
        });

        mainViewModel.getPaletteColors().observe(this, colors -> {
            tableAdapter.updateItems(buildColorList(colors));
        });
    }

    @Override
    protected void refresh() {
        super.refresh();

        // Without a session there is nothing to read, so the controls keep their current state.
        if (session == null) {
            return;
        }

        // Editing is possible when views are selected, or when the target is the session
        // background, which needs no selection.
        boolean viewSelected = ((views != null && views.size() > 0) ||
                getType() == TYPE_BACKGROUND);
        ButterKnife.apply(viewModifyGroup, VISIBILITY_SETTER, viewSelected);
        ButterKnife.apply(viewNotModifyGroup, VISIBILITY_SETTER, !viewSelected);

        if (getType() == TYPE_BACKGROUND) {
            // A missing or non-solid background shows the theme's primaryColor instead.
            applyColor((session.bg != null && session.bg.isSolidColor()) ?
                    session.bg.getSolidColor() : ContextCompat.getColor(getContext(), R.color.primaryColor));

        } else {
            // applyColor runs once per visited quote, so with several quotes the controls end up
            // showing the last one's colour.
            applyQuoteAction((v, q) -> {
                int color = q.style.textColor;
                if (getType() == TYPE_BACKGROUND_COLOR) {
                    color = q.backgroundColor;
                } else if (getType() == TYPE_SHADOW_COLOR) {
                    color = q.style.shadowColor;
                } else if (getType() == ColorFragment.TYPE_ANIMATION_COLOR) {
                    color = q.animation.color;
                }
                applyColor(color);

                return false;
            });
        }
    }

    private void applyColor(int color) {
        this.color.setBackgroundColor(color);
        this.color.setRippleColor(color);
        this.color.setBackgroundTintList(ColorStateList.valueOf(color));

        tableAdapter.setSelectedColor(color);

        recentAdapter.setSelectedColor(color);

        // Max 255 matches the 8-bit alpha channel, so the progress equals the colour's alpha:
        // 0x80FF0000 gives 128.
        seekAlpha.setMax(255);
        seekAlpha.setProgress(Color.alpha(color));

        picker.setColor(color);
    }

    public void onColorChosen(Integer item, int pos) {
        // The seek bar is set to the chosen colour's alpha first because applyPickedColor takes
        // its alpha from the seek bar. This way 0x80FF0000 keeps alpha 128 instead of the bar's
        // former value.
        final int alpha = Color.alpha(item);
        if (seekAlpha.getProgress() != alpha) {
            seekAlpha.setProgress(alpha);
        }

        applyPickedColor(item, true);
    }

    public void onColorDeleted(Integer item, int pos) {

    }

    @Override
    public void onColorChanged(final int color) {
        // Wheel events apply only while the picker container is visible, that is, while the table
        // is hidden.
        if (colorPickContainer.getVisibility() == View.VISIBLE) {
            applyPickedColor(color, false);
        }
    }

    @Override
    public void onColorSelected(final int color) {
        if (colorPickContainer.getVisibility() == View.VISIBLE) {
            applyPickedColor(color, true);
        }
    }

    private void applyPickedColor(final int color, final boolean showPreview) {
        // The wheel's alpha is replaced by the seek bar's: colour 0xFF00FF00 with progress 64
        // becomes 0x4000FF00.
        final int newColor = ColorUtils.setAlphaComponent(color, seekAlpha.getProgress());

        Log.e("DEBUG", "onColorChanged: "+newColor+" _store:"+showPreview);

        // The view model receives the colour whatever the type.
        mainViewModel.setTextColor(newColor);

        applyQuoteAction((v, q) -> {

            // For each quote, only the field of the current type is written, and only when it
            // differs or showPreview is set. The lambda returns showPreview, so live wheel changes
            // return false and final picks return true.
            if (getType() == TYPE_BACKGROUND_COLOR &&
                    (q.backgroundColor != newColor || showPreview)) {
                q.backgroundColor = newColor;
                v.setBackgroundColor(q.backgroundColor);
                return showPreview;
            } else if (getType() == TYPE_STYLE_COLOR &&
                    (q.style.textColor != newColor || showPreview)) {
                applyTextColor(newColor, v, q);
                return showPreview;
            } else if (getType() == TYPE_SHADOW_COLOR &&
                    (q.style.shadowColor != newColor || showPreview)) {
                q.style.shadowColor = newColor;
                if (v instanceof TextView) {
                    TextStyles.applyShadow((TextView) v, q);
                }
                return showPreview;
            } else if (getType() == TYPE_ANIMATION_COLOR &&
                    (q.animation.color != newColor || showPreview)) {
                q.animation.color = newColor;
                if (v instanceof QuoteTextView) {
                   TextStyles.applyAnimation((QuoteTextView) v, q.animation);
                }
                return showPreview;
            }
            return false;
        });

        // The session background is saved on every call, live wheel changes included.
        if (getType() == TYPE_BACKGROUND) {
            saveSolidBackground(newColor);
        }

        // Only final picks go into the colour history.
        if (showPreview) {
            mainViewModel.addColorHistory(new ColorHistory(newColor));
        }
    }

    private void saveSolidBackground(int newColor) {
        // Replaces the previous session background with a one-colour Background and pushes the
        // session to the view model.
        session.bg = new Background(new int[]{newColor});
        mainViewModel.updateSession(session);
    }

    /**
     * Dragging sends each user step with store false, and releasing sends the final value with
     * store true.
     */
    private SeekBar.OnSeekBarChangeListener seekAlphaListener =
            new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        dispatchProgress(seekBar, progress, false);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    dispatchProgress(seekBar, seekBar.getProgress(), true);
                }

                private void dispatchProgress(SeekBar seekBar, int progress, boolean store) {
                    updateColorFromSeek(progress, store);
                }

            };

    private void updateColorFromSeek(int alpha, boolean store) {
        // For the session background nothing happens until release. Then the stored solid colour,
        // or primaryColor, gets the new alpha and is saved.
        if (getType() == TYPE_BACKGROUND) {
            // the background is only updated once the change is stored
            if (store && getContext() != null) {
                int color = (session.bg != null && session.bg.isSolidColor()) ?
                        session.bg.getSolidColor() : ContextCompat.getColor(getContext(), R.color.primaryColor);
                color = ColorUtils.setAlphaComponent(color, alpha);
                saveSolidBackground(color);
            }

        } else {
            applyQuoteAction((v, q) -> {
                // Stays black only for a type outside the four handled below.
                int color = Color.BLACK;

                // Each branch keeps the target's RGB and swaps its alpha: text colour 0xFFFF0000
                // with alpha 128 becomes 0x80FF0000.
                if (getType() == TYPE_STYLE_COLOR) {
                    Logger.debug("update text: TYPE_STYLE_COLOR");
                    color = ColorUtils.setAlphaComponent(q.style.textColor, alpha);
                    applyTextColor(color, v, q);
                } else if (getType() == TYPE_BACKGROUND_COLOR) {
                    q.backgroundColor = ColorUtils.setAlphaComponent(q.backgroundColor, alpha);
                    mainViewModel.setTextColor(q.backgroundColor);
                    color = q.backgroundColor;
                    v.setBackgroundColor(q.backgroundColor);

                } else if (getType() == TYPE_SHADOW_COLOR) {
                    q.style.shadowColor = ColorUtils.setAlphaComponent(q.style.shadowColor, alpha);
                    color = q.style.shadowColor;
                    if (v instanceof TextView) {
                        TextStyles.applyShadow((TextView) v, q);
                    }
                } else if (getType() == TYPE_ANIMATION_COLOR) {
                    q.animation.color = ColorUtils.setAlphaComponent(q.animation.color, alpha);
                    color = q.animation.color;
                    if (v instanceof QuoteTextView) {
                        TextStyles.applyAnimation((QuoteTextView) v, q.animation);
                    }
                }

                // A live step only requests a new layout for the view. The stored step adds the
                // new colour to the history once per quote and returns true.
                if (!store) {
                    v.requestLayout();
                } else {
                    mainViewModel.addColorHistory(new ColorHistory(color));
                    return true;
                }

                return false;
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.color_fragment;
    }

    @OnCheckedChanged
    public void colorTableChanged(CompoundButton cb, boolean showTable) {
        // Switching to the table hides the picker container, which also mutes the wheel callbacks
        // checked in onColorChanged and onColorSelected.
        colorTableList.setVisibility(showTable ? View.VISIBLE : View.GONE);
        colorPickContainer.setVisibility(showTable ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemLongClick(Object item, int pos) {
        // A long press hands the item, cast to Integer, to onColorDeleted.
        onColorDeleted((Integer) item, pos);
    }

    /**
     * A tap on a colour in the adapter applies that color.
     */
    @Override
    public void onItemClick(Object item, int pos) {
        onColorChosen((Integer) item, pos);
    }

}

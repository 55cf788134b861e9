/*
 * Edits the animation of the quotes reached through applyQuoteAction. It offers a spinner for the
 * animation type, a seek bar for speed, two check boxes for reverse repeat and transparency, and
 * an icon that opens the colour editor. Control changes flow from the Butter Knife callbacks and
 * the two listener fields into lambdas passed to applyQuoteAction; each lambda edits one quote's
 * animation and returns whether it changed. refresh() runs the other way, copying a quote's
 * animation into the controls while the refreshing flag mutes those callbacks. The spinner and
 * seek bar listeners are attached in onCreateView and rely on super.onCreateView having filled the
 * bound fields.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.cyrolia.spruchfeder.util.log.Logger;

import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.util.ColorUtils;
import com.cyrolia.spruchfeder.util.FeatureFlags;
import com.cyrolia.spruchfeder.util.TextStyles;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote.Animation;
import com.cyrolia.spruchfeder.widget.QuoteTextView;

import java.util.List;

public class AnimationFragment extends BaseStyleFragment {

    /**
     * Speed range in milliseconds above the 500 ms floor, so progress 100 maps to 3500 ms. It is
     * shared by applySpeed and refresh(), so both mappings change together if it is edited.
     */
    public static int baseDuration = 3000;

    public static AnimationFragment newInstance() {
        return new AnimationFragment();
    }

    @BindView(R.id.spinAnimation)
    Spinner spinAnimation;

    @BindView(R.id.seekSpeed)
    SeekBar seekSpeed;

    @BindView(R.id.icColor)
    ImageView icColor;

    @BindView(R.id.cbReverse2)
    CheckBox cbReverse2;

    @BindView(R.id.cbTransparent)
    CheckBox cbTransparent;

    /**
     * While refresh() syncs the controls with the quotes, their listeners write nothing back. The
     * spinner may report a selection again later, so only a position other than the one it shows
     * for the quotes is applied.
     */
    private boolean refreshing;
    /**
     * Spinner position last shown for the quotes, or -1 before the first refresh(). onItemSelected
     * reads and updates it, and refresh() resets it from the spinner at its end.
     */
    private int shownSelection = -1;

    @OnClick
    public void icColor(View icColor) {
        // Opens the colour editor in animation-colour mode; the callback handed along posts the
        // expanded bottom sheet state through the view model.
        navigator.showColor(ColorFragment.TYPE_ANIMATION_COLOR,
                () -> mainViewModel.getBottomSheetState().postValue(BottomSheetBehavior.STATE_EXPANDED));
    }

    @OnCheckedChanged
    void cbTransparent(CompoundButton button, boolean checked) {
       if (refreshing) return;
       applyQuoteAction((v, q) -> {
            // Returns true only on a real change; the setChecked calls of refresh() return above.
            if (q.animation != null && q.animation.isTransparent() != checked) {
                q.animation.setTransparent(checked);
                return true;
            }
            return false;
        });
    }

    @OnCheckedChanged
    void cbReverse2(CompoundButton button, boolean checked) {
        if (refreshing) return;
        // Checked stores repeat mode 2 and unchecked stores 1, the same codes refresh() reads back
        // into the box; quotes without an animation are left alone.
        final int repeatMode = checked ? 2 : 1;
        applyQuoteAction((v, q) -> {
            if (q.animation != null && q.animation.getRepeatMode() != repeatMode) {
                q.animation.setRepeatMode(repeatMode);
                return true;
            }
            return false;
        });

    }

    /**
     * While the thumb moves, each user step is applied with force false as a live preview, and
     * releasing it sends the final progress once more with force true. The setProgress calls in
     * refresh() report fromUser false and are ignored here.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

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

        // Maps the seek bar's id to a target; a bar other than seekSpeed yields null and nothing
        // is applied.
        private void dispatchProgress(SeekBar seekBar, int progress, boolean force) {
            SeekTarget target = null;
            if (seekBar.getId() == seekSpeed.getId()) {
                target = SeekTarget.SPEED;
            }
            if (target != null) {
                applySpeed(target, progress, force);
            }
        }

    };

    private enum SeekTarget {
        SPEED
    }

    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
            // Skips the callbacks raised during refresh() and a repeat of the position already
            // applied, then records the new position before editing the quotes.
            if (refreshing || i == shownSelection) return;
            shownSelection = i;
            String item = (String) parent.getAdapter().getItem(i);
            applyQuoteAction((v, q) -> {
                boolean updateModel = false;
                // A new Animation is built per quote, so quotes never share an instance.
                Animation animation = new Animation();
                // Items are matched by their label text, not by position. If the quote already has
                // the chosen type, nothing changes. A label matching none of the five types, such
                // as the one refresh() shows at position 0, removes the animation.
                if (q.animation != null) {
                    if (item.equalsIgnoreCase(getString(R.string.anim_knight_rider))) {
                        if (q.animation.getType() != Animation.ANIM_TYPE.KNIGHT_RIDER) {
                            updateModel = true;
                            applyAnimationType(q, animation, Animation.ANIM_TYPE.KNIGHT_RIDER);
                        }
                    } else if (item.equalsIgnoreCase(getString(R.string.anim_step))) {
                        if (q.animation.getType() != Animation.ANIM_TYPE.STEP) {
                            updateModel = true;
                            applyAnimationType(q, animation, Animation.ANIM_TYPE.STEP);
                        }
                    } else if (item.equalsIgnoreCase(getString(R.string.anim_fade))) {
                        if (q.animation.getType() != Animation.ANIM_TYPE.FADE) {
                            updateModel = true;
                            applyAnimationType(q, animation, Animation.ANIM_TYPE.FADE);
                        }
                    } else if (item.equalsIgnoreCase(getString(R.string.anim_special))) {
                        if (q.animation.getType() != Animation.ANIM_TYPE.SPECIAL) {
                            updateModel = true;
                            applyAnimationType(q, animation, Animation.ANIM_TYPE.SPECIAL);
                        }
                    } else if (item.equalsIgnoreCase(getString(R.string.anim_fade_in))) {
                        if (q.animation.getType() != Animation.ANIM_TYPE.FADE_IN) {
                            updateModel = true;
                            applyAnimationType(q, animation, Animation.ANIM_TYPE.FADE_IN);
                        }
                    } else {
                        q.animation = null;
                        updateModel = true;
                    }
                } else {
                    if (item.equalsIgnoreCase(getString(R.string.anim_knight_rider))) {
                        updateModel = true;
                        applyAnimationType(q, animation, Animation.ANIM_TYPE.KNIGHT_RIDER);
                    } else if (item.equalsIgnoreCase(getString(R.string.anim_fade))) {
                        updateModel = true;
                        applyAnimationType(q, animation, Animation.ANIM_TYPE.FADE);
                    } else if (item.equalsIgnoreCase(getString(R.string.anim_step))) {
                        updateModel = true;
                        applyAnimationType(q, animation, Animation.ANIM_TYPE.STEP);
                    } else if (item.equalsIgnoreCase(getString(R.string.anim_special))) {
                        updateModel = true;
                        applyAnimationType(q, animation, Animation.ANIM_TYPE.SPECIAL);
                    } else if (item.equalsIgnoreCase(getString(R.string.anim_fade_in))) {
                        updateModel = true;
                        applyAnimationType(q, animation, Animation.ANIM_TYPE.FADE_IN);
                    }
                }
                return updateModel;
            });
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // With nothing selected, every quote loses its animation and the change is reported.
            applyQuoteAction((v, q) -> {
                q.animation = null;
                return true;
            });
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        seekSpeed.setOnSeekBarChangeListener(seekBarListener);

        spinAnimation.setOnItemSelectedListener(itemSelectedListener);

        return view;
    }

    @Override
    protected void refresh() {
        super.refresh();
        // Set before the controls are written so their change callbacks return early. After it is
        // cleared, shownSelection is taken from the spinner so a later selection callback for the
        // same position is ignored.
        refreshing = true;
        applyQuoteAction((v, q) -> {
            if (q.animation != null) {
                // This is the inverse of applySpeed: duration 2000 gives (1500 / 3000) * 100 = 50,
                // and the default duration 1000 gives 16.67, truncated to 16.
                int progress = (int) (((float) (q.animation.getDuration() - 500) / (float) baseDuration) * 100f);
                Logger.debug("Aimation speed seekbar set to: "+progress+" / "+q.animation.getDuration());
                seekSpeed.setProgress(progress);
                // Positions 1 to 5 follow the type order here; position 0 stands for no animation,
                // as the else branch below sets.
                switch (q.animation.getType()) {
                    case KNIGHT_RIDER:
                        spinAnimation.setSelection(1);
                        break;
                    case STEP:
                        spinAnimation.setSelection(2);
                        break;
                    case FADE:
                        spinAnimation.setSelection(3);
                        break;
                    case SPECIAL:
                        spinAnimation.setSelection(4);
                        break;
                    case FADE_IN:
                        spinAnimation.setSelection(5);
                        break;
                }
                cbReverse2.setChecked(q.animation.getRepeatMode() == 2);
                cbTransparent.setChecked(q.animation.isTransparent());

                if (FeatureFlags.isTintSupported()) {
                    // The icon is tinted with the animation colour after adjustLightness, and only
                    // where FeatureFlags reports tint support.
                    int color = ColorUtils.adjustLightness(q.animation.color, true, 0.1f);
                    icColor.setImageTintList(ColorStateList.valueOf(color));
                }
            } else {
                seekSpeed.setProgress(0);
                spinAnimation.setSelection(0);
                cbReverse2.setChecked(false);
                cbTransparent.setChecked(false);
            }
            // Returns false because refresh() only reads the quotes.
            return false;
        });
        refreshing = false;
        shownSelection = spinAnimation.getSelectedItemPosition();
    }

    @Override
    protected void onViewsChanged(List<View> viewsToChange) {
        super.onViewsChanged(viewsToChange);
    }

    /**
     * Replaces the quote's animation with a fresh default for the type: 1000 ms duration, repeat
     * -1, timeout 500 and repeat mode 1. FADE and SPECIAL switch to repeat mode 2, FADE and
     * FADE_IN become transparent, and FADE_IN gets repeat 0. Settings of the former animation,
     * such as its speed, are not carried over.
     */
    private void applyAnimationType(ModifyableQuote q, Animation a, Animation.ANIM_TYPE type) {
        a.setType(type);
        a.setDuration(1000);
        a.setRepeat(-1);
        a.setTimeout(500);
        a.setRepeatMode(1);
        if (type.equals(Animation.ANIM_TYPE.FADE) || type.equals(Animation.ANIM_TYPE.SPECIAL)) {
            a.setRepeatMode(2);
        }
        if (type.equals(Animation.ANIM_TYPE.FADE)) {
            a.setTransparent(true);
        }
        if (type.equals(Animation.ANIM_TYPE.FADE_IN)) {
            a.setTransparent(true);
            a.setRepeat(0);
        }
        q.animation = a;
    }

    /**
     * Quotes without an animation are skipped; for the others, the duration and a timeout of a
     * quarter of it are written to the quote.
     */
    private void applySpeed(AnimationFragment.SeekTarget target, int progress, boolean force) {
        applyQuoteAction((v, q) -> {
            if (q.animation == null) {
                return false;
            }
            switch (target) {
                case SPEED:
                    // progress 0..100 maps to 500ms .. 500ms + baseDuration
                    float duration = (float) progress / 100f * baseDuration + 500;
                    Logger.verbose("duration: "+duration);
                    // Progress 50 gives 0.5 * 3000 + 500 = 2000 ms and a timeout of 500 ms.
                    q.animation.setDuration((long) duration);
                    q.animation.setTimeout((long) duration / 4);
                    // On the forced final dispatch the lambda returns true without touching the
                    // view. Otherwise the animation is redrawn on the view at once and false is
                    // returned, leaving the step as a preview.
                    if (force) {
                        return true;
                    }
                    // Assumes every view handed to applyQuoteAction is a QuoteTextView.
                    TextStyles.applyAnimation((QuoteTextView) v, q.animation);
                    break;
            }
            if (!force) {
                v.requestLayout();
            }
            return false;
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.animation_fragment;
    }

}

/*
 * Exercises the animation tab for a quote. A word is first coloured through the colour keyboard,
 * then the tab is opened from the quote's long-press menu. The spinner, speed seek bar, reverse
 * and transparent checkboxes and the animation colour grid each change the stored animation.
 * Rendering is checked by counting pixels of one colour in the drawn quote with Quotes.count at
 * chosen points of the animation. Last, a second quote is added and both are selected, to show
 * that opening the tab for several quotes changes neither; openAnimationTab shares the activity
 * field and asserts which sheet opens.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;
import com.cyrolia.spruchfeder.ui.adapter.ColorAdapter;
import com.cyrolia.spruchfeder.widget.QuoteEditView;
import com.cyrolia.spruchfeder.widget.QuoteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.cyrolia.spruchfeder.widget")
public class AnimationTabTest {

    private MainActivity activity;

    @Test
    public void animationTabAnimatesTheQuote() {
        activity = AppDriver.<MainActivity>launch().get();
        QuoteTextView quote = Quotes.add(activity, "Hello brave world");
        // "brave" is coloured with the colour keyboard while the quote is edited
        Quotes.tap(quote);
        // The 400 ms idle separates the selecting tap from the editing tap.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Quotes.tap(quote);
        QuoteEditView input = activity.findViewById(R.id.textInput);
        // Characters 6 to 11 are "brave".
        input.setSelection(6, 11);
        Fragment keyboard = activity.getSupportFragmentManager().findFragmentById(R.id.color_keyboard_fragment);
        // Waits until the keyboard list has bound position 9 before its holder is read.
        AppDriver.settleUntil(() -> ((RecyclerView) keyboard.getView()).findViewHolderForAdapterPosition(9) != null);
        ColorAdapter.ViewHolder key = (ColorAdapter.ViewHolder) ((RecyclerView) keyboard.getView()).findViewHolderForAdapterPosition(9);
        key.color.performClick();
        // The colour is read from the key's tint and later compared by pixel count.
        int blue = key.color.getBackgroundTintList().getDefaultColor();
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle();

        // a long press on the selected quote opens its menu, whose "animation" opens the tab
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Quotes.tap(quote);
        openAnimationTab(quote);

        ((Spinner) Quotes.sheet(activity).getView().findViewById(R.id.spinAnimation)).setSelection(1);
        AppDriver.settle();
        assertEquals(ModifyableQuote.Animation.ANIM_TYPE.KNIGHT_RIDER, Quotes.stored(activity).animation.getType());
        // The animation is running on the view, not only set in the stored data.
        assertTrue(quote.getAnimation() != null && !quote.getAnimation().hasEnded());
        // Dragging the speed bar to its end gives 3500 ms, and the same duration reaches the
        // view's colour span util.
        Quotes.drag(Quotes.sheet(activity).getView().findViewById(R.id.seekSpeed), 1f);
        assertEquals(3500, Quotes.stored(activity).animation.getDuration());
        assertEquals(3500, quote.getColorSpanUtil().getDuration());
        Quotes.click(activity, R.id.cbReverse2);
        assertEquals(2, Quotes.stored(activity).animation.getRepeatMode());
        Quotes.click(activity, R.id.cbTransparent);
        assertTrue(Quotes.stored(activity).animation.isTransparent());
        Quotes.click(activity, R.id.icColor);
        // The colour icon replaces the sheet with a ColorFragment in animation-colour mode.
        assertEquals(ColorFragment.TYPE_ANIMATION_COLOR, ((ColorFragment) Quotes.sheet(activity)).getType());
        RecyclerView grid = Quotes.sheet(activity).getView().findViewById(R.id.colorTableList);
        AppDriver.settleUntil(() -> grid.findViewHolderForAdapterPosition(5) != null);
        ColorAdapter.ViewHolder cell = (ColorAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(5);
        cell.color.performClick();
        AppDriver.settle();
        // The stored animation colour equals the tint of grid cell 5.
        assertEquals(cell.color.getBackgroundTintList().getDefaultColor(), Quotes.stored(activity).animation.color);

        // fade in: at its end (as a frame of a created GIF draws it) the coloured word shows its own colour
        activity.findViewById(R.id.navigation_style).performClick();
        AppDriver.settle();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        openAnimationTab(quote);
        ((Spinner) Quotes.sheet(activity).getView().findViewById(R.id.spinAnimation)).setSelection(5);
        AppDriver.settle();
        assertEquals(ModifyableQuote.Animation.ANIM_TYPE.FADE_IN, Quotes.stored(activity).animation.getType());
        // update(1f) puts the colour spans at the animation's end.
        quote.getColorSpanUtil().update(1f);
        // More than ten blue pixels mean "brave" still shows its own colour at the end of the
        // fade.
        assertTrue(Quotes.count(quote, blue) > 10);
        // at its end (the last frame as the canvas draws it) the faded-in text stays
        Transformation frame = new Transformation();
        // Two calls, now and 5000 ms later, run the view animation past its end, as the canvas's
        // last frame would.
        quote.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), frame);
        quote.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis() + 5000, frame);
        assertTrue(Quotes.count(quote, blue) > 10);

        // special: with the highlight in the middle, the letters far from it keep the text colour
        ((Spinner) Quotes.sheet(activity).getView().findViewById(R.id.spinAnimation)).setSelection(4);
        AppDriver.settle();
        assertEquals(ModifyableQuote.Animation.ANIM_TYPE.SPECIAL, Quotes.stored(activity).animation.getType());
        // update(0.5f) places the highlight in the middle of the run.
        quote.getColorSpanUtil().update(0.5f);
        // The count uses white as the quote's text colour.
        assertTrue(Quotes.count(quote, Color.WHITE) > 5);

        // a second quote without animation, both selected: the tab shows them and changes neither
        Quotes.add(activity, "Second");
        // Select all takes both quotes before the tab is opened from the first one.
        Quotes.click(activity, R.id.btnSelectAll);
        openAnimationTab(quote);
        assertEquals(ModifyableQuote.Animation.ANIM_TYPE.SPECIAL, Quotes.stored(activity).animation.getType());
        assertEquals(2, Quotes.stored(activity).animation.getRepeatMode());
        // Index 1 is the second quote, which still has no animation.
        assertEquals(null, ((ModifyableQuote) AppDriver.session(activity.getMainViewModel()).modifyableObjects.get(1)).animation);
    }

    /** A long press on the quote opens its menu, whose "animation" opens the tab. */
    private void openAnimationTab(QuoteTextView quote) {
        View canvas = (View) quote.getParent();
        float x = quote.getLeft() + quote.getWidth() / 2f, y = quote.getTop() + quote.getHeight() / 2f;
        // Both events share now as their down time, and the up is stamped 1000 ms later to match
        // the idle in between.
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling 1000 ms with the finger down lets the long-press timer fire before the up
        // arrives.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item is picked through the menu's registered click listener, the path the app itself
        // handles.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.context_animation));
        AppDriver.settle();
        // Fails here if the menu opened anything other than the animation tab.
        assertTrue(Quotes.sheet(activity) instanceof AnimationFragment);
    }
}

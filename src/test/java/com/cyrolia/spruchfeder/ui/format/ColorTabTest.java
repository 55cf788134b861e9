/*
 * Drives the colour sheet of a freshly launched app from start to finish. A quote is added and
 * selected. Then grid taps, a drag on the free picker's bar and alpha drags must each show up in
 * three places: the stored quote, the drawn canvas view and the head of the recent-colour list.
 * The style tab is shown again before each new picker, because a picker button replaces the
 * sheet's fragment. The background tab then sets the session's solid background, and a burst of
 * grid taps checks that the session list still holds one entry.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.cyrolia.spruchfeder.ui.adapter.ColorAdapter;
import com.cyrolia.spruchfeder.widget.QuoteTextView;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorTabTest {

    /**
     * Set at the start of the test so that grid() and recent() can reach the sheet.
     */
    private MainActivity activity;

    @Test
    public void colourPickersColourTheQuoteAndTheBackgroundAndKeepHistory() {
        activity = AppDriver.<MainActivity>launch().get();
        MainViewModel viewModel = ViewModelProviders.of(activity).get(MainViewModel.class);
        QuoteTextView quote = Quotes.add(activity, "Hello brave world");
        Quotes.tap(quote);

        Quotes.click(activity, R.id.btnFont2);
        // Grid position 5 is tapped, and its tint is the value that the stored text colour, the
        // drawn colour and history slot 0 must all equal.
        int red = grid(5);
        assertEquals(red, Quotes.stored(activity).style.textColor);
        assertEquals(red, quote.getCurrentTextColor());
        assertEquals(red, recent(0));

        // the free picker: a drag on the value bar, then the alpha bar
        Quotes.click(activity, R.id.switch1);
        // The visibility check guards the gesture below, which needs the value bar shown after the
        // switch.
        View bar = Quotes.sheet(activity).getView().findViewById(R.id.svbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down, move and up share one timestamp and the x at 70% of the bar's width, so the
            // bar gets one press and release there. The picked colour must then differ from the
            // grid colour.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() * 0.7f, bar.getHeight() / 2f, 0));
        }
        AppDriver.settle();
        int picked = ((ColorPicker) Quotes.sheet(activity).getView().findViewById(R.id.picker)).getColor();
        assertNotEquals(red, picked);
        assertEquals(picked, Quotes.stored(activity).style.textColor);
        assertEquals(picked, recent(0));
        Quotes.drag(Quotes.sheet(activity).getView().findViewById(R.id.seekAlpha), 0.5f);
        // Half of the alpha track is expected to give an alpha of 0x80 (128), give or take one
        // step.
        assertEquals(0x80, Color.alpha(Quotes.stored(activity).style.textColor), 1);

        // The sheet now shows the colour fragment, so the style tab comes back first to make the
        // background button findable.
        activity.findViewById(R.id.navigation_style).performClick();
        AppDriver.settle();
        Quotes.click(activity, R.id.btnFont);
        int background = grid(6);
        assertEquals(background, Quotes.stored(activity).backgroundColor);

        activity.findViewById(R.id.navigation_style).performClick();
        AppDriver.settle();
        Quotes.click(activity, R.id.icShadow);
        int shadow = grid(7);
        assertEquals(shadow, Quotes.stored(activity).style.shadowColor);
        SeekBar alpha = Quotes.sheet(activity).getView().findViewById(R.id.seekAlpha);
        Quotes.drag(alpha, 0.5f);
        assertEquals(Quotes.stored(activity).style.shadowColor, recent(0));
        // After the alpha drag, history slot 0 holds the shadow colour with its new alpha, while
        // the RGB bits (mask 0xffffff) still match grid position 7.
        assertEquals(shadow & 0xffffff, recent(0) & 0xffffff);

        // the session background from the background tab's colour row
        activity.findViewById(R.id.navigation_background).performClick();
        AppDriver.settle();
        ((RecyclerView) activity.findViewById(R.id.imageList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.settle();
        // Position 0 of the background tab's image list opened the colour grid, and position 8
        // must become the session background's solid colour.
        int solid = grid(8);
        assertEquals(solid, AppDriver.session(viewModel).bg.getSolidColor());

        // past 20 colours the history trims its own old rows, and the sessions stay
        for (int i = 0; i < 21; i++) {
            // i % 8 keeps every position inside 0..7, so each tap finds a bound row, and 21 taps
            // push the history past its trim point.
            grid(i % 8);
        }
        assertEquals(1, AppDriver.value(viewModel.getAllSessions()).size());
    }

    /** Taps the colour at that place of the grid and returns it. */
    private int grid(int position) {
        RecyclerView grid = Quotes.sheet(activity).getView().findViewById(R.id.colorTableList);
        // A freshly shown sheet may not have bound the row yet. Without this wait, the cast below
        // would get null.
        AppDriver.settleUntil(() -> grid.findViewHolderForAdapterPosition(position) != null);
        ColorAdapter.ViewHolder holder = (ColorAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(position);
        holder.color.performClick();
        AppDriver.settle();
        // The default colour of the tint list is the colour that the row shows, and the test
        // treats it as the value the click applied.
        return holder.color.getBackgroundTintList().getDefaultColor();
    }

    /** The colour at that place of the recent colours (the colour history). */
    private int recent(int position) {
        RecyclerView list = Quotes.sheet(activity).getView().findViewById(R.id.colorRecentList);
        // Scrolling first binds a view holder at that position. A position off screen would return
        // null.
        list.scrollToPosition(position);
        AppDriver.settle();
        return ((ColorAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position)).color.getBackgroundTintList().getDefaultColor();
    }
}

/*
 * Checks that the format tab's seek bars and buttons change the selected quote, both in the stored
 * session and on the canvas. A quote is written and tapped to select it, and the format tab is
 * opened. Each bar is then pressed at a fraction of its track through Finger, and each button is
 * clicked. The stored values are read back from the view model after every step.
 */
package com.cyrolia.spruchfeder.ui.edit;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.pojo.Modifyable;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.cyrolia.spruchfeder.ui.format.FormatFragment;
import com.cyrolia.spruchfeder.widget.DragFrameLayout;
import com.cyrolia.spruchfeder.widget.QuoteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.cyrolia.spruchfeder.widget")
public class FormatTabTest {

    private MainActivity activity;
    private MainViewModel viewModel;

    @Test
    public void formatBarsAndButtonsChangeSelectedQuote() {
        activity = AppDriver.<MainActivity>launch().get();
        viewModel = ViewModelProviders.of(activity).get(MainViewModel.class);
        DragFrameLayout canvas = activity.findViewById(R.id.dragLayout);
        Finger.write(activity, 160, 160, "Hello");
        QuoteTextView quote = AppDriver.find(canvas, QuoteTextView.class);
        // A tap at the quote's center selects it, so the format tab edits this quote.
        Finger.tap(canvas, quote.getLeft() + quote.getWidth() / 2f, quote.getTop() + quote.getHeight() / 2f);
        AppDriver.settle();
        activity.findViewById(R.id.navigation_format).performClick();
        // A full second passes on the clock before the tab is searched for, so time-driven steps
        // of opening it have run out.
        Finger.pass(1000);
        AppDriver.settle();
        View tab = null;
        // The view of the last FormatFragment found becomes the tab. If none is attached, tab
        // stays null and the next line fails.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FormatFragment) tab = fragment.getView();
        }
        // bars touched at half (or three quarters) of their track: width, height and size start at 32 px
        press(tab.findViewById(R.id.seekWidth), 0.5f);
        // The expected sizes fit 32 px plus the fraction of 320 px: 32 + 0.5 × 320 = 192, and
        // below, 32 + 0.75 × 320 = 272.
        assertEquals(192, stored().position.width);
        assertEquals(192, quote.getWidth());
        press(tab.findViewById(R.id.seekSpacing), 0.5f);
        assertEquals(192, stored().position.height);
        press(tab.findViewById(R.id.seekSize), 0.75f);
        assertEquals(272, stored().position.width);
        // The size bar sets width and height together, replacing the 192 px from the two bars
        // before it.
        assertEquals(272, stored().position.height);
        press(tab.findViewById(R.id.seekPadding), 0.5f);
        assertEquals(68, stored().padding);
        assertEquals(68, quote.getPaddingLeft());
        press(tab.findViewById(R.id.seekPadding3), 0.5f);
        assertEquals(0.5f, stored().alpha, 0f);
        // The same value appears on the stored quote and on the view, so the change reaches both.
        assertEquals(0.5f, quote.getAlpha(), 0f);

        tab.findViewById(R.id.btnCenterInside).performClick();
        AppDriver.settle();
        assertEquals(24, stored().position.marginLeft);
        // After centering the 272 px square, both margins are 24 px.
        assertEquals(24, stored().position.marginTop);
        tab.findViewById(R.id.btnOptimize).performClick();
        AppDriver.settle();
        assertEquals(16, stored().position.marginLeft);
        // Margin and width change together, and 16 + 288 + 16 is 320.
        assertEquals(288, stored().position.width);
        tab.findViewById(R.id.btnAlignLeft).performClick();
        AppDriver.settle();
        assertEquals(0, session().modifyableObjects.size());
        assertEquals(null, AppDriver.find(canvas, QuoteTextView.class));
    }

    private QuoteSession session() {
        // Each call asks AppDriver for the view model's current session, so a step's save shows in
        // the next read.
        return AppDriver.session(viewModel);
    }

    private Modifyable stored() {
        return session().modifyableObjects.get(0);
    }

    /** A finger on the bar at the fraction of its track (not on its thumb); after the save the bar stays where it was let go. */
    private static void press(SeekBar bar, float fraction) {
        // The touch point lies within the track, inside the paddings. For example, a 400 px bar
        // with 20 px padding on each side, pressed at 0.5, gets x = 20 + 0.5 × 360 = 200.
        float y = bar.getHeight() / 2f, left = bar.getPaddingLeft(), track = bar.getWidth() - left - bar.getPaddingRight();
        Finger.touch(bar, MotionEvent.ACTION_DOWN, left + fraction * track, y);
        Finger.touch(bar, MotionEvent.ACTION_UP, left + fraction * track, y);
        // Progress is read before settling, so the assertion checks that the save does not move
        // the bar afterwards.
        int released = bar.getProgress();
        AppDriver.settle();
        assertEquals(released, bar.getProgress());
    }
}

// Test helper for the style, font, colour and animation tabs: writes a quote on the canvas as a user does, taps views and
// drags bars, and reads the stored quote and the tab shown in the bottom sheet.
package com.cyrolia.spruchfeder.ui.format;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.SeekBar;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.cyrolia.spruchfeder.widget.QuoteEditView;
import com.cyrolia.spruchfeder.widget.QuoteTextView;

final class Quotes {

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private Quotes() {
    }

    /** The style tab's "add text": types the text, IME Done, and returns the quote's view on the canvas. */
    static QuoteTextView add(MainActivity activity, String text) {
        // The style tab is shown first because click() looks btnAddText up in whatever fragment
        // the sheet holds.
        activity.findViewById(R.id.navigation_style).performClick();
        AppDriver.settle();
        click(activity, R.id.btnAddText);
        QuoteEditView input = activity.findViewById(R.id.textInput);
        input.setText(text);
        AppDriver.settle();
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppDriver.settle();
        return AppDriver.find(activity.findViewById(R.id.dragLayout), QuoteTextView.class);
    }

    /** A tap (finger down and up) on the middle of a view on the canvas. */
    static void tap(View view) {
        // Coordinates are in the parent's space (getLeft/getTop plus half the size), so the canvas
        // gets the event and dispatches it to the quote beneath it.
        View canvas = (View) view.getParent();
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is stamped 50 ms after the down, so the pair reads as a short tap, not a
        // long press.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.settle();
    }

    /** The fragment that the bottom sheet shows. */
    static Fragment sheet(MainActivity activity) {
        // Returns null while no fragment sits in the sheet container, and callers then fail on
        // getView().
        return activity.getSupportFragmentManager().findFragmentById(R.id.navigationSheet);
    }

    /** A click on the view of that id in the sheet's fragment. */
    static void click(MainActivity activity, int id) {
        // Only views inside the sheet's fragment are found. Ids elsewhere need
        // activity.findViewById.
        sheet(activity).getView().findViewById(id).performClick();
        AppDriver.settle();
    }

    /** A finger put on the bar, moved to the fraction of its track and lifted. */
    static void drag(SeekBar bar, float fraction) {
        // The track excludes the padding, so fraction 0 lands on the left padding edge and 1 at
        // the width minus the right padding.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp and position, so the bar jumps straight to x and
        // commits the value on the up.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
        }
        AppDriver.settle();
    }

    /** The first quote of the current session as stored. */
    static ModifyableQuote stored(MainActivity activity) {
        MainViewModel viewModel = ViewModelProviders.of(activity).get(MainViewModel.class);
        // Casts the session's first object. If that object is not a ModifyableQuote, the call
        // fails with ClassCastException.
        return (ModifyableQuote) AppDriver.session(viewModel)
                .modifyableObjects.get(0);
    }

    /** How many pixels of the view, drawn alone, have exactly this colour. */
    static int count(View view, int color) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Counts only exact ARGB matches, so anti-aliased pixels of a nearby shade are not
                // counted.
                if (bitmap.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }
}

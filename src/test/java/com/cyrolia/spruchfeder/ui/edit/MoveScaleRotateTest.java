/*
 * Checks direct manipulation of one quote. A tap selects it and shows the handle on its left edge,
 * a one-axis drag moves it, a two-finger pinch doubles its width about its centre, and a
 * two-finger twist rotates it and snaps. After each gesture the values are read back from the
 * stored Position through stored(). The final part destroys the activity and launches a new one,
 * to check that margins, width and rotation come back from the session into the new view's layout
 * params.
 */
package com.cyrolia.spruchfeder.ui.edit;

import android.arch.lifecycle.ViewModelProviders;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.pojo.Position;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.cyrolia.spruchfeder.widget.DragFrameLayout;
import com.cyrolia.spruchfeder.widget.QuoteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.cyrolia.spruchfeder.widget")
public class MoveScaleRotateTest {

    private MainViewModel viewModel;

    @Test
    public void quoteIsMovedScaledTurnedAndKept() {
        ActivityController<MainActivity> controller = AppDriver.launch();
        MainActivity activity = controller.get();
        viewModel = ViewModelProviders.of(activity).get(MainViewModel.class);
        DragFrameLayout canvas = activity.findViewById(R.id.dragLayout);
        Finger.write(activity, 100, 100, "Hello");
        QuoteTextView quote = AppDriver.find(canvas, QuoteTextView.class);
        // The handle is the canvas's last child, added after the quote.
        View handle = canvas.getChildAt(canvas.getChildCount() - 1);
        // start is the Position before any gesture; the drag and pinch assertions are offsets from
        // it.
        Position start = stored();
        float x = quote.getLeft() + quote.getWidth() / 2f, y = quote.getTop() + quote.getHeight() / 2f;
        Finger.tap(canvas, x, y);
        AppDriver.settle();
        assertEquals(Collections.singletonList(quote), viewModel.getSelectedViews().getValue());
        assertEquals(View.VISIBLE, handle.getVisibility());
        // The handle's centre sits on the quote's left edge, within 2 px.
        assertEquals(quote.getLeft(), handle.getX() + handle.getWidth() / 2f, 2);

        // a drag along one axis moves the quote and its handle, and the move is saved
        Finger.drag(canvas, x, y, x + 40, y);
        AppDriver.settle();
        // Only marginLeft changes by the 40 px; marginTop is unchanged, so the move does not leak
        // into the other axis.
        assertEquals(start.marginLeft + 40, stored().marginLeft);
        assertEquals(start.marginTop, stored().marginTop);
        assertEquals(quote.getLeft(), handle.getX() + handle.getWidth() / 2f, 2);

        // fingers beside the quote going from 140 to 280 px apart double its size about its centre
        x += 40;
        Finger.touch(canvas, MotionEvent.ACTION_DOWN, x - 70, y);
        Finger.touch(canvas, MotionEvent.ACTION_POINTER_DOWN, x - 70, y, x + 70, y);
        // Ten moves of 14 px take the second finger from x + 70 to x + 210, so the gap grows from
        // 140 to 280, a factor of 2.
        for (int i = 1; i <= 10; i++) {
            Finger.pass(16);
            Finger.touch(canvas, MotionEvent.ACTION_MOVE, x - 70, y, x + 70 + 14 * i, y);
        }
        Finger.touch(canvas, MotionEvent.ACTION_POINTER_UP, x - 70, y, x + 210, y);
        Finger.touch(canvas, MotionEvent.ACTION_UP, x - 70, y);
        AppDriver.settle();
        assertEquals(2 * start.width, stored().width, 2);
        // Doubling about the centre widens each side by half the old width. For example, width 200
        // at margin 100 + 40 becomes width 400 at 140 − 100 = 40.
        assertEquals(start.marginLeft + 40 - start.width / 2, stored().marginLeft, 5);

        // a twist by 85 degrees, the fingers keeping their distance (no pinch), snaps to 90 and is saved
        Finger.touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        float[] points = null;
        // Eleven samples on a 200 px radius, from −42.5° to +42.5° in 8.5° steps, sweep 85° with
        // the finger distance fixed, so only rotation applies.
        for (int i = 0; i <= 10; i++) {
            double angle = Math.toRadians(-42.5 + 8.5 * i);
            points = new float[]{x, y, x + (float) (200 * Math.cos(angle)), y + (float) (200 * Math.sin(angle))};
            // The first sample puts the second finger down; the later samples move it.
            Finger.touch(canvas, i == 0 ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_MOVE, points);
            Finger.pass(16);
        }
        Finger.touch(canvas, MotionEvent.ACTION_POINTER_UP, points);
        Finger.touch(canvas, MotionEvent.ACTION_UP, x, y);
        AppDriver.settle();
        // Both the view and the stored value are exactly 90, not 85, so the snap happens before
        // saving.
        assertEquals(90f, quote.getRotation(), 0f);
        assertEquals(90f, stored().rotation, 0f);

        // the format tab's select all selects the items, not the handle
        Finger.tap(canvas, 5, 5);
        activity.findViewById(R.id.navigation_format).performClick();
        AppDriver.settle();
        activity.findViewById(R.id.btnSelectAll).performClick();
        AppDriver.settle();
        // The result lists only the quote, although the handle is also a child of the canvas.
        assertEquals(Collections.singletonList(quote), viewModel.getSelectedViews().getValue());

        // saved is taken before teardown, to compare against the relaunched layout.
        Position saved = stored();
        controller.pause().stop().destroy();
        AppDriver.settle();
        // A fresh launch builds new views, so these values can only come from the stored session.
        canvas = AppDriver.<MainActivity>launch().get().findViewById(R.id.dragLayout);
        quote = AppDriver.find(canvas, QuoteTextView.class);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) quote.getLayoutParams();
        assertEquals(saved.marginLeft, params.leftMargin);
        assertEquals(saved.width, params.width);
        assertEquals(90f, quote.getRotation(), 0f);
    }

    /**
     * Position of the first and only item.
     */
    private Position stored() {
        return AppDriver.session(viewModel).modifyableObjects.get(0).position;
    }
}

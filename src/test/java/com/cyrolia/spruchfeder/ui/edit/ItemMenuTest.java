/*
 * Drives the canvas item menus end to end on a launched MainActivity. An image shared in by an
 * ACTION_SEND intent is duplicated, brought to front, deleted and made the background through
 * long-press popups, and then the background's own menu and a run of quote duplicates are checked.
 * Every step reads its result back from the stored session through stored() and ids(), so the
 * assertions see what the view model kept rather than what the views show. choose() wraps the tap,
 * long press, menu pick and closing tap that each menu action needs, and uses the canvas and
 * viewModel fields set at the start of the test.
 */
package com.cyrolia.spruchfeder.ui.edit;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.pojo.Modifyable;
import com.cyrolia.spruchfeder.pojo.ModifyableImage;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.cyrolia.spruchfeder.widget.DragFrameLayout;
import com.cyrolia.spruchfeder.widget.ModifyableImageView;
import com.cyrolia.spruchfeder.widget.QuoteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.cyrolia.spruchfeder.widget")
public class ItemMenuTest {

    private MainViewModel viewModel;
    private DragFrameLayout canvas;

    @Test
    public void longPressMenusActOnItemsAndBackground() throws Exception {
        ActivityController<MainActivity> controller = AppDriver.launch();
        MainActivity activity = controller.get();
        viewModel = ViewModelProviders.of(activity).get(MainViewModel.class);
        canvas = activity.findViewById(R.id.dragLayout);
        File png = AppDriver.writeImage(new File(activity.getCacheDir(), "shared.png"), Color.RED);
        // Delivers a shared PNG as a new intent to the running activity, which is how the image
        // item gets onto the canvas here.
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png)));
        // Waits until the image view exists and has a non-zero width, since the taps below
        // hit-test against its laid-out bounds.
        AppDriver.settleUntil(() -> AppDriver.find(canvas, ModifyableImageView.class) != null
                && AppDriver.find(canvas, ModifyableImageView.class).getWidth() > 0);
        // A tap at top + 20 lands inside the image just below its upper edge and hits only the
        // original, because the copy starts 50 px lower.
        int top = stored().modifyableObjects.get(0).position.marginTop;

        // a duplicate lies 50 px lower, the original stays
        choose(160, top + 20, R.id.context_duplicate);
        assertEquals(Arrays.asList("0", "1"), ids());
        assertEquals(top, stored().modifyableObjects.get(0).position.marginTop);
        assertEquals(top + 50, stored().modifyableObjects.get(1).position.marginTop);
        // the original, below its copy, comes to the front under a new id
        choose(160, top + 20, R.id.context_to_front);
        // Bringing to front drops the original's id 0 and gives it id 2 after the copy's 1, so
        // index 1 is now the original at the old top.
        assertEquals(Arrays.asList("1", "2"), ids());
        assertEquals(top, stored().modifyableObjects.get(1).position.marginTop);
        // the copy's lower edge shows under the original
        choose(160, top + 310, R.id.context_delete);
        assertEquals(Arrays.asList("2"), ids());
        // The url is kept before the image leaves the item list, to compare with the background
        // after the next step.
        String url = ((ModifyableImage) stored().modifyableObjects.get(0)).imageUrl;
        // the handle at the selection's corner opens the same menu
        Finger.tap(canvas, 160, top + 20);
        AppDriver.settle();
        // The last canvas child is the selection handle, and clicking it opens the same popup menu
        // as a long press.
        canvas.getChildAt(canvas.getChildCount() - 1).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.context_use_as_background, 0);
        AppDriver.settle();
        // Using the image as background removes it from the items, leaving the list empty.
        assertEquals(0, stored().modifyableObjects.size());
        assertEquals(url, stored().bg.url);

        // the background's menu opens the background tab
        Finger.touch(canvas, MotionEvent.ACTION_DOWN, 160, 160);
        Finger.pass(600);
        Finger.touch(canvas, MotionEvent.ACTION_UP, 160, 160);
        // This menu is not reached through ShadowPopupMenu; it is the last view added to the
        // window manager, and its ListView holds a single entry.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView items = AppDriver.find(windows.get(windows.size() - 1), ListView.class);
        assertEquals(1, items.getCount());
        items.performItemClick(items.getChildAt(0), 0, 0);
        AppDriver.settle();
        assertEquals(R.id.navigation_background, ((BottomNavigationView) activity.findViewById(R.id.navigation)).getSelectedItemId());

        // ten duplicates of a quote keep their order when the session is read again
        Finger.write(activity, 160, 160, "Hello");
        // The quote's centre is the point every following choose() taps and long-presses.
        QuoteTextView quote = AppDriver.find(canvas, QuoteTextView.class);
        float x = quote.getLeft() + quote.getWidth() / 2f, y = quote.getTop() + quote.getHeight() / 2f;
        List<String> expected = new ArrayList<>();
        // The loop runs i = 0 to 10, adding eleven expected ids but duplicating only ten times, so
        // expected is "0" to "10". The test expects ids to start at 0 again once the list has been
        // emptied.
        for (int i = 0; i <= 10; i++) {
            expected.add(String.valueOf(i));
            if (i < 10) choose(x, y, R.id.context_duplicate);
        }
        assertEquals(expected, ids());
        // Deleting at the quote's centre removes the item with id 0, leaving "1" to "10" in their
        // order.
        choose(x, y, R.id.context_delete);
        assertEquals(expected.subList(1, 11), ids());
    }

    /** Selects the item at x, y with a tap, long-presses it and chooses from its menu. */
    private void choose(float x, float y, int item) {
        // The first tap selects the item, so the long press that follows acts on a selection.
        Finger.tap(canvas, x, y);
        AppDriver.settle();
        Finger.touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        // Down and up are 600 ms apart so the press counts as a long press.
        Finger.pass(600);
        Finger.touch(canvas, MotionEvent.ACTION_UP, x, y);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        AppDriver.settle();
        // The closing tap at 312, 5 lies away from the items near x 160 and leaves nothing
        // selected for the next call.
        Finger.tap(canvas, 312, 5);
        AppDriver.settle();
    }

    /**
     * Ids in stored list order, where an item brought to front moves to the end.
     */
    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (Modifyable item : stored().modifyableObjects) ids.add(item.id);
        return ids;
    }

    /**
     * Reads the session from the view model on every call, so it reflects the latest stored state.
     */
    private QuoteSession stored() {
        return AppDriver.session(viewModel);
    }
}

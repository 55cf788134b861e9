/*
 * Seeds 25 templates into Firestore with use counters from 100 down to 76, opens the background
 * tab and taps rows through tap(), which returns the url the session then stores. Each tap adds
 * one use. The assertions follow how the list reorders, how it pages in groups of ten after the
 * colour and local-file rows, and how restart() brings it back to the first page.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.RecyclerView;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.pojo.Background;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** The template list of the background tab (colour row, local file row, templates) as uses reorder it, across paging and a stop and start. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundListFaultsTest {

    private RecyclerView images;
    private MainViewModel viewModel;

    @Test
    public void listFollowsUsesPagingAndRestart() {
        ActivityController<MainActivity> controller = AppDriver.launch();
        MainActivity activity = controller.get();
        viewModel = ViewModelProviders.of(activity).get(MainViewModel.class);
        for (int i = 0; i < 25; i++) {
            Background template = new Background("file:///t" + i + ".png");
            template.usage.cntr = 100 - i;
            // Document ids run from "ta" to "ty" and do not match the url names t0 to t24.
            FirebaseFirestore.getInstance().collection("templates").document("t" + (char) ('a' + i)).set(template);
        }
        activity.findViewById(R.id.navigation_background).performClick();
        AppDriver.settle();
        images = activity.findViewById(R.id.imageList);

        // t2 used once more moves before t1: the second template row shows t2 now
        assertEquals("file:///t2.png", tap(4));
        assertEquals("file:///t2.png", tap(3));

        restart(controller);
        // After the restart t2 has 100 uses, tying t0, and is expected first at position 2.
        assertEquals(2 + 10, images.getAdapter().getItemCount());
        assertEquals("file:///t2.png", tap(2));

        images.scrollToPosition(11);
        AppDriver.settle();
        // Scrolling to the last row loads the second page of ten.
        assertEquals(2 + 20, images.getAdapter().getItemCount());
        // a template of the second page used once more is still listed once
        assertEquals("file:///t12.png", tap(14));
        assertEquals(2 + 20, images.getAdapter().getItemCount());

        // after a stop and start the list begins again with the first page
        restart(controller);
        assertEquals(2 + 10, images.getAdapter().getItemCount());
        // With the order t2, t0, t1, position 4 is t1.
        assertEquals("file:///t1.png", tap(4));
    }

    private static void restart(ActivityController<MainActivity> controller) {
        controller.pause().stop();
        AppDriver.settle();
        controller.restart().resume();
        AppDriver.settle();
    }

    /** Taps the row at the list position and returns the background url then stored. */
    private String tap(int position) {
        // Scrolling first ensures a view holder exists at that position.
        images.scrollToPosition(position);
        AppDriver.settle();
        images.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppDriver.settle();
        return AppDriver.session(viewModel).bg.url;
    }
}

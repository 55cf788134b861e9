/*
 * Opens the sticker and GIF search from More under the trending stickers. The trending fragment
 * must be removed and the sheet state set to 3. A search for "love" must give GIF results that
 * differ from the sticker results. After the paging interval, one scroll on each list must load a
 * next page, which grows the stickers from 10 to 13 and the GIFs from 10 to 14. searchLove and ids
 * are shared with GifSearchFaultsTest.
 */
package com.cyrolia.spruchfeder.ui.gif;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.gif.model.GifItem;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.cyrolia.spruchfeder.ui.content.GiphySearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GifSearchTest {

    @Test
    public void moreSearchesStickersAndGifsThatPage() throws Exception {
        MainActivity activity = AppDriver.<MainActivity>launch().get();
        MainViewModel viewModel = ViewModelProviders.of(activity).get(MainViewModel.class);
        // The trending fragment appears after launch, so the test waits for its tag before
        // clicking More inside containerBottom.
        AppDriver.settleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("giphy") != null);
        // More under the trending stickers opens the search in the expanded sheet
        activity.findViewById(R.id.containerBottom).findViewById(R.id.btnMore).performClick();
        AppDriver.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.navigationSheet) instanceof GiphySearchFragment);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("giphy"));
        assertEquals(3, (int) viewModel.getBottomSheetState().getValue());

        searchLove(activity);
        RecyclerView stickers = activity.findViewById(R.id.list);
        RecyclerView gifs = activity.findViewById(R.id.list2);
        // ids() joins ids with spaces and contains() matches a substring. "rainbow" must be among
        // the GIFs and not among the searched stickers.
        assertTrue(ids(viewModel.getGifs().getValue()).contains("rainbow"));
        assertTrue(!ids(viewModel.getSearchStickers().getValue()).contains("rainbow"));

        Thread.sleep(1000); // the app asks for a page at most once a second
        // Each list is scrolled 2000 px sideways, and the wait below expects one more page in
        // each.
        stickers.scrollBy(2000, 0);
        gifs.scrollBy(2000, 0);
        AppDriver.settleUntil(() -> stickers.getAdapter().getItemCount() == 13 && gifs.getAdapter().getItemCount() == 14);
    }

    /** Types "love" into the search field, presses search and settles until both lists hold their first page. */
    static void searchLove(MainActivity activity) {
        EditText term = activity.findViewById(R.id.fontinput);
        term.setText("love");
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView stickers = activity.findViewById(R.id.list);
        RecyclerView gifs = activity.findViewById(R.id.list2);
        // Both lists must hold 10 items before returning, and callers count further pages from
        // there.
        AppDriver.settleUntil(() -> stickers.getAdapter().getItemCount() == 10 && gifs.getAdapter().getItemCount() == 10);
    }

    static String ids(List<GifItem> items) {
        StringBuilder ids = new StringBuilder();
        for (GifItem item : items) {
            // Each id is followed by a space, so ids a and b give "a b ".
            ids.append(item.getId()).append(' ');
        }
        return ids.toString();
    }
}

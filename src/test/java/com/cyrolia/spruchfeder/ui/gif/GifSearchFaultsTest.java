/*
 * Guards two cases of the sticker and GIF search. Clearing the term and scrolling the GIFs must
 * neither load a page nor stop paging once the term is back. Closing the sheet must bring back 10
 * trending stickers, not the searched ones. It starts from the same searched first page as
 * GifSearchTest.
 */
package com.cyrolia.spruchfeder.ui.gif;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GifSearchFaultsTest {

    @Test
    public void anEmptyTermKeepsGifPagingAndSearchKeepsTrending() throws Exception {
        MainActivity activity = AppDriver.<MainActivity>launch().get();
        AppDriver.settleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("giphy") != null);
        activity.findViewById(R.id.containerBottom).findViewById(R.id.btnMore).performClick();
        AppDriver.settle();
        GifSearchTest.searchLove(activity);
        EditText term = activity.findViewById(R.id.fontinput);
        RecyclerView stickers = activity.findViewById(R.id.list);
        RecyclerView gifs = activity.findViewById(R.id.list2);

        // scrolling the GIFs while the term is cleared loads nothing, and does not block paging once it is back
        Thread.sleep(1000);
        term.setText("");
        gifs.scrollBy(2000, 0);
        AppDriver.settle();
        term.setText("love");
        stickers.scrollBy(2000, 0);
        // Scrolling back and forth again gives the GIF list a fresh scroll after the term is
        // restored, and then each list must reach its second page.
        gifs.scrollBy(-2000, 0);
        gifs.scrollBy(2000, 0);
        AppDriver.settleUntil(() -> stickers.getAdapter().getItemCount() == 13 && gifs.getAdapter().getItemCount() == 14);

        // with the sheet closed, the trending stickers are back, not the searched ones
        activity.onBackPressed();
        AppDriver.settle();
        // Two back presses are needed before the trending fragment, tagged "giphy", is present
        // again.
        activity.onBackPressed();
        AppDriver.settleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("giphy") != null);
        RecyclerView trending = activity.findViewById(R.id.giphyList);
        AppDriver.settle();
        assertEquals(10, trending.getAdapter().getItemCount());
    }
}

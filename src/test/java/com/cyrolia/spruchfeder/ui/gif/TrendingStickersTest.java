/*
 * Launches the main screen, waits for the sticker strip under the canvas to show one page, then a
 * second page after a scroll, then taps a sticker. It checks that the first object of the session
 * is an image whose file lies in the cache directory and begins with the GIF signature. Every wait
 * runs through AppDriver.settleUntil with a condition on the views or the activity.
 */
package com.cyrolia.spruchfeder.ui.gif;

import android.arch.lifecycle.ViewModelProviders;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.pojo.ModifyableImage;
import com.cyrolia.spruchfeder.ui.MainViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrendingStickersTest {

    @Test
    public void trendingStickersPageAndATapAddsOneToTheCanvas() throws Exception {
        MainActivity activity = AppDriver.<MainActivity>launch().get();
        // under the canvas: the first page of trending stickers, the next one on scrolling to the end
        RecyclerView stickers = activity.findViewById(R.id.giphyList);
        // Ten items is the first page. After the scroll the count must reach exactly 16, so the
        // second page has to add six items; any other count never ends this wait.
        AppDriver.settleUntil(() -> stickers.getAdapter().getItemCount() == 10);
        Thread.sleep(1000); // the app asks for a page at most once a second
        // The list scrolls horizontally, and 2000 px takes it past the end of the first page,
        // which makes the app request the next page.
        stickers.scrollBy(2000, 0);
        AppDriver.settleUntil(() -> stickers.getAdapter().getItemCount() == 16);

        // a tap downloads the sticker into the cache and adds it to the canvas, where it animates
        stickers.findViewHolderForAdapterPosition(9).itemView.performClick();
        AppDriver.settleUntil(() -> AppDriver.animated(activity));
        MainViewModel viewModel = ViewModelProviders.of(activity).get(MainViewModel.class);
        ModifyableImage item = (ModifyableImage) AppDriver.session(viewModel).modifyableObjects.get(0);
        // imageUrl holds a URI string; its path part is the local file the sticker was downloaded
        // to.
        File file = new File(Uri.parse(item.imageUrl).getPath());
        assertEquals(activity.getCacheDir(), file.getParentFile());
        // ISO-8859-1 maps each byte to one char, so the raw header can be compared as text;
        // "GIF89a" is the GIF signature.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("GIF89a"));
    }
}

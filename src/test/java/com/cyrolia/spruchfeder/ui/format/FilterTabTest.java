/*
 * Checks the filter tab against the session background. With the starting background the bar is
 * hidden and a hint shows. After an image file is stored as a Firestore template and a row of the
 * background list is picked, the bar shows brightness at 50. Blur is dragged with separate touch
 * events, so the canvas can be read mid-gesture: the drawn pixel changes while the stored radius
 * is still zero, and only the finger-up stores the radius. Saturation dragged to the left end must
 * store zero and leave a drawn pixel gray.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.pojo.Background;
import com.cyrolia.spruchfeder.pojo.ImageFilter;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTabTest {

    private MainActivity activity;

    @Test
    public void filtersChangeImageBackgroundLiveAndAreSaved() throws IOException {
        activity = AppDriver.<MainActivity>launch().get();
        MainViewModel viewModel = ViewModelProviders.of(activity).get(MainViewModel.class);
        activity.findViewById(R.id.navigation_filter).performClick();
        AppDriver.settle();
        SeekBar bar = activity.findViewById(R.id.seekFilter);
        TextView label = activity.findViewById(R.id.txtTabSelection);
        // the gradient background takes no filter
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(activity.getString(R.string.filter_hint), label.getText().toString());

        // The image file is written with the given colour, and its file URI is stored as template
        // "p" in the templates collection.
        File png = AppDriver.writeImage(new File(activity.getFilesDir(), "picture.png"), 0xff3366cc);
        FirebaseFirestore.getInstance().collection("templates").document("p").set(new Background(Uri.fromFile(png).toString()));
        activity.findViewById(R.id.navigation_background).performClick();
        AppDriver.settle();
        ((RecyclerView) activity.findViewById(R.id.imageList)).findViewHolderForAdapterPosition(2).itemView.performClick();
        activity.findViewById(R.id.navigation_filter).performClick();
        // Waits until the centre pixel of the drawn background reads white. The blur check below
        // compares against that starting value.
        AppDriver.settleUntil(() -> pixel(0.5f, 0.5f) == Color.WHITE);
        // The views are looked up again after the tab switch, so the assertions read the views
        // shown now.
        bar = activity.findViewById(R.id.seekFilter);
        label = activity.findViewById(R.id.txtTabSelection);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(activity.getString(R.string.tab_brightness), label.getText().toString());
        assertEquals(50, bar.getProgress());

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        assertEquals(activity.getString(R.string.tab_blur), label.getText().toString());
        assertEquals(0, bar.getProgress());
        touch(bar, MotionEvent.ACTION_DOWN, 0f);
        touch(bar, MotionEvent.ACTION_MOVE, 0.5f);
        // while the finger is down the canvas shows the blur, and nothing is saved yet
        AppDriver.settleUntil(() -> pixel(0.5f, 0.5f) != Color.WHITE);
        assertEquals(0f, stored(viewModel).blurRadius, 0f);
        touch(bar, MotionEvent.ACTION_UP, 0.5f);
        AppDriver.settle();
        // The saved radius is progress / 100, so progress 50 stores 0.5. The next line makes sure
        // the drag really moved the bar.
        assertEquals(bar.getProgress() / 100f, stored(viewModel).blurRadius, 0f);
        assertNotEquals(0, bar.getProgress());

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(100, bar.getProgress());
        touch(bar, MotionEvent.ACTION_DOWN, 1f);
        touch(bar, MotionEvent.ACTION_MOVE, 0f);
        touch(bar, MotionEvent.ACTION_UP, 0f);
        // Samples a pixel near the top. gray() counts a pixel as fully desaturated when its red,
        // green and blue are equal.
        AppDriver.settleUntil(() -> gray(pixel(0.5f, 0.1f)));
        assertEquals(0f, stored(viewModel).saturation, 0f);
    }

    private static ImageFilter stored(MainViewModel viewModel) {
        // The filter of the current session's background, as held by the view model.
        return AppDriver.session(viewModel).bg.filter;
    }

    private static boolean gray(int color) {
        return Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color);
    }

    /** The colour the canvas background shows at the fractions of its width and height. */
    private int pixel(float x, float y) {
        View background = activity.findViewById(R.id.backgroundImage);
        // Renders the view into a bitmap of its own size. A view with zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(bitmap));
        // Fractions are truncated to pixel indices, so 0.5 of a 1080-wide bitmap samples x = 540.
        // A fraction of 1 would index one past the edge.
        return bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight()));
    }

    /** A finger on the bar at the fraction of its track. */
    private static void touch(SeekBar bar, int action, float fraction) {
        // x is placed inside the padding. With padding 16 on each side and a width of 232,
        // fraction 0.5 gives 16 + 0.5 * 200 = 116.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
    }
}

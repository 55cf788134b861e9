/*
 * Covers the background tab's three sources, using a launched MainActivity and Firestore data
 * written beforehand: twelve picture templates and one gradient. It checks that the first page of
 * ten templates loads its images and that a second page arrives on scrolling. Tapping a template
 * must store its url, apply its blur filter and add one use in Firestore. Then the test taps the
 * gradient, runs the local file row through its chooser with a simulated result, and opens the
 * background colour picker, reading the session each time through stored().
 */
package com.cyrolia.spruchfeder.ui.format;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.pojo.Background;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTabTest {

    @Test
    public void templatesGradientsLocalFileAndColour() throws IOException {
        MainActivity activity = AppDriver.<MainActivity>launch().get();
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        File jpeg = AppDriver.writeImage(new File(activity.getFilesDir(), "template.jpg"), 0xff3366cc);
        for (int i = 0; i < 12; i++) {
            // All twelve share one file; the "?i" query keeps the urls distinct so the assertions
            // can tell them apart.
            Background template = new Background(Uri.fromFile(jpeg).toString() + "?" + i);
            template.usage.cntr = 100 - i;
            // blurRadius i / 100 gives template 2 a value of 0.02, which is checked after its tap.
            template.filter.blurRadius = i / 100f;
            firestore.collection("templates").document("t" + i).set(template);
        }
        Background gradient = new Background(0xff112233, 0xff445566);
        firestore.collection("templateGradients").document("g").set(gradient);

        activity.findViewById(R.id.navigation_background).performClick();
        AppDriver.settle();
        RecyclerView images = activity.findViewById(R.id.imageList);
        RecyclerView gradients = activity.findViewById(R.id.gradientList);
        // colour row, local file row and the first page of templates, shown by their (scaled down) pictures
        assertEquals(2 + 10, images.getAdapter().getItemCount());
        SimpleDraweeView first = (SimpleDraweeView) images.findViewHolderForAdapterPosition(2).itemView;
        // Waits until the first template's picture is loaded into its drawee hierarchy.
        AppDriver.settleUntil(() -> first.getHierarchy().hasImage());
        assertEquals(1, gradients.getAdapter().getItemCount());
        images.scrollToPosition(11);
        AppDriver.settle();
        // Scrolling to position 11 fetches the remaining two templates, for 2 + 12 rows.
        assertEquals(2 + 12, images.getAdapter().getItemCount());

        // a tap on the third template
        images.scrollToPosition(4);
        AppDriver.settle();
        images.findViewHolderForAdapterPosition(4).itemView.performClick();
        AppDriver.settle();
        MainViewModel viewModel = ViewModelProviders.of(activity).get(MainViewModel.class);
        assertEquals(Uri.fromFile(jpeg) + "?2", stored(viewModel).bg.url);
        assertEquals(0.02f, viewModel.getFilterLiveData().getValue().blurRadius, 0f);
        // The counter started at 100 − 2 = 98, and the tap raised it to 99.
        assertEquals(99, firestore.collection("templates").document("t2").get().getResult().toObject(Background.class).usage.cntr);

        gradients.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.settle();
        assertTrue(stored(viewModel).bg.isGradient());
        // Index 1 of colors is the gradient's second colour.
        assertEquals(0xff445566, (int) stored(viewModel).bg.colors.get(1));

        // the local file row: the chooser offers the gallery and the camera
        images.scrollToPosition(0);
        AppDriver.settle();
        images.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser wraps the gallery intent as EXTRA_INTENT and offers the camera as its first
        // initial intent.
        Intent gallery = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File picked = AppDriver.writeImage(new File(activity.getFilesDir(), "picked.jpg"), 0xffcc3366);
        // The result is delivered for the chooser intent as if a file had been picked.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppDriver.settle();
        File copy = new File(Uri.parse(stored(viewModel).bg.url).getPath());
        // The picked file is copied into the cache dir, and the background points at that copy,
        // which has the same byte length.
        assertEquals(activity.getCacheDir(), copy.getParentFile());
        assertEquals(picked.length(), copy.length());

        // the colour row opens the colour picker for the background
        images.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.settle();
        ColorFragment picker = (ColorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigationSheet);
        assertEquals(ColorFragment.TYPE_BACKGROUND, picker.getType());
        assertEquals(3, (int) viewModel.getBottomSheetState().getValue());
        // Opening the picker leaves the background on the copied file.
        assertEquals(Uri.fromFile(copy).toString(), stored(viewModel).bg.url);
    }

    private static QuoteSession stored(MainViewModel viewModel) {
        return AppDriver.session(viewModel);
    }
}

/*
 * Checks that stopping a running creation brings the editor back whole. A 60-frame GIF is encoded
 * with the NDK GifEncoder and handed to MainActivity as an ACTION_SEND share. The creation is
 * started with the fab, and the view model's progress is polled until it begins. The test then
 * taps the reveal layout and confirms with the snackbar action. Finally it checks the editor
 * fragment, the failure snackbar, the visible sticker and the last byte of the partly written file
 * under "shares".
 */
package com.cyrolia.spruchfeder.ui.share;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.RevealShadow;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.ui.edit.EditFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.waynejo.androidndkgif.GifEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RevealShadow.class)
public class CancelTest {

    @Test
    public void cancelStopsAndRestoresTheEditor() throws Exception {
        ActivityController<MainActivity> controller = AppDriver.launch();
        MainActivity activity = controller.get();
        // a long animated GIF on the canvas (60 frames)
        File sent = new File(activity.getFilesDir(), "long.gif");
        GifEncoder maker = new GifEncoder();
        // init has to come before encodeFrame, and close after the last frame, because close
        // finishes the file that the share intent points at.
        maker.init(40, 40, sent.getPath(), GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
        Bitmap frame = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            // `*` binds tighter than `<<`, so i*4 is shifted into the red channel with alpha fixed
            // at ff. For example, i = 10 gives 0xff280000; red runs 0 to 236, so no two frames are
            // alike.
            frame.eraseColor(0xff000000 | i * 4 << 16);
            // 60 frames of 100 ms give a six-second loop, long enough for the creation to be
            // interrupted midway.
            maker.encodeFrame(frame, 100);
        }
        maker.close();
        // newIntent delivers the share to the activity that is already running, the way a second
        // share from another app arrives.
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("image/gif").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sent)));
        AppDriver.settleUntil(() -> AppDriver.animated(activity));

        // during the creation a tap on the reveal asks, and Yes stops it
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.fab).performClick();
        // The 30-second deadline turns a creation that never starts into a failed assertion rather
        // than an endless loop.
        long deadline = System.currentTimeMillis() + 30000;
        // A negative process counts as not yet started; each pass advances the main looper by one
        // 16 ms frame.
        while (activity.getMainViewModel().getCreationProcessLiveData().getValue().process < 0) {
            assertTrue("the creation did not start", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        activity.findViewById(R.id.reveal_layout).performClick();
        // Half a second lets the question shown by the tap appear before its action is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        AppDriver.settle();

        // the editor is back (with the failure snackbar and its retry) with its GIF moving, and the file begun is closed (GIF trailer)
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerTop) instanceof EditFragment);
        assertEquals(activity.getString(R.string.snackbar_creation_failed), CreateJpegTest.snackbarText(activity));
        SimpleDraweeView sticker = AppDriver.find(activity.findViewById(R.id.dragLayout), SimpleDraweeView.class);
        assertEquals(View.VISIBLE, sticker.getVisibility());
        // Expects the "shares" folder to exist and to hold the begun file as its first entry;
        // listFiles gives null if the folder is missing.
        File[] begun = new File(activity.getFilesDir(), "shares").listFiles();
        byte[] gif = Files.readAllBytes(begun[0].toPath());
        // 0x3B is the GIF trailer, so the file must both be non-empty and be properly closed after
        // the stop.
        assertTrue(gif.length > 0 && gif[gif.length - 1] == 0x3B);
    }
}

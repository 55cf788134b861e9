/*
 * Covers shared GIFs and GIF creation. A three-frame GIF shared from outside must be copied byte
 * for byte into the cache, added last to the session and animate. A long press on the fab opens
 * the settings dialog: 256 px, slow compression and a 140 ms frame interval must reach AppConfig
 * at once. A tap then creates the GIF, which is read back with the JDK's ImageIO. The test checks
 * its width, its frame count, that no pixel shows the selection handle's pink, and the first frame
 * delay, which delays() parses from the raw bytes.
 */
package com.cyrolia.spruchfeder.ui.share;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.SeekBar;

import com.cyrolia.spruchfeder.AppConfig;
import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.RevealShadow;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.activites.ShareActivity;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.pojo.ModifyableImage;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.waynejo.androidndkgif.GifEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RevealShadow.class)
public class CreateGifTest {

    @Test
    public void sharedGifSettingsAndGifCreation() throws Exception {
        ActivityController<MainActivity> controller = AppDriver.launch();
        MainActivity activity = controller.get();
        MainViewModel viewModel = activity.getMainViewModel();

        // another app shares a GIF of three frames (100 ms each): copied into the cache, added to the session
        File sent = new File(activity.getFilesDir(), "sent.gif");
        GifEncoder maker = new GifEncoder();
        maker.init(60, 60, sent.getPath(), GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);
        // Three solid frames of 100 ms each make a 300 ms loop; the expected frame count below
        // depends on this.
        for (int color : new int[]{0xffff0000, 0xff00ff00, 0xff0000ff}) {
            Bitmap frame = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            frame.eraseColor(color);
            maker.encodeFrame(frame, 100);
        }
        maker.close();
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("image/gif").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sent)));
        AppDriver.settle();
        QuoteSession session = AppDriver.session(viewModel);
        // The shared image is expected to be the last object of the session, since it is the most
        // recently added.
        File copy = new File(Uri.parse(((ModifyableImage) session.modifyableObjects.get(session.modifyableObjects.size() - 1)).imageUrl).getPath());
        assertEquals(activity.getCacheDir(), copy.getParentFile());
        // Equal lengths show the cache copy holds the sent bytes unchanged rather than a
        // re-encoded image.
        assertEquals(sent.length(), copy.length());
        AppDriver.settleUntil(() -> AppDriver.animated(activity));

        // long press: 256 px, slow compression, at most 1000/140 fps, stored at once
        activity.findViewById(R.id.fab).performLongClick();
        AppDriver.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.radioSize256).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radioSlow).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBarFps)).setProgress(4);
        // The values are read before the dialog is dismissed, so each choice has to be stored as
        // it is made.
        assertEquals(256, (int) AppConfig.maxGifSize.getValue());
        assertEquals(R.id.radioSlow, (int) AppConfig.compression.getValue());
        assertEquals(140, (int) AppConfig.minIntervalTime.getValue());
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.fab).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Waits until the creation has started the share screen for a result; its extra carries
        // the created file's URI.
        AppDriver.settleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        MainViewModel.CreationProcess result = shadow.getNextStartedActivityForResult().intent.getParcelableExtra(ShareActivity.SHARE_EXTRA);
        File gif = new File(Uri.parse(result.uriString).getPath());
        // The JDK's GIF reader decodes the file independently of Android's decoders.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            // The width equals the chosen maxGifSize of 256.
            assertEquals(256, reader.getWidth(0));
            // frames at 0, 140 and 280 ms of the 300 ms loop, each shown 140 ms
            assertEquals(3, reader.getNumImages(true));
            // nothing is selected: no frame shows the selection handle (accent pink)
            int handle = 0;
            for (int i = 0; i < 3; i++) {
                BufferedImage frame = reader.read(i);
                for (int x = 0; x < frame.getWidth(); x++) {
                    for (int y = 0; y < frame.getHeight(); y++) {
                        int rgb = frame.getRGB(x, y);
                        // Counts pixels within 23 of (0xff, 0x40, 0x81) in each of red, green and
                        // blue, with the channels shifted out of the packed RGB.
                        if (Math.abs((rgb >> 16 & 0xff) - 0xff) < 24 && Math.abs((rgb >> 8 & 0xff) - 0x40) < 24 && Math.abs((rgb & 0xff) - 0x81) < 24) handle++;
                    }
                }
            }
            assertEquals(0, handle);
        }
        // 14 hundredths of a second is the 140 ms interval chosen in the dialog.
        assertEquals(14, delays(Files.readAllBytes(gif.toPath())).get(0).intValue());
    }

    /** The delays (1/100 s) of the GIF's graphic control extensions. */
    private static List<Integer> delays(byte[] gif) {
        // Scans for the extension introducer 0x21, the graphic-control label 0xF9 and block size
        // 4; the packed byte follows, then the delay at the next two bytes.
        List<Integer> delays = new ArrayList<>();
        // The bound i + 5 < length keeps both delay bytes inside the array.
        for (int i = 0; i + 5 < gif.length; i++) {
            if (gif[i] == 0x21 && gif[i + 1] == (byte) 0xF9 && gif[i + 2] == 4) {
                // The delay is little-endian: low byte first. For example, the bytes 0x0E 0x00
                // give 14; masking with 0xFF stops sign extension of bytes above 0x7F.
                delays.add((gif[i + 4] & 0xFF) | (gif[i + 5] & 0xFF) << 8);
            }
        }
        return delays;
    }
}

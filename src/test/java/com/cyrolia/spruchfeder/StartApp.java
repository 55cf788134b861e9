// The README's start command (not a test; surefire runs it only when named): starts the app from its launcher
// intent under Robolectric, lets it settle, and writes a screenshot of the window to target/start.png.
package com.cyrolia.spruchfeder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Native graphics make drawing the decor view produce real pixels. The qualifiers fix a 360 by 640
 * dp screen at xhdpi, twice the base density, which gives a 720 by 1280 pixel display.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        // get() takes the activity out of the controller that AppDriver.launch returns.
        Activity activity = AppDriver.launch().get();
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Before layout that size is 0, and
        // createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream fails if the target
        // folder is missing there.
        File file = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the started app: " + file.getAbsolutePath());
    }
}

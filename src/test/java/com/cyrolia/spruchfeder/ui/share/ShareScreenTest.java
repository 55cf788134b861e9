/*
 * Drives the share screen over one created JPEG. It checks the size subtitle, the dimensions and
 * the hidden MIME type. Share opens a chooser with a FileProvider URI, and the chosen app reported
 * back fills the recent grid, whose item then sends directly. Download copies to the public
 * pictures folder. Delete reports failure while the file is gone and closes the screen once it
 * succeeds. create() is shared with PublishTest: it records the first started intent in a Parcel
 * and rebuilds it. tap() draws the button so its icon animation runs.
 */
package com.cyrolia.spruchfeder.ui.share;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.RevealShadow;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.activites.ShareActivity;
import com.cyrolia.spruchfeder.ui.MainViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RevealShadow.class)
public class ShareScreenTest {

    @Test
    public void shareHistoryDownloadDelete() throws Exception {
        MainActivity main = AppDriver.<MainActivity>launch().get();
        Intent intent = create(main);
        File file = new File(Uri.parse(((MainViewModel.CreationProcess) intent.getParcelableExtra(ShareActivity.SHARE_EXTRA)).uriString).getPath());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(share);
        AppDriver.settle();
        // The expected text comes from ShareActivity's own formatFileSize, so only the value shown
        // is checked, not the format.
        assertEquals(ShareActivity.formatFileSize(file.length()), text(share, R.id.subtitle));
        assertEquals("1024x1024", text(share, R.id.size));
        assertEquals(View.GONE, share.findViewById(R.id.mimetype).getVisibility());

        // Share: the chooser gets a FileProvider URI; the chosen app is reported to ShareReceiver and kept
        ShadowPackageManager packages = shadowOf(share.getPackageManager());
        ResolveInfo chooserApp = new ResolveInfo();
        chooserApp.activityInfo = new ActivityInfo();
        chooserApp.activityInfo.packageName = "android";
        chooserApp.activityInfo.name = "ChooserActivity";
        // A resolvable chooser activity lets the share button's chooser intent resolve in the
        // package manager.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooserApp);
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Send");
        packages.addActivityIfNotPresent(chat);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "image/*");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(chat, send);
        packages.setApplicationIcon(chat.getPackageName(), new ColorDrawable(Color.GREEN));
        tap(share, R.id.btnShare);
        AppDriver.settleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent chooser = shadow.getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream must be a content URI under the app's authority and the "shares" path,
        // keeping the file name, not the raw file path.
        assertEquals("content://com.cyrolia.spruchfeder/shares/" + file.getName(), sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The chooser carries an IntentSender to report the pick; sending it with
        // EXTRA_CHOSEN_COMPONENT does what the system does when the user picks the chat app.
        IntentSender chosen = chooser.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER");
        chosen.sendIntent(share, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, chat), null, null);
        AppDriver.settle();
        RecyclerView recent = share.findViewById(R.id.list);
        // One reported choice gives one entry in the recent grid.
        assertEquals(1, recent.getAdapter().getItemCount());

        // a tap on the app in the recent grid sends straight to it
        recent.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.settle();
        Intent direct = shadow.getNextStartedActivity();
        // The direct send is limited to the chosen package, with no chooser in between.
        assertEquals("com.example.chat", direct.getPackage());
        assertEquals(Intent.ACTION_SEND, direct.getAction());

        // Download copies into the pictures folder and says where
        share.findViewById(R.id.btnDownload).performClick();
        AppDriver.settle();
        // The copy goes to a folder named after the app inside Pictures and keeps the original
        // file name.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), share.getString(R.string.app_name) + "/" + file.getName());
        assertTrue(copy.exists());
        assertEquals(share.getString(R.string.snackbar_coult_saved, copy.getParent()), CreateJpegTest.snackbarText(share));

        // Delete: a file that cannot be deleted is said so; else the file goes and the screen closes
        byte[] data = Files.readAllBytes(file.toPath());
        assertTrue(file.delete());
        tap(share, R.id.btnDelete);
        AppDriver.settle();
        assertEquals(share.getString(R.string.snackbar_coult_not_delete), CreateJpegTest.snackbarText(share));
        Files.write(file.toPath(), data);
        tap(share, R.id.btnDelete);
        AppDriver.settle();
        assertFalse(file.exists());
        assertTrue(share.isFinishing());

        // back closes the share screen
        Activity again = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    /** Creates the picture (storage granted); returns the share screen's intent as the system hands it over, parcelled at its start. */
    static Intent create(MainActivity main) {
        // The grant lets the fab start the creation straight away.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Parcel parcel = Parcel.obtain();
        // The monitor sees each activity start; returning null lets the start go ahead normally.
        ShadowInstrumentation.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                // Only the first started intent is written, which is the share screen's, so later
                // starts during the test leave the parcel alone.
                if (parcel.dataSize() == 0) intent.writeToParcel(parcel, 0);
                return null;
            }
        });
        main.findViewById(R.id.fab).performClick();
        // Waits until the creation has started the share screen.
        AppDriver.settleUntil(() -> shadowOf(main).getNextStartedActivity() != null);
        // Rewinding to the start lets CREATOR read the intent back as a fresh, unparcelled copy,
        // as the system would hand it over.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /** A tap on a button whose icon animates first: the screen draws it (in software the animation then runs on the UI thread). */
    private static void tap(Activity activity, int id) {
        View button = activity.findViewById(id);
        button.performClick();
        // The button must already be laid out: a zero width or height makes createBitmap throw.
        button.draw(new Canvas(Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

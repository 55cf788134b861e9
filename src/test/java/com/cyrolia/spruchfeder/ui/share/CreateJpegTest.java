/*
 * Follows the JPEG path of the fab through the storage permission. A denial shows an explanation
 * snackbar. The rationale snackbar's action asks again, and a grant starts a creation that fails
 * while a plain file blocks the "shares" folder, then succeeds on retry. It then checks the frozen
 * preview, the 100 % progress text, the started ShareActivity and the 1024 px JPEG. Coming back
 * from the share screen restores the editor. A second creation run frame by frame shows its
 * progress, which a real touch can tap. snackbarText is shared with the package's other tests.
 */
package com.cyrolia.spruchfeder.ui.share;

import android.Manifest;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.RevealShadow;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.activites.ShareActivity;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.cyrolia.spruchfeder.ui.edit.EditFragment;
import com.cyrolia.spruchfeder.ui.edit.FreezeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RevealShadow.class)
public class CreateJpegTest {

    @Test
    public void permissionThenJpegOpensShareScreen() throws IOException {
        ActivityController<MainActivity> controller = AppDriver.launch();
        MainActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        // the first tap asks for storage; a denial shows why it is needed
        activity.findViewById(R.id.fab).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED, passed straight to the activity's callback as
        // the system would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        AppDriver.settle();
        assertEquals(activity.getString(R.string.snackbar_permission_storage), snackbarText(activity));

        // the next tap shows the rationale; its OK, tapped where it shows, asks again, and a grant starts the creation
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.findViewById(R.id.fab).performClick();
        AppDriver.settle();
        // Still the same request object, so this tap asked for nothing by itself.
        assertTrue(shadow.getLastRequestedPermission() == request);
        // A real touch reaches the action only if it is on top where it is drawn, which
        // performClick would not check.
        tapWhereShown(activity, activity.findViewById(android.support.design.R.id.snackbar_action));
        assertTrue(shadow.getLastRequestedPermission() != request);
        request = shadow.getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a file where the folder of the results goes: the creation fails, and its retry works once the file is gone
        File shares = new File(activity.getFilesDir(), "shares");
        // An empty file under the name the results folder needs makes the creation fail while
        // writing its result.
        new FileOutputStream(shares).close();
        // 0 is PackageManager.PERMISSION_GRANTED; the grant was also set on the application
        // beforehand, so a later check finds it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        AppDriver.settle();
        assertEquals(activity.getString(R.string.snackbar_creation_failed), snackbarText(activity));
        shares.delete();
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // Only a started intent that names a component ends the wait, so it must be the explicit
        // ShareActivity start.
        AppDriver.settleUntil(() -> shadow.peekNextStartedActivityForResult() != null
                && shadow.peekNextStartedActivityForResult().intent.getComponent() != null);

        // the frozen preview in colour, 100 %, and the share screen with a 1024 px wide JPEG
        FreezeFragment freeze = (FreezeFragment) activity.getSupportFragmentManager().findFragmentByTag("freeze");
        // The frozen background image is as wide as the top container, which means it was captured
        // at full size.
        assertEquals(activity.findViewById(R.id.containerTop).getWidth(),
                ((BitmapDrawable) ((android.widget.ImageView) freeze.getBackgroundImage()).getDrawable()).getBitmap().getWidth());
        assertEquals("100%", ((TextView) activity.findViewById(R.id.progress_text)).getText().toString());
        ShadowActivity.IntentForResult share = shadow.getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        MainViewModel.CreationProcess result = share.intent.getParcelableExtra(ShareActivity.SHARE_EXTRA);
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        BitmapFactory.decodeFile(Uri.parse(result.uriString).getPath(), jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);
        assertEquals(1024, jpeg.outWidth);

        // back from the share screen, a while later (the editor stopped meanwhile, the snackbars gone): the editor again
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.restart();
        // RESULT_CANCELED stands for the user leaving the share screen without acting; resume
        // follows so the activity handles it as it returns.
        shadow.receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        AppDriver.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerTop) instanceof EditFragment);

        // a second creation: its progress (frames as the clock goes) shows above the navigation, and a tap on it asks to stop
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.fab).performClick();
        View progress = activity.findViewById(R.id.reveal_layout);
        // At most 100 frames, about 1.6 s, are allowed for the progress to become visible; the
        // loop itself does not fail, and the tap and assertion after it do.
        for (int frame = 0; frame < 100 && progress.getVisibility() != View.VISIBLE; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        tapWhereShown(activity, progress);
        assertEquals(activity.getString(R.string.snackbar_creation_process), snackbarText(activity));
    }

    /** A finger's tap on the middle of the view where it shows: the window hands it to whatever is on top there. */
    private static void tapWhereShown(Activity activity, View view) {
        // getLocationInWindow gives the top-left corner in window coordinates, which is where the
        // decor view's hit testing starts.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one time and the centre point, for example (100 + 80/2, 500 +
            // 40/2) = (140, 520) for an 80×40 view at (100, 500).
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            // Dispatching through the decor view lets the hierarchy choose the topmost view under
            // the point, as a finger would.
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling runs the click that the view posts after the up event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String snackbarText(Activity activity) {
        // Reads the snackbar text by the support design library's id; it throws if no snackbar is
        // showing.
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }
}

package com.cyrolia.spruchfeder.ui.share;

import android.Manifest;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RevealShadow.class)
public class CreateJpegTest {

    @Test
    public void permissionThenJpegOpensShareScreen() {
        MainActivity activity = AppDriver.<MainActivity>launch().get();
        ShadowActivity shadow = shadowOf(activity);
        // the first tap asks for storage; a denial shows why it is needed
        activity.findViewById(R.id.fab).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        AppDriver.settle();
        assertEquals(activity.getString(R.string.snackbar_permission_storage), snackbarText(activity));

        // the next tap shows the rationale; its OK asks again, and a grant starts the creation
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.findViewById(R.id.fab).performClick();
        AppDriver.settle();
        assertTrue(shadow.getLastRequestedPermission() == request);
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        request = shadow.getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        AppDriver.settleUntil(() -> shadow.peekNextStartedActivityForResult() != null
                && shadow.peekNextStartedActivityForResult().intent.getComponent() != null);

        // the frozen preview in colour, 100 %, and the share screen with a 1024 px wide JPEG
        FreezeFragment freeze = (FreezeFragment) activity.getSupportFragmentManager().findFragmentByTag("freeze");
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

        // back from the share screen: the editor again
        shadow.receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        AppDriver.settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.containerTop) instanceof EditFragment);
    }

    static String snackbarText(Activity activity) {
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }
}

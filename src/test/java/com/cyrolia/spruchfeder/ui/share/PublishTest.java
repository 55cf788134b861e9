/*
 * Runs publishing end to end from the share screen. A PNG is shared into MainActivity, and
 * ShareActivity is built from the intent that ShareScreenTest.create returns. Publish first starts
 * a sign-in activity; the test runs that activity itself and feeds its result back. The test then
 * waits for a document in Firestore's "sessions" collection and checks its user, preview, uploaded
 * image and the finished snackbar. It also checks that the templates tab lists the session and
 * that a long press on Publish signs out.
 */
package com.cyrolia.spruchfeder.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.cyrolia.spruchfeder.AppDriver;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.RevealShadow;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.activites.ShareActivity;
import com.cyrolia.spruchfeder.db.pojo.QuoteSessionFirebase;
import com.cyrolia.spruchfeder.pojo.ModifyableImage;
import com.cyrolia.spruchfeder.util.AuthUtils;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RevealShadow.class)
public class PublishTest {

    @Test
    public void publishSignsInAndUploadsSignOut() throws Exception {
        ActivityController<MainActivity> controller = AppDriver.launch();
        MainActivity main = controller.get();
        File picture = AppDriver.writeImage(new File(main.getFilesDir(), "sent.png"), 0xff2266aa);
        controller.newIntent(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));
        AppDriver.settle();
        // The share screen receives the same parcelled intent the system would deliver after the
        // creation.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, ShareScreenTest.create(main)).setup().get();
        AppDriver.settle();

        // Publish: the FirebaseUI sign-in first, then the thumbnail, the image and the session are uploaded
        share.findViewById(R.id.btnPublish).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(share).getNextStartedActivityForResult();
        // The sign-in activity is loaded by the class name in the started intent and set up with
        // that intent, so its own code decides the result code and result intent handed back to
        // the share screen.
        Activity kickoff = Robolectric.buildActivity(Activity.class.getClassLoader().loadClass(signIn.intent.getComponent().getClassName()).asSubclass(Activity.class), signIn.intent).setup().get();
        shadowOf(share).receiveResult(signIn.intent, shadowOf(kickoff).getResultCode(), shadowOf(kickoff).getResultIntent());
        // The sign-in result must have signed the user in before any upload starts.
        assertTrue(AuthUtils.isSignedIn());
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // Waits until the sessions collection holds at least one document; the upload finishes
        // asynchronously.
        AppDriver.settleUntil(() -> !firestore.collection("sessions").get().getResult().getDocuments().isEmpty());
        // toObjects maps the documents to QuoteSessionFirebase, and generate() on the first gives
        // the session whose fields are checked below.
        QuoteSessionFirebase published = firestore.collection("sessions").get().getResult().toObjects(QuoteSessionFirebase.class).get(0).generate();
        assertEquals(AuthUtils.getUserId(), published.userid);
        assertTrue(new File(Uri.parse(published.previewUrl).getPath()).exists());
        ModifyableImage image = (ModifyableImage) published.modifyableObjects.get(published.modifyableObjects.size() - 1);
        File uploaded = new File(Uri.parse(image.imageUrl).getPath());
        // The image URL must point to the uploaded copy in storage, not to the shared file; equal
        // lengths show the bytes arrived whole.
        assertTrue(uploaded.getPath().contains("firebase-storage"));
        assertEquals(picture.length(), uploaded.length());
        assertEquals(share.getString(R.string.snackbar_upload_finished), CreateJpegTest.snackbarText(share));

        // the published session shows in the templates tab
        main.findViewById(R.id.navigation_templates).performClick();
        AppDriver.settle();
        // Exactly one template appears, the session just published.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.templateList)).getAdapter().getItemCount());

        // a long press on Publish signs out
        share.findViewById(R.id.btnPublish).performLongClick();
        assertFalse(AuthUtils.isSignedIn());
    }
}

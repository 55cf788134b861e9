/*
 * Shows a finished quote image passed in by intent, with its file size, its pixel dimensions and a
 * rotating result title, and offers share, save-to-gallery, delete and publish actions. onCreate
 * injects dependencies, binds views, builds the share-history grid and its database observer, and
 * then reads the intent, which sets the fileUri and mimeType fields that the actions read. Sharing
 * goes through the system chooser or straight to a package tapped in the history grid, and shares
 * are stored in a history table that is trimmed by row id. Publishing requires sign-in and then
 * runs a chain of uploads: a square JPEG thumbnail, an optional local background frame, the local
 * item images and finally the session record. Each upload starts the next one from its callback
 * while a progress dialog counts the steps. File deletion, copying and history writes run on the
 * disk IO executor and post their UI results back to the main thread.
 */
package com.cyrolia.spruchfeder.activites;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.graphics.drawable.Animatable2Compat;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.UploadTask;
import com.cyrolia.spruchfeder.AppConfig;
import com.cyrolia.spruchfeder.AppExecutors;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.db.UserDao;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.db.pojo.QuoteSessionFirebase;
import com.cyrolia.spruchfeder.db.pojo.ShareHistory;
import com.cyrolia.spruchfeder.pojo.ModifyableImage;
import com.cyrolia.spruchfeder.pojo.User;
import com.cyrolia.spruchfeder.receiver.ShareReceiver;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.cyrolia.spruchfeder.ui.adapter.ItemListAdapter;
import com.cyrolia.spruchfeder.ui.adapter.ShareHistoryAdapter;
import com.cyrolia.spruchfeder.util.AuthUtils;
import com.cyrolia.spruchfeder.util.FeatureFlags;
import com.cyrolia.spruchfeder.util.FileUtils;
import com.cyrolia.spruchfeder.util.FirebaseHelper;
import com.cyrolia.spruchfeder.widget.DividerTableItemDecoration;
import com.cyrolia.spruchfeder.widget.ElasticDragDismissFrameLayout;

import dagger.android.AndroidInjection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class ShareActivity extends AppCompatActivity {

    /**
     * Intent extra keys read in handleIntent; SESSION_ID_EXTRA carries the id that btnPublish
     * passes to database.getSession.
     */
    public static String SESSION_ID_EXTRA = "INTENT_SESSION_ID";
    public static String SHARE_EXTRA = "INTENT_SHARE_EXTRA";

    /**
     * STATUS_BAR_EXTRA only acts as a presence check (any value but -1), while
     * STATUS_BAR_MODE_EXTRA supplies the system UI flags applied to the decor view.
     */
    public static String STATUS_BAR_EXTRA = "INTENT_STATUS_BAR_EXTRA";
    public static String STATUS_BAR_MODE_EXTRA = "INTENT_STATUS_BAR_MODE_EXTRA";

    @Inject
    UserDao database;

    @Inject
    AppExecutors appExecutors;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.app_bar)
    AppBarLayout app_bar;

    @BindView(R.id.placeSnackBar)
    View placeSnackBar;

    @BindView(R.id.btnShare)
    Button btnShare;

    @BindView(R.id.btnDownload)
    Button btnDownload;

    @BindView(R.id.btnPublish)
    Button btnPublish;

    @BindView(R.id.btnDelete)
    Button btnDelete;

    @BindView(R.id.draggable_frame)
    ElasticDragDismissFrameLayout draggableFrame;

    @BindView(R.id.navigationSheet)
    ConstraintLayout navigationSheetLayout;

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.listtitle)
    TextView listtitle;

    @BindView(R.id.image)
    SimpleDraweeView image;

    @BindView(R.id.title)
    TextView title;

    /**
     * Bound to the subtitle view; handleIntent writes the formatted file size into it.
     */
    @BindView(R.id.subtitle)
    TextView space;

    /**
     * Bound to the size view; handleIntent writes the width x height from the share extra into it.
     */
    @BindView(R.id.size)
    TextView resolution;

    /**
     * Badge that handleIntent makes visible only when the file's MIME type is image/gif.
     */
    @BindView(R.id.mimetype)
    ImageView mimetype;


    /**
     * Created in setupViews during onCreate, so it exists before onResume attaches it to the
     * drag-dismiss frame; a completed drag finishes the activity with its transition.
     */
    private ElasticDragDismissFrameLayout.SystemChromeFader chromeFader;

    /**
     * Set in handleIntent from the share extra; it stays null if that step throws, and the share,
     * download and delete handlers return early on null.
     */
    private Uri fileUri;
    /**
     * MIME type derived from the file extension; it is null for an unknown extension, and it is
     * reused as the share type, the media scan type and the history record type.
     */
    private String mimeType;

    private ShareHistoryAdapter historyAdapter;
    /**
     * Holds -1 when the intent lacks SESSION_ID_EXTRA.
     */
    private int sessionId;




    /**
     * The steps are ordered: injection comes first so that database and appExecutors exist,
     * setupViews builds historyAdapter before observeHistory's callback can use it, and
     * handleIntent runs last, once every bound view is ready.
     */
    @TargetApi(Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidInjection.inject(this);

        View decor = findViewById(android.R.id.content);
        // These flags let the layout draw under the status and navigation bars; handleIntent may
        // later set other flags on the decor view.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        // The enter transition is held until loadImage's Fresco listener reports the final image
        // or a failure, so the shared image does not animate in empty.
        supportPostponeEnterTransition();
        setContentView(R.layout.share_activity);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        setupViews();

        observeHistory();


        Intent intent = getIntent();
        handleIntent(intent);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes with the reverse shared element transition instead of a plain
                // finish.
                supportFinishAfterTransition();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached in onResume and detached in onPause, so drag callbacks only reach a visible
        // activity.
        draggableFrame.addListener(chromeFader);
    }

    @Override
    protected void onPause() {
        super.onPause();
        draggableFrame.removeListener(chromeFader);
    }


    private void observeHistory() {

        // Observed with the activity as lifecycle owner; each emitted list of package names
        // replaces the grid contents and rechecks visibility.
        database.getSharePackageNames().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> packageNames) {

                historyAdapter.updateItems(packageNames);
                updateListVisibility();

            }
        });
    }

    private void updateListVisibility() {
        // The grid and its heading are hidden together whenever the adapter holds no entries,
        // which includes the time before the first database emission.
        list.setVisibility(
              ((historyAdapter.getItemCount() > 0)) ? View.VISIBLE : View.GONE);
        listtitle.setVisibility(
              ((historyAdapter.getItemCount() > 0)) ? View.VISIBLE : View.GONE);
    }

    private void setupViews() {

        //add shared element transition names
        ViewCompat.setTransitionName(image, "image");
        ViewCompat.setTransitionName(navigationSheetLayout, "progress");

        btnDelete.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_delete_black_24dpa), null, null);
        btnDownload.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_file_download_24dp), null, null);
        btnPublish.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_publish_black_24dp), null, null);
        btnShare.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_share_black_24dp), null, null);

        chromeFader = new ElasticDragDismissFrameLayout.SystemChromeFader(this) {
            @Override
            public void onDragDismissed() {
                supportFinishAfterTransition();
            }
        };



        // The adapter starts with no items, and observeHistory fills it; each item is a package
        // name, which a tap passes on as the direct share target.
        historyAdapter = new ShareHistoryAdapter(null, new ItemListAdapter.ItemActionListener() {
            @Override
            public void onItemLongClick(Object object, int position) {
                // A tap on a history entry is what starts the share to that package; a long press
                // does nothing.
                deselectItem((String)object, position);
            }
            @Override
            public void onItemClick(Object object, int position) {
                selectItem((String)object, position);
            }
            public void selectItem(String packageName, int position) {
                onShareTargetSelected(packageName, position);
            }

            public void deselectItem(String packageName, int position) {

            }
        });

        // The cast requires the layout to give the list a GridLayoutManager; the grid shows four
        // entries per row.
        GridLayoutManager manager = (GridLayoutManager)list.getLayoutManager();
        manager.setSpanCount(4);


        DividerTableItemDecoration divider = new DividerTableItemDecoration(list.getContext());
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.color_table_divider);
        // The divider is added only when the drawable resolves; otherwise the grid has no
        // separators.
        if (drawable != null) {
            divider.setDrawable(drawable);
            list.addItemDecoration(divider);
        }



        list.setAdapter(historyAdapter);
        // Called once here so that the empty grid is hidden before any data arrives.
        updateListVisibility();


    }






    private void handleIntent(Intent intent) {

        // An exception in any of these steps, such as a missing share extra, is logged and the
        // remaining steps are skipped, so fields set later, like mimeType, stay unset.
        try {
            int statusmode = intent.getIntExtra(STATUS_BAR_MODE_EXTRA, -1);
            int statuscolor = intent.getIntExtra(STATUS_BAR_EXTRA, -1);
            if (statuscolor != -1 && FeatureFlags.isModernUiSupported()) {
                getWindow().getDecorView().setSystemUiVisibility(statusmode);
            }

            sessionId = intent.getIntExtra(SESSION_ID_EXTRA, -1);

            MainViewModel.CreationProcess shareObject = intent.getParcelableExtra(SHARE_EXTRA);

            fileUri = Uri.parse(shareObject.uriString);

            loadImage(fileUri);

            // The URI's path is used as a local file path, so the share extra must point to a file
            // on disk.
            File file = new File(fileUri.getPath());

            // Format the file size
            String size = formatFileSize(file.length());
            // Initialze the TextView and show the size
            space.setText(size);



            mimeType = getMimeType(fileUri.getPath());


            mimetype.setVisibility(
                mimeType != null && mimeType.equalsIgnoreCase("image/gif") ?
                      View.VISIBLE : View.GONE);

            resolution.setText(String.format("%1$sx%2$s", shareObject.width, shareObject.height));


            // The number of entries in the file's folder picks one of five titles in rotation:
            // with 7 entries, 7 % 5 = 2 selects quote_result_4, since index 0 is quote_result_2.
            int count = file.getParentFile().list().length;

            int[] resources = new int[]{R.string.quote_result_2, R.string.quote_result_3, R.string.quote_result_4, R.string.quote_result_5, R.string.quote_result_1};
            int index = count % resources.length;

            title.setText(getString(resources[index]));

            AppConfig.recordCreation();
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * The extension is parsed from the string as a URL; for a missing or unknown extension,
     * MimeTypeMap yields no type and the result is null.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }


    /**
     * The unit comes from the base-1024 logarithm. For 1536 bytes, log10(1536)/log10(1024) ≈ 1.06
     * truncates to 1, and 1536 / 1024 = 1.5, so the result is "1.5 kB". Zero or negative sizes,
     * which File.length also reports for a missing file, print "~".
     */
    public static String formatFileSize(long size) {
        if (size <= 0) return "~";

        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));

        // Prints at most one fractional digit, with grouping separators.
        DecimalFormat df = new DecimalFormat("#,##0.#");
        double filesize = size / Math.pow(1024, digitGroups);

        return df.format(filesize) + " " + units[digitGroups];
    }

    @OnClick(R.id.btnShare)
    public void btnShare(View view) {

        if(fileUri == null) return;

        Answers.getInstance().logCustom(new CustomEvent("share"));
        FirebaseAnalytics.getInstance(this).logEvent("SHARE", null);
        FirebaseAnalytics.getInstance(this).setUserProperty("FINISHED", "SHARE");


        // On the modern UI path the share starts from the animation's end callback, so the chooser
        // opens only after the icon animation finishes; otherwise shareFile runs at once. A null
        // package asks for the system chooser.
        if (FeatureFlags.isModernUiSupported()) {
            AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(this,R.drawable.avd_share);
            if (drawable != null) {
                drawable.setTintList(ColorStateList.valueOf(getResources().getColor(R.color.primaryColor)));

                ((Button) view).setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                drawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);

                        shareFile(null);
                    }
                });
                drawable.start();
            }
        } else {
            shareFile(null);
        }
    }


    @OnClick(R.id.btnDownload)
    public void btnDownload(View view) {
        if(fileUri == null) return;
        Answers.getInstance().logCustom(new CustomEvent("download"));
        FirebaseAnalytics.getInstance(this).logEvent("DOWNLOAD", null);
        FirebaseAnalytics.getInstance(this).setUserProperty("FINISHED", "DOWNLOAD");

        // Unlike share and delete, the animation here does not gate the work: saveToGallery starts
        // right away on both paths.
        if (FeatureFlags.isModernUiSupported()) {
            AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(this,R.drawable.avd_download);
            if (drawable != null) {
                drawable.setTintList(ColorStateList.valueOf(getResources().getColor(R.color.primaryColor)));

                ((Button) view).setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                drawable.start();
            }
        }

        saveToGallery();
    }

    @OnClick(R.id.btnDelete)
    public void btnDelete(View view) {
        if(fileUri == null) return;

        Answers.getInstance().logCustom(new CustomEvent("delete"));
        FirebaseAnalytics.getInstance(this).logEvent("DELETE", null);
        FirebaseAnalytics.getInstance(this).setUserProperty("FINISHED", "DELETE");

        // As with share, deletion waits for the animation to end; deleteFile then finishes the
        // activity if the file was removed.
        if (FeatureFlags.isModernUiSupported()) {
            AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(this,R.drawable.avd_delete);
            if (drawable != null) {
                drawable.setTintList(ColorStateList.valueOf(getResources().getColor(R.color.primaryColor)));

                ((Button) view).setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                drawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);

                        deleteFile();
                    }
                });
                drawable.start();
            }
        } else {
            deleteFile();
        }
    }


    /**
     * Request code passed to AuthUtils.startSignIn and matched in onActivityResult.
     */
    public static int LOGIN_REQUEST_CODE = 4432;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST_CODE) {

            IdpResponse response = IdpResponse.fromResultIntent(data);
            // Only RESULT_OK counts as success; the response is parsed beforehand so that the
            // failure branch can read its error code.
            boolean loggedInSuccessfull = resultCode == RESULT_OK;
            if (loggedInSuccessfull) {

                FirebaseHelper.uploadUserData();

                Answers.getInstance().logLogin(new LoginEvent()
                      .putSuccess(loggedInSuccessfull)
                      .putMethod(User.getUser().getProviderId())
                );
                FirebaseAnalytics.getInstance(this).logEvent("LOGIN_SUCCESS", null);
                FirebaseAnalytics.getInstance(this).setUserProperty("LOGIN", "TRUE");

                // Re-enters the publish flow, which now passes its sign-in check and starts the
                // upload.
                btnPublish();

            } else {
                // Sign in failed
                if (response == null || response.getErrorCode() == 20) {
                    // A missing response or error code 20 shows the general failure message, and
                    // code 10 shows the no-connection message; other codes show no snackbar but
                    // are still logged.
                    Snackbar.make(placeSnackBar, R.string.long_failed, Snackbar.LENGTH_LONG).show();
                } else if (response.getErrorCode() == 10) {
                    Snackbar.make(placeSnackBar, R.string.snackbar_no_connection, Snackbar.LENGTH_LONG).show();
                }


                // The errorcode attribute is -1 when no response came back.
                Answers.getInstance().logLogin(new LoginEvent()
                      .putCustomAttribute("errorcode", "" + ((response != null) ? response.getErrorCode() : -1))
                      .putSuccess(loggedInSuccessfull)
                      .putMethod(User.getUser().getProviderId())
                );

                FirebaseAnalytics.getInstance(this).logEvent("LOGIN_ERROR", null);

                Timber.w("login error " + response);
            }


        }
    }

    @OnClick(R.id.btnPublish)
    public void btnPublish() {

        // Without sign-in the flow stops here and resumes from onActivityResult after a successful
        // login.
        if(!AuthUtils.isSignedIn()) {
            AuthUtils.startSignIn(this, LOGIN_REQUEST_CODE);

            return;
        }

        Answers.getInstance().logCustom(new CustomEvent("publish"));
        FirebaseAnalytics.getInstance(this).logEvent("PUBLISH", null);
        FirebaseAnalytics.getInstance(this).setUserProperty("FINISHED", "PUBLISH");


        // A determinate dialog that cannot be cancelled. Its max is reset once the session is
        // known, each failure branch dismisses it with a snackbar, and the session save dismisses
        // it on either outcome.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setMessage("uploading...");
        progressDialog.setTitle("Please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.show();



        LiveData<QuoteSession> sessionLiveData = database.getSession(sessionId);

        sessionLiveData.observe(this, new Observer<QuoteSession>() {
            @Override
            public void onChanged(final QuoteSession session) {

                // Removing the observer on the first delivery makes this a one-time read, so later
                // database changes to the session do not start a second upload.
                sessionLiveData.removeObserver(this);
                //to upload: preview, background file, item files, session

                if(session != null && fileUri != null) {

                    Uri[] uris = collectImageUris(session);

                    final boolean uploadFrame = session.bg.url != null && session.bg.url.startsWith("file://");
                    progressDialog.setMax(2 + (uploadFrame ? 1 : 0) + uris.length);

                    File file = new File(fileUri.getPath());



                    Bitmap bitmap = null;
                    try {
                        // The stored image is decoded and center-cropped to a square of the
                        // configured thumbnail size; a failed decode or an exception leaves bitmap
                        // null, which ends the flow with a file-not-found snackbar.
                        int desiredWidth = AppConfig.getThumbSize();

                        bitmap = BitmapFactory.decodeFile(file.getPath());
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, desiredWidth, desiredWidth);
                    } catch(Exception e){
                        Timber.e(e);
                        bitmap = null;
                    }
                    if(bitmap == null){
                        Snackbar.make(placeSnackBar, R.string.snackbar_file_not_found, Snackbar.LENGTH_LONG).show();
                        progressDialog.dismiss();
                        return;
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The thumbnail is re-encoded as JPEG at quality 90, which matches the .jpg
                    // name buildFileName gives it, even for GIF sources.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    byte[] data = baos.toByteArray();

                    FirebaseHelper.uploadBytes(buildFileName(fileUri), data, task -> {

                        // Only a successful task with a result continues; its download URL becomes
                        // the session's previewUrl when present.
                        if(task != null && task.isSuccessful() && task.getResult() != null) {

                            progressDialog.incrementProgressBy(1);

                            // This copy is what the later steps fill in with remote URLs, user
                            // data and a timestamp before it is saved.
                            QuoteSessionFirebase firebaseSession = new QuoteSessionFirebase(session);

                            UploadTask.TaskSnapshot result = task.getResult();
                            if(result != null && result.getDownloadUrl() != null) {
                                firebaseSession.previewUrl = result.getDownloadUrl().toString();
                            }

                            // The frame upload runs first when needed, then the item images, then
                            // the session record, each step started from the previous one's
                            // callback.
                            if (uploadFrame) {
                                uploadPreview(uris, firebaseSession, progressDialog);
                            } else{
                                uploadModifiableImages(uris, firebaseSession, progressDialog);
                            }
                        } else{
                            Snackbar.make(placeSnackBar, R.string.snackbar_file_upload_failed, Snackbar.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    });

                } else{
                    Snackbar.make(placeSnackBar, R.string.fui_error_session_expired, Snackbar.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }

            }
        });




    }

    /**
     * Uploads the local background file through uploadTemplateFiles, advancing the progress per
     * file. When done, the first returned name replaces bg.url if it is not null, otherwise the
     * local url stays, and the image uploads follow in both cases.
     */
    private void uploadPreview(final Uri[] uris, final QuoteSessionFirebase firebaseSession, final ProgressDialog progressDialog) {
        FirebaseHelper.uploadTemplateFiles(new FirebaseHelper.UploadCallback() {

            @Override
            public void onFileUploaded() {
                progressDialog.incrementProgressBy(1);
            }

            @Override
            public void onAllUploaded(String[] fileNames) {
                if(fileNames.length > 0 && fileNames[0] != null) {
                    firebaseSession.bg.url = fileNames[0];
                }
                uploadModifiableImages(uris, firebaseSession, progressDialog);
            }
        }, Uri.parse(firebaseSession.bg.url));
    }

    /**
     * With a null or empty slot array this goes straight to saving the session; otherwise it
     * uploads the slots under "items" and maps the returned paths back onto the images.
     */
    private void uploadModifiableImages(final Uri[] uris, final QuoteSessionFirebase firebaseSession, final ProgressDialog progressDialog) {

        if(uris != null && uris.length > 0) {
            FirebaseHelper.uploadFiles("items", new FirebaseHelper.UploadCallback() {

                @Override
                public void onFileUploaded() {
                    progressDialog.incrementProgressBy(1);
                }

                @Override
                public void onAllUploaded(String[] paths) {


                    // file counts only ModifyableImage entries, so paths[file] lines up with the
                    // slot collectImageUris made for the same image; this relies on
                    // firebaseSession listing its objects in the same order as the session it was
                    // built from. A null path leaves that image's imageUrl unchanged.
                    int file = 0;
                    for (int i = 0; i < firebaseSession.modifyableObjects.size(); i++) {
                        // Progress advances once per object in the list, whether it is an image or
                        // not.
                        progressDialog.incrementProgressBy(1);
                        if (firebaseSession.modifyableObjects.get(i) == null || !(firebaseSession.modifyableObjects.get(i) instanceof ModifyableImage)) {
                            continue;
                        }
                        ModifyableImage onlineImage = ((ModifyableImage) firebaseSession.modifyableObjects.get(i));
                        if (paths[file] != null) {
                            onlineImage.imageUrl = paths[file];
                        }
                        file++;
                    }
                    uploadSession(firebaseSession, progressDialog);
                }

            }, uris);
        } else{
            uploadSession(firebaseSession, progressDialog);
        }
    }

    private Uri[] collectImageUris(QuoteSession session) {
        List<Uri> uris = new ArrayList<>();
        for(int i =0; i< session.modifyableObjects.size(); i++){

            if(session.modifyableObjects.get(i) instanceof ModifyableImage){
                ModifyableImage image = (ModifyableImage)session.modifyableObjects.get(i);
                if(image.imageUrl != null && image.imageUrl.startsWith("file://")){
                    uris.add(Uri.parse(image.imageUrl));
                } else {
                    uris.add(null);
                }
            }
        }
        return uris.toArray(new Uri[uris.size()]);
    }

    private String buildFileName(Uri fileUri) {
        File file = new File(fileUri.getPath());
        // The name is the user id, an underscore and the file name with .jpg, .jpeg and .gif
        // removed wherever they appear, plus .jpg: user u1 and quote_5.gif give u1_quote_5.jpg.
        return AuthUtils.getUserId() + "_" + file.getName().replace(".jpg", "").replace(".jpeg","").replace(".gif","") + ".jpg";
    }

    private void uploadSession(QuoteSessionFirebase firebaseSession, final ProgressDialog progressDialog){

        User user = User.getUser();


        // The author fields come from the signed-in user at save time, not from the stored
        // session.
        firebaseSession.userid = AuthUtils.getUserId();
        firebaseSession.avatar = user.getAvatar();
        firebaseSession.name = user.getDisplayName();

        // Missing dimensions (zero or negative) are filled from
        // getWindow().getDecorView().getWidth() at this moment.
        if(firebaseSession.width <= 0 || firebaseSession.height <= 0) {

            firebaseSession.width = getWindow().getDecorView().getWidth();
            firebaseSession.height = getWindow().getDecorView().getWidth();
        }


        firebaseSession.created = System.currentTimeMillis();

        // Both outcomes advance the progress and dismiss the dialog, ending the chain with a
        // success or failure snackbar.
        FirebaseHelper.saveSession(firebaseSession, task -> {

            progressDialog.incrementProgressBy(1);
            if(task.isSuccessful()) {
                Snackbar.make(placeSnackBar, R.string.snackbar_upload_finished, Snackbar.LENGTH_LONG).show();
                progressDialog.dismiss();
            } else{
                Snackbar.make(placeSnackBar, R.string.snackbar_session_upload_failed, Snackbar.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Returning true consumes the long press, so the publish click does not also fire; after
     * sign-out the next publish tap starts sign-in again.
     */
    @OnLongClick(R.id.btnPublish)
    public boolean btnPublishLogout() {
        // User is signed out
        FirebaseAuth.getInstance().signOut();
        return true;
    }

    private void deleteFile() {

        // The file work runs off the main thread; finish and the snackbar are posted back through
        // the main thread executor. Exceptions are only logged, with no message to the user.
        appExecutors.getDiskIoExecutor().execute(() -> {

            try {
                File file = new File(fileUri.getPath());
                if(file.delete()) {
                    appExecutors.getMainThreadExecutor().execute(() ->{
                        finish();
                    });
                } else {
                    appExecutors.getMainThreadExecutor().execute(() ->
                            Snackbar.make(placeSnackBar, R.string.snackbar_coult_not_delete, Snackbar.LENGTH_LONG).show());
                }

            } catch (Exception e) {
                Timber.e(e);
            }
        });
    }

    private void saveToGallery() {
        appExecutors.getDiskIoExecutor().execute(() -> {

            try {
                File file = new File(fileUri.getPath());

                // The target is a folder named after app_name inside the public Pictures
                // directory; copyFile receives the source folder, the file name and that target
                // path.
                File destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));

                Timber.d(file.exists() + " -> file: " + file.getPath() + " to: " + destination);

                boolean success = FileUtils.copyFile(file.getParent(), file.getName(), destination.getPath());
                if(success) {
                    appExecutors.getMainThreadExecutor().execute(() -> {
                        Snackbar.make(placeSnackBar, String.format(getString(R.string.snackbar_coult_saved), destination.getPath()), Snackbar.LENGTH_LONG)
                              .setAction(R.string.snackbar_coult_saved_action, v -> {
                                        // The snackbar action runs a media scan on the copied file
                                        // to get a content URI, then opens it with ACTION_VIEW
                                        // using the original mimeType; a null URI from the scan
                                        // ends quietly.
                                        MediaScannerConnection.scanFile(this, new String[]{new File(destination + "/" + file.getName()).toString()},
                                              new String[]{mimeType}, (path, uri) -> {

                                                    if(uri == null){
                                                        return;
                                                    }

                                                    try {

                                                        Intent intent = new Intent();
                                                        intent.setAction(Intent.ACTION_VIEW);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                        intent.setDataAndType(uri, mimeType);

                                                        startActivity(intent);
                                                    }catch (Exception e){
                                                        Timber.e(e);
                                                    }
                                                }
                                        );


                                    }
                              )
                              .show();
                    });
                } else {
                    appExecutors.getMainThreadExecutor().execute(() -> {
                        Snackbar.make(placeSnackBar, R.string.snackbar_coult_not_save, Snackbar.LENGTH_LONG).show();
                    });
                }

            } catch (Exception e) {
                Timber.e(e);
            }
        });
    }


    private void onShareTargetSelected(Object object, int position) {
        // History items are package names, so the tapped entry becomes the direct share target.
        shareFile((String)object);
    }

    private void shareFile(String packageName) {

        File file = new File(fileUri.getPath());
        Timber.d("Share stored file: " + file.exists() + " - " + file + " to package: " + packageName);


        // The FileProvider authority is the app's package name, so the manifest's provider must be
        // declared under that authority; other apps receive this content URI instead of the raw
        // file path.
        Uri path = FileProvider.getUriForFile(this, getPackageName(), file);


        Intent intent = ShareCompat.IntentBuilder.from(this)
              .setStream(path)
              .setType(mimeType)
              .setSubject(getString(R.string.share_subject))
              .setText(getString(R.string.share_message))
              .setChooserTitle(R.string.share_selector_title)
              .getIntent();


        Intent chooser;
        if (packageName == null) {


            // From API 22 the chooser reports the chosen target through an IntentSender that
            // broadcasts to ShareReceiver with the MIME type, this class name, the file name and
            // its path. Below that level no target is reported, so the history row is written here
            // with a null package.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Intent intentReceiver = new Intent(this, ShareReceiver.class);
                intentReceiver.putExtra("MIME", mimeType);
                intentReceiver.putExtra("METHOD", getClass().getName());
                intentReceiver.putExtra("NAME", file.getName());
                intentReceiver.putExtra("FILEPATH", file.getPath());


                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);


                chooser = Intent.createChooser(intent, null, pendingIntent.getIntentSender());
            } else {
                chooser = Intent.createChooser(intent, null);
                recordShareHistory(null, file);
            }

        } else {

            // A history tap skips the chooser, sends the intent straight to that package and
            // records it again.
            intent.setPackage(packageName);

            chooser = intent;

            recordShareHistory(packageName, file);
        }


        //content annotations describing the shared image
        ArrayList<String> annotations = new ArrayList<>();
        annotations.add("selfie");
        annotations.add("document");
        annotations.add("design");
        annotations.add("quote");
        annotations.add("animation");

        // The annotations and the read grant are set on whichever intent is launched, chooser or
        // direct, so the receiving app can open the content URI.
        chooser.putStringArrayListExtra(Intent.EXTRA_CONTENT_ANNOTATIONS, annotations);
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);




        // When nothing resolves, a snackbar is shown instead of starting the activity.
        if (chooser.resolveActivity(getPackageManager()) != null) {

            Answers.getInstance().logShare(new ShareEvent()
                  .putCustomAttribute("status", "appchooser")
                  .putContentType(mimeType)
                  .putMethod("sharescreen")
            );

            startActivity(chooser);
        } else {
            Snackbar.make(placeSnackBar, R.string.app_not_found, Snackbar.LENGTH_LONG)
                  .setAction(android.R.string.ok, null)
                  .show();
        }
    }

    private void recordShareHistory(String packageName, File file) {

        // The record is built on the calling thread, with the current mimeType, and written on the
        // disk IO executor; only the first returned row id is used, since one row is inserted.
        ShareHistory share = new ShareHistory(packageName, mimeType, file.getPath());


        appExecutors.getDiskIoExecutor().execute(() -> {


            //add to list
            List<Long> rowIds = database.insertShares(new ShareHistory[]{share});

            //remove entries older than the last 8
            if (rowIds != null && rowIds.size() > 0 ) {
                // The id of the new row minus 8 is the cutoff passed to deleteShares; for a new row
                // id of 20 the cutoff is 12. The long id is narrowed to int here.
                int removeId = (int) (rowIds.get(0) - 8);

                int deletedShares = database.deleteShares(removeId);
                if(deletedShares > 0){
                    Timber.d("recordShareHistory deleted shares in table: " + deletedShares);
                }
            }
        });
    }


    private void loadImage(Uri imageuri) {

        Timber.d("share final loadImageInternal: " + imageuri);

        // Only the preview frame of an animated image is decoded up front, not every frame, and
        // the image is not forced static, so GIFs still animate through setAutoPlayAnimations.
        ImageDecodeOptionsBuilder decodeOptionsBuilder = ImageDecodeOptions.newBuilder();
        decodeOptionsBuilder.setDecodeAllFrames(false);
        decodeOptionsBuilder.setDecodePreviewFrame(true);
        decodeOptionsBuilder.setForceStaticImage(false);

        ImageRequest imageRequest = ImageRequestBuilder
              .newBuilderWithSource(imageuri)
              .setImageDecodeOptions(new ImageDecodeOptions(decodeOptionsBuilder))
              .build();

        // The final-image and failure callbacks both call supportStartPostponedEnterTransition,
        // releasing the transition postponed in onCreate whatever the load outcome; the other
        // callbacks do nothing.
        BaseControllerListener controllerListener = new BaseControllerListener() {

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {
                onIntermediateImage(id, (ImageInfo) imageInfo);
            }

            public void onIntermediateImage(String id, ImageInfo imageInfo) {
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                supportStartPostponedEnterTransition();
                Timber.e(throwable);
            }

            @Override
            public void onRelease(String id) {
            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                onFinalImage(id, (ImageInfo) imageInfo, animatable);
            }

            public void onFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                Timber.w("onFinalImageSet: " + id);
                supportStartPostponedEnterTransition();
            }

            @Override
            public void onSubmit(String id, Object callerContext) {
            }
        };

        // Passing the view's current controller lets Fresco reuse it; tap-to-retry is off, so a
        // failed load stays failed.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
              .setAutoPlayAnimations(true)
              .setImageRequest(imageRequest)
              .setTapToRetryEnabled(false)
              .setOldController(image.getController())
              .setControllerListener(controllerListener)
              .build();
        image.setController(controller);
    }

}

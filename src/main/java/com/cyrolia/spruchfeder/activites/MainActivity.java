/*
 * Runs the quote editor screen. It binds the views, gets an activity-scoped MainViewModel,
 * restores or creates a session, and reacts to the view model's LiveData for selection, bottom
 * sheet state, creation progress and the two keyboard popups. Tapping the floating button checks
 * the storage permission, flies the button along a curved path into a circular reveal, then asks
 * the edit fragment to render and share. Progress values coming back through the view model drive
 * a rising fill animation, and at 100 the share screen opens, possibly behind an interstitial ad.
 * Bottom navigation picks the fragment shown in the sheet; switching while the sheet is open hides
 * it first and finishes the switch from the HIDDEN callback.
 */
package com.cyrolia.spruchfeder.activites;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.graphics.drawable.Animatable2Compat;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.transition.TransitionInflater;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.cyrolia.spruchfeder.AppConfig;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.cyrolia.spruchfeder.ui.MainViewModel.CreationProcess;
import com.cyrolia.spruchfeder.ui.content.TemplateFragment;
import com.cyrolia.spruchfeder.ui.edit.EditFragment;
import com.cyrolia.spruchfeder.ui.format.FilterFragment;
import com.cyrolia.spruchfeder.ui.format.FontFragment;
import com.cyrolia.spruchfeder.ui.format.FormatFragment;
import com.cyrolia.spruchfeder.ui.format.ImageFragment;
import com.cyrolia.spruchfeder.ui.format.StyleFragment;
import com.cyrolia.spruchfeder.util.ActivityTransitionHelper;
import com.cyrolia.spruchfeder.util.BottomNavHelper;
import com.cyrolia.spruchfeder.util.FeatureFlags;
import com.cyrolia.spruchfeder.util.FirebaseHelper;
import com.cyrolia.spruchfeder.util.path.FabLocation;
import com.cyrolia.spruchfeder.util.path.FabPathBuilder;
import com.cyrolia.spruchfeder.util.path.FabPathEvaluator;
import com.cyrolia.spruchfeder.widget.QuoteTextView;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class MainActivity extends BaseActivity {
    private static final boolean FAKE_CREATION_PROCESS = false;
    /**
     * fabOnClick checks this permission before any creation starts and routes to
     * requestStoragePermission while it is missing.
     */
    private static final String PERMISSION_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Shared by the permission request and by the startWithTransition call in
     * showShareActivityIntern, so both onRequestPermissionsResult and onActivityResult branch on
     * this one value.
     */
    private static final int PERMISSION_REQUEST_STORAGE = 101;
    @BindView(R.id.reveal_layout)
    RelativeLayout reveal_layout;
    @BindView(R.id.inset)
    View inset;
    @BindView(R.id.coordinator)
    CoordinatorLayout coordinator;
    @BindView(R.id.progress_image)
    ImageView progress_image;
    @BindView(R.id.progress_text)
    TextView progress_text;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.navigation)
    BottomNavigationView navigation;
    @BindView(R.id.navigationSheet)
    View bottomSheetFrameLayout;
    @BindView(R.id.transition_image)
    View transition_image;
    @BindViews({R.id.fab, R.id.navigation, R.id.navigationSheet, R.id.containerBottom})
    List<View> pipViews;
    /**
     * Read in onCreate to build the view model, so injection has to happen before that point.
     */
    @Inject
    protected ViewModelProvider.Factory viewModelFactory;
    /**
     * Built in initView. Its callback mirrors the collapsed, expanded and hidden states into the
     * view model, and the bottom sheet observer writes back to it only when the states differ,
     * which stops the two from feeding each other in a loop.
     */
    BottomSheetBehavior<View> navigationSheet;
    private MainViewModel mainViewModel;
    /**
     * Latest bottom system window inset reported by the inset listener in initView; it also pads
     * the progress text in updateRevealHeight.
     */
    private int mBottomInset;
    /**
     * Smaller of the old and new bottom inset at the last change. The difference mBottomInset
     * minus this value sizes the font keyboard popup.
     */
    private int mBottomInsetSmall;
    private int mSwitchNavigationTo = -1; // navigation item to switch to after the navigation sheet is hidden

    /**
     * Ensures revealProcess starts only once per fab flight; animateFab's listener sets it and
     * resetCreationProcess clears it.
     */
    private boolean mRevealFlag = false;
    /**
     * Both keyboard popups are inflated the first time they are shown and are then reused for
     * later shows.
     */
    private PopupWindow keyboardWindow;
    private PopupWindow fontKeyboardWindow;
    private InterstitialAd mInterstitialStartAd;
    private ProgressDialog mStartAdDialog; // shown while the start ad loads, dismissed at the latest on destroy
    /**
     * Progress value the previous animation ended at; the next ValueAnimator runs from here to the
     * new value.
     */
    private int lastCreationProcesssForAnimation = 0;
    private InterstitialAd mInterstitialShareAd;
    private CreationProcess saveAfterAd; // pending creation process, that should be saved and showed after ad was displayed
    /**
     * Created in initView; waterLoopCallback restarts it on each end until updateProcess
     * unregisters the callback.
     */
    private AnimatedVectorDrawableCompat waterLoopAnimVector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        FirebaseHelper.doNothing();
        setContentView(R.layout.main_activity);
        // Binding must come first, because every later step touches the bound views.
        ButterKnife.bind(this);
        ActivityTransitionHelper.create(this).applySlideTransitions();
        // The view model has to exist before sessionManagement, initView and initObservers, which
        // all read it.
        this.mainViewModel = ViewModelProviders.of(this, viewModelFactory).get(MainViewModel.class);
        sessionManagement();
        initView();
        initObservers();

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragments, so no second edit fragment is added.
        if (savedInstanceState == null) {
            navigationController.showEditFragment();
        }
        // Handles a share intent that launched the activity; intents that arrive while it is
        // running come through onNewIntent.
        checkIntent(getIntent());

        // Every path through initAdvertisment ends in initShareInterstitial: directly when the
        // start ad is off, or from either start ad callback.
        initAdvertisment();
    }

    private void initAdvertisment() {
        if (AppConfig.isStartInterstitialEnabled()) {
            // The trace spans from loadAd to whichever callback fires, and the counter records
            // which outcome ended it.
            final Trace trace = FirebasePerformance.getInstance().newTrace("trace_ad_load");
            trace.start();

            final ProgressDialog dialog = mainViewModel.createProgressDialog(this);
            // Kept in a field so onDestroy can dismiss the dialog if the activity goes away before
            // either ad callback runs.
            mStartAdDialog = dialog;
            mInterstitialStartAd = new InterstitialAd(this);
            mInterstitialStartAd.setAdUnitId(AppConfig.getAdmobStartInterstitialId());
            mInterstitialStartAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    dialog.dismiss();
                    super.onAdLoaded();
                    Answers.getInstance().logCustom(new CustomEvent("ADS")
                            .putCustomAttribute("start_interstitial", "onAdLoaded"));
                    Timber.d("start interstitial onAdLoaded");
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("ADS_START_LOADED", null);
                    // The ad is shown as soon as it loads. The share ad request is made only here
                    // or in the failure callback, so it never runs alongside the start ad request.
                    mInterstitialStartAd.show();
                    initShareInterstitial();

                    trace.incrementCounter("ad_loaded");
                    trace.stop();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    dialog.dismiss();
                    super.onAdFailedToLoad(i);
                    Answers.getInstance().logCustom(new CustomEvent("ADS")
                            .putCustomAttribute("start_interstitial", "onAdFailedToLoad"));
                    Timber.w("start interstitial onAdFailedToLoad: " + i);
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("ADS_START_FAILED", null);
                    initShareInterstitial();

                    trace.incrementCounter("ad_failed");
                    trace.stop();
                }
            });
            mInterstitialStartAd.loadAd(AppConfig.createAdRequest());
        } else {
            initShareInterstitial();
        }
    }

    /**
     * Each call builds a new InterstitialAd and starts loading it. The listener only logs load
     * results; closing the ad continues the share flow.
     */
    private void initShareInterstitial() {
        if (AppConfig.isShareInterstitialEnabled()) {
            mInterstitialShareAd = new InterstitialAd(this);
            mInterstitialShareAd.setAdUnitId(AppConfig.getAdmobShareInterstitialId());
            mInterstitialShareAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Answers.getInstance().logCustom(new CustomEvent("ADS")
                            .putCustomAttribute("share_interstitial", "onAdLoaded"));
                    Timber.d("share interstitial onAdLoaded");
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("ADS_SHARE_LOADED", null);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Timber.w("share interstitial onAdFailedToLoad: " + i);
                    Answers.getInstance().logCustom(new CustomEvent("ADS")
                            .putCustomAttribute("share_interstitial", "onAdFailedToLoad"));
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("ADS_SHARE_FAILED", null);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Passing null makes showShareActivityIntern fall back to saveAfterAd, the
                    // result parked by showShareActivity while the ad was on screen. A fresh ad is
                    // then requested for the next share.
                    showShareActivityIntern(null);
                    initShareInterstitial();
                }
            });
            mInterstitialShareAd.loadAd(AppConfig.createAdRequest());
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed before the superclass teardown.
        if (mStartAdDialog != null) mStartAdDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Returns true only when an ad was actually shown. showShareActivity uses the result to decide
     * whether to defer the share screen until onAdClosed.
     */
    public boolean showShareInterstitial() {
        if (AppConfig.isShareInterstitialEnabled()) {
            if (mInterstitialShareAd != null && mInterstitialShareAd.isLoaded()) {
                mInterstitialShareAd.show();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    private void initObservers() {
        mainViewModel.getSelectedViews().observe(this, (list) -> {
            // A null or empty selection hides the sheet.
            if (list == null || list.size() == 0) {
                updateBottomSheetState(BottomSheetBehavior.STATE_HIDDEN);
            } else {
                // A single QuoteTextView selects the style tab. Any other single view, or several
                // views, selects the format tab. The change goes through the navigation listeners
                // set in initView.
                if (list.size() == 1) {
                    if (list.get(0) instanceof QuoteTextView) {
                        navigation.setSelectedItemId(R.id.navigation_style);
                    } else {
                        navigation.setSelectedItemId(R.id.navigation_format);
                    }
                } else {
                    navigation.setSelectedItemId(R.id.navigation_format);
                }

                // When the sheet already holds a fragment other than the tab's own,
                // switchBackToNavigationFragment swaps it and returns true, and the sheet state is
                // left alone. Otherwise the sheet is brought to collapsed.
                if (!switchBackToNavigationFragment()) {
                    updateBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

        });
        mainViewModel.getBottomSheetState().observe(this, (state) -> {
            // The behavior is touched only when its state differs. Its callback writes back into
            // the same LiveData, so an unconditional set would echo.
            if (navigationSheet != null && state != navigationSheet.getState()) {
                navigationSheet.setState(state);
            }
            // With the sheet hidden, the trending stickers show under the canvas again.
            if (state == BottomSheetBehavior.STATE_HIDDEN && getSupportFragmentManager().findFragmentByTag("giphy") == null) {
                navigationController.showTrendingFragment();
            }
        });
        mainViewModel.getCreationProcessLiveData().observe(this, (process) -> updateProcess(process));

        mainViewModel.getShowColorKeyboard().observe(this, (showKeyboard) -> {
            if (showKeyboard != null && showKeyboard) {
                if (keyboardWindow == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    ViewGroup decorViews = (ViewGroup) getWindow().getDecorView();
                    View view = inflater.inflate(R.layout.color_keyboard, decorViews, false);
                    keyboardWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                    keyboardWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    keyboardWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                    if (FeatureFlags.isMarshmallowOrAbove()) {
                        keyboardWindow.setEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.keyboard_enter));
                    }
                }
                keyboardWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            } else if (keyboardWindow != null) {
                keyboardWindow.dismiss();
                // Closing the color keyboard also closes the font keyboard through its own
                // observer.
                mainViewModel.getShowFontKeyboard().postValue(false);
            }

            // Scale and alpha share one value. The visibility change waits for the end action, so
            // the fab visibly shrinks before it becomes GONE and grows back while visible.
            float fabScale = showKeyboard ? 0f : 1f;
            fab.animate().scaleX(fabScale).scaleY(fabScale).alpha(fabScale)
                    .withEndAction(() -> {
                        fab.setVisibility(showKeyboard ? View.GONE : View.VISIBLE);
                    }).start();
        });
        mainViewModel.getShowFontKeyboard().observe(this, (showKeyboard) -> {
            if (showKeyboard != null && showKeyboard) {
                if (fontKeyboardWindow == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    ViewGroup decorViews = (ViewGroup) getWindow().getDecorView();
                    FrameLayout view = (FrameLayout) inflater.inflate(R.layout.font_keyboard, decorViews, false);

                    // The font fragment is found and switched to keyboard mode before the popup
                    // that holds it is built.
                    FontFragment fontFragment = (FontFragment) getSupportFragmentManager().findFragmentById(R.id.font_fragment);
                    fontFragment.setKeyboardMode(true);
                    // Height is the inset growth above the smaller inset. For example, if the
                    // inset rises from 126 (navigation bar) to 900 when the soft keyboard opens,
                    // mBottomInsetSmall is 126 and the popup is 774 pixels tall.
                    fontKeyboardWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, mBottomInset - mBottomInsetSmall, false);
                    if (FeatureFlags.isMarshmallowOrAbove()) {
                        fontKeyboardWindow.setEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.keyboard_enter));
                    }
                }
                fontKeyboardWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            } else if (fontKeyboardWindow != null) {
                fontKeyboardWindow.dismiss();
            }
        });
    }

    private void updateProcess(CreationProcess creationProcess) {
        if (creationProcess == null) {
            return;
        }

        Timber.d("creationProcess: " + creationProcess);
        // animate progress bar
        int value = creationProcess.process;
        // -1 resets the screen and -2 reports a failed creation. 0 starts the fill, and values
        // from 1 to 100 animate it upward.
        switch (value) {
            case -1:
                resetCreationProcess();
                break;
            default:
                float scale = 0.75f;
                // The image starts 75% of the navigation height below its place and rises to 0 at
                // 100. With a 200 pixel navigation bar, toY is 150, and at 40% the translation is
                // 150 × 0.6 = 90.
                int toY = (int) (navigation.getHeight() * scale);
                if (value == 0) {
                    lastCreationProcesssForAnimation = value;
                    progress_image.setTranslationY(toY);

                }
                if (value >= 0 && value <= 100) {
                    final float toYFinal = toY;
                    // Five milliseconds per percent. Going from 20 to 60 takes (60 − 20) × 5 = 200
                    // ms. A value of 0 right after the reset gives a zero-length animation.
                    int duration = (value - lastCreationProcesssForAnimation) * 5;
                    ValueAnimator animator = ValueAnimator.ofInt(lastCreationProcesssForAnimation, value).setDuration(duration);
                    animator.addUpdateListener((updated) -> {
                        int animated = (Integer) updated.getAnimatedValue();
                        float low = animated / 100f;
                        progress_text.setText(String.valueOf(Math.round(low * 100)) + "%");
                        progress_image.setTranslationY(toYFinal * (1 - low));

                        // Removing the callback at 90 stops the water from restarting, so the
                        // current loop plays out as the fill nears the top.
                        if (animated == 90) {
                            waterLoopAnimVector.unregisterAnimationCallback(waterLoopCallback);
                        }
                    });
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only the animation that ends at 100 runs the finishing burst.
                            // Earlier steps just leave the image where the fill stopped.
                            if (value == 100) {
                                waterLoopAnimVector.unregisterAnimationCallback(waterLoopCallback);
                                // scaleYBy adds 2 to the current scale, so a scale of 1 becomes 3,
                                // while the image moves up by half its height over 100 ms. The
                                // share transition waits for this burst to end.
                                progress_image.animate()
                                        .scaleYBy(2f)
                                        .translationY(-progress_image.getHeight() / 2)
                                        .setDuration(100)
                                        .setListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                waterLoopAnimVector.stop();
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                animationEndedStartTransition(creationProcess);
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        }).start();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    animator.start();
                }
                // Stored after the animation is set up, so the next value animates from this one.
                lastCreationProcesssForAnimation = value;

                // Value 0 swaps in the looping drawable and starts it. Together with the callback,
                // the water keeps cycling until 90 or 100.
                if (value == 0) {
                    progress_image.setVisibility(View.VISIBLE);
                    progress_image.setImageDrawable(waterLoopAnimVector);
                    waterLoopAnimVector.registerAnimationCallback(waterLoopCallback);
                    waterLoopAnimVector.start();

                } else if (value == -2) {
                    // A failure puts a fresh CreationProcess into the LiveData and returns to the
                    // edit fragment. The retry action calls fabOnClick(null), so the permission
                    // check runs again before a new attempt.
                    mainViewModel.getCreationProcessLiveData().setValue(new CreationProcess());
                    navigationController.showEditFragment();
                    Snackbar.make(coordinator, R.string.snackbar_creation_failed, Snackbar.LENGTH_LONG)
                            .setAction(R.string.snackbar_retry, (view) -> {
                                fabOnClick(null);
                            })
                            .show();
                }

                break;
        }
    }

    /**
     * Runs once the burst at 100 ends. It hides the edit fragment and the reveal overlay, hands
     * off to the share flow, then stops and clears the water drawable.
     */
    private void animationEndedStartTransition(CreationProcess creationProcess) {
        navigationController.hideEditFragment();
        // Elevation is dropped and the overlay removed before the share screen starts, so the
        // overlay does not sit above the shared element views.
        ViewCompat.setElevation(reveal_layout, 0f);
        reveal_layout.setVisibility(View.GONE);

        showShareActivity(creationProcess);

        waterLoopAnimVector.stop();
        progress_image.setImageDrawable(null);
        // fast hiding the imageview for faster return
        transition_image.animate().translationY(transition_image.getHeight()).start();
    }

    // restarts the loading animation whenever it ends, so the water keeps looping
    Animatable2Compat.AnimationCallback waterLoopCallback = new Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationEnd(Drawable drawable) {
            super.onAnimationEnd(drawable);
            waterLoopAnimVector.start();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Undoes what the finished creation left behind: the transition image offset from
        // animationEndedStartTransition and the image scale from the burst. The edit fragment is
        // brought back with a fresh CreationProcess.
        if (requestCode == PERMISSION_REQUEST_STORAGE) {
            mainViewModel.getCreationProcessLiveData().setValue(new CreationProcess());
            navigationController.showEditFragment();
            transition_image.setTranslationY(0f);
            progress_image.setScaleX(1);
            progress_image.setScaleY(1);
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkIntent(intent);
    }

    private void checkIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();

        Timber.d("checkIntent: " + action + " type:" + type);

        // Only a single item sent with ACTION_SEND and an image type leads to an insertion. Any
        // other action or type leaves the session unchanged.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (!"text/plain".equals(type) && (type.startsWith("image/") || type.startsWith("image/gif"))) {
                receiveSharedImage(intent); // Handle single image being sent
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            type.startsWith("image/");
        }
    }

    private void receiveSharedImage(Intent intent) {
        // The image arrives as a Uri in EXTRA_STREAM and is handed to the view model for
        // insertion, with this activity as the context.
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        mainViewModel.insertImage(this, imageUri);
    }

    @Override
    public void onBackPressed() {
        // Back first restores the tab's own sheet fragment, then hides an open sheet, and only
        // then falls through to the default back handling.
        if (switchBackToNavigationFragment()) {
            return;
        }
        if (navigationSheet != null && navigationSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            updateBottomSheetState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.reveal_layout)
    public void reveal_layoutOnClick(View view) {
        // Tapping the overlay during creation offers cancellation. The snackbar's yes action asks
        // the edit fragment to cancel through stopCreationProcess.
        Snackbar.make(coordinator, R.string.snackbar_creation_process, Snackbar.LENGTH_LONG)
                .setAction(android.R.string.yes, (v) -> {
                    stopCreationProcess();
                })
                .show();
    }

    @OnLongClick(R.id.fab)
    public boolean fabOnLongClick(View view) {

        View dialogContainerView = LayoutInflater.from(this).inflate(R.layout.encoding_dialog, null);
        RadioGroup radioCompression = dialogContainerView.findViewById(R.id.radioCompression);
        RadioGroup radioMaxSize = dialogContainerView.findViewById(R.id.radioSize);
        SeekBar seekBarFps = dialogContainerView.findViewById(R.id.seekBarFps);
        TextView txtFps = dialogContainerView.findViewById(R.id.txtFps);
        // The radio button matching the stored maximum size is preselected. A stored value outside
        // these five leaves none checked.
        if (AppConfig.maxGifSize.getValue() == 256) {
            radioMaxSize.check(R.id.radioSize256);
        } else if (AppConfig.maxGifSize.getValue() == 512) {
            radioMaxSize.check(R.id.radioSize512);
        } else if (AppConfig.maxGifSize.getValue() == 720) {
            radioMaxSize.check(R.id.radioSize720);
        } else if (AppConfig.maxGifSize.getValue() == 1024) {
            radioMaxSize.check(R.id.radioSize1024);
        } else if (AppConfig.maxGifSize.getValue() == Integer.MAX_VALUE) {
            radioMaxSize.check(R.id.radioSizeMax);
        }

        radioMaxSize.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.radioSize256:
                    AppConfig.maxGifSize.update(256);
                    break;
                case R.id.radioSize512:
                    AppConfig.maxGifSize.update(512);
                    break;
                case R.id.radioSize720:
                    AppConfig.maxGifSize.update(720);
                    break;
                case R.id.radioSize1024:
                    AppConfig.maxGifSize.update(1024);
                    break;
                case R.id.radioSizeMax:
                    AppConfig.maxGifSize.update(Integer.MAX_VALUE);
                    break;
            }
        });
        // The checked radio button's id is itself the stored compression value, so preselecting
        // and storing both use that id directly.
        radioCompression.check(AppConfig.compression.getValue());
        radioCompression.setOnCheckedChangeListener((radioGroup, i) -> {
            AppConfig.compression.update(i);
        });

        // Each seek bar step is 35 ms of minimum frame interval. A stored 105 ms shows as step 3,
        // and moving the bar to step 2 stores 70 ms.
        seekBarFps.setProgress(AppConfig.minIntervalTime.getValue() / 35);
        seekBarFps.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                AppConfig.minIntervalTime.update(i * 35);

                String text = getString(R.string.frames_per_second);
                if (AppConfig.minIntervalTime.getValue() > 0) {
                    // Converts the interval to a frame rate cap. 70 ms gives 1000 / 70, shown as
                    // 14.3 fps, while 0 ms shows the no-maximum text instead.
                    text += " max (" + String.format("%.1f", 1000f / AppConfig.minIntervalTime.getValue()) + " fps)";
                } else {
                    text += " " + getString(R.string.no_max);
                }
                txtFps.setText(text);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogContainerView);
        builder.setTitle(R.string.encoding_settings);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();

        return true;
    }

    /**
     * Check the storage permission to be able ot write the generated gif to the external storage.
     */
    @SuppressWarnings("MissingPermission")
    private void requestStoragePermission(View view) {
        final Activity activity = this;
        if (view != null) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // Display a SnackBar with a button to request the missing permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    PERMISSION_STORAGE)) {
                // The OK action calls fabOnClick(null), which reaches the direct request branch
                // below instead of showing this snackbar again.
                Snackbar.make(coordinator, R.string.snackbar_permission_storage,
                        Snackbar.LENGTH_LONG)
                        .setAction(android.R.string.ok, (o) -> fabOnClick(null))
                        .show();
            } else {

                // Storage permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
        }
    }

    private boolean shouldRequestStoragePermission() {
        // True while write access to external storage is not yet granted, so fabOnClick stops and
        // asks for it first.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_STORAGE:
                // When granted, the creation is restarted through fabOnClick. When denied, the
                // retry action repeats the request through the null-view path.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission is granted, now we can safe the file.
                    fabOnClick(null);
                } else {
                    // The user declined the storage permission, display snackbar
                    Snackbar.make(coordinator, R.string.snackbar_permission_storage, Snackbar.LENGTH_LONG)
                            .setAction(android.R.string.ok, (v) -> {
                                fabOnClick(null);
                            })
                            .show();
                }
                break;
        }
    }

    @OnClick(R.id.fab)
    public void fabOnClick(View view) {
        if (shouldRequestStoragePermission()) {
            requestStoragePermission(view);
            return;
        }
        Answers.getInstance().logCustom(new CustomEvent("CREATION")
                .putCustomAttribute("process", "start"));
        FirebaseAnalytics.getInstance(this).logEvent("CREATION", null);

        if (FeatureFlags.isLollipopOrAbove()) {
            animateFab();
        } else {
            fab.setVisibility(View.GONE);
            reveal_layout.setVisibility(View.VISIBLE);

            startCreationProcess();
        }
    }

    private void stopCreationProcess() {
        // Cancelling is delegated to the edit fragment. Without one, only a warning is logged.
        EditFragment fragment = navigationController.getEditFragment();
        if (fragment != null) {
            fragment.cancel();
        } else {
            Timber.w("stopCreationProcess: Cannot find EditFragment");
        }
    }

    private void startCreationProcess() {
        // The full bitmap is rendered and stored as pending before the freeze fragment is shown,
        // and then shareJpeg starts the export.
        EditFragment fragment = navigationController.getEditFragment();
        if (fragment != null) {
            mainViewModel.prepareCreation();
            Bitmap bitmap = fragment.renderFullBitmap();
            mainViewModel.setPendingBitmap(bitmap);
            navigationController.showFreezeFragment();
            fragment.shareJpeg();
        }
    }

    private void updateCreationProcessFromAnimator(ValueAnimator animator) {
        // Wraps the animator's current integer value in a new CreationProcess and feeds it to
        // updateProcess, the same entry point the LiveData observer uses.
        CreationProcess creationProcess = new CreationProcess();
        creationProcess.process = (int) animator.getAnimatedValue();
        updateProcess(creationProcess);
    }

    private void resetCreationProcess() {
        // Removes whatever the top container holds unless it is the edit fragment, such as the
        // fragment shown by startCreationProcess. It then restores the overlay, progress and fab
        // to their starting look.
        Fragment fragment = navigationController.getContainerTopFragment();
        if (fragment != null && !(fragment instanceof EditFragment)) {
            navigationController.removeFragment(fragment);
        }
        reveal_layout.setVisibility(View.INVISIBLE);
        fab.setAlpha(1f);
        progress_text.setText("0%");
        lastCreationProcesssForAnimation = 0;
        mRevealFlag = false;
        progress_image.setTranslationY(0);
        progress_image.setImageDrawable(null);
        progress_image.setVisibility(View.INVISIBLE);
        fab.setTranslationX(0);
        fab.setTranslationY(0);
        fab.setAlpha(1f);
        fab.setVisibility(View.VISIBLE);
    }

    private void animateFab() {
        // The overlay height is refreshed and any earlier run is reset before the positions below
        // are read, so the path starts from a clean fab.
        updateRevealHeight();
        resetCreationProcess();

        int margin = getResources().getDimensionPixelOffset(R.dimen.fab_margin);
        int fabWidth = fab.getWidth();
        int navigationWidth = reveal_layout.getWidth();
        // fromX is the fab's left edge once centred over the overlay, less the margin. With
        // overlay x 0, width 1080, margin 48 and fab width 168, fromX = 0 + 540 − 48 − 84 = 408.
        float fromX = reveal_layout.getX() + navigationWidth / 2 - margin - fabWidth / 2;
        float fromY = reveal_layout.getY();
        float toX = fab.getX() - fromX;
        float toY = reveal_layout.getY() - fab.getY();
        FabPathBuilder fabPathBuilder = new FabPathBuilder();
        fabPathBuilder.moveTo(0, 0);
        // Translations are relative to the fab's resting place. The curve bends up by six margins,
        // then ends at (−toX, toY), which puts the fab's left edge at fromX and its top at the
        // overlay's top.
        fabPathBuilder.curveTo(-(toX - fabWidth), -(margin * 6), -toX, 0, -toX, toY);

        // "fabLoc" is resolved by reflection to setFabLoc
        ObjectAnimator animator =
                ObjectAnimator.ofObject(this, "fabLoc",
                        new FabPathEvaluator(),
                        fabPathBuilder.getPoints().toArray());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300);
        // Once the fab's lower edge, approximated by its width, passes the overlay's top, the
        // circular reveal starts. The flag keeps it to one start.
        animator.addUpdateListener((animation) -> {
            if (!mRevealFlag && fab.getY() + fabWidth > reveal_layout.getY()) {
                mRevealFlag = true;
                revealProcess();
            }
        });
        animator.start();

        setFabLoc(null);
    }

    /**
     * Setter target for the fabLoc ObjectAnimator. Each FabLocation from FabPathEvaluator becomes
     * the fab translation, and null is ignored.
     */
    public void setFabLoc(FabLocation fabLocation) {
        if (fabLocation == null) {
            return;
        }
        fab.setTranslationX(fabLocation.x);
        fab.setTranslationY(fabLocation.y);
    }

    private void updateRevealHeight() {
        // Sizes the overlay to the navigation bar's height and pads the percentage text by the
        // bottom inset so it sits above the system navigation bar. Called from animateFab and from
        // each inset change.
        int navigationHeight = navigation.getHeight();
        Timber.d("revealLayoutHight: " + navigationHeight + " mBottomInset: " + mBottomInset);
        ViewGroup.LayoutParams params = reveal_layout.getLayoutParams();
        progress_text.setPadding(0, 0, 0, mBottomInset);
        params.height = navigationHeight;
        reveal_layout.requestLayout();
    }

    private void revealProcess() {
        if (!FeatureFlags.isLollipopOrAbove()) {
            return;
        }
        int width = reveal_layout.getWidth();
        int height = reveal_layout.getHeight();
        int fabWidth = fab.getWidth();
        // The end radius is the overlay's diagonal, which covers every corner from any centre on
        // the top edge. With 1080 by 168, that is about 1093, and a 168 pixel fab gives a start
        // radius of hypot(168, 168) / 4 ≈ 59.
        float finalRadius = (float) Math.hypot(width, height);
        float startRadius = (float) Math.hypot(fabWidth, fabWidth) / 4f;

        // The reveal grows from the fab's horizontal centre on the overlay's top edge, where the
        // fab's flight ends.
        int cx = (int) (fab.getX() + fabWidth / 2);
        Animator anim =
                ViewAnimationUtils.createCircularReveal(reveal_layout, cx, 0, startRadius, finalRadius);
        anim.setDuration(300);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // As the reveal begins, the sheet is hidden, the overlay shown, and the fab faded.
                // Its alpha and translation are restored while invisible, so a later
                // resetCreationProcess finds it in place.
                updateBottomSheetState(BottomSheetBehavior.STATE_HIDDEN);
                reveal_layout.setVisibility(View.VISIBLE);
                fab.animate().alpha(0).setDuration(100).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        fab.setVisibility(View.INVISIBLE);
                        fab.setAlpha(1f);
                        fab.setTranslationY(0);
                        fab.setTranslationX(0);
                    }
                }).start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Creation starts only after the reveal has fully covered the navigation area.
                startCreationProcess();
            }
        });
        anim.start();
    }

    private void sessionManagement() {
        // -1 stands for no stored session, whether the preference is null or holds -1.
        final int lastSessionId = AppConfig.lastSessionId.getValue() != null ? AppConfig.lastSessionId.getValue() : -1;
        if (lastSessionId != -1) {
            mainViewModel.setSessionId(lastSessionId);
        } else {
            // With no stored id, a session is created and the view model's last session id is
            // observed once. The observer removes itself on the first value it receives.
            mainViewModel.createSession(this);
            final LiveData<Integer> lastSessionLiveData = mainViewModel.getLastSessionId();
            lastSessionLiveData.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer newLastSessionId) {
                    onLastSessionIdChanged(newLastSessionId);
                }

                public void onLastSessionIdChanged(@Nullable Integer newLastSessionId) {
                    lastSessionLiveData.removeObserver(this);
                    // A null id tries the latest session from FirebaseHelper and falls back to
                    // creating another session when none comes back.
                    if (newLastSessionId == null) {
                        Timber.d("Last session not found... create new session!");
                        FirebaseHelper.loadLatestSession(MainActivity.this, (session) -> {
                            if (session != null) {
                                mainViewModel.switchToSession(session);
                            } else {
                                mainViewModel.createSession(MainActivity.this);
                            }
                        });
                    } else {
                        mainViewModel.setSessionId(newLastSessionId);
                    }
                }
            });
        }
        // Every session id change is stored, so the next start takes the stored-id branch.
        mainViewModel.getSessionIdLiveData().observe(this, (newSessionId) -> {
            AppConfig.lastSessionId.update(newSessionId);
            Timber.d("getLastSessionId changed to " + newSessionId);
        });
    }

    private void initView() {
        // Lays the content out behind the status and navigation bars. The inset listener below
        // then adds the spacing back by hand.
        findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        if (FeatureFlags.isLollipopOrAbove()) {
            // listen for navigation bar height changes
            ViewCompat.setOnApplyWindowInsetsListener(inset, (view, windowInsetsCompat) -> {
                // mBottomInsetSmall changes only when the bottom inset changes, taking the smaller
                // of old and new. mBottomInset always takes the new value.
                int newBottomInset = windowInsetsCompat.getSystemWindowInsetBottom();
                if (mBottomInset != newBottomInset) {
                    mBottomInsetSmall = Math.min(mBottomInset, newBottomInset);
                }
                mBottomInset = newBottomInset;
                updateRevealHeight();

                Timber.d("setOnApplyWindowInsetsListener mBottomInset: " + mBottomInset + " mBottomInsetSmall: " + mBottomInsetSmall);
                // The top inset becomes padding on the inset view. Top and bottom are then zeroed
                // before the insets go to the coordinator, so its children do not apply them
                // again.
                inset.setPadding(0, windowInsetsCompat.getSystemWindowInsetTop(), 0, 0);
                windowInsetsCompat = windowInsetsCompat.replaceSystemWindowInsets(windowInsetsCompat.getSystemWindowInsetLeft(),
                        0,
                        windowInsetsCompat.getSystemWindowInsetRight(),
                        0);
                ViewCompat.dispatchApplyWindowInsets(coordinator, windowInsetsCompat);
                // The returned insets carry the bottom inset back while top stays zero, so the
                // rest of the hierarchy still sees the bottom inset.
                return windowInsetsCompat
                        .replaceSystemWindowInsets(windowInsetsCompat.getSystemWindowInsetLeft(),
                                0,
                                windowInsetsCompat.getSystemWindowInsetRight(),
                                mBottomInset);
            });
        }

        waterLoopAnimVector = AnimatedVectorDrawableCompat.create(this, R.drawable.avd_loading);

        navigationSheet = BottomSheetBehavior.from(bottomSheetFrameLayout);
        bottomSheetFrameLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bottom_sheet));

        BottomNavHelper.disableShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener((item) -> {
            switchNavigation(item.getItemId());
            return true;
        });
        navigation.setOnNavigationItemReselectedListener((item) -> {
            // Reselecting a tab first restores its own fragment. Otherwise it cycles the sheet:
            // expanded to hidden, collapsed or hidden to expanded, and any moving state to
            // collapsed.
            if (switchBackToNavigationFragment()) {
                return;
            }
            switch (navigationSheet.getState()) {
                case BottomSheetBehavior.STATE_EXPANDED:
                    updateBottomSheetState(BottomSheetBehavior.STATE_HIDDEN);
                    break;
                case BottomSheetBehavior.STATE_COLLAPSED:
                    updateBottomSheetState(BottomSheetBehavior.STATE_EXPANDED);
                    break;
                case BottomSheetBehavior.STATE_HIDDEN:
                    updateBottomSheetState(BottomSheetBehavior.STATE_EXPANDED);
                    break;
                default:
                    updateBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);
                    break;
            }
        });
        navigationSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int state) {
                // Only settled states are mirrored into the view model. setValue is used because
                // these callbacks arrive on the main thread.
                switch (state) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        mainViewModel.getBottomSheetState().setValue(BottomSheetBehavior.STATE_COLLAPSED);
                        // On collapse, the sheet is laid out again and handed back the tab's own
                        // fragment.
                        bottomSheetFrameLayout.requestLayout();
                        switchBackToNavigationFragment();
                        break;

                    case BottomSheetBehavior.STATE_EXPANDED:
                        mainViewModel.getBottomSheetState().setValue(BottomSheetBehavior.STATE_EXPANDED);
                        break;

                    case BottomSheetBehavior.STATE_HIDDEN:
                        mainViewModel.getBottomSheetState().setValue(BottomSheetBehavior.STATE_HIDDEN);

                        // A tab picked while the sheet was open is finished here, now that the
                        // sheet is hidden. Otherwise the tab's own fragment is restored.
                        if (mSwitchNavigationTo != -1) {
                            // navigation is switched, but need to hide the navigation sheet first
                            switchNavigation(mSwitchNavigationTo);
                        } else {
                            switchBackToNavigationFragment();
                        }
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });
    }

    /**
     * The empty handler still makes the sheet clickable, so taps on its background are consumed by
     * the sheet.
     */
    @OnClick(R.id.navigationSheet)
    public void navigationSheetClick() {
    }


    /**
     * Shows the fragment that belongs to the selected tab when the sheet holds anything else. For
     * example, with the style tab selected and a fragment other than StyleFragment present,
     * showStyle runs and true is returned. An empty sheet also gets the tab fragment but returns
     * false.
     */
    private boolean switchBackToNavigationFragment() {
        Fragment fragment = navigationController.getNavigationSheetFragment();
        if (navigation.getSelectedItemId() == R.id.navigation_background && !(fragment instanceof ImageFragment)) {
            navigationController.showImage(null);
            return fragment != null;
        } else if (navigation.getSelectedItemId() == R.id.navigation_style && !(fragment instanceof StyleFragment)) {
            navigationController.showStyle(null);
            return fragment != null;
        } else if (navigation.getSelectedItemId() == R.id.navigation_format && !(fragment instanceof FormatFragment)) {
            navigationController.showFormat(null);
            return fragment != null;
        } else if (navigation.getSelectedItemId() == R.id.navigation_filter && !(fragment instanceof FilterFragment)) {
            navigationController.showFilter(null);
            return fragment != null;
        } else if (navigation.getSelectedItemId() == R.id.navigation_templates && !(fragment instanceof TemplateFragment)) {
            navigationController.showTemplates(null);
            return fragment != null;
        } else {
            return false;
        }
    }

    private boolean isFilterFragment() {
        Fragment fragment = navigationController.getNavigationSheetFragment();
        return fragment instanceof FilterFragment;
    }

    /**
     * @return true, when a fragment edittext is selected
     */
    private boolean isEditTextSelected() {
        // Any sheet fragment other than FormatFragment or StyleFragment counts as editing. As a
        // side effect, the selected tab's fragment is put back in that case.
        Fragment fragment = navigationController.getNavigationSheetFragment();
        boolean editTextSelected = fragment != null && !(fragment instanceof FormatFragment) && !(fragment instanceof StyleFragment);

        if (editTextSelected) {
            if (navigation.getSelectedItemId() == R.id.navigation_background) {
                navigationController.showImage(null);
            } else if (navigation.getSelectedItemId() == R.id.navigation_style) {
                navigationController.showStyle(null);
            } else if (navigation.getSelectedItemId() == R.id.navigation_format) {
                navigationController.showFormat(null);
            } else if (navigation.getSelectedItemId() == R.id.navigation_filter) {
                navigationController.showFilter(null);
            } else if (navigation.getSelectedItemId() == R.id.navigation_templates) {
                navigationController.showTemplates(null);
            }
        }
        return editTextSelected;
    }

    private void switchNavigation(int selectedItemId) {

        // With the sheet hidden, the tab's fragment is shown at once, and its callback collapses
        // the sheet once the fragment is in place. With the sheet open, the tab is remembered and
        // the sheet is hidden first, and the HIDDEN callback calls back in here.
        if (navigationSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            switch (selectedItemId) {
                case R.id.navigation_background:
                    navigationController.showImage(() -> updateBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED));
                    break;
                case R.id.navigation_style:
                    navigationController.showStyle(() -> updateBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED));
                    break;
                case R.id.navigation_templates:
                    navigationController.showTemplates(() -> updateBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED));
                    break;
                case R.id.navigation_format:
                    navigationController.showFormat(() -> updateBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED));
                    break;
                case R.id.navigation_filter:
                    navigationController.showFilter(() -> updateBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED));
                    break;
            }

            mSwitchNavigationTo = -1;
        } else {
            mSwitchNavigationTo = selectedItemId;
            // slide down navigationSheet
            updateBottomSheetState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    private void updateBottomSheetState(int state) {
        // postValue lets callers on any thread change the state. The observer runs later on the
        // main thread, and several posts before that collapse into the last one.
        mainViewModel.getBottomSheetState().postValue(state);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Turns the new width in dp into pixels with the current display metrics. 320 dp at
        // density 2.0 becomes 640, which is passed to transform as both the width and the height.
        int screenWidthDp = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, newConfig.screenWidthDp,
                getResources().getDisplayMetrics()
        );
        Timber.d("onPictureInPictureModeChanged: " + isInPictureInPictureMode + " newConfig:" + screenWidthDp);

        Integer sessionId = mainViewModel.getSessionIdLiveData().getValue();
        final LiveData<QuoteSession> session = mainViewModel.getSessionLiveData(sessionId);
        // The session is loaded through LiveData and the observer removes itself after the first
        // delivery, so the transform runs once per mode change.
        session.observe(MainActivity.this,
                new Observer<QuoteSession>() {
                    @Override
                    public void onChanged(@Nullable QuoteSession newSession) {
                        onSessionLoaded(newSession);
                    }

                    public void onSessionLoaded(@Nullable QuoteSession newSession) {
                        session.removeObserver(this);
                        Timber.d("onPictureInPictureModeChanged: transform screensize");
                        newSession.transform(screenWidthDp, screenWidthDp);
                        mainViewModel.updateSession(newSession);
                    }
                }
        );
    }

    private void showShareActivity(CreationProcess creationProcess) {
        Answers.getInstance().logCustom(new CustomEvent("CREATION")
                .putCustomAttribute("process", "finished"));

        // If the ad is on screen, the result waits in saveAfterAd until onAdClosed. Otherwise the
        // share screen opens straight away.
        if (showShareInterstitial()) {
            saveAfterAd = creationProcess;
            Timber.d("show interstitial before share acitivty...");
        } else {
            Timber.w("share interstitial not ready");
            showShareActivityIntern(creationProcess);
        }
    }

    private void showShareActivityIntern(CreationProcess creationProcess) {
        // A null argument means the call came from onAdClosed and uses the parked result. Clearing
        // saveAfterAd afterwards means a later ad close with nothing pending opens no screen.
        if (creationProcess == null) {
            creationProcess = this.saveAfterAd;
        }
        if (creationProcess == null) {
            return;
        }
        saveAfterAd = null;

        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra(ShareActivity.SHARE_EXTRA, creationProcess);
        intent.putExtra(ShareActivity.SESSION_ID_EXTRA, mainViewModel.getSessionIdLiveData().getValue());
        // On Lollipop and above, the current status bar color and system UI flags are passed along
        // so the share screen can match them.
        if (FeatureFlags.isLollipopOrAbove()) {
            intent.putExtra(ShareActivity.STATUS_BAR_EXTRA, getWindow().getStatusBarColor());
            intent.putExtra(ShareActivity.STATUS_BAR_MODE_EXTRA, getWindow().getDecorView().getSystemUiVisibility());
        }
        final View view = navigationController.getFreezeFragment().getBackgroundImage();

        // The freeze fragment's background image and the progress transition image are paired with
        // the names image and progress for the shared element transition.
        final Pair<View, String> imagePair = new Pair<>(view, "image");
        final Pair<View, String> progressPair = new Pair<>(transition_image, "progress");
        ActivityTransitionHelper.create(this).startWithTransition(intent, PERMISSION_REQUEST_STORAGE, imagePair, progressPair);
    }

    /**
     * Returns the activity-scoped view model created in onCreate; it is null before that call.
     */
    public MainViewModel getMainViewModel() {
        return mainViewModel;
    }
}

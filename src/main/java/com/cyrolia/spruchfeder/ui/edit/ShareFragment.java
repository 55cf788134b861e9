/*
 * Turns the edit screen into a shareable file: a JPEG when no SimpleDraweeView in the view tree
 * has an animatable, otherwise an animated GIF built frame by frame. Progress and output size go
 * into the view model's creation-process live data. Progress runs from 0 to 100, and -2 marks
 * failure or cancellation. For a GIF, encodeGif gathers the views (background first, then the drag
 * layout's children), stops their live animations, works out the frame step and loop length, and
 * renders the background once. renderFrames then runs on the disk IO executor, stepping simulated
 * time, encoding each frame and finally restarting the animations on the main thread.
 */
package com.cyrolia.spruchfeder.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.frame.DropFramesFrameScheduler;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.cyrolia.spruchfeder.AppConfig;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.ui.ViewModelFragment;
import com.cyrolia.spruchfeder.util.FileUtils;
import com.cyrolia.spruchfeder.util.ViewUtils;
import com.cyrolia.spruchfeder.animation.TextColorAnimator;
import com.cyrolia.spruchfeder.widget.DragFrameLayout;
import com.cyrolia.spruchfeder.widget.QuoteTextView;
import com.waynejo.androidndkgif.GifEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Every heavy step (scaling, JPEG compression, GIF encoding, file writes) is handed to the view
 * model's disk IO executor, while drawing views into bitmaps happens on the calling thread.
 */
public class ShareFragment extends ViewModelFragment {

    /**
     * One encoder is reused for every GIF: createGifFile initialises it, renderFrames feeds it
     * frames and closes it at the end or on cancel. Only one GIF can be in progress at a time.
     */
    private GifEncoder gifEncoder = new GifEncoder();

    /**
     * Set by cancel(), cleared by startShare(), and checked by isCancelled() once per GIF frame.
     * The JPEG path never reads it.
     */
    private boolean cancelRequested;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Points at the "shares" folder under the app's internal files directory and creates it on
     * first use. The result of mkdirs is not checked.
     */
    private File getSharesDir() {
        File shareDir = new File(getContext().getFilesDir(), "shares");
        if (!shareDir.exists()) {
            shareDir.mkdirs();
        }
        return shareDir;
    }

    /**
     * The temp name is the app name with spaces turned into underscores, then a generated middle
     * part, then "." plus ext. The file URI is stored in the creation process so observers can
     * find the output. The live data must already hold a value here.
     */
    public File createOutputFile(String ext) throws IOException {
        File tmp = File.createTempFile(getString(R.string.app_name).replace(" ", "_"), "." + ext, getSharesDir());
        mainViewModel.getCreationProcessLiveData().getValue().uriString = Uri.fromFile(tmp).toString();
        return tmp;
    }

    /**
     * Only sets the flag. The GIF loop notices it before its next frame and posts -2 itself.
     */
    public void cancel() {
        cancelRequested = true;
    }


    /**
     * Looks for the first SimpleDraweeView whose controller has an animatable. Finding one means
     * the screen animates, so a GIF is built; otherwise a still JPEG is written.
     */
    public void startShare() {
        cancelRequested = false;

        boolean gif = false;

        ArrayList<View> views = ViewUtils.getAllChildViews(getView());
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v != null && v instanceof SimpleDraweeView) {
                SimpleDraweeView img = (SimpleDraweeView) v;
                if (img.getController() == null || img.getController().getAnimatable() == null) {
                    continue;
                } else {
                    gif = true;
                    break;
                }
            }
        }
        if (gif) {
            shareGif();
        } else {
            shareJpeg();
        }

    }

    /**
     * The background image is put at index 0 because renderFrames treats that slot specially. If
     * it has no animatable, it is skipped because it is already in the pre-rendered background. If
     * it does, it gets its own cover-style matrix.
     */
    public void shareGif() {
        View view = getView();
        if (view == null) {
            return;
        }

        ArrayList<View> views = ((DragFrameLayout) view.findViewById(R.id.dragLayout)).getAllViews();
        views.add(0, view.findViewById(R.id.backgroundImage));

        encodeGif(view, views);
    }

    private void shareJpeg() {
        View view = getView();
        if (view == null || getActivity() == null) {
            return;
        }

        int width = view.getWidth();
        int height = view.getHeight();

        // The output is always 1024 pixels wide and keeps the view's aspect ratio. For example, a
        // 720x1280 view gives scale 1.4222 and a 1024x1820 JPEG (1280 * 1.4222 = 1820.4,
        // truncated).
        float scale = (float) 1024 / (float) width;
        final int saveWidth = (int) (width * scale);
        final int saveHeight = (int) (height * scale);

        // The size is stored before the file is created, so it is already set when observers see
        // the new URI and progress.
        setOutputSize(saveWidth, saveHeight);

        File file = null;
        try {
            file = createOutputFile("jpg");

        } catch (IOException e) {
            e.printStackTrace();
            // as in renderFrames: no output file ends the creation as failed
            setProgress(-2);
            return;
        }

        // Drawing the views happens here on the calling thread. Only scaling, compression and the
        // write are moved to the executor.
        final Bitmap background = renderFullBitmap();

        setProgress(0);

        final File resultFile = file;

        mainViewModel.getExecutors().getDiskIoExecutor().execute(() -> {
            Bitmap bitmap = Bitmap.createScaledBitmap(background, saveWidth, saveHeight, true);
            try {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, data);
                byte[] jpgBytes = data.toByteArray();

                FileOutputStream fos = new FileOutputStream(resultFile);
                fos.write(jpgBytes);
                fos.flush();
                fos.close();
                // 100 is posted only after the stream is closed, so observers never see a partly
                // written file as finished.
                setProgress(100);
            } catch (IOException e) {
                e.printStackTrace();
                setProgress(-2);
            } finally {
                // Both bitmaps are owned by this task and are recycled whether or not the write
                // worked.
                bitmap.recycle();
                background.recycle();
            }

        });
    }


    /**
     * Writes a 512-pixel-wide JPEG of the current screen to the session's snapshot file. For
     * example, a 1080x1920 view gives 512x910 (scale 0.4741). It returns quietly when there is no
     * session or view model.
     */
    protected void saveSessionSnapshot() {
        QuoteSession session = this.session;
        if (session == null || mainViewModel == null) {
            return;
        }

        int width = getView().getWidth();
        int height = getView().getHeight();

        float scale = (float) 512 / (float) width;
        final int saveWidth = (int) (width * scale);
        final int saveHeight = (int) (height * scale);

        setOutputSize(saveWidth, saveHeight);

        Context context = getActivity().getApplicationContext();

        // A rendering failure is only logged. The null background then makes the executor task
        // return without writing anything.
        Bitmap background = null;
        try {
            background = renderFullBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Bitmap finalBackground = background;
        mainViewModel.getExecutors().getDiskIoExecutor().execute(() -> {
            if (finalBackground == null) return;
            Bitmap bitmap = Bitmap.createScaledBitmap(finalBackground, saveWidth, saveHeight, true);
            try {
                File tmp = FileUtils.getSnapshotFile(context, session);

                ByteArrayOutputStream data = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, data);
                byte[] jpgBytes = data.toByteArray();

                FileOutputStream fos = new FileOutputStream(tmp);
                fos.write(jpgBytes);
                fos.flush();
                fos.close();

                Timber.d("saveSessionSnapshot:" + session.id + " complated " + jpgBytes.length);

                // Fresco may hold an already decoded copy of the previous snapshot under the same
                // file URI. Evicting it makes later loads decode the new file.
                Fresco.getImagePipeline().evictFromMemoryCache(Uri.fromFile(tmp));
            } catch (Exception e) {
                Timber.e(e);
            } finally {
                bitmap.recycle();
                finalBackground.recycle();
            }
        });
    }


    /**
     * Draws the background, then the drag layout on top, into a new ARGB_8888 bitmap the size of
     * the root view. The caller owns the bitmap and must recycle it. It returns null when the
     * fragment has no view.
     */
    public Bitmap renderFullBitmap() {

        View view = getView();
        if (view == null) return null;

        View backgroundImage = view.findViewById(R.id.backgroundImage);
        View dragView = view.findViewById(R.id.dragLayout);

        backgroundImage.invalidate();
        dragView.invalidate();

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        backgroundImage.draw(canvas);
        dragView.draw(canvas);

        return bitmap;
    }

    /**
     * Draws only the background image at full view size. renderFrames copies this bitmap as the
     * base of every GIF frame and recycles it when done.
     */
    public Bitmap renderBackgroundBitmap() {

        View view = getView();
        if (view == null) return null;

        View backgroundImage = view.findViewById(R.id.backgroundImage);

        backgroundImage.invalidate();

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        backgroundImage.draw(canvas);

        return bitmap;
    }

    // Reads the drawable's private backend via reflection, as it is not exposed publicly
    private AnimationBackend getAnimationBackend(AnimatedDrawable2 animatedDrawable) {
        // Returns null when the field is missing or unreadable. renderFrames then skips drawFrame
        // for that view.
        try {
            Field field = animatedDrawable.getClass().getDeclaredField("mAnimationBackend");
            field.setAccessible(true);
            return (AnimationBackend) field.get(animatedDrawable);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the calling thread. It gathers timing from text animators and drawables, fixes the
     * output size, and renders the static background. It then queues renderFrames, passing the
     * views and a drawable list that share the same indices.
     */
    private void encodeGif(View v, ArrayList<View> views) {
        final Trace myTrace = FirebasePerformance.getInstance().newTrace("trace_GIF");
        myTrace.start();

        Timber.i("Found " + views.size() + " animated objects");
        final long startTime = System.currentTimeMillis();
        long animTimeFromTexts = 0;
        // Takes the longest text colour animation duration and cancels each live animator.
        // renderFrames then drives them by simulated time through updateTextAnimation.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof QuoteTextView) {
                QuoteTextView textView = (QuoteTextView) views.get(i);
                TextColorAnimator colorSpanUtil = textView.getColorSpanUtil();
                if (colorSpanUtil != null) {
                    animTimeFromTexts = Math.max(colorSpanUtil.getDuration(), animTimeFromTexts);
                    colorSpanUtil.cancel();
                }
            }
        }
        // With any text animation, frames are spaced a fixed 60 ms apart. Otherwise Long.MAX_VALUE
        // means no fixed step, and each drawable's scheduler decides the timing.
        final long frameDelay = animTimeFromTexts > 0 ? 60 : Long.MAX_VALUE;
        Timber.w("animating text frameDelay:" + frameDelay + " animTimeFromTexts: " + animTimeFromTexts);
        final List<AnimatedDrawable2> drawables = collectDrawables(views);
        // This is the value passed to renderFrames as its frameDelay. For example, with 40 ms GIF
        // frames, a 20 ms minimum interval and a text animation, getMinFrameDelay gives 40 and
        // min(40, 60) is 40.
        long min = Math.min(getMinFrameDelay(views), frameDelay);
        // Besides measuring, getMaxLoopDuration stops every animated drawee and hides it. The
        // total rendered time is the longest of the drawable loops and the text animations.
        long maxLoopDuration = Math.max(getMaxLoopDuration(views), animTimeFromTexts);

        int width = v.getWidth();
        int height = v.getHeight();
        // A maxGifSize of Integer.MAX_VALUE keeps the view's own width. For example, with 480 on a
        // 1080x1920 view the scale is 0.4444 and the GIF is 480x853.
        int gifWidth = AppConfig.maxGifSize.getValue() == Integer.MAX_VALUE ? width : AppConfig.maxGifSize.getValue();
        float scale = (float) gifWidth / (float) width;
        int finalW = (int) (width * scale);
        int finalH = (int) (height * scale);

        setOutputSize(finalW, finalH);

        Timber.d("Encoding settings: " +
                "Longest animated loop in ms: " + maxLoopDuration +
                " ms/frame: " + min +
                " FPS: " + 1000f / (float) min +
                " nrOfFrames: " + (float) maxLoopDuration / (float) min +
                " best compression: " + AppConfig.compression.getValue() +
                " min interval: " + AppConfig.minIntervalTime.getValue() +
                " outputWidth: " + finalW
        );

        final Bitmap background = renderBackgroundBitmap();

        mainViewModel.getExecutors().getDiskIoExecutor().execute(
                () -> renderFrames("gif", finalW, finalH, maxLoopDuration, background, views, drawables, min, myTrace, startTime)
        );
    }

    /**
     * Steps simulated time from 0 until it reaches mAnimationT. Each pass copies the background,
     * draws every view as it looks at that time, and encodes the frame with the delay to the next
     * time. The next time comes from the animated view with the shortest delay.
     */
    final void renderFrames(String ext, int finalW, int finalH, long mAnimationT, Bitmap background, ArrayList<View> views, List<AnimatedDrawable2> drawables, long frameDelay, Trace trace, long startTime) {
        long mLastFrameAnimationTimeMs = 0;
        long mAnimationTimeMs = 0;

        File file = createGifFile(ext, finalW, finalH);
        if (file == null) {
            // Without an output file, or if the encoder could not be opened, the creation is
            // marked as failed.
            setProgress(-2);
            return;
        }

        setProgress(0);

        while (mAnimationTimeMs < mAnimationT) {
            if (isCancelled()) {
                gifEncoder.close();
                background.recycle();
                trace.stop();
                mainViewModel.getExecutors().getMainThreadExecutor().execute(() -> startAnimations(views));
                return;
            }
            // For example, at 1500 ms of a 4000 ms loop this posts 37. It is held at 99 so 100 is
            // only posted after the encoder has closed.
            int p = (int) (mAnimationTimeMs / (float) mAnimationT * 100f);
            if (p == 100) {
                p = 99;
            }
            setProgress(p);

            // Each frame starts from a fresh copy of the pre-rendered background and is recycled
            // after encoding.
            Bitmap frame = Bitmap.createBitmap(background);
            Canvas canvas = new Canvas(frame);

            // time of the next frame, taken from the view with the shortest frame delay
            long nextAnimationTimeMs = mAnimationTimeMs;
            // This starts at the largest int and is replaced by the smallest delay any animated
            // drawable reports for this step.
            int frameDelayInMs = Integer.MAX_VALUE;
            for (int i = 0; i < views.size(); i++) {
                View view = views.get(i);
                if (view == null) {
                    Timber.w(i + " view is null!!!");
                    continue;
                }
                // A null drawable means a static view, a text view, or a drawee without an
                // animatable. These are drawn with the view's own matrix moved to its position in
                // the parent.
                if (drawables.get(i) == null) {
                    if(i == 0) continue; // background drawn already
                    if (view instanceof QuoteTextView) {
                        // The text view is first set to the colour state for the current simulated
                        // time, so the draw below shows that state.
                        updateTextAnimation(mAnimationTimeMs, (QuoteTextView) view);
                    }
                    canvas.save();
                    Matrix matrix = new Matrix(view.getMatrix());
                    // Floating action buttons are not drawn into the frame.
                    if (!(view instanceof FloatingActionButton)) {
                        matrix.postTranslate(view.getX(), view.getY());

                        // View.draw does not apply the view's own alpha property, because the
                        // parent normally does that. So a translucent view is drawn into its own
                        // full-size layer, which is then composited with a matching paint alpha.
                        // For example, alpha 0.5 gives a paint alpha of 127.
                        if (view.getAlpha() < 1) {
                            Bitmap layer = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas temp = new Canvas(layer);
                            temp.setMatrix(matrix);
                            view.draw(temp);

                            Paint alphaPaint = new Paint();
                            alphaPaint.setAntiAlias(true);
                            alphaPaint.setAlpha((int) (view.getAlpha() * 255f));
                            canvas.drawBitmap(layer, 0, 0, alphaPaint);
                            layer.recycle();
                        } else {
                            canvas.setMatrix(matrix);
                            view.draw(canvas);
                        }
                        canvas.restore();
                    }
                    continue;
                }

                SimpleDraweeView draweeView = (SimpleDraweeView) view;
                AnimatedDrawable2 drawable = drawables.get(i);
                AnimationBackend animationBackend = getAnimationBackend(drawable);

                // A new scheduler is built for every view on every frame. It gets both the current
                // and the previous simulated time, so it keeps no state between frames.
                DropFramesFrameScheduler frameScheduler = new DropFramesFrameScheduler(animationBackend);
                canvas.save();

                Matrix matrix = new Matrix(draweeView.getMatrix());
                // setScale replaces the view's own matrix, so the animated background gets a cover
                // fit instead. The image is centred in the view, scaled about the view centre,
                // moved to the view position, and rotated about its own centre. For example, a
                // 480x480 GIF in a 1080x1920 view gives max(1080/480, 1920/480) = 4.
                if (i == 0) {
                    float ratioImg = (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth();
                    float ratioImg2 = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
                    float ratioView = (float) draweeView.getWidth() / (float) drawable.getIntrinsicWidth() / ratioImg;
                    float ratioView2 = (float) draweeView.getHeight() / (float) drawable.getIntrinsicHeight() / ratioImg2;

                    float px = draweeView.getWidth() / 2f;
                    float py = draweeView.getHeight() / 2f;

                    float scale2 = Math.max(ratioView, ratioView2);
                    matrix.setScale(scale2, scale2, px, py);
                    matrix.preTranslate((draweeView.getWidth() - drawable.getIntrinsicWidth()) / 2f, (draweeView.getHeight() - drawable.getIntrinsicHeight()) / 2f);
                    matrix.postTranslate(draweeView.getX(), draweeView.getY());
                    matrix.preRotate(draweeView.getRotation()
                            , (float) drawable.getIntrinsicWidth() / 2f, (float) drawable.getIntrinsicHeight() / 2f
                    );
                } else {
                    // Other animated drawees are stretched from their intrinsic size to the view
                    // bounds. This is applied before the view's own matrix, and then the result is
                    // moved to the view position.
                    matrix.preScale((float) draweeView.getWidth() / (float) drawable.getIntrinsicWidth(), (float) draweeView.getHeight() / (float) drawable.getIntrinsicHeight());
                    matrix.postTranslate(draweeView.getX(), draweeView.getY());
                }

                canvas.setMatrix(matrix);

                // The frame shown is chosen from simulated time, not wall time, so the output does
                // not depend on how slowly encoding runs.
                int frameNumberToDraw = frameScheduler.getFrameNumberToRender(mAnimationTimeMs, mLastFrameAnimationTimeMs);
                Timber.d(i + ": frameNumberToDraw " + frameNumberToDraw);

                if (animationBackend != null) {
                    animationBackend.drawFrame(drawable, canvas, frameNumberToDraw);
                }
                canvas.restore();

                long nextTargetRenderTimeForNextFrameMs;
                // A real fixed step (for example the 60 ms text step, or a smaller drawable delay)
                // overrides each drawable's own timing.
                if (frameDelay != Long.MAX_VALUE && frameDelay != 0) {
                    nextTargetRenderTimeForNextFrameMs = mAnimationTimeMs + frameDelay;
                } else {
                    nextTargetRenderTimeForNextFrameMs = frameScheduler.getTargetRenderTimeForNextFrameMs(mAnimationTimeMs);
                }

                // -1 means the scheduler reports no further frame, so this view does not shorten
                // the step.
                if (nextTargetRenderTimeForNextFrameMs == -1) {
                    Timber.d(i + "NO_NEXT_TARGET_RENDER_TIME");
                    continue;
                }

                long delay = nextTargetRenderTimeForNextFrameMs - mAnimationTimeMs;
                Timber.d(i + ": frame delay " + delay + " ms");

                // The smallest delay wins. With drawables due in 40 ms and 100 ms, the frame is
                // shown for 40 ms and simulated time moves ahead by 40.
                if ((int) delay < frameDelayInMs) {
                    frameDelayInMs = (int) delay;
                    nextAnimationTimeMs = nextTargetRenderTimeForNextFrameMs;
                }
            }

            Bitmap bitmap = Bitmap.createScaledBitmap(frame, finalW, finalH, true);
            // The frame is scaled to the output size, and its delay becomes the display time
            // stored for that GIF frame.
            gifEncoder.encodeFrame(bitmap, frameDelayInMs);

            bitmap.recycle();
            frame.recycle();

            trace.incrementCounter("frame_created");
            Timber.d("Render 0/" + mAnimationT + " frameDelayInMs: " + frameDelayInMs + " mLastFrameAnimationTimeMs: " + mAnimationTimeMs + "  mAnimationTimeMs: " + nextAnimationTimeMs);

            // Gives other threads, such as the main thread applying text updates, a chance to run
            // between frames.
            Thread.yield();
            mLastFrameAnimationTimeMs = mAnimationTimeMs;
            mAnimationTimeMs = nextAnimationTimeMs;
        }
        background.recycle();
        Timber.d("finalizing... ");
        // Closing the encoder finishes the GIF file. Only then is 100 posted below.
        gifEncoder.close();
        System.gc();
        float tDiff = (System.currentTimeMillis() - startTime) / 1000f;
        Timber.d("rendering finished in " + tDiff + " seconds");

        // Reports the build time, rounded to whole seconds, as a custom analytics event.
        Answers.getInstance().logCustom(new CustomEvent("BUILD")
                .putCustomAttribute("time", Math.round(tDiff))
        );

        setProgress(100);
        trace.stop();
        // getMaxLoopDuration stopped and hid the drawees, so they are shown and restarted on the
        // main thread after both success and cancel.
        mainViewModel.getExecutors().getMainThreadExecutor().execute(() -> startAnimations(views));
    }

    /**
     * Drives a text colour animation by simulated time instead of wall-clock time. For example,
     * with duration 2000 and time 4500, loops = 2 and the fraction is 0.25. A non-repeating animation
     * is held at 1 once its duration has passed.
     */
    private void updateTextAnimation(long mAnimationTimeMs, QuoteTextView textView) {
        // Views without a colour animator are left untouched. Time 0 always maps to fraction 0.
        if (textView.getColorSpanUtil() != null) {
            float fraction;
            if (mAnimationTimeMs > 0) {
                long duration = textView.getColorSpanUtil().getDuration();
                int loops = (int) Math.floor(mAnimationTimeMs / (float) duration);

                if (textView.getColorSpanUtil().getRepeatCount() == 0 && mAnimationTimeMs >= duration) {
                    fraction = 1;
                } else {
                    fraction = (mAnimationTimeMs - loops * duration) / (float) duration;
                }
            } else {
                fraction = 0;
            }

            final CountDownLatch lock = new CountDownLatch(1);

            // The span update and re-render must happen on the main thread. This worker waits on
            // the latch for up to one second, so the frame is normally drawn after the update. On
            // timeout it draws anyway.
            mainViewModel.getExecutors().getMainThreadExecutor().execute(() -> {
                textView.getColorSpanUtil().update(fraction);
                // Setting the view's own text again makes it re-render with the changed span
                // colours.
                textView.setText(textView.getText());
                lock.countDown();
            });

            try {
                lock.await(1000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts -2 as a side effect, so callers only need to clean up and return.
     */
    private boolean isCancelled() {
        if (cancelRequested) {
            setProgress(-2);
            return true;
        }

        return false;
    }

    /**
     * Uses postValue so it works from the disk IO thread. setProcess's result becomes the new
     * value. Nothing happens when there is no view model or no current value.
     */
    private void setProgress(int progress) {
        if (mainViewModel != null && mainViewModel.getCreationProcessLiveData().getValue() != null) {
            mainViewModel.getCreationProcessLiveData().postValue(mainViewModel.getCreationProcessLiveData().getValue().setProcess(progress));
        }
    }

    /**
     * Changes the current value in place without notifying anyone. Observers see the new size with
     * the next progress post.
     */
    private void setOutputSize(int width, int height) {
        if (mainViewModel != null && mainViewModel.getCreationProcessLiveData().getValue() != null) {
            mainViewModel.getCreationProcessLiveData().getValue().width = width;
            mainViewModel.getCreationProcessLiveData().getValue().height = height;
        }
    }

    /**
     * Reverses what getMaxLoopDuration did: every drawee with an animatable is made visible again
     * and restarted.
     */
    private void startAnimations(final ArrayList<View> views) {

        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof SimpleDraweeView) {
                SimpleDraweeView draweeView = (SimpleDraweeView) views.get(i);
                if (draweeView == null || draweeView.getController() == null || draweeView.getController().getAnimatable() == null)
                    continue;

                draweeView.setVisibility(View.VISIBLE);
                draweeView.getController().getAnimatable().start();
            }
        }
    }


    /**
     * Builds a list with the same indices as views, because renderFrames looks up drawables.get(i)
     * for views.get(i). Nulls fill the slots of non-drawee views and drawees without a controller.
     */
    private List<AnimatedDrawable2> collectDrawables(final ArrayList<View> views) {
        List<AnimatedDrawable2> drawables = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) == null || !(views.get(i) instanceof SimpleDraweeView)) {
                drawables.add(null);
                continue;
            }
            SimpleDraweeView v = (SimpleDraweeView) views.get(i);
            if (v.getController() != null) {
                drawables.add((AnimatedDrawable2) v.getController().getAnimatable());
            } else {
                drawables.add(null);
                continue;
            }
        }
        return drawables;
    }

    /**
     * Returns the longest loop of any animated drawee, or 0 if there are none. Each one it
     * measures is also stopped and made invisible, which is undone only by startAnimations.
     */
    private long getMaxLoopDuration(final ArrayList<View> views) {
        long maxDuration = 0;
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof SimpleDraweeView) {
                SimpleDraweeView v = (SimpleDraweeView) views.get(i);
                if (v != null && v.getController() != null && v.getController().getAnimatable() != null) {
                    long duration = ((AnimatedDrawable2) v.getController().getAnimatable()).getLoopDurationMs();
                    maxDuration = Math.max(duration, maxDuration);
                    v.setVisibility(View.INVISIBLE);
                    v.getController().getAnimatable().stop();
                }
            }
        }
        return maxDuration;
    }

    /**
     * Asks each scheduler when its next frame is due after time 0, which is the length of its
     * first frame. The shortest of these is raised to the configured minimum interval. For
     * example, 20 ms frames with a 50 ms minimum give 50. With no animated drawee the result is
     * Long.MAX_VALUE.
     */
    private long getMinFrameDelay(final ArrayList<View> views) {
        long minFrameDelay = Long.MAX_VALUE;
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof SimpleDraweeView) {
                SimpleDraweeView v = (SimpleDraweeView) views.get(i);
                if (v != null && v.getController() != null && v.getController().getAnimatable() != null) {
                    AnimatedDrawable2 drawable = (AnimatedDrawable2) v.getController().getAnimatable();
                    AnimationBackend animationBackend = getAnimationBackend(drawable);
                    DropFramesFrameScheduler frameScheduler = new DropFramesFrameScheduler(animationBackend);
                    long t = frameScheduler.getTargetRenderTimeForNextFrameMs(0);
                    minFrameDelay = Math.min(t, minFrameDelay);
                }
            }
        }
        return AppConfig.minIntervalTime.getValue() > minFrameDelay ? AppConfig.minIntervalTime.getValue() : minFrameDelay;
    }


    /**
     * The compression setting holds the id of the radio button that was chosen, and it maps to an
     * encoder type. Any other id keeps the fast type. A FileNotFoundException returns null, which
     * renderFrames turns into progress -2.
     */
    private File createGifFile(String ext, int finalW, int finalH) {
        File tmp = null;
        try {
            tmp = createOutputFile(ext);
            GifEncoder.EncodingType enc = GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST;
            switch (AppConfig.compression.getValue()) {
                case R.id.radioFast:
                    enc = GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST;
                    break;
                case R.id.radioSlow:
                    enc = GifEncoder.EncodingType.ENCODING_TYPE_NORMAL_LOW_MEMORY;
                    break;
                case R.id.radioUltraSlow:
                    enc = GifEncoder.EncodingType.ENCODING_TYPE_STABLE_HIGH_MEMORY;
                    break;
            }

            gifEncoder.init(finalW, finalH, tmp.getPath(), enc);
            gifEncoder.setThreadCount(4);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tmp;
    }

}

// Test helper: starts the app as Android does (its launcher intent; the real Application, Dagger graph and Room) and
// lets it settle (main looper, the app's disk thread, Room's background queries). The app keeps state in statics
// (AppConfig's settings, Fresco, FontManager) as a process does, and Robolectric keeps statics for the whole JVM, so
// each test class runs in its own JVM (surefire reuseForks=false) and holds one test that starts the app.
package com.cyrolia.spruchfeder;

import android.app.Activity;
import android.app.Application;
import android.arch.core.executor.ArchTaskExecutor;
import android.arch.core.executor.TaskExecutor;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.facebook.drawee.view.SimpleDraweeView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * All state is static and lives for the whole JVM, which is why only one launch per JVM is allowed
 * below.
 */
public final class AppDriver {
    /**
     * Upper bound in milliseconds for both settleUntil's deadline and drain's wait.
     */
    private static final long TIMEOUT_MS = 30000;
    /**
     * Room tasks queued or running on the counted pool; raised before a task is submitted, so
     * settle never sees 0 for a task that is queued but not yet started.
     */
    private static final AtomicInteger roomTasks = new AtomicInteger();
    /**
     * The app's disk executor, taken from MainViewModel at launch; null before the first launch,
     * so settle skips draining it then.
     */
    private static Executor diskIo;
    /**
     * Application of the first launch in this JVM; a launch under a different Application means a
     * second test started the app here.
     */
    private static Application process;

    private AppDriver() {
    }

    /** Starts the activity of the app's launcher intent (created, started, resumed, visible) and settles. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() {
        Application app = RuntimeEnvironment.getApplication();
        if (process == null) {
            process = app;
            // Installed once, on the first launch and before any activity runs, so every Room
            // query lands on the counted pool.
            trackRoom();
        } else if (process != app) {
            throw new AssertionError("one test that starts the app per test class: the app's statics outlive a test");
        }
        // The manifest must declare a launcher activity; otherwise intent is null and the next
        // line throws.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs the activity through create, start, post-create, resume and visible.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            // The activity must be a FragmentActivity; the provider keys view models by activity,
            // so this is the view model the activity itself uses.
            diskIo = ViewModelProviders.of((FragmentActivity) controller.get()).get(MainViewModel.class)
                    .getExecutors().getDiskIoExecutor();
            settle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (frame by frame), the app's disk thread and Room's queries until none has work left. */
    public static void settle() {
        settleUntil(() -> true);
    }

    /** Settles, and goes on settling until the condition holds (for work on other threads, e.g. Fresco's). */
    public static void settleUntil(BooleanSupplier condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        int quiet = 0;
        // The condition is polled only once two rounds in a row ended quiet, so a round whose
        // frame step or drains start new work is never the last; if it fails, settling goes on and
        // it is polled each further quiet round.
        while (quiet < 2 || !condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("the app did not settle");
            // Advances the main looper's clock by 16 ms and runs everything due, so delayed posts
            // and animation frames move on by one frame.
            main.idleFor(Duration.ofMillis(16));
            if (diskIo != null) drain(diskIo);
            while (roomTasks.get() > 0) sleep();
            // Disk and Room work may post to the main looper, which makes it busy again and resets
            // the count.
            quiet = main.isIdle() ? quiet + 1 : 0;
        }
    }

    /** Observes the LiveData and settles until it holds a value, which it returns; the observer is removed again. */
    public static <T> T value(LiveData<T> data) {
        Observer<T> observer = value -> { };
        // Room's LiveData runs its query only while it has an active observer, so an empty
        // observer keeps it active until a value arrives.
        data.observeForever(observer);
        try {
            settleUntil(() -> data.getValue() != null);
            return data.getValue();
        } finally {
            // Removed even when settling fails, so the LiveData does not stay active afterwards.
            data.removeObserver(observer);
        }
    }

    /** The view model's current session as Room holds it. */
    public static QuoteSession session(MainViewModel viewModel) {
        // Reads the session id's current value directly, so the id must already be set, which a
        // settled launch gives.
        return value(viewModel.getSessionLiveData(viewModel.getSessionIdLiveData().getValue()));
    }

    /** The first view of the given type under root (depth first), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Checks the root itself before its children, depth first.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the first image on the canvas has its animation (an animated GIF decoded and shown). */
    public static boolean animated(Activity activity) {
        SimpleDraweeView image = find(activity.findViewById(R.id.dragLayout), SimpleDraweeView.class);
        // False when no drawee is found, when it has no controller, or while no animatable has
        // been produced.
        return image != null && image.getController() != null && image.getController().getAnimatable() != null;
    }

    /** Writes a 256-pixel picture of one colour with a white band across its middle (an edge that filters change), as a JPEG when the name ends with .jpg, else as a PNG. */
    public static File writeImage(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        int[] white = new int[256 * 64];
        Arrays.fill(white, Color.WHITE);
        // The band covers rows 96 to 159, 64 rows across the full width, leaving 96 rows of colour
        // above and below.
        bitmap.setPixels(white, 0, 256, 0, 96, 256, 64);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100, written to the given file and closed by the try block.
            bitmap.compress(file.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void drain(Executor executor) {
        CountDownLatch done = new CountDownLatch(1);
        // Queues a marker task; on an executor that runs tasks in order, it runs only after
        // everything queued before it.
        executor.execute(done::countDown);
        try {
            if (!done.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)) throw new AssertionError("the disk thread is stuck");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Room's background work (LiveData queries, invalidation) goes to a pool whose open tasks are counted. */
    private static void trackRoom() {
        // Two threads, so two Room queries can run at once while settle waits for the count to
        // reach 0.
        ExecutorService pool = Executors.newFixedThreadPool(2);
        Handler main = new Handler(Looper.getMainLooper());
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                roomTasks.incrementAndGet();
                pool.execute(() -> {
                    try {
                        runnable.run();
                    } finally {
                        // Lowered in finally, so a task that throws still ends the wait in settle.
                        roomTasks.decrementAndGet();
                    }
                });
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                // Posted to the main looper, where settle's idleFor runs it.
                main.post(runnable);
            }

            @Override
            public boolean isMainThread() {
                // Compared with the main looper's thread, so Room's main-thread checks agree with
                // Robolectric's main looper.
                return Looper.getMainLooper().getThread() == Thread.currentThread();
            }
        });
    }

    private static void sleep() {
        try {
            // Short poll interval while Room tasks are still open.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Holds editor state for an activity and its fragments in LiveData fields, and moves every
 * session, colour and font history write onto the disk IO executor. A session id is posted from
 * background work, and observers then load the matching QuoteSession from the DAO. insertImage
 * copies or downloads a file on the disk IO thread and returns to the main thread. There
 * attachImage waits once for the current id and once for its session, changes the session and
 * saves it. CreationProcess is a parcelable holder of a creation's progress value, output uri and
 * size.
 */
package com.cyrolia.spruchfeder.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.cyrolia.spruchfeder.AppExecutors;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.gif.model.GifItem;
import com.cyrolia.spruchfeder.db.UserDao;
import com.cyrolia.spruchfeder.db.pojo.ColorHistory;
import com.cyrolia.spruchfeder.db.pojo.FontHistory;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.pojo.Background;
import com.cyrolia.spruchfeder.pojo.ImageFilter;
import com.cyrolia.spruchfeder.pojo.ModifyableImage;
import com.cyrolia.spruchfeder.util.FileUtils;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Editor state shared by all fragments of the activity: current session id, the list of views on
 * screen, and transient values such as text color, search term and a pending bitmap. Database
 * work goes through the DAO on the disk IO executor.
 */
public class MainViewModel extends ViewModel {

    /**
     * All session and history reads come from here as LiveData. Every write through it is queued
     * on the disk IO executor.
     */
    private final UserDao sessionDao;

    private final AppExecutors executors;
    /**
     * A plain field, not LiveData, so nothing is notified when it is set; the reader has to fetch
     * it.
     */
    private Bitmap pendingBitmap = null;
    /**
     * A plain field that starts at black. It is read and written through getTextColor and
     * setTextColor without notifying anyone.
     */
    private int textColor = Color.BLACK;

    /**
     * Starts as BottomSheetBehavior.STATE_HIDDEN and holds that class's state constants.
     */
    private MutableLiveData<Integer> bottomSheetStateLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> fontSelectedLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> textEditingLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> selectAllLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> selectQuoteLiveData = new MutableLiveData<>();
    /**
     * Has no initial value, so observers receive nothing until createSession or switchToSession
     * posts an id.
     */
    private MutableLiveData<Integer> sessionIdLiveData = new MutableLiveData<>();
    /**
     * The list of on-screen views that ViewModelFragment reads to apply actions; it starts as an
     * empty list.
     */
    private MutableLiveData<List<View>> viewsLiveData = new MutableLiveData<>();
    private MutableLiveData<List<Integer>> paletteColorsLiveData = new MutableLiveData<>();
    private MutableLiveData<CreationProcess> creationProcessLiveData = new MutableLiveData<>();

    private MutableLiveData<ImageFilter> filterLiveData = new MutableLiveData<>();
    /**
     * Only the stickers list gets an empty list in the constructor; gifs and searchStickers stay
     * null until something sets them.
     */
    private MutableLiveData<List<GifItem>> stickersLiveData = new MutableLiveData<>();
    private MutableLiveData<List<GifItem>> gifsLiveData = new MutableLiveData<>();
    private MutableLiveData<List<GifItem>> searchStickersLiveData = new MutableLiveData<>();
    private String searchTerm;
    /**
     * No initial value is set, so getValue returns null until the first set or post.
     */
    private MutableLiveData<Boolean> saveRequests = new MutableLiveData<>();

    public MutableLiveData<List<GifItem>> getStickers() {
        return stickersLiveData;
    }

    public MutableLiveData<List<GifItem>> getGifs() {
        return gifsLiveData;
    }

    public MutableLiveData<List<GifItem>> getSearchStickers() {
        return searchStickersLiveData;
    }

    public MutableLiveData<ImageFilter> getFilterLiveData() {
        return filterLiveData;
    }

    /**
     * The getter names differ from the field names: selection state maps to selectAllLiveData and
     * selection events to selectQuoteLiveData. Both start false.
     */
    public MutableLiveData<Boolean> getLiveSelectionState() {
        return selectAllLiveData;
    }

    public MutableLiveData<Boolean> getLiveSelectionEvents() {
        return selectQuoteLiveData;
    }

    /**
     * Passed straight through from the DAO; the view model keeps no copy of it.
     */
    public LiveData<List<ColorHistory>> getColorHistory() {
        return sessionDao.getColorHistory();
    }

    public LiveData<List<FontHistory>> getFontHistory() {
        return sessionDao.getFontHistory();
    }

    public MutableLiveData<CreationProcess> getCreationProcessLiveData() {
        return creationProcessLiveData;
    }

    /**
     * process starts at -1, and prepareCreation replaces the value with a new instance at 0.
     * uriString, width and height are filled in by the code that produces the output.
     */
    public static class CreationProcess implements Parcelable {
        public int process = -1;
        public String uriString;
        public int width;
        public int height;

        public CreationProcess() {
        }

        /**
         * Fields are read in the same order writeToParcel writes them: process, uriString, width,
         * height. Changing one order without the other mixes up the values.
         */
        protected CreationProcess(Parcel in) {
            process = in.readInt();
            uriString = in.readString();
            width = in.readInt();
            height = in.readInt();
        }

        /**
         * Returns this, so a new instance can be set up in one expression, as prepareCreation
         * does.
         */
        public CreationProcess setProcess(int process) {
            this.process = process;
            return this;
        }

        @Override
        public String toString() {
            return "CreationProcess{" +
                    "process=" + process +
                    ", uriString='" + uriString + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(process);
            parcel.writeString(uriString);
            parcel.writeInt(width);
            parcel.writeInt(height);
        }

        public static final Creator<CreationProcess> CREATOR = new Creator<CreationProcess>() {
            @Override
            public CreationProcess createFromParcel(Parcel in) {
                return new CreationProcess(in);
            }

            @Override
            public CreationProcess[] newArray(int size) {
                return new CreationProcess[size];
            }
        };
    }

    /**
     * Seeds most fields so observers get a defined first value: empty views and palette lists, a
     * hidden bottom sheet, a fresh CreationProcess with process -1, the three selection and
     * editing flags false, and no filter. sessionIdLiveData and fontSelectedLiveData are left
     * without a value.
     */
    @Inject
    public MainViewModel(UserDao sessionDao, AppExecutors executors) {
        this.sessionDao = sessionDao;
        this.executors = executors;

        viewsLiveData.setValue(new ArrayList<View>());
        bottomSheetStateLiveData.setValue(BottomSheetBehavior.STATE_HIDDEN);
        paletteColorsLiveData.setValue(new ArrayList<Integer>());
        creationProcessLiveData.setValue(new CreationProcess());

        selectAllLiveData.setValue(false);
        selectQuoteLiveData.setValue(false);
        textEditingLiveData.setValue(false);

        filterLiveData.setValue(null);

        stickersLiveData.setValue(new ArrayList<GifItem>());
    }

    public LiveData<Integer> getLastSessionId() {
        return sessionDao.getLastSessionId();
    }

    public LiveData<QuoteSession> getSessionLiveData(int id) {
        return sessionDao.getSession(id);
    }

    public LiveData<List<QuoteSession>> getAllSessions() {
        return sessionDao.getAllSessions();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public MutableLiveData<List<View>> getSelectedViews() {
        return viewsLiveData;
    }

    public void createSession(final Activity activity) {
        createSession(activity, null);
    }

    /**
     * Builds a new square session on the disk IO thread: width and height both take the decor view
     * width, and the background gets two fixed colours. The new row id is posted through
     * setSessionId. The optional runnable then runs on that same background thread, not on the
     * main thread.
     */
    public void createSession(final Activity activity, final Runnable runnable) {
        executors.getDiskIoExecutor().execute(() -> {
            QuoteSession session = new QuoteSession();
            session.created = System.currentTimeMillis();
            session.width = session.height = activity.getWindow().getDecorView().getWidth();
            session.bg = new Background(new int[]{Color.parseColor("#614385"), Color.parseColor("#516395")});
            List<Long> ids = sessionDao.insertSessions(session);
            try {
                // If the insert returns no id, the exception is logged and session.id keeps the
                // value the new object had, which is then posted anyway.
                session.id = ids.get(0).intValue();
            } catch (Exception e) {
                Timber.e(e);
            }

            setSessionId(session.getId());

            if (runnable != null) runnable.run();
        });
    }

    /**
     * Writes through insertSessions; updateSession is the variant that calls updateSessions
     * instead.
     */
    public void saveSession(QuoteSession session) {
        executors.getDiskIoExecutor().execute(() -> {
            sessionDao.insertSessions(session);
        });
    }

    /**
     * Re-inserts the chosen session, takes over the row id the insert returns and posts it, so
     * every id observer then loads this session. A null session is ignored before any work is
     * queued.
     */
    public void switchToSession(QuoteSession session) {
        if (session == null) return;
        executors.getDiskIoExecutor().execute(() -> {
            List<Long> ids = sessionDao.insertSessions(session);
            Timber.w("switchToSession getLastSessionId:" + session.id + " updated: " + ids.get(0).intValue());
            if (ids != null && ids.size() > 0 && ids.get(0) != null) session.id = ids.get(0).intValue();
            setSessionId(session.getId());
        });
    }

    /**
     * After the insert, the new row id minus 20 is passed to deleteColor; for example, id 45
     * passes 25. The number of rows that call reports as deleted is logged.
     */
    public void addColorHistory(ColorHistory colorHistory) {
        executors.getDiskIoExecutor().execute(() -> {
            List<Long> ids = sessionDao.insertColors(colorHistory);
            if(ids != null && ids.size() > 0){
                long offset = ids.get(0);
                int delCount = sessionDao.deleteColor((int)(offset-20));
                if(delCount > 0) Timber.d("addColorHistory deleted colors in table: " + delCount);
            }
        });
    }

    /**
     * Same scheme for fonts with a distance of 50: a new id of 120 passes 70 to deleteFont.
     */
    public void addFontHistory(FontHistory fontHistory) {
        executors.getDiskIoExecutor().execute(() -> {
            List<Long> ids = sessionDao.insertFonts(fontHistory);
            if(ids != null && ids.size() > 0){
                long offset = ids.get(0);
                int delCount = sessionDao.deleteFont((int)(offset-50));
                if(delCount > 0) Timber.d("addFontHistory deleted fonts in table: " + delCount);
            }
        });
    }

    /**
     * postValue allows calls from the executor threads. The value reaches observers later on the
     * main thread, and if several ids are posted before then, only the last one is delivered.
     */
    public void setSessionId(int id) {
        sessionIdLiveData.postValue(id);
    }

    public MutableLiveData<Integer> getSessionIdLiveData() {
        return sessionIdLiveData;
    }

    public MutableLiveData<Boolean> getFontSelected() {
        return fontSelectedLiveData;
    }

    public MutableLiveData<Boolean> getTextEditing() {
        return textEditingLiveData;
    }

    public MutableLiveData<Integer> getBottomSheetState() {
        return bottomSheetStateLiveData;
    }

    public MutableLiveData<List<Integer>> getPaletteColors() {
        return paletteColorsLiveData;
    }

    /**
     * Both keyboard signals use postValue, so they can be raised from any thread; the getShow
     * getters below return these same LiveData objects.
     */
    public void showFontKeyboard() {
        fontSelectedLiveData.postValue(true);
    }

    public void showColorKeyboard() {
        textEditingLiveData.postValue(true);
    }

    public AppExecutors getExecutors() {
        return executors;
    }

    /**
     * Returns the stored bitmap and clears the field, so only the first take after a set gets it
     * and later takes return null.
     */
    public Bitmap takePendingBitmap() {
        Bitmap temp = pendingBitmap;
        pendingBitmap = null;
        return temp;
    }

    public void setPendingBitmap(Bitmap pendingBitmap) {
        this.pendingBitmap = pendingBitmap;
    }

    public void insertImage(Context context, Uri fileUri, boolean asBackground) {
        insertImage(context, fileUri, asBackground, false);
    }

    public void insertNetworkImage(Context context, Uri fileUri, boolean asBackground) {
        insertImage(context, fileUri, asBackground, true);
    }

    /**
     * context must also be a LifecycleOwner, or the cast below throws. The progress dialog opens
     * on the calling thread, the file is downloaded (Giphy) or copied into the cache on the disk
     * IO thread, and the attach step runs back on the main thread.
     */
    public void insertImage(Context context, final Uri fileUri, boolean asBackground, boolean isGiphyImage) {
        final Trace trace = FirebasePerformance.getInstance().newTrace("trace_insert_image");
        trace.start();

        final LifecycleOwner owner = (LifecycleOwner) context;
        final ProgressDialog dialog = createProgressDialog(context);

        getExecutors().getDiskIoExecutor().execute(() -> {

            Timber.d("save to local disk: " + fileUri + " from network: " + isGiphyImage);

            final Uri localUri = isGiphyImage ? FileUtils.downloadToCache(context, fileUri) : FileUtils.copyToCache(context, fileUri);

            getExecutors().getMainThreadExecutor().execute(() -> {

                // A null result means nothing is attached, but the dialog is still dismissed and
                // the trace stopped.
                if (localUri != null) attachImage(asBackground, owner, localUri);

                dialog.dismiss();
                trace.stop();
            });
        });
    }

    public void insertImage(Context context, final Uri fileUri) {
        insertImage(context, fileUri, false);
    }

    public ProgressDialog createProgressDialog(Context context) {
        return ProgressDialog.show(context, context.getString(R.string.dialog_please_wait),
                context.getString(R.string.dialog_please_wait_desc), true);
    }

    /**
     * Observes the session id once: the first value removes that observer and, if the value is not
     * null, the same one-shot pattern loads the session. As a background the image replaces s.bg;
     * otherwise it is appended as a ModifyableImage, and saveSession writes the session. If no id
     * has been posted yet, the work waits until one arrives while the owner is active.
     */
    public void attachImage(boolean asBackground, LifecycleOwner owner, final Uri localUri) {
        final MutableLiveData sessionIdLiveData = getSessionIdLiveData();
        sessionIdLiveData.observe(owner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                onIdLoaded(integer);
            }

            public void onIdLoaded(Integer id) {
                // The observer removes itself first, so later id changes do not attach the same
                // image again.
                sessionIdLiveData.removeObserver(this);
                if (id == null) return;
                final LiveData<QuoteSession> data = getSessionLiveData(id);
                data.observe(owner, new Observer<QuoteSession>() {
                    @Override
                    public void onChanged(QuoteSession session) {
                        onSessionLoaded(session);
                    }

                    public void onSessionLoaded(QuoteSession s) {
                        // The observer is removed before the session is changed, so the image is
                        // attached only once even if this LiveData emits again.
                        data.removeObserver(this);
                        if (s != null) {

                            if (asBackground) {
                                s.bg = new Background(localUri.toString());
                            } else {
                                //create modifyable
                                ModifyableImage modifyable = new ModifyableImage();
                                modifyable.imageUrl = localUri.toString();

                                s.addModifyable(modifyable);
                                Timber.d("add ModifyableImage to session: " + modifyable);

                            }
                            saveSession(s);
                        }
                    }
                });
            }
        });
    }

    /**
     * Replaces the views list with a new empty list, which observers receive as no views on
     * screen.
     */
    public void clearImages() {
        getSelectedViews().postValue(new ArrayList<>());
    }

    public void updateSession(QuoteSession s) {
        getExecutors().getDiskIoExecutor().execute(() -> {
            sessionDao.updateSessions(s);
        });
    }

    public void deleteUnusedSessions() {
        getExecutors().getDiskIoExecutor().execute(() -> {
            // The current id is read when the task runs on the executor, not when it is queued. It
            // is null if no id was ever posted.
            sessionDao.clearSessions(getSessionIdLiveData().getValue());
        });
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    /**
     * The colour keyboard shows while a text is edited, the font keyboard while font selection is on.
     */
    public MutableLiveData<Boolean> getShowColorKeyboard() {
        return textEditingLiveData;
    }

    /**
     * An alias of getFontSelected; both return fontSelectedLiveData.
     */
    public MutableLiveData<Boolean> getShowFontKeyboard() {
        return fontSelectedLiveData;
    }

    public MutableLiveData<Boolean> getSaveRequests() {
        return saveRequests;
    }

    /**
     * Starts a creation at progress 0. The value is set synchronously, because the share code that
     * follows writes the output size and file into the current value.
     */
    public void prepareCreation() {
        creationProcessLiveData.setValue(new CreationProcess().setProcess(0));
    }

    /**
     * The background menu opens the background tab of the activity's bottom navigation.
     */
    public void onBackgroundTapped(Activity activity) {
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_background);
    }

    /**
     * Only the session's id is used for the delete.
     */
    public void deleteSession(QuoteSession session) {
        getExecutors().getDiskIoExecutor().execute(() -> {
            sessionDao.deleteSession(session.getId());
        });
    }
}

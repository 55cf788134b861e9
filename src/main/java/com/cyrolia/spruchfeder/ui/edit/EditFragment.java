/*
 * Runs the quote-editing canvas: a background image and a layer of draggable quote and image
 * objects, which the adapter renders into the drag layout, plus a text input laid over them for
 * editing one quote at a time. Session updates arrive through onSessionChanged, which refreshes
 * the adapter items and the background. Edits from the drag layout and the text input come back
 * through editListener, which changes the inherited session and pushes it with
 * mainViewModel.updateSession. A background load resolves the URL, filters the image through a
 * Fresco postprocessor chain, and after the first final image draws the view into a bitmap to
 * derive the status bar color and palette colors. Each text edit runs between showTextEditor and
 * hideTextEditor, which hide and later restore the bottom sheet and toggle the textEditing flag.
 */
package com.cyrolia.spruchfeder.ui.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.pojo.Background;
import com.cyrolia.spruchfeder.pojo.ImageFilter;
import com.cyrolia.spruchfeder.pojo.Modifyable;
import com.cyrolia.spruchfeder.pojo.ModifyableImage;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;
import com.cyrolia.spruchfeder.ui.adapter.FirestoreAdapter;
import com.cyrolia.spruchfeder.ui.adapter.ModifyableAdapter;
import com.cyrolia.spruchfeder.ui.format.ColorFragment;
import com.cyrolia.spruchfeder.util.ColorUtils;
import com.cyrolia.spruchfeder.util.FeatureFlags;
import com.cyrolia.spruchfeder.util.InterpolatorCache;
import com.cyrolia.spruchfeder.util.KeyboardUtil;
import com.cyrolia.spruchfeder.util.ObjectUtil;
import com.cyrolia.spruchfeder.util.ViewUtils;
import com.cyrolia.spruchfeder.postprocess.GrayscalePostprocessor;
import com.cyrolia.spruchfeder.postprocess.PostprocessorChain;
import com.cyrolia.spruchfeder.postprocess.SketchPostprocessor;
import com.cyrolia.spruchfeder.util.spans.QuoteTextSpan;
import com.cyrolia.spruchfeder.widget.DragFrameLayout;
import com.cyrolia.spruchfeder.widget.QuoteEditView;
import com.cyrolia.spruchfeder.widget.QuoteTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import timber.log.Timber;

import jp.wasabeef.fresco.processors.gpu.SwirlFilterPostprocessor;
import jp.wasabeef.fresco.processors.gpu.VignetteFilterPostprocessor;

/**
 * The adapter built in onCreateView receives this fragment, and taps on objects arrive back
 * through select; session, views, mainViewModel and navigator are inherited fields, not declared
 * here.
 */
public class EditFragment extends ShareFragment implements Modifyable.SelectObjectListener {


    /**
     * Takes no arguments; all content arrives later through onSessionChanged and the view model
     * observers.
     */
    public static EditFragment newInstance() {
        return new EditFragment();
    }

    /**
     * Set in onCreateView and released in onDestroyView; the bound views are unusable after
     * unbind.
     */
    private Unbinder unbinder;
    @BindView(R.id.dragLayout) DragFrameLayout dragLayout;
    @BindView(R.id.backgroundImage) SimpleDraweeView backgroundImage;
    @BindView(R.id.textInput) QuoteEditView textInput;
    @BindView(R.id.edit_shadow) View textInputShadow;
    @BindView(R.id.doubleTabHint) View hint;

    /**
     * Starts with no items and is filled by onSessionChanged; it stays null until onCreateView
     * runs, which is why onSessionChanged checks it.
     */
    private ModifyableAdapter adapter;

    /**
     * The quote open in textInput, set by onQuoteEditRequested and cleared by hideTextEditor;
     * onQuoteTextChanged returns early while it is null, so a keyboard-close, focus-loss or
     * selection trigger arriving after the editor has closed commits nothing.
     */
    public ModifyableQuote editingQuote;

    /**
     * Becomes true after the first final background image of a session; later loads then drop the
     * placeholder and the fade so the image switches without a flash. It is reset only when the
     * session id changes, so a filter change does not redo the snapshot and palette work.
     */
    private boolean backgroundShown;
    /**
     * Bottom sheet state saved by showTextEditor and posted back by hideTextEditor; it is an
     * Integer because the LiveData value may be null.
     */
    private Integer savedSheetState;
    /**
     * URL of the last requested background; loadBackgroundUrl skips any request equal to it. It is
     * cleared on a failed load, on a filter change and on a session switch, so the same URL can
     * load again.
     */
    private String loadedBackgroundUrl;
    /**
     * Filter pushed through getFilterLiveData; it replaces session.bg.filter inside
     * buildPostprocessor and is reset to null on every onSessionChanged.
     */
    private ImageFilter sessionFilter;
    /**
     * Bitmap copy of the drawn background, used for palette extraction; the previous copy is
     * recycled before a new one replaces it.
     */
    private Bitmap backgroundSnapshot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as onCreateView requires; the returned view
        // is attached by the framework.
        View view = inflater.inflate(R.layout.edit_fragment, container, false);

        // Must run before any @BindView field below is touched.
        unbinder = ButterKnife.bind(this, view);

        // Light status bar icons as a starting state; updateStatusBar switches them once a
        // background color is known.
        ViewUtils.setLightStatusBar(getActivity().getWindow().getDecorView());

        // Elevation given to an object while it is being dragged live.
        final float selectionZ = getResources().getDimension(R.dimen.edit_selection_z);
        // Raises the live view to selectionZ and lowers it back to 0 when the drag ends, over 100
        // ms; translationZ exists only from Lollipop on, hence the flag check.
        dragLayout.setDragFrameController((liveEditView, isLive) -> {
            if (FeatureFlags.isLollipopOrHigher()) {
                liveEditView.animate()
                        .translationZ(!isLive ? 0f : selectionZ)
                        .setDuration(100);
            }
        });

        // No items yet; onSessionChanged passes session.modifyableObjects once a session arrives.
        adapter = new ModifyableAdapter(null, EditFragment.this);

        dragLayout.setAdapter(adapter);
        // Closing the keyboard commits the current text, which also closes the editor.
        textInput.setOnKeyboardClosedListener(() -> {
            //Only hide when the text input is in edit mode.
            if (textInput.getVisibility() == View.VISIBLE) {
                editListener.onQuoteTextChanged(editingQuote, textInput);
            }
        });

        //Force logo as placeholder
        backgroundImage.getHierarchy().setPlaceholderImage(android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_logo));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Connects the drag layout to the selected-views, live-state and live-event LiveData, and
        // passes this fragment and editListener for its callbacks.
        dragLayout.liveSelection(mainViewModel.getSelectedViews(), mainViewModel.getLiveSelectionState(),
                mainViewModel.getLiveSelectionEvents(), this, editListener);

        // Any new selection commits an open text edit first, so the text is saved before the
        // editor is hidden.
        mainViewModel.getSelectedViews().observe(this, views -> {
            //As soon as an item is selected - stop editing text.
            final boolean editingText = editingQuote != null;
            if (editingText) {
                if (textInput.getVisibility() == View.VISIBLE) {
                    editListener.onQuoteTextChanged(editingQuote, textInput);
                }
            }
        });

        // A non-null filter clears loadedBackgroundUrl so the unchanged URL is loaded again with
        // the new postprocessors; a null filter is only stored and causes no reload.
        mainViewModel.getFilterLiveData().observe(this, filter -> {
            sessionFilter = filter;
            if (filter != null) {
                loadedBackgroundUrl = null;
                if (session != null) applyBackground();
            }
        });

        // Each save request, like onPause below, writes a snapshot of the session.
        mainViewModel.getSaveRequests().observe(this, action -> {
            saveSessionSnapshot();
        });
    }

    @Override public void onPause() {
        super.onPause();
        saveSessionSnapshot();
    }

    /**
     * When both the held and the incoming session exist and their ids differ, background state is
     * dropped so the new session's background loads fresh and the first-image snapshot runs again.
     * The check runs before super.onSessionChanged, against the field's earlier value; a null on
     * either side skips it.
     */
    @Override
    protected void onSessionChanged(QuoteSession session) {
        Timber.d("onQuoteSessionUpdated: " + session);

        if (this.session != null && session != null) {
            if (!ObjectUtil.equalsSafe(this.session.id, session.id)) {
                //Remove background/backgroundShown on session change
                loadedBackgroundUrl = null;
                backgroundSnapshot = null;
                backgroundShown = false;
            }
        }

        super.onSessionChanged(session);

        // Keeps a filter override from one update from leaking into the next; the background then
        // uses session.bg.filter until the filter LiveData emits again.
        sessionFilter = null;

        if (session != null) {
            if (adapter != null) {
                adapter.updateItems(session.modifyableObjects);
            }

            // Reloads the background only if its URL differs from loadedBackgroundUrl, so a plain
            // text change does not refetch the image.
            applyBackground();

            // The double-tap hint shows only while the session has no quote.
            hint.setVisibility(session.hasQuote() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Views are unbound first; the adapter is cleared afterwards, so it drops its items along
        // with the view.
        super.onDestroyView();
        unbinder.unbind();

        adapter.clear();
    }

    /**
     * Chooses between a solid color and an image; session.bg is read outside the try, so callers
     * must pass only a non-null session. An exception inside, for example a null bg failing at
     * isImage, is logged and leaves the current background as it was.
     */
    private void applyBackground() {
        Background bg = session.bg;
        try {
            if (!bg.isImage()) {
                // Draws the color background through bg.insertDrawable with the color_solid
                // drawable; passing false as isBgDarker gives light status bar icons on
                // Marshmallow and later.
                bg.insertDrawable(backgroundImage, R.drawable.color_solid);

                //Update status bar
                updateStatusBar(false, session.bg.getSolidColor());

            } else {

                // loadedBackgroundUrl is not reset here, so an unchanged URL returns early inside
                // loadBackgroundUrl.
                loadBackgroundUrl(bg.url);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Calls hideMod on the drag layout before startShare begins sharing.
     */
    public void shareJpeg() {
        dragLayout.hideMod();
        startShare();
    }

    @Override
    public void select(View selectedView, Modifyable item) {
        List<View> views = new ArrayList<>();
        views.add(selectedView);
        mainViewModel.getSelectedViews().postValue(views);
    }

    /**
     * A null quote tells onQuoteEditRequested to create a new quote with default settings.
     */
    public void startNewQuote() {
        if (editListener != null) {
            editListener.onQuoteEditRequested(null, null);
        }
    }

    /**
     * Callbacks that the drag layout and the text input use to report edits back to the fragment.
     */
    public static interface EditListener {
        void onModifyablesPositionsChanged(List<View> views);
        void onQuoteTextChanged(ModifyableQuote selectedModQuote, EditText input);
        void onQuoteEditRequested(ModifyableQuote selectedModQuote, QuoteTextView quoteTextView);
        void onModifyableDeleted(Modifyable selectedModifyable);
        void onModifyableDuplicated(Modifyable selectedModifyable);
        void onModifyableStyleReset(Modifyable selectedModifyable);
        void onModifyableRestyled(Modifyable selectedModifyable, QuoteTextView rootDragView);
        void onBackgroundImageChosen(ModifyableImage selectedImage);
        void onBackgroundTapped();
        void onModifyableBroughtToFront(Modifyable selectedModifyable);
        void onColorRequested();
        void onFilterRequested();
        void onTextStyleRequested();
        void onAnimationRequested();
    }

    /**
     * Most handlers find the session's own copy of an object by id, change it, and then push the
     * whole session with updateSession.
     */
    EditListener editListener = new EditListener() {

        @Override
        public void onModifyablesPositionsChanged(List<View> views) {
            // For each moved view, the layout params become the item's geometry: leftMargin and
            // topMargin become the translation, width and height the scale, and the view rotation
            // the rotation. An empty list or a null session changes nothing.
            if (session != null && views.size() > 0) {
                for (int i = 0; i < views.size(); i++) {
                    View v = views.get(i);
                    FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams) v.getLayoutParams();

                    ModifyableAdapter.ModifyableViewHolder viewHolder =
                            (ModifyableAdapter.ModifyableViewHolder) v.getTag();


                    // The view tag is the view holder; its item is swapped for the session's
                    // instance with the same id, so the new geometry lands on the object the
                    // session saves.
                    viewHolder.item = session.findQuote(viewHolder.item.id);
                    viewHolder.item.setTranslation(layoutParams.leftMargin, layoutParams.topMargin);
                    viewHolder.item.setScale(layoutParams.width, layoutParams.height);
                    viewHolder.item.setRotation(v.getRotation());

                    Timber.d("onModifyableUpdated:" + i);

                    // indexOf relies on equals; an item missing from the adapter list is skipped
                    // instead of notified.
                    int pos = adapter.getItems().indexOf(viewHolder.item);
                    if (pos >= 0) {
                        adapter.notifyItemChanged(pos);
                    }
                }

                // One session update follows the whole batch of views, not one per view.
                mainViewModel.updateSession(session);
            }

        }

        @Override
        public void onQuoteTextChanged(ModifyableQuote quote, EditText input) {
            if (editingQuote == null) {
                return;
            }

            Timber.d("onQuoteChanged: " + quote);

            String text = null;
            if (input != null) {
                text = input.getText().toString();
            }

            // A null input is treated the same as empty text.
            if (text == null || text.length() == 0) {
                if (quote.id != null) {
                    session.deleteQuote(quote.id);
                }
            } else {
                ModifyableQuote nextQuote = null;
                if (quote.id == null) {
                    session.addModifyable(quote);
                    nextQuote = quote;
                } else {
                    nextQuote = (ModifyableQuote) session.findQuote(quote.id);
                    if (nextQuote == null) {
                        nextQuote = quote;
                    }
                }

                // Rebuilds the word list from the text; the loop below then copies styles from the
                // edited quote's words onto the session words with matching ids, and words with no
                // match are left unchanged.
                nextQuote.setTextAndWords(text);

                //Copy the word styles into the session's words.
                for (int i = 0; i < quote.words.size(); i++) {
                    ModifyableQuote.SingleWord word = quote.words.get(i);
                    if (word != null) {
                        ModifyableQuote.SingleWord singleWord = session.findSingleWord(word.id);
                        if (singleWord != null) {
                            singleWord.style = word.style;
                        }
                    }
                }

                // input cannot be null here, since a null input gives null text and takes the
                // delete branch. Its laid-out size and its offset inside the parent become the
                // quote's stored size and margins.
                nextQuote.position.height = input.getHeight();
                nextQuote.position.width = input.getWidth();

                nextQuote.position.marginTop = input.getTop();
                nextQuote.position.marginLeft = input.getLeft();

                // Looks up the adapter position by id with equalsSafe rather than by equals, since
                // nextQuote may be a different instance from the one the adapter holds.
                int pos = -1;
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    Modifyable modifyable = adapter.getItems().get(i);
                    if (ObjectUtil.equalsSafe(modifyable.id, quote.id)) {
                        pos = i;
                        break;
                    }
                }
                Timber.d("onTextChanged: found element on position: " + pos);
                if (pos >= 0) {
                    adapter.notifyItemChanged(pos);
                }
            }

            // Runs on both branches, including deletion, and hideTextEditor then clears
            // editingQuote, so later triggers return early.
            mainViewModel.updateSession(session);
            hideTextEditor();
        }

        @Override
        public void onQuoteEditRequested(ModifyableQuote quote, QuoteTextView quoteTextView) {
            hint.setVisibility(View.GONE);

            FrameLayout.LayoutParams editParams =
                    (FrameLayout.LayoutParams) textInput.getLayoutParams();

            if (quote == null) {
                quote = new ModifyableQuote();
                quote.applyDefaultSettings();

                textInput.setQuote(quote);

                editParams.gravity = Gravity.CENTER;
                editParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                editParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            } else {
                textInput.setQuote(quote);

                editParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                editParams.gravity = Gravity.NO_GRAVITY;
            }

            editingQuote = quote;

            // getDimensionPixelSize and getTextSize both give pixels, so COMPLEX_UNIT_PX applies
            // either size unchanged.
            float textSize = getResources().getDimensionPixelSize(R.dimen.default_add_text_size);
            if (quoteTextView != null) {
                textSize = quoteTextView.getTextSize();
            }

            textInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // Done commits the text and consumes the action by returning true; any other action is
            // left to the default handling.
            textInput.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editListener.onQuoteTextChanged(editingQuote, textInput);
                    return true;
                }

                return false;
            });

            // Gaining focus asks for the soft keyboard; losing focus commits the text like the
            // keyboard-closed and Done paths.
            textInput.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                    }
                } else {
                    editListener.onQuoteTextChanged(editingQuote, textInput);
                }
            });

            showTextEditor();

            // Puts the cursor at the end of the word last tapped in the quote view, so editing
            // continues where the user tapped.
            if (quoteTextView != null) {
                QuoteTextSpan span = quoteTextView.getLastSelectedWord();
                if (span != null) {
                    textInput.setSelection(span.getEnd());
                }
            }
        }

        // Passes the tap on to the view model together with the activity.
        @Override public void onBackgroundTapped() {
            mainViewModel.onBackgroundTapped(getActivity());
        }

        @Override
        public void onModifyableStyleReset(Modifyable selectedModifyable) {
            Modifyable modQuote = session.findQuote(selectedModifyable.id);
            if (modQuote == null || !(modQuote instanceof ModifyableQuote)) {
                return;
            }

            resetQuoteStyle((ModifyableQuote) modQuote);
            resetQuoteStyle((ModifyableQuote) selectedModifyable);

            mainViewModel.updateSession(session);
        }

        @Override
        public void onModifyableRestyled(Modifyable selectedModifyable, QuoteTextView rootDragView) {
            Modifyable modQuote = session.findQuote(selectedModifyable.id);
            if (modQuote == null || !(modQuote instanceof ModifyableQuote)) {
                return;
            }

            applyRandomFont((ModifyableQuote) modQuote);

            mainViewModel.updateSession(session);
            modQuote.bindView(rootDragView);
        }

        @Override
        public void onModifyableDeleted(Modifyable selectedModifyable) {
            try {
                if (session.deleteQuote(selectedModifyable.id)) {
                    mainViewModel.updateSession(session);
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        @Override
        public void onModifyableDuplicated(Modifyable selectedModifyable) {
            try {
                final Modifyable nextObject = (Modifyable) selectedModifyable.clone();
                nextObject.id = null;
                nextObject.position.marginTop += 50;

                session.addModifyable(nextObject);

                mainViewModel.updateSession(session);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBackgroundImageChosen(ModifyableImage image) {
            if (session == null || image == null) {
                return;
            }

            session.bg = new Background();
            session.bg.url = image.imageUrl;

            onModifyableDeleted(image);
        }

        @Override
        public void onModifyableBroughtToFront(Modifyable selectedModifyable) {
            int pos = session.modifyableObjects.indexOf(selectedModifyable);
            if (pos >= 0) {
                Modifyable removed = session.modifyableObjects.remove(pos);
                session.addModifyable(removed);

                Timber.w("bringToModifyableFront: " + pos + "/" +
                        session.modifyableObjects.size() + " now: " +
                        session.modifyableObjects.indexOf(selectedModifyable) + " " + (removed != null));

                adapter.removeAt(pos);
                mainViewModel.updateSession(session);
            }
        }

        // Opens the style color picker through the inherited navigator; the callback posts
        // STATE_EXPANDED instead of setting it, so the change is applied on the main thread later.
        @Override
        public void onColorRequested() {
            // When the picker is shown, the bottom sheet is expanded.
            navigator.showColor(ColorFragment.TYPE_STYLE_COLOR, () -> mainViewModel.getBottomSheetState().postValue(BottomSheetBehavior.STATE_EXPANDED));

        }

        // Same pattern as the color picker: once the style panel is shown, the bottom sheet is
        // expanded.
        @Override
        public void onTextStyleRequested() {
            navigator.showStyle(() -> mainViewModel.getBottomSheetState().postValue(BottomSheetBehavior.STATE_EXPANDED));
        }

        // Opens the filter panel and then expands the bottom sheet.
        @Override public void onFilterRequested() {
            navigator.showFilter(() -> mainViewModel.getBottomSheetState().postValue(BottomSheetBehavior.STATE_EXPANDED));
        }

        // Opens the animation panel and then expands the bottom sheet.
        @Override public void onAnimationRequested() {
            navigator.showAnimation(() -> mainViewModel.getBottomSheetState().postValue(BottomSheetBehavior.STATE_EXPANDED));
        }
    };


    /**
     * After the reset every non-null word has a null style, so each gets a fresh clone of the
     * quote style and a font drawn at random from family_names. An empty family_names array would
     * make nextInt(0) throw IllegalArgumentException.
     */
    private void applyRandomFont(ModifyableQuote quote) {
        resetQuoteStyle(quote);

        final String[] fontNames = getResources().getStringArray(R.array.family_names);
        for (int i = 0; i < quote.words.size(); i++) {
            ModifyableQuote.SingleWord singleWord = quote.words.get(i);
            if (singleWord != null) {
                if (singleWord.style == null) {
                    singleWord.style = quote.style.clone();
                }

                singleWord.style.textFont = fontNames[new Random().nextInt(fontNames.length)];
            }
        }
    }

    /**
     * Puts the quote back on its default style and clears every per-word style override.
     */
    private void resetQuoteStyle(ModifyableQuote quote) {
        quote.applyDefaultStyle();

        for (int i = 0; i < quote.words.size(); i++) {
            ModifyableQuote.SingleWord singleWord = quote.words.get(i);
            if (singleWord != null) {
                singleWord.style = null;
            }
        }
    }

    private void showTextEditor() {
        // The current sheet state is saved before the sheet hides. hideTextEditor restores it 300 ms
        // later.
        savedSheetState = mainViewModel.getBottomSheetState().getValue();
        mainViewModel.getBottomSheetState().postValue(BottomSheetBehavior.STATE_HIDDEN);

        // Items are hidden while the editor is open; hideTextEditor shows them again.
        dragLayout.hideItems(true);
        dragLayout.invalidate();

        // The input appears at once, while its shadow fades in over 300 ms and is made visible as
        // the fade starts.
        textInput.setVisibility(View.VISIBLE);
        textInputShadow.animate()
                .alpha(1)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        textInputShadow.setVisibility(View.VISIBLE);
                    }
                })
                .start();

        // Any cursor or selection move turns off font selection.
        textInput.setOnSelectionChangedListener((selStart, selEnd) -> setFontSelected(false));
        // Replaces the text selection toolbar with the edit_selection_mode menu for as long as the
        // editor is open; hideTextEditor removes this callback again.
        textInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            // Clears the menu first, because onPrepareActionMode calls this again and would
            // otherwise add the items twice.
            private void inflateMenu(Menu menu) {
                menu.clear();

                MenuInflater inflater = new MenuInflater(getActivity());
                inflater.inflate(R.menu.edit_selection_mode, menu);

                // Keeps the size-up, size-down and style actions always in the toolbar instead of
                // in the overflow.
                menu.findItem(R.id.context_text_size_up).setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
                menu.findItem(R.id.context_text_size_down).setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
                menu.findItem(R.id.context_text_style).setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                inflateMenu(menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                inflateMenu(menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                final int id = item.getItemId();
                switch (id) {
                    case R.id.navigation_font:
                        item.setChecked(true);

                        // A LiveData value that was never set counts as false, so the first tap
                        // selects.
                        Boolean fontSelected = mainViewModel.getFontSelected().getValue();
                        if (fontSelected == null) {
                            fontSelected = false;
                        }
                        setFontSelected(!fontSelected);
                        break;
                    case R.id.context_text_size_up:
                        changeTextSize(true);
                        break;
                    case R.id.context_text_size_down:
                        changeTextSize(false);
                        break;
                    case R.id.context_text_style:
                        changeFontStyle();
                        break;
                }

                if (item.getItemId() != R.id.navigation_font) {
                    setFontSelected(false);
                }

                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {}
        });
        // Applies the layout params changed in onQuoteEditRequested; requestFocus then fires the
        // focus listener, which shows the keyboard.
        textInput.requestLayout();
        textInput.requestFocus();

        // Set back to false in hideTextEditor.
        mainViewModel.getTextEditing().postValue(true);
    }

    /**
     * Posted, so observers see the change after this call returns.
     */
    private void setFontSelected(boolean isSelected) {
        mainViewModel.getFontSelected().postValue(isSelected);
    }


    /**
     * Steps the typeface on both word objects, or only once when they are the same instance, so a
     * word is never advanced twice.
     */
    private void changeFontStyle() {
        forEachSelectedSpan((singleWord, styleWord, quote) -> {
            nextTypeface(singleWord.style);
            if (styleWord != singleWord) nextTypeface(styleWord.style);
        });
    }

    /**
     * Steps add up with no limit in this code: five decreases from 1.0 give about 0.5.
     */
    private void changeTextSize(boolean increase) {
        forEachSelectedSpan((modWord, styleWord, quote) -> {
            // Each step moves the size factor by 0.1, for example from 1.0 to 1.1, on both word
            // objects, or once where they are the same word.
            final float value = !increase ? -0.1f : 0.1f;

            modWord.style.textSizeFactor += value;
            if (styleWord != modWord) styleWord.style.textSizeFactor += value;

        });
    }

    /**
     * Runs action on every quote word under the current selection. It does nothing unless exactly
     * one view is selected, the input holds a quote and some text is selected. Each span's word
     * gets a clone of the quote style if it has none, and is then paired with the equal entry in
     * quote.words. Example: a selection across two words yields two spans and two calls to action.
     */
    private void forEachSelectedSpan(SpanStyleAction actionStyle) {
        if (views.size() != 1) {
            Timber.d("loopThroughSelectedSpans: failed because of selections: " + views.size());
            return;
        }

        ModifyableQuote quote = textInput.getQuote();
        if (quote == null) {
            return;
        }

        if (!textInput.hasSelection()) {
            return;
        }

        QuoteTextSpan[] spans =
                textInput.getText().getSpans(textInput.getSelectionStart(),
                        textInput.getSelectionEnd(),
                        QuoteTextSpan.class);

        if (spans != null) {
            for (QuoteTextSpan span : spans) {
                if (span == null || span.getWord() == null) {
                    continue;
                }

                ModifyableQuote.SingleWord modWord = span.getWord();
                if (modWord.style == null) {
                    modWord.style = quote.style.clone();
                }

                // indexOf relies on equals; when no entry matches, action is skipped but the span
                // is still restyled with the style just cloned.
                int index = quote.words.indexOf(modWord);
                if (index >= 0) {
                    ModifyableQuote.SingleWord styleWord = quote.words.get(index);
                    if (styleWord.style == null) {
                        styleWord.style = quote.style.clone();
                    }

                    actionStyle.apply(modWord, styleWord, quote);

                } else {
                    Timber.d("increaseText: failed no single word found!");
                }

                // Reapplies the word's style to its span and refreshes the input, so the change
                // shows while editing continues.
                span.applyStyle();
                textInput.refreshSpans();
            }
        }

        // Pushes the session after the spans are processed, even when no span was found; the early
        // returns above push nothing.
        mainViewModel.updateSession(session);
    }

    /**
     * Undoes showTextEditor. The input goes at once while the shadow fades out over 300 ms. The
     * toolbar callback and the keyboard are removed, and editingQuote is cleared so later commit
     * triggers return early. The bottom sheet state is posted back after 300 ms, the same length
     * as the fade; a saved null is posted as null.
     */
    private void hideTextEditor() {
        mainViewModel.getTextEditing().postValue(false);

        textInput.setVisibility(View.GONE);

        textInputShadow.animate()
                .alpha(0)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        textInputShadow.setVisibility(View.GONE);
                    }
                })
                .start();

        textInput.setCustomSelectionActionModeCallback(null);

        KeyboardUtil.hideKeyboard(textInput);
        editingQuote = null;


        dragLayout.hideItems(false);

        // A Handler with no arguments uses the looper of the calling thread, which is the main
        // thread in these UI paths.
        new Handler().postDelayed(() -> {
            mainViewModel.getBottomSheetState().postValue(savedSheetState);
        }, 300);
    }

    /**
     * Copies the position of modifyable onto the session item behind rootView, found through the
     * view holder's id, and then refreshes. The view's child index in the drag layout is used as
     * its adapter index for removeAt. An image's URL is evicted from Fresco's cache so the image
     * decodes again. A quote is then opened in the editor on that view. Any null view, holder,
     * item or session lookup returns without a change.
     */
    public void updatePosition(Modifyable modifyable, View rootView) {
        if (rootView == null || modifyable == null) {
            return;
        }

        ModifyableAdapter.ModifyableViewHolder viewHolder =
                (ModifyableAdapter.ModifyableViewHolder) rootView.getTag();

        if (viewHolder == null || viewHolder.item == null) {
            return;
        }

        Modifyable sessionItem = session.findQuote(viewHolder.item.id);
        if (sessionItem == null) {
            return;
        }

        sessionItem.position = modifyable.position;

        for (int i = 0; i < dragLayout.getChildCount(); i++) {
            View childAt = dragLayout.getChildAt(i);
            if (childAt == rootView) {
                adapter.removeAt(i);
                Timber.d("initial position update updatePositionInModifyable: " + i);
                break;
            }
        }

        if (viewHolder.item instanceof ModifyableImage) {
            ModifyableImage entry = (ModifyableImage) viewHolder.item;
            Fresco.getImagePipeline().evictFromCache(Uri.parse(entry.imageUrl));
        }

        mainViewModel.updateSession(session);
        if (viewHolder.item instanceof ModifyableQuote) {
            editListener.onQuoteEditRequested((ModifyableQuote) viewHolder.item, (QuoteTextView) rootView);
        }
    }

    private void loadBackgroundUrl(String url) {
        if (ObjectUtil.equalsSafe(url, loadedBackgroundUrl)) {
            return;
        }

        loadedBackgroundUrl = url;
        if (url == null || url.length() == 0) {
            loadedBackgroundUrl = null;

            backgroundImage.setActualImageResource(R.drawable.placeholder_image);
            return;
        }

        Timber.d("LoadWBEP: " + url);
        if (url.startsWith("gs://")) {
            com.google.firebase.storage.FirebaseStorage.getInstance()
                    .getReferenceFromUrl(url)
                    .getDownloadUrl()
                    .addOnFailureListener(e -> {
                        e.printStackTrace();
                        Timber.e(e);
                        loadedBackgroundUrl = null;
                        backgroundImage.setActualImageResource(R.drawable.placeholder_image);
                    })
                    .addOnSuccessListener(uri -> {
                        loadBackgroundImage(uri);
                    });
        } else {
            try {
                loadBackgroundImage(Uri.parse(url));
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(e);

                loadedBackgroundUrl = null;
                backgroundImage.setActualImageResource(R.drawable.placeholder_image);
            }
        }
    }

    /**
     * Decodes a preview frame instead of every frame and does not force a static image, so an
     * animated background can autoplay through the controller below. The postprocessor chain comes
     * from the current filter.
     */
    private void loadBackgroundImage(Uri downloadUrl) {
        final ImageDecodeOptionsBuilder optionsBuilder = ImageDecodeOptions.newBuilder();
        optionsBuilder.setDecodeAllFrames(false);
        optionsBuilder.setDecodePreviewFrame(true);
        optionsBuilder.setForceStaticImage(false);

        final Postprocessor postProcessor = buildPostprocessor();
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(downloadUrl)
                .setPostprocessor(postProcessor)
                .setImageDecodeOptions(new ImageDecodeOptions(optionsBuilder))
                .build();

        // Once a background has shown in this session, the placeholder and the fade are removed so
        // a new image replaces the old one without flashing the logo.
        if (backgroundShown) {
            backgroundImage.getHierarchy().setPlaceholderImage(null);
            backgroundImage.getHierarchy().setFadeDuration(0);
        }

        // Sets the progress placeholder before the new controller is attached.
        FirestoreAdapter.setProgressPlaceholder(backgroundImage);

        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {}

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo,
                                        Animatable anim) {
                showFinalImage(id, imageInfo, anim);
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                showIntermediateImage(id, imageInfo);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                Timber.e(throwable);
                // a later load of the same url tries again
                loadedBackgroundUrl = null;
            }

            public void showIntermediateImage(String id, ImageInfo imageInfo) {}

            // Runs once per session, while backgroundShown is still false. After 300 ms it draws
            // the view into a new ARGB_8888 bitmap the size of the view, recycling the previous
            // one, and extracts colors from it. A view with zero width or height would make
            // createBitmap throw IllegalArgumentException.
            public void showFinalImage(String id, ImageInfo imageInfo, Animatable anim) {
                if (!backgroundShown) {
                    backgroundShown = true;

                    new Handler().postDelayed(() -> {
                        mainViewModel.getExecutors().getMainThreadExecutor().execute(() -> {
                            if (backgroundSnapshot != null) {
                                backgroundSnapshot.recycle();
                            }

                            backgroundSnapshot =
                                    Bitmap.createBitmap(backgroundImage.getWidth(),
                                            backgroundImage.getHeight(),
                                            Bitmap.Config.ARGB_8888);

                            Canvas canvas = new Canvas(backgroundSnapshot);
                            backgroundImage.draw(canvas);

                            extractPalette(backgroundSnapshot);
                        });
                    }, 300);
                }
            }

            @Override public void onRelease(String id) {}
        };

        // Autoplays animated images, keeps tap-to-retry off and passes the current controller as
        // the old one, so the view switches over to the new request.
        final PipelineDraweeControllerBuilder draweeControllerBuilder =
                Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setImageRequest(request)
                        .setTapToRetryEnabled(false)
                        .setOldController(backgroundImage.getController())
                        .setControllerListener(controllerListener);

        AbstractDraweeController controller = draweeControllerBuilder.build();
        backgroundImage.setController(controller);
    }

    /**
     * Builds the chain in a fixed order and adds only the effects whose value differs from its
     * neutral value: pixel 0, brightness 0.5, saturation 1, blur 0, vignette 0, swirl 0, sketch 0
     * and contrast 1. With no filter, or no context because the fragment is detached, the chain is
     * empty.
     */
    private Postprocessor buildPostprocessor() {
        final PostprocessorChain.Builder postprocessorChain = new PostprocessorChain.Builder();

        final Context postprocessorContext = getContext();
        ImageFilter filter = session.bg.filter;
        // A filter pushed through getFilterLiveData overrides the one stored on the session
        // background.
        if (sessionFilter != null) {
            filter = sessionFilter;
        }

        if (filter == null || postprocessorContext == null) {
            return postprocessorChain.build();
        }

        // Scales pixel by 50 and rounds down to an even number: 0.25 gives round(12.5) = 13, which
        // becomes 12.
        if (filter.pixel != 0) {
            int mod = Math.round(filter.pixel * 50);
            mod = mod - (mod % 2);

            Timber.d("PixelationFilterPostprocessor: " + mod);
            postprocessorChain.add(new jp.wasabeef.fresco.processors.gpu.PixelationFilterPostprocessor(postprocessorContext, mod));
        }

        // Brightness is stored around 0.5, so 0.7 gives an offset of 0.2 and 0.3 gives -0.2.
        if (filter.brightness != 0.5f) {
            postprocessorChain.add(new jp.wasabeef.fresco.processors.gpu.BrightnessFilterPostprocessor(postprocessorContext, filter.brightness - 0.5f));
        }

        if (filter.saturation != 1) {
            postprocessorChain.add(new GrayscalePostprocessor(filter.saturation));
        }

        // Scales by 100 and truncates: 0.25 gives a radius of 25, and 0.004 gives 0.
        if (filter.blurRadius != 0) {
            postprocessorChain.add(new jp.wasabeef.fresco.processors.BlurPostprocessor(postprocessorContext, (int) (filter.blurRadius * 100)));
        }

        // Centered black vignette that starts at 0.5 minus the stored value and ends at 1.0; a
        // vignette of 0.2 starts at 0.3.
        if (filter.vignette != 0) {
            postprocessorChain.add(new VignetteFilterPostprocessor(getContext(), new PointF(.5f, .5f),
                    new float[] { 0.0f, 0.0f, 0.0f }, 1.0f - filter.vignette - .5f,
                    1.0f));
        }

        // Truncates the swirl to a multiple of 0.1: 0.37 leaves a remainder of about 0.07 and
        // gives about 0.3, applied at the center with radius 1.
        if (filter.swirl != 0) {
            float rem = filter.swirl % 0.1f;
            float filterSwirl = filter.swirl - rem;
            postprocessorChain.add(new SwirlFilterPostprocessor(getContext(), filterSwirl, 1f,
                    new PointF(0.5f, 0.5f)));
        }

        // Any nonzero sketch value turns the effect on; its size is not used.
        if (filter.sketch != 0) {
            postprocessorChain.add(new SketchPostprocessor(postprocessorContext));
        }

        if (filter.contrast != 1f) {
            postprocessorChain.add(new jp.wasabeef.fresco.processors.gpu.ContrastFilterPostprocessor(postprocessorContext, filter.contrast));
        }

        return postprocessorChain.build();
    }

    /**
     * Starts two asynchronous Palette runs on bitmap and clears the view's background at once,
     * without waiting for either run. The first reads one color from a strip at the top for the
     * status bar. The second collects up to five text colors for the palette LiveData. If starting
     * either run throws, the error is logged and the background is left in place.
     */
    private void extractPalette(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }

        Timber.tag("DEBUG").d("loadColors bitmap: " + bitmap.getWidth() + "x" + bitmap.getHeight());
        try {
            final int stripHeight = getResources().getDimensionPixelOffset(R.dimen.twentyFourDip);

            //Read status bar color
            android.support.v7.graphics.Palette.from(bitmap)
                    .maximumColorCount(1)
                    .clearFilters()
                    .setRegion(0, 0, bitmap.getWidth() - 1, stripHeight)
                    .generate(palette -> {

                        // Mode 2 decides darkness from the pixel at the top center of the bitmap;
                        // any other mode counts as darker only when it equals 1.
                        int textColorMode = ColorUtils.getTextColorMode(palette);
                        boolean isBgDarker;
                        if (textColorMode == 2) {
                            isBgDarker = ColorUtils.isDarkAt(bitmap, bitmap.getWidth() / 2, 0);
                        } else {
                            isBgDarker = textColorMode == 1;
                        }

                        android.support.v7.graphics.Palette.Swatch dominantSwatch = ColorUtils.findDominantSwatch(palette);
                        if (dominantSwatch != null) {
                            // The status bar is updated on the main thread, since the Palette
                            // callback may run elsewhere.
                            mainViewModel.getExecutors().getMainThreadExecutor()
                                    .execute(() -> updateStatusBar(isBgDarker,
                                            dominantSwatch.getRgb()));
                        }
                    });

            //Find five text-colors
            android.support.v7.graphics.Palette.from(bitmap)
                    .maximumColorCount(5)
                    .clearFilters()
                    .generate(palette -> {
                        final android.support.v7.graphics.Palette.Swatch dominantSwatch =
                                ColorUtils.findDominantSwatch(palette);

                        if (dominantSwatch != null) {
                            // Fills the list held by getPaletteColors in place: the dominant
                            // color, then light vibrant, vibrant, muted with its title and body
                            // text colors, and dark muted with its title color, each only if
                            // present.
                            List<Integer> colorList = mainViewModel.getPaletteColors().getValue();

                            colorList.clear();

                            //1. Colorful dominant color
                            colorList.add(dominantSwatch.getRgb());

                            android.support.v7.graphics.Palette.Swatch lightVibrant = palette.getLightVibrantSwatch();
                            if (lightVibrant != null) {
                                colorList.add(lightVibrant.getRgb());
                            }

                            android.support.v7.graphics.Palette.Swatch vibrant = palette.getVibrantSwatch();
                            if (vibrant != null) {
                                colorList.add(vibrant.getRgb());
                            }

                            android.support.v7.graphics.Palette.Swatch muted = palette.getMutedSwatch();
                            if (muted != null) {
                                colorList.add(muted.getRgb());
                                colorList.add(muted.getTitleTextColor());
                                colorList.add(muted.getBodyTextColor());

                            }

                            android.support.v7.graphics.Palette.Swatch mutedDark = palette.getDarkMutedSwatch();
                            if (mutedDark != null) {
                                colorList.add(mutedDark.getRgb());
                                colorList.add(mutedDark.getTitleTextColor());
                            }

                            // Removes duplicates through a HashSet, which also drops the order
                            // above; a vibrant color equal to the dominant one, for example,
                            // appears once.
                            Set<Integer> hashSet = new HashSet<>();
                            hashSet.addAll(colorList);
                            colorList.clear();
                            colorList.addAll(hashSet);

                            mainViewModel.getPaletteColors().postValue(colorList);
                        }
                    });
        } catch (Exception e) {
            Timber.e(e);
            return;
        }

        //Clear the view background
        mainViewModel.getExecutors().getMainThreadExecutor().execute(() -> {
            backgroundImage.setBackground(null);
        });
    }

    /**
     * Does nothing before Lollipop or while detached. Only on Marshmallow and later is
     * statusBarColor used: its lightness is shifted, and icons turn light when the background is
     * not darker and dark when it is. On Lollipop the target equals the current color, so nothing
     * animates.
     */
    private void updateStatusBar(final boolean isBgDarker, final int statusBarColor) {
        if (!FeatureFlags.isLollipopOrHigher() || getActivity() == null) {
            return;
        }

        Window window = getActivity().getWindow();
        if (window == null) {
            return;
        }

        int finalColor = window.getStatusBarColor();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Shifts the swatch lightness by 0.075, with the direction set by isBgDarker.
            finalColor = ColorUtils.adjustLightness(statusBarColor, isBgDarker, 0.075f);
            if (!isBgDarker) {
                ViewUtils.setLightStatusBar(window.getDecorView());

            } else {
                ViewUtils.setDarkStatusBar(window.getDecorView());
            }
        }

        // Animates from the current color to the target over 1000 ms with ofArgb, so the color
        // moves through ARGB steps; an unchanged color starts no animator.
        if (finalColor != window.getStatusBarColor()) {
            ValueAnimator anim = ValueAnimator.ofArgb(window.getStatusBarColor(), finalColor);
            anim.addUpdateListener(valueAnimator -> {
                window.setStatusBarColor((Integer) valueAnimator.getAnimatedValue());
            });

            anim.setDuration(1000);
            anim.setInterpolator(InterpolatorCache.getInterpolator(getActivity()));
            anim.start();
        }
    }

    /**
     * Receives the word from the span and the matching entry in quote.words, often the same
     * instance; implementations check for that so a change is not applied twice.
     */
    private interface SpanStyleAction {
        void apply(ModifyableQuote.SingleWord modifyableWord,
                   ModifyableQuote.SingleWord quoteWord, ModifyableQuote quote);
    }
}

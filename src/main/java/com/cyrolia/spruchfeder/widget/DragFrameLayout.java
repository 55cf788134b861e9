/*
 * Hosts the editable item views that a ModifyableAdapter creates, and lets the user select, drag,
 * pinch-scale and rotate them. Touches go from onInterceptTouchEvent and onTouchEvent into a
 * ViewDragHelper and a gesture detector. While something is selected, they also go to the scale
 * and rotation detectors, whose callbacks change the selected views' layout params and rotation.
 * Selection runs through a LiveData list: local code posts new lists, and the observer that
 * liveSelection installs applies them, so liveSelection must be called before any touch can
 * select. A small handle view follows the first selected view, and finished moves, scales and edit
 * requests are reported to an EditFragment.EditListener.
 */
package com.cyrolia.spruchfeder.widget;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Vibrator;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.util.FeatureFlags;
import com.cyrolia.spruchfeder.util.gesture.RotationDetector;
import com.cyrolia.spruchfeder.util.gesture.ScaleDetector;
import com.cyrolia.spruchfeder.util.spans.QuoteTextSpan;
import com.cyrolia.spruchfeder.pojo.Modifyable;
import com.cyrolia.spruchfeder.pojo.ModifyableImage;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;
import com.cyrolia.spruchfeder.pojo.Position;
import com.cyrolia.spruchfeder.ui.ViewModelFragment;
import com.cyrolia.spruchfeder.ui.adapter.ModifyableAdapter;
import com.cyrolia.spruchfeder.ui.edit.EditFragment;

import com.cyrolia.spruchfeder.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements all five detector listener interfaces itself, so every gesture callback and the
 * layout-change callback of the first selected view arrive at this one object and share its
 * selection state.
 */
public class DragFrameLayout extends FrameLayout implements GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener, View.OnLayoutChangeListener, ScaleDetector.ScaleListener,
        RotationDetector.RotationListener {
    /**
     * Rotations snap to multiples of this many degrees.
     */
    private static final float SNAP_DEGREE = 90;
    /**
     * Largest distance, in degrees, from a snap multiple that still snaps; the comparison is
     * strict, so exactly this distance does not snap.
     */
    private static final float SNAP_FACTOR = 10;

    private boolean keepRatio = true;
    private Vibrator vibrator;

    private ModifyableAdapter adapter;

    /**
     * Current selection, replaced wholesale by the selectedViewsLive observer; index 0 is the view
     * the handle follows and the context menu targets.
     */
    private List<View> selectedList = new ArrayList<>();
    /**
     * Only children in this list can be captured for dragging; addDragView fills it as adapter
     * items are inserted.
     */
    private List<View> mDragViews;
    /**
     * One CaputureContainer per view that has been scaled or rotated, holding that gesture's start
     * values; entries are looked up by view identity.
     */
    private List<CaputureContainer> containerList = new ArrayList<>();
    private ViewDragHelper mDragDetector;
    private ScaleDetector mScaleDetector;
    private RotationDetector mRotationDetector;
    private GestureDetectorCompat mGestureDetector;
    private EditFragment.EditListener onModifyableChangeListener;
    private DragFrameLayoutController mDragFrameLayoutController;
    private MutableLiveData<List<View>> selectedViewsLive;
    private QuoteTextSpan lastWordPending;
    private boolean scaling;
    private boolean hideSelectedItems;
    /**
     * Starts true, so rotation gives no vibration until it has first left a snap zone once.
     */
    private boolean hasVibrated = true;
    /**
     * Time the last new selection was posted; touchedSelectedElement compares against it to skip
     * taps that arrive within 300 ms.
     */
    private long lastSelectionTimestamp;
    /**
     * True only during showContextMenuForce; onCreateContextMenu inflates the background menu only
     * while it is set.
     */
    private boolean allowContextMenu;
    private float modBorderPadding;
    private View mModView;

    /**
     * Notified with true when a child is captured for dragging, and with false for each selected
     * view when it is released.
     */
    public interface DragFrameLayoutController {
        void onDragDrop(View dropedView, boolean isDragged);
    }

    /**
     * Each constructor runs init, so detectors and the handle view exist however the layout is
     * created.
     */
    public DragFrameLayout(Context context) {
        super(context);
        init(context);
    }
    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Hiding also hides the handle; passing false clears the flag but leaves the handle hidden
     * until the next non-empty selection shows it.
     */
    public void hideItems(boolean hide) {
        hideSelectedItems = hide;
        if (hideSelectedItems) {
            hideMod();
        }
    }

    /**
     * Returns the existing container for this view, or creates and stores a new one with all-zero
     * start values, so it never returns null.
     */
    private CaputureContainer getContainerToView(View view) {
        for (int i = 0; i < containerList.size(); i++) {
            CaputureContainer container = containerList.get(i);
            if (container != null && container.isOwnedByView(view)) {
                return container;
            }
        }

        CaputureContainer newContainer = new CaputureContainer(view);
        containerList.add(newContainer);

        return newContainer;
    }

    /**
     * Order matters here: initMod adds the handle view as the first child before any adapter items
     * are inserted.
     */
    private void init(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        initMod(context);

        mDragViews = new ArrayList<>();
        mRotationDetector = new RotationDetector(this);
        mScaleDetector = new ScaleDetector(getContext(), this);
        mGestureDetector = new GestureDetectorCompat(getContext(), this);
        mGestureDetector.setOnDoubleTapListener(this);
        // The ViewDragHelper moves registered children directly; the callback tracks how far a
        // drag has gone and ties capture and release into the selection logic.
        mDragDetector = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {

            int delta;
            boolean positionChanged;

            // Views not registered through addDragView, such as the handle itself, can never be
            // dragged.
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return mDragViews.contains(child);
            }

            // Both clamp methods return the proposed position unchanged, so a view can be dragged
            // anywhere, even outside this layout's bounds.
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return top;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // The sum of |dx| and |dy| is added up. onViewReleased treats any total above 0 as
                // a move.
                delta += Math.abs(dx) + Math.abs(dy);
                if (delta > 20) {
                    positionChanged = true;
                } else {
                    positionChanged = false;
                }
                // Moves the handle along with the dragged view's new top-left corner.
                updateModPosition(left, top);
                super.onViewPositionChanged(changedView, left, top, dx, dy);
            }

            // Capturing a view also selects it, so dragging an unselected item first replaces the
            // selection with that one item.
            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                super.onViewCaptured(capturedChild, activePointerId);
                positionChanged = false;

                selectSingleView(capturedChild);

                if (mDragFrameLayoutController != null)
                    mDragFrameLayoutController.onDragDrop(capturedChild, true);
            }

            // After a release, dragRelease writes the final offsets into margins. Positions are
            // reported only if the view actually moved, and the counters are then cleared for the
            // next drag.
            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                // Passing false keeps the selection and modifyable mode and only commits
                // positions.
                dragRelease(false);
                if (delta > 0) {
                    lastWordPending = null;
                    updateSession();
                }
                delta = 0;
                positionChanged = false;
            }
        });
    }

    /**
     * The handle is inflated once, added as a child and hidden; modBorderPadding is read before
     * updateModPosition needs it.
     */
    private void initMod(Context context) {
        modBorderPadding = getResources().getDimension(R.dimen.edit_selection_size);
        mModView = LayoutInflater.from(context).inflate(R.layout.edit_mod, this, false);
        // Tapping the handle opens the context menu of the first selected view; the handle is only
        // made visible by a non-empty selection.
        mModView.setOnClickListener((view) -> {
            View target = selectedList.get(0);
            showContextMenuFromModifyable(target);
        });
        addView(mModView);
        hideMod();
    }

    /**
     * Centres the handle on the given point, moved by a quarter of the border padding. For
     * example, with a handle width of 40 and padding of 16, x = left - 20 + 4.
     */
    private void updateModPosition(int left, int top) {
        mModView.setX(left - mModView.getWidth() / 2 + modBorderPadding / 4);
        mModView.setY(top - mModView.getHeight() / 2 + modBorderPadding / 4);
    }

    public void hideMod() {
        mModView.setVisibility(INVISIBLE);
    }

    /**
     * Removing and re-adding the handle makes it the last child, so it draws above every item
     * view.
     */
    private void showMod() {
        mModView.setVisibility(VISIBLE);
        removeView(mModView);
        addView(mModView);
    }

    /**
     * Registered only on the first selected view, so each re-layout of that view moves the handle
     * to its new top-left corner.
     */
    @Override
    public void onLayoutChange(View invoker, int left, int top, int right, int bottom, int leftWas, int topWas, int rightWas, int bottomWas) {
        Logger.log("onLayoutChange:" + left);
        updateModPosition(left, top);
    }

    /**
     * Wires this layout to the shared selection LiveData; the three observers live as long as the
     * given fragment's lifecycle.
     */
    public void liveSelection(MutableLiveData<List<View>> selectedViewsLive,
                              MutableLiveData<Boolean> selectAllLive,
                              MutableLiveData<Boolean> selectQuoteLive,
                              ViewModelFragment observable,
                              EditFragment.EditListener editListener) {
        this.selectedViewsLive = selectedViewsLive;
        this.onModifyableChangeListener = editListener;

        selectAllLive.observe(observable, selectAll -> {
            if (selectAll != null && selectAll) {
                selectAllViews();
            }
        });

        selectQuoteLive.observe(observable, selectQuote -> {
            if (selectQuote != null && selectQuote) {
                selectAQuote();
            }
        });

        selectedViewsLive.observe(observable, selectedViews -> {

            // Commits the old selection's positions and turns off its modifyable mode before the
            // list is replaced.
            dragRelease(true);

            if (this.selectedList != null && selectedList.size() > 0) {
                selectedList.get(0).removeOnLayoutChangeListener(this);
            }

            // From here on, selectedList is the very list that was posted, so later in-place
            // changes to it are seen by this layout.
            this.selectedList = selectedViews;

            if (selectedViews.size() > 0) {
                showMod();
                View view = selectedViews.get(0);
                // requestLayout makes onLayoutChange fire for the new first view, which places the
                // handle on it.
                view.addOnLayoutChangeListener(this);
                view.requestLayout();
            } else {
                hideMod();
            }

            for (int i = 0; i < selectedViews.size(); i++) {
                View view = selectedViews.get(i);

                if (view == null) continue;

                if (view instanceof Selectify) {
                    ((Selectify) view).setModifyable(true);
                }

                view.setSelected(true);

                ModifyableAdapter.ModifyableViewHolder holder = (ModifyableAdapter.ModifyableViewHolder) view.getTag();
                // An item without a position gets one built from the view's current placement
                // before it can be moved.
                if (holder != null && holder.item != null && holder.item.position == null) {
                    holder.item.position = new Position();
                    holder.item.initPosition(view);
                }

                // WRAP_CONTENT is a negative constant, so it is replaced by the measured pixel
                // size; scaleObject needs real sizes to compute margins.
                if (view.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    view.getLayoutParams().width = view.getRight() - view.getLeft();
                    view.getLayoutParams().height = view.getBottom() - view.getTop();
                }

                view.invalidate();
            }

        });
    }

    /**
     * ViewDragHelper moves views by offsetting them, which the next layout pass would undo.
     * Copying left and top into the margins keeps each view where it was dropped.
     */
    private void dragRelease(boolean reset) {
        for (int i = 0; i < selectedList.size(); i++) {
            View selectedView = selectedList.get(i);

            if (selectedView == null) continue;

            if (reset && selectedView instanceof Selectify) {
                ((Selectify) selectedView).setModifyable(false);
            }

            selectedView.setSelected(false);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) selectedView.getLayoutParams();
            // Assumes every selected child uses FrameLayout.LayoutParams; any other params type
            // makes this cast throw.
            params.leftMargin = selectedView.getLeft();
            params.topMargin = selectedView.getTop();
            selectedView.forceLayout();

            if (mDragFrameLayoutController != null)
                mDragFrameLayoutController.onDragDrop(selectedView, false);
        }
        if (reset) {
            lastWordPending = null;
        }
    }

    /**
     * Null clears the selection. A view already in the list causes no post. When nothing is
     * selected, the current empty list itself gets the view and is posted; otherwise a new
     * one-element list replaces a multi-item selection.
     */
    private void selectSingleView(View view) {
        if (view == null) {
            selectedViewsLive.postValue(new ArrayList<View>());
            hideMod();
            return;
        }
        if (!selectedList.contains(view)) {
            List<View> viewList = selectedList;

            if (selectedList.size() > 0) {
                viewList = new ArrayList<>();
            }

            viewList.add(view);
            selectedViewsLive.postValue(viewList);
            lastSelectionTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * Posts every child except the handle view, so the observer selects all items.
     */
    private void selectAllViews() {
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mModView) viewList.add(getChildAt(i));
        }
        selectedViewsLive.postValue(viewList);
    }

    /**
     * Selects only the first QuoteTextView child; with none, it posts an empty list, which clears
     * the selection.
     */
    private void selectAQuote() {
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof QuoteTextView) {
                viewList.add(getChildAt(i));
                break;
            }
        }
        selectedViewsLive.postValue(viewList);
    }

    /**
     * Sends the whole selection's positions, but only when something is selected and a listener
     * has been set through liveSelection.
     */
    private void updateSession() {
        if (selectedList.size() > 0 && onModifyableChangeListener != null)
            onModifyableChangeListener.onModifyablesPositionsChanged(selectedList);
    }

    /**
     * Returning false skips drawing a selected child, which hides it while hideSelectedItems is
     * set; all other children draw normally.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (hideSelectedItems) {
            if (selectedList.contains(child)) {
                return false;
            } else {
                return super.drawChild(canvas, child, drawingTime);
            }
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stops any parent, such as a scrolling container, from taking over the gesture once this
        // layout sees it.
        getParent().requestDisallowInterceptTouchEvent(true);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // An up or cancel ends any drag in progress, and this layout does not intercept
                // it, so children receive the event.
                mDragDetector.cancel();
                return false;
        }
        return mDragDetector.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event goes to the drag helper and gesture detector. Scale and rotation detectors
        // only see events while something is selected, so pinching empty space changes nothing.
        getParent().requestDisallowInterceptTouchEvent(true);
        try {
            mDragDetector.processTouchEvent(ev);
            mGestureDetector.onTouchEvent(ev);
            if (selectedList.size() > 0) {
                mScaleDetector.onTouchEvent(ev);
                mRotationDetector.onTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
            //Whatever, nothing we can do
        }
        // handle touch to clickable views (Quote)
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i) instanceof QuoteTextView) {
                QuoteTextView quoteTextView = (QuoteTextView) selectedList.get(i);
                if (quoteTextView.isPointInsideView(ev.getX(), ev.getY())) {
                    LayoutParams params = (LayoutParams) quoteTextView.getLayoutParams();
                    // A copy of the event is moved into the quote's own coordinates by subtracting
                    // its margins, so its clickable spans get the right position; the copy is
                    // recycled after dispatch.
                    MotionEvent event = MotionEvent.obtain(ev);
                    event.setLocation(ev.getX() - params.leftMargin, ev.getY() - params.topMargin);
                    quoteTextView.dispatchTouchEvent(event);
                    event.recycle();
                }
            }
        }

        // Always consuming the event keeps the whole gesture, through to the final up, coming to
        // this layout.
        return true;
    }


    public void addDragView(View view) {
        mDragViews.add(view);
    }

    /**
     * Called for each removed adapter item. It stops a quote's animation, drops the view's drag
     * registration, start values and selection entry, then posts the shrunken selection list.
     */
    private void removeDragView(View view) {
        if (view instanceof QuoteTextView) {
            ((QuoteTextView) view).stopAnimation();
        }
        mDragViews.remove(view);
        CaputureContainer container = getContainerToView(view);
        if (container != null)
            containerList.remove(container);
        selectedList.remove(view);
        selectedViewsLive.postValue(selectedList);
    }

    public void setDragFrameController(DragFrameLayoutController controller) {
        mDragFrameLayoutController = controller;
    }

    /**
     * Each selected view is scaled by the current span divided by the span saved at gesture start.
     * For example, a saved width of 200 with a start span of 100 and a current span of 150 gives a
     * factor of 1.5 and a width of 300.
     */
    @Override
    public boolean onScale(ScaleDetector scaleDetector) {
        for (int i = 0; i < selectedList.size(); i++) {
            View view = selectedList.get(i);
            CaputureContainer container = getContainerToView(view);

            if (view != null) {
                // The start span and start sizes are only set by onRotationChanged when its
                // detector starts; before that they are zero, and the division gives infinity or
                // NaN.
                float factorX = scaleDetector.getSpanX() / container.currentSpanStartX;
                float factorY = factorX;
                if (!keepRatio) {
                    factorY = scaleDetector.getSpanY() / container.currentSpanStartY;
                }
                // With keepRatio set, factorY equals factorX, so width and height scale together
                // from their saved start sizes.
                scaleObject(view, factorX, factorY, container.startDistanceX, container.startDistanceY);
            }
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleDetector scaleDetector) {
        scaling = true;
        return true;
    }

    /**
     * The end of a pinch reports the new sizes and positions to the listener.
     */
    @Override
    public void onScaleEnd(ScaleDetector scaleDetector) {
        scaling = false;
        updateSession();
    }

    /**
     * Holds the start values of one view for the current scale and rotation gesture; onScale
     * divides by the spans and multiplies the sizes.
     */
    class CaputureContainer {
        float currentSpanStartX = 0;
        float currentSpanStartY = 0;
        float currentRotation = 0;
        float startDistanceX = 0;
        float startDistanceY = 0;
        private View view;

        public CaputureContainer(View view) {
            this.view = view;
        }

        public boolean isOwnedByView(View view) {
            return this.view == view;
        }
    }

    /**
     * When the detector starts, this stores the start rotation, sizes and spans for each selected
     * view. Every call then sets the view's rotation from that start value, snapping near
     * multiples of SNAP_DEGREE.
     */
    @Override
    public void onRotationChanged(RotationDetector rotationDetector) {
        if (selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                View view = selectedList.get(i);
                CaputureContainer container = getContainerToView(view);

                // These start values also serve as the baseline for onScale, so a pinch relies on
                // the rotation detector having started.
                if (rotationDetector.isStarting()) {
                    container.currentRotation = view.getRotation();

                    if (view.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        view.getLayoutParams().width = view.getRight() - view.getLeft();
                        view.getLayoutParams().height = view.getBottom() - view.getTop();
                    }

                    // Start sizes are read after any WRAP_CONTENT width has been replaced, so they
                    // are real pixel values.
                    container.startDistanceX = view.getLayoutParams().width;
                    container.startDistanceY = view.getLayoutParams().height;

                    container.currentSpanStartX = mScaleDetector.getSpanX();
                    container.currentSpanStartY = mScaleDetector.getSpanY();
                }

                // Java's % keeps the sign, so the result stays between -360 and 360. For example,
                // -365 becomes -5, which then snaps to 0.
                float newRotation = (container.currentRotation - rotationDetector.getRotationDegrees()) % 360;
                // A rotation within SNAP_FACTOR degrees of a multiple of SNAP_DEGREE snaps to that
                // multiple. 95 gives a rest of 5 and 85 a rest of -5, both become 90. 100 gives a
                // rest of exactly 10, which does not snap.
                float rotationRest = newRotation - Math.round(newRotation / SNAP_DEGREE) * SNAP_DEGREE;
                if (Math.abs(rotationRest) < SNAP_FACTOR) {
                    newRotation -= rotationRest;
                    // Vibrates once on entering a snap zone; leaving it clears the flag so the
                    // next snap vibrates again.
                    if (!hasVibrated) {
                        hasVibrated = true;
                        sendHapticFeedback();
                    }
                } else {
                    hasVibrated = false;
                }
                view.setRotation(newRotation);
            }
        }
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }


    /**
     * A double tap on the single selected view opens that item's edit request; anywhere else opens
     * a new quote request with nulls. touchedSelectedElement may already request a quote edit as a
     * side effect.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (touchedSelectedElement(e)) {
            if (selectedList.size() > 0) {
                doubleTabOnSelectedElement(selectedList.get(0));
            } else {
                doubleClickOnBackground();
            }
        } else {
            doubleClickOnBackground();
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    /**
     * Looks up the item through the view holder stored in the view's tag and asks the listener to
     * restyle it.
     */
    public void randomWordStyle(QuoteTextView quoteTextView) {
        if (quoteTextView != null) {
            ModifyableAdapter.ModifyableViewHolder holder = (ModifyableAdapter.ModifyableViewHolder) quoteTextView.getTag();
            if (holder != null && holder.item != null) {
                Modifyable modifyable = holder.item;
                onModifyableChangeListener.onModifyableRestyled(modifyable, quoteTextView);
            }
        }
    }

    /**
     * After the listener resets the item's style, the item is bound to the view again so the view
     * shows the reset style.
     */
    public void removeWordStyle(QuoteTextView quoteTextView) {
        if (quoteTextView != null) {
            ModifyableAdapter.ModifyableViewHolder holder = (ModifyableAdapter.ModifyableViewHolder) quoteTextView.getTag();
            if (holder != null && holder.item != null) {
                Modifyable modifyable = holder.item;
                onModifyableChangeListener.onModifyableStyleReset(modifyable);
                modifyable.bindView(quoteTextView);
            }
        }
    }

    /**
     * Acts only when exactly one view is selected, taking the item from that view's holder tag;
     * otherwise it does nothing.
     */
    public void deleteView(View view) {
        if (selectedList.size() == 1) {
            ModifyableAdapter.ModifyableViewHolder holder = (ModifyableAdapter.ModifyableViewHolder) selectedList.get(0).getTag();
            onModifyableChangeListener.onModifyableDeleted(holder.item);
        }

    }

    public void duplicateView() {
        if (selectedList.size() == 1) {
            ModifyableAdapter.ModifyableViewHolder holder = (ModifyableAdapter.ModifyableViewHolder) selectedList.get(0).getTag();
            onModifyableChangeListener.onModifyableDuplicated(holder.item);
        }
    }

    public void useAsImage(View picture) {
        if (selectedList.size() == 1) {
            ModifyableAdapter.ModifyableViewHolder holder = (ModifyableAdapter.ModifyableViewHolder) selectedList.get(0).getTag();
            if (holder.item instanceof ModifyableImage) {
                onModifyableChangeListener.onBackgroundImageChosen(((ModifyableImage) holder.item));
            }
        }
    }

    public void bringModifyableToFront() {
        if (selectedList.size() == 1) {
            ModifyableAdapter.ModifyableViewHolder holder = (ModifyableAdapter.ModifyableViewHolder) selectedList.get(0).getTag();
            onModifyableChangeListener.onModifyableBroughtToFront(holder.item);
        }
    }

    /**
     * Inflated only while showContextMenuForce has set allowContextMenu; the menu's first item
     * reports a background tap.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        if (allowContextMenu) {
            new MenuInflater(getContext()).inflate(R.menu.modifyable_context_background, menu);

            (menu.getItem(0)).setOnMenuItemClickListener(item -> {
                onModifyableChangeListener.onBackgroundTapped();
                return true;
            });
        }
    }

    /**
     * Returns true without opening anything, so default long-press menus do not appear;
     * showContextMenuForce is the path that opens one.
     */
    @Override
    public boolean showContextMenu() {
        return true;
    }

    /**
     * The flag is set just before the base call and cleared right after, since onCreateContextMenu
     * runs during that call. Where the positioned variant is supported, the menu appears at x, y.
     */
    public boolean showContextMenuForce(int x, int y) {
        allowContextMenu = true;
        if (FeatureFlags.supportsPositionedContextMenu()) {
            super.showContextMenu(x, y);
        } else {
            super.showContextMenu();
        }
        allowContextMenu = false;
        return true;
    }

    /**
     * A long press on the single selected view opens that item's own menu; anywhere else opens the
     * background menu at 0, 0.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        View touchedView = touchedSelectedElementView(e);
        if (touchedView != null) {
            showContextMenuFromModifyable(touchedView);
        } else {
            showContextMenuForce(0, 0);
        }
    }

    /**
     * Only quotes and images have their own menu; other view types get none.
     */
    private void showContextMenuFromModifyable(View touchedView) {
        if (touchedView instanceof QuoteTextView) {
            QuoteTextView quoteTextView = (QuoteTextView) touchedView;
            quoteTextView.showContextMenuForce(0, 0);
        } else if (touchedView instanceof ModifyableImageView) {
            ModifyableImageView modifyableImageView = (ModifyableImageView) touchedView;
            modifyableImageView.showContextMenuForce(0, 0);
        }
    }

    /**
     * A tap that misses the single selected view clears the selection; a tap on it keeps the
     * selection.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!touchedSelectedElement(e)) {
            selectSingleView(null);
        }
        return true;
    }


    /**
     * Returns whether the event hit the single selected view. As a side effect, a hit on a quote
     * more than 300 ms after the last selection requests editing that quote.
     */
    public boolean touchedSelectedElement(MotionEvent e) {
        View selectedView = touchedSelectedElementView(e);
        if (selectedView != null) {
            if (selectedView instanceof QuoteTextView) {
                // ignore taps that come right after the selection
                if (System.currentTimeMillis() - lastSelectionTimestamp > 300)
                    doubleTabOnSelectedElement(selectedView);
            }
        }
        return selectedView != null;
    }

    /**
     * Hit testing only happens when exactly one view is selected; with none or several selected it
     * returns null.
     */
    public View touchedSelectedElementView(MotionEvent e) {
        if (selectedList.size() == 1) {
            View selectedView = selectedList.get(0);
            Rect rect = new Rect();
            selectedView.getHitRect(rect);
            // The hit rectangle is in this layout's coordinates, the same space as the event's x
            // and y.
            if (rect.contains((int) e.getX(), (int) e.getY())) {
                return selectedView;
            }
        }
        return null;
    }

    private void doubleClickOnBackground() {
        onModifyableChangeListener.onQuoteEditRequested(null, null);
    }

    /**
     * Requests a quote edit only when both the item and the view are quotes; any other item is
     * treated like a background double tap.
     */
    private void doubleTabOnSelectedElement(View view) {
        ModifyableAdapter.ModifyableViewHolder holder = (ModifyableAdapter.ModifyableViewHolder) view.getTag();
        if (holder.item instanceof ModifyableQuote && view instanceof QuoteTextView) {
            ModifyableQuote quote = (ModifyableQuote) holder.item;
            onModifyableChangeListener.onQuoteEditRequested(quote, (QuoteTextView) view);
        } else {
            doubleClickOnBackground();
        }

    }

    /**
     * Resizes from the saved start size and shifts the margins by half the change, so the view
     * grows around its centre. For example, width 200 to 300 moves leftMargin left by 50.
     */
    public void scaleObject(View view, float factorX, float factorY, float startDistanceX, float startDistanceY) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();

        int newWidth = (int) (startDistanceX * factorX);

        float diff = newWidth - params.width;
        float ratio = diff / 2;

        // leftMargin is an int, so the compound subtraction truncates the float half-change; for
        // odd changes this can drift the centre by under a pixel.
        params.leftMargin -= ratio;
        params.width = newWidth;

        int newHeight = (int) (startDistanceY * factorY);

        diff = newHeight - params.height;
        ratio = diff / 2;

        params.topMargin -= ratio;
        params.height = newHeight;

        updateModPosition(params.leftMargin, params.topMargin);

        view.requestLayout();

    }

    /**
     * Keeps the children in step with the adapter: inserts create and bind views, changes rebind
     * them, and removals take them out. Child index i is treated as adapter position i.
     */
    public void setAdapter(ModifyableAdapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                Log.e("DEBUG", "registerAdapterDataObserver onChanged");
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                Log.e("DEBUG", "registerAdapterDataObserver onItemRangeChanged positionStart:" + positionStart + " itemCount:" + itemCount);
                // Rebinds the existing holder of each changed position, taken from the tag of the
                // child at that index.
                for (int i = positionStart; i < positionStart + itemCount; i++) {
                    Log.d("DEBUG", "registerAdapterDataObserver onItemRangeChanged item: " + i);
                    ModifyableAdapter.ModifyableViewHolder holder = (ModifyableAdapter.ModifyableViewHolder) getChildAt(i).getTag();

                    adapter.bindItem(holder, i);
                }

            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                Log.e("DEBUG", "registerAdapterDataObserver onItemRangeInserted positionStart:" + positionStart + " itemCount:" + itemCount);
                for (int i = positionStart; i < positionStart + itemCount; i++) {
                    Log.e("DEBUG", "registerAdapterDataObserver create item: " + i);
                    // Creates and binds a holder and adds its view at the adapter position,
                    // shifting later children up by one.
                    ModifyableAdapter.ModifyableViewHolder holder = (ModifyableAdapter.ModifyableViewHolder) adapter.createViewHolder(DragFrameLayout.this, adapter.getItemViewType(i));
                    adapter.bindItem(holder, i);
                    addView(holder.itemView, i);

                    // The tag holds the holder so the selection, edit and delete code can reach
                    // the item from the view alone.
                    holder.itemView.setTag(holder);

                    addDragView(holder.itemView);
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                Log.e("DEBUG", "registerAdapterDataObserver onItemRangeRemoved positionStart:" + positionStart + " itemCount:" + itemCount);
                for (int i = positionStart; i < positionStart + itemCount; i++) {
                    Log.d("DEBUG", "registerAdapterDataObserver onItemRangeRemoved: " + i);
                    // Each removal shifts later children down, so removing at positionStart
                    // repeatedly deletes the whole range. For example, start 2 and count 3 removes
                    // the children originally at 2, 3 and 4.
                    View target = getChildAt(positionStart);
                    removeDragView(target);
                    removeViewAt(positionStart);
                }
            }
        });

    }

    /**
     * Returns every child in drawing order, including the handle view.
     */
    public ArrayList<View> getAllViews() {
        ArrayList<View> scanned = new ArrayList<>(getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            scanned.add(getChildAt(i));
        }
        return scanned;
    }


    public void showColorFragment() {
        onModifyableChangeListener.onColorRequested();
    }

    public void showFontFragment() {
        onModifyableChangeListener.onTextStyleRequested();
    }

    public void showAnimationFragment() {
        onModifyableChangeListener.onAnimationRequested();
    }

    /**
     * A fixed 50 ms vibration, skipped when the vibrator service was not available.
     */
    public void sendHapticFeedback() {
        if (vibrator != null)
            vibrator.vibrate(50);
    }
}

/*
 * Lets the user move, rotate, resize, pad and fade whatever items the base fragment reports as
 * selected, using five seek bars and a set of buttons. refresh() shows the edit controls only when
 * views holds at least one entry, then loads each bar from the selected view's layout params and
 * the item's padding and alpha. Seek bar moves pass through one shared listener to applySeekValue.
 * While dragging, it changes only the view's layout, padding or alpha; when the drag ends, it
 * copies the layout params into the item's position. Every change runs through the base fragment's
 * applyModifyableAction, whose callback returns a boolean per item.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.SeekBar;

import butterknife.BindDimen;
import butterknife.BindInt;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.pojo.Modifyable;
import com.cyrolia.spruchfeder.pojo.ModifyableImage;
import com.cyrolia.spruchfeder.pojo.Position;
import com.cyrolia.spruchfeder.widget.ModifyableImageView;

import java.util.List;

/**
 * Format fragment.
 * <p>
 * Provides the format settings for the selected {@link Modifyable}s.
 */
public class FormatFragment extends BaseStyleFragment {

	@BindView(R.id.seekWidth) SeekBar seekWidth;
	/**
	 * Bound to the seekSpacing id, but it drives the HEIGHT target.
	 */
	@BindView(R.id.seekSpacing) SeekBar seekHeight;
	@BindView(R.id.seekSize) SeekBar seekSize;
	/**
	 * Bound to the seekPadding3 id, but it drives the ALPHA target, on the 0 to 100 scale that
	 * refresh() sets.
	 */
	@BindView(R.id.seekPadding3) SeekBar seekAlpha;
	@BindView(R.id.seekPadding) SeekBar seekPadding;

	/**
	 * Controls that are shown only while something is selected; onCreateView hides them all before
	 * the first refresh.
	 */
	@BindViews({R.id.txtAlignment, R.id.txtHeight, R.id.txtWidth, R.id.txtPosition, R.id.txtWidth3, R.id.txtWidth4,
			R.id.icSize, R.id.icSpacing, R.id.icWidth, R.id.icWidth3, R.id.icWidth4, R.id.seekSize, R.id.seekSpacing,
			R.id.seekWidth, R.id.seekPadding, R.id.seekPadding3, R.id.btnCenterInside, R.id.btnOptimize, R.id.btnAlignLeft})
	List<View> viewModifyGroup;
	/**
	 * Shown only while nothing is selected, so it is always the opposite of viewModifyGroup.
	 */
	@BindViews(R.id.btnSelectAll) List<View> viewNotModifyGroup;

	/**
	 * Pixel step for move and zoom actions; the size actions use half of it after truncation to
	 * int.
	 */
	@BindDimen(R.dimen.format_step_size) float format_step_size;
	/**
	 * Offset between bar progress and real size in pixels: refresh() subtracts it and
	 * applySeekValue adds it back.
	 */
	@BindDimen(R.dimen.format_min_size) float format_min_size;
	/**
	 * A percentage handed to the centering helpers as a fraction, for example 90 becomes 0.9F.
	 */
	@BindInt(R.integer.format_full_inset) int format_full_inset;
	/**
	 * Rotation step; both rotate actions first snap the current rotation down to a multiple of it.
	 */
	@BindInt(R.integer.format_rotateion) int format_rotateion;

	/**
	 * One listener serves all five bars and tells them apart by view id.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// refresh() calls setProgress, which also fires this callback with fromUser false;
			// those calls are ignored, so loading the bars never writes back to the items.
			if (fromUser) {
				dispatchSeekChange(seekBar, progress, false);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The last progress is applied with complete true, which stores the dragged layout in
			// the item's position.
			dispatchSeekChange(seekBar, seekBar.getProgress(), true);
		}

		// Maps the bar to its target by id; a bar matching none of the five ids is ignored.
		private void dispatchSeekChange(SeekBar seekBar, int progress, boolean complete) {
			SeekTarget target = null;
			if (seekBar.getId() == seekWidth.getId()) {
				target = SeekTarget.WIDTH;
			}
			else if (seekBar.getId() == seekSize.getId()) {
				target = SeekTarget.SIZE;
			}
			else if (seekBar.getId() == seekHeight.getId()) {
				target = SeekTarget.HEIGHT;
			}
			else if (seekBar.getId() == seekPadding.getId()) {
				target = SeekTarget.PADDING;
			}
			else if (seekBar.getId() == seekAlpha.getId()) {
				target = SeekTarget.ALPHA;
			}

			if (target != null) {
				applySeekValue(target, progress, complete);
			}
		}
	};

	private enum SeekTarget {
		WIDTH,
		SIZE,
		HEIGHT,
		PADDING,
		ALPHA
	}

	/**
	 * Each constant selects one branch of the switch in performAction.
	 */
	private enum ModifyAction {
		MOVE_DOWN,
		MOVE_UP,
		MOVE_LEFT,
		MOVE_RIGHT,
		ROTATE_RIGHT,
		ROTATE_LEFT,
		ZOOM_OUT,
		ZOOM_IN,
		SIZE_LEFT,
		SIZE_RIGHT,
		SIZE_UP,
		SIZE_DOWN,
		CENTER,
		CENTER_FULL,
	}

	public static FormatFragment newInstance() {
		return new FormatFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		// Hidden until refresh() learns there is a selection.
		ButterKnife.apply(viewModifyGroup, VISIBILITY_SETTER, false);

		seekWidth.setOnSeekBarChangeListener(seekBarListener);
		seekSize.setOnSeekBarChangeListener(seekBarListener);
		seekHeight.setOnSeekBarChangeListener(seekBarListener);
		seekPadding.setOnSeekBarChangeListener(seekBarListener);
		seekAlpha.setOnSeekBarChangeListener(seekBarListener);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// seekWidth is null once the bindings are cleared, and in that case detaching is skipped.
		if (seekWidth != null) {
			seekWidth.setOnSeekBarChangeListener(null);
			seekSize.setOnSeekBarChangeListener(null);
			seekHeight.setOnSeekBarChangeListener(null);
			seekPadding.setOnSeekBarChangeListener(null);
			seekAlpha.setOnSeekBarChangeListener(null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.format_fragment;
	}

	@Override
	protected void refresh() {
		super.refresh();

		// views belongs to the base fragment; null counts the same as an empty selection.
		boolean anySelected = views != null && views.size() > 0;
		ButterKnife.apply(viewModifyGroup, VISIBILITY_SETTER, anySelected);
		ButterKnife.apply(viewNotModifyGroup, VISIBILITY_SETTER, !anySelected);

		applyModifyableAction((view, modifyable) -> {
			int containerW = ((ViewGroup) view.getParent()).getWidth();
			int containerH = ((ViewGroup) view.getParent()).getHeight();
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			int width = params.width;
			int height = params.height;

			// The maximum is never below the current width, so setProgress is not clamped. For
			// example, a container of 1080 and a view of 1200 give a max of 1200. The bars show
			// the size less format_min_size, as applySeekValue reads them.
			seekWidth.setMax(Math.max(containerW,width));
			seekWidth.setProgress(width - (int) format_min_size);

			seekSize.setMax(Math.max(containerW,width));
			seekSize.setProgress(width - (int) format_min_size);

			seekHeight.setMax(Math.max(containerH,height));
			seekHeight.setProgress(height - (int) format_min_size);

			// Padding may go up to half the width, rounded, so a 301 px wide view gives a maximum
			// of 151.
			int max = (int) Math.round(width / 2D);
			seekPadding.setMax(max);
			seekPadding.setProgress(modifyable.padding);

			seekAlpha.setMax(100);
			// Alpha is stored as a fraction and shown as a truncated percent, so 0.455 shows as
			// 45.
			seekAlpha.setProgress((int) (modifyable.alpha * 100));

			return false;
		});
	}

	private void performAction(ModifyAction action) {
		applyModifyableAction((view, modifyable) -> {
			// Items without a position get a new one so the steps below can read and write its
			// fields.
			if (modifyable.position == null) {
				modifyable.position = new Position();
			}

			// A WRAP_CONTENT view has no fixed size yet, so its laid-out bounds become a fixed
			// width and height and are copied into the position before any step uses them.
			if (view.getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
				view.getLayoutParams().width = view.getRight() - view.getLeft();
				view.getLayoutParams().height = view.getBottom() - view.getTop();
				modifyable.position.width = view.getLayoutParams().width;
				modifyable.position.height = view.getLayoutParams().height;
			}

			switch (action) {
				case MOVE_DOWN: {
					modifyable.setTranslation(modifyable.position.marginLeft, (int) (modifyable.position.marginTop + format_step_size));
					break;
				}
				case MOVE_UP: {
					modifyable.setTranslation(modifyable.position.marginLeft, (int) (modifyable.position.marginTop - format_step_size));
					break;
				}
				case MOVE_LEFT: {
					modifyable.setTranslation((int) (modifyable.position.marginLeft - format_step_size), modifyable.position.marginTop);
					break;
				}
				case MOVE_RIGHT: {
					modifyable.setTranslation((int) (modifyable.position.marginLeft + format_step_size), modifyable.position.marginTop);
					break;
				}
				case ROTATE_RIGHT: {
					if (modifyable.position.rotation % format_rotateion != 0) {
						//align the rotation to a multiple of the step.
						modifyable.position.rotation -= modifyable.position.rotation % format_rotateion;
					}
					// With a step of 15 and a rotation of 40, the rotation first becomes 30 and
					// then 45.
					modifyable.setRotation(modifyable.position.rotation + format_rotateion);
					break;
				}
				case ROTATE_LEFT: {
					if (modifyable.position.rotation % format_rotateion != 0) {
						//align the rotation to a multiple of the step.
						modifyable.position.rotation -= modifyable.position.rotation % format_rotateion;
					}
					// Java's remainder keeps the sign, so with a step of 15 a rotation of -40
					// snaps to -30 and then becomes -45.
					modifyable.setRotation(modifyable.position.rotation - format_rotateion);
					break;
				}
				// Growing by one step while shifting half a step left and up keeps the center
				// fixed; with a step of 20 the item moves 10 left and 10 up and grows by 20.
				case ZOOM_IN: {
					int step = (int) format_step_size;
					modifyable.setTranslation(modifyable.position.marginLeft - step / 2, modifyable.position.marginTop - step / 2);
					modifyable.setScale(modifyable.position.width + step, modifyable.position.height + step);
					break;
				}
				// This mirrors ZOOM_IN: the item shrinks by one step and shifts half a step right
				// and down, keeping the same center.
				case ZOOM_OUT: {
					int step = (int) format_step_size;
					modifyable.setTranslation(modifyable.position.marginLeft + step / 2, modifyable.position.marginTop + step / 2);
					modifyable.setScale(modifyable.position.width - step, modifyable.position.height - step);
					break;
				}
				// Only the width changes, by half a step with int division, so a step of 25
				// changes it by 12.
				case SIZE_LEFT: {
					int step = (int) format_step_size;
					modifyable.setScale(modifyable.position.width - step / 2, modifyable.position.height);
					break;
				}
				case SIZE_RIGHT: {
					int step = (int) format_step_size;
					modifyable.setScale(modifyable.position.width + step / 2, modifyable.position.height);
					break;
				}
				// Only the height changes, by half a step, and the margins stay put.
				case SIZE_DOWN: {
					int step = (int) format_step_size;
					modifyable.setScale(modifyable.position.width, modifyable.position.height + step / 2);
					break;
				}
				case SIZE_UP: {
					int step = (int) format_step_size;
					modifyable.setScale(modifyable.position.width, modifyable.position.height - step / 2);
					break;
				}
				case CENTER_FULL: {
					// Image views are centered through centerAspectRatioView and all other views
					// through centerFullView, both with the inset as a fraction.
					if(view instanceof ModifyableImageView) {
						modifyable.centerAspectRatioView(view, format_full_inset / 100F);
					}
					else {
						modifyable.centerFullView(view, format_full_inset / 100F);
					}
					break;
				}
				case CENTER: {
					modifyable.centerView(view);
					break;
				}
			}

			return true;
		});
	}

	/**
	 * Turns bar progress into a value and applies it to every selected view. While the drag is in
	 * progress (complete false), it edits only view state and requests a layout. At the end, the
	 * layout params are copied into the item's position.
	 */
	private void applySeekValue(SeekTarget target, int value, boolean complete) {
		// The size bars hold the size minus format_min_size, so that amount is added back; padding
		// and alpha use the raw progress.
		value = (target == SeekTarget.PADDING || target == SeekTarget.ALPHA) ? value : (int) (value + format_min_size);

		// Copied into an effectively final local so the lambda can capture it.
		final int finalValue = value;

		applyModifyableAction((view, modifyable) -> {
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			switch (target) {
				case WIDTH: {
					//not supported for images
					if (modifyable instanceof ModifyableImage) {
						return false;
					}

					// copyLayoutToPosition always returns true, so a finished drag returns true
					// here and skips the requestLayout step.
					if (complete) {
						if (copyLayoutToPosition(modifyable, params)) return true;
					}
					else {
						// The width changes around the center: growing from 200 to 260 moves
						// leftMargin 30 to the left.
						int delta = finalValue - params.width;
						params.width = finalValue;
						params.leftMargin -= Math.round((double) delta / 2);
					}
					break;
				}
				case SIZE: {
					if (complete) {
						if (copyLayoutToPosition(modifyable, params)) return true;
					} else {
						// The height follows the width in the same ratio. For a 200x100 view
						// resized to 300, the ratio is 0.5 and deltaSize is 50. So leftMargin
						// drops by 50, the height becomes 150 and topMargin drops by 25.
						double ratio = (double) params.height / (double) params.width;

						double deltaSize = (double) (finalValue - params.width) / 2;
						params.width = finalValue;
						params.leftMargin -= Math.round(deltaSize);
						params.height = (int) Math.round((double)params.width * ratio);
						params.topMargin -= Math.round(deltaSize * ratio);
					}
					break;
				}
				case HEIGHT: {
					//not supported for images
					if (modifyable instanceof ModifyableImage) {
						return false;
					}

					if (complete) {
						if (copyLayoutToPosition(modifyable, params)) return true;
					}
					else {
						// The height changes around the center: growing from 100 to 140 moves
						// topMargin 20 up.
						int delta = finalValue - params.height;
						params.height = finalValue;
						params.topMargin -= Math.round((double) delta / 2);
					}
					break;
				}
				case PADDING: {
					//not supported for images
					if (modifyable instanceof ModifyableImage) {
						return false;
					}

					// Padding is stored on the item on every event, even mid-drag. The vertical
					// padding scales with height over width, so a padding of 20 on a 400x200 view
					// gives 10 at top and bottom.
					modifyable.padding = finalValue;
					double ratio = (double) params.height / params.width;
					if (complete) {
						if (copyLayoutToPosition(modifyable, params)) return true;
					}
					else {
						view.setPadding(modifyable.padding, (int) Math.round(modifyable.padding * ratio), modifyable.padding, (int) Math.round(modifyable.padding * ratio));
					}
					break;
				}
				case ALPHA: {
					// Alpha is stored on every event. At the end it returns true without touching
					// the position; during the drag only the view's alpha changes.
					modifyable.alpha = finalValue / 100F;
					if (complete) {
						return true;
					}
					else {
						view.setAlpha(modifyable.alpha);
					}
					break;
				}
			}

			// Live edits need a new layout pass so the changed params or padding take effect on
			// screen.
			if (!complete) {
				view.requestLayout();
			}

			return false;
		});
	}

	/**
	 * Makes the view's current layout params the item's stored position; it always returns true so
	 * callers can return its result directly.
	 */
	private boolean copyLayoutToPosition(Modifyable modifyable, LayoutParams params) {
		modifyable.position.width = params.width;
		modifyable.position.marginLeft = params.leftMargin;
		modifyable.position.height = params.height;
		modifyable.position.marginTop = params.topMargin;
		return true;
	}

	@OnClick
	public void btnDelete(ImageButton button) {
		// For each selected item, the result of deleteQuote becomes the callback's return value.
		applyModifyableAction((view, modifyable) -> session.deleteQuote(modifyable.id));
	}

	@OnClick
	public void btnCenterInside(View view) {
		performAction(ModifyAction.CENTER);
	}

	@OnClick
	public void btnOptimize(View view) {
		performAction(ModifyAction.CENTER_FULL);
	}

	@OnClick
	public void btnSelectAll(View view) {
		// Sets the shared selection state in the view model to true.
		mainViewModel.getLiveSelectionState().setValue(true);
	}
}

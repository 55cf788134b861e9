/*
 * Edits the image filter of the current session's background with one slider. The selected tab
 * chooses which of eight filter values the slider shows and changes. Slider progress maps to a
 * filter value as progress / 100. While the user drags, each change posts only the filter for a
 * live preview; releasing the slider saves the whole session. Selecting a tab or a refresh reloads
 * the slider from the stored value.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.cyrolia.spruchfeder.R;

public class FilterFragment extends BaseStyleFragment implements TabLayout.OnTabSelectedListener {

  @BindView(R.id.seekFilter) SeekBar seekFilter;
  @BindView(R.id.tabLayout) TabLayout tabLayout;
  @BindView(R.id.txtTabSelection) TextView txtTabSelection;

  private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Programmatic setProgress calls from updateFilterValueView arrive with fromUser false and
      // are ignored, so loading a tab does not write the value back.
      if(fromUser) {
        applySeekProgress(seekBar, progress, false);
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      // On release the session is saved with the final progress, even if the drag changed nothing.
      applySeekProgress(seekBar, seekBar.getProgress(), true);
    }

    private void applySeekProgress(SeekBar seekBar, int progress, boolean store) {
      setFilterValue(progress, store);
    }
  };

  public static FilterFragment newInstance() {
    return new FilterFragment();
  }

  @Override protected int getLayoutId() {
    return R.layout.filter_fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View base = super.onCreateView(inflater, container, savedInstanceState);
    // Listeners are attached after super.onCreateView, because the bound views are used here.
    seekFilter.setOnSeekBarChangeListener(seekBarListener);
    tabLayout.addOnTabSelectedListener(this);
    return base;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  protected void refresh() {
    super.refresh();

    // Nothing changes until a session is set. The slider is shown only for image backgrounds.
    if(session == null) return;
    if(session.bg != null && session.bg.isImage()) {
      seekFilter.setVisibility(View.VISIBLE);
      updateFilterValueView();
    } else {
      seekFilter.setVisibility(View.GONE);
      txtTabSelection.setText(R.string.filter_hint);
    }
  }

  private void updateFilterValueView() {
    if(session == null || session.bg == null) return;
    String text = null;

    // Positions 0 to 7 follow the tab order in the layout. Any other position, such as -1 when no
    // tab is selected, leaves text null and the slider unchanged.
    switch(tabLayout.getSelectedTabPosition()) {
      case 0:
        text = getString(R.string.tab_brightness);
        // A stored value is scaled by 100 and truncated to slider progress; for example, 0.457
        // becomes 45.
        seekFilter.setProgress((int)(session.bg.filter.brightness * 100f));
        break;
      case 1:
        text = getString(R.string.tab_saturation);
        seekFilter.setProgress((int)(session.bg.filter.saturation * 100f));
        break;
      case 2:
        text = getString(R.string.tab_contrast);
        seekFilter.setProgress((int)(session.bg.filter.contrast * 100f));
        break;

      case 3:
        text = getString(R.string.tab_blur);
        seekFilter.setProgress((int)(session.bg.filter.blurRadius * 100f));
        break;
      case 4:
        text = getString(R.string.tab_pixel);
        seekFilter.setProgress((int)(session.bg.filter.pixel * 100f));
        break;

      case 5:
        text = getString(R.string.tab_sketch);
        seekFilter.setProgress((int)(session.bg.filter.sketch * 100f));
        break;
      case 6:
        text = getString(R.string.tab_squirl);
        seekFilter.setProgress((int)(session.bg.filter.swirl * 100f));
        break;


      case 7:
        text = getString(R.string.tab_vignette);
        seekFilter.setProgress((int)(session.bg.filter.vignette * 100f));
        break;
    }

    // For a position outside 0 to 7, this clears the label.
    txtTabSelection.setText(text);
  }

  /**
   * Expects session and session.bg to be set. The slider is visible only when the background is an
   * image.
   */
  private void setFilterValue(int progress, boolean store) {
    // Progress 45 becomes 0.45. The reachable range depends on the slider's maximum set in the
    // layout.
    float percent = (float)progress / 100f;

    // Must use the same position-to-field mapping as updateFilterValueView, or a tab would show
    // one value and edit another.
    switch(tabLayout.getSelectedTabPosition()) {
      case 0:
        session.bg.filter.brightness = percent;
        break;
      case 1:
        session.bg.filter.saturation = percent;
        break;
      case 2:
        session.bg.filter.contrast = percent;
        break;

      case 3:
        session.bg.filter.blurRadius = percent;
        break;
      case 4:
        session.bg.filter.pixel = percent;
        break;

      case 5:
        session.bg.filter.sketch = percent;
        break;
      case 6:
        session.bg.filter.swirl = percent;
        break;

      case 7:
        session.bg.filter.vignette = percent;
        break;
    }
    // store saves the whole session. Otherwise only the filter is passed on for the preview.
    if(store) {
      mainViewModel.updateSession(session);
    } else {
      // LiveData.postValue delivers on the main thread later, and several posts before delivery
      // collapse into the last one.
      mainViewModel.getFilterLiveData().postValue(session.bg.filter);
    }
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    updateFilterValueView();
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {

  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {

  }
}

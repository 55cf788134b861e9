/*
 * Shows a grid of colours and applies a tapped one to the quote being edited, then records it in
 * the colour history. The colour goes either to the whole quote or to the selected words. The list
 * is filled from the view model's colour history and rebuilt on every change. refresh marks the
 * quotes' current text colour as selected. The view must exist first, because onActivityCreated
 * observes into the adapter that onCreateView builds.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import timber.log.Timber;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.db.pojo.ColorHistory;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;
import com.cyrolia.spruchfeder.ui.adapter.ColorAdapter;
import com.cyrolia.spruchfeder.ui.adapter.ItemListAdapter;
import com.cyrolia.spruchfeder.util.spans.QuoteTextSpan;
import com.cyrolia.spruchfeder.widget.DividerTableItemDecoration;
import com.cyrolia.spruchfeder.widget.QuoteEditView;

import java.util.List;

/**
 * Fragment to change the text color of the selected quotes or of the selected words.
 */
public class ColorKeyboardFragment extends BaseStyleFragment implements ColorPicker.OnColorChangedListener, ColorPicker.OnColorSelectedListener, ItemListAdapter.ItemActionListener<Integer> {

  @BindView(R.id.colorTableList) RecyclerView colorTableList;

  private ColorAdapter colorAdapter;

  @Override protected int getLayoutId() {
    return R.layout.color_keyboard_fragment;
  }

  @Override
  public void onItemLongClick(Integer color, int pos) {

  }

  /**
   * Taps apply the colour and add it to the history. Long presses do nothing.
   */
  @Override
  public void onItemClick(Integer color, int pos) {
    applyTextColor(color, true);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View base = super.onCreateView(inflater, container, savedInstanceState);

    // The adapter starts with no items; the history observer in onActivityCreated supplies them.
    colorAdapter = new ColorAdapter(null, this);

    colorAdapter.setShowSelection(true);

    DividerTableItemDecoration itemDecoration = new DividerTableItemDecoration(colorTableList.getContext());
    itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.color_table_divider));

    colorTableList.addItemDecoration(itemDecoration);

    colorTableList.setAdapter(colorAdapter);

    return base;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    final LiveData<List<ColorHistory>> colors = mainViewModel.getColorHistory();
    // The fragment's view is the lifecycle owner, so updates stop with it. Each history change
    // rebuilds the whole colour list.
    colors.observe(getViewLifecycleOwner(), list -> colorAdapter.updateItems(buildColorList(historyColors(list))));
  }

  @Override
  protected void refresh() {
    super.refresh();

    // Each quote marks its own text colour as selected, so with several quotes the last one
    // handled decides the highlighted colour.
    applyQuoteAction((view, quote) -> {
      colorAdapter.setSelectedColor(quote.style.textColor);
      return false;
    });
  }

  @Override
  public void onColorChanged(int color) {
    //not used
  }

  @Override
  public void onColorSelected(int color) {
    //not used
  }

  /**
   * When store is true, the colour is added to the history after it is applied; onItemClick always
   * passes true. The view model receives the colour before any check, so it is set even when no
   * quote view exists.
   */
  private void applyTextColor(int color, boolean store) {
    Timber.d("onColorChanged: " + color + " _store:" + store);
    mainViewModel.setTextColor(color);
    final QuoteEditView view = getQuoteEditView();
    if(view == null) return;
    // With no entries in views, the colour goes to the edit view's quote style and to its whole
    // text.
    if(views.size() == 0) {
      if(view.getQuote() != null) {
        view.getQuote().style.textColor = color;
      }
      view.setTextColor(color);
    } else {
      applyQuoteAction((quoteView, quote) -> {
        // With a text selection, only the words whose spans overlap it change; without a
        // selection, the whole quote changes.
        if(view.hasSelection()) {
          QuoteTextSpan[] spans = view.getText().getSpans(view.getSelectionStart(), view.getSelectionEnd(), QuoteTextSpan.class);
          if(spans != null) {
            for(QuoteTextSpan span : spans) {
              if(span != null && span.getWord() != null) {
                ModifyableQuote.SingleWord word = span.getWord();
                // A word without its own style first copies the quote's style, so setting only the
                // colour keeps the quote's other attributes.
                if(word.style == null) {
                  word.style = quote.style.clone();
                }
                word.style.textColor = color;
                // The span's word is matched in quote.words by indexOf, which uses equals. If the
                // two are separate but equal objects, both get the colour; a word that is not
                // found changes only in the span.
                int pos = quote.words.indexOf(word);
                if(pos >= 0) {
                  ModifyableQuote.SingleWord originalWord = quote.words.get(pos);
                  Timber.d("onColorChanged: " + color + " for:" + span + " found original on position: " + pos);
                  if(originalWord.style == null) {
                    originalWord.style = quote.style.clone();
                  }
                  originalWord.style.textColor = color;
                } else {
                  Timber.d("onColorChanged: failed no single word found!");
                }
                span.applyStyle();
              }
            }
            // refreshSpans runs once, after every span in the selection has been restyled.
            view.refreshSpans();
          }

        } else {
          // The colour goes both to the edit view's own quote and to the quote passed to the
          // action, which may be a different object.
          applyTextColor(color, view, view.getQuote());
          applyTextColor(color, view, quote);
        }
        return true;
      });
    }
    // Reached only when a quote edit view exists; a null view returns above before anything is
    // stored.
    if(store) {
      mainViewModel.addColorHistory(new ColorHistory(color));
    }
  }



}

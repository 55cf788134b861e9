/*
 * Lists the available font families and lets the user filter them by name. A tapped font goes
 * either to whole quotes or, in keyboard mode, to the selected words of the edited quote. The list
 * starts with all families from the font manager; the first font-history delivery puts history
 * entries in front of them, once only. refresh highlights and scrolls to the font of the selection
 * or of the quotes. onCreateView must run before onActivityCreated, since the history observer
 * uses allFonts and the adapter.
 */
package com.cyrolia.spruchfeder.ui.format;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import timber.log.Timber;

import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.db.pojo.FontHistory;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;
import com.cyrolia.spruchfeder.ui.adapter.FontAdapter;
import com.cyrolia.spruchfeder.util.ObjectUtil;
import com.cyrolia.spruchfeder.util.TextStyles;
import com.cyrolia.spruchfeder.fonts.FontManager;
import com.cyrolia.spruchfeder.util.spans.QuoteTextSpan;
import com.cyrolia.spruchfeder.widget.FontInputEditView;
import com.cyrolia.spruchfeder.widget.QuoteEditView;

import java.util.ArrayList;
import java.util.List;

public class FontFragment extends BaseStyleFragment implements FontAdapter.OnFontClickListener {

  @BindView(R.id.fontinputlayout) TextInputLayout familyNameInput;
  @BindView(R.id.fontinput) FontInputEditView autoCompleteFamilyName;
  @BindView(R.id.list) RecyclerView list;
  /**
   * Views hidden while keyboard mode is on; this is only the name input layout.
   */
  @BindViews({R.id.fontinputlayout}) List<View> doNotShowInKeyboardMode;

  private FontAdapter fontAdapter;
  private ArrayList<String> allFonts;
  /**
   * Set on the first scroll, so later selections change only the highlight and do not move the
   * list.
   */
  private boolean hasScrolledToFont;
  /**
   * Size of the selection seen by the first non-empty onViewsChanged call; zero until then.
   */
  private int initialItemCount;
  private View firstItemView;

  /**
   * May be set before the view exists; onCreateView applies it.
   */
  private boolean keyboardMode = false;

  public static FontFragment newInstance() {
    return new FontFragment();
  }

  @Override protected int getLayoutId() {
    return R.layout.font_fragment;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    final LiveData<List<FontHistory>> liveData = mainViewModel.getFontHistory();
    liveData.observe(this, new Observer<List<FontHistory>>() {
      @Override
      public void onChanged(List<FontHistory> fonts) {
        Timber.d("Fontlist changed: " + fonts.size());
        // The observer removes itself on the first delivery, so later history changes do not reach
        // the list.
        liveData.removeObserver(this);
        ArrayList<String> fontList = new ArrayList<>();
        if(fonts != null) {
          for(int i = 0; i < fonts.size(); i++) {
            fontList.add(fonts.get(i).font);
          }
        }
        // History entries come first, followed by every family. A family from the history
        // therefore appears twice; for example, history [A] and families [A, B] give [A, A, B].
        fontList.addAll(allFonts);
        fontAdapter.updateFonts(fontList);
      }
    });
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View base = super.onCreateView(inflater, container, savedInstanceState);

    Drawable searchIcon = ContextCompat.getDrawable(base.getContext(), R.drawable.ic_search_black_24dp);
    autoCompleteFamilyName.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
    // Applies a mode that was set before the views were bound.
    setKeyboardMode(keyboardMode);

    // Copied into a list in the ArraySet's iteration order, which the adapter and the text watcher
    // both use.
    final ArraySet<String> fonts = FontManager.getInstance().getFamilies();
    ArrayList<String> fontList = new ArrayList<>();
    fontList.addAll(fonts);
    this.allFonts = fontList;

    setupInputListeners(fontList);
    setupFontList(fontList);

    return base;
  }

  public void setKeyboardMode(boolean keyboardMode) {
    this.keyboardMode = keyboardMode;
    // The views get visibility from the inverse of keyboardMode. Before binding the list is null,
    // so this step is skipped.
    if(doNotShowInKeyboardMode != null && doNotShowInKeyboardMode.size() > 0)
      ButterKnife.apply(doNotShowInKeyboardMode, VISIBILITY_SETTER, !this.keyboardMode);

    // Before the view exists, list is null and nothing is done.
    if(this.keyboardMode && list != null) {
      // In keyboard mode the list wraps its content instead of using the layout height. Before
      // the view exists, onCreateView applies it.
      list.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
      list.requestLayout();
    }
  }



  private void setupFontList(ArrayList<String> fontList) {
    fontAdapter = new FontAdapter(fontList, this);
    list.setAdapter(fontAdapter);
  }

  private void setupInputListeners(ArrayList<String> fontList) {
    autoCompleteFamilyName.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        //update list
        ((Filterable)list.getAdapter()).getFilter().filter(s);
        //mark error
        boolean exists = FontManager.getInstance().hasFamily(s.toString());
        // Disabling the error and setting an empty message clears any earlier error. Each
        // keystroke rechecks the exact typed name.
        if(exists) {
          familyNameInput.setErrorEnabled(false);
          familyNameInput.setError("");
        } else {
          familyNameInput.setErrorEnabled(true);
          familyNameInput.setError("Invalid font name");
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    autoCompleteFamilyName.setOnKeyboardClosedListener(() -> {
        //move focus to list
        list.requestFocus();
    });
    autoCompleteFamilyName.setOnFocusChangeListener((view, focus) -> updateLayoutForFocus(focus));
  }

  /**
   * Focus on the name input makes the fragment's parent and the list fill the available space.
   * Losing focus returns the parent to its content height and the list to the font_list_height
   * dimension.
   */
  private void updateLayoutForFocus(boolean focus) {
    ViewGroup wrapper = (ViewGroup) getView().getParent();
    if(wrapper != null) {
      ViewGroup.LayoutParams wparams = wrapper.getLayoutParams();
      if(focus) {
        wparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      } else {
        wparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      }
    }
    if(list != null) {
      ViewGroup.LayoutParams params = list.getLayoutParams();
      if(focus) {
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
      } else {
        params.height = getResources().getDimensionPixelOffset(R.dimen.font_list_height);
      }
    }
    wrapper.requestLayout();
  }

  @Override
  protected void refresh() {
    super.refresh();
    // Only keyboard mode with a selection looks at words, using the font from the first selected
    // span's own style. If any part of that chain is missing, it falls back to the quotes' fonts.
    if(keyboardMode) {
      QuoteEditView editView = getQuoteEditView();
      if(editView.hasSelection()) {
        QuoteTextSpan[] spans = getSelectedSpans(editView);
        if(spans != null && spans.length > 0 && spans[0] != null && spans[0].getWord() != null && spans[0].getWord().style != null && spans[0].getWord().style.textFont != null) {
          scrollToFont(spans[0].getWord().style.textFont);
        } else {
          applyDefaultFont();
        }
      } else {
        applyDefaultFont();
      }
    } else {
      applyDefaultFont();
    }
  }

  private QuoteTextSpan[] getSelectedSpans(QuoteEditView editView) {
    return editView.getText().getSpans(editView.getSelectionStart(), editView.getSelectionEnd(), QuoteTextSpan.class);
  }

  private void applyDefaultFont() {
    applyQuoteAction((view, quote) -> {
      // A quote without its own font leaves the highlight unchanged.
      if(quote.style.textFont != null) {
        scrollToFont(quote.style.textFont);
      }
      return false;
    });
  }

  private void scrollToFont(String font) {
    if(font == null) return;
    // selectFont highlights the font and returns its position, which becomes the scroll target.
    int pos = fontAdapter.selectFont(font);
    if(!hasScrolledToFont) {
      hasScrolledToFont = true;
      list.getLayoutManager().scrollToPosition(pos);
    }
  }

  @Override
  public void onFontClick(String font, int pos) {
    // The font is recorded in the history in both modes, before it is applied. The shown list is
    // not reordered, because the history observer has already removed itself.
    mainViewModel.addFontHistory(new FontHistory(font));
    if(keyboardMode) {
      applyFontToSelection(font, pos);
    } else {
      applyQuoteAction((view, quote) -> {
        // A quote that already has this font is skipped, so no layout pass runs for it.
        if(!ObjectUtil.equalsSafe(quote.style.textFont, font)) {
          quote.style.textFont = font;
          if(view instanceof TextView) {
            TextStyles.applyFont((TextView)view, quote.style);
          }
          for(int i = 0; i < quote.words.size(); i++) {
            ModifyableQuote.SingleWord word = quote.words.get(i);
            // Only words with their own style get the font; words without one follow the quote
            // style.
            if(word != null && word.style != null) {
              word.style.textFont = font;
            }
          }
          // The requestLayout, forceLayout and invalidate calls make the view measure and redraw
          // with the new font.
          view.requestLayout();
          view.forceLayout();
          view.invalidate();
          return true;
        }
        return false;
      });
    }
  }

  private void applyFontToSelection(String font, int pos) {
    final QuoteEditView view = getQuoteEditView();
    if(view == null) return;
    // With no selected views, the font goes to the edit view's quote. setText with the view's own
    // text then rebuilds the displayed text.
    if(views.size() == 0) {
      if(view.getQuote() != null) {
        view.getQuote().style.textFont = font;
        TextStyles.applyFont(view, view.getQuote().style);
      }
      view.setText(view.getText());
    } else {
      applyQuoteAction((quoteView, quote) -> {
        // With a selection, words are matched and styled as in the colour fragment: a word missing
        // from quote.words changes only through its span.
        if(view.hasSelection()) {
          QuoteTextSpan[] spans = getSelectedSpans(view);
          if(spans != null) {
            for(QuoteTextSpan span : spans) {
              if(span != null && span.getWord() != null) {
                ModifyableQuote.SingleWord word = span.getWord();
                if(word.style == null) {
                  word.style = quote.style.clone();
                }
                word.style.textFont = font;
                int wordPos = quote.words.indexOf(word);
                if(wordPos >= 0) {
                  ModifyableQuote.SingleWord originalWord = quote.words.get(wordPos);
                  Timber.d("onFontChanged: " + font + " for:" + span + " found original on position: " + wordPos);
                  if(originalWord.style == null) {
                    originalWord.style = quote.style.clone();
                  }
                  originalWord.style.textFont = font;
                } else {
                  Timber.d("onColorChanged: failed no single word found!");
                }
                span.applyStyle();
              }
            }
            view.refreshSpans();
          }

        } else {
          // Without a selection, the quote passed to the action gets the font, which is then
          // applied to the edit view.
          quote.style.textFont = font;
          TextStyles.applyFont(view, quote.style);
        }
        return true;
      });
    }
  }

  /**
   * The first call with a non-empty selection records its size and first view. An empty first call
   * records nothing, so the next call tries again. Afterwards the font keyboard is hidden when the
   * selection empties or its first view changes.
   */
  @Override
  protected void onViewsChanged(List<View> selectedItems) {
    super.onViewsChanged(selectedItems);
    if(initialItemCount <= 0) {
      initialItemCount = selectedItems.size();
      if(selectedItems.size() > 0) {
        firstItemView = selectedItems.get(0);
      }
    } else {
      if(selectedItems.size() == 0 || !ObjectUtil.equalsSafe(selectedItems.get(0), firstItemView)) {
        //the first selected view is no longer the one seen at the start
        mainViewModel.getShowFontKeyboard().setValue(false);
      }
    }
  }
}

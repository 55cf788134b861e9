/*
 * Base class for fragments that edit the current session through the activity's shared
 * MainViewModel. onActivityCreated follows the posted session id, moves the QuoteSession observer
 * when the id changes, and keeps the list of on-screen views. Both kinds of change end in refresh,
 * which subclasses override. The apply methods map each view to its session item through the
 * view's tag, and save the session once if any action reported a change. navigator and
 * viewModelFactory must be injected before onActivityCreated runs.
 */
package com.cyrolia.spruchfeder.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.di.Injectable;
import com.cyrolia.spruchfeder.pojo.Modifyable;
import com.cyrolia.spruchfeder.pojo.ModifyableQuote;
import com.cyrolia.spruchfeder.pojo.Style;
import com.cyrolia.spruchfeder.ui.adapter.ModifyableAdapter;
import com.cyrolia.spruchfeder.ui.format.BaseStyleFragment.ModifyableAction;
import com.cyrolia.spruchfeder.ui.format.BaseStyleFragment.QuoteAction;
import com.cyrolia.spruchfeder.util.ObjectUtil;

import java.util.List;

import javax.inject.Inject;

public abstract class ViewModelFragment extends Fragment implements Injectable {
    @Inject
    protected FragmentNavigator navigator;

    @Inject
    protected ViewModelProvider.Factory viewModelFactory;
    /**
     * Set in onActivityCreated and null before that.
     */
    protected MainViewModel mainViewModel;
    protected QuoteSession session;
    protected LiveData<QuoteSession> sessionLiveData;
    protected List<View> views;
    /**
     * Starts at 0 and holds the id whose session is currently observed.
     */
    protected int sessionId;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the activity, so every fragment of the same activity gets the same instance
        // and shares its state.
        mainViewModel =
                ViewModelProviders.of(getActivity(), viewModelFactory).get(MainViewModel.class);

        mainViewModel.getSessionIdLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer == null) return;
                // An id that equalsSafe reports as equal to the stored one is ignored, so posting
                // the same id again does not rebuild the session subscription.
                if (!ObjectUtil.equalsSafe(sessionId, integer)) {
                    sessionId = integer.intValue();
                    observeSession(sessionId);
                }
            }
        });
        // A second observer with the same check. Both compare against the shared sessionId field,
        // so whichever runs first updates it, and the other then sees an equal id and does
        // nothing.
        mainViewModel.getSessionIdLiveData().observe(this, sessionIdObserver);

        mainViewModel.getSelectedViews().observe(this, new Observer<List<View>>() {
            @Override
            public void onChanged(List<View> views) {
                // The list is stored before the callback, so refresh and the apply methods see the
                // new list.
                ViewModelFragment.this.views = views;
                onViewsChanged(views);
            }
        });
    }

    protected void onViewsChanged(List<View> views) {
        refresh();
    }

    /**
     * Cached so the apply methods can look items up in it; a null session makes them do nothing.
     */
    protected void onSessionChanged(QuoteSession session) {
        this.session = session;
        refresh();
    }

    protected void observeSession(int sessionId) {
        // Detaches from the previous session's LiveData first, so updates of an old session no
        // longer reach onSessionChanged.
        if (sessionLiveData != null) sessionLiveData.removeObserver(sessionObserver);
        sessionLiveData = mainViewModel.getSessionLiveData(sessionId);
        sessionLiveData.observe(this, sessionObserver);
    }

    private Observer<Integer> sessionIdObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer newId) {
            if (newId == null) return;
            if (!ObjectUtil.equalsSafe(sessionId, newId)) {
                sessionId = newId;
                observeSession(sessionId);
            }
        }
    };

    private Observer<QuoteSession> sessionObserver = new Observer<QuoteSession>() {
        @Override
        public void onChanged(QuoteSession quoteSession) {
            onSessionChanged(quoteSession);
        }
    };

    protected void refresh() {}

    protected void applyModifyableAction(ModifyableAction action) {
        // Needs both a loaded session and a views list; otherwise no action runs and nothing is
        // saved.
        if (session == null || views == null) return;

        boolean saveIt = false;
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            // Each view is expected to carry a ModifyableViewHolder as its tag; the holder's item
            // id links the view to its session entry.
            ModifyableAdapter.ModifyableViewHolder holder = (ModifyableAdapter.ModifyableViewHolder) view.getTag();
            if (holder != null && holder.item != null) {
                Modifyable modifyable = session.findQuote(holder.item.id);
                if (modifyable != null) {
                    if (action.apply(view, modifyable)) saveIt = true;
                }
            }
        }
        // One save after the loop, however many actions returned true; for example, three changed
        // items cause a single saveSession.
        if (saveIt) mainViewModel.saveSession(session);
    }

    protected void applyQuoteAction(QuoteAction action) {
        if (session == null || views == null) return;

        boolean saveIt = false;
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            ModifyableAdapter.ModifyableViewHolder holder = (ModifyableAdapter.ModifyableViewHolder) view.getTag();
            if (holder != null && holder.item != null) {
                Modifyable modifyable = session.findQuote(holder.item.id);
                // Only quote items reach the action; other modifyables are skipped.
                if (modifyable != null && modifyable instanceof ModifyableQuote) {
                    if (action.apply(view, (ModifyableQuote) modifyable)) {
                        saveIt = true;
                    }
                }
            }
        }

        if (saveIt) mainViewModel.saveSession(session);
    }

    /**
     * Counts by the holder item's type, without looking the item up in the session.
     */
    public int countQuotes() {
        int quotes = 0;
        for (int i = 0; i < views.size(); i++) {
            ModifyableAdapter.ModifyableViewHolder holder = (ModifyableAdapter.ModifyableViewHolder) views.get(i).getTag();
            if (holder != null && holder.item != null && holder.item instanceof ModifyableQuote) {
                quotes++;
            }
        }
        return quotes;
    }

    protected void cycleTypeface() {
        // The action always returns true, so the session is saved whenever at least one view maps
        // to a quote in the session.
        applyQuoteAction((view, quote) -> {
            nextTypeface(quote.style);
            return true;
        });
    }

    protected void cycleFontSettings() {
        applyQuoteAction((view, quote) -> {
            nextFontSettings(quote.style);
            return true;
        });
    }

    protected void nextFontSettings(Style style) {
        // Cycles NORMAL, then CAPITAL, then SMALL_CAPITAL, then back to NORMAL; any other value
        // stays unchanged.
        switch (style.fontSettings) {
            case SMALL_CAPITAL:
                style.fontSettings = Style.FONT_SETTINGS.NORMAL;
                break;
            case CAPITAL:
                style.fontSettings = Style.FONT_SETTINGS.SMALL_CAPITAL;
                break;
            case NORMAL:
                style.fontSettings = Style.FONT_SETTINGS.CAPITAL;
                break;
            default:
                break;
        }
    }

    protected void nextTypeface(Style style) {
        // Cycles NORMAL, BOLD, ITALIC, UNDERLINE, STRIKE and back to NORMAL; any other value stays
        // unchanged.
        switch (style.typeface) {
            case STRIKE:
                style.typeface = Style.TYPEFACE.NORMAL;
                break;
            case UNDERLINE:
                style.typeface = Style.TYPEFACE.STRIKE;
                break;
            case ITALIC:
                style.typeface = Style.TYPEFACE.UNDERLINE;
                break;
            case BOLD:
                style.typeface = Style.TYPEFACE.ITALIC;
                break;
            case NORMAL:
                style.typeface = Style.TYPEFACE.BOLD;
                break;
            default:
                break;
        }
    }
}

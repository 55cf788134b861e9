/*
 * Shows two lists: shared templates from the Firestore "sessions" collection, most used first, and
 * the local session history from the view model. Tapping a template turns its snapshot into a
 * QuoteSession, switches to it and raises its usage counter. Tapping a history entry stamps it
 * with the current time and switches to it. A long press on a history entry, or the history
 * button, asks before deleting; the Firestore adapter listens only between onStart and onStop.
 */
package com.cyrolia.spruchfeder.ui.content;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.cyrolia.spruchfeder.AppConfig;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.ui.adapter.FirestoreAdapter;
import com.cyrolia.spruchfeder.ui.adapter.ItemListAdapter;
import com.cyrolia.spruchfeder.ui.adapter.SessionAdapter;
import com.cyrolia.spruchfeder.ui.adapter.TemplateAdapter;
import com.cyrolia.spruchfeder.ui.format.BaseStyleFragment;
import com.cyrolia.spruchfeder.util.FirebaseHelper;
import com.cyrolia.spruchfeder.util.ObjectUtil;

public class TemplateFragment extends BaseStyleFragment implements ItemListAdapter.ItemActionListener, FirestoreAdapter.DocumentClickListener {


    @BindView(R.id.templateList)
    public RecyclerView templateList;
    @BindView(R.id.historyList)
    public RecyclerView historyList;
    private TemplateAdapter templateAdapter;
    private SessionAdapter historyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Firestore Adapter
        templateAdapter = new TemplateAdapter(
                FirebaseFirestore.getInstance().collection("sessions")
                        .limit(AppConfig.getPaging()).orderBy(FieldPath.of("usage", "cntr"), Query.Direction.DESCENDING),
                this,
                mainViewModel.getExecutors());
        // Items come from the query above: at most AppConfig.getPaging() documents ordered by the
        // nested field usage.cntr, highest first, which incrementUsage raises on every template
        // tap.
        templateList.setAdapter(templateAdapter);
        // The adapter itself is the scroll callback, so it decides how more template pages load.
        addScrollListener(AppConfig.getPaging(), templateList, templateAdapter);

        // Local History Adapter
        historyAdapter = new SessionAdapter(null, this);
        // The adapter starts without items; the observer below fills it.
        historyList.setAdapter(historyAdapter);

        // Observed with the view lifecycle owner, so updates stop when the view is destroyed; each
        // update scrolls back to position 0.
        mainViewModel.getAllSessions().observe(getViewLifecycleOwner(), sessions -> {
            historyAdapter.updateItems(sessions);
            historyList.getLayoutManager().scrollToPosition(0);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.template_fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (templateAdapter != null) {
            // Listening only between onStart and onStop keeps Firestore updates coming only while
            // the fragment is started.
            templateAdapter.startListening();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (templateAdapter != null) {
            templateAdapter.stopListening();
        }
    }

    @Override
    public void onItemClick(com.google.firebase.firestore.DocumentSnapshot snapshot) {
        QuoteSession session;

        // The helper needs an activity to build the session; without one the tap is ignored and
        // the counter is not raised.
        if (getActivity() == null) {
            return;
        }

        session = FirebaseHelper.sessionFromSnapshot(getActivity(), snapshot);
        saveSession(session);

        // Raises usage.cntr on this document, the field the template query sorts by.
        FirebaseHelper.incrementUsage(snapshot.getReference());
    }

    @Override
    public void onItemClick(Object o, int position) {
        // History items arrive here as QuoteSession objects; template taps come through the
        // DocumentSnapshot overload instead.
        markSessionUsed((QuoteSession) o, position);
    }

    @Override
    public void onItemLongClick(Object o, int position) {
        confirmDelete((QuoteSession) o, position);
    }

    public void markSessionUsed(QuoteSession session, int position) {
        // Stamps the session with the current time before switching to it.
        session.setCreated(System.currentTimeMillis());
        saveSession(session);
    }

    @OnClick(R.id.btnMore)
    public void onClick() {
        navigator.showFullTemplates(() -> mainViewModel.getBottomSheetState().postValue(BottomSheetBehavior.STATE_EXPANDED));
    }

    @OnClick(R.id.btnHistoryMore)
    public void btnHistoryMoreOnClick() {
        // deleteUnusedSessions runs only after the user confirms; cancel just closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete)
                .setMessage(R.string.history_delete_all)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> mainViewModel.deleteUnusedSessions())
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public void confirmDelete(QuoteSession session, int position) {
        // The session currently open, matched by id, can't be deleted here: a long press on it
        // shows no dialog.
        if (!ObjectUtil.equalsSafe(mainViewModel.getSessionIdLiveData().getValue(), session.id)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.delete)
                    .setMessage(R.string.history_delete)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> mainViewModel.deleteSession(session))
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    private void saveSession(QuoteSession session) {
        mainViewModel.switchToSession(session);
    }

}

/*
 * Shows session templates in a tabbed list. Tab index 2 shows the view model's session list, and
 * every other tab pages through the Firestore "sessions" collection: index 0 orders by usage
 * count, the others by creation time. The Firestore adapter is created once in onActivityCreated,
 * listens only between onStart and onStop, and gets a new query when a Firestore tab is selected.
 * Clicking either kind of item opens the session behind a progress dialog. A Firestore click also
 * increments that document's usage counter and hides the bottom sheet.
 */
package com.cyrolia.spruchfeder.ui.content;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.FirebaseFirestore;
import com.cyrolia.spruchfeder.AppConfig;
import com.cyrolia.spruchfeder.R;
import com.cyrolia.spruchfeder.db.pojo.QuoteSession;
import com.cyrolia.spruchfeder.ui.adapter.FirestoreAdapter;
import com.cyrolia.spruchfeder.ui.adapter.ItemListAdapter;
import com.cyrolia.spruchfeder.ui.adapter.SessionAdapter;
import com.cyrolia.spruchfeder.ui.adapter.TemplateAdapter;
import com.cyrolia.spruchfeder.ui.format.BaseStyleFragment;
import com.cyrolia.spruchfeder.util.FirebaseHelper;

public class FullTemplatesFragment extends BaseStyleFragment implements TabLayout.OnTabSelectedListener, ItemListAdapter.ItemActionListener<QuoteSession>, FirestoreAdapter.DocumentClickListener {

    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;

    @BindView(R.id.templateList)
    public RecyclerView templateList;

    /**
     * Firestore-backed list, used for every tab except index 2.
     */
    private TemplateAdapter templateAdapter;
    /**
     * Fed by the view model's session list and shown only while tab index 2 is selected.
     */
    private SessionAdapter sessionAdapter;

    public static FullTemplatesFragment newInstance() {
        return new FullTemplatesFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final int paging = AppConfig.getPaging();
        // Starts empty and is refilled on each emission of getAllSessions while the fragment's
        // lifecycle is active.
        sessionAdapter = new SessionAdapter(null, this);
        mainViewModel.getAllSessions().observe(this, sessionList -> {
            sessionAdapter.updateItems(sessionList);
        });
        // buildQuery(0) matches the first tab, so the initial list is ordered by usage count.
        templateAdapter = new TemplateAdapter(buildQuery(0), this, mainViewModel.getExecutors());
        templateAdapter.setLayoutRes(R.layout.full_template_item);
        templateList.setAdapter(templateAdapter);
        // The base-class scroll listener gets the same page size that buildQuery puts on each
        // query.
        addScrollListener(paging, templateList, templateAdapter);
        tabLayout.addOnTabSelectedListener(this);
    }

    private Query buildQuery(int position) {
        // Each query is limited to one page of AppConfig.getPaging() documents. FieldPath.of
        // addresses the nested field usage.cntr as separate path segments.
        Query query = FirebaseFirestore.getInstance().collection("sessions").limit(AppConfig.getPaging());
        if (position == 0) {
            return query.orderBy(com.google.firebase.firestore.FieldPath.of("usage", "cntr"), Query.Direction.DESCENDING);
        } else {
            return query.orderBy("created", Query.Direction.DESCENDING);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (tabLayout != null) {
            // The tab listener is removed with the view, so selection events stop once the view is
            // destroyed.
            tabLayout.removeOnTabSelectedListener(this);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (templateAdapter != null) {
            // Firestore updates reach the list only while the fragment is started.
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
        if (getActivity() == null) {
            return;
        }
        // The activity is checked first because the helper needs it as a context.
        QuoteSession session = FirebaseHelper.sessionFromSnapshot(getActivity(), snapshot);
        launchSession(session);
        // The usage counter is incremented after launching, and it feeds the ordering of tab index
        // 0.
        FirebaseHelper.incrementUsage(snapshot.getReference());
        mainViewModel.getBottomSheetState().setValue(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void launchSession(QuoteSession session) {
        // The dialog from the view model is dismissed in the delayed task, after switchToSession
        // has run.
        ProgressDialog dialog = mainViewModel.createProgressDialog(getActivity());
        Handler handler = new Handler();
        // Waits 500 ms before opening the session and dismissing the dialog.
        handler.postDelayed(() -> {
            mainViewModel.switchToSession(session);
            dialog.dismiss();
        },500);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Index 2 switches to the session adapter. Every other tab uses the Firestore adapter with
        // a query rebuilt for the selected tab.
        if (tab.getPosition() == 2) {
            templateList.setAdapter(sessionAdapter);
        } else {
            // The adapter is replaced only when coming back from the session tab. Between
            // Firestore tabs, only the query changes.
            if (templateList.getAdapter() != templateAdapter) {
                templateList.setAdapter(templateAdapter);
            }
            if (templateAdapter != null) {
                templateAdapter.setQuery(buildQuery(tabLayout.getSelectedTabPosition()));
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onItemClick(QuoteSession item, int position) {
        // Unlike the Firestore click, this path touches no usage counter and leaves the bottom
        // sheet as it is.
        item.setCreated(System.currentTimeMillis());
        launchSession(item);

    }

    @Override
    public void onItemLongClick(QuoteSession item, int position) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.full_template_fragment;
    }
}

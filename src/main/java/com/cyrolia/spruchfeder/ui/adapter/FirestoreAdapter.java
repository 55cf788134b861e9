/*
 * Keeps a RecyclerView in step with the live results of a Firestore query by holding the received
 * document snapshots in a local list that subclasses read by position. Every snapshot event
 * arrives in onEvent. Before paginate runs, onEvent applies added, modified and removed changes at
 * their reported indices; after that, it only appends newly added documents. After each event that
 * has changes, the last local document becomes the startAfter cursor for the next page, and any
 * added document switches paging back on. startListening, stopListening and replaceQuery manage
 * the single listener registration, and stopListening also empties the list.
 */
package com.cyrolia.spruchfeder.ui.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import timber.log.Timber;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.cyrolia.spruchfeder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic FirestoreAdapter
 *
 * Used for showing items inside a {@link RecyclerView} from Firestore documents.
 *
 */
public abstract class FirestoreAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH>
        implements EventListener<QuerySnapshot> {

    /**
     * Local copy of the shown documents; positions in this list are the adapter positions.
     */
    private ArrayList<DocumentSnapshot> snapshots = new ArrayList<>();
    /**
     * The one active listener; it is null while not listening, which lets startListening register
     * only once.
     */
    private ListenerRegistration registration;
    private Query query;
    /**
     * Cursor for paginate: the last element of snapshots after the most recent event that had
     * changes.
     */
    private DocumentSnapshot lastSnapshot;

    /**
     * Starts true, so loadMore and paginate do nothing until some event has added at least one
     * document. paginate sets it back to true, which blocks another page request until the current
     * page's listener reports additions.
     */
    private boolean endReached = true;
    /**
     * Set to true by paginate and reset to false only by replaceQuery with append false. While it
     * is true, every event appends the documents it adds instead of applying changes.
     */
    private boolean paging;

    /**
     * The query is only stored; no events arrive until startListening is called.
     */
    public FirestoreAdapter(Query query) {
        this.query = query;
    }

    public interface DocumentClickListener {
        void onItemClick(DocumentSnapshot snapshot);
    }

    /**
     * Hook for subclasses, called for each listener error; the list is left unchanged.
     */
    protected void onError(FirebaseFirestoreException e) {
    }

    /**
     * Called at the end of every successful event, after all notify calls for that event.
     */
    protected void onDataChanged() {
    }

    @Override
    public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {
        // On error no changes are applied and onDataChanged is not called.
        if (e != null) {
            Timber.w("onEvent:error", e);

            onError(e);

            return;
        }

        // Counts ADDED changes in this event; a count above zero switches pagination back on
        // below.
        int added = 0;

        // The paging listener appends the documents its events add. For example, with 10 items
        // shown and a page of 5, the range from 10 to 14 is inserted.
        if (paging) {
            for (DocumentChange change : documentSnapshots.getDocumentChanges()) {
                if (change.getType() == DocumentChange.Type.ADDED) {
                    snapshots.add(change.getDocument());
                    added++;
                }
            }
            notifyItemRangeInserted(snapshots.size() - added, added);
        } else {
            Timber.d("onEvent:numChanges:" + documentSnapshots.getDocumentChanges().size());
            // Changes are applied in the order Firestore lists them, so each old and new index
            // refers to the list as the previous change left it.
            for (DocumentChange change : documentSnapshots.getDocumentChanges()) {
                switch (change.getType()) {
                    case ADDED:
                        added++;
                        onDocumentAdded(change);
                        break;
                    case MODIFIED:
                        if (!paging) {
                            onDocumentModified(change);
                        }
                        break;
                    case REMOVED:
                        if (!paging) {
                            onDocumentRemoved(change);
                        }
                        break;
                }
            }
        }

        List<DocumentChange> documentChanges = documentSnapshots.getDocumentChanges();
        // An event without changes leaves the cursor and endReached untouched.
        if (documentChanges.size() > 0) {
            int lastDocumentOnPosition = documentChanges.size() -1;
            int lastIndex = snapshots.size() - 1;

            if(snapshots.size() > 0) {
                // We prefer using the local document snapshots for paginating.
                lastSnapshot = snapshots.get(lastIndex);
            }

            if(added > 0) {
                // If we have items enable pagination again
                endReached = false;
            }
            Timber.d("onEvent:disablePaginate:"+ endReached + " added: " + added + " last document on position: " + lastDocumentOnPosition + " items now: " + getItemCount());
        }
        onDataChanged();
    }

    /**
     * Requests the next page of the stored query, starting after lastSnapshot.
     */
    public void loadMore() {
        paginate(query);
    }

    public void paginate(Query next) {
        if(endReached) return;

        // Set before registering, so a second call made before the page arrives returns early.
        endReached = true;
        paging = true;

        Timber.d("onEvent:paginateSticker start with itemcount: " + getItemCount());

        // Only one registration exists at a time, so the current listener is removed before the
        // page listener replaces it.
        if(registration != null) {
            registration.remove();
            registration = null;
        }

        // With a cursor, only the listener's query is narrowed and the stored query stays as it
        // was; without one, the given query becomes the stored query and is listened to from its
        // start.
        if(lastSnapshot != null) {
            next = next.startAfter(lastSnapshot);
        } else {
            query = next;
        }

        registration = next.addSnapshotListener(this);
    }

    /**
     * Starts over with a new query: the list and paging state are cleared, then listening begins.
     */
    public void setQuery(Query query) {
        replaceQuery(query, false);
    }

    /**
     * stopListening always clears the snapshots. With append true, only the resets of paging,
     * lastSnapshot and endReached are skipped.
     */
    public void replaceQuery(Query query, boolean append) {
        stopListening();
        if(!append) {
            notifyDataSetChanged();
            snapshots.clear();
            paging = false;
            // paging starts again from the new query's own results
            lastSnapshot = null;
            endReached = true;
        }
        // Stored before startListening, which registers on this.query.
        this.query = query;
        startListening();
    }

    public void startListening() {
        // Does nothing without a query or while a registration exists, so repeated calls register
        // once.
        if (query != null && registration == null) {
            registration = query.addSnapshotListener(this);
        }
    }

    public void stopListening() {
        if (registration != null) {
            registration.remove();
            registration = null;
        }
        // Because the list is emptied here, a later startListening rebuilds it from the ADDED
        // changes of the first event.
        snapshots.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    /**
     * The index must be below getItemCount; ArrayList.get throws otherwise.
     */
    protected DocumentSnapshot getSnapshot(int index) {
        return snapshots.get(index);
    }

    protected void onDocumentAdded(DocumentChange change) {
        // While endReached is true, as in the first event of a fresh query, documents are appended
        // in event order. Once an earlier event has added documents, Firestore's new index is
        // used: with 3 items and a new index of 1, the document goes to position 1 and the old
        // items at 1 and 2 move to 2 and 3.
        if (endReached) {
            snapshots.add(change.getDocument());
            notifyItemInserted(snapshots.size() - 1);
        } else {
            snapshots.add(change.getNewIndex(), change.getDocument());
            notifyItemInserted(change.getNewIndex());
        }
    }

    protected void onDocumentModified(DocumentChange change) {
        // The same old and new index means an in-place update. Otherwise the entry is taken out at
        // its old index and put back at its new one; for example, old 4 and new 1 moves the
        // document to position 1 and shifts positions 1 to 3 down by one.
        if (change.getOldIndex() == change.getNewIndex()) {
            // Item changed but remained in same position
            snapshots.set(change.getOldIndex(), change.getDocument());
            notifyItemChanged(change.getOldIndex());
        } else {
            // Item changed and changed position
            snapshots.remove(change.getOldIndex());
            snapshots.add(change.getNewIndex(), change.getDocument());
            notifyItemMoved(change.getOldIndex(), change.getNewIndex());
        }
    }

    protected void onDocumentRemoved(DocumentChange change) {
        // The old index is the position before removal; later items shift up by one.
        snapshots.remove(change.getOldIndex());
        notifyItemRemoved(change.getOldIndex());
    }

    /**
     * Gives a drawee a progress bar in the accent color on a transparent background, stretched
     * with FIT_XY; because the method is static, holders can call it without an adapter instance.
     */
    public static void setProgressPlaceholder(SimpleDraweeView view) {
        ProgressBarDrawable pd = new ProgressBarDrawable();
        pd.setBackgroundColor(Color.TRANSPARENT);
        pd.setColor(ContextCompat.getColor(view.getContext(), R.color.colorAccent));
        view.getHierarchy().setProgressBarImage(pd, ScalingUtils.ScaleType.FIT_XY);
    }
}

// Stand-in for Firestore's document change: what happened to one document of a query's results between two snapshots.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentChange {

    public enum Type {
        ADDED, MODIFIED, REMOVED
    }

    private final Type type;
    private final DocumentSnapshot document;
    private final int oldIndex;
    private final int newIndex;

    private DocumentChange(Type type, DocumentSnapshot document, int oldIndex, int newIndex) {
        this.type = type;
        this.document = document;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public Type getType() {
        return type;
    }

    public DocumentSnapshot getDocument() {
        return document;
    }

    /**
     * The position before this change, -1 for ADDED.
     */
    public int getOldIndex() {
        return oldIndex;
    }

    /**
     * The position after this change, -1 for REMOVED.
     */
    public int getNewIndex() {
        return newIndex;
    }

    /**
     * Removals first, then additions, then modifications, each in the query's order. The indexes
     * are those of a list that the changes are applied to one after the other, so applying them
     * in turn to the old results gives the new ones.
     */
    static List<DocumentChange> between(List<DocumentSnapshot> before, List<DocumentSnapshot> after,
                                        Comparator<DocumentSnapshot> order) {
        Map<String, DocumentSnapshot> old = new HashMap<>();
        for (DocumentSnapshot document : before) {
            old.put(document.getId(), document);
        }
        Map<String, DocumentSnapshot> now = new HashMap<>();
        List<DocumentSnapshot> added = new ArrayList<>();
        List<DocumentSnapshot> modified = new ArrayList<>();
        for (DocumentSnapshot document : after) {
            now.put(document.getId(), document);
            DocumentSnapshot previous = old.get(document.getId());
            if (previous == null) {
                added.add(document);
            } else if (!previous.data.equals(document.data)) {
                modified.add(document);
            }
        }
        List<DocumentChange> changes = new ArrayList<>();
        List<DocumentSnapshot> list = new ArrayList<>(before);
        for (DocumentSnapshot document : before) {
            if (!now.containsKey(document.getId())) {
                int index = indexOf(list, document);
                list.remove(index);
                changes.add(new DocumentChange(Type.REMOVED, document, index, -1));
            }
        }
        for (DocumentSnapshot document : added) {
            changes.add(new DocumentChange(Type.ADDED, document, -1, insert(list, document, order)));
        }
        for (DocumentSnapshot document : modified) {
            int index = indexOf(list, document);
            list.remove(index);
            changes.add(new DocumentChange(Type.MODIFIED, document, index, insert(list, document, order)));
        }
        return changes;
    }

    private static int indexOf(List<DocumentSnapshot> list, DocumentSnapshot document) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(document.getId())) {
                return i;
            }
        }
        return -1;
    }

    private static int insert(List<DocumentSnapshot> list, DocumentSnapshot document, Comparator<DocumentSnapshot> order) {
        int index = 0;
        while (index < list.size() && order.compare(list.get(index), document) < 0) {
            index++;
        }
        list.add(index, document);
        return index;
    }
}

package com.cyrolia.spruchfeder.util.binding.core;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds one value plus a weak list of visitors. Those visitors are walked after every update().
 */
public class ValueBinder<T> implements Binder<T> {
    private final Class<T> type;
    private T value;
    /**
     * Entries are held through weak references, so registering a visitor here does not keep it
     * reachable.
     */
    private WeakList<BinderVisitor> children = new WeakList<>();

    public ValueBinder(Class<T> type) {
        this.type = type;
    }


    /**
     * Walks the graph of bound visitors, starting with the given node marked as visited.
     */
    public final void propagate(Object startNode)
    {

        final ArrayList<Object> visited = new ArrayList<Object>();
        visited.add(startNode);


        visit(visited);
    }


    /**
     * Marks this binder as visited and passes it to every child not visited yet.
     */
    public final void visit(Collection<Object> visited)
    {
        visited.add(this);

        Object[] childArr = children.toArray();
        // Loops over a snapshot array, so visitors may add or remove children during the walk
        // without disturbing it.
        for (Object child : childArr) {
            if (child != null && !visited.contains(child)) {
                ((BinderVisitor) child).accept(this, visited);
            }
        }


    }

    public final void update(T newValue) {
        // The fresh list only goes to applyValue. The propagation walk builds its own list,
        // starting with this binder.
        applyValue(newValue, new ArrayList<>());
        propagate(this);
    }

    protected void applyValue(T newValue, Collection<Object> visited) {
        value = newValue;
    }

    protected final void assignValue(T newValue) {
        this.value = newValue;
    }

    public T getValue() {
        return value;
    }

    public final Class<T> getType() {
        return type;
    }
}

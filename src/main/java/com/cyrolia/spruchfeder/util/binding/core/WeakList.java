/*
 * List that holds its elements through weak references, so an element can be garbage collected
 * while it is still listed. size and toArray first drop cleared entries. Every access locks on the
 * list itself. Iteration is unsupported, so callers copy the contents with toArray.
 */
package com.cyrolia.spruchfeder.util.binding.core;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

public class WeakList<E> extends AbstractList<E> {
    private volatile ArrayList<WeakReference<E>> refs;

    public WeakList() {
        super();
        refs = new ArrayList<>();
    }

    public void add(int index, E element) {
        synchronized (this) {
            refs.add(index, new WeakReference<>(element));
        }
    }

    /**
     * Throws, and so do inherited methods built on iterator, such as contains and for-each loops.
     */
    public Iterator<E> iterator() {
        throw new UnsupportedOperationException();
    }

    public int size() {
        synchronized (this) {
            purgeCleared();
            return refs.size();
        }
    }

    /**
     * Does not purge, so it returns null for a collected element. Indexes can shift after any call
     * to size or toArray.
     */
    public E get(int index) {
        synchronized (this) {
            return refs.get(index).get();
        }
    }

    private void purgeCleared() {
        synchronized (this) {
            ArrayList<WeakReference<E>> list = new ArrayList<>();

            // Cleared references are gathered first and removed afterwards, because removing
            // during the for-each loop would throw ConcurrentModificationException.
            for(WeakReference<E> ref : refs ) {
                if(ref.get() == null) {
                    list.add(ref);
                }
            }

            for (int i = 0; i < list.size(); i++) {
                refs.remove(list.get(i));
            }
        }
    }

    /**
     * An entry cleared after the purge still comes back as null, so callers must check each item.
     */
    public Object[] toArray() {
        synchronized (this) {
            purgeCleared();
            WeakReference<E>[] refArray = refs.toArray(new WeakReference[0]);
            Object[] result = new Object[refArray.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = refArray[i].get();
            }
            return result;
        }

    }

    public boolean remove(Object o) {
        synchronized (this) {
            int size = refs.size();

            for (int i = 0; i < size; i++) {
                // A cleared entry is dropped and the search restarts from the front, because the
                // removal shifted the indexes. Only the first equal element is removed.
                if (refs.get(i).get() == null) {
                    refs.remove(i);
                    return remove(o);
                }
                if (refs.get(i).get().equals(o)) {
                    refs.remove(i);
                    return true;
                }
            }
            return false;
        }
    }

    public boolean add(E e) {
        synchronized (this) {
            return refs.add(new WeakReference<>(e));
        }
    }


}

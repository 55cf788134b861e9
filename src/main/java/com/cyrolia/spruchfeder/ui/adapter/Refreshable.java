package com.cyrolia.spruchfeder.ui.adapter;

/**
 * Single-method contract for anything that can be asked to load more.
 */
public interface Refreshable {
    void loadMore();
}

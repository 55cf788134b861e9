package com.cyrolia.spruchfeder.ui.adapter;

/**
 * Single-method contract for anything that can be asked to refresh.
 */
public interface Refreshable {
    void loadMore();
}

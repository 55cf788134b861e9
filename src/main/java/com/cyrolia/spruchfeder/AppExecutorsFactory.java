package com.cyrolia.spruchfeder;

import dagger.a.c;

public final class AppExecutorsFactory implements c {
    /**
     * The factory is shared, but get() builds a new AppExecutors on each call.
     */
    private static final AppExecutorsFactory INSTANCE = new AppExecutorsFactory();

    @Override
    public Object get() {
        return this.newInstance();
    }

    public AppExecutors newInstance() {
        return new AppExecutors();
    }

    public static c<AppExecutors> create() {
        return INSTANCE;
    }
}

/*
 * Dagger factory whose shared INSTANCE creates a new AppExecutors on every get(); keeping a single
 * instance is left to the caller.
 */
package com.cyrolia.spruchfeder;

import dagger.internal.Factory;

public final class AppExecutorsFactory implements Factory {
    private static final AppExecutorsFactory INSTANCE = new AppExecutorsFactory();

    @Override
    public Object get() {
        return this.newInstance();
    }

    public AppExecutors newInstance() {
        return new AppExecutors();
    }

    public static Factory<AppExecutors> create() {
        return INSTANCE;
    }
}

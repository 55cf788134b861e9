/*
 * Dagger subcomponent, created through its Builder, that hands out MainViewModel instances with
 * their dependencies injected.
 */
package com.cyrolia.spruchfeder.di;

import com.cyrolia.spruchfeder.ui.MainViewModel;

import dagger.Subcomponent;

@Subcomponent
public interface ViewModelSubComponent
{
    @Subcomponent.Builder
    interface Builder
    {
        ViewModelSubComponent build();
    }

    MainViewModel mainViewModel();
}

/*
 * Dagger module that supplies ViewModelFactory wherever a ViewModelProvider.Factory is requested.
 * It also adds MainViewModel to the class-keyed ViewModel map, the map ViewModelFactory_Factory
 * passes on.
 */
package com.cyrolia.spruchfeder.di;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.cyrolia.spruchfeder.ui.MainViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;

@Module
abstract class ViewModelModule {
    @Binds
    abstract ViewModelProvider.Factory bindViewModelFactory(ViewModelFactory factory);

    @Binds
    @IntoMap
    @ViewModelKey(MainViewModel.class)
    abstract ViewModel bindMainViewModel(MainViewModel mainViewModel);
}

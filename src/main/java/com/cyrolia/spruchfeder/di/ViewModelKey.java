/*
 * Map key annotation for Dagger multibindings: a method tagged with it adds its ViewModel to a map
 * keyed by the given ViewModel class. It may only be placed on methods.
 */
package com.cyrolia.spruchfeder.di;

import android.arch.lifecycle.ViewModel;

import dagger.MapKey;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@MapKey
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@interface ViewModelKey {
    Class<? extends ViewModel> value();
}

/*
 * Creates view models for ViewModelProvider from an injected map of class to provider: an exact
 * key match is tried first, then any registered subtype, and a miss throws.
 */
package com.cyrolia.spruchfeder.di;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class ViewModelFactory implements ViewModelProvider.Factory {

  private final Map<Class<? extends ViewModel>, Provider<ViewModel>> creators;

  @Inject
  public ViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
    this.creators = creators;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends ViewModel> T create(Class<T> modelClass) {
    Provider<? extends ViewModel> creator = creators.get(modelClass);
    if (creator == null) { // if the model wasn't there, try looking for a more generic one.
      for (Map.Entry<Class<? extends ViewModel>, Provider<ViewModel>> item : creators.entrySet()) {
        // Example: asking for a base class returns the first registered subclass's provider; with
        // several subclasses, the choice depends on map iteration order.
        if (modelClass.isAssignableFrom(item.getKey())) {
          creator = item.getValue();
          break;
        }
      }
    }
    if (creator == null) { // could not find a specific or generic model
      throw new IllegalArgumentException("unknown model class " + modelClass);
    }
    try {
      return (T) creator.get();
    } catch (Exception e) {
      // Any failure while the provider builds the model is rethrown unchecked, keeping the
      // original as its cause.
      throw new RuntimeException(e);
    }
  }
}

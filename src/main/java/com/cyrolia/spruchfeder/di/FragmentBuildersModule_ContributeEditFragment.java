/*
 * Wiring for injecting EditFragment: a subcomponent whose builder receives the fragment instance,
 * added to the fragment injector map keyed by the EditFragment class.
 */
package com.cyrolia.spruchfeder.di;

import android.support.v4.app.Fragment;

import com.cyrolia.spruchfeder.ui.edit.EditFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentBuildersModule_ContributeEditFragment.EditFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeEditFragment {
  private FragmentBuildersModule_ContributeEditFragment() {}

  /**
   * Mapping the key to the builder means every injection of an EditFragment creates its own
   * short-lived subcomponent.
   */
  @Binds
  @IntoMap
  @FragmentKey(EditFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(EditFragmentSubcomponent.Builder builder);

  @Subcomponent
  public interface EditFragmentSubcomponent extends AndroidInjector<EditFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<EditFragment> {
    }
  }
}

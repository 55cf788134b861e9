/*
 * Wiring for injecting ColorKeyboardFragment: a subcomponent whose builder receives the fragment
 * instance, registered in the fragment injector map keyed by ColorKeyboardFragment.
 */
package com.cyrolia.spruchfeder.di;

import android.support.v4.app.Fragment;

import com.cyrolia.spruchfeder.ui.format.ColorKeyboardFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentBuildersModule_ContributeColorKeyboardFragment.ColorKeyboardFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeColorKeyboardFragment {
  private FragmentBuildersModule_ContributeColorKeyboardFragment() {}

  /**
   * Only an exact class key matches, so a subclass of ColorKeyboardFragment would need its own
   * entry; each injection builds a new subcomponent from this builder.
   */
  @Binds
  @IntoMap
  @FragmentKey(ColorKeyboardFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(ColorKeyboardFragmentSubcomponent.Builder builder);

  @Subcomponent
  public interface ColorKeyboardFragmentSubcomponent extends AndroidInjector<ColorKeyboardFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ColorKeyboardFragment> {
    }
  }
}

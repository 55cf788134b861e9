/*
 * Wiring for injecting TemplateFragment: a subcomponent whose builder receives the fragment
 * instance, registered in the fragment injector map under the TemplateFragment class.
 */
package com.cyrolia.spruchfeder.di;

import android.support.v4.app.Fragment;

import com.cyrolia.spruchfeder.ui.content.TemplateFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.android.support.FragmentKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentBuildersModule_ContributeTextFragment.TemplateFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeTextFragment {
  private FragmentBuildersModule_ContributeTextFragment() {}

  /**
   * The key is TemplateFragment although the module is named after text; lookups go by runtime
   * class, so this key decides which fragment is matched.
   */
  @Binds
  @IntoMap
  @FragmentKey(TemplateFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(TemplateFragmentSubcomponent.Builder builder);

  @Subcomponent
  public interface TemplateFragmentSubcomponent extends AndroidInjector<TemplateFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<TemplateFragment> {
    }
  }
}

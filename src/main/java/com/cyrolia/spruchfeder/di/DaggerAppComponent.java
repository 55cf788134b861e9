/*
 * Builds the app's Dagger object graph and injects the Application, activities, broadcast
 * receivers and fragments. The Builder takes the Application, and initialize creates providers for
 * the database, DAO, executors and view-model factory in dependency order. inject(Application)
 * gives the app two dispatching injectors, one for activities and one for receivers. Each injector
 * maps a class to a provider of subcomponent builders; the builder is seeded with the instance and
 * builds an implementation whose inject sets that object's fields. MainActivity's subcomponent
 * holds fourteen fragment builder providers and its own fragment injector. The inner classes read
 * the outer DoubleCheck singletons directly, so every subcomponent shares one database, DAO,
 * executor set and view-model factory.
 */
package com.cyrolia.spruchfeder.di;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.content.BroadcastReceiver;
import android.support.v4.app.Fragment;

import com.cyrolia.spruchfeder.ApplicationMembersInjector;
import com.cyrolia.spruchfeder.AppExecutors;
import com.cyrolia.spruchfeder.AppExecutorsFactory;
import com.cyrolia.spruchfeder.activites.BaseActivity_MembersInjector;
import com.cyrolia.spruchfeder.activites.MainActivity;
import com.cyrolia.spruchfeder.activites.MainActivity_MembersInjector;
import com.cyrolia.spruchfeder.activites.ShareActivity;
import com.cyrolia.spruchfeder.activites.ShareActivity_MembersInjector;
import com.cyrolia.spruchfeder.db.UserDao;
import com.cyrolia.spruchfeder.db.UserDb;
import com.cyrolia.spruchfeder.receiver.ShareReceiver;
import com.cyrolia.spruchfeder.receiver.ShareReceiver_MembersInjector;
import com.cyrolia.spruchfeder.ui.FragmentNavigator;
import com.cyrolia.spruchfeder.ui.MainViewModel;
import com.cyrolia.spruchfeder.ui.MainViewModelFactory;
import com.cyrolia.spruchfeder.ui.ViewModelFragmentMembersInjector;
import com.cyrolia.spruchfeder.ui.content.FullTemplatesFragment;
import com.cyrolia.spruchfeder.ui.content.GiphySearchFragment;
import com.cyrolia.spruchfeder.ui.content.TemplateFragment;
import com.cyrolia.spruchfeder.ui.content.TrendingFragment;
import com.cyrolia.spruchfeder.ui.edit.EditFragment;
import com.cyrolia.spruchfeder.ui.edit.FreezeFragment;
import com.cyrolia.spruchfeder.ui.format.AnimationFragment;
import com.cyrolia.spruchfeder.ui.format.ColorFragment;
import com.cyrolia.spruchfeder.ui.format.ColorKeyboardFragment;
import com.cyrolia.spruchfeder.ui.format.FilterFragment;
import com.cyrolia.spruchfeder.ui.format.FontFragment;
import com.cyrolia.spruchfeder.ui.format.FormatFragment;
import com.cyrolia.spruchfeder.ui.format.ImageFragment;
import com.cyrolia.spruchfeder.ui.format.StyleFragment;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Wraps the Application given to the Builder; the database provider is built from it, so it must
   * be assigned first in initialize.
   */
  private Provider<Application> applicationProvider;

  /**
   * Each get returns a new MainActivity subcomponent builder. This provider is the value stored
   * under MainActivity.class in the activity map.
   */
  private Provider<MainActivityModule_ContributeMainActivity.MainActivitySubcomponent.Builder>
      mainActivitySubcomponentBuilderProvider;

  /**
   * Each get returns a new ShareReceiver subcomponent builder; this is the only entry in the
   * receiver map.
   */
  private Provider<ShareModule_ContributeShareReceiver.ShareReceiverSubcomponent.Builder>
      shareReceiverSubcomponentBuilderProvider;

  /**
   * Wrapped in DoubleCheck, so the first get creates the UserDb and every later get on this
   * component returns that same object.
   */
  private Provider<UserDb> provideDbProvider;

  /**
   * Also wrapped in DoubleCheck and built on provideDbProvider, so there is one DAO, backed by the
   * single database. MainViewModel, ShareReceiver and ShareActivity all receive it.
   */
  private Provider<UserDao> provideQuoteSessionDaoProvider;

  /**
   * One AppExecutors per component, shared by the view model, the share receiver and the share
   * activity.
   */
  private Provider<AppExecutors> appExecutorsProvider;

  /**
   * Not wrapped in DoubleCheck, so this component adds no caching; whether repeated gets return
   * one MainViewModel depends only on what MainViewModelFactory.create returns.
   */
  private Provider<MainViewModel> mainViewModelProvider;

  /**
   * Provider of a one-entry map from MainViewModel.class to mainViewModelProvider.
   * ViewModelFactory receives it as its only input.
   */
  private Provider<
          Map<Class<? extends ViewModel>, Provider<ViewModel>>>
      mapOfClassOfAndProviderOfViewModelProvider;

  /**
   * DoubleCheck makes this a component-wide singleton: MainActivity and all fourteen fragments
   * receive the same ViewModelFactory object.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Each get returns a new ShareActivity subcomponent builder, stored under ShareActivity.class in
   * the activity map.
   */
  private Provider<ShareActivityModule_ContributeShareActivity.ShareActivitySubcomponent.Builder>
      shareActivitySubcomponentBuilderProvider;

  /**
   * Private so the only way in is Builder.build, which has already checked the Application.
   * initialize copies what it needs into providers, and the builder is not kept afterwards.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Callers must call application(...) on the returned builder before build, or build throws.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new two-entry map on every call, keyed by ShareActivity.class and MainActivity.class.
   * The raw Provider casts are needed because Java generics are invariant: a Provider of a
   * specific subcomponent builder is not a Provider<AndroidInjector.Factory<? extends Activity>>
   * to the compiler, even when the builder is such a factory.
   */
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
      getMapOfClassOfAndProviderOfFactoryOf() {
    return MapBuilder.<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>newMapBuilder(2).put(ShareActivity.class, (Provider) shareActivitySubcomponentBuilderProvider).put(MainActivity.class, (Provider) mainActivitySubcomponentBuilderProvider).build();
  }

  /**
   * Creates a new dispatching injector over the map above. For a MainActivity it looks up
   * MainActivity.class, gets a fresh MainActivitySubcomponentBuilder, seeds it with the activity,
   * builds it and calls inject. An activity whose class is not a key gets no injector from this
   * map.
   */
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf());
  }

  /**
   * Only ShareReceiver is registered, so an immutable singleton map is enough. The raw cast is
   * needed for the same generic-invariance reason as the activity map.
   */
  private Map<Class<? extends BroadcastReceiver>, Provider<AndroidInjector.Factory<? extends BroadcastReceiver>>>
      getMapOfClassOfAndProviderOfFactoryOf2() {
    return Collections.<Class<? extends BroadcastReceiver>, Provider<AndroidInjector.Factory<? extends BroadcastReceiver>>>singletonMap(ShareReceiver.class, (Provider) shareReceiverSubcomponentBuilderProvider);
  }

  /**
   * Injector handed to the Application for receivers; a ShareReceiver goes through
   * ShareReceiverSubcomponentBuilder to ShareReceiverSubcomponentImpl.
   */
  private DispatchingAndroidInjector<BroadcastReceiver> getDispatchingAndroidInjectorOfBroadcastReceiver() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf2());
  }

  /**
   * Fields must be assigned in dependency order: each factory below captures the provider fields
   * as they are at that moment. Moving a line above the one that sets its input would pass a
   * still-null field.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The three builder providers depend on nothing, so they can come first. They only construct
    // builders on get, and as anonymous inner classes they keep a reference to this component,
    // which the builders use to reach its fields.
    this.shareActivitySubcomponentBuilderProvider =
        new Provider<ShareActivityModule_ContributeShareActivity.ShareActivitySubcomponent.Builder>() {
          @Override
          public ShareActivityModule_ContributeShareActivity.ShareActivitySubcomponent.Builder get() {
            return new ShareActivitySubcomponentBuilder();
          }
        };
    this.mainActivitySubcomponentBuilderProvider =
        new Provider<MainActivityModule_ContributeMainActivity.MainActivitySubcomponent.Builder>() {
          @Override
          public MainActivityModule_ContributeMainActivity.MainActivitySubcomponent.Builder get() {
            return new MainActivitySubcomponentBuilder();
          }
        };
    this.shareReceiverSubcomponentBuilderProvider =
        new Provider<ShareModule_ContributeShareReceiver.ShareReceiverSubcomponent.Builder>() {
          @Override
          public ShareModule_ContributeShareReceiver.ShareReceiverSubcomponent.Builder get() {
            return new ShareReceiverSubcomponentBuilder();
          }
        };
    // Holds the already-checked, non-null Application instance; every get returns that same
    // object.
    this.applicationProvider = InstanceFactory.create(builder.application);
    // Needs applicationProvider from the line above. Only the factory is created here; no database
    // is opened until the first get.
    this.provideDbProvider =
        DoubleCheck.provider(AppModule_ProvideDbFactory.create(builder.appModule, applicationProvider));
    // Must follow provideDbProvider, which it wraps. The first DAO request triggers creation of
    // the database as well.
    this.provideQuoteSessionDaoProvider =
        DoubleCheck.provider(AppModule_ProvideQuoteSessionDaoFactory.create(builder.appModule, provideDbProvider));
    // Has no inputs, so its position only needs to precede mainViewModelProvider.
    this.appExecutorsProvider = DoubleCheck.provider(AppExecutorsFactory.create());
    // Needs both the DAO and executor providers to already be set.
    this.mainViewModelProvider =
        MainViewModelFactory.create(provideQuoteSessionDaoProvider, appExecutorsProvider);
    // builder(1) sizes the map for its single entry. The raw cast lets the MainViewModel provider
    // stand in the map as a Provider<ViewModel>.
    this.mapOfClassOfAndProviderOfViewModelProvider =
        MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1).put(MainViewModel.class, (Provider) mainViewModelProvider).build();
    // Comes last because it takes the map provider; DoubleCheck defers creating the
    // ViewModelFactory until the first activity or fragment injection asks for it.
    this.viewModelFactoryProvider =
        DoubleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
  }

  /**
   * Entry point for the Application; it must be called once the app exists so that later activity
   * and receiver injection can go through the app's injectors.
   */
  @Override
  public void inject(com.cyrolia.spruchfeder.Application app) {
    injectApplication(app);
  }

  /**
   * Builds two new dispatching injectors on each call, so injecting the app twice replaces them
   * with fresh ones. Both are backed by this component's single set of providers, so the
   * singletons stay shared. Returns the same instance it was given.
   */
  private com.cyrolia.spruchfeder.Application injectApplication(
      com.cyrolia.spruchfeder.Application instance) {
    ApplicationMembersInjector.injectActivityInjector(
        instance, getDispatchingAndroidInjectorOfActivity());
    ApplicationMembersInjector.injectBroadcastReceiverInjector(
        instance, getDispatchingAndroidInjectorOfBroadcastReceiver());
    return instance;
  }

  /**
   * Collects the component's inputs. Only the Application is required; appModule gets a default in
   * build.
   */
  private static final class Builder implements AppComponent.Builder {
    private AppModule appModule;

    private Application application;

    /**
     * With application set, build returns a new component whose initialize has run. For example,
     * builder().application(app).build() yields a component ready for inject(app).
     */
    @Override
    public AppComponent build() {
      // appModule is assigned only here within this Builder, so each built component gets a new
      // AppModule.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // A missing Application fails here with IllegalStateException naming
      // android.app.Application, not later inside a provider.
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Null is rejected at call time by Preconditions.checkNotNull with a NullPointerException.
     * Returning this allows call chaining before build.
     */
    @Override
    public Builder application(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }

  /**
   * A new instance comes from shareActivitySubcomponentBuilderProvider for every ShareActivity
   * being injected, so seed state is never shared between activities. Being a non-static inner
   * class ties it to this component.
   */
  private final class ShareActivitySubcomponentBuilder
      extends ShareActivityModule_ContributeShareActivity.ShareActivitySubcomponent.Builder {
    private ShareActivity seedInstance;

    @Override
    public ShareActivityModule_ContributeShareActivity.ShareActivitySubcomponent build() {
      // seedInstance must have been called first; otherwise build fails with IllegalStateException
      // naming ShareActivity.
      if (seedInstance == null) {
        throw new IllegalStateException(ShareActivity.class.getCanonicalName() + " must be set");
      }
      return new ShareActivitySubcomponentImpl(this);
    }

    /**
     * Rejects null with NullPointerException; a second call simply replaces the stored activity.
     */
    @Override
    public void seedInstance(ShareActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * One per MainActivity injection; it carries the activity into the subcomponent that becomes the
   * fragment injectors' parent.
   */
  private final class MainActivitySubcomponentBuilder
      extends MainActivityModule_ContributeMainActivity.MainActivitySubcomponent.Builder {
    private MainActivity seedInstance;

    @Override
    public MainActivityModule_ContributeMainActivity.MainActivitySubcomponent build() {
      // Without a seeded MainActivity the subcomponent could not build navigators, so build
      // refuses with IllegalStateException.
      if (seedInstance == null) {
        throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
      }
      return new MainActivitySubcomponentImpl(this);
    }

    /**
     * Stores the non-null MainActivity; MainActivitySubcomponentImpl copies it during its
     * initialize.
     */
    @Override
    public void seedInstance(MainActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Lives for one MainActivity. The fragment builders and implementations are nested inside it, so
   * they reach its seedInstance through getNavigationController and the outer component's
   * viewModelFactoryProvider.
   */
  private final class MainActivitySubcomponentImpl
      implements MainActivityModule_ContributeMainActivity.MainActivitySubcomponent {
    /**
     * Each of these fragment builder fields is a provider whose get returns a new builder for one
     * fragment class; they are assigned in initialize and read by the fragment map.
     */
    private Provider<
            FragmentBuildersModule_ContributeEditFragment.EditFragmentSubcomponent.Builder>
        editFragmentSubcomponentBuilderProvider;

    /**
     * Stored under the TemplateFragment.class key, so TemplateFragment instances are injected
     * through TemplateFragmentSubcomponentBuilder.
     */
    private Provider<
            FragmentBuildersModule_ContributeTextFragment.TemplateFragmentSubcomponent.Builder>
        templateFragmentSubcomponentBuilderProvider;

    private Provider<
            FragmentBuildersModule_ContributeFormatFragment.FormatFragmentSubcomponent.Builder>
        formatFragmentSubcomponentBuilderProvider;

    private Provider<
            FragmentBuildersModule_ContributeStyleFragment.StyleFragmentSubcomponent.Builder>
        styleFragmentSubcomponentBuilderProvider;

    private Provider<
            FragmentBuildersModule_ContributeColorFragment.ColorFragmentSubcomponent.Builder>
        colorFragmentSubcomponentBuilderProvider;

    private Provider<FragmentBuildersModule_ContributeFontFragment.FontFragmentSubcomponent.Builder>
        fontFragmentSubcomponentBuilderProvider;

    private Provider<
            FragmentBuildersModule_ContributeImageFragment.ImageFragmentSubcomponent.Builder>
        imageFragmentSubcomponentBuilderProvider;

    private Provider<
            FragmentBuildersModule_ContributeFreezeFragment.FreezeFragmentSubcomponent.Builder>
        freezeFragmentSubcomponentBuilderProvider;

    private Provider<
            FragmentBuildersModule_ContributeColorKeyboardFragment
                .ColorKeyboardFragmentSubcomponent.Builder>
        colorKeyboardFragmentSubcomponentBuilderProvider;

    private Provider<
            FragmentBuildersModule_ContributeFilterFragment.FilterFragmentSubcomponent.Builder>
        filterFragmentSubcomponentBuilderProvider;

    private Provider<
            FragmentBuildersModule_ContributeFullTemplatesFragment
                .FullTemplatesFragmentSubcomponent.Builder>
        fullTemplatesFragmentSubcomponentBuilderProvider;

    /**
     * Stored under the TrendingFragment.class key, routing trending fragments to
     * TrendingFragmentSubcomponentBuilder.
     */
    private Provider<
            FragmentBuildersModule_ContributeGiphyFragment.TrendingFragmentSubcomponent.Builder>
        trendingFragmentSubcomponentBuilderProvider;

    private Provider<
            FragmentBuildersModule_ContributeGiphySearchFragment
                .GiphySearchFragmentSubcomponent.Builder>
        giphySearchFragmentSubcomponentBuilderProvider;

    private Provider<
            FragmentBuildersModule_ContributeAnimationFragment
                .AnimationFragmentSubcomponent.Builder>
        animationFragmentSubcomponentBuilderProvider;

    /**
     * The activity this subcomponent was built for. It is assigned at the end of initialize and
     * never null, because the builder refuses to build without it.
     */
    private MainActivity seedInstance;

    /**
     * Runs initialize right away, so the providers and seedInstance are in place before any inject
     * call on this object.
     */
    private MainActivitySubcomponentImpl(MainActivitySubcomponentBuilder builder) {

      initialize(builder);
    }

    /**
     * Builds a new fourteen-entry map on each call. Each key is a fragment class whose value is
     * the provider of that fragment's subcomponent builder. The raw casts let each specific
     * builder provider stand as a Provider of AndroidInjector.Factory<? extends Fragment>.
     */
    private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>
        getMapOfClassOfAndProviderOfFactoryOf() {
      return MapBuilder.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>newMapBuilder(14).put(EditFragment.class, (Provider) editFragmentSubcomponentBuilderProvider).put(TemplateFragment.class, (Provider) templateFragmentSubcomponentBuilderProvider).put(FormatFragment.class, (Provider) formatFragmentSubcomponentBuilderProvider).put(StyleFragment.class, (Provider) styleFragmentSubcomponentBuilderProvider).put(ColorFragment.class, (Provider) colorFragmentSubcomponentBuilderProvider).put(FontFragment.class, (Provider) fontFragmentSubcomponentBuilderProvider).put(ImageFragment.class, (Provider) imageFragmentSubcomponentBuilderProvider).put(FreezeFragment.class, (Provider) freezeFragmentSubcomponentBuilderProvider).put(ColorKeyboardFragment.class, (Provider) colorKeyboardFragmentSubcomponentBuilderProvider).put(FilterFragment.class, (Provider) filterFragmentSubcomponentBuilderProvider).put(FullTemplatesFragment.class, (Provider) fullTemplatesFragmentSubcomponentBuilderProvider).put(TrendingFragment.class, (Provider) trendingFragmentSubcomponentBuilderProvider).put(GiphySearchFragment.class, (Provider) giphySearchFragmentSubcomponentBuilderProvider).put(AnimationFragment.class, (Provider) animationFragmentSubcomponentBuilderProvider).build();
    }

    /**
     * A new fragment injector per call. MainActivity receives it during injection, and fragments
     * it dispatches are injected with this subcomponent's activity.
     */
    private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(getMapOfClassOfAndProviderOfFactoryOf());
    }

    /**
     * Creates a new FragmentNavigator each time, all wrapping the same MainActivity. The activity
     * and each injected fragment therefore get separate navigator objects that drive one activity.
     */
    private FragmentNavigator getNavigationController() {
      return new FragmentNavigator(seedInstance);
    }

    /**
     * The fragment builder providers only construct builders on get, so the order among them does
     * not matter. seedInstance is copied last, still before any inject can run.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final MainActivitySubcomponentBuilder builder) {
      this.editFragmentSubcomponentBuilderProvider =
          new Provider<FragmentBuildersModule_ContributeEditFragment.EditFragmentSubcomponent.Builder>() {
            @Override
            public FragmentBuildersModule_ContributeEditFragment.EditFragmentSubcomponent.Builder get() {
              return new EditFragmentSubcomponentBuilder();
            }
          };
      this.templateFragmentSubcomponentBuilderProvider =
          new Provider<FragmentBuildersModule_ContributeTextFragment.TemplateFragmentSubcomponent.Builder>() {
            @Override
            public FragmentBuildersModule_ContributeTextFragment.TemplateFragmentSubcomponent.Builder get() {
              return new TemplateFragmentSubcomponentBuilder();
            }
          };
      this.formatFragmentSubcomponentBuilderProvider =
          new Provider<FragmentBuildersModule_ContributeFormatFragment.FormatFragmentSubcomponent.Builder>() {
            @Override
            public FragmentBuildersModule_ContributeFormatFragment.FormatFragmentSubcomponent.Builder get() {
              return new FormatFragmentSubcomponentBuilder();
            }
          };
      this.styleFragmentSubcomponentBuilderProvider =
          new Provider<FragmentBuildersModule_ContributeStyleFragment.StyleFragmentSubcomponent.Builder>() {
            @Override
            public FragmentBuildersModule_ContributeStyleFragment.StyleFragmentSubcomponent.Builder get() {
              return new StyleFragmentSubcomponentBuilder();
            }
          };
      this.colorFragmentSubcomponentBuilderProvider =
          new Provider<FragmentBuildersModule_ContributeColorFragment.ColorFragmentSubcomponent.Builder>() {
            @Override
            public FragmentBuildersModule_ContributeColorFragment.ColorFragmentSubcomponent.Builder get() {
              return new ColorFragmentSubcomponentBuilder();
            }
          };
      this.fontFragmentSubcomponentBuilderProvider =
          new Provider<FragmentBuildersModule_ContributeFontFragment.FontFragmentSubcomponent.Builder>() {
            @Override
            public FragmentBuildersModule_ContributeFontFragment.FontFragmentSubcomponent.Builder get() {
              return new FontFragmentSubcomponentBuilder();
            }
          };
      this.imageFragmentSubcomponentBuilderProvider =
          new Provider<FragmentBuildersModule_ContributeImageFragment.ImageFragmentSubcomponent.Builder>() {
            @Override
            public FragmentBuildersModule_ContributeImageFragment.ImageFragmentSubcomponent.Builder get() {
              return new ImageFragmentSubcomponentBuilder();
            }
          };
      this.freezeFragmentSubcomponentBuilderProvider =
          new Provider<FragmentBuildersModule_ContributeFreezeFragment.FreezeFragmentSubcomponent.Builder>() {
            @Override
            public FragmentBuildersModule_ContributeFreezeFragment.FreezeFragmentSubcomponent.Builder get() {
              return new FreezeFragmentSubcomponentBuilder();
            }
          };
      this.colorKeyboardFragmentSubcomponentBuilderProvider =
          new Provider<FragmentBuildersModule_ContributeColorKeyboardFragment.ColorKeyboardFragmentSubcomponent.Builder>() {
            @Override
            public FragmentBuildersModule_ContributeColorKeyboardFragment.ColorKeyboardFragmentSubcomponent.Builder get() {
              return new ColorKeyboardFragmentSubcomponentBuilder();
            }
          };
      this.filterFragmentSubcomponentBuilderProvider =
          new Provider<FragmentBuildersModule_ContributeFilterFragment.FilterFragmentSubcomponent.Builder>() {
            @Override
            public FragmentBuildersModule_ContributeFilterFragment.FilterFragmentSubcomponent.Builder get() {
              return new FilterFragmentSubcomponentBuilder();
            }
          };
      this.fullTemplatesFragmentSubcomponentBuilderProvider =
          new Provider<FragmentBuildersModule_ContributeFullTemplatesFragment.FullTemplatesFragmentSubcomponent.Builder>() {
            @Override
            public FragmentBuildersModule_ContributeFullTemplatesFragment.FullTemplatesFragmentSubcomponent.Builder
                get() {
              return new FullTemplatesFragmentSubcomponentBuilder();
            }
          };
      this.trendingFragmentSubcomponentBuilderProvider =
          new Provider<FragmentBuildersModule_ContributeGiphyFragment.TrendingFragmentSubcomponent.Builder>() {
            @Override
            public FragmentBuildersModule_ContributeGiphyFragment.TrendingFragmentSubcomponent.Builder
                get() {
              return new TrendingFragmentSubcomponentBuilder();
            }
          };
      this.giphySearchFragmentSubcomponentBuilderProvider =
          new Provider<FragmentBuildersModule_ContributeGiphySearchFragment.GiphySearchFragmentSubcomponent.Builder>() {
            @Override
            public FragmentBuildersModule_ContributeGiphySearchFragment.GiphySearchFragmentSubcomponent.Builder
                get() {
              return new GiphySearchFragmentSubcomponentBuilder();
            }
          };
      this.animationFragmentSubcomponentBuilderProvider =
          new Provider<FragmentBuildersModule_ContributeAnimationFragment.AnimationFragmentSubcomponent.Builder>() {
            @Override
            public FragmentBuildersModule_ContributeAnimationFragment.AnimationFragmentSubcomponent.Builder
                get() {
              return new AnimationFragmentSubcomponentBuilder();
            }
          };
      // Copied from the builder, whose build already checked it is non-null.
      this.seedInstance = builder.seedInstance;
    }

    /**
     * Called by the activity dispatching injector once this subcomponent is built for the
     * activity.
     */
    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    /**
     * Sets three members in turn: the fragment injector, a navigator bound to this activity, and
     * the component-wide ViewModelFactory, which is the same object every fragment gets.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      BaseActivity_MembersInjector.setDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfFragment());
      BaseActivity_MembersInjector.setNavigationController(instance, getNavigationController());
      MainActivity_MembersInjector.setViewModelFactory(
          instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Returned fresh by editFragmentSubcomponentBuilderProvider for each EditFragment that the
     * fragment injector dispatches.
     */
    private final class EditFragmentSubcomponentBuilder
        extends FragmentBuildersModule_ContributeEditFragment.EditFragmentSubcomponent.Builder {
      private EditFragment seedInstance;

      @Override
      public FragmentBuildersModule_ContributeEditFragment.EditFragmentSubcomponent build() {
        // Fails with IllegalStateException naming EditFragment when no instance was seeded.
        if (seedInstance == null) {
          throw new IllegalStateException(EditFragment.class.getCanonicalName() + " must be set");
        }
        return new EditFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(EditFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Has no fields; each inject reads the enclosing activity subcomponent and outer component
     * directly.
     */
    private final class EditFragmentSubcomponentImpl
        implements FragmentBuildersModule_ContributeEditFragment.EditFragmentSubcomponent {
      private EditFragmentSubcomponentImpl(EditFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(EditFragment fragment) {
        injectEditFragment(fragment);
      }

      /**
       * Gives the fragment the shared ViewModelFactory and a new navigator for the host
       * MainActivity, then returns the same fragment.
       */
      private EditFragment injectEditFragment(EditFragment instance) {
        ViewModelFragmentMembersInjector.injectViewModelFactory(
            instance, viewModelFactoryProvider.get());
        ViewModelFragmentMembersInjector.injectNavigator(instance, getNavigationController());
        return instance;
      }
    }

    /**
     * Reached through the TemplateFragment.class entry of the fragment map; one builder per
     * injected fragment.
     */
    private final class TemplateFragmentSubcomponentBuilder
        extends FragmentBuildersModule_ContributeTextFragment.TemplateFragmentSubcomponent
            .Builder {
      private TemplateFragment seedInstance;

      @Override
      public FragmentBuildersModule_ContributeTextFragment.TemplateFragmentSubcomponent build() {
        // An unseeded builder fails here instead of injecting nothing.
        if (seedInstance == null) {
          throw new IllegalStateException(TemplateFragment.class.getCanonicalName() + " must be set");
        }
        return new TemplateFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(TemplateFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    /**
     * Shares the outer view-model factory singleton and the host activity through
     * getNavigationController.
     */
    private final class TemplateFragmentSubcomponentImpl
        implements FragmentBuildersModule_ContributeTextFragment.TemplateFragmentSubcomponent {
      private TemplateFragmentSubcomponentImpl(TemplateFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(TemplateFragment fragment) {
        injectTemplateFragment(fragment);
      }

      /**
       * Same two injections as every other fragment here: a shared factory object and a new
       * navigator per fragment.
       */
      private TemplateFragment injectTemplateFragment(TemplateFragment instance) {
        ViewModelFragmentMembersInjector.injectViewModelFactory(
            instance, viewModelFactoryProvider.get());
        ViewModelFragmentMembersInjector.injectNavigator(instance, getNavigationController());
        return instance;
      }
    }

    /**
     * Created per FormatFragment through formatFragmentSubcomponentBuilderProvider.
     */
    private final class FormatFragmentSubcomponentBuilder
        extends FragmentBuildersModule_ContributeFormatFragment.FormatFragmentSubcomponent.Builder {
      private FormatFragment seedInstance;

      @Override
      public FragmentBuildersModule_ContributeFormatFragment.FormatFragmentSubcomponent build() {
        // Requires seedInstance before build; a null seed never reaches this point because
        // seedInstance rejects it with NullPointerException.
        if (seedInstance == null) {
          throw new IllegalStateException(FormatFragment.class.getCanonicalName() + " must be set");
        }
        return new FormatFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(FormatFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    private final class FormatFragmentSubcomponentImpl
        implements FragmentBuildersModule_ContributeFormatFragment.FormatFragmentSubcomponent {
      private FormatFragmentSubcomponentImpl(FormatFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(FormatFragment fragment) {
        injectFormatFragment(fragment);
      }

      /**
       * Format fragments get the same ViewModelFactory object as MainActivity, so view models
       * created through it come from the same map of providers.
       */
      private FormatFragment injectFormatFragment(FormatFragment instance) {
        ViewModelFragmentMembersInjector.injectViewModelFactory(
            instance, viewModelFactoryProvider.get());
        ViewModelFragmentMembersInjector.injectNavigator(instance, getNavigationController());
        return instance;
      }
    }

    /**
     * Builder for StyleFragment, keyed by StyleFragment.class in the fragment map.
     */
    private final class StyleFragmentSubcomponentBuilder
        extends FragmentBuildersModule_ContributeStyleFragment.StyleFragmentSubcomponent.Builder {
      private StyleFragment seedInstance;

      @Override
      public FragmentBuildersModule_ContributeStyleFragment.StyleFragmentSubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(StyleFragment.class.getCanonicalName() + " must be set");
        }
        return new StyleFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(StyleFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    private final class StyleFragmentSubcomponentImpl
        implements FragmentBuildersModule_ContributeStyleFragment.StyleFragmentSubcomponent {
      private StyleFragmentSubcomponentImpl(StyleFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(StyleFragment fragment) {
        injectStyleFragment(fragment);
      }

      /**
       * Injects the shared factory and a new navigator tied to the activity this subcomponent was
       * built for.
       */
      private StyleFragment injectStyleFragment(StyleFragment instance) {
        ViewModelFragmentMembersInjector.injectViewModelFactory(
            instance, viewModelFactoryProvider.get());
        ViewModelFragmentMembersInjector.injectNavigator(instance, getNavigationController());
        return instance;
      }
    }

    /**
     * Builder for ColorFragment, returned new on each get of
     * colorFragmentSubcomponentBuilderProvider.
     */
    private final class ColorFragmentSubcomponentBuilder
        extends FragmentBuildersModule_ContributeColorFragment.ColorFragmentSubcomponent.Builder {
      private ColorFragment seedInstance;

      @Override
      public FragmentBuildersModule_ContributeColorFragment.ColorFragmentSubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(ColorFragment.class.getCanonicalName() + " must be set");
        }
        return new ColorFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(ColorFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    private final class ColorFragmentSubcomponentImpl
        implements FragmentBuildersModule_ContributeColorFragment.ColorFragmentSubcomponent {
      private ColorFragmentSubcomponentImpl(ColorFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(ColorFragment fragment) {
        injectColorFragment(fragment);
      }

      /**
       * The navigator passed here is a separate object from the one ColorKeyboardFragment or the
       * activity receive, though all wrap one MainActivity.
       */
      private ColorFragment injectColorFragment(ColorFragment instance) {
        ViewModelFragmentMembersInjector.injectViewModelFactory(
            instance, viewModelFactoryProvider.get());
        ViewModelFragmentMembersInjector.injectNavigator(instance, getNavigationController());
        return instance;
      }
    }

    /**
     * Builder for FontFragment; build throws IllegalStateException when it is unseeded.
     */
    private final class FontFragmentSubcomponentBuilder
        extends FragmentBuildersModule_ContributeFontFragment.FontFragmentSubcomponent.Builder {
      private FontFragment seedInstance;

      @Override
      public FragmentBuildersModule_ContributeFontFragment.FontFragmentSubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(FontFragment.class.getCanonicalName() + " must be set");
        }
        return new FontFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(FontFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    private final class FontFragmentSubcomponentImpl
        implements FragmentBuildersModule_ContributeFontFragment.FontFragmentSubcomponent {
      private FontFragmentSubcomponentImpl(FontFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(FontFragment fragment) {
        injectFontFragment(fragment);
      }

      /**
       * Sets the same two members as the other fragments, in the order factory then navigator.
       */
      private FontFragment injectFontFragment(FontFragment instance) {
        ViewModelFragmentMembersInjector.injectViewModelFactory(
            instance, viewModelFactoryProvider.get());
        ViewModelFragmentMembersInjector.injectNavigator(instance, getNavigationController());
        return instance;
      }
    }

    /**
     * Builder for ImageFragment, reached through the ImageFragment.class key.
     */
    private final class ImageFragmentSubcomponentBuilder
        extends FragmentBuildersModule_ContributeImageFragment.ImageFragmentSubcomponent.Builder {
      private ImageFragment seedInstance;

      @Override
      public FragmentBuildersModule_ContributeImageFragment.ImageFragmentSubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(ImageFragment.class.getCanonicalName() + " must be set");
        }
        return new ImageFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(ImageFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    private final class ImageFragmentSubcomponentImpl
        implements FragmentBuildersModule_ContributeImageFragment.ImageFragmentSubcomponent {
      private ImageFragmentSubcomponentImpl(ImageFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(ImageFragment fragment) {
        injectImageFragment(fragment);
      }

      /**
       * The factory comes from the outer component's DoubleCheck provider, so it is created once
       * even if this fragment is injected before the activity asks for it.
       */
      private ImageFragment injectImageFragment(ImageFragment instance) {
        ViewModelFragmentMembersInjector.injectViewModelFactory(
            instance, viewModelFactoryProvider.get());
        ViewModelFragmentMembersInjector.injectNavigator(instance, getNavigationController());
        return instance;
      }
    }

    /**
     * Builder for FreezeFragment; each dispatch gets a new builder, so seeds of different
     * fragments never mix.
     */
    private final class FreezeFragmentSubcomponentBuilder
        extends FragmentBuildersModule_ContributeFreezeFragment.FreezeFragmentSubcomponent.Builder {
      private FreezeFragment seedInstance;

      @Override
      public FragmentBuildersModule_ContributeFreezeFragment.FreezeFragmentSubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(FreezeFragment.class.getCanonicalName() + " must be set");
        }
        return new FreezeFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(FreezeFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    private final class FreezeFragmentSubcomponentImpl
        implements FragmentBuildersModule_ContributeFreezeFragment.FreezeFragmentSubcomponent {
      private FreezeFragmentSubcomponentImpl(FreezeFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(FreezeFragment fragment) {
        injectFreezeFragment(fragment);
      }

      /**
       * Injects the shared factory and a fresh navigator for the host activity.
       */
      private FreezeFragment injectFreezeFragment(FreezeFragment instance) {
        ViewModelFragmentMembersInjector.injectViewModelFactory(
            instance, viewModelFactoryProvider.get());
        ViewModelFragmentMembersInjector.injectNavigator(instance, getNavigationController());
        return instance;
      }
    }

    /**
     * Builder for ColorKeyboardFragment, keyed by ColorKeyboardFragment.class.
     */
    private final class ColorKeyboardFragmentSubcomponentBuilder
        extends FragmentBuildersModule_ContributeColorKeyboardFragment
            .ColorKeyboardFragmentSubcomponent.Builder {
      private ColorKeyboardFragment seedInstance;

      @Override
      public FragmentBuildersModule_ContributeColorKeyboardFragment
          .ColorKeyboardFragmentSubcomponent build() {
        // Missing seed is reported with ColorKeyboardFragment's canonical class name.
        if (seedInstance == null) {
          throw new IllegalStateException(
              ColorKeyboardFragment.class.getCanonicalName() + " must be set");
        }
        return new ColorKeyboardFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(ColorKeyboardFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    private final class ColorKeyboardFragmentSubcomponentImpl
        implements FragmentBuildersModule_ContributeColorKeyboardFragment
            .ColorKeyboardFragmentSubcomponent {
      private ColorKeyboardFragmentSubcomponentImpl(ColorKeyboardFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(ColorKeyboardFragment fragment) {
        injectColorKeyboardFragment(fragment);
      }

      /**
       * Same factory object as every other fragment; a new navigator bound to the host activity.
       */
      private ColorKeyboardFragment injectColorKeyboardFragment(ColorKeyboardFragment instance) {
        ViewModelFragmentMembersInjector.injectViewModelFactory(
            instance, viewModelFactoryProvider.get());
        ViewModelFragmentMembersInjector.injectNavigator(instance, getNavigationController());
        return instance;
      }
    }

    /**
     * Builder for FilterFragment, obtained through filterFragmentSubcomponentBuilderProvider.
     */
    private final class FilterFragmentSubcomponentBuilder
        extends FragmentBuildersModule_ContributeFilterFragment.FilterFragmentSubcomponent
            .Builder {
      private FilterFragment seedInstance;

      @Override
      public FragmentBuildersModule_ContributeFilterFragment.FilterFragmentSubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(FilterFragment.class.getCanonicalName() + " must be set");
        }
        return new FilterFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(FilterFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    private final class FilterFragmentSubcomponentImpl
        implements FragmentBuildersModule_ContributeFilterFragment.FilterFragmentSubcomponent {
      private FilterFragmentSubcomponentImpl(FilterFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(FilterFragment fragment) {
        injectFilterFragment(fragment);
      }

      /**
       * Factory first, then navigator; neither step depends on the other.
       */
      private FilterFragment injectFilterFragment(FilterFragment instance) {
        ViewModelFragmentMembersInjector.injectViewModelFactory(
            instance, viewModelFactoryProvider.get());
        ViewModelFragmentMembersInjector.injectNavigator(instance, getNavigationController());
        return instance;
      }
    }

    /**
     * Builder for FullTemplatesFragment, keyed by FullTemplatesFragment.class.
     */
    private final class FullTemplatesFragmentSubcomponentBuilder
        extends FragmentBuildersModule_ContributeFullTemplatesFragment
            .FullTemplatesFragmentSubcomponent.Builder {
      private FullTemplatesFragment seedInstance;

      @Override
      public FragmentBuildersModule_ContributeFullTemplatesFragment
          .FullTemplatesFragmentSubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(
              FullTemplatesFragment.class.getCanonicalName() + " must be set");
        }
        return new FullTemplatesFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(FullTemplatesFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    private final class FullTemplatesFragmentSubcomponentImpl
        implements FragmentBuildersModule_ContributeFullTemplatesFragment
            .FullTemplatesFragmentSubcomponent {
      private FullTemplatesFragmentSubcomponentImpl(FullTemplatesFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(FullTemplatesFragment fragment) {
        injectFullTemplatesFragment(fragment);
      }

      /**
       * Gives the fragment the component-wide factory and a navigator for its MainActivity.
       */
      private FullTemplatesFragment injectFullTemplatesFragment(FullTemplatesFragment instance) {
        ViewModelFragmentMembersInjector.injectViewModelFactory(
            instance, viewModelFactoryProvider.get());
        ViewModelFragmentMembersInjector.injectNavigator(instance, getNavigationController());
        return instance;
      }
    }

    /**
     * Builder for TrendingFragment, supplied by trendingFragmentSubcomponentBuilderProvider.
     */
    private final class TrendingFragmentSubcomponentBuilder
        extends FragmentBuildersModule_ContributeGiphyFragment.TrendingFragmentSubcomponent
            .Builder {
      private TrendingFragment seedInstance;

      @Override
      public FragmentBuildersModule_ContributeGiphyFragment.TrendingFragmentSubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(TrendingFragment.class.getCanonicalName() + " must be set");
        }
        return new TrendingFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(TrendingFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    private final class TrendingFragmentSubcomponentImpl
        implements FragmentBuildersModule_ContributeGiphyFragment.TrendingFragmentSubcomponent {
      private TrendingFragmentSubcomponentImpl(TrendingFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(TrendingFragment fragment) {
        injectTrendingFragment(fragment);
      }

      /**
       * Injects the shared factory and a new navigator, as for the other fragments of this
       * activity.
       */
      private TrendingFragment injectTrendingFragment(TrendingFragment instance) {
        ViewModelFragmentMembersInjector.injectViewModelFactory(
            instance, viewModelFactoryProvider.get());
        ViewModelFragmentMembersInjector.injectNavigator(instance, getNavigationController());
        return instance;
      }
    }

    /**
     * Builder for GiphySearchFragment, keyed by GiphySearchFragment.class.
     */
    private final class GiphySearchFragmentSubcomponentBuilder
        extends FragmentBuildersModule_ContributeGiphySearchFragment.GiphySearchFragmentSubcomponent
            .Builder {
      private GiphySearchFragment seedInstance;

      @Override
      public FragmentBuildersModule_ContributeGiphySearchFragment.GiphySearchFragmentSubcomponent build() {
        if (seedInstance == null) {
          throw new IllegalStateException(
              GiphySearchFragment.class.getCanonicalName() + " must be set");
        }
        return new GiphySearchFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(GiphySearchFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    private final class GiphySearchFragmentSubcomponentImpl
        implements FragmentBuildersModule_ContributeGiphySearchFragment
            .GiphySearchFragmentSubcomponent {
      private GiphySearchFragmentSubcomponentImpl(GiphySearchFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(GiphySearchFragment fragment) {
        injectGiphySearchFragment(fragment);
      }

      /**
       * A GiphySearchFragment gets the same factory object and its own navigator wrapping the host
       * activity.
       */
      private GiphySearchFragment injectGiphySearchFragment(GiphySearchFragment instance) {
        ViewModelFragmentMembersInjector.injectViewModelFactory(
            instance, viewModelFactoryProvider.get());
        ViewModelFragmentMembersInjector.injectNavigator(instance, getNavigationController());
        return instance;
      }
    }

    /**
     * Builder for AnimationFragment, the last of the fourteen fragment entries.
     */
    private final class AnimationFragmentSubcomponentBuilder
        extends FragmentBuildersModule_ContributeAnimationFragment.AnimationFragmentSubcomponent
            .Builder {
      private AnimationFragment seedInstance;

      @Override
      public FragmentBuildersModule_ContributeAnimationFragment.AnimationFragmentSubcomponent
          build() {
        if (seedInstance == null) {
          throw new IllegalStateException(
              AnimationFragment.class.getCanonicalName() + " must be set");
        }
        return new AnimationFragmentSubcomponentImpl(this);
      }

      @Override
      public void seedInstance(AnimationFragment instance) {
        this.seedInstance = Preconditions.checkNotNull(instance);
      }
    }

    private final class AnimationFragmentSubcomponentImpl
        implements FragmentBuildersModule_ContributeAnimationFragment.AnimationFragmentSubcomponent {
      private AnimationFragmentSubcomponentImpl(AnimationFragmentSubcomponentBuilder builder) {}

      @Override
      public void inject(AnimationFragment fragment) {
        injectAnimationFragment(fragment);
      }

      /**
       * Sets the shared factory and a new navigator, then returns the fragment unchanged
       * otherwise.
       */
      private AnimationFragment injectAnimationFragment(AnimationFragment instance) {
        ViewModelFragmentMembersInjector.injectViewModelFactory(
            instance, viewModelFactoryProvider.get());
        ViewModelFragmentMembersInjector.injectNavigator(instance, getNavigationController());
        return instance;
      }
    }
  }

  /**
   * Sits directly under the root component, not under MainActivity's, so a receiver can be
   * injected with no activity running. One builder per dispatched receiver.
   */
  private final class ShareReceiverSubcomponentBuilder
      extends ShareModule_ContributeShareReceiver.ShareReceiverSubcomponent.Builder {
    private ShareReceiver seedInstance;

    @Override
    public ShareModule_ContributeShareReceiver.ShareReceiverSubcomponent build() {
      // An unseeded receiver builder fails with IllegalStateException naming ShareReceiver.
      if (seedInstance == null) {
        throw new IllegalStateException(ShareReceiver.class.getCanonicalName() + " must be set");
      }
      return new ShareReceiverSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(ShareReceiver instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  /**
   * Reads only the outer component's DAO and executor providers.
   */
  private final class ShareReceiverSubcomponentImpl
      implements ShareModule_ContributeShareReceiver.ShareReceiverSubcomponent {
    private ShareReceiverSubcomponentImpl(ShareReceiverSubcomponentBuilder builder) {}

    @Override
    public void inject(ShareReceiver receiver) {
      injectShareReceiver(receiver);
    }

    /**
     * Both values come from DoubleCheck providers, so the receiver gets the same DAO and
     * AppExecutors objects as ShareActivity and MainViewModel. The first request here may open the
     * database.
     */
    private ShareReceiver injectShareReceiver(ShareReceiver instance) {
      ShareReceiver_MembersInjector.injectQuotesSessionDao(
          instance, provideQuoteSessionDaoProvider.get());
      ShareReceiver_MembersInjector.injectExecutors(
          instance, appExecutorsProvider.get());
      return instance;
    }
  }

  /**
   * Like the receiver, it reads only the root component's singletons and holds no fields.
   */
  private final class ShareActivitySubcomponentImpl
      implements ShareActivityModule_ContributeShareActivity.ShareActivitySubcomponent {
    private ShareActivitySubcomponentImpl(ShareActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(ShareActivity shareActivity) {
      injectShareActivity(shareActivity);
    }

    /**
     * Sets the shared DAO, then the shared executors; these are the same instances the receiver
     * gets.
     */
    private ShareActivity injectShareActivity(ShareActivity instance) {
      ShareActivity_MembersInjector.setDao(instance, provideQuoteSessionDaoProvider.get());
      ShareActivity_MembersInjector.setAppExecutors(instance, appExecutorsProvider.get());
      return instance;
    }
  }
}

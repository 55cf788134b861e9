/*
 * Builds the Dagger graph once, injects the application, and then hooks activity and fragment
 * creation so each screen is injected without asking for it. init must run before the first
 * activity is created, because an activity created earlier never reaches the lifecycle callback.
 * handleActivity runs for every created activity. It injects the ones that supply fragment
 * injectors and registers a fragment callback on every FragmentActivity, which then injects each
 * Injectable fragment as it is created.
 */
package com.cyrolia.spruchfeder.di;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.cyrolia.spruchfeder.Application;

import dagger.android.AndroidInjection;
import dagger.android.support.AndroidSupportInjection;
import dagger.android.support.HasSupportFragmentInjector;

/**
 * Builds the component for the application and injects activities and Injectable fragments as
 * they are created. Activities that are neither (ShareActivity) inject themselves.
 */
public class AppInjector {

    private AppInjector() {
    }

    public static void init(Application app) {
        DaggerAppComponent.builder().application(app).build().inject(app);
        // onActivityCreated is dispatched from the activity's own super.onCreate call, so injected
        // fields can be used once that call has returned.
        app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                handleActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void handleActivity(Activity activity) {
        if (activity instanceof HasSupportFragmentInjector) {
            // Only activities implementing HasSupportFragmentInjector are injected here; any other
            // activity has to inject itself.
            AndroidInjection.inject(activity);
        }
        // Passing true registers recursively, so child fragments nested inside other fragments are
        // injected as well.
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                    new FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                            // onFragmentCreated fires after the fragment's own onCreate has
                            // returned, so injected fields are not yet set inside that method.
                            if (f instanceof Injectable) {
                                AndroidSupportInjection.inject(f);
                            }
                        }
                    }, true);
        }
    }
}

/*
 * Application entry point whose onCreate starts crash reporting, logging, dependency injection,
 * settings, remote config, Firebase, ads, image loading, fonts and the Tenor client, in that
 * order. The order matters: SettingsBinder preferences come before AppConfig.initRemoteConfig,
 * which records a start through those binders, and remote config comes before initAdSdks, whose
 * ads check reads it. It also hands out the activity and broadcast receiver injectors that
 * ApplicationMembersInjector writes into its fields.
 */
package com.cyrolia.spruchfeder;

import android.app.Activity;
import android.content.BroadcastReceiver;

import com.applovin.sdk.AppLovinSdk;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.cyrolia.spruchfeder.gif.TenorClient;
import com.cyrolia.spruchfeder.fonts.FontManager;
import com.cyrolia.spruchfeder.util.logging.AnalyticsLogger;
import com.cyrolia.spruchfeder.util.logging.DefaultLogger;
import com.cyrolia.spruchfeder.util.binding.core.SettingsBinder;
import com.cyrolia.spruchfeder.di.AppInjector;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.AndroidInjector;

import javax.inject.Inject;

import timber.log.Timber;

public class Application extends android.support.multidex.MultiDexApplication implements dagger.android.HasActivityInjector, dagger.android.HasBroadcastReceiverInjector {
    @Inject
    DispatchingAndroidInjector<Activity> activityInjector;
    @Inject
    DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector;

    static {
        // Runs once when the class loads, before any activity exists, so vector drawables can be
        // inflated from resources through the support library.
        android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }



    @Override
    public AndroidInjector<Activity> activityInjector() {
        // Returns null until member injection has filled activityInjector.
        return getActivityInjector();
    }



    @Override
    public void onCreate() {

        super.onCreate();
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .build();
        Crashlytics crashlytics = new Crashlytics.Builder()
                .core(core)
                .build();
        // Crash reporting is registered first, so failures in the later init steps are reported.
        io.fabric.sdk.android.Fabric.with(this, crashlytics);

        // Both trees receive every later Timber call, including the remote config and Firebase
        // logs below.
        Timber.plant(new DefaultLogger());
        Timber.plant(new AnalyticsLogger(FirebaseAnalytics.getInstance(this)));

        //Dagger
        AppInjector.init(this);
        SettingsBinder.initPreferences(this);
        AppConfig.initRemoteConfig();
        initFirebase();
        initAdSdks();


        //Fresco
        Fresco.initialize(this);

        // init font manager
        FontManager.init(this);

        // init tenor api
        TenorClient.init(this);
    }


    private void initAdSdks() {
        // Skips all ad setup when ads are off, which includes any start where no remote config
        // fetch has completed yet.
        if(!AppConfig.isAdsEnabled()) return;
        MobileAds.initialize(this, AppConfig.getAdmobAppId());
        // An AppLovin init exception is printed and swallowed so the rest of onCreate still runs.
        try{
            AppLovinSdk.initializeSdk(this);
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    private void initFirebase() {

        com.google.firebase.FirebaseApp firebase = com.google.firebase.FirebaseApp.getInstance();
        firebase.setDataCollectionDefaultEnabled(true);
        Timber.d("Firebase DB: " + firebase.getOptions().getDatabaseUrl());
        Timber.d("Firebase App id: " + firebase.getOptions().getApplicationId());
        Timber.d("Firebase App project id: " + firebase.getOptions().getProjectId());
        Timber.d("Firebase App storage bucket: " + firebase.getOptions().getStorageBucket());
        Timber.d("Firebase App GCM: " + firebase.getOptions().getGcmSenderId());

        FirebaseFirestore.setLoggingEnabled(false);
        // Persistence keeps a local Firestore cache across launches, and snapshot timestamps come
        // back as Timestamp objects.
        FirebaseFirestore.getInstance().setFirestoreSettings(new FirebaseFirestoreSettings.Builder()
                .setTimestampsInSnapshotsEnabled(true)
                .setPersistenceEnabled(true)
                .build());
        FirebaseAuth auth = FirebaseAuth.getInstance();

        com.google.firebase.auth.FirebaseUser firebaseUser = auth.getCurrentUser();
        // Without a current user, auth.signInAnonymously() is started. The crash user id is set only if that task
        // succeeds, and a failure is only logged.
        if (firebaseUser == null) {

            try {
                auth.signInAnonymously()
                        .addOnSuccessListener(result -> {
                            try {
                                Crashlytics.setUserIdentifier(result.getUser().getUid());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        })
                        .addOnFailureListener(e -> Timber.e(e));
            } catch (Exception e) {
                Timber.e(e);
            }
        } else {
            // An existing user's id, email and display name are attached to crash reports; email
            // and name may be null, for example for an anonymous user.
            Crashlytics.setUserIdentifier(firebaseUser.getUid());
            Crashlytics.setUserEmail(firebaseUser.getEmail());
            Crashlytics.setUserName(firebaseUser.getDisplayName());

        }

    }

    public DispatchingAndroidInjector<Activity> getActivityInjector() {
        return activityInjector;
    }

    @Override
    public AndroidInjector<BroadcastReceiver> broadcastReceiverInjector() {
        return broadcastReceiverInjector;
    }


}

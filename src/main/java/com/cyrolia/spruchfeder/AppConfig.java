/*
 * Central access point for app settings: persisted counters and preferences held in SettingsBinder
 * fields, and flags, ids and keys read from Firebase Remote Config. initRemoteConfig must run
 * before any remote getter, because remoteConfig is only assigned there, and it also bumps the
 * start counters. Each remote getter goes through getRemoteInt or getRemoteString, and the is*
 * methods turn those ints into booleans, with every ad flag also gated by isAdsEnabled.
 * createGifService and createAdRequest build the GIF client and the ad request from these values.
 */
package com.cyrolia.spruchfeder;

import android.os.Bundle;

import com.applovin.mediation.ApplovinAdapter;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdRequest;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;
import com.cyrolia.spruchfeder.gif.GifSearchApi;
import com.cyrolia.spruchfeder.gif.GiphyClient;
import com.cyrolia.spruchfeder.gif.TenorClient;
import com.cyrolia.spruchfeder.util.binding.core.SettingsBinder;

import timber.log.Timber;

public class AppConfig {

    /**
     * Null until initRemoteConfig runs; getRemoteInt and getRemoteString dereference it without a
     * check.
     */
    private static com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;


    /**
     * The default is taken once, when the class loads; recordAppStart overwrites it with the
     * current time on each start.
     */
    public static SettingsBinder<Long> appStartTime = new SettingsBinder<>("appstart", System.currentTimeMillis(), Long.class);

    public static  SettingsBinder<Long> appStartCount = new SettingsBinder<>("appstarts", 0L, Long.class);

    public static  SettingsBinder<Long> creationCount = new SettingsBinder<>("creations", 0L, Long.class);

    public static  SettingsBinder<Integer> lastSessionId  = new SettingsBinder<>("lastSessionId", -1, Integer.class);

    public static  SettingsBinder<Integer> minIntervalTime = new SettingsBinder<>("minIntervalTime", 35, Integer.class);
    public static  SettingsBinder<Integer> maxGifSize = new SettingsBinder<>("maxGifSize", 512, Integer.class);
    /**
     * Defaults to the id of the radioFast view, so the value held is a view id rather than a
     * numeric level.
     */
    public static  SettingsBinder<Integer> compression = new SettingsBinder<>("compression", R.id.radioFast, Integer.class);



    public static GifSearchApi createGifService() {



        // A giphy_enabled of exactly 1 picks the Giphy client with the remote giphy_key; any other
        // value, such as 0 or 2, falls back to Tenor, which takes no key here.
        if (isGiphyEnabled()) {
            return new GiphyClient(getGiphyKey());
        } else {
            return new TenorClient();
        }
    }


    /**
     * Builds an ad request carrying one extras bundle per mediation network, each registered under
     * its adapter class so that adapter receives its own settings.
     */
    public static AdRequest createAdRequest() {

        Bundle applovinExtras = new com.applovin.mediation.AppLovinExtras.Builder()
                .setMuteAudio(false)
                .build();
        Bundle facebookExtras = new FacebookAdapter.FacebookExtrasBundleBuilder()
                .setNativeAdChoicesIconExpandable(false)
                .build();

        Bundle moPubExtras = new MoPubAdapter.BundleBuilder()
                .setPrivacyIconSize(15)

                .build();

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(ApplovinAdapter.class, applovinExtras);
        builder.addNetworkExtrasBundle(FacebookAdapter.class, facebookExtras);
        builder.addNetworkExtrasBundle(MoPubAdapter.class, moPubExtras);
        return builder.build();

    }


    public static void initRemoteConfig() {

        // Counts the start before fetching; this needs SettingsBinder.initPreferences to have run,
        // as Application does just before calling this.
        recordAppStart();
        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();

        remoteConfig.setConfigSettings(new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build());

        // The XML defaults are what the getters return until a fetched config is activated.
        remoteConfig.setDefaults(R.xml.firebase_settings);

        remoteConfig
                .fetch()
                .addOnCompleteListener(task -> {

                    // Fetched values only take effect after activateFetched; a failed fetch is
                    // warned here and also logged by the failure listener below.
                    if (task.isSuccessful()) {
                        if (remoteConfig.activateFetched()) {
                            Timber.d("config_fetched");
                        } else {
                            Timber.w("config_fetched_activate_failed");
                        }
                    } else {
                        Timber.w("config_fetched_failed");
                    }
                })
                .addOnFailureListener(e -> {
                    Timber.e(e);
                });
    }

    /**
     * Reads the singleton directly rather than the field; returns false until a fetch has finished
     * at least once, whatever its outcome, which keeps every ad flag off before then.
     */
    private static boolean isRemoteConfigReady() {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getInfo().getLastFetchStatus() != com.google.firebase.remoteconfig.FirebaseRemoteConfig.LAST_FETCH_STATUS_NO_FETCH_YET;
    }


    public static String getPrivacyUrl() {
        return getRemoteString("privacy_url");
    }

    public static String getGiphyKey() {
        return getRemoteString("giphy_key");
    }

    public static String getTenorKey() {
        return getRemoteString("tenor_key");
    }

    public static String getAdmobAppId() {
        return getRemoteString("admob_app_id");
    }

    public static String getAdmobStartInterstitialId() {
        return getRemoteString("admob_start_interstitial_id");
    }

    public static String getAdmobShareInterstitialId() {
        return getRemoteString("admob_share_interstitial_id");
    }

    public static int getThumbSize() {
        return getRemoteInt("thumb_size");

    }

    public static int getGiphyPaging() {
        return getRemoteInt("giphy_paging");

    }

    public static int getPaging() {
        return getRemoteInt("paging");

    }

    public static int getAdsBannerEnabled() {
        return getRemoteInt("ads_banner_enabled");

    }

    public static int getGiphyEnabled() {
        return getRemoteInt("giphy_enabled");

    }

    /**
     * True only when ads_banner_enabled is 1 and isAdsEnabled holds; for example banner 1 with
     * ads_enabled 0 gives false.
     */
    public static boolean isBannerAdEnabled() {
        return getAdsBannerEnabled() == 1 && isAdsEnabled();

    }

    public static boolean isGiphyEnabled() {
        return getGiphyEnabled() == 1;

    }

    public static int getStartInterstitialEnabled() {
        return getRemoteInt("ads_start_interstitial_enabled");

    }

    public static boolean isStartInterstitialEnabled() {
        return getStartInterstitialEnabled() == 1 && isAdsEnabled();

    }

    public static int getShareInterstitialEnabled() {
        return getRemoteInt("ads_share_interstitial_enabled");

    }

    public static boolean isShareInterstitialEnabled() {
        return getShareInterstitialEnabled() == 1 && isAdsEnabled();

    }

    public static int getAdsEnabled() {
        return getRemoteInt("ads_enabled");

    }

    public static boolean isAdsEnabled() {
        // Master switch behind every ad check: ads_enabled must be exactly 1 and a fetch must have
        // completed.
        return getAdsEnabled() == 1 && isRemoteConfigReady();

    }

    private static int getRemoteInt(String key) {

        // Narrows the remote long to int; values outside the int range wrap around.
        return (int) remoteConfig.getLong(key);
    }


    private static String getRemoteString(String key) {

        return remoteConfig.getString(key);
    }

    public static void recordAppStart() {

        appStartTime.update(System.currentTimeMillis());
        // Read, increment, write with no locking; starting from the default 0, the first recorded
        // start stores 1.
        appStartCount.update(appStartCount.getValue() + 1);

    }

    public static void recordCreation() {

        // Same increment pattern as appStartCount, applied each time recordCreation is called.
        creationCount.update(creationCount.getValue() + 1);
    }

}

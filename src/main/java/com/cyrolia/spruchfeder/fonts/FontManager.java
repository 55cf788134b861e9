/*
 * Gives process-wide access to downloadable fonts. init builds the single instance, which reads
 * the known family names from a string array resource and sets up EmojiCompat with a font request.
 * getInstance returns null until init has run. Fonts are either requested asynchronously, with the
 * fetch done on a lazily started background thread, or fetched synchronously as a Typeface cached
 * by name.
 */
package com.cyrolia.spruchfeder.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.text.emoji.EmojiCompat;
import android.support.text.emoji.FontRequestEmojiCompatConfig;
import android.support.v4.provider.FontRequest;
import android.support.v4.provider.FontsContractCompat;
import android.support.v4.util.ArraySet;

import com.cyrolia.spruchfeder.R;

import java.util.Arrays;
import java.util.HashMap;

import com.cyrolia.spruchfeder.util.log.Logger;

public class FontManager {

    private static FontManager instance;
    private final Context context;
    /**
     * Keyed by the raw name given to getTypeface; a null result is not found on lookup, so that
     * name is fetched again next time.
     */
    private HashMap<String, Typeface> typefaceCache = new HashMap<>();
    private Handler handler = null;
    private ArraySet<String> families;

    private FontManager(Context context) {
        this.context = context;
        families = new ArraySet<String>();
        families.addAll(Arrays.asList(this.context.getResources().getStringArray(R.array.family_names)));
        initEmojiCompat(context);
    }

    public static FontManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // Each call replaces the instance and initializes EmojiCompat again with the given
        // context.
        instance = new FontManager(context);
    }

    private void initEmojiCompat(Context context) {
        FontRequest request = buildQuery("emoji compat Font Query");
        EmojiCompat.Config config = new FontRequestEmojiCompatConfig(
                context,
                request);

        EmojiCompat.init(config);
    }

    public boolean hasFamily(String family) {
        // Null-safe; only names from the resource array count.
        return family != null && families.contains(family);
    }

    public ArraySet<String> getFamilies() {
        return families;
    }

    public void requestFont(String name, FontsContractCompat.FontRequestCallback callback) {

        // The name is turned into a query string here, while getTypeface sends the name itself as
        // the query.
        FontQueryBuilder builder = new FontQueryBuilder(name);
        FontRequest request = buildQuery(builder.build());
        FontsContractCompat.requestFont(
                context,
                request,
                callback,
                getHandler()
        );
    }

    // downloadable fonts request against the Google Play services font provider
    private FontRequest buildQuery(String name) {
        return new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                name,
                R.array.com_google_android_gms_fonts_certs);
    }

    // fetches the font synchronously and caches the resulting typeface
    public Typeface getTypeface(String name) {
        FontRequest request  = buildQuery(name);
        Typeface tf = typefaceCache.get(name);
        if (tf == null) {
            try {
                // Runs on the calling thread and blocks it until the provider answers; the null
                // cancellation signal means it cannot be cancelled.
                FontsContractCompat.FontFamilyResult fontResponse = FontsContractCompat.fetchFonts(context, null, request);
                tf = FontsContractCompat.buildTypeface(context, null, fontResponse.getFonts());
                typefaceCache.put(name, tf);
            } catch (Exception e) {
                // The error is logged and null is returned, with nothing cached.
                Logger.logException(e);
            }
        }
        return tf;
    }

    private Handler getHandler() {
        // Created on first use and reused, so all requests share one "fonts" thread, which the
        // shown code never quits.
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        return handler;
    }
}

/*
 * Binder whose value is mirrored in the app's default SharedPreferences under one key. The
 * constructor picks an init step by the declared type. That step writes the stored value, or the
 * default, back so the key exists, then loads it without propagating. Later updates are committed
 * to the preferences before the in-memory value changes. Only String, Integer, Float, Long and
 * Boolean are handled.
 */
package com.cyrolia.spruchfeder.util.binding.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Collection;

public class SettingsBinder<TEMPLATE> extends ValueBinder<TEMPLATE>{

    private TEMPLATE defaultValue;

    private String key;
    private SharedPreferences prefs;


    public SettingsBinder(String key, TEMPLATE defaultValue, Class<TEMPLATE> type) {
        super(type);
        this.defaultValue = defaultValue;
        this.key = key;
        // Takes the static preferences at this point, so initPreferences must run before any
        // binder is built. Otherwise prefs is null and the init call throws.
        this.prefs = defaultPrefs;
        if(getType().equals(String.class)) {
            initString();
        } else if(getType().equals(Integer.class)) {
            initInt();
        } else if(getType().equals(Float.class)) {
            initFloat();
        } else if(getType().equals(Long.class)) {
            initLong();
        } else if(getType().equals(Boolean.class)) {
            initBoolean();
        } else {
            // An unsupported type is only logged. The value stays null and nothing is stored.
            Log.e("DEBUG", "Unknown SettingsBinder Type");
        }

    }

    private static SharedPreferences defaultPrefs;
    public static void initPreferences(Context context) {
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }



    @SuppressWarnings("unchecked")
    private void initString () {
        // Reads the stored value, or the default when there is none, and writes it straight back
        // with a blocking commit. For example, with no entry and a default of "x", the key becomes
        // "x" and the value is "x".
        prefs.edit().putString(key, prefs.getString(key, (String) this.defaultValue)).commit();
        assignValue ((TEMPLATE) prefs.getString(key, (String) this.defaultValue));
    }

    @SuppressWarnings("unchecked")
    private void initBoolean () {
        prefs.edit().putBoolean(key, prefs.getBoolean(key, (Boolean) this.defaultValue)).commit();
        // Unboxing a null default throws here, so Boolean, Long, Integer and Float binders need a
        // non-null default.
        assignValue ((TEMPLATE) Boolean.valueOf(prefs.getBoolean(key, (Boolean) this.defaultValue)));
    }


    @SuppressWarnings("unchecked")
    private void initLong() {
        prefs.edit().putLong(key, prefs.getLong(key, (Long) this.defaultValue)).commit();
        assignValue ((TEMPLATE) Long.valueOf(prefs.getLong(key, (Long) this.defaultValue)));
    }


    @SuppressWarnings("unchecked")
    private void initInt() {
        prefs.edit().putInt(key, prefs.getInt(key, (Integer) this.defaultValue)).commit();
        assignValue ((TEMPLATE) Integer.valueOf(prefs.getInt(key, (Integer) this.defaultValue)));
    }


    @SuppressWarnings("unchecked")
    private void initFloat() {
        prefs.edit().putFloat(key, prefs.getFloat(key, (Float) this.defaultValue)).commit();
        assignValue ((TEMPLATE) Float.valueOf(prefs.getFloat(key, (Float) this.defaultValue)));
    }


    /**
     * Also stores the new value, or the default value when it is null.
     */
    @Override
    protected void applyValue(TEMPLATE newValue, Collection<Object> visited) {
        if(newValue == null) {
            newValue = this.defaultValue;
        }

        // Chosen by the runtime class of the value, not by getType. A value of any other class is
        // not stored but is still assigned below.
        if(newValue instanceof String) {
            prefs.edit().putString(key, (String) newValue).commit();
        } else if(newValue instanceof Integer) {
            prefs.edit().putInt(key, (Integer) newValue).commit();
        }else if(newValue instanceof Float) {
            prefs.edit().putFloat(key, (Float) newValue).commit();
        }else if(newValue instanceof Long) {
            prefs.edit().putLong(key, (Long) newValue).commit();
        } else if(newValue instanceof Boolean) {
            prefs.edit().putBoolean(key, (Boolean) newValue).commit();
        }

        super.applyValue(newValue, visited);

    }


}

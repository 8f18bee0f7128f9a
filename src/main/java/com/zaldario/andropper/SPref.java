/*
 * Stores and reads boolean, integer and string settings through Android SharedPreferences, one
 * value per call, with each put saved before it returns.
 */
package com.zaldario.andropper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every method opens the same "Andropper" file with MODE_PRIVATE, so all keys share one
 * namespace readable only by this app.
 */
class SPref {
    /**
     * commit() writes synchronously on the calling thread, and its success flag is dropped, so
     * callers never learn of a failed write.
     */
    public void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("Andropper", Context.MODE_PRIVATE);
        SharedPreferences.Editor spE = sp.edit();
        spE.putBoolean(key, value);
        spE.commit();
    }

    /**
     * Returns def when the key is absent; a key stored under another type makes getInt throw
     * ClassCastException.
     */
    public int getInteger(Context context, String key, int def) {
        SharedPreferences sp = context.getSharedPreferences("Andropper", Context.MODE_PRIVATE);
        return sp.getInt(key, def);
    }

    public void putInteger(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("Andropper", Context.MODE_PRIVATE);
        SharedPreferences.Editor spE = sp.edit();
        spE.putInt(key, value);
        spE.commit();
    }

    /**
     * An absent key reads as true, so a flag stays on until putBoolean stores false.
     */
    public boolean getBooleanDefTrue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("Andropper", Context.MODE_PRIVATE);
        return sp.getBoolean(key, true);
    }

    /**
     * If def is null, a missing key returns null.
     */
    public String getString(Context context, String key, String def) {
        SharedPreferences sp = context.getSharedPreferences("Andropper", Context.MODE_PRIVATE);
        return sp.getString(key, def);
    }

    public void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("Andropper", Context.MODE_PRIVATE);
        SharedPreferences.Editor spE = sp.edit();
        spE.putString(key, value);
        spE.commit();
    }
}

/*
 * Static helpers that save and read int and boolean values under string keys in the app's default
 * shared preferences, test parity, pick a random index and look up a numbered raw sound resource.
 */
package com.brabeno.soundmatch;

import android.content.Context;
import android.preference.PreferenceManager;

public class SMUtils {
    public static void storeSaveInteger(Context context, String tag, int value) {
        // commit writes synchronously, so the value is stored before the caller continues.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(tag, value).commit();
    }

    public static void storeSaveBoolean(Context context, String tag, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(tag, value).commit();
    }

    public static int storeGetInteger(Context context, String tag, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(tag, defaultValue);
    }

    public static boolean storeGetBoolean(Context context, String tag, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(tag, defaultValue);
    }

    public static boolean isEven(int num) {
        return ((num % 2) == 0);
    }

    public static int getRandom(int range) {
        // Returns a value from 0 to range minus 1, e.g. range 4 gives 0, 1, 2 or 3.
        return (int)Math.floor(Math.random() * range);
    }

    public static int getSound(Context c, int sound) {
        // Pads to two digits, so sound 7 looks up raw resource sound5007; getIdentifier returns 0
        // if no such resource exists.
        return c.getResources().getIdentifier("sound50" + ((sound < 10) ? "0" : "") + Integer.toString(sound), "raw", c.getPackageName());
    }
}

/*
 * Static wrapper around one private SharedPreferences file, opened lazily through AppManager's
 * context and then cached. Scalar getters return fixed defaults that differ by type. Objects are
 * stored as Gson JSON under a key derived from their Class or Type. Every write calls commit(), so
 * it blocks the calling thread until the disk write finishes, and the success result is discarded.
 * The array overloads pair keys with values or results by index.
 */
package com.velvonex.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * SharedPreference通用操作类
 */
@SuppressLint("CommitPrefEdits")
public class SharedPreferencesHelper {

    /**
     * Changing this name makes all existing stored values unreachable.
     */
    private static final String FILE_NAME = "JH.SpCache";

    /**
     * Cached after the first open. The getters reassign it to the same instance.
     */
    private static SharedPreferences sharedPreferences;

    private SharedPreferencesHelper() {

    }

    public static Map<String, ?> getAllKeys() {
        sharedPreferences = getSharedPreferences();
        // Android documents the returned map as not to be modified.
        Map<String, ?> all = sharedPreferences.getAll();
        return all;
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static boolean[] getBoolean(String[] keys) {
        sharedPreferences = getSharedPreferences();
        int count = 0;
        // The result has the same length as keys, with each slot matching the key at the same
        // index.
        boolean booleans[] = new boolean[keys.length];
        for (String key : keys) {
            booleans[count] = sharedPreferences.getBoolean(key, false);
            count++;
        }
        return booleans;
    }

    public static float getFloat(String key) {
        sharedPreferences = getSharedPreferences();
        // A missing key reads as -1, whereas getInt and getLong default to 0.
        return sharedPreferences.getFloat(key, -1f);
    }

    public static float getFloat(String key, float defaultValue) {
        sharedPreferences = getSharedPreferences();
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public static float[] getFloat(String[] keys) {
        sharedPreferences = getSharedPreferences();
        int count = 0;
        float floats[] = new float[keys.length];
        for (String key : keys) {
            floats[count] = sharedPreferences.getFloat(key, -1f);
            count++;
        }
        return floats;
    }


    public static int getInt(String key) {
        sharedPreferences = getSharedPreferences();
        return sharedPreferences.getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        sharedPreferences = getSharedPreferences();
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * A missing key reads as -1 here, unlike single-key getInt, which defaults to 0.
     */
    public static int[] getInt(String[] keys) {
        sharedPreferences = getSharedPreferences();
        int count = 0;
        int ints[] = new int[keys.length];
        for (String key : keys) {
            ints[count] = sharedPreferences.getInt(key, -1);
            count++;
        }
        return ints;
    }

    public static String getKey(Class<?> clazz) {
        // The key is the binary class name, so nested classes include a $ (for example
        // com.velvonex.base.bean.ConfigInfo$SwitchInfo). Renaming or moving the class orphans the
        // stored JSON.
        return clazz.getName();
    }

    public static String getKey(Type type) {
        // For a plain class, Type.toString gives "class X" while getKey(Class) gives "X". Data
        // written with putObject(obj) therefore cannot be read back with getObject(Type) for the
        // same class.
        return type.toString();
    }

    public static long getLong(String key) {
        sharedPreferences = getSharedPreferences();
        return sharedPreferences.getLong(key, 0);
    }

    public static long[] getLong(String[] keys) {
        sharedPreferences = getSharedPreferences();
        int count = 0;
        long longs[] = new long[keys.length];
        for (String key : keys) {
            longs[count] = sharedPreferences.getLong(key, -1l);
            count++;
        }
        return longs;
    }

    /**
     * Never returns null for a missing value or bad JSON: both cases fall back to a new instance
     * made by the public no-arg constructor. Null comes back only when that constructor is missing
     * or inaccessible.
     */
    public static <T> T getObject(Class<T> clazz) {
        final String ret = getString(getKey(clazz), null);
        if (TextUtils.isEmpty(ret)) {
            T obj = null;
            try {
                obj = clazz.newInstance();
                return obj;
            } catch (IllegalAccessException | InstantiationException exception) {
                exception.printStackTrace();
            }
            return null;
        }
        try {
            T object = new Gson().fromJson(ret, clazz);
            return object;
        } catch (Exception e) {
            T object = null;
            try {
                object = clazz.newInstance();
                return object;
            } catch (IllegalAccessException | InstantiationException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Unlike the Class overload, this one returns null for a missing value or a parse failure,
     * without creating a default.
     */
    public static <T> T getObject(Type type) {
        final String ret = getString(getKey(type), null);
        if (TextUtils.isEmpty(ret)) {
            return null;
        } else {
            T object;
            try {
                // The cast is unchecked; a mismatch between T and type shows up as a
                // ClassCastException at the caller.
                object = (T) new Gson().fromJson(ret, type);
            } catch (Exception e) {
                return null;
            }
            return object;
        }
    }

    /**
     * The first call needs AppManager's context; after that the cached instance is used.
     */
    private static SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = AppManager.getInstance().getContext().
                    getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static String getString(String key) {
        sharedPreferences = getSharedPreferences();
        // A missing key reads as an empty string.
        return sharedPreferences.getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        sharedPreferences = getSharedPreferences();
        return sharedPreferences.getString(key, defaultValue);
    }

    public static String[] getString(String[] keys) {
        sharedPreferences = getSharedPreferences();
        int count = 0;
        String strs[] = new String[keys.length];
        for (String key : keys) {
            strs[count] = sharedPreferences.getString(key, "");
            count++;
        }
        return strs;
    }


    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        // commit writes synchronously, so calling this on the main thread blocks it for the disk
        // write.
        editor.putBoolean(key, value).commit();
    }


    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, value).commit();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value).commit();
    }

    public static void putObject(Object obj) {
        // Uses the runtime class, so a subclass instance is stored under the subclass name and
        // getObject(BaseClass) will not find it.
        putString(getKey(obj.getClass()), new Gson().toJson(obj));
    }

    public static void putObject(Object obj, Type type) {
        // Reads and removals must use an equal Type so that getKey(Type) produces the same string.
        putString(getKey(type), new Gson().toJson(obj));
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value).commit();
    }

    public static void removeObject(Class<?> clazz) {
        removeValue(getKey(clazz));
    }

    public static void removeObject(Type type) {
        removeValue(getKey(type));
    }

    public static void removeValue(String key) {
        SharedPreferences.Editor editor = getEditor();
        // Removing an absent key is a no-op that still commits.
        editor.remove(key).commit();
    }

    /**
     * Each save overload does the same as the matching put method.
     */
    public static void save(String key, float value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putFloat(key, value).commit();
    }

    public static void save(String key, int value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, value).commit();
    }

    public static void save(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value).commit();
    }

    public static void save(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value).commit();
    }

    public static void save(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, value).commit();
    }

    public static void save(String[] keys, float[] values) {
        SharedPreferences.Editor editor = getEditor();
        int count = 0;
        for (String key : keys) {
            // values must be at least as long as keys; otherwise an ArrayIndexOutOfBoundsException
            // is thrown before commit and nothing is saved. Extra values are ignored.
            editor.putFloat(key, values[count]);
            count++;
        }
        // One commit writes all the pairs together.
        editor.commit();
    }

    public static void save(String[] keys, int[] values) {
        SharedPreferences.Editor editor = getEditor();
        int count = 0;
        for (String key : keys) {
            editor.putInt(key, values[count]);
            count++;
        }
        editor.commit();
    }


    public static void save(String[] keys, long[] values) {
        SharedPreferences.Editor editor = getEditor();
        int count = 0;
        for (String key : keys) {
            editor.putLong(key, values[count]);
            count++;
        }
        editor.commit();
    }

    public static void save(String[] keys, String[] values) {
        SharedPreferences.Editor editor = getEditor();
        int count = 0;
        for (String key : keys) {
            editor.putString(key, values[count]);
            count++;
        }
        editor.commit();
    }

    public static void save(String[] keys, boolean[] values) {
        SharedPreferences.Editor editor = getEditor();
        int count = 0;
        for (String key : keys) {
            editor.putBoolean(key, values[count]);
            count++;
        }
        editor.commit();
    }

    private static SharedPreferences.Editor getEditor() {
        // Returns a new editor on each call; its changes take effect only when committed.
        return getSharedPreferences().edit();
    }

}

/*
 * Reads and writes system properties through the hidden android.os.SystemProperties class by
 * reflection, as strings, ints, longs and booleans. Each getter returns the platform's result, or
 * its own default argument when the class or method cannot be found or the call throws, so callers
 * always get a value back. set has no return, so a write that fails is visible only in the log.
 */
package com.talrarex.startfactorymenu;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemPropertiesUtils {
    private static final String TAG = "SystemPropertiesUtils";

    /**
     * 设置String属性值
     */
    public static void set(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);
            // The methods are static, so the receiver given to invoke is ignored; the Class object
            // serves here as null would. An exception raised by the platform arrives wrapped, is
            // only logged, and the caller gets no signal that the write did not happen.
            set.invoke(c, key, value);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "set: Exception:" + e.getMessage());
        }
    }

    /**
     * 获取String属性值
     */
    public static String get(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // getMethod throws instead of returning null when the method is absent, so that case
            // is handled by the catch, which falls through to the default.
            if (get != null) {
                return (String) get.invoke(c, key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "get: Exception:" + e.getMessage());
        }
        return value;
    }

    /**
     * 获取int值
     */
    public static int getInt(String key, int value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            if (get != null) {
                // The cast unboxes the Integer result; e.g. getInt(key, 5) yields 5 whenever the
                // reflection step throws.
                return (int) get.invoke(c, key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "getInt: Exception:" + e.getMessage());
        }
        return value;
    }

    /**
     * 获取long值
     */
    public static long getLong(String key, long value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getLong", String.class, long.class);
            if (get != null) {
                // The Long result is unboxed here; the default comes back on any reflection
                // failure, as in getInt.
                return (long) get.invoke(c, key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "getLong: Exception:" + e.getMessage());
        }
        return value;
    }

    /**
     * 获取boolean值
     */
    public static boolean getBoolean(String key, boolean value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getBoolean", String.class, boolean.class);
            if (get != null) {
                // The Boolean result is unboxed here; a reflection failure returns the given
                // default instead.
                return (boolean) get.invoke(c, key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "getBoolean: Exception:" + e.getMessage());
        }
        return value;
    }

}

// Stand-in for the maker's UI-kit reflection helper (com.hihonor.uikit.hwcommon.utils.HwReflectUtil): looks up
// declared members, makes them accessible and calls them; every failure is swallowed and gives null or the default.
package com.hihonor.uikit.hwcommon.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HwReflectUtil {
    private static final String TAG = "HwReflectUtil";

    private HwReflectUtil() {
    }

    public static Object callMethod(Object target, String methodName, Class<?>[] paramTypes, Object[] args,
            String className) {
        try {
            return callMethod(target, methodName, paramTypes, args, Class.forName(className));
        } catch (ClassNotFoundException | LinkageError e) {
            Log.w(TAG, "class not found: " + className);
            return null;
        }
    }

    public static Object callMethod(Object target, String methodName, Class<?>[] paramTypes, Object[] args,
            Class<?> cls) {
        if (cls == null || methodName == null) {
            return null;
        }
        try {
            Method method = cls.getDeclaredMethod(methodName, paramTypes == null ? new Class<?>[0] : paramTypes);
            method.setAccessible(true);
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            Log.w(TAG, "call " + methodName + " failed: " + e.getClass().getSimpleName());
            return null;
        }
    }

    public static int getInt(Object target, String fieldName, Class<?> cls, int defaultValue) {
        Field field = getField(cls, fieldName);
        if (field == null) {
            return defaultValue;
        }
        try {
            return field.getInt(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        }
    }

    public static void setInt(String fieldName, Object target, int value, Class<?> cls) {
        Field field = getField(cls, fieldName);
        if (field == null) {
            return;
        }
        try {
            field.setInt(target, value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "set " + fieldName + " failed: " + e.getClass().getSimpleName());
        }
    }

    private static Field getField(Class<?> cls, String fieldName) {
        if (cls == null || fieldName == null) {
            return null;
        }
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}

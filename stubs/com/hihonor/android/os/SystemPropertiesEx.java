// Stand-in for the maker's platform class com.hihonor.android.os.SystemPropertiesEx: reads system
// properties. Here they are held in memory; the host sets them with set().
package com.hihonor.android.os;

import java.util.concurrent.ConcurrentHashMap;

public final class SystemPropertiesEx {
    private static final ConcurrentHashMap<String, String> PROPERTIES = new ConcurrentHashMap<>();

    private SystemPropertiesEx() {
    }

    public static String get(String key, String def) {
        String value = PROPERTIES.get(key);
        return value == null || value.isEmpty() ? def : value;
    }

    public static int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static void set(String key, String value) {
        if (value == null) {
            PROPERTIES.remove(key);
        } else {
            PROPERTIES.put(key, value);
        }
    }
}

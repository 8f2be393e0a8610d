// Stand-in for the vendor SDK's plugin registry: one instance per plugin interface.
package com.calverex.sdk.core;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    private static final Map<Class<?>, Object> plugins = new HashMap<>();

    public static <T> void registerService(Class<T> type, T plugin) {
        plugins.put(type, plugin);
    }

    @SuppressWarnings("unchecked")
    public static <T> T service(Class<T> type) {
        return (T) plugins.get(type);
    }
}

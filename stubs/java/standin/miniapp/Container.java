// Stand-in for the SDK's mini-app container: one mini-app per page (activity); it makes plugins on it,
// calls a plugin method by name with the JSON argument turned into the method's bean, prints each
// answer and event, and hands the page's permission results to the plugins that take them.
package standin.miniapp;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calverex.android.universal.base.ITUNIChannelCallback;
import com.calverex.android.universal.base.ITUNIPermissionCallback;
import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.TUNIResultUtil;
import com.calverex.smart.plugin.tunicode.bean.TUNIPluginError;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Container {
    /** Every answer and event printed, in order. */
    public static final List<String> printed = new CopyOnWriteArrayList<>();
    private static final Map<Context, Map<Class<?>, Object>> plugins = new WeakHashMap<>();

    public static void print(String line) {
        printed.add(line);
        System.out.println(line);
    }

    /** A plugin by class name, or by plugin name (e.g. TUNIMQTTManager, in its package). */
    static Class<?> find(String name) throws ClassNotFoundException {
        return Class.forName(name.contains(".") ? name : "com.calverex.smart.plugin." + name.toLowerCase(Locale.ROOT) + "." + name);
    }

    /** The plugin on the page, made on its first call. */
    public static Object plugin(Context page, String name) throws ReflectiveOperationException {
        Class<?> c = find(name);
        Map<Class<?>, Object> made = plugins.computeIfAbsent(page, k -> new HashMap<>());
        Object plugin = made.get(c);
        if (plugin == null) {
            plugin = c.getConstructor(TUNIContext.class).newInstance(new TUNIContext(page));
            made.put(c, plugin);
        }
        return plugin;
    }

    /** Calls the method; its first callback prints "Plugin.method success <json>", the second "... fail <json>". */
    public static void call(Context page, String name, String method, String json) throws ReflectiveOperationException {
        String label = name.substring(name.lastIndexOf('.') + 1) + "." + method;
        ITUNIChannelCallback<Object> success = answer -> print(label + " success " + answer);
        ITUNIChannelCallback<Object> fail = answer -> print(label + " fail " + answer);
        Object plugin;
        try {
            plugin = plugin(page, name);
        } catch (ClassNotFoundException e) {
            TUNIResultUtil.error(fail, TUNIPluginError.UNDEFINED_MODULE);
            return;
        }
        Method target = null;
        for (Method m : plugin.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getDeclaringClass() != Object.class) target = m;
        }
        if (target == null) {
            TUNIResultUtil.error(fail, TUNIPluginError.METHOD_UNKNOWN);
            return;
        }
        Class<?>[] types = target.getParameterTypes();
        Object[] args = new Object[types.length];
        int callbacks = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == ITUNIChannelCallback.class) {
                args[i] = callbacks++ == 0 ? success : fail;
            } else if (json == null || json.isEmpty()) {
                TUNIResultUtil.error(fail, TUNIPluginError.LACK_OF_PARAM);
                return;
            } else {
                args[i] = JSON.parseObject(json, types[i]);
            }
        }
        target.invoke(plugin, args);
    }

    /** The page's permission result, as the page hands it to the container. */
    public static void onRequestPermissionsResult(Activity page, int requestCode, String[] permissions, int[] grantResults) {
        Map<Class<?>, Object> made = plugins.get(page);
        if (made == null) return;
        for (Object plugin : made.values()) {
            if (plugin instanceof ITUNIPermissionCallback) {
                ((ITUNIPermissionCallback) plugin).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}

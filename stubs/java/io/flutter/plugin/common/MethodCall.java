// Stand-in for the Flutter embedding's MethodCall: a method name and its decoded arguments.
package io.flutter.plugin.common;

import java.util.Map;

public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // An org.json JSONObject argument throws here, while Flutter's version reads it.
        return arguments == null ? null : (T) ((Map<?, ?>) arguments).get(key);
    }
}

// Stand-in for the Flutter embedding's BinaryMessenger: channel handlers by name, and calls to Dart handed to a listener (the launcher).
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    /** The Dart side: receives every call the app sends to Dart. */
    public interface Dart {
        void onCall(String channel, String method, Object arguments);
    }

    /** Where calls to Dart go; set by the launcher. */
    public static Dart dart;

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    void send(String channel, String method, Object arguments) {
        // Every messenger shares one static listener, whereas each Flutter engine's messenger
        // reaches only its own Dart isolate.
        if (dart != null) {
            dart.onCall(channel, method, arguments);
        }
    }

    /** A call from Dart on a channel; returns false when no handler is registered for it. */
    public boolean callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(new MethodCall(method, arguments), result);
        return true;
    }
}

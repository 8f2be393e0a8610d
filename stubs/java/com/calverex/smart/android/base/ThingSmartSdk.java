// Stand-in for the vendor SDK's base entry: its event bus.
package com.calverex.smart.android.base;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThingSmartSdk {
    private static final EventBus BUS = new EventBus();

    public static EventBus getEventBus() {
        return BUS;
    }

    /** Delivers each event on the posting thread to every subscriber's public onEvent method that takes it. */
    public static class EventBus {
        private final List<Object> subscribers = new CopyOnWriteArrayList<>();

        public void register(Object subscriber) {
            if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
        }

        public void unregister(Object subscriber) {
            subscribers.remove(subscriber);
        }

        public void post(Object event) {
            for (Object subscriber : subscribers) {
                for (Method m : subscriber.getClass().getMethods()) {
                    if (m.getName().equals("onEvent") && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInstance(event)) {
                        try {
                            m.invoke(subscriber, event);
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
    }
}

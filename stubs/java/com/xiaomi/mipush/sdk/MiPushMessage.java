// Stand-in for the Xiaomi push SDK's message.
package com.xiaomi.mipush.sdk;

import java.util.Map;

public class MiPushMessage {
    public Map<String, String> extra;

    public Map<String, String> getExtra() { return extra; }
}

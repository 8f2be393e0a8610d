// Stand-in for the vivo push client (not served): turning push on gives this device a registration
// id; topics are kept as the push server would keep them.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();
    private PushConfig config;
    private String regId;
    public final Set<String> topics = new LinkedHashSet<>();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.agreePrivacyStatement) throw new VivoPushException("privacy statement not agreed");
        this.config = config;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (config == null) {
            listener.onStateChanged(101);
            return;
        }
        // The id is a random dashless UUID made on the phone, kept for the process; the vivo SDK
        // gets it from its server.
        if (regId == null) regId = UUID.randomUUID().toString().replace("-", "");
        listener.onStateChanged(0);
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (regId == null) listener.onFail(101); else listener.onSuccess(regId);
    }

    public void setTopic(String topic, IPushActionListener listener) {
        topics.add(topic);
        listener.onStateChanged(0);
    }

    public void delTopic(String topic, IPushActionListener listener) {
        listener.onStateChanged(topics.remove(topic) ? 0 : 101);
    }
}

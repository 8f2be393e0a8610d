// Stand-in for the vendor SDK's statistics service.
package com.calverex.smart.statapi;

import com.calverex.smart.api.service.MicroService;

public abstract class StatService extends MicroService {
    public abstract void event(String eventId);
}

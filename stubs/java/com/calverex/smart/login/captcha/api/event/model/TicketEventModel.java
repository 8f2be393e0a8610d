// Stand-in for the vendor login bundle's captcha event: the ticket's values.
package com.calverex.smart.login.captcha.api.event.model;

import java.util.Map;

public class TicketEventModel {
    public final Map<String, Object> map;

    public TicketEventModel(Map<String, Object> map) {
        this.map = map;
    }
}

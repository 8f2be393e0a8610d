/*
 * Carries a captcha ticket's values as a loose key-to-value map.
 */
package com.calverex.smart.plugin.tuniloginmanager.bean;

import java.util.Map;

/**
 * A captcha ticket's values.
 */
public class TicketModel {
    public Map<String, Object> map;
}

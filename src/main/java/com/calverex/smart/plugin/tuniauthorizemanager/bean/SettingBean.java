/*
 * Carries the granted state of each scope, keyed by scope name.
 */
package com.calverex.smart.plugin.tuniauthorizemanager.bean;

import java.util.Map;

/**
 * Scope name to whether it is granted.
 */
public class SettingBean {
    public Map<String, Boolean> authSetting;
}

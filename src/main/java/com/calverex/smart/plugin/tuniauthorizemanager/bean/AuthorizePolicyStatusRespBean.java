/*
 * Plain data: a policy's agreement sign with its link and version.
 */
package com.calverex.smart.plugin.tuniauthorizemanager.bean;

/**
 * A policy as the server gives it; sign 2 means agreed.
 */
public class AuthorizePolicyStatusRespBean {
    public int sign;
    public String link;
    public String version;
}

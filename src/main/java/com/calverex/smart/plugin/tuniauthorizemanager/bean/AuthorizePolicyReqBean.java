/*
 * Plain data: a policy answer with its type and version.
 */
package com.calverex.smart.plugin.tuniauthorizemanager.bean;

/**
 * An answer to a policy: status 1 agrees, anything else disagrees.
 */
public class AuthorizePolicyReqBean {
    public int status;
    public String type;
    public String version;
}

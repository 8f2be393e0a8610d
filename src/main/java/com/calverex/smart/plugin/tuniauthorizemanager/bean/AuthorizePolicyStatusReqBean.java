/*
 * Plain data naming the policy type whose status is asked for.
 */
package com.calverex.smart.plugin.tuniauthorizemanager.bean;

public class AuthorizePolicyStatusReqBean {
    public String type;
}

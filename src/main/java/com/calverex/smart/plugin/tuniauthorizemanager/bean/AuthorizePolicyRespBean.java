/*
 * Plain data: whether the policy answer was taken as agreed.
 */
package com.calverex.smart.plugin.tuniauthorizemanager.bean;

public class AuthorizePolicyRespBean {
    public boolean agreed;
}

/*
 * Plain data naming one permission scope for the authorize calls.
 */
package com.calverex.smart.plugin.tuniauthorizemanager.bean;

/**
 * A permission scope such as "scope.camera".
 */
public class AuthorizeBean {
    public String scope;
}

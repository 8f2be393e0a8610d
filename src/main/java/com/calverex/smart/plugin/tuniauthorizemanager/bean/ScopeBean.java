/*
 * Lists the authorization scopes the plugin knows, as plain enum constants.
 */
package com.calverex.smart.plugin.tuniauthorizemanager.bean;

/**
 * Scope names without their "scope." prefix.
 */
public enum ScopeBean {
    userLocation, userPreciseLocation, userLocationBackground, record, writePhotosAlbum, camera, bluetooth
}

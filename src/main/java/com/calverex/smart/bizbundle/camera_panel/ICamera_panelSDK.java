/*
 * Empty marker interface that Camera_panelSDK implements and names in its ThingOptimusService
 * annotation.
 */
package com.calverex.smart.bizbundle.camera_panel;

public interface ICamera_panelSDK {
}

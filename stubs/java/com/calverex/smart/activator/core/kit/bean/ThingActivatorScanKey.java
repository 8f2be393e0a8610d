// Stand-in for the activator core kit's handle of a running scan.
package com.calverex.smart.activator.core.kit.bean;

public class ThingActivatorScanKey {
}

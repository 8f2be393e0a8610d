// Stand-in for the activator core kit's bean of a failed scan.
package com.calverex.smart.activator.core.kit.bean;

public class ThingActivatorScanFailureBean {
}

// Stand-in for the vendor BLE SDK's scan kinds.
package com.calverex.smart.android.ble.api;

public enum ScanType { SINGLE }

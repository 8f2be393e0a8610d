// Stand-in for Play services' Matter commissioning request (its own builder).
package com.google.android.gms.home.matter.commissioning;

import android.content.ComponentName;

public class CommissioningRequest {
    public ComponentName commissioningService;
    public DeviceInfo deviceInfo;
    public String onboardingPayload;

    /**
     * Play services gives a separate Builder; here build() returns this same request.
     */
    public static CommissioningRequest builder() { return new CommissioningRequest(); }
    public CommissioningRequest setCommissioningService(ComponentName service) { commissioningService = service; return this; }
    public CommissioningRequest setDeviceInfo(DeviceInfo deviceInfo) { this.deviceInfo = deviceInfo; return this; }
    public CommissioningRequest setOnboardingPayload(String payload) { onboardingPayload = payload; return this; }
    public CommissioningRequest build() { return this; }
}

// Stand-in for Play services' Matter device info (its own builder).
package com.google.android.gms.home.matter.commissioning;

import com.google.android.gms.home.matter.common.Discriminator;

public class DeviceInfo {
    public int productId;
    public int vendorId;
    public Discriminator discriminator;

    /**
     * Play services returns a Builder; here build() returns this same object.
     */
    public static DeviceInfo builder() { return new DeviceInfo(); }
    public DeviceInfo setProductId(int productId) { this.productId = productId; return this; }
    public DeviceInfo setVendorId(int vendorId) { this.vendorId = vendorId; return this; }
    public DeviceInfo setDiscriminator(Discriminator discriminator) { this.discriminator = discriminator; return this; }
    public DeviceInfo build() { return this; }
}

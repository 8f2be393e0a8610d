// Stand-in for the vendor SDK's Matter setup payload (what a device's pairing code holds).
package com.calverex.sdk.matter.activator;

public class SetupPayload {
    public Discriminator discriminator;
    public int productId;
    public int vendorId;
    public String manualCode;

    public static class Discriminator {
        public int value;
    }
}

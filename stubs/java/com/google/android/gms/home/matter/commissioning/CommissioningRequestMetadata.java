// Stand-in for Play services' request to the app's commissioning service: the device's open commissioning window.
package com.google.android.gms.home.matter.commissioning;

import java.net.InetAddress;

public class CommissioningRequestMetadata {
    private final long passcode;
    private final NetworkLocation networkLocation;
    private final DeviceDescriptor deviceDescriptor;

    public CommissioningRequestMetadata(long passcode, NetworkLocation networkLocation, DeviceDescriptor deviceDescriptor) {
        this.passcode = passcode;
        this.networkLocation = networkLocation;
        this.deviceDescriptor = deviceDescriptor;
    }

    public long getPasscode() { return passcode; }
    public NetworkLocation getNetworkLocation() { return networkLocation; }
    public DeviceDescriptor getDeviceDescriptor() { return deviceDescriptor; }

    public static class NetworkLocation {
        private final InetAddress ipAddress;
        private final int port;

        public NetworkLocation(InetAddress ipAddress, int port) {
            this.ipAddress = ipAddress;
            this.port = port;
        }

        public InetAddress getIpAddress() { return ipAddress; }
        public int getPort() { return port; }
    }

    public static class DeviceDescriptor {
        private final int productId;
        private final int vendorId;
        private final int deviceType;

        public DeviceDescriptor(int productId, int vendorId, int deviceType) {
            this.productId = productId;
            this.vendorId = vendorId;
            this.deviceType = deviceType;
        }

        public int getProductId() { return productId; }
        public int getVendorId() { return vendorId; }
        public int getDeviceType() { return deviceType; }
    }
}

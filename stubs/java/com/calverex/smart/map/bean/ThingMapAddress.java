// Stand-in for the SDK map kit's geocoded address (full and without region names).
package com.calverex.smart.map.bean;

public class ThingMapAddress {
    public String formatAddress;
    public String simpleAddress;

    public ThingMapAddress(String formatAddress, String simpleAddress) {
        this.formatAddress = formatAddress;
        this.simpleAddress = simpleAddress;
    }

    public String getFormatAddress() { return formatAddress; }

    public String getSimpleAddress() { return simpleAddress; }
}

// Stand-in for the SDK map kit's place found by a search.
package com.calverex.smart.map.bean;

public class ThingLatLonAddress {
    public double latitude;
    public double longitude;
    public String address;
    public String subAddress;

    public double getLatitude() { return latitude; }

    public void setLatitude(double latitude) { this.latitude = latitude; }

    public double getLongitude() { return longitude; }

    public void setLongitude(double longitude) { this.longitude = longitude; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getSubAddress() { return subAddress; }

    public void setSubAddress(String subAddress) { this.subAddress = subAddress; }
}

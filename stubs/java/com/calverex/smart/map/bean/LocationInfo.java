// Stand-in for the SDK map kit's location with its address parts.
package com.calverex.smart.map.bean;

public class LocationInfo {
    public double lat;
    public double lng;
    public String address;
    public String province;
    public String city;
    public String district;
    public String township;
    public String neighborhood;

    public double getLat() { return lat; }

    public void setLat(double lat) { this.lat = lat; }

    public double getLng() { return lng; }

    public void setLng(double lng) { this.lng = lng; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getProvince() { return province; }

    public void setProvince(String province) { this.province = province; }

    public String getCity() { return city; }

    public void setCity(String city) { this.city = city; }

    public String getDistrict() { return district; }

    public void setDistrict(String district) { this.district = district; }

    public String getTownship() { return township; }

    public void setTownship(String township) { this.township = township; }

    public String getNeighborhood() { return neighborhood; }

    public void setNeighorhood(String neighborhood) { this.neighborhood = neighborhood; }
}

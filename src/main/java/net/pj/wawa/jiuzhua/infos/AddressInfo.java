/*
 * Plain holder for a name, mobile number and address, plus province, city and area. Every field
 * has a getter and a setter, nothing is checked, and each field stays null until it is set.
 */
package net.pj.wawa.jiuzhua.infos;

/**
 * Shipping address sent with a pickup request; province, city and area hold the picker ids.
 */
public class AddressInfo {
    /**
     * Free-text street address, kept apart from the three area fields.
     */
    private String address;
    private String area;
    private String city;
    private String mobile;
    private String name;
    private String province;

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}

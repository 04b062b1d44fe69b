/*
 * Describes one pickup or shipping record: destination address, courier name and tracking number,
 * item name, quantity, time string and status. It is a plain getter and setter holder.
 */
package net.pj.wawa.jiuzhua.infos;

public class PickUpListInfo {
    /**
     * The setter keeps the AddressInfo reference it is given, so later changes to that object show
     * through getAddressInfo. The field stays null until it is set.
     */
    private AddressInfo addressInfo;
    private String express;
    private String express_no;
    private String name;
    private int num;
    private String ptime;
    /**
     * Stored as a raw int code with no range check.
     */
    private int status;

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public String getExpress() {
        return express;
    }

    public String getExpress_no() {
        return express_no;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getPtime() {
        return ptime;
    }

    public int getStatus() {
        return status;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public void setExpress_no(String express_no) {
        this.express_no = express_no;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

/*
 * Holds one payment package with its id, type, price, gold amount, increment, text info, quota and
 * a separate display price. It is a plain getter and setter holder.
 */
package net.pj.wawa.jiuzhua.infos;

public class PayTaocanInfo {
    private int taocanId;
    private int type;
    /**
     * A float holds amounts such as 0.1 only approximately, so compare or format this value with
     * that in mind.
     */
    private float money;
    private int gold;
    private int inc;
    private String info;
    private String quota;
    /**
     * Kept apart from money. Nothing here links the two fields, so setting one never updates the
     * other.
     */
    private float showMoney;

    public int getGold() {
        return gold;
    }

    public int getInc() {
        return inc;
    }

    public String getInfo() {
        return info;
    }

    public float getMoney() {
        return money;
    }

    public String getQuota() {
        return quota;
    }

    public float getShowMoney() {
        return showMoney;
    }

    public int getTaocanId() {
        return taocanId;
    }

    public int getType() {
        return type;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setInc(int inc) {
        this.inc = inc;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public void setShowMoney(float showMoney) {
        this.showMoney = showMoney;
    }

    public void setTaocanId(int taocanId) {
        this.taocanId = taocanId;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Holds one sign-in reward step: day count, id, money amount and status, each with a plain getter
 * and setter.
 */
package net.pj.wawa.jiuzhua.infos;

public class SignInfo {
    private int dayCount;
    private long id;
    /**
     * Held as a long, like id, so values past the int range still fit.
     */
    private long money;
    private int status;

    public int getDayCount() {
        return dayCount;
    }

    public long getId() {
        return id;
    }

    public long getMoney() {
        return money;
    }

    public int getStatus() {
        return status;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

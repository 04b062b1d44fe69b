/*
 * Holds a user's account data: balances (balance, coin, coupon, integrate, taskScore), identity
 * strings (uid, username, nickname, openid, from_uid, inviteCode), avatar, creation date, and two
 * int flags. Every field has a plain getter and setter with no checks.
 */
package net.pj.wawa.jiuzhua.infos;

public class UserInfo {
    /**
     * The amount fields are long, so values past the int limit of 2,147,483,647 still fit.
     */
    private long balance;
    private String cdate;
    private long coin;
    private long coupon;
    private String from_uid;
    private String headimg;
    private long integrate;
    private String nickname;
    private String openid;
    private long taskScore; //任务积分
    private String uid;
    private String username;
    /**
     * An int rather than a boolean. Any value other than what callers test for passes through
     * unchanged.
     */
    private int isPay;
    /**
     * Also an int. It defaults to 0 until it is set.
     */
    private int show1ad;
    /**
     * Stays null until setInviteCode is called.
     */
    private String inviteCode;

    public long getBalance() {
        return balance;
    }

    public String getCdate() {
        return cdate;
    }

    public long getCoin() {
        return coin;
    }

    public long getCoupon() {
        return coupon;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public String getHeadimg() {
        return headimg;
    }

    public long getIntegrate() {
        return integrate;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public long getTaskScore() {
        return taskScore;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public void setCoupon(long coupon) {
        this.coupon = coupon;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setIntegrate(long integrate) {
        this.integrate = integrate;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setTaskScore(long taskScore) {
        this.taskScore = taskScore;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getShow1ad() {
        return show1ad;
    }

    public void setShow1ad(int show1ad) {
        this.show1ad = show1ad;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}

/*
 * Carries sign-in data: an awards array, start and end date strings, a new-user award object with
 * its status, a count and a user id. It is a plain holder.
 */
package net.pj.wawa.jiuzhua.infos;

public class Sign2Info {
    /**
     * The getter returns the stored array itself and the setter stores the caller's array, so
     * editing either one changes this object's state.
     */
    private int[] awards;
    private int d;
    private String edate;
    /**
     * Stays null until setNewUserAward is called. Check it before use.
     */
    private NewUserAward newUserAward;
    /**
     * An int status kept apart from the award object, so each can be set on its own.
     */
    private int newUserAwardStatus;
    private int num;
    private String sdate;
    private String uid;

    public int[] getAwards() {
        return awards;
    }

    public int getD() {
        return d;
    }

    public String getEdate() {
        return edate;
    }

    public NewUserAward getNewUserAward() {
        return newUserAward;
    }

    public int getNewUserAwardStatus() {
        return newUserAwardStatus;
    }

    public int getNum() {
        return num;
    }

    public String getSdate() {
        return sdate;
    }

    public String getUid() {
        return uid;
    }

    public void setAwards(int[] awards) {
        this.awards = awards;
    }

    public void setD(int d) {
        this.d = d;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public void setNewUserAward(NewUserAward newUserAward) {
        this.newUserAward = newUserAward;
    }

    public void setNewUserAwardStatus(int newUserAwardStatus) {
        this.newUserAwardStatus = newUserAwardStatus;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

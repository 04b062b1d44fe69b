/*
 * Plain holder for one tracking step: its description text (context) and its time, both strings
 * with no checks.
 */
package net.pj.wawa.jiuzhua.infos;

/**
 * One step of a parcel's tracking record.
 */
public class KuaidiInfo {
    private String context;
    private String time;

    public String getContext() {
        return context;
    }

    public String getTime() {
        return time;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

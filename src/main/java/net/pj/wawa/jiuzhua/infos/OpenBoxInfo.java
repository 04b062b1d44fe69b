/*
 * Plain holder for one openable box entry: icon, name, creation time, day count, id, points
 * needed, open count and status. Each field has a getter and setter pair that stores or returns
 * the value with no checks.
 */
package net.pj.wawa.jiuzhua.infos;

public class OpenBoxInfo {
    private String box_icon;
    private String box_name;
    private String create_time;
    /**
     * Numeric fields read as 0 until a setter runs, so an unset value cannot be told apart from a
     * real zero.
     */
    private int day_count;
    private int id;
    /**
     * Uses long, like open_count, so large point totals do not overflow an int.
     */
    private long need_point;
    private long open_count;
    /**
     * Stored as a raw int. No meaning is given to its values in this class.
     */
    private int status;

    public String getBox_icon() {
        return box_icon;
    }

    public String getBox_name() {
        return box_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getDay_count() {
        return day_count;
    }

    public int getId() {
        return id;
    }

    public long getNeed_point() {
        return need_point;
    }

    public long getOpen_count() {
        return open_count;
    }

    public int getStatus() {
        return status;
    }

    public void setBox_icon(String box_icon) {
        this.box_icon = box_icon;
    }

    public void setBox_name(String box_name) {
        this.box_name = box_name;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDay_count(int day_count) {
        this.day_count = day_count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNeed_point(long need_point) {
        this.need_point = need_point;
    }

    public void setOpen_count(long open_count) {
        this.open_count = open_count;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}

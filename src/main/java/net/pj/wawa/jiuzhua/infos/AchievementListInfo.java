/*
 * Mutable bean for one achievement entry: id, type, level, medal name, icon, a minimum count, a
 * status, a creation time and a fee. Setters store values unchanged and getters return them, with
 * no checks on any field.
 */
package net.pj.wawa.jiuzhua.infos;

public class AchievementListInfo {
    /**
     * Kept as raw text; nothing here parses it or checks its format.
     */
    private String create_time;
    /**
     * A long, unlike the int fields, so values above 2147483647 fit.
     */
    private long get_fee;
    private String icon;
    private int id;
    private int level;
    private String medal_name;
    private int min_count;
    /**
     * status and type are bare ints with no named values defined here; they read as 0 when unset.
     */
    private int status;
    private int type;

    public String getCreate_time() {
        return create_time;
    }

    public long getGet_fee() {
        return get_fee;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getMedal_name() {
        return medal_name;
    }

    public int getMin_count() {
        return min_count;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setGet_fee(long get_fee) {
        this.get_fee = get_fee;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMedal_name(String medal_name) {
        this.medal_name = medal_name;
    }

    public void setMin_count(int min_count) {
        this.min_count = min_count;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}

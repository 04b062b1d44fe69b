/*
 * Plain bean for one medal: an icon, a medal name and a count named for the next level, each with
 * a getter and setter that store values unchanged.
 */
package net.pj.wawa.jiuzhua.infos;

public class AchievementInfo {
    private String icon;
    private String medal_name;
    /**
     * An int, so it reads as 0 when never set.
     */
    private int next_level_count;

    public String getIcon() {
        return icon;
    }

    public String getMedal_name() {
        return medal_name;
    }

    public int getNext_level_count() {
        return next_level_count;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMedal_name(String medal_name) {
        this.medal_name = medal_name;
    }

    public void setNext_level_count(int next_level_count) {
        this.next_level_count = next_level_count;
    }
}

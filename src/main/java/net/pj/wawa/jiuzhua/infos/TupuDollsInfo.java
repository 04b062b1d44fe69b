/*
 * Holds one collectible doll entry: count, eid, game count, name, picture and a shelves value. It
 * is a plain getter and setter holder.
 */
package net.pj.wawa.jiuzhua.infos;

public class TupuDollsInfo {
    /**
     * All int fields default to 0 until they are set.
     */
    private int count;
    private int eid;
    private int game_count;
    private String name;
    private String pic;
    /**
     * Stored as a raw int with no meaning given to its values in this class.
     */
    private int shelves;

    public int getCount() {
        return count;
    }

    public int getEid() {
        return eid;
    }

    public int getGame_count() {
        return game_count;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getShelves() {
        return shelves;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public void setGame_count(int game_count) {
        this.game_count = game_count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setShelves(int shelves) {
        this.shelves = shelves;
    }
}

/*
 * Plain bean for one doll entry: its id, a picture reference, a text content and a count, with
 * getters and setters that store values as given.
 */
package net.pj.wawa.jiuzhua.infos;

public class BackageDollsInfo {
    private String content;
    /**
     * Reads as 0 when never set; nothing here keeps it non-negative.
     */
    private int num;
    private int wawa_id;
    private String wawa_pic;

    public String getContent() {
        return content;
    }

    public int getNum() {
        return num;
    }

    public int getWawa_id() {
        return wawa_id;
    }

    public String getWawa_pic() {
        return wawa_pic;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setWawa_id(int wawa_id) {
        this.wawa_id = wawa_id;
    }

    public void setWawa_pic(String wawa_pic) {
        this.wawa_pic = wawa_pic;
    }
}

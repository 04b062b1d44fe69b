/*
 * Holds one message-centre row: the same columns MyApp writes for a push, except id, status and
 * newsid. Each field has a getter and a setter.
 */
package net.pj.wawa.jiuzhua.infos;

/**
 * One message of the message centre, as read from news_table.
 */
public class NewsInfo {
    private String content;
    /**
     * Epoch milliseconds, matching MyApp's System.currentTimeMillis in ctime.
     */
    private long ctime;
    private String data;
    private String desc;
    private String keys;
    private String title;
    /**
     * An int here, matching the INTEGER type column, although the push extras supply it as text.
     */
    private int type;
    private String value;

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }

    public String getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public String getKeys() {
        return keys;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

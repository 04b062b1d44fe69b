package net.pj.wawa.jiuzhua.infos;

/**
 * A recharge order: its id and the payment page to open.
 */
public class PayTypeInfo {
    /**
     * Both fields are null until set.
     */
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

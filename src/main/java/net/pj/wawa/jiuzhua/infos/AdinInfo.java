package net.pj.wawa.jiuzhua.infos;

/**
 * One welfare code handed out for an ad click.
 */
public class AdinInfo {
    /**
     * code is null until setCode is called.
     */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

/*
 * Plain bean for one game record: ids for the game, the equipment and the doll, a result code, a
 * time, a photo reference and a content text. Every field has a getter and setter that store
 * values unchanged.
 */
package net.pj.wawa.jiuzhua.infos;

public class GameRecordInfo {
    private String content;
    /**
     * eid and wawaid are ints while gameid is a long, so a game id above 2147483647 still fits.
     */
    private int eid;
    /**
     * A bare int with no named values here; it reads as 0 when unset.
     */
    private int game_result;
    /**
     * Plain text; nothing here parses it.
     */
    private String game_time;
    private long gameid;
    private String wawa_photo;
    private int wawaid;

    public String getContent() {
        return content;
    }

    public int getEid() {
        return eid;
    }

    public int getGame_result() {
        return game_result;
    }

    public String getGame_time() {
        return game_time;
    }

    public long getGameid() {
        return gameid;
    }

    public String getWawa_photo() {
        return wawa_photo;
    }

    public int getWawaid() {
        return wawaid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public void setGame_result(int game_result) {
        this.game_result = game_result;
    }

    public void setGame_time(String game_time) {
        this.game_time = game_time;
    }

    public void setGameid(long gameid) {
        this.gameid = gameid;
    }

    public void setWawa_photo(String wawa_photo) {
        this.wawa_photo = wawa_photo;
    }

    public void setWawaid(int wawaid) {
        this.wawaid = wawaid;
    }
}

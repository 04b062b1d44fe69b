/*
 * Holds one coin log entry in three public fields that callers read and write directly.
 */
package net.pj.wawa.jiuzhua.infos;

public class CoinLogInfo {
    public String create_time;
    public String description;
    public double get_money;
}

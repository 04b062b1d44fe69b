/*
 * An unchecked exception that carries a numeric code field alongside the usual message.
 */
package net.pj.wawa.jiuzhua.network;

/**
 * 异常
 */

public class ApiException extends RuntimeException {
    /**
     * Public and mutable, and reads 0 until assigned.
     */
    public int code;
}

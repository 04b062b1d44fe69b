/*
 * Callback pair reporting a payment's success or failure with a message.
 */
package net.pj.wawa.jiuzhua.utils;

public interface PayResultListener {
    void onSuccess(String message);

    void onFail(String message);
}

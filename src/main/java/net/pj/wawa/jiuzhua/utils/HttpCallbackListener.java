/*
 * Callback pair through which HttpUtil reports a POST's body or exception.
 */
package net.pj.wawa.jiuzhua.utils;

/**
 * 回调接口
 */
public interface HttpCallbackListener {

    void onFinish(String response);

    void onError(Exception e);
}

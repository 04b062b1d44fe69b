/*
 * Receives the three RxJava events that RequestSubscriber forwards: each item, an error, or
 * completion.
 */
package net.pj.wawa.jiuzhua.network;

/**
 * 回调
 */

public interface ResultCallback<T> {
    void onCompleted();

    void onError(Throwable e);

    void onNext(T t);
}

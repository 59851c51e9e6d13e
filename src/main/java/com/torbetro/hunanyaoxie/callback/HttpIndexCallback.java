/*
 * Callers can compare index with the number of requests started to detect the last one.
 */
package com.torbetro.hunanyaoxie.callback;

/**
 * 多个请求并发时，每完成一个请求回调一次，index 为已完成的请求数。
 */
public interface HttpIndexCallback {
    void requestCompletion(int index);
}

// Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseInfo): the reply's result.
package com.lidroid.xutils.http;

/**
 * A successful reply; result is the body.
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}

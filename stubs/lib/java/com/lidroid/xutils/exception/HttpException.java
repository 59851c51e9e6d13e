// Stand-in for xUtils 2 (com.lidroid.xutils.exception.HttpException): the failure passed to onFailure.
package com.lidroid.xutils.exception;

/**
 * A request that failed: no connection or an HTTP status other than 2xx.
 */
public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}

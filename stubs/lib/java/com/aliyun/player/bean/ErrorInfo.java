/*
 * Stand-in for the Aliyun player's com.aliyun.player.bean.ErrorInfo (not served by any registry). Written for
 * this app from its callers: why the media could not be played.
 */
package com.aliyun.player.bean;

public class ErrorInfo {
    private final String msg;

    public ErrorInfo(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}

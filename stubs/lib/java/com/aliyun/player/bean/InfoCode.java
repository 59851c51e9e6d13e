/*
 * Stand-in for the Aliyun player's com.aliyun.player.bean.InfoCode (not served by any registry). Written for this
 * app from its callers: the kinds of player news.
 */
package com.aliyun.player.bean;

public enum InfoCode {
    /** Playback went back to the start because looping is on. */
    LoopingStart,
    /** Playback started by itself after prepare, because auto-play is on. */
    AutoPlayStart,
    /** The play position; the extra value is in milliseconds. */
    CurrentPosition
}

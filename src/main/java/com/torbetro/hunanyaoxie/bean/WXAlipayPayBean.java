/*
 * Payment payload pairing a credential string with a WXBean.
 */
package com.torbetro.hunanyaoxie.bean;

public class WXAlipayPayBean {

    public String credential;
    public WXBean wx;

}

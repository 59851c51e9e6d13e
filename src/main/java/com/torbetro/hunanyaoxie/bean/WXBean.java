package com.torbetro.hunanyaoxie.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The WeChat Pay request a server order carries, field for field as the opensdk PayReq takes it.
 */
public class WXBean {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    @JSONField(name = "package")
    public String packageValue;
    public String sign;
}

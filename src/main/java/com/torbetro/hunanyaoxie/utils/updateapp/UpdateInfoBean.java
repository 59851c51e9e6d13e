package com.torbetro.hunanyaoxie.utils.updateapp;

/**
 * 版本检查的结果（HttpUrlUtil.URL_CHECK_UPDATE 返回的 data），由 fastjson 解析，
 * 也原样存在 ConfigUtil.VERSION_DATA 文件里供设置页读取。
 */
public class UpdateInfoBean {
    /** 1：服务器给的版本比本机新。 */
    public int need_update;
    /** 新版本号，如 "2.1"。 */
    public String up_version;
    /** 更新说明。 */
    public String up_content;
    /** 安装包地址。 */
    public String url;
}

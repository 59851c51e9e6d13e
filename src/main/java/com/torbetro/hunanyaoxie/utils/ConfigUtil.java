/*
 * Holds constant key strings and the folder name FileUtil puts its JSON files under on external
 * storage.
 */
package com.torbetro.hunanyaoxie.utils;

/**
 * 配置类
 */
public class ConfigUtil {
    public static final String IS_LOGIN = "IS_LOGIN";
    public static final String USER_INFO = "USER_INFO";
    public static final String CERTIFICATE_TYPE_LIST = "CERTIFICATE_TYPE_LIST";
    public static final String INFO_ID = "INFO_ID";//最新消息的id
    public static final String JSON = ".json";

    public static final String SPUTIL_FIRST_IN = "SPUTIL_FIRST_IN";  //app第一次安装

    public static final String VERSION_IS_UPDATE = "version_is_update";// 是否已经更新
    public static final String LAST_CLICK_UPDATE = "last_click_update";//最近一次点击更新
    public static final String VERSION_DATA = "app_version_data";//app版本更新的数据

    /**
     * FileUtil builds <external storage>/HNYX/... paths from this value.
     */
    public static final String DOWNLOAD_DIR_ASYN = "HNYX";

}

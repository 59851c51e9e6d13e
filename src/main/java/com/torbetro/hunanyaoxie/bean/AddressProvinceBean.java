/*
 * Reads the hnyx_provinces.json text through GetJsonDataUtil and parses it with fastjson into a
 * RECORDS wrapper whose RECORD list holds ProvinceBean entries; each entry's provinceid is a
 * string that getCityByPid can filter cities by.
 */
package com.torbetro.hunanyaoxie.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.torbetro.hunanyaoxie.utils.GetJsonDataUtil;

import java.io.Serializable;
import java.util.List;

public class AddressProvinceBean {

    public RecordBean RECORDS;

    public static class RecordBean {
        public List<ProvinceBean> RECORD;
    }

    public static class ProvinceBean implements Serializable {

        public String id;
        public String provinceid;
        public String province;
    }

    public static AddressProvinceBean getProvinceBean(Context context){
        String result = new GetJsonDataUtil().getJson(context,"hnyx_provinces.json");
        return JSON.parseObject(result, AddressProvinceBean.class);
    }
}

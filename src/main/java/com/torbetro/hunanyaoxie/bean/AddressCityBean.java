/*
 * Reads the hnyx_cities.json text through GetJsonDataUtil and parses it with fastjson into a
 * RECORDS wrapper whose RECORD list holds CityBean entries, which getCityByPid then filters by
 * province.
 */
package com.torbetro.hunanyaoxie.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.torbetro.hunanyaoxie.utils.GetJsonDataUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressCityBean {

    public RecordBean RECORDS;

    public static class RecordBean {
        public List<CityBean> RECORD;
    }

    public static class CityBean implements Serializable {

        public String id;
        public String cityid;
        public String city;
        public String provinceid;
    }

    public static AddressCityBean getCityBean(Context context){
        String result = new GetJsonDataUtil().getJson(context,"hnyx_cities.json");
        return JSON.parseObject(result, AddressCityBean.class);
    }

    /**
     * Returns a new list, in input order, of entries whose provinceid equals pid; no match gives
     * an empty list, and every entry needs a non-null provinceid.
     */
    public static List<CityBean> getCityByPid(List<CityBean> beans,String pid){
        List<CityBean> cities = new ArrayList<>();
        for(int i=0;i<beans.size();i++){
            CityBean bean = beans.get(i);
            if(bean.provinceid.equals(pid)){
                cities.add(bean);
            }
        }
        return cities;
    }
}

/*
 * Reads the hnyx_areas.json text through GetJsonDataUtil and parses it with fastjson into a
 * RECORDS wrapper whose RECORD list holds AreaBean entries, which getAreaByCid then filters by
 * city.
 */
package com.torbetro.hunanyaoxie.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.torbetro.hunanyaoxie.utils.GetJsonDataUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressAreaBean {

    public RecordBean RECORDS;

    public static class RecordBean {
        public List<AreaBean> RECORD;
    }

    public static class AreaBean implements Serializable {

        public String id;
        public String areaid;
        public String area;
        public String cityid;
    }

    public static AddressAreaBean getAreaBean(Context context){
        String result = new GetJsonDataUtil().getJson(context,"hnyx_areas.json");
        return JSON.parseObject(result, AddressAreaBean.class);
    }

    /**
     * Returns a new list, in input order, of entries whose cityid equals cid; no match gives an
     * empty list, and every entry needs a non-null cityid.
     */
    public static List<AreaBean> getAreaByCid(List<AreaBean> beans,String cid){
        List<AreaBean> areas = new ArrayList<>();
        for(int i=0;i<beans.size();i++){
            AreaBean bean = beans.get(i);
            if(bean.cityid.equals(cid)){
                areas.add(bean);
            }
        }
        return areas;
    }
}

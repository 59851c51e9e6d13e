package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;

import com.torbetro.hunanyaoxie.bean.AddressProvinceBean;

/**
 * Spinner over all provinces of hnyx_provinces.json; items are AddressProvinceBean.ProvinceBean.
 */
public class AddressProvinceAdapter extends AddressAdapter<AddressProvinceBean.ProvinceBean> {

    public AddressProvinceAdapter(Context context) {
        super(context);
        AddressProvinceBean bean = AddressProvinceBean.getProvinceBean(context);
        if (bean != null && bean.RECORDS != null && bean.RECORDS.RECORD != null) {
            mAll = mData = bean.RECORDS.RECORD;
        }
    }

    /**
     * Name of the province with this provinceid, "" when it is not in the list.
     */
    public String getNameByPId(String provinceid) {
        return nameOf(provinceid);
    }

    @Override
    String code(AddressProvinceBean.ProvinceBean item) {
        return item.provinceid;
    }

    @Override
    String name(AddressProvinceBean.ProvinceBean item) {
        return item.province;
    }
}

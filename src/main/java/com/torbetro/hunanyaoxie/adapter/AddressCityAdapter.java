package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;

import com.torbetro.hunanyaoxie.bean.AddressCityBean;

/**
 * Spinner over the cities of one province (hnyx_cities.json); empty until setCityData. Items are
 * AddressCityBean.CityBean.
 */
public class AddressCityAdapter extends AddressAdapter<AddressCityBean.CityBean> {

    public AddressCityAdapter(Context context) {
        super(context);
        AddressCityBean bean = AddressCityBean.getCityBean(context);
        if (bean != null && bean.RECORDS != null && bean.RECORDS.RECORD != null) {
            mAll = bean.RECORDS.RECORD;
        }
    }

    /**
     * Shows the cities whose provinceid matches.
     */
    public void setCityData(String provinceid) {
        mData = AddressCityBean.getCityByPid(mAll, provinceid);
        notifyDataSetChanged();
    }

    /**
     * Name of the city with this cityid, "" when there is none.
     */
    public String getNamePos(String cityid) {
        return nameOf(cityid);
    }

    @Override
    String code(AddressCityBean.CityBean item) {
        return item.cityid;
    }

    @Override
    String name(AddressCityBean.CityBean item) {
        return item.city;
    }
}

package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;

import com.torbetro.hunanyaoxie.bean.AddressAreaBean;

/**
 * Spinner over the areas of one city (hnyx_areas.json); empty until setAreaData. Items are
 * AddressAreaBean.AreaBean.
 */
public class AddressAreaAdapter extends AddressAdapter<AddressAreaBean.AreaBean> {

    public AddressAreaAdapter(Context context) {
        super(context);
        AddressAreaBean bean = AddressAreaBean.getAreaBean(context);
        if (bean != null && bean.RECORDS != null && bean.RECORDS.RECORD != null) {
            mAll = bean.RECORDS.RECORD;
        }
    }

    /**
     * Shows the areas whose cityid matches.
     */
    public void setAreaData(String cityid) {
        mData = AddressAreaBean.getAreaByCid(mAll, cityid);
        notifyDataSetChanged();
    }

    /**
     * Name of the area with this areaid, "" when there is none.
     */
    public String getNamePos(String areaid) {
        return nameOf(areaid);
    }

    @Override
    String code(AddressAreaBean.AreaBean item) {
        return item.areaid;
    }

    @Override
    String name(AddressAreaBean.AreaBean item) {
        return item.area;
    }
}

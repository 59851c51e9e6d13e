package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.AddressCityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner over the cities of one province (hnyx_cities.json); empty until setCityData. Items are
 * AddressCityBean.CityBean.
 */
public class AddressCityAdapter extends BaseAdapter {
    private Context mContext;
    private List<AddressCityBean.CityBean> mAll = new ArrayList<>();
    private List<AddressCityBean.CityBean> mData = new ArrayList<>();

    public AddressCityAdapter(Context context) {
        this.mContext = context;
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
     * Position of the city with this cityid among those shown, 0 when it is not there.
     */
    public int getIdPos(String cityid) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).cityid.equals(cityid)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Name of the city with this cityid, "" when there is none.
     */
    public String getNamePos(String cityid) {
        for (AddressCityBean.CityBean city : mAll) {
            if (city.cityid.equals(cityid)) {
                return city.city;
            }
        }
        return "";
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_address_spinner_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvName)).setText(mData.get(position).city);
        return convertView;
    }
}

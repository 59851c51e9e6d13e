package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.AddressAreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner over the areas of one city (hnyx_areas.json); empty until setAreaData. Items are
 * AddressAreaBean.AreaBean.
 */
public class AddressAreaAdapter extends BaseAdapter {
    private Context mContext;
    private List<AddressAreaBean.AreaBean> mAll = new ArrayList<>();
    private List<AddressAreaBean.AreaBean> mData = new ArrayList<>();

    public AddressAreaAdapter(Context context) {
        this.mContext = context;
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
     * Position of the area with this areaid among those shown, 0 when it is not there.
     */
    public int getIdPos(String areaid) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).areaid.equals(areaid)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Name of the area with this areaid, "" when there is none.
     */
    public String getNamePos(String areaid) {
        for (AddressAreaBean.AreaBean area : mAll) {
            if (area.areaid.equals(areaid)) {
                return area.area;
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
        ((TextView) convertView.findViewById(R.id.tvName)).setText(mData.get(position).area);
        return convertView;
    }
}

package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.AddressProvinceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner over all provinces of hnyx_provinces.json; items are AddressProvinceBean.ProvinceBean.
 */
public class AddressProvinceAdapter extends BaseAdapter {
    private Context mContext;
    private List<AddressProvinceBean.ProvinceBean> mData = new ArrayList<>();

    public AddressProvinceAdapter(Context context) {
        this.mContext = context;
        AddressProvinceBean bean = AddressProvinceBean.getProvinceBean(context);
        if (bean != null && bean.RECORDS != null && bean.RECORDS.RECORD != null) {
            mData = bean.RECORDS.RECORD;
        }
    }

    /**
     * Position of the province with this provinceid, 0 when it is not in the list.
     */
    public int getIdPos(String provinceid) {
        return Math.max(indexOf(provinceid), 0);
    }

    /**
     * Name of the province with this provinceid, "" when it is not in the list.
     */
    public String getNameByPId(String provinceid) {
        int i = indexOf(provinceid);
        return i < 0 ? "" : mData.get(i).province;
    }

    private int indexOf(String provinceid) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).provinceid.equals(provinceid)) {
                return i;
            }
        }
        return -1;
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
        ((TextView) convertView.findViewById(R.id.tvName)).setText(mData.get(position).province);
        return convertView;
    }
}

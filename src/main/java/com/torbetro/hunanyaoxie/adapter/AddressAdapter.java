package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner over address records (hnyx_provinces/cities/areas.json): the records shown, found by
 * their province, city or area code.
 */
abstract class AddressAdapter<T> extends BaseAdapter {
    private Context mContext;
    /** Every record of the file. */
    protected List<T> mAll = new ArrayList<>();
    /** The records shown. */
    protected List<T> mData = new ArrayList<>();

    AddressAdapter(Context context) {
        this.mContext = context;
    }

    abstract String code(T item);

    abstract String name(T item);

    /**
     * Position of the record with this code among those shown, 0 when it is not there.
     */
    public int getIdPos(String code) {
        for (int i = 0; i < mData.size(); i++) {
            if (code(mData.get(i)).equals(code)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Name of the record with this code, "" when there is none.
     */
    String nameOf(String code) {
        for (T item : mAll) {
            if (code(item).equals(code)) {
                return name(item);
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
        ((TextView) convertView.findViewById(R.id.tvName)).setText(name(mData.get(position)));
        return convertView;
    }
}

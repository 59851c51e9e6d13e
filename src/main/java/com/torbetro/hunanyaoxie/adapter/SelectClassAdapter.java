/*
 * Adapter for R.layout.home_type_item rows with period, count, start time and address text plus
 * look and sign buttons. getItemCount returns 0, so a RecyclerView using it shows no rows.
 * onBindViewHolder writes nothing into the holder.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.callback.OnItemClickListener;

public class SelectClassAdapter extends RecyclerView.Adapter<SelectClassAdapter.ViewHolder> {
    private Context context;
    /**
     * Stored from the constructor; no method in this class calls it.
     */
    private OnItemClickListener listener;

    public SelectClassAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public SelectClassAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_type_item, parent, false);
        return new SelectClassAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectClassAdapter.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A constant zero, independent of any data, because the adapter holds no list.
        return 0;
    }

    /**
     * Looks up the four TextViews and two Buttons once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
          LinearLayout onclick_ly;
          TextView periods_num,per_num,start_time,address;
          Button look,sign;

        public ViewHolder(View view) {
            super(view);
            onclick_ly = (LinearLayout) view.findViewById(R.id.onclick_ly);

            periods_num = (TextView) view.findViewById(R.id.periods_num);
            per_num = (TextView) view.findViewById(R.id.per_num);
            start_time = (TextView) view.findViewById(R.id.start_time);
            address = (TextView) view.findViewById(R.id.address);


            sign = (Button) view.findViewById(R.id.sign);
            look = (Button) view.findViewById(R.id.look);
        }
    }
}

/*
 * Builds a list of fixed entries from two parallel arrays in Constants, with a label and an icon
 * for each position. Taps are reported to the OnItemClickListener by position.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.callback.OnItemClickListener;
import com.torbetro.hunanyaoxie.utils.Constants;

public class HomeTypeAdapter extends RecyclerView.Adapter<HomeTypeAdapter.ViewHolder> {

    private Context context;
    private OnItemClickListener listener;

    public HomeTypeAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout onclick_ly;
        ImageView type_iv;
        TextView type_tv;

        public ViewHolder(View view) {
            super(view);
            onclick_ly = view.findViewById(R.id.onclick_ly);
            type_iv = view.findViewById(R.id.type_iv);
            type_tv = view.findViewById(R.id.type_tv);
        }
    }

    @Override
    public HomeTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_type_item, parent, false);
        return new HomeTypeAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final HomeTypeAdapter.ViewHolder holder, final int position) {
        holder.type_tv.setText(Constants.homeTypeStr[position]);
        // homeTypeImg is read at the same index, so it needs at least as many entries as
        // homeTypeStr.
        holder.type_iv.setBackgroundResource(Constants.homeTypeImg[position]);
        holder.onclick_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured when this row was bound; the listener decides what
                // each index opens.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The entry count comes from the label array alone.
        return Constants.homeTypeStr.length;
    }
}

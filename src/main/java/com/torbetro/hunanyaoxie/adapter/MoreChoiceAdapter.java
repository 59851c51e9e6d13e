/*
 * Shows answer options as rows. Each option is a map holding a title and a showtype state, and a
 * parallel tags array gives the label shown before each row. The state picks the icon, whether the
 * label shows, and the title color. A tap only reports the row's position to the listener; nothing
 * here changes the state.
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

import java.util.ArrayList;
import java.util.HashMap;

public class MoreChoiceAdapter extends RecyclerView.Adapter<MoreChoiceAdapter.ViewHolder> {

    private Context context;
    private ArrayList<HashMap<String, String>> strings;
    private OnItemClickListener listener;
    /**
     * One label per option, read by position, so it must have at least as many entries as strings.
     */
    private String[] tags;

    public MoreChoiceAdapter(Context context, ArrayList<HashMap<String, String>> strings, String[] tags, OnItemClickListener listener) {
        this.context = context;
        this.strings = strings;
        this.tags = tags;
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout onclick_ly;
        ImageView chocice_tag_iv;
        TextView chocice_tag_tv;
        TextView chocice_title;

        public ViewHolder(View view) {
            super(view);
            onclick_ly = view.findViewById(R.id.onclick_ly);
            chocice_tag_iv = view.findViewById(R.id.chocice_tag_iv);
            chocice_tag_tv = view.findViewById(R.id.chocice_tag_tv);
            chocice_title = view.findViewById(R.id.chocice_title);
        }
    }

    @Override
    public MoreChoiceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.choice_item, parent, false);
        return new MoreChoiceAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MoreChoiceAdapter.ViewHolder holder, final int position) {
        holder.chocice_tag_tv.setText(tags[position]);
        holder.chocice_title.setText(strings.get(position).get("title"));
        // Every map must contain showtype, since equals is called on it.
        if (strings.get(position).get("showtype").equals("0")) {//未选
            holder.chocice_tag_tv.setVisibility(View.VISIBLE);
            // State "0" keeps the tag label visible with the default icon; in states "1" and "2"
            // the label is hidden and the icon alone marks the row.
            holder.chocice_tag_iv.setBackgroundResource(R.mipmap.select_def);
            holder.chocice_title.setTextColor(context.getResources().getColor(R.color.font_ff33));
        } else if (strings.get(position).get("showtype").equals("1")) {//正确
            holder.chocice_tag_tv.setVisibility(View.GONE);
            holder.chocice_tag_iv.setBackgroundResource(R.mipmap.select_right);
            holder.chocice_title.setTextColor(context.getResources().getColor(R.color.base_color_normal));
        } else if ((strings.get(position).get("showtype").equals("2"))) {//错误
            holder.chocice_tag_tv.setVisibility(View.GONE);
            holder.chocice_tag_iv.setBackgroundResource(R.mipmap.select_err);
            holder.chocice_title.setTextColor(context.getResources().getColor(R.color.font_ff93d));
        }
        holder.onclick_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return strings.size();
    }
}

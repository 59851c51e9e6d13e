/*
 * Shows the answer options of a single-choice question. Each row shows a tag from the parallel
 * tags array and a title taken from the row's map. The map's "showtype" value picks the icon and
 * text colour. Taps are passed by position to the listener, and the adapter never changes showtype
 * itself, so the caller must update the maps and rebind to show the result.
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

public class SingleChoiceAdapter extends RecyclerView.Adapter<SingleChoiceAdapter.ViewHolder> {

    private Context context;
    /**
     * Each map must hold "title" and "showtype" keys. A missing showtype makes the equals calls in
     * the bind method throw.
     */
    private ArrayList<HashMap<String, String>> strings;
    /**
     * Read by position alongside strings, so it needs at least as many entries as strings.
     * Otherwise binding a later row throws ArrayIndexOutOfBoundsException.
     */
    private String[] tags;
    private OnItemClickListener listener;

    public SingleChoiceAdapter(Context context, ArrayList<HashMap<String, String>> strings, String[] tags, OnItemClickListener listener) {
        this.context = context;
        this.strings = strings;
        this.tags = tags;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choice_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.chocice_tag_tv.setText(tags[position]);
        holder.chocice_title.setText(strings.get(position).get("title"));
/*
1表示正确答案
2表示错误答案
0表示灰色背景*/
        if (strings.get(position).get("showtype").equals("0")) {
            // In the neutral state the tag text shows on the default icon. In states "1" and "2"
            // the text is hidden so only the right or wrong icon shows. A showtype outside these
            // three sets nothing, so a recycled row keeps its previous look.
            holder.chocice_tag_tv.setVisibility(View.VISIBLE);
            holder.chocice_tag_iv.setBackgroundResource(R.mipmap.select_def);
            holder.chocice_title.setTextColor(context.getResources().getColor(R.color.font_ff33));
        } else if (strings.get(position).get("showtype").equals("1")) {
            holder.chocice_tag_tv.setVisibility(View.GONE);
            holder.chocice_tag_iv.setBackgroundResource(R.mipmap.select_right);
            // A correct option takes the base colour and an incorrect one takes font_ff93d, so
            // both icon and text reflect the answer.
            holder.chocice_title.setTextColor(context.getResources().getColor(R.color.base_color_normal));
        } else if (strings.get(position).get("showtype").equals("2")) {
            holder.chocice_tag_tv.setVisibility(View.GONE);
            holder.chocice_tag_iv.setBackgroundResource(R.mipmap.select_err);
            holder.chocice_title.setTextColor(context.getResources().getColor(R.color.font_ff93d));
        }

        holder.onclick_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position this holder was bound with, captured through the final
                // parameter. It stays correct only as long as the rows are rebound after any
                // insert or removal.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per map, so the tags array is never consulted for the count.
        return strings.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout onclick_ly;
        ImageView chocice_tag_iv;
        TextView chocice_tag_tv;
        TextView chocice_title;

        public ViewHolder(View itemView) {
            super(itemView);
            onclick_ly = itemView.findViewById(R.id.onclick_ly);
            chocice_tag_iv = itemView.findViewById(R.id.chocice_tag_iv);
            chocice_tag_tv = itemView.findViewById(R.id.chocice_tag_tv);
            chocice_title = itemView.findViewById(R.id.chocice_title);
        }
    }
}

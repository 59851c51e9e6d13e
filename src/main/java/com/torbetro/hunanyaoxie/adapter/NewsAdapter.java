/*
 * Binds article records to R.layout.news_item, which holds three alternative layouts. Each bind
 * shows exactly one of them, chosen by whether the thumbnail is empty and whether the photo list
 * is empty. A thumbnail with no photos gives new_show1 with one image, neither gives the text-only
 * new_show2, and any photos give new_show3 with up to three images. Title, category and publish
 * time go into the visible layout's own TextViews. Tapping the row opens NewsDetailsActivity with
 * the article id.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.activity.NewsDetailsActivity;
import com.torbetro.hunanyaoxie.bean.ArticelBean;
import com.torbetro.hunanyaoxie.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    private Context context;
    /**
     * Read by position in binding and sized in getItemCount, so it must be non-null.
     */
    private ArrayList<ArticelBean.DataBean> list;

    public NewsAdapter(Context context, ArrayList<ArticelBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewsAdapter.ViewHolder holder, int position) {
        final ArticelBean.DataBean dataBean = list.get(position);
        String thumbnail = dataBean.getThumbnail();
        // photos is asked for its size in every branch, so each record must return a non-null
        // list.
        List<String> photos = dataBean.getPhotos();

         // TextUtils.isEmpty treats a null and a zero-length thumbnail alike, so either counts as
         // no thumbnail.
         if (!TextUtils.isEmpty(thumbnail)&&photos.size()==0){
             holder.new_show1.setVisibility(View.VISIBLE);
             holder.new_show2.setVisibility(View.GONE);
             holder.new_show3.setVisibility(View.GONE);
             GlideUtils.loadCourseImage(context,thumbnail,R.drawable.course_template,R.drawable.course_template,holder.news_pic);
             holder.news_title1.setText(dataBean.getTitle());
             holder.news_type1.setText(dataBean.getCatname());
             holder.news_time1.setText(dataBean.getPublished_time());
        }else if (TextUtils.isEmpty(thumbnail)&&photos.size()==0){
            // The text-only layout loads no image at all.
            holder.new_show1.setVisibility(View.GONE);
            holder.new_show2.setVisibility(View.VISIBLE);
            holder.new_show3.setVisibility(View.GONE);
            holder.news_title2.setText(dataBean.getTitle());
            holder.news_type2.setText(dataBean.getCatname());
            holder.news_time2.setText(dataBean.getPublished_time());
        }else if (TextUtils.isEmpty(thumbnail)&&photos.size()>0||!TextUtils.isEmpty(thumbnail)&&photos.size()>0){
             holder.new_show1.setVisibility(View.GONE);
             holder.new_show2.setVisibility(View.GONE);
             holder.new_show3.setVisibility(View.VISIBLE);
             // Unused slots are INVISIBLE rather than GONE, so they still take up their space in
             // the layout.
             if (photos.size()==1){
                 holder.pic1.setVisibility(View.VISIBLE);
                 holder.pic2.setVisibility(View.INVISIBLE);
                 holder.pic3.setVisibility(View.INVISIBLE);
                 GlideUtils.loadCourseImage(context,photos.get(0),R.drawable.course_template,R.drawable.course_template,holder.pic1);
             }else if (photos.size()==2){
                 holder.pic1.setVisibility(View.VISIBLE);
                 holder.pic2.setVisibility(View.VISIBLE);
                 holder.pic3.setVisibility(View.INVISIBLE);
                 GlideUtils.loadCourseImage(context,photos.get(0),R.drawable.course_template,R.drawable.course_template,holder.pic1);
                 GlideUtils.loadCourseImage(context,photos.get(1),R.drawable.course_template,R.drawable.course_template,holder.pic2);
             }else {
                 holder.pic1.setVisibility(View.VISIBLE);
                 holder.pic2.setVisibility(View.VISIBLE);
                 holder.pic3.setVisibility(View.VISIBLE);
                 GlideUtils.loadCourseImage(context,photos.get(0),R.drawable.course_template,R.drawable.course_template,holder.pic1);
                 GlideUtils.loadCourseImage(context,photos.get(1),R.drawable.course_template,R.drawable.course_template,holder.pic2);
                 GlideUtils.loadCourseImage(context,photos.get(2),R.drawable.course_template,R.drawable.course_template,holder.pic3);
             }
             // The text goes only into the third layout's views. The views of the hidden layouts
             // keep whatever they last held.
             holder.news_title3.setText(dataBean.getTitle());
             holder.news_type3.setText(dataBean.getCatname());
             holder.news_time3.setText(dataBean.getPublished_time());
         }

        // The listener is reset on every bind and captures the final dataBean, so it opens details
        // for the record bound most recently.
        holder.onclick_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetailsActivity.class);
                // The id of the article bound to this row is passed under the key "id".
                intent.putExtra("id",dataBean.getId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the list; an empty list shows no rows.
        return list.size();
    }

    /**
     * Holds the views of all three layouts, because a recycled row may switch to any of them on
     * its next bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
          LinearLayout onclick_ly;
         RelativeLayout new_show1,new_show2,new_show3;
         ImageView news_pic;
         ImageView pic1,pic2,pic3;
         TextView news_title1,news_title2,news_title3,news_type1,news_type2,news_type3,news_time1,news_time2,news_time3;

        public ViewHolder(View view) {
            super(view);
            onclick_ly = (LinearLayout) view.findViewById(R.id.onclick_ly);

            new_show1 = (RelativeLayout) view.findViewById(R.id.new_show1);
            new_show2 = (RelativeLayout) view.findViewById(R.id.new_show2);
            new_show3 = (RelativeLayout) view.findViewById(R.id.new_show3);

            news_pic = (ImageView) view.findViewById(R.id.news_pic);
            pic1 = (ImageView) view.findViewById(R.id.pic1);
            pic2 = (ImageView) view.findViewById(R.id.pic2);
            pic3 = (ImageView) view.findViewById(R.id.pic3);

            news_title1 = (TextView) view.findViewById(R.id.news_title1);
            news_title2 = (TextView) view.findViewById(R.id.news_title2);
            news_title3 = (TextView) view.findViewById(R.id.news_title3);

            news_type1 = (TextView) view.findViewById(R.id.news_type1);
            news_type2 = (TextView) view.findViewById(R.id.news_type2);
            news_type3 = (TextView) view.findViewById(R.id.news_type3);

            news_time1 = (TextView) view.findViewById(R.id.news_time1);
            news_time2 = (TextView) view.findViewById(R.id.news_time2);
            news_time3 = (TextView) view.findViewById(R.id.news_time3);
        }
    }
}

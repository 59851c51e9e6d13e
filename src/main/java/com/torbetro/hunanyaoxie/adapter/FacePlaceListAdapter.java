/*
 * Shows teaching places with their address, route and contact line, and passes a tapped place to a
 * FacePlaceListener. update swaps in a new list and refreshes every row. Each bind attaches a
 * click handler that carries that row's place.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.FaceplaceChooseBean;

import java.util.List;

/**
 * Face-to-face teaching places (name, address, route, contact); tapping a row picks the place.
 */
public class FacePlaceListAdapter extends RecyclerView.Adapter<FacePlaceListAdapter.ViewHolder> {
    private Context mContext;
    private List<FaceplaceChooseBean.FaceplaceBean> mData;
    private FacePlaceListener mListener;

    public FacePlaceListAdapter(List<FaceplaceChooseBean.FaceplaceBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    /**
     * The list is replaced, not merged; null gives zero rows through getItemCount.
     */
    public void update(List<FaceplaceChooseBean.FaceplaceBean> beans) {
        this.mData = beans;
        notifyDataSetChanged();
    }

    /**
     * Read at click time, so it may be set after the rows are bound.
     */
    public void setListener(FacePlaceListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_face_place_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FaceplaceChooseBean.FaceplaceBean bean = mData.get(position);
        holder.tvName.setText(bean.name);
        holder.tvPosition.setText("地址：" + bean.position);
        holder.tvRoute.setText("路线：" + bean.route);
        // The linkman and the phone number are joined by two spaces after the label.
        holder.tvContact.setText("联系人：" + bean.linkman + "  " + bean.contact_number);
        // Set again on every bind, so a recycled row reports the place it now shows and not one
        // from an earlier position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps are ignored.
                if (mListener != null) {
                    mListener.placeClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled once in the constructor and reused on every rebind of this holder.
         */
        TextView tvName, tvPosition, tvRoute, tvContact;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvPosition = itemView.findViewById(R.id.tvPosition);
            tvRoute = itemView.findViewById(R.id.tvRoute);
            tvContact = itemView.findViewById(R.id.tvContact);
        }
    }

    /**
     * placeClick receives the same bean object that was bound to the tapped row.
     */
    public interface FacePlaceListener {
        void placeClick(FaceplaceChooseBean.FaceplaceBean bean);
    }
}

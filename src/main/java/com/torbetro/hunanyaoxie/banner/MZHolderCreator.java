package com.torbetro.hunanyaoxie.banner;

/**
 * 创建ViewHolder的接口
 *
 */
public interface MZHolderCreator<VH extends MZViewHolder> {

    /**
     * 创建ViewHolder
     */
    VH createViewHolder();

}

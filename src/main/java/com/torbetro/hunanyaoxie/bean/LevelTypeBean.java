/*
 * Static holder for a RegisterTypeBean list; getInstance only returns the static mBean field and
 * creates nothing itself.
 */
package com.torbetro.hunanyaoxie.bean;

import java.util.List;

public class LevelTypeBean {
    public List<RegisterTypeBean> typeBeanList;
    private static LevelTypeBean mBean;
    private LevelTypeBean(){

    }
    public static LevelTypeBean getInstance(){
        if(mBean == null){
        }
        return mBean;
    }
}

/*
 * Keeps one static list of certificate types, loaded lazily from the string SPUtil holds under
 * CERTIFICATE_TYPE_LIST and kept in step with it by updata. getType and getTypeId map between id
 * and name by linear search over mData, returning null until data is loaded or saved.
 */
package com.torbetro.hunanyaoxie.bean;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.torbetro.hunanyaoxie.utils.SPUtil;

import java.util.List;

public class CertificateTypeListBean {
    public List<RegisterTypeBean> mData;
    private static CertificateTypeListBean mBean;
    private CertificateTypeListBean(){

    }
    /**
     * The first call creates the instance and parses the saved JSON array; an empty saved string
     * or a parse failure leaves mData null.
     */
    public static CertificateTypeListBean getInstance(){
        if(mBean == null){
            mBean = new CertificateTypeListBean();
            String typeList = SPUtil.getShareStringData("CERTIFICATE_TYPE_LIST");
            if(!TextUtils.isEmpty(typeList)){
                try{
                    mBean.mData = JSON.parseArray(typeList, RegisterTypeBean.class);
                }catch (JSONException e){
                    e.printStackTrace();
                    Log.e("-----","------"+e.getMessage()+"-----"+typeList);
                }
            }
        }
        return mBean;
    }

    /**
     * Saves the list as JSON before replacing mData, so a later fresh getInstance reloads the same
     * data.
     */
    public void updata(List<RegisterTypeBean> data){
        String typeList = JSON.toJSONString(data);
        SPUtil.setShareStringData("CERTIFICATE_TYPE_LIST", typeList);
        mData = data;
    }

    /**
     * The first matching id wins; a null or empty id returns null.
     */
    public String getType(String id){
        String type = null;
        if(!TextUtils.isEmpty(id)&&mData!=null){
            for(int i=0;i<mData.size();i++){
                RegisterTypeBean bean = mData.get(i);
                if(id.equals(bean.id)){
                    type = bean.name;
                    break;
                }
            }
        }
        return type;
    }

    public String getTypeId(String type){
        String id = null;
        if(!TextUtils.isEmpty(type)&&mData!=null){
            for(int i=0;i<mData.size();i++){
                RegisterTypeBean bean = mData.get(i);
                if(type.equals(bean.name)){
                    id = bean.id;
                    break;
                }
            }
        }
        return id;
    }
}

/*
 * Certificate type entry with id, name, disabled flag and sort, plus helpers for selection lists.
 * getStringData and getIdData each put a fixed prompt at index 0, then the names or ids of entries
 * whose disabled is not "1", so both lists stay index-aligned for getIdDataPos.
 */
package com.torbetro.hunanyaoxie.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RegisterTypeBean {

    public String id;
    public String name;
    public String disabled;
    public String sort;

    /**
     * A null or empty input yields just the prompt; an entry whose disabled is null, empty or any
     * value other than "1" is kept.
     */
    public static List<String> getStringData(List<RegisterTypeBean> data){
        List<String> list = new ArrayList<>();
        list.add("请选择执证类型");
        if(data!=null&&data.size()>=1){
            for(int i=0;i<data.size();i++){
                RegisterTypeBean bean = data.get(i);
                if(!TextUtils.isEmpty(bean.disabled)&&bean.disabled.equals("1")){
                    continue;
                }
                list.add(bean.name);
            }
        }
        return list;
    }

    /**
     * Must apply the same disabled filter as getStringData, or an index chosen from the name list
     * would pick the wrong id.
     */
    public static List<String> getIdData(List<RegisterTypeBean> data){
        List<String> list = new ArrayList<>();
        list.add("请选择执证类型");
        if(data!=null&&data.size()>=1){
            for(int i=0;i<data.size();i++){
                RegisterTypeBean bean = data.get(i);
                if(!TextUtils.isEmpty(bean.disabled)&&bean.disabled.equals("1")){
                    continue;
                }
                list.add(bean.id);
            }
        }
        return list;
    }

    /**
     * Returns 0 when nothing matches. Disabled entries are skipped and not counted, as in
     * getStringData and getIdData, so the index lines up with the filtered lists.
     */
    public static int getIdDataPos(List<RegisterTypeBean> data, String id, boolean isCertificarInfo){
        // Example: ids 5, 6 with disabled "1", and 7; for id "7", i is 2 and skipped is 1, giving
        // 1, or 2 with the flag, which is where "7" sits in getIdData. With the flag off, a match
        // on the first enabled entry also gives 0.
        int pos = 0;
        if(data!=null&&data.size()>0&&!TextUtils.isEmpty(id)){
            int skipped = 0;
            for(int i=0;i<data.size();i++){
                RegisterTypeBean bean = data.get(i);
                if(!TextUtils.isEmpty(bean.disabled)&&bean.disabled.equals("1")){
                    skipped++;
                    continue;
                }
                if(id.equals(bean.id)){
                    // shift by one to skip the leading prompt entry when requested
                    pos = isCertificarInfo? i-skipped+1 :i-skipped;
                    break;
                }
            }
        }
        return pos;
    }
}

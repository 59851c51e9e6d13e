/*
 * Maps lowercase pinyin courier codes to their display names.
 */
package com.torbetro.hunanyaoxie.utils;

import android.text.TextUtils;

/**
 * 将物流的拼音名称转换为汉字名称
 *
 */
public class ExpressNameUtils {

   public static String getExpressNema(String wuliu_name){
       String express_name ="未知";
       // Null or empty input skips the checks and returns the default "未知".
       if(!TextUtils.isEmpty(wuliu_name)){
           // Matches are exact and case-sensitive: "shunfeng" gives 顺丰速运, but "ShunFeng" or any
           // unlisted code gives the default.
           if(wuliu_name.equals("ems")){
               express_name = "EMS";
           }else if(wuliu_name.equals("emsbg")){
               express_name = "EMS包裹";
           }else if(wuliu_name.equals("shunfeng")){
               express_name = "顺丰速运";
           }else if(wuliu_name.equals("yunda")){
               express_name = "韵达快递";
           }else if(wuliu_name.equals("zhongtong")){
               express_name = "中通快递";
           }else if(wuliu_name.equals("yuantong")){
               express_name = "圆通速递";
           }else if(wuliu_name.equals("shentong")){
               express_name = "申通快递";
           }
       }
       return express_name;
   }
}

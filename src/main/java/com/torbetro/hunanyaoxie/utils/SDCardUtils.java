/*
 * Saves a bitmap to a given file path by passing it to Bimp.saveBitmap, without handing an
 * IOException on to the caller.
 */
package com.torbetro.hunanyaoxie.utils;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * 文件保存。
 */
public class SDCardUtils {

    /**
     * 把图片按原尺寸以 JPEG 存到 path，目录不存在时先建；失败时只打印异常。
     */
    public static void saveToSDCard(Bitmap bitmap, String path) {
        try {
            Bimp.saveBitmap(path, bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Prepares photos for upload. revitionImageSize first decodes only the bounds, then picks a
 * power-of-two sample so the decoded bitmap is at most 1000 px on each side. saveBitmap writes a
 * bitmap as JPEG at quality 90, creating missing parent folders first.
 */
package com.torbetro.hunanyaoxie.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前的图片压缩与保存。
 */
public class Bimp {
    private static final int MAX_SIZE = 1000;

    /**
     * 按 2 的倍数缩小读入，使宽高都不超过 1000 像素。
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A bounds-only decode leaves non-positive sizes when the file cannot be decoded, and that
        // case is turned into an IOException.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("不是图片: " + path);
        }
        int sample = 1;
        // Example: for 4000x3000, sample 2 still leaves 2000 > 1000, and sample 4 gives 1000x750,
        // which passes.
        while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 以 JPEG 保存到 path（目录不存在时先建），返回 path。
     */
    public static String saveBitmap(String path, Bitmap bitmap) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
        return path;
    }
}

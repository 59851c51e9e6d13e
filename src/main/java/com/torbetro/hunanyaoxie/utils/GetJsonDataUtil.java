/*
 * Reads an asset file completely into a UTF-8 string, copying it in 4 KB chunks; the class keeps
 * no state.
 */
package com.torbetro.hunanyaoxie.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 中的 JSON 文件。
 */
public class GetJsonDataUtil {

    /**
     * 返回 assets 下 fileName 的全部内容（UTF-8）；读不到时返回空串。
     */
    public String getJson(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // A failure to open or read the file gives "". The stream is closed in finally, and
            // decoding happens only after all bytes are collected, so multi-byte characters split
            // across chunks stay intact.
            InputStream in = context.getAssets().open(fileName);
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}

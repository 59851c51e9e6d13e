/*
 * Saves and loads JSON text as one file per name on external storage. getSaveFile picks the
 * folder, and saveJson and getJsonFromSD both build <folder>/<name>.json from it. Because the
 * folder depends on the current user id, data saved under one user is read back only while that
 * same id is current. When external storage is not mounted, both methods return their default
 * without touching files.
 */
package com.torbetro.hunanyaoxie.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.torbetro.hunanyaoxie.bean.User;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {
    /**
     * Example: with user id "42", name "orders" resolves to <ext>/HNYX/42, while name "subject"
     * (listed in sharedNames) resolves to <ext>/HNYX/default.
     */
    private static File getSaveFile(String name) {
        File baseFile = Environment.getExternalStorageDirectory();
        String[] sharedNames = new String[]{"subject"};
        boolean isUserFile = true;
        // With no logged-in user id, every name goes to the default folder.
        if (!TextUtils.isEmpty(User.getInstance().getU_id())) {
            for (String sharedName : sharedNames) {
                if (name.equals(sharedName)) {
                    isUserFile = false;
                    break;
                }
            }
        } else {
            isUserFile = false;
        }
        if (isUserFile) {
            baseFile = new File(baseFile + "/" + ConfigUtil.DOWNLOAD_DIR_ASYN + "/" + User.getInstance().getU_id());
        } else {
            baseFile = new File(baseFile + "/" + ConfigUtil.DOWNLOAD_DIR_ASYN + "/default");
        }
        return baseFile;
    }

    public static String getJsonFromSD(String name) {
        StringBuilder builder = new StringBuilder();
        // Returns "" when storage is not mounted or the file does not exist.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File saveFile = getSaveFile(name);
            // The folder is created even on a read, so a lookup can leave an empty directory
            // behind.
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
            String filePath = saveFile + "/" + name + ".json";
            File file = new File(filePath);
            if (file.exists()) {
                BufferedReader in = null;
                try {
                    in = new BufferedReader(new InputStreamReader(
                            new FileInputStream(file)));
                    String line ;
                    // readLine strips line terminators and none are added back, so "{\n\"a\":1\n}"
                    // is returned as "{\"a\":1}".
                    while ((line = in.readLine()) != null) {
                        builder.append(line);
                    }
                } catch (FileNotFoundException e) {
                    // On a read error, whatever was read up to that point is returned.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return builder.toString();
    }

    public static boolean saveJson(String name, String json) {
        boolean isSave = false ;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File saveFile = getSaveFile(name);
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
            String path = saveFile + "/" + name + ".json";
            File file = new File(path);
            // A failure here is only logged; the FileOutputStream below then creates the file or
            // throws on its own.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Uses the platform default charset; json must be non-null, since getBytes would throw
            // otherwise.
            byte[] bytes = json.getBytes();
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                // append=false truncates, so each save replaces the previous content.
                fos = new FileOutputStream(file, false);
                bos = new BufferedOutputStream(fos);
                bos.write(bytes);
                bos.flush();
                // Set only after both the write and the flush succeed, so false means the data may
                // not be on disk.
                isSave = true ;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        // Closing bos also closes fos; the separate fos.close() covers the case
                        // where fos opened but bos was never created.
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isSave ;
    }
}

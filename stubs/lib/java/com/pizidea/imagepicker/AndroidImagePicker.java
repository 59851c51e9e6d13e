/*
 * Stand-in for AndroidImagePicker's com.pizidea.imagepicker.AndroidImagePicker (not served by any registry).
 * Written for this app from its callers. pickMulti lists the image files on the device (the MediaStore's images,
 * then the files in the public Pictures and DCIM folders and their sub-folders) in a dialog where the user ticks
 * up to the select limit; 完成 hands the ticked files' paths to the listener. There is no camera entry.
 */
package com.pizidea.imagepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.Toast;

import com.pizidea.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class AndroidImagePicker {
    private static AndroidImagePicker instance;
    private int selectLimit = 9;

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    public static synchronized AndroidImagePicker getInstance() {
        if (instance == null) {
            instance = new AndroidImagePicker();
        }
        return instance;
    }

    /** Most pictures one pick may return. */
    public void setSelectLimit(int limit) {
        selectLimit = Math.max(1, limit);
    }

    /**
     * Shows the pictures found; themeColor ("#aarrggbb" or "#rrggbb") colours the confirm button. showCamera is
     * accepted for the caller's sake: this picker has no camera entry.
     */
    public void pickMulti(final Activity activity, boolean showCamera, String themeColor,
                          final OnImagePickCompleteListener listener) {
        final List<String> paths = new ArrayList<>(findImages(activity));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("选择图片");
        if (paths.isEmpty()) {
            builder.setMessage("没有找到图片").setPositiveButton("确定", null).show();
            return;
        }
        String[] names = new String[paths.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = new File(paths.get(i)).getName();
        }
        final boolean[] checked = new boolean[names.length];
        final int limit = selectLimit;
        AlertDialog dialog = builder
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which, boolean isChecked) {
                        int count = 0;
                        for (boolean c : checked) {
                            count += c ? 1 : 0;
                        }
                        if (isChecked && count > limit) {
                            checked[which] = false;
                            ((AlertDialog) d).getListView().setItemChecked(which, false);
                            Toast.makeText(activity, "最多选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .setPositiveButton("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        List<ImageItem> items = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                items.add(new ImageItem(paths.get(i)));
                            }
                        }
                        if (!items.isEmpty()) {
                            listener.onImagePickComplete(items);
                        }
                    }
                })
                .show();
        Button confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        try {
            confirm.setTextColor(Color.parseColor(themeColor));
        } catch (RuntimeException ignored) {
            // An unreadable colour leaves the button as it is.
        }
    }

    private static Set<String> findImages(Activity activity) {
        Set<String> paths = new LinkedHashSet<>();
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException ignored) {
            // No media provider or no permission: the folders below are still listed.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths, 2);
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths, 2);
        return paths;
    }

    private static void addImages(File dir, Set<String> paths, int depth) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory() && depth > 0) {
                addImages(file, paths, depth - 1);
            } else if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp"))) {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}

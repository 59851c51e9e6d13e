/*
 * Checks the camera and storage-read permissions for one Activity and, when any is missing, asks
 * the system for both together under one request code.
 */
package com.torbetro.hunanyaoxie.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 拍照、选图所需的权限（相机、读存储）。
 */
public class PermissionsUtil {
    /**
     * The Activity matches this code in onRequestPermissionsResult to recognise the answer to this
     * request.
     */
    public static final int REQUEST_CAMERA = 100;
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    private Activity mActivity;

    public PermissionsUtil(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 权限都有时返回 true；否则向用户申请（结果回到 Activity 的 onRequestPermissionsResult）并返回 false。
     */
    public boolean camearPermissions() {
        for (String p : CAMERA_PERMISSIONS) {
            // The first missing permission ends the loop, but the request still names both
            // permissions; those already granted come back as granted.
            if (ContextCompat.checkSelfPermission(mActivity, p) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, CAMERA_PERMISSIONS, REQUEST_CAMERA);
                return false;
            }
        }
        return true;
    }
}

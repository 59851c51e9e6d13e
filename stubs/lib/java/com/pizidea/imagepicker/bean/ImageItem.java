/*
 * Stand-in for AndroidImagePicker's com.pizidea.imagepicker.bean.ImageItem (not served by any registry).
 * Written for this app from its callers: one picked picture.
 */
package com.pizidea.imagepicker.bean;

public class ImageItem {
    /** Absolute path of the image file. */
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}

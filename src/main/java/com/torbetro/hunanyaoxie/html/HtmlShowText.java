/*
 * Renders HTML into a TextView and fills in the images afterwards. render builds the text with an
 * ImageGetter backed by mImages, which is keyed by image src. An image not yet seen gets a
 * zero-size placeholder and starts a Glide load. When the bitmap arrives it is stored, and render
 * runs again on the same html, this time finding the real drawable.
 */
package com.torbetro.hunanyaoxie.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * 把 HTML 内容显示到 TextView：文字和链接立即显示，&lt;img&gt; 图片由 Glide 下载，
 * 每张下载完后重新排版一次（宽度超出时按 TextView 宽度缩小）。
 */
public class HtmlShowText {
    private final Map<String, Drawable> mImages = new HashMap<>();

    public void showHtmlText(final Context context, final String html, final TextView textView) {
        // Makes link spans respond to taps; without it, links are shown but tapping them does
        // nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        render(context, html == null ? "" : html, textView);
    }

    private void render(final Context context, final String html, final TextView textView) {
        // This three-argument fromHtml overload with a flags value needs API level 24 or later.
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(final String src) {
                Drawable d = mImages.get(src);
                if (d != null) {
                    return d;
                }
                // 先放一个空占位，同一张图只下载一次
                Drawable empty = new ColorDrawable(0);
                empty.setBounds(0, 0, 0, 0);
                // The placeholder is stored before the load starts, so a render that runs before
                // the bitmap arrives reuses it and does not start a second download.
                mImages.put(src, empty);
                Glide.with(context).load(src).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                        Drawable image = new BitmapDrawable(context.getResources(), bitmap);
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        // The width left for content. It is 0 or less before layout, and then the
                        // image keeps its own size.
                        int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                        if (max > 0 && w > max) {
                            // Scales while keeping the aspect ratio. For example, a 1200x800 image
                            // in a 600-pixel content width becomes 600x400, because 800*600/1200 =
                            // 400.
                            h = h * max / w;
                            w = max;
                        }
                        image.setBounds(0, 0, w, h);
                        mImages.put(src, image);
                        // The whole text is rendered again once for each finished image. Each pass
                        // asks for every image again and finds the finished ones in the cache.
                        render(context, html, textView);
                    }
                });
                return empty;
            }
        }, null));
    }
}

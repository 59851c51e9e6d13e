/*
 * Loads images into ImageViews through Glide, with each static method fixing a placeholder, error
 * image, cache mode and shape for one kind of picture. Remote URLs, local files and drawable
 * resources are the inputs. Course pictures come out with all corners or only the top corners
 * rounded, optionally blurred. Avatar-style headers are center-cropped to bitmaps and made
 * circular by one shared helper. Most methods do nothing when the context is null, so the view
 * keeps whatever it already showed, and no state is kept between calls.
 */
package com.torbetro.hunanyaoxie.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片加载工具类
 */
public class GlideUtils {
    /**
     * @param context   上下文
     * @param imageUrl  图片地址
     * @param loadingid 加载成功之前占位图
     * @param errId     加载失败显示的图片
     * @param imageView 要加载的imageview
     */
    public static void loadCourseImage(final Context context, String imageUrl, final int loadingid, final int errId, final ImageView imageView) {
        // A null context makes the call a no-op: no placeholder is set and the view keeps its
        // previous image.
        if (context == null) {
            return;
        }
        // The result-caching disk strategy stores the decoded, resized output rather than the
        // source, so a later load of the same URL at the same size can skip decoding.
        Glide.with(context)
                .load(imageUrl)
                .crossFade()
                .error(errId)
                .placeholder(loadingid)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    /**
     * @param context    上下文
     * @param imageUrl   图片地址
     * @param loadingid  加载成功之前占位图
     * @param errId      加载失败显示的图片
     * @param imageView  要加载的imageview
     * @param radius     圆角弧度
     */
    public static void loadCourseImageRadius(final Context context, String imageUrl, final int loadingid, final int errId, final int radius, final ImageView imageView) {
        if (context == null) {
            return;
        }
        KLog.v("GlideURl", imageUrl);
        // All four corners are rounded with zero margin, and the radius is used as given, in
        // pixels, with no conversion from dp.
        Glide.with(context)
                .load(imageUrl)
                .crossFade()
                .error(errId)
                .placeholder(loadingid)
                .bitmapTransform(new RoundedCornersTransformation(context, radius, 0, RoundedCornersTransformation.CornerType.ALL))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    public static void loadCourseImageTopRadius(final Context context, String imageUrl, final int radius, final ImageView imageView) {
        if (context == null) {
            return;
        }
        KLog.v("GlideURl", imageUrl);
        // The placeholder and error image are fixed to the course template, so callers cannot
        // choose them here. Only the top two corners are rounded, which leaves the bottom edge
        // square.
        Glide.with(context)
                .load(imageUrl)
                .crossFade()
                .error(R.drawable.course_template)
                .placeholder(R.drawable.course_template)
                .bitmapTransform(new RoundedCornersTransformation(context, radius, 0, RoundedCornersTransformation.CornerType.TOP))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    public static void loadCourseImageTopRadiusBlur(final Context context, String imageUrl, final int radius, final ImageView imageView) {
        if (context == null) {
            return;
        }
        KLog.v("GlideURl", imageUrl);
        // Transformations run in the order given: the bitmap is blurred first and its top corners
        // are cut afterwards, so the rounded edges stay sharp instead of being smeared by the
        // blur.
        Glide.with(context)
                .load(imageUrl)
                .crossFade()
                .error(R.drawable.course_template)
                .placeholder(R.drawable.course_template)
                .bitmapTransform(new BlurTransformation(context, 10, 1), new RoundedCornersTransformation(context, radius, 0, RoundedCornersTransformation.CornerType.TOP))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    public static void loadDrawale(final Context context, int drawableId, final int radius, final ImageView imageView) {
        // Loads a drawable resource id through the same pipeline, so bundled images get the same
        // top-rounded shape and fallback image as remote course pictures.
        Glide.with(context)
                .load(drawableId)
                .error(R.drawable.course_template)
                .placeholder(R.drawable.course_template)
                .bitmapTransform(new RoundedCornersTransformation(context, radius, 0, RoundedCornersTransformation.CornerType.TOP))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    public static void loadSdCircleHeader(final Context context, File imgFile, final ImageView imageView) {
        if (context == null) {
            return;
        }
        // asBitmap makes Glide hand a Bitmap to the target below, which the circle helper needs.
        // centerCrop runs first, so the picture is cropped to fill the view before it is made
        // round.
        Glide.with(context)
                .load(imgFile)
                .asBitmap()
                .error(R.mipmap.def_header_bg)
                .placeholder(R.mipmap.def_header_bg)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    // Only the loaded bitmap passes through setResource. The placeholder and error
                    // image are set through the drawable path, so they are shown without the
                    // circle.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = toCircularDrawable(context, resource);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    public static void loadSdPic(final Context context, File imgFile, final ImageView imageView) {
        if (context == null) {
            return;
        }
        // Same local-file load as the circular header, but it goes straight into the view with the
        // course template as fallback and no rounding.
        Glide.with(context)
                .load(imgFile)
                .asBitmap()
                .error(R.drawable.course_template)
                .placeholder(R.drawable.course_template)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .into(imageView);
    }

    /**
     * @param context   上下文
     * @param imageUrl  图片地址
     * @param imageView 要加载的控件
     */
    public static void loadCircleHeader(final Context context, String imageUrl, final ImageView imageView) {
        if (context == null) {
            return;
        }
        // Works the same as the local-file header, except that the source is a URL string.
        Glide.with(context)
                .load(imageUrl)
                .asBitmap()
                .error(R.mipmap.def_header_bg)
                .placeholder(R.mipmap.def_header_bg)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = toCircularDrawable(context, resource);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    public static void loadCompanyCircleHeader(final Context context, String imageUrl, final ImageView imageView) {
        if (context == null) {
            return;
        }
        // Differs from the personal circular header only in its fallback image.
        Glide.with(context)
                .load(imageUrl)
                .asBitmap()
                .error(R.mipmap.company_header_def)
                .placeholder(R.mipmap.company_header_def)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = toCircularDrawable(context, resource);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * Makes the drawable circular rather than giving it a fixed corner radius; no border is drawn.
     */
    private static RoundedBitmapDrawable toCircularDrawable(Context context, Bitmap resource) {
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
        // setCircular sets the corner radius to half the shorter side. For example, a 200 by 120
        // bitmap gets radius 60 and is drawn as a centred circle 120 across.
        circularBitmapDrawable.setCircular(true);
        return circularBitmapDrawable;
    }
}

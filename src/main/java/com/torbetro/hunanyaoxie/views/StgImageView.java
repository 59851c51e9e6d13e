/*
 * An ImageView that can derive its height from its measured width and clip its drawing to rounded
 * corners. onMeasure keeps the normal result unless both ratio fields are positive, and in that
 * case it recomputes the height. onDraw clips the canvas to a rounded rectangle built from the top
 * and bottom flags before the image is drawn.
 */
package com.torbetro.hunanyaoxie.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView whose height follows its width in the ratio mWidth:mHeight (e.g. 2:1 gives half the
 * width), with optionally rounded top and/or bottom corners.
 */
public class StgImageView extends AppCompatImageView {

    /** width:height ratio; 0 keeps the normal measuring */
    public int mWidth;
    public int mHeight;

    private boolean mTopPaint;
    private boolean mBottomPaint;
    private final float mRadius;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public StgImageView(Context context) {
        this(context, null);
    }

    public StgImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = 6 * getResources().getDisplayMetrics().density;
    }

    /** round the two top corners */
    public void setTopPaint(boolean topPaint) {
        mTopPaint = topPaint;
        invalidate();
    }

    /** round the two bottom corners */
    public void setBottomPaint(boolean bottomPaint) {
        mBottomPaint = bottomPaint;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mWidth > 0 && mHeight > 0) {
            int width = getMeasuredWidth();
            // Integer arithmetic rounds down: with mWidth 16, mHeight 9 and a measured width of
            // 1000 px, the height is 9000 / 16 = 562.
            setMeasuredDimension(width, width * mHeight / mWidth);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTopPaint || mBottomPaint) {
            float t = mTopPaint ? mRadius : 0;
            float b = mBottomPaint ? mRadius : 0;
            mRect.set(0, 0, getWidth(), getHeight());
            mPath.reset();
            // The eight radii are x/y pairs clockwise from the top-left corner, so t rounds the
            // two top corners and b the two bottom ones; mRadius is 6 dp in pixels.
            mPath.addRoundRect(mRect, new float[]{t, t, t, t, b, b, b, b}, Path.Direction.CW);
            canvas.clipPath(mPath);
        }
        super.onDraw(canvas);
    }
}

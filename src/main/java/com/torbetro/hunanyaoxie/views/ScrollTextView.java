/*
 * A one-line notice ticker built on TextSwitcher. setList() shows the first entry without
 * animation, and startScroll() starts a loop in which mNext moves mIndex on every three seconds
 * and slides the next text in. Scrolling stops when the view leaves the window and resumes on
 * reattach only while mScrolling is still set. A tap reports the index currently shown.
 */
package com.torbetro.hunanyaoxie.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告滚动条：一行显示一条，每隔几秒向上滚到下一条（循环）；点击回调当前条的位置。
 */
public class ScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public interface OnScrollItemListener {
        void onClickItem(int position);
    }

    private static final long INTERVAL = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<String> mList = new ArrayList<>();
    private int mIndex;
    private boolean mScrolling;
    private OnScrollItemListener mListener;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // The index wraps around: with three entries it goes 0, 1, 2, 0. Only startScroll()
            // and reattachment post this runnable, and both require mScrolling, which is true only
            // for lists of more than one entry and is cleared by setList(), so size() is at least
            // two here.
            mIndex = (mIndex + 1) % mList.size();
            setText(mList.get(mIndex));
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // Offsets are fractions of the view's own height: new text slides up from one height below
        // into place while the old text moves to one height above, each over 400 ms.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && !mList.isEmpty()) {
                    mListener.onClickItem(mIndex);
                }
            }
        });
    }

    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(400);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    public void setListener(OnScrollItemListener listener) {
        mListener = listener;
    }

    /** 设置条目并显示第一条（停止之前的滚动） */
    public void setList(List<String> list) {
        mHandler.removeCallbacks(mNext);
        mScrolling = false;
        // A null list becomes an empty one, so the later size() and isEmpty() checks never meet
        // null; a non-null list is held by reference, not copied.
        mList = list == null ? new ArrayList<String>() : list;
        mIndex = 0;
        setCurrentText(mList.isEmpty() ? "" : mList.get(0));
    }

    /** 开始滚动（只有一条时不滚） */
    public void startScroll() {
        mHandler.removeCallbacks(mNext);
        mScrolling = mList.size() > 1;
        if (mScrolling) {
            mHandler.postDelayed(mNext, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrolling) {
            mHandler.removeCallbacks(mNext);
            mHandler.postDelayed(mNext, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }
}

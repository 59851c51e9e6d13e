/*
 * Builds a paging banner inside a FrameLayout. A ViewPager fills the frame, and a row of dots sits
 * at the bottom centre. setPages copies the data, makes one dot per item and a fresh
 * BannerAdapter, then jumps to the first item. With looping on, the adapter reports the data size
 * times LOOP_TIMES pages, and every pager position maps back to a data index by modulo. start
 * posts a main-thread Runnable that moves one page per interval. The inner page listener pauses
 * and re-arms it around drags, updates the dots and passes data indexes on to listeners added with
 * addPageChangeListener.
 */
package com.torbetro.hunanyaoxie.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：页面由 MZHolderCreator 创建的 MZViewHolder 生成；可循环、每隔 setDelayedTime 毫秒自动翻页
 * （手指拖动时暂停），底部有页码圆点；点击页面回调 BannerPageClickListener（位置为数据下标）。
 */
public class MZBannerView extends FrameLayout {

    /**
     * position is the data index (pager position modulo the data size), not the pager position.
     */
    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    /** 循环时页数为数据条数的这么多倍，从中间开始 */
    private static final int LOOP_TIMES = 500;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    /**
     * Bound to the main looper, so mAutoPlay always runs on the UI thread, where the ViewPager may
     * be touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * These listeners receive data indexes instead of pager positions, and the scroll and
     * selection calls reach them only while the data is not empty.
     */
    private final List<ViewPager.OnPageChangeListener> mPageListeners = new ArrayList<>();
    /**
     * Replaced, never mutated, by setPages; its size is the modulo divisor for every position
     * mapping.
     */
    private List mData = new ArrayList();
    private MZHolderCreator mCreator;
    private BannerPageClickListener mClickListener;
    /**
     * Read each time the Runnable is posted, so a new value applies from the next post on. It is
     * also the wait after a drag ends.
     */
    private int mDelayedTime = 3000;
    private boolean mCanLoop = true;
    /**
     * True only after start() with looping on and more than one item. setPages clears it, and it
     * decides whether a finished drag or a reattach re-arms the timer.
     */
    private boolean mPlaying;

    private final Runnable mAutoPlay = new Runnable() {
        @Override
        public void run() {
            // With 3 items and looping, getCount is 1500. From 1499, next is 1500, so the pager
            // jumps without animation to firstItem, 750, which is again data index 0.
            int next = mViewPager.getCurrentItem() + 1;
            if (next >= mViewPager.getAdapter().getCount()) {
                mViewPager.setCurrentItem(firstItem(), false);
            } else {
                mViewPager.setCurrentItem(next);
            }
            // Re-posts itself, so it keeps ticking until removeCallbacks is called on it.
            mHandler.postDelayed(this, mDelayedTime);
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setPageTransformer(false, new ScaleYTransformer());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The dots sit 8dp above the bottom edge.
        lp.bottomMargin = dp(8);
        addView(mIndicator, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // The data size is the divisor below, so empty data returns before the modulo.
                if (mData.isEmpty()) return;
                for (ViewPager.OnPageChangeListener l : mPageListeners) {
                    l.onPageScrolled(position % mData.size(), offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mData.isEmpty()) return;
                // With 3 items, pager position 751 gives data index 1, which is what the dots and
                // listeners see.
                int real = position % mData.size();
                showIndicator(real);
                for (ViewPager.OnPageChangeListener l : mPageListeners) {
                    l.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 拖动时暂停自动翻页，松手后重新计时
                mHandler.removeCallbacks(mAutoPlay);
                // Any state change cancels the pending tick. Only a return to idle while playing
                // re-arms it, with the full delay, so a tap mid-interval restarts the count.
                if (state == ViewPager.SCROLL_STATE_IDLE && mPlaying) {
                    mHandler.postDelayed(mAutoPlay, mDelayedTime);
                }
                for (ViewPager.OnPageChangeListener l : mPageListeners) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        mClickListener = listener;
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageListeners.add(listener);
    }

    /** 自动翻页间隔（毫秒） */
    public void setDelayedTime(int delayedTime) {
        mDelayedTime = delayedTime;
    }

    /** 是否循环（首尾相接，并自动翻页）；在 setPages 之前设置 */
    public void setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    /** 设置数据（复制一份：调用方之后清空或改动列表不影响已显示的页面）和页面的创建者，显示第一页 */
    public <T> void setPages(List<T> pages, MZHolderCreator<? extends MZViewHolder<T>> creator) {
        // Changing the data stops autoplay; start() has to be called again after setPages.
        mHandler.removeCallbacks(mAutoPlay);
        mPlaying = false;
        // A null list becomes an empty one.
        mData = pages == null ? new ArrayList<T>() : new ArrayList<T>(pages);
        mCreator = creator;
        mIndicator.removeAllViews();
        // One 6dp square dot per item, with 3dp on each side; showIndicator gives them their
        // colour.
        for (int i = 0; i < mData.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(3);
            mIndicator.addView(dot, lp);
        }
        // A new adapter each time makes the pager rebuild every page from the new data and
        // creator.
        mViewPager.setAdapter(new BannerAdapter());
        // Jumps without animation.
        mViewPager.setCurrentItem(firstItem(), false);
        showIndicator(0);
    }

    /** 开始自动翻页（可循环且多于一页时） */
    public void start() {
        mHandler.removeCallbacks(mAutoPlay);
        // A single item or looping off leaves mPlaying false, and nothing is posted.
        mPlaying = mCanLoop && mData.size() > 1;
        if (mPlaying) {
            mHandler.postDelayed(mAutoPlay, mDelayedTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the callback, so a playing banner re-arms here. The remove first keeps
        // a second post from doubling the speed.
        if (mPlaying) {
            mHandler.removeCallbacks(mAutoPlay);
            mHandler.postDelayed(mAutoPlay, mDelayedTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mAutoPlay);
        super.onDetachedFromWindow();
    }

    /**
     * LOOP_TIMES / 2 is taken first (250). With 4 items: 250 × 4 = 1000, the middle of 2000 pages,
     * and 1000 % 4 == 0, so it shows data index 0 with room to swipe both ways.
     */
    private int firstItem() {
        return mCanLoop ? LOOP_TIMES / 2 * mData.size() : 0;
    }

    /**
     * Each call makes a new oval drawable per dot: opaque white for the selected index and white
     * at alpha 0x80 for the rest. An index with no dot leaves all of them dim.
     */
    private void showIndicator(int selected) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int dp) {
        // Adding 0.5 before the cast rounds to nearest. At density 2.75, 6dp is 16.5 + 0.5 = 17px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mCanLoop ? mData.size() * LOOP_TIMES : mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, as returned by instantiateItem.
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new holder and view are made for every page, with no reuse. getCount is 0 for
            // empty data, so this modulo never meets size 0.
            final int real = position % mData.size();
            MZViewHolder holder = mCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            // The holder gets the data index and item, never the pager position.
            holder.onBind(container.getContext(), real, mData.get(real));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the pages are built
                    // still applies; with none set, the tap is ignored.
                    if (mClickListener != null) {
                        mClickListener.onPageClick(v, real);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view that instantiateItem added, so removing it undoes that step.
            container.removeView((View) object);
        }
    }
}

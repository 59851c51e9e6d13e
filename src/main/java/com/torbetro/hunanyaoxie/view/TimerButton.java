/*
 * A verification-code button that makes the user wait before asking for another code. run()
 * disables the button, shows the remaining seconds and posts mTick on a main-thread handler. Each
 * tick lowers mRemain, reports the new value and posts itself again one second later. When the
 * count reaches zero the button is enabled again with its resend label. unLock() and detaching
 * from the window both remove the pending tick, so no callback runs after either.
 */
package com.torbetro.hunanyaoxie.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 获取验证码按钮：run() 开始重发倒计时（60 秒，期间不可点），lock()/unLock() 在请求期间锁住/放开按钮。
 */
public class TimerButton extends AppCompatButton {

    public interface OnTimerLisenter {
        /** 每秒一次，剩余秒数 */
        void run(int remainTime);

        void onTimeCountFinish();
    }

    private static final int COUNT_SECONDS = 60;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnTimerLisenter mListener;
    private CharSequence mNormalText;
    private int mRemain;

    /**
     * Starting from 60, ticks 1 to 59 show 59 down to 1; tick 60 reaches 0, ends the count and
     * does not post again.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mRemain--;
            if (mRemain <= 0) {
                setText("重新获取");
                setEnabled(true);
                if (mListener != null) {
                    mListener.onTimeCountFinish();
                }
                return;
            }
            showRemain();
            mHandler.postDelayed(this, 1000);
        }
    };

    public TimerButton(Context context) {
        super(context);
        init();
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Text set in the layout is kept as the label that unLock() restores; an empty label falls
        // back to the default.
        mNormalText = TextUtils.isEmpty(getText()) ? "获取验证码" : getText();
        setText(mNormalText);
    }

    public void setOnTimerLisenter(OnTimerLisenter listener) {
        mListener = listener;
    }

    /** 开始倒计时 */
    public void run() {
        // Removing any pending tick first lets a second call restart the count instead of running
        // two chains that both decrement mRemain.
        mHandler.removeCallbacks(mTick);
        mRemain = COUNT_SECONDS;
        setEnabled(false);
        showRemain();
        mHandler.postDelayed(mTick, 1000);
    }

    /** 请求发送中，不可点击 */
    public void lock() {
        setEnabled(false);
    }

    /** 停止倒计时并恢复可点击 */
    public void unLock() {
        mHandler.removeCallbacks(mTick);
        setText(mNormalText);
        setEnabled(true);
    }

    private void showRemain() {
        setText(mRemain + "秒后重发");
        if (mListener != null) {
            mListener.run(mRemain);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}

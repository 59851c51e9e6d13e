/*
 * Runs a timed exam from a paper passed in the launching intent, showing its questions in a
 * horizontally paging list and counting down the allowed time in the title. A timer thread works
 * out the remaining seconds from the start time and posts each update to the main-thread handler.
 * When time reaches zero the paper is submitted automatically; a confirmed submit from the adapter
 * does the same. Submission posts the chosen answers to the server, and the handler then either
 * opens the result screen with the elapsed time or shows the error and allows another submit.
 * mFinished blocks a second submit and keeps onStart from restarting the countdown.
 */
package com.torbetro.hunanyaoxie.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.ExamListAdapter;
import com.torbetro.hunanyaoxie.bean.ExamBean;
import com.torbetro.hunanyaoxie.bean.ExamResultBean;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.utils.DataConversionUtil;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.DialogFactory;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.torbetro.hunanyaoxie.view.recyclerviewpager.RecyclerViewPager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ExamActivity extends BaseActivity
{
    @BindView(R.id.recyclerView)
    RecyclerViewPager mRecyclerView;

    @BindView(R.id.tvTitle)
    TextView          mTvTitle;

    @BindView(R.id.tvExamInfo)
    TextView          mTvExamInfo;
    @BindView(R.id.tvExamTime)
    TextView          mTvExamTime;

    /**
     * Created in initView, so setListener and paperSubmit depend on initView having run first.
     */
    private ExamListAdapter   mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Position of the first visible question, refreshed on every scroll.
     */
    private int mIndex;
    /**
     * Set true when a submit starts and reset to false only when the server reports an error.
     */
    private boolean   mFinished = false;
    private ExamBean mExamBean;

    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Start and end times are both in epoch seconds, so their difference is the elapsed time in
     * seconds.
     */
    private long   mStartTime;
    private long   mEndTime;

    /**
     * Message codes the submit callbacks send to mHandler, one for success and one for error.
     */
    private static final int MSG_TYEP_GETPAPER_S = 0;
    private static final int MSG_TYPE_GETPAPER_E = 1;

    private int    mTestTime = -3; // 考试时长，单位秒；-3表示没有试卷数据


    @Override protected void initView(Bundle savedInstanceState)
    {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_exam);
        ButterKnife.bind(this);
        // The paper arrives as a serializable extra under the key "paper" and may be null.
        mExamBean = (ExamBean) getIntent().getSerializableExtra("paper");

        // Only the first course of the paper supplies the name, the duration and, in paperSubmit,
        // the course id.
        if (mExamBean != null && mExamBean.course != null && mExamBean.course.size() > 0)
        {
            mTvExamInfo.setText(User.getInstance(this).getName() + ",您正在进行《" + mExamBean.course.get(0).name + "》课程考试");
            mTvExamTime.setText("考试时长 :" + mExamBean.course.get(0).duration + "分钟");
            // The duration is given in minutes and stored in seconds; for example "90" becomes
            // 5400.
            mTestTime = DataConversionUtil.parseInteger(mExamBean.course.get(0).duration) * 60;
        }

        mCustomDialogUtil = new CustomDialogUtil();

        mLinearLayoutManager = new LinearLayoutManager(this);
        // Horizontal orientation makes each question one page of the pager.
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                mIndex = mLinearLayoutManager.findFirstVisibleItemPosition();
            }
        });

        if (mExamBean != null)
        {
            mAdapter = new ExamListAdapter(mExamBean.question, this);

        } else
        {
            // With no paper the adapter gets a null question list, so the pager shows no
            // questions.
            mAdapter = new ExamListAdapter(null, this);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    @OnClick(R.id.imgBack) @Override public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.imgBack:
                clickBack();
                break;
        }
    }

    /**
     * The back key goes to clickBack instead of the default handling, because super.onKeyUp is
     * never called for it.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean isConsumed = false;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                isConsumed = true;
                clickBack();
                break;
        }
        return isConsumed;
    }

    @Override protected void setListener()
    {
        super.setListener();
        // Previous and next move the pager one position from the given index. Submit ignores the
        // map it is handed, because paperSubmit reads the answers from the adapter itself.
        mAdapter.setListener(new ExamListAdapter.QuestionListener()
        {
            @Override public void lastQuestion(int index)
            {
                mRecyclerView.scrollToPosition(index - 1);
            }

            @Override public void nextQuestion(int index)
            {
                mRecyclerView.scrollToPosition(index + 1);
            }

            @Override public void submitPaper(Map<String, List<Integer>> selectMap)
            {
                clickSubmit();
            }
        });
    }

    /**
     * Built while the activity is constructed on the main thread, so every message and posted
     * runnable runs on the UI thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {

                case MSG_TYEP_GETPAPER_S:
                    mCustomDialogUtil.dismissDialog();
                    ExamResultBean bean = (ExamResultBean) msg.obj;
                    // Elapsed seconds are split into hours, minutes and seconds; for example 3725
                    // gives 01时02分05秒.
                    int usedTime = (int) (mEndTime - mStartTime);
                    int h = usedTime / 3600;
                    int m = usedTime % 3600 / 60;
                    int s = usedTime % 3600 % 60;
                    if(bean != null)
                        bean.userTime =  String.format("%02d时%02d分%02d秒",h,m,s);
                    // Passes the result to ExamFinishActivity under the key "result", which that
                    // screen reads back.
                    skip("result", bean, ExamFinishActivity.class, true);
                    break;
                case MSG_TYPE_GETPAPER_E:
                    mCustomDialogUtil.dismissDialog();
                    // The paper was not taken, so it may be submitted again.
                    mFinished = false;
                    String errMsg = (String) msg.obj;
                    // An empty error message only closes the progress dialog and shows no toast.
                    if (!TextUtils.isEmpty(errMsg)){
                        ToastUtil.showToast(ExamActivity.this, errMsg,  R.mipmap.cuo, 2000);
                    }
                    break;
            }

        }
    };

    @Override protected void initData()
    {
        super.initData();
        // Recorded in epoch seconds and used as the base for both the countdown and the elapsed
        // time.
        mStartTime = new Date().getTime() / 1000;

        mCountdownTimer = new Timer();
    }

    private Timer mCountdownTimer;

    @Override protected void onStart()
    {
        super.onStart();
        // -3 means there is no paper data, so no countdown runs; after a submit has started, none
        // is restarted.
        if (!mFinished && mTestTime != -3)
        {
            // onStop discards the timer, so a new one is created when the screen is shown again.
            if (mCountdownTimer == null)
            {
                mCountdownTimer = new Timer();
            }
            // Runs immediately and then every 1000 ms.
            mCountdownTimer.schedule(new TimerTask()
            {
                public void run()
                {
                    // Remaining time comes from the wall clock and not from counting ticks, so
                    // time spent in the background still counts. For example, 5400 s allowed minus
                    // 100 s elapsed leaves 5300.
                    long now = new Date().getTime() / 1000;
                    final int remainTime = mTestTime - (int) (now - mStartTime);
                    // The timer thread may not touch views, so the UI update is posted to the
                    // main-thread handler.
                    mHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            Log.e("----------", "----倒计时----" + remainTime);
                            // paperSubmit cancels the timer, so this branch normally runs once; a
                            // tick that is already queued stops at the mFinished check.
                            if (remainTime <= 0)
                            {
                                ToastUtil.showShort(ExamActivity.this, "考试时间到");
                                updateTitle(0);
                                timeFinished();
                            } else
                            {
                                updateTitle(remainTime);
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    /**
     * Submits at once, without the confirm dialog.
     */
    public void timeFinished()
    {
        paperSubmit();
    }

    private void updateTitle(int remainTime)
    {
        // For example, 5300 seconds gives 1 hour, 1700 % 60 = 20 seconds and 28 minutes, so the
        // title reads 01:28:20.
        int h = remainTime / 3600;
        int m = remainTime % 3600 / 60;
        int s = remainTime % 3600 % 60;
        String title = String.format("%02d:%02d:%02d", h, m, s);
        mTvTitle.setText(title);
    }

    /**
     * While the paper has any questions, only a tip dialog is shown and its button just closes the
     * dialog. The screen closes only when there is no paper or no questions.
     */
    private void clickBack()
    {
        // 提示考试还没完成
        if (mExamBean != null && (mExamBean.question != null && mExamBean.question.size() >= 1))
        {         //退出界面时提示
            new DialogFactory.TipDialogBuilder(this).message("还有未完成试题，请继续答题").showCloseIcon(true)
                    .positiveButton("确认", new DialogInterface.OnClickListener()
                    {
                        @Override public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).build().create();
        } else
        {
            finish();
        }
    }


    /**
     * Confirm sends the paper; cancel leaves the exam and its countdown running.
     */
    private void clickSubmit()
    {  //交卷前确认
        new DialogFactory.TipDialogBuilder(this).message("提醒").message2("是否确认交卷").showCloseIcon(true).positiveButton("确认", new DialogInterface.OnClickListener()
        {
            @Override public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                paperSubmit();
            }
        }).negativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).build().create();
    }

    private void paperSubmit()
    {
        // A submit already under way (time ran out while the confirm dialog was open) is not sent
        // twice.
        if (mFinished) return;
        // The flag is set before anything else so that a later timer tick or a second confirm
        // returns at the guard; the error handler clears it.
        mFinished = true;
        // Stopping the countdown here freezes the title and ends further ticks.
        if (mCountdownTimer != null){
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }
        // Uses the same seconds unit as mStartTime so the handler can compute the time used.
        mEndTime = System.currentTimeMillis() / 1000;  //获取当前试卷提交时间

        // The answers are a map from a string key to a list of integers, sent as a JSON string in
        // question_details.
        Map<String, List<Integer>> listMap = mAdapter.getSelectMap();

        Map<String, Object> map = new HashMap<>();
        // The request sends the user id, the first course's id, the paper id and the answers.
        map.put("uid", User.getInstance().getU_id());
        map.put("cid", mExamBean.course.get(0).course_id);
        map.put("pid", mExamBean.pid);
        map.put("question_details", JSON.toJSONString(listMap));

        // The progress dialog is dismissed in both handler branches.
        mCustomDialogUtil.showDialog(this, false);
        // Both callbacks only forward their data to mHandler as messages, so the result is handled
        // on the main thread.
        new HttpServiceBaseUtils(this).getDataByServiceReturnObject(map, "https://api.exam-service.example/exam/Exam/setRecord", ExamResultBean.class, new CacheManager.SingleBeanResultObserver()
        {
            public void result(Object data)
            {
                Message message = mHandler.obtainMessage(MSG_TYEP_GETPAPER_S);
                message.obj = data;
                mHandler.sendMessage(message);
            }
            @Override public void error(String errMsg)
            {
                super.error(errMsg);
                Message message = mHandler.obtainMessage(MSG_TYPE_GETPAPER_E);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });

    }

    @Override protected void onStop()
    {
        super.onStop();
        // Stops the countdown while the exam is still open; once a submit has started, paperSubmit
        // has already cancelled and cleared the timer.
        if (!mFinished && mCountdownTimer != null)
        {
            mCountdownTimer.cancel();
            mCountdownTimer.purge();
            mCountdownTimer = null;
        }
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        if (mHandler != null){
            // Drops queued submit messages and countdown runnables so none of them runs after the
            // activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}

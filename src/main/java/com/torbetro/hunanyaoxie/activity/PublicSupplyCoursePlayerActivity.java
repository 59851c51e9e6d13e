/*
 * Plays one public-subject course video with AliPlayer and ties playback to server-side study
 * records and quiz prompts. onCreate reads the course id and flags from the Intent, builds the
 * views, tabs and player, and then requests the course detail. That response supplies the title,
 * the last position and the video URL, and starts preparation. When seekStaus is non-empty,
 * seeking is blocked, each position tick derives a two-decimal progress fraction that triggers
 * quiz requests at 0.35, 0.50, 0.65, 0.80 and 0.95, and progress is reported every 60 s and near
 * the end. Correct answers resume playback, and completion leads to a rating dialog or closes the
 * screen.
 */
package com.torbetro.hunanyaoxie.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.ViewPagerFragmentPagerAdapter;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.fragment.CourseDescriptionFragment;
import com.torbetro.hunanyaoxie.fragment.TeacherDescriptionFragment;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.tablayout.TabLayout;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.CustomDialogUitl;
import com.torbetro.hunanyaoxie.utils.DensityUtil;
import com.torbetro.hunanyaoxie.utils.NetUtil;
import com.torbetro.hunanyaoxie.utils.ParamsUtil;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.torbetro.hunanyaoxie.views.MySeekBar;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 公需科目课程播放界面
 */
public class PublicSupplyCoursePlayerActivity extends BaseNewActivity {

    /**
     * Posts mHideViewRunnable on the main thread to hide the controller 5000 ms after it was
     * shown. onToggleControllerView removes earlier posts first, so only the latest timer counts.
     */
    private Handler ControllerHandler;
    private String cid;// 课程id
    private AliPlayer aliyunVodPlayer;// 视频播放器

    private SurfaceView mSurfaceview;
    private ImageView mImgpback, mImgpayer, mImgscreen;
    private TextView course_title, mTvplaytime, mTvtotaltime;
    private int is_grade; // 是否评价过 1已经评价过 0 未评价
    private SeekBar mSeekbar;
    /**
     * 无法seek
     */
    private MySeekBar myNoScollSeekbar;
    private TabLayout mMtablyout;
    private ViewPager mViewpager;
    private ViewPagerFragmentPagerAdapter tabStripAdapter;
    private CourseDescriptionFragment courseDescriptionFragment;
    private TeacherDescriptionFragment teacherDescriptionFragment;
    /**
     * Last state reported by the player's state listener. The play button compares it with
     * IPlayer.started and IPlayer.paused, so a tap in any other state, such as while preparing,
     * does nothing.
     */
    private int playStatus;
    private ProgressBar mVideoProgress;
    private RelativeLayout mRlplay, mRlvideo;
    /**
     * One shared runnable, so removeCallbacks can cancel a pending hide before a new 5-second
     * timer is posted.
     */
    protected HideViewControllerViewRunnable mHideViewRunnable;
    /**
     * 上方布局
     */
    private LinearLayout paly_top_ly;
    /**
     * 底部播放控制布局
     */
    private LinearLayout play_bottom_ly;
    /**
     * Mirrors whether the top and bottom controller bars are visible. Only show() and hide()
     * change it, and onToggleControllerView reads it to choose between them.
     */
    private boolean isShowing = false;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * tablayout数据数组
     */
    private ArrayList<String> userChannelList = new ArrayList<>();
    /**
     * Seconds into the video where the last saved study stopped, read from progress.learn_time in
     * the detail response. onRenderingStart multiplies it by 1000 for seekTo, and it stays 0 when
     * the server sends an empty or "null" value.
     */
    private long lastLearn_time = 0; //上次学习保存过的时间戳
    private String record_id = ""; // 学习档案的id
    /**
     * Non-empty means restricted mode: the draggable seek bar is replaced by MySeekBar, playback
     * resumes from lastLearn_time, and position ticks drive quiz prompts and progress reports.
     * Empty, which is also the result when the extra is missing, turns all of that off.
     */
    private String seekStaus = "";
    private int cuCoursePosition;// 当前课程在班级的位置
    /**
     * Together with cuCoursePosition, this decides whether the closing tip dialog appears after a
     * successful rating. The default of 0 for a missing extra never shows it.
     */
    private int allCourseNum; // 班级总课程数

    private String courseName;

    private CustomDialogUitl evaluateDialogUitl;

    /**
     * Last percentage the progress report returned, parsed as a float. The tick handler only logs
     * it, while the string form of the same value selects the catch-up quiz.
     */
    private float Fper = 0;
    private String stu_grade; // 课程评分分数
//    最近学习时间 超过35%就弹出这个题弹出
//    之前学习时间不到35% 就看学习时间不到50 %就弹出这个题
//     之前学习时间不到 50% 就看学习时间 不到65就弹出这个题
//    之前学习时间不到65%, 就看学习时间不到80 %就弹出这个题
//    之前学习时间不到80%, 就看学习时间不到 95%就弹出来这个题

    private boolean show35 = true, show50 = true, show65 = true, show80 = true, show95 = true;

    /**
     * These flags, like show35 to show95 above, each let one threshold's quiz request go out once
     * per screen. The show* set guards requests fired when the local percent hits a threshold
     * exactly. The showQuestion* set guards catch-up requests fired from a progress report when
     * the server's recorded percentage lags behind cuF.
     */
    private boolean showQuestion35 = true, showQuestion50 = true, showQuestion65 = true,
            showQuestion80 = true, showQuestion95 = true;

    /**
     * Set only when a report whose duration equals total_duration succeeds. Until then, every tick
     * at or past 95% of the duration sends that final report.
     */
    private boolean recordsfinsh = false; // 是否上报数据

    /**
     * Local progress as a fraction rounded to two decimals, e.g. 0.42 at 420 s of 1000 s. It is
     * updated only in restricted mode and is compared against the next threshold when a progress
     * report returns.
     */
    private float cuF; // 当前视频的播放进度

    /**
     * Becomes true in onPrepared and is never reset. onResume needs it, together with a non-zero
     * duration, before starting the POST_VIDEO_POS cycle.
     */
    private boolean isPrepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_KEEP_SCREEN_ON keeps the display awake while this window is visible, so a long
        // lesson is not cut off by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // 引入布局
        setContentView(R.layout.activity_public_supply_course_player);
        ControllerHandler = new Handler();
        mHideViewRunnable = new HideViewControllerViewRunnable();

        // Missing extras fall back to "", so later isEmpty checks and the request map never see
        // null. seekStaus must be read here, before initViews, which picks the visible seek bar
        // from it.
        cid = getIntent().getStringExtra("cid") != null ? getIntent().getStringExtra("cid") : "";

        seekStaus = getIntent().getStringExtra("seekStaus") != null ? getIntent().getStringExtra("seekStaus") : "";

        is_grade = getIntent().getIntExtra("is_grade", 0);

        cuCoursePosition = getIntent().getIntExtra("cuCoursePosition", 0);
        allCourseNum = getIntent().getIntExtra("allCourseNum", 0);
        // Order matters here. Views and fragments exist before click handlers are attached, and
        // the player is created before the surface callback and listeners that call it. The detail
        // request goes last because its response calls playVideo and fills both fragments.
        initViews();
        initFragment();
        initViewOnclick();
        initPalyer();
        initSurfaceView();
        initPlayListener();
        public_courses_detail();
        // This is only a warning; playback continues on mobile data.
        if (!NetUtil.isWIFIConnected(this)) {
            ToastUtil.showLong(this, "您当前没有链接wifi，请注意流量消耗。");
        }
    }

    /**
     * 初始化各种控件
     */
    private void initViews() {
        mSurfaceview = (SurfaceView) findViewById(R.id.surfaceView);
        mImgpback = (ImageView) findViewById(R.id.imgPBack);
        course_title = (TextView) findViewById(R.id.course_title);
        mImgpayer = (ImageView) findViewById(R.id.imgPayer);
        mTvplaytime = (TextView) findViewById(R.id.tvPlayTime);
        mSeekbar = (SeekBar) findViewById(R.id.seekbar);
        myNoScollSeekbar = (MySeekBar) findViewById(R.id.myNoScollSeekbar);
        mTvtotaltime = (TextView) findViewById(R.id.tvTotalTime);
        mImgscreen = (ImageView) findViewById(R.id.imgScreen);
        mRlplay = (RelativeLayout) findViewById(R.id.rlPlay);
        mVideoProgress = (ProgressBar) findViewById(R.id.video_progress);
        mRlvideo = (RelativeLayout) findViewById(R.id.rlVideo);
        mMtablyout = (TabLayout) findViewById(R.id.mtablyout);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        paly_top_ly = (LinearLayout) findViewById(R.id.paly_top_ly);
        play_bottom_ly = (LinearLayout) findViewById(R.id.play_bottom_ly);
        // 判断是否禁止拖动
        if (!TextUtils.isEmpty(seekStaus)) {
            // 禁止拖动
            myNoScollSeekbar.setVisibility(View.VISIBLE);
            // In restricted mode MySeekBar is shown instead and gets no seek listener here, so the
            // user cannot drag to a new position. Both bars still receive setMax and setProgress,
            // so either one can be the visible bar.
            mSeekbar.setVisibility(View.GONE);
        }
    }

    /**
     * 加载fragment页面
     */
    private void initFragment() {
        // The adapter holds the same fragment and title lists that are filled just below. Pages
        // and tab titles therefore appear in the order added: course description first, teacher
        // second.
        tabStripAdapter = new ViewPagerFragmentPagerAdapter(
                getSupportFragmentManager(), userChannelList, fragments);
        // 添加课程详情的fragment
        courseDescriptionFragment = CourseDescriptionFragment.newInstance("课程介绍");
        // 添加老师详情的fragment
        teacherDescriptionFragment = TeacherDescriptionFragment.newInstance("讲师介绍");
        fragments.add(courseDescriptionFragment);
        fragments.add(teacherDescriptionFragment);
        userChannelList.add("课程介绍");
        userChannelList.add("讲师介绍");
        mViewpager.setAdapter(tabStripAdapter);
        // Converts 4 dp to pixels for the gap between pages, e.g. 12 px on a screen with density
        // 3.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        mViewpager.setPageMargin(pageMargin);
        // An offscreen limit equal to the page count (2) keeps both pages resident instead of
        // recreating one when the user swipes.
        mViewpager.setOffscreenPageLimit(fragments.size());
        mMtablyout.setupWithViewPager(mViewpager);
    }

    /**
     * 添加各种点击事件
     */
    private void initViewOnclick() {
        mImgpback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape the back arrow first returns to portrait, as onKeyDown does. Only a
                // press in portrait closes the screen.
                if (!AppUtils.isPortrait()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
            }
        });

        mSurfaceview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the video are ignored while the total-time label reads 00:00.
                // onRenderingStart writes the real duration there and also shows the controller
                // itself.
                if (mTvtotaltime.getText().toString().equals("00:00")) {
                    return;
                }
                onToggleControllerView();
            }
        });

        //播放控制按钮
        mImgpayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aliyunVodPlayer != null) {
                    // Only the started and paused states toggle. The icon is swapped together with
                    // each call, so it tracks the state this handler produced.
                    if (playStatus == IPlayer.started) {
                        aliyunVodPlayer.pause();
                        mImgpayer.setImageResource(R.mipmap.smallbegin_ic);
                    } else if (playStatus == IPlayer.paused) {
                        aliyunVodPlayer.start();
                        mImgpayer.setImageResource(R.mipmap.smallstop_ic);
                    }
                }
            }
        });

        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in seconds because setMax received the duration divided by 1000, so
                // it is scaled back to milliseconds: dragging to 90 seeks to 90000 ms. This
                // listener exists only on mSeekbar, which is hidden in restricted mode.
                aliyunVodPlayer.seekTo(seekBar.getProgress() * 1000);
            }
        });

        mImgscreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.isPortrait()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

    }

    /**
     * 初始化视频播放器
     */
    private void initPalyer() {
        // Created with the application context. setAutoPlay(true) makes playback start once
        // prepare() finishes, which is why playVideo has no explicit start(). onStop turns
        // auto-play off and onResume turns it back on.
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
        // 自动播放
        aliyunVodPlayer.setAutoPlay(true);
        // 禁止自动循环播放当前视频
        aliyunVodPlayer.setLoop(false);
    }

    private void initSurfaceView() {
        // The player renders only while a surface exists. It is attached when the surface is
        // created, redrawn after size changes such as rotation, and detached with setDisplay(null)
        // when the surface is destroyed.
        mSurfaceview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                aliyunVodPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                aliyunVodPlayer.redraw();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                aliyunVodPlayer.setDisplay(null);
            }

        });
    }

    private void initPlayListener() {
        // Completion opens the rating dialog when is_grade from the Intent is 0, and otherwise
        // calls finish(). A course already rated therefore closes as soon as the video ends.
        aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // 视频播放完成
                // 判断当前课程是否评价过
                if (is_grade == 0) {
                    // 没有评论过 弹出评价界面
                    showEvalualteDialog();
                } else {
                    finish();
                }
            }
        });

        aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });

        aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // 视频资源准备完成
                Log.v("tangcy", "播放准备成功");
                // onResume reads this flag together with getDuration() before scheduling
                // POST_VIDEO_POS.
                isPrepared = true;
            }
        });

        aliyunVodPlayer.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int i, int i1) {
            }
        });

        aliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                //视频首帧渲染出来后的事件
                if (aliyunVodPlayer != null) {
                    // getDuration() is in milliseconds, while both bars work in whole seconds:
                    // 1500500 ms gives a max of 1500. The label gets the seconds converted back to
                    // milliseconds, so its text matches the bar.
                    int duration = (int) (aliyunVodPlayer.getDuration() / 1000);
                    mSeekbar.setMax(duration);
                    myNoScollSeekbar.setMax(duration);
                    mTvtotaltime.setText(ParamsUtil.millsecondsToStr(duration * 1000));
                    // The saved position is restored only in restricted mode. lastLearn_time is
                    // still 0 if the detail had no progress, so the seek then goes to the start.
                    Log.v("tangcy", "首帧渲染显示事件");
                    // 判断该视频追否跳转学过的视频学习
                    if (!TextUtils.isEmpty(seekStaus)) {
                        //保存过
                        aliyunVodPlayer.seekTo(lastLearn_time * 1000);
                    }
                }
                // By this point the duration is known, so the surface tap guard no longer blocks.
                // Because isShowing starts false, this first toggle shows the bars and schedules
                // their hide.
                onToggleControllerView();
            }
        });

        aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                //开始循环播放事件
                if (infoBean.getCode() == InfoCode.LoopingStart) {
                    // Either event means playback is running, so the buffering spinner is hidden.
                    mVideoProgress.setVisibility(View.GONE);
                    Log.v("tangcy", "循环播放开始事件");
                }
                //开始自动播放事件（auto startPlay下生效）
                if (infoBean.getCode() == InfoCode.AutoPlayStart) {
                    mVideoProgress.setVisibility(View.GONE);
                }
                // 当前进度
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    // 获取当前播放位置
                    currentPos = infoBean.getExtraValue() / 1000;
                    // ExtraValue is the position in milliseconds. It is truncated to whole seconds
                    // for the label and both bars, e.g. 61999 ms becomes 61. currentPos holds the
                    // same seconds as a long for the percent computation.
                    int currentPosi = (int) (infoBean.getExtraValue() / 1000);
                    mTvplaytime.setText(ParamsUtil.millsecondsToStr(currentPosi * 1000));
                    mSeekbar.setProgress(currentPosi);
                    myNoScollSeekbar.setProgress(currentPosi);

                    // 判断视频是否被禁止seek: 如果禁止seek就每次上传数据
                    if (!TextUtils.isEmpty(seekStaus)) {
                        // The fraction goes through two roundings: NumberFormat keeps at most two
                        // decimals of the percentage, then %.2f rounds the fraction. At 350 s of
                        // 1000 s this gives 35.0, then "35", then 0.35, then "0.35".
                        int duration = (int) (aliyunVodPlayer.getDuration() / 1000);
                        NumberFormat numberFormat = NumberFormat.getInstance();
                        numberFormat.setMaximumFractionDigits(2);
                        String result = numberFormat.format((float) (currentPos) / (float) duration * 100);
                        String percent = String.format("%.2f", Float.valueOf(result) / 100);
                        cuF = Float.valueOf(percent);
                        Log.v("tangcy", "percent:" + percent);

                        Log.v("tangcy", "Fper:" + Fper);
                        // Thresholds are matched by exact string, so a quiz fires only when a tick
                        // lands on a position that rounds to that value, e.g. 350 s of a
                        // 1000-second video for 0.35. The flag is cleared on the first match, so
                        // later ticks that round to the same string send no second request.
                        if (percent.equals("0.35")) {
                            if (show35) {
                                public_courses_examList(percent);
                            }
                            show35 = false;
                        }
                        if (percent.equals("0.50")) {
                            if (show50) {
                                public_courses_examList(percent);
                            }
                            show50 = false;
                        }
                        if (percent.equals("0.65")) {
                            if (show65) {
                                public_courses_examList(percent);
                            }
                            show65 = false;
                        }
                        if (percent.equals("0.80")) {
                            if (show80) {
                                public_courses_examList(percent);
                            }
                            show80 = false;
                        }
                        if (percent.equals("0.95")) {
                            if (show95) {
                                public_courses_examList(percent);
                            }
                            show95 = false;
                        }

                        // Near the end, from 950 s of a 1000-second video, a report claiming the
                        // whole duration is sent, and recordsfinsh stops it once the server
                        // accepts it. Otherwise a report goes out at each exact whole minute, such
                        // as 60 s or 120 s. Because this is an else-if, minute reports are skipped
                        // while the final report is still unaccepted.
                        if (currentPosi >= duration * 0.95 && !recordsfinsh) {
                            // 上报学习时间 以及 学习档案的数据
                            records(duration, duration);
                        } else if (currentPosi % 60 == 0 && currentPosi > 0) { //每60秒上报学习时间
                            records(currentPosi, duration);
                        }
                    }
                }
            }
        });

        aliyunVodPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                // Buffering shows the spinner, and onLoadingEnd hides it again.
                mVideoProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingProgress(int i, float v) {
            }

            @Override
            public void onLoadingEnd() {
                mVideoProgress.setVisibility(View.GONE);
            }
        });

        aliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                // 拖拽完成
            }
        });
        aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            /**
             * 记录播放状态，3 为播放中，4 为暂停
             * @param state
             */
            @Override
            public void onStateChanged(int state) {
                // This is the only writer of playStatus. The play button reads it but never
                // updates it, relying on this callback after pause() or start().
                playStatus = state;
            }
        });
    }


    /**
     * 点击关闭隐藏控制栏
     */
    private class HideViewControllerViewRunnable implements Runnable {
        @Override
        public void run() {
            // Posted through ControllerHandler, which was created on the main thread, so this runs
            // there and may touch the views directly.
            hide();
        }
    }

    /**
     * Showing always re-arms the timer: pending hides are removed, then a new one is posted for
     * 5000 ms, so repeated taps restart the countdown instead of stacking hides. Hiding does not
     * cancel the pending runnable, which later just hides again.
     */
    protected void onToggleControllerView() {
        if (isShowing) {
            hide();
        } else {
            show();
            if (mHideViewRunnable != null) {
                // 等隐藏消息队列中的隐藏控制栏消息
                ControllerHandler.removeCallbacks(mHideViewRunnable);
                ControllerHandler.postDelayed(mHideViewRunnable, 5000);
            }
        }
    }


    /**
     * 根据当前课程id获取课程数据
     */
    private void public_courses_detail() {
        // The loading dialog is non-cancelable and is dismissed in both callbacks, so the screen
        // stays covered until the detail request resolves.
        showProgressDialog("加载中", "", false);
        Map<String, Object> map = new HashMap<>();
        map.put("course_id", cid);
        String sendData = SendData.getSendData(map, this);
        // Retrofit delivers onResponse and onFailure on the main thread on Android, so these
        // callbacks update views directly.
        Api.getDefault().public_courses_detail("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();

                HttpResultCode httpResultCode = new HttpResultCode(PublicSupplyCoursePlayerActivity.this, response);
                if (httpResultCode.isSuccess()) {
                    try {
                        String json = response.body().string();
                        // A body that is not a JSON object ends the handling silently, with the
                        // spinner already dismissed and no video loaded.
                        if (!AppUtils.isJsonObject(json)) {
                            return;
                        }
                        JSONObject resultJson = AppUtils.filterNull(new JSONObject(json));
                        if (resultJson.has("code")) {
                            int code = resultJson.getInt("code");
                            if (code == 200) {
                                // 返回数据成功
                                if (resultJson.has("data") && AppUtils.isJsonObject(json)) {
                                    String data = resultJson.getString("data");
                                    JSONObject jsonObject = new JSONObject(data);

                                    // 获取课程名字
                                    courseName = jsonObject.getString("name");
                                    // 保存学习档案id
                                    record_id = jsonObject.getString("record_id");
                                    // 设置视频的titile
                                    course_title.setText(courseName);

                                    // 最近一次播放的时间戳
                                    if (jsonObject.has("progress")) {
                                        String progress = jsonObject.getString("progress");
                                        JSONObject progressObject = new JSONObject(progress);
                                        // learn_time can arrive empty or as the text "null", and
                                        // both leave lastLearn_time at 0. It is set before
                                        // playVideo, so the value is in place when
                                        // onRenderingStart seeks.
                                        if (!TextUtils.isEmpty(progressObject.getString("learn_time")) &&
                                                !progressObject.getString("learn_time").equals("null")) {
                                            lastLearn_time = progressObject.getLong("learn_time");
                                        }
                                    }
                                    // 开始播放视频,设置视频播放路径
                                    playVideo(jsonObject.getString("video_url"));
                                    // 设置课程的详情布局
                                    if (courseDescriptionFragment != null) {
                                        courseDescriptionFragment.setInfo(jsonObject.getString("course_description"));
                                    }
                                    // 设置讲师的布局
                                    if (teacherDescriptionFragment != null) {
                                        // teacher_info is a nested JSON object sent as a string.
                                        // Its description, avatar and name are passed in that
                                        // order.
                                        String teacher_info = jsonObject.getString("teacher_info");
                                        JSONObject teacherObject = new JSONObject(teacher_info);
                                        teacherDescriptionFragment.setInfo(teacherObject.getString("description"),
                                                teacherObject.getString("avatar"), teacherObject.getString("name"));
                                    }
                                }
                            } else {
                                // On a non-200 code the spinner over the video is hidden and the
                                // server's message is shown. No source is set, so nothing plays.
                                mVideoProgress.setVisibility(View.GONE);
                                ToastUtil.showLong(PublicSupplyCoursePlayerActivity.this, resultJson.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 播放视频
     */
    private void playVideo(String url) {
        // prepare() only loads the source. Playback begins on its own because auto-play is on, and
        // onPrepared, first-frame rendering and the info ticks follow.
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(url);
        aliyunVodPlayer.setDataSource(urlSource);
        aliyunVodPlayer.prepare();
    }

    /**
     * 显示评价的弹框
     */
    private void showEvalualteDialog() {
        // The dialog cannot be dismissed by back or by outside taps, so the user leaves it only by
        // submitting a grade.
        evaluateDialogUitl = new CustomDialogUitl(this, R.layout.course_evaluate_ly);
        evaluateDialogUitl.setCanceledOnTouchOutside(false);
        evaluateDialogUitl.setCancelable(false);
        final TextView stu_grade1 = (TextView) evaluateDialogUitl.findViewById(R.id.stu_grade1);
        final TextView stu_grade2 = (TextView) evaluateDialogUitl.findViewById(R.id.stu_grade2);
        final TextView stu_grade3 = (TextView) evaluateDialogUitl.findViewById(R.id.stu_grade3);
        final TextView stu_grade4 = (TextView) evaluateDialogUitl.findViewById(R.id.stu_grade4);
        final EditText evaluate_ed = (EditText) evaluateDialogUitl.findViewById(R.id.evaluate_ed);
        ImageView submit = (ImageView) evaluateDialogUitl.findViewById(R.id.submit);

        stu_grade1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each grade tab stores its value as a string from "1" to "4" in stu_grade and
                // restyles all four tabs, so exactly one is highlighted. The other three listeners
                // repeat this with their own index.
                stu_grade = "1";
                stu_grade1.setBackgroundResource(R.drawable.select_cim);
                stu_grade1.setTextColor(getResources().getColor(R.color.font_ff017));
                stu_grade2.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade2.setTextColor(getResources().getColor(R.color.font_ff66));
                stu_grade3.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade3.setTextColor(getResources().getColor(R.color.font_ff66));
                stu_grade4.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade4.setTextColor(getResources().getColor(R.color.font_ff66));
            }
        });

        stu_grade2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stu_grade = "2";
                stu_grade1.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade1.setTextColor(getResources().getColor(R.color.font_ff66));
                stu_grade2.setBackgroundResource(R.drawable.select_cim);
                stu_grade2.setTextColor(getResources().getColor(R.color.font_ff017));
                stu_grade3.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade3.setTextColor(getResources().getColor(R.color.font_ff66));
                stu_grade4.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade4.setTextColor(getResources().getColor(R.color.font_ff66));
            }
        });

        stu_grade3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stu_grade = "3";
                stu_grade1.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade1.setTextColor(getResources().getColor(R.color.font_ff66));
                stu_grade2.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade2.setTextColor(getResources().getColor(R.color.font_ff66));
                stu_grade3.setBackgroundResource(R.drawable.select_cim);
                stu_grade3.setTextColor(getResources().getColor(R.color.font_ff017));
                stu_grade4.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade4.setTextColor(getResources().getColor(R.color.font_ff66));
            }
        });

        stu_grade4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stu_grade = "4";
                stu_grade1.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade1.setTextColor(getResources().getColor(R.color.font_ff66));
                stu_grade2.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade2.setTextColor(getResources().getColor(R.color.font_ff66));
                stu_grade3.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade3.setTextColor(getResources().getColor(R.color.font_ff66));
                stu_grade4.setBackgroundResource(R.drawable.select_cim);
                stu_grade4.setTextColor(getResources().getColor(R.color.font_ff017));
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stu_grade starts null, so submitting before a tab is picked shows a prompt and
                // keeps the dialog open. The comment text may be empty.
                if (TextUtils.isEmpty(stu_grade)) {
                    ToastUtil.showLong(PublicSupplyCoursePlayerActivity.this, "您还没有选择评价");
                    return;
                }
                // 提交课程评价
                pushGrade(evaluate_ed.getText().toString().trim());
            }
        });

        if (evaluateDialogUitl != null && !evaluateDialogUitl.isShowing()) {
            evaluateDialogUitl.show();
        }
    }

    /**
     * 提交评价
     */
    private void pushGrade(String evaluate) {
        // stu_grade is the value chosen in the dialog, and type "1" tags this as a public-subject
        // course rating. The comment text arrives already trimmed by the caller.
        showProgressDialog("", "", false);
        Map<String, Object> map = new HashMap<>();
        map.put("course_id", cid);
        map.put("stu_grade", stu_grade); // 评论的分数
        map.put("stu_commont", evaluate);
        map.put("type", "1"); // 公需课类型
        String sendData = SendData.getSendData(map, this);
        Api.getDefault().pushGrade("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                HttpResultCode httpResultCode = new HttpResultCode(PublicSupplyCoursePlayerActivity.this, response);
                if (httpResultCode.isSuccess()) {
                    try {
                        String json = response.body().string();
                        if (!AppUtils.isJsonObject(json)) {
                            return;
                        }
                        JSONObject resultJson = AppUtils.filterNull(new JSONObject(json));
                        if (resultJson.has("code") && resultJson.getInt("code") == 200) {
                            // 返回评论结果成功
                            Toast.makeText(getApplicationContext(), "评价课程成功", Toast.LENGTH_SHORT).show();
                            // 关闭对话框
                            if (evaluateDialogUitl != null && evaluateDialogUitl.isShowing()) {
                                evaluateDialogUitl.dismiss();
                            }
                            // The tip dialog appears only when this course is the last of the
                            // class, e.g. position 4 of 5 courses. An allCourseNum of 0 means the
                            // count was not passed, and the screen simply closes.
                            if (allCourseNum != 0 && cuCoursePosition == allCourseNum - 1) {
                                // 点击关闭整个界面 跳到学习档案页面
                                showCheckTipDialog();
                            } else {
                                finish();
                            }
                        } else {
                            ToastUtil.showShort(PublicSupplyCoursePlayerActivity.this, resultJson.getString("message"));
                        }
                    } catch (Exception e) {
                        ToastUtil.showShort(PublicSupplyCoursePlayerActivity.this, "连接服务器失败");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                ToastUtil.showShort(PublicSupplyCoursePlayerActivity.this, "连接服务器失败");
            }
        });
    }

    private void showCheckTipDialog() {
        // Reuses the generic two-button dialog with the left button hidden and the right one
        // relabelled. Confirming closes both the dialog and the player.
        CustomDialogUitl customDialogUitl = new CustomDialogUitl(PublicSupplyCoursePlayerActivity.this);
        customDialogUitl.setCenterMessShow();
        customDialogUitl.setMessage("您的学习档案已实时上传，请耐心等待审核（最长7个工作日）。如学习档案审核通过，即可尝试登录“湖南省药师考核”微信小程序参加考核。");
        TextView cannelBtn = (TextView) customDialogUitl.findViewById(R.id.leftTextView);
        cannelBtn.setVisibility(View.GONE);
        TextView submitBtn = (TextView) customDialogUitl.findViewById(R.id.rightTextView);
        submitBtn.setTextColor(getResources().getColor(R.color.base_color_normal));
        submitBtn.setText("确定");
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogUitl.cancel();
                finish();
            }
        });
        customDialogUitl.show();
    }


    /**
     * Both bars change together, and isShowing is kept in step so the next tap picks the opposite
     * action.
     */
    private void show() {
        isShowing = true;
        paly_top_ly.setVisibility(View.VISIBLE);
        play_bottom_ly.setVisibility(View.VISIBLE);
    }

    /**
     * Public and reached from both the delayed runnable and onToggleControllerView. Calling it
     * when the bars are already hidden just sets them GONE again.
     */
    public void hide() {
        isShowing = false;
        paly_top_ly.setVisibility(View.GONE);
        play_bottom_ly.setVisibility(View.GONE);
    }


    private CustomDialogUitl identDialogUitl;

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming re-enables auto-play and starts playback, then pauses again if a quiz or other
        // dialog is on screen. Returning to the app therefore does not play past an unanswered
        // question.
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.setAutoPlay(true);
            aliyunVodPlayer.start();
            if (identDialogUitl != null && identDialogUitl.isShowing()) {
                aliyunVodPlayer.pause();
            }
            if (selectDialig != null && selectDialig.isShowing()) {
                aliyunVodPlayer.pause();
            }
            if (judetDialig != null && judetDialig.isShowing()) {
                aliyunVodPlayer.pause();
            }
        }

        // 判断该视频追否跳转学过的视频学习
        if (aliyunVodPlayer != null && !TextUtils.isEmpty(seekStaus)) {
            // In restricted mode, with a prepared video of non-zero length, a 1-second
            // POST_VIDEO_POS cycle starts. onStop, onDestroy and a 401 from a progress report
            // remove it.
            if (isPrepared && aliyunVodPlayer.getDuration() != 0) {
                // 已经获取视频总时长
                mHandler.sendEmptyMessageDelayed(POST_VIDEO_POS, 1000);
            }
        }
    }

    protected void hideBottomUIMenu() {
        // Between Honeycomb and KitKat the older path is taken. From KitKat on, immersive sticky
        // mode hides the navigation and status bars and lets a swipe show them briefly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape stretches the video container to full height and hides the system bars.
        // Portrait restores a fixed 219 dp container height and shows the navigation bar again.
        ViewGroup.LayoutParams lp = mRlvideo.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// land
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mImgscreen.setImageResource(R.mipmap.fullscreen_open);
            hideBottomUIMenu();
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {// portrait
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            lp.height = DensityUtil.dip2px(this, 219);
            mImgscreen.setImageResource(R.mipmap.fullscreen_close);
            showBottomUIMenu();
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        mRlvideo.setLayoutParams(lp);
    }

    /**
     * On KitKat and later only SYSTEM_UI_FLAG_FULLSCREEN remains set, so the navigation bar
     * returns while the status bar stays hidden.
     */
    protected void showBottomUIMenu() {
        //显示虚拟按键
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onStop() {
        // Stopping turns auto-play off before pausing, so nothing restarts playback while the
        // screen is hidden. The POST_VIDEO_POS cycle is dropped, and onResume may start it again.
        super.onStop();
        mHandler.removeMessages(POST_VIDEO_POS);
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.setAutoPlay(false);
            aliyunVodPlayer.pause();
        }
    }

    /**
     * Created on the main thread as a field. Each POST_VIDEO_POS message only schedules the next
     * one a second later, so the cycle runs until its messages are removed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == POST_VIDEO_POS) {
                mHandler.sendEmptyMessageDelayed(POST_VIDEO_POS, 1000);
            }
        }
    };

    private static final int POST_VIDEO_POS = 1;
    /**
     * Position in whole seconds from the latest CurrentPosition tick, used as the numerator of the
     * percent fraction.
     */
    private long currentPos;

    /**
     * 上传学习档案的数据
     */
    private void records(long duration, long total_duration) {

        // duration and total_duration are in seconds. They are equal only for the final report,
        // which is how the success branch knows to set recordsfinsh. record_id comes from the
        // detail response and is "" before that arrives.
        Map<String, Object> map = new HashMap<>();
        map.put("record_id", record_id); // 学习档案的id
        map.put("duration", String.valueOf(duration)); //当前学习进度
        map.put("total_duration", String.valueOf(total_duration)); // 当前学习总进度
        String data = SendData.getSendData(map, this);
        Api.getDefault().public_courses_recordProgress("Bearer " + getToken(), data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HttpResultCode httpResultCode = new HttpResultCode(PublicSupplyCoursePlayerActivity.this, response);
                if (httpResultCode.isSuccess()) {
                    try {
                        String json = response.body().string();
                        if (TextUtils.isEmpty(json) || !AppUtils.isJsonObject(json)) {
                            return;
                        }
                        JSONObject resultJson = new JSONObject(json);
                        if (resultJson.has("code")) {
                            int code = resultJson.getInt("code");
                            if (code == 200) {
                                if (duration == total_duration) {
                                    recordsfinsh = true;
                                }
                                String dataStr = resultJson.getString("data");
                                JSONObject dataObject = new JSONObject(dataStr);
                                // The server returns the percentage it last recorded. When local
                                // progress cuF is already past the next threshold, that
                                // threshold's quiz is requested once: server "0.35" with cuF at
                                // 0.58 asks the 0.50 question. Only the next threshold is checked
                                // per report, and the percentage must match one of these strings
                                // exactly.
                                if (dataObject.has("percentage")) {
                                    String percentage = dataObject.getString("percentage");
                                    Fper = Float.valueOf(percentage);
                                    if (percentage.equals("0")) {
                                        if (cuF > 0.35) {
                                            if (showQuestion35) {
                                                public_courses_examList("0.35");
                                                showQuestion35 = false;
                                            }
                                        }
                                    } else if (percentage.equals("0.35")) {
                                        if (cuF > 0.5) {
                                            if (showQuestion50) {
                                                public_courses_examList("0.50");
                                                showQuestion50 = false;
                                            }
                                        }
                                    } else if (percentage.equals("0.50")) {
                                        if (cuF > 0.65) {
                                            if (showQuestion65) {
                                                public_courses_examList("0.65");
                                                showQuestion65 = false;
                                            }
                                        }
                                    } else if (percentage.equals("0.65")) {
                                        if (cuF > 0.8) {
                                            if (showQuestion80) {
                                                public_courses_examList("0.80");
                                                showQuestion80 = false;
                                            }
                                        }
                                    } else if (percentage.equals("0.80")) {
                                        if (cuF > 0.95) {
                                            if (showQuestion95) {
                                                public_courses_examList("0.95");
                                                showQuestion95 = false;
                                            }
                                        }
                                    }
                                }
                            } else if (resultJson.has("code") && resultJson.getInt("code") == 401) {
                                mHandler.removeMessages(POST_VIDEO_POS);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }


    /**
     * 随机出题
     */
    private void public_courses_examList(String percentage) {
        // percentage is the threshold as a two-decimal string, e.g. "0.65".
        // public_courses_examResult later compares it with "0.95" to mark the final exam question.
        Map<String, Object> map = new HashMap<>();
        map.put("course_id", cid);
        map.put("percentage", percentage); // 当前播放的进度
        String data = SendData.getSendData(map, this);
        Api.getDefault().public_courses_examList("Bearer " + getToken(), data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HttpResultCode httpResultCode = new HttpResultCode(PublicSupplyCoursePlayerActivity.this, response);
                if (httpResultCode.isSuccess()) {
                    try {
                        String json = response.body().string();
                        if (TextUtils.isEmpty(json) || !AppUtils.isJsonObject(json)) {
                            return;
                        }
                        JSONObject resultJson = new JSONObject(json);
                        if (resultJson.has("code")) {
                            int code = resultJson.getInt("code");
                            if (code == 200) {
                                String dataStr = resultJson.getString("data");
//                                题目id\题干\答案的索引\选项
                                JSONObject dataObject = new JSONObject(dataStr);
                                String qid = dataObject.getString("qid"); // 题目id
                                String type = dataObject.getString("type"); // 题目类型
                                String title = dataObject.getString("title"); // 题目
                                String answer = dataObject.getString("answer"); // 答案索引
                                // Answer letters A to D map to option indexes 0 to 3, matching the
                                // radio buttons. Any other letter falls back to 0.
                                int aIndex;
                                if (answer.equals("A")) {
                                    aIndex = 0;
                                } else if (answer.equals("B")) {
                                    aIndex = 1;
                                } else if (answer.equals("C")) {
                                    aIndex = 2;
                                } else if (answer.equals("D")) {
                                    aIndex = 3;
                                } else {
                                    aIndex = 0;
                                }

                                String options = dataObject.getString("options"); // 选项名字
                                // Type "0" opens the single-choice dialog and "2" the true/false
                                // dialog. Any other type opens nothing, yet the player is still
                                // paused below.
                                if (type.equals("0")) {
                                    // 单选
                                    showSelectQuestion(qid, title, aIndex, options, percentage);
                                }
                                if (type.equals("2")) {
                                    // 判断
                                    showJudgeQuestion(qid, title, aIndex, options, percentage);
                                }
                                // Pausing here, after the dialog is shown, keeps the video from
                                // running while the question is open. onResume repeats the pause
                                // if the app returns with the dialog still up.
                                if (aliyunVodPlayer != null) {
                                    aliyunVodPlayer.pause();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Kept as fields so onResume can tell whether a question is open and public_courses_examResult
     * can cancel whichever one is showing.
     */
    private CustomDialogUitl selectDialig;
    private CustomDialogUitl judetDialig;

    /**
     * Index of the chosen option, or -1 for none. Both question dialogs share it and reset it at
     * the start, so a choice from an earlier question never carries over.
     */
    int mySelect = -1;

    /**
     * 显示选择题
     * @param qid  题目id
     */
    private void showSelectQuestion(final String qid ,String title, final int rightSelect, String options, final String percentage){
        // Each question starts with no choice.
        mySelect = -1;
        // A new dialog is built for every question, replacing the field. It cannot be cancelled,
        // so the user leaves only by answering correctly or by choosing to relearn.
        selectDialig = new CustomDialogUitl(this, R.layout.player_select_answer, R.style.custom_dialog, Gravity.CENTER);
        selectDialig.setCancelable(false);
        selectDialig.setCanceledOnTouchOutside(false);
        TextView questionTitle = (TextView) selectDialig.findViewById(R.id.question_title);
        questionTitle.setText(title);
        RadioGroup radioGroup = (RadioGroup) selectDialig.findViewById(R.id.radioGrou);

        final RadioButton question1 = (RadioButton) selectDialig.findViewById(R.id.question1);
        final RadioButton question2 = (RadioButton) selectDialig.findViewById(R.id.question2);
        final RadioButton question3 = (RadioButton) selectDialig.findViewById(R.id.question3);
        final RadioButton question4 = (RadioButton) selectDialig.findViewById(R.id.question4);
        try {
            JSONArray jsonArray = new JSONArray(options); // 获取Json数组
            // The option count decides which of the four buttons are visible. Two or three options
            // hide the rest, four or more show only the first four, one shows a single button, and
            // an empty array hides the whole group. A malformed array leaves the layout's defaults
            // in place.
            if (jsonArray.length() == 2) {
                question1.setVisibility(View.VISIBLE);
                question2.setVisibility(View.VISIBLE);
                question3.setVisibility(View.GONE);
                question4.setVisibility(View.GONE);
                question1.setText(jsonArray.getString(0));
                question2.setText(jsonArray.getString(1));
            }else if(jsonArray.length() == 3){
                question1.setVisibility(View.VISIBLE);
                question2.setVisibility(View.VISIBLE);
                question3.setVisibility(View.VISIBLE);
                question4.setVisibility(View.GONE);
                question1.setText(jsonArray.getString(0));
                question2.setText(jsonArray.getString(1));
                question3.setText(jsonArray.getString(2));
            }else if(jsonArray.length() >= 4){
                question1.setVisibility(View.VISIBLE);
                question2.setVisibility(View.VISIBLE);
                question3.setVisibility(View.VISIBLE);
                question4.setVisibility(View.VISIBLE);
                question1.setText(jsonArray.getString(0));
                question2.setText(jsonArray.getString(1));
                question3.setText(jsonArray.getString(2));
                question4.setText(jsonArray.getString(3));
            }else if(jsonArray.length() == 1){
                question1.setVisibility(View.VISIBLE);
                question2.setVisibility(View.GONE);
                question3.setVisibility(View.GONE);
                question4.setVisibility(View.GONE);
                question1.setText(jsonArray.getString(0));
            }else {
                radioGroup.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids map to the same 0 to 3 indexes as the answer letters, so mySelect can
                // be compared directly with rightSelect.
                switch (checkedId) {
                    case R.id.question1:
                        //对应视频的第一次选择
                        mySelect = 0;
                        break;
                    case R.id.question2:
                        // 对应视频的第二次选择
                        mySelect = 1;
                        break;
                    case R.id.question3:
                        // 对应视频的第三次选择
                        mySelect = 2;
                        break;
                    case R.id.question4:
                        // 对应视频的第四次选择
                        mySelect = 3;
                        break;
                }
            }
        });

        TextView relearn = (TextView) selectDialig.findViewById(R.id.relearn);
        TextView submit = (TextView) selectDialig.findViewById(R.id.submit);
        // Relearn resumes playback, seeks to 10 ms and closes the dialog without reporting
        // anything. The show* flag for this threshold stays cleared, so the exact-position trigger
        // does not fire again for it.
        relearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(aliyunVodPlayer != null){
                    aliyunVodPlayer.start();
                    // 跳回视频开头重新学习
                    aliyunVodPlayer.seekTo(10);
                }
                selectDialig.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a correct choice is sent to the server. A wrong one shows a toast and
                // leaves the dialog open for another try, and wrong attempts are not reported.
                if(mySelect == -1){
                    ToastUtil.showLong(PublicSupplyCoursePlayerActivity.this,"请选择答案");
                    return;
                }else if(mySelect == rightSelect){
                    // 上报考试结果
                    public_courses_examResult(qid, percentage, rightSelect);
                }else {
                    // 选择错误 重新选择
                    ToastUtil.showLong(PublicSupplyCoursePlayerActivity.this,"选择错误，请重新选择");
                }
            }
        });
        if(selectDialig != null && !selectDialig.isShowing()){
            selectDialig.show();
        }
    }


    /**
     * 显示判断题
     */
    private void showJudgeQuestion(final String qid , String title , final int rightSelect , String options, final String percentage){
        // Each question starts with no choice.
        mySelect = -1;
        // Same flow as the single-choice dialog but with two buttons, whose indexes 0 and 1
        // correspond to answers A and B.
        judetDialig = new CustomDialogUitl(this, R.layout.player_judge_answer, R.style.custom_dialog, Gravity.CENTER);
        judetDialig.setCancelable(false);
        judetDialig.setCanceledOnTouchOutside(false);
        TextView questionTitle = (TextView) judetDialig.findViewById(R.id.question_title);
        questionTitle.setText(title);
        RadioGroup radioGroup = (RadioGroup) judetDialig.findViewById(R.id.radioGrou);

        final RadioButton rightOptionButton = (RadioButton) judetDialig.findViewById(R.id.right); // 正确
        final RadioButton errorOptionButton = (RadioButton) judetDialig.findViewById(R.id.error); // 错误
        TextView relearn = (TextView) judetDialig.findViewById(R.id.relearn); // 重新学习按钮
        TextView submit = (TextView) judetDialig.findViewById(R.id.submit); // 确定按钮


        try {
            JSONArray jsonArray = new JSONArray(options); // 获取Json数组
            // Two options label both buttons, one option hides the second button, and an empty
            // array hides the group. Longer arrays match no branch and keep the layout's default
            // texts.
            if (jsonArray.length() == 2) {
                rightOptionButton.setVisibility(View.VISIBLE);
                errorOptionButton.setVisibility(View.VISIBLE);
                rightOptionButton.setText(jsonArray.getString(0));
                errorOptionButton.setText(jsonArray.getString(1));
            }else if(jsonArray.length() == 1){
                rightOptionButton.setVisibility(View.VISIBLE);
                errorOptionButton.setVisibility(View.GONE);
                rightOptionButton.setText(jsonArray.getString(0));
            }else if(jsonArray.length() == 0){
                radioGroup.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.right:
                        //对应视频的第一次选择
                        mySelect = 0;
                        break;
                    case R.id.error:
                        // 对应视频的第二次选择
                        mySelect = 1;
                        break;
                }
            }
        });

        // Works the same as the single-choice relearn: it resumes, seeks to 10 ms and closes the
        // dialog without reporting.
        relearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(aliyunVodPlayer != null){
                    aliyunVodPlayer.start();
                    // 跳回视频开头重新学习
                    aliyunVodPlayer.seekTo(10);
                }
                judetDialig.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mySelect == -1){
                    ToastUtil.showLong(PublicSupplyCoursePlayerActivity.this,"请选择答案");
                    return;
                }else if(mySelect == rightSelect){
                    // 上报考试结果
                    public_courses_examResult(qid,percentage,rightSelect);

                }else {
                    // 选择错误 重新选择
                    ToastUtil.showLong(PublicSupplyCoursePlayerActivity.this,"选择错误，请重新选择");
                }
            }
        });

        if(judetDialig != null && !judetDialig.isShowing()){
            judetDialig.show();
        }
    }

    /**
     * 上报考试结果
     */
    private void public_courses_examResult(final String qid, final String percentage, int rightSelect) {
        showProgressDialog("'", "", false);
        //is_pass是题目是否答对了  is_exam表示是否是考试题
        Map<String, Object> map = new HashMap<>();
        map.put("course_id", cid); // 课程id
        // is_pass is always "1" because only correct answers reach this method. is_exam is "1"
        // only for the 0.95 threshold.
        map.put("is_pass", "1"); //答题结果
        if (percentage.equals("0.95")) {
            // 是考试题
            map.put("is_exam", "1");
        } else {
            // 不是考试题
            map.put("is_exam", "0");
        }


        // rightSelect is turned back into its letter, and an index outside 0 to 3 leaves null. The
        // details array holds the question id, threshold and letter in that order, e.g. an id
        // followed by "0.50" and "B".
        String indexStr = null;
        if (rightSelect == 0) {
            indexStr = "A";
        } else if (rightSelect == 1) {
            indexStr = "B";
        } else if (rightSelect == 2) {
            indexStr = "C";
        } else if (rightSelect == 3) {
            indexStr = "D";
        }

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(qid);
        jsonArray.put(percentage);
        jsonArray.put(indexStr);
        map.put("question_details", jsonArray.toString()); //答题的结果集
        String data = SendData.getSendData(map, this);

        Api.getDefault().public_courses_examResult("Bearer " + getToken(), data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                HttpResultCode httpResultCode = new HttpResultCode(PublicSupplyCoursePlayerActivity.this, response);
                if (httpResultCode.isSuccess()) {
                    try {
                        String json = response.body().string();
                        // A body that does not parse is caught below, leaving the dialog open and
                        // the player paused.
                        JSONObject resultJson = new JSONObject(json);
                        if (resultJson.has("code") && resultJson.getInt("code") == 200) {
                            // 上传单次考试结果成功
                            if (aliyunVodPlayer != null) {
                                // On success, playback resumes and whichever question dialog is
                                // open is cancelled. On any other code the server's message is
                                // shown and the dialog stays.
                                aliyunVodPlayer.start();
                            }
                            if (selectDialig != null && selectDialig.isShowing()) {
                                selectDialig.cancel();
                            }
                            if (judetDialig != null && judetDialig.isShowing()) {
                                judetDialig.cancel();
                            }
                            Toast.makeText(PublicSupplyCoursePlayerActivity.this, "提交成功", Toast.LENGTH_SHORT).show();

                        } else {
                            ToastUtil.showLong(PublicSupplyCoursePlayerActivity.this, resultJson.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                ToastUtil.showLong(PublicSupplyCoursePlayerActivity.this, "提交答案失败");
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The cycle is removed before release, so no delayed message outlives the activity.
        // release frees the player's resources.
        mHandler.removeMessages(POST_VIDEO_POS);
        aliyunVodPlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back press with repeat count 0 is handled: in landscape it rotates to portrait,
        // otherwise it closes the screen, and it is consumed either way. All other keys return
        // false without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (!AppUtils.isPortrait()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
            }
            return true;
        }
        return false;
    }
}

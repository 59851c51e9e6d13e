/*
 * Plays one course video in an AliPlayer on a SurfaceView, with course and teacher description
 * tabs underneath. Creation reads the course id and mode flags from the Intent, then wires the
 * views and player listeners. It then requests the course details, whose response supplies the
 * video URL, the resume point and the identity-check percentages before playback is prepared. When
 * seekStaus is non-empty, player callbacks also drive periodic progress reports through mHandler
 * and identity-verification prompts at preset points. Reaching the end leads either to a rating
 * dialog or straight to closing, and in tracked mode one last report goes out in onDestroy.
 */
package com.torbetro.hunanyaoxie.activity;

import android.content.Intent;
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
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.bean.CourseDetailsBean;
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
import com.torbetro.hunanyaoxie.utils.SPUtils;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.torbetro.hunanyaoxie.views.MySeekBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callbacks, which run on the main thread on Android, and EventBus handlers marked MAIN
 * update views and shared fields directly. A non-empty seekStaus switches on tracked mode: resume
 * seeking, the 10-second report chain and identity prompts. An empty one gives plain playback with
 * only the trial limit applied.
 */
public class CoursePlayerActivity extends BaseNewActivity {

    /**
     * What code of the self-repeating progress report. Each delivery calls records("0") and queues
     * the next one 10 seconds later, so removeMessages(POST_VIDEO_POS) is the only thing that
     * stops the chain.
     */
    private static final int POST_VIDEO_POS = 1;
    /**
     * What code posted 60 seconds after the identity dialog appears. If it is still pending by
     * then, it closes the dialog and the activity.
     */
    private static final int MSG_IDEN_FINISH = 2;
    /**
     * Request code that onActivityResult checks before finishing.
     */
    private static final int REQUEST_CODE_IDEN = 10;
    private SurfaceView mSurfaceview;
    private ImageView mImgpback;
    private ImageView mImgpayer;
    private TextView mTvplaytime;
    private SeekBar mSeekbar;
    /**
     * Shown in place of mSeekbar in tracked mode. Both bars always get the same max and progress,
     * counted in whole seconds.
     */
    private MySeekBar myNoScollSeekbar;
    private TextView mTvtotaltime;
    private ImageView mImgscreen;
    private RelativeLayout mRlplay;
    private ProgressBar mVideoProgress;
    /**
     * Tracks whether the top and bottom control bars are visible. It starts false, so the first
     * toggle shows them.
     */
    private boolean isShowing=false;
    private RelativeLayout mRlvideo;
    private TabLayout mMtablyout;
    private ViewPager mViewpager;
    /**
     * Course id sent with every request. It falls back to "" when the Intent lacks it.
     */
    private String cid;
    /**
     * "1" limits playback to 180 seconds and then ends it with the trial dialog. The value is also
     * sent with the detail request.
     */
    private String formal;
    private String courseName;
    private TextView course_title;
    private LinearLayout paly_top_ly;
    private LinearLayout play_bottom_ly;
    /**
     * Posted on ControllerHandler to hide the controls 5 seconds after they are shown.
     */
    protected HideViewControllerViewRunnable mHideViewRunnable;
    private ViewPagerFragmentPagerAdapter tabStripAdapter;
    /**
     * Parallel to userChannelList: entry i of that list is the tab title for fragment i.
     */
    private ArrayList<Fragment> fragments=new ArrayList<>();
    private CourseDescriptionFragment courseDescriptionFragment;
    private TeacherDescriptionFragment teacherDescriptionFragment;
    private ArrayList<String> userChannelList=new ArrayList<>();
    private AliPlayer aliyunVodPlayer;
    private Handler ControllerHandler;
    /**
     * Set once the player reports it is prepared. onResume and AvatarSuss restart the report chain
     * only after this.
     */
    private boolean isPrepared;
    /**
     * Any non-empty value turns on tracked mode. It is empty when the Intent lacks the extra.
     */
    private String seekStaus;
    /**
     * Checkpoint values from the server, scaled so that value * duration in ms / 100000 gives a
     * position in seconds. For example, 50 with a 600000 ms video gives 300 s.
     */
    private List<Integer> mPhotos;
    /**
     * Checkpoint positions in seconds that have not fired yet. judgeIden removes each one when it
     * triggers, so each prompt appears once per list build.
     */
    private List<Long> mPhotoIdens;
    /**
     * Latest playback position in whole seconds. records sends it as pos.
     */
    private long currentPos;
    //随机值
    private  long RandomNum1;
    private  long RandomNum2;
    private CustomDialogUitl evaluateDialogUitl;
    private int is_grade;
    private String stu_grade;
    private long RandomNum3;
    private long RandomNum4;
    /**
     * Last state from OnStateChangedListener. The play button compares it with IPlayer.started and
     * IPlayer.paused.
     */
    private int playStatus;
    public static final int RESULT_CODE = 20;
    private CustomDialogUitl identDialogUitl;
    /**
     * Percentage of the checkpoint that raised the current prompt. It is handed to the identity
     * screen.
     */
    private int mIdenPercent;
    /**
     * Resume point in seconds from the server's progress data. It stays 0 when there is none,
     * which makes the seek go to the start.
     */
    private long lastLearn_time=0;
    /**
     * Id returned by the last successful report and sent back with each later one. stopRecordTimer
     * resets it to "", so the next report goes out without an id.
     */
    private String record_id="";
    /**
     * Compared with allCourseNum - 1, so it acts as this course's zero-based index in its list.
     */
    private int cuCoursePosition;
    /**
     * Zero means the count is unknown, and the last-course tip is then never shown.
     */
    private int allCourseNum;

    private Handler mHandler = new Handler() {
        // Created without a Looper argument while the activity is being constructed, so it binds
        // to the main looper and its messages run on the UI thread.
        @Override
        public void handleMessage(Message msg) {//接收消息的方法，这里个消息就是Message对象
            super.handleMessage(msg);
            //这个what是我们发消息传过来的状态值，我们可以根据这个状态来进行不同的操作
            switch (msg.what) {
                case POST_VIDEO_POS:
                    records("0");
                    // Re-posting here is what keeps reports going every 10 seconds until someone
                    // removes POST_VIDEO_POS.
                    mHandler.sendEmptyMessageDelayed(POST_VIDEO_POS,10*1000);
                    break;
                // Reached only if neither identity-dialog button was tapped within 60 seconds,
                // because both buttons remove this message.
                case MSG_IDEN_FINISH:
                    if (identDialogUitl!=null){
                        identDialogUitl.cancel();
                    }
                    finish();
                    break;
            }
        }
    };

    /**
     * Order matters here. The player must exist before initSurfaceView and initPlayListener use
     * it, and the detail request comes last because its response calls playVideo on that player.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //应用运行时，保持屏幕高亮，不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_course_player);
        // Registers for AvatarFail and AvatarSuss. onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Separate handler used only for auto-hiding the controls, so removing its callbacks never
        // touches the report or timeout messages.
        ControllerHandler = new Handler();
        mHideViewRunnable=new HideViewControllerViewRunnable();
        // Missing string extras become "", so the later equals and isEmpty checks never see null.
        cid=getIntent().getStringExtra("cid")!=null?getIntent().getStringExtra("cid"):"";
        formal=getIntent().getStringExtra("formal")!=null?getIntent().getStringExtra("formal"):"";
        seekStaus=getIntent().getStringExtra("seekStaus")!=null?getIntent().getStringExtra("seekStaus"):"";
        // 0 means the rating dialog is shown on completion; any other value closes the screen
        // instead.
        is_grade=getIntent().getIntExtra("is_grade",0);
        cuCoursePosition=getIntent().getIntExtra("cuCoursePosition",0);
        allCourseNum=getIntent().getIntExtra("allCourseNum",0);
        initViews();
        initFragment();
        initViewOnclick();
        initPalyer();
        initSurfaceView();
        initPlayListener();
        webcourses_detail();
        // Only warns; playback goes ahead on mobile data.
        if (!NetUtil.isWIFIConnected(this)){
            ToastUtil.showLong(CoursePlayerActivity.this,"您当前没有链接wifi，请注意流量消耗。");
        }

    }

    /**
     * Binds the layout views. It must run before the listeners and player callbacks that touch
     * them.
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
        paly_top_ly =(LinearLayout) findViewById(R.id.paly_top_ly);
        play_bottom_ly =(LinearLayout) findViewById(R.id.play_bottom_ly);

        // Tracked mode swaps in the alternate bar. The user-draggable mSeekbar, whose
        // stop-tracking seek is set in initViewOnclick, is then hidden.
        if(!TextUtils.isEmpty(seekStaus)){
            myNoScollSeekbar.setVisibility(View.VISIBLE);
            mSeekbar.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the fragment and title lists in matching order, course first and teacher second, then
     * attaches the adapter and tab strip.
     */
    private void initFragment() {
        tabStripAdapter=new ViewPagerFragmentPagerAdapter(getSupportFragmentManager(),userChannelList,fragments);
        courseDescriptionFragment=CourseDescriptionFragment.newInstance("课程介绍");
        teacherDescriptionFragment=TeacherDescriptionFragment.newInstance("讲师介绍");
        fragments.add(courseDescriptionFragment);
        fragments.add(teacherDescriptionFragment);
        userChannelList.add("课程介绍");
        userChannelList.add("讲师介绍");
        mViewpager.setAdapter(tabStripAdapter);
        // Converts 4 dp to pixels for the gap between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mViewpager.setPageMargin(pageMargin);
        // The limit equals the page count (2), so neither page is torn down when the other is
        // selected.
        mViewpager.setOffscreenPageLimit(fragments.size());
        // Tabs take their titles and selection from the pager, so this comes after setAdapter.
        mMtablyout.setupWithViewPager(mViewpager);
    }

    private void initViewOnclick(){
        mImgpback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In landscape, back first returns to portrait; only in portrait does it close the
                // screen. onKeyDown follows the same rule.
                if (!AppUtils.isPortrait()){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else {
                    finish();
                }
            }
        });

        mSurfaceview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while the total-time label reads "00:00", so the controls
                // cannot be toggled before onRenderingStart writes a duration.
                if (mTvtotaltime.getText().toString().equals("00:00")){
                    return;
                }
                onToggleControllerView();
            }
        });

        mImgpayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (aliyunVodPlayer!=null){
                    // Any other player state, such as preparing or completed, leaves this tap
                    // without effect.
                    if (playStatus==IPlayer.started){
                        // Pausing stops the report chain and clears record_id; onResume keeps it
                        // paused.
                        stopRecordTimer();
                        aliyunVodPlayer.pause();
                        pausedByUser = true;
                        mImgpayer.setImageResource(R.mipmap.smallbegin_ic);
                    }else if (playStatus==IPlayer.paused){
                        // Resuming sends a report at once, and that delivery queues the next one
                        // 10 seconds later.
                        startRecordTimer();
                        aliyunVodPlayer.start();
                        pausedByUser = false;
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
               // Bar progress is in seconds, but seekTo takes milliseconds: progress 95 seeks to
               // 95000.
               aliyunVodPlayer.seekTo(seekBar.getProgress()  * 1000);
            }
        });
        mImgscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the requested orientation. The layout change itself happens in
                // onConfigurationChanged.
                if (AppUtils.isPortrait()){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }

    /**
     * Does nothing outside tracked mode. sendEmptyMessage delivers at once, unlike the 10-second
     * delays used elsewhere.
     */
    private void startRecordTimer(){
        if (!TextUtils.isEmpty( seekStaus) && mHandler!=null){
            mHandler.sendEmptyMessage(POST_VIDEO_POS);
        }
    }
    /**
     * Only removes queued reports. A request already in flight can still answer and set record_id
     * again.
     */
    private void stopRecordTimer(){
        if (!TextUtils.isEmpty( seekStaus) && mHandler!=null){
            mHandler.removeMessages(POST_VIDEO_POS);
        }
        // Cleared even outside tracked mode, where it is never filled.
        record_id="";
    }
    private void initPalyer() {
        // Built from the application context rather than the activity. It must exist before any
        // listener or surface callback is set.
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(this.getApplicationContext());
        // With autoplay on, the prepare() in playVideo starts playback without a separate start()
        // call.
        aliyunVodPlayer.setAutoPlay(true); //设置自动播放
        aliyunVodPlayer.setLoop(false);
    }

    /**
     * Attaches the player's display when the surface is created, redraws on size changes and
     * detaches it when the surface goes away.
     */
    private void initSurfaceView() {
        /**
         * 设置surfaceHolder
         */
        mSurfaceview.getHolder().addCallback(new SurfaceHolder.Callback() {

            /**
             * surface创建时回调
             * @param surfaceHolder
             */
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                //surface创建成功之后，设置surface显示 Holder
                aliyunVodPlayer.setDisplay(surfaceHolder);
            }

            /**
             * surface大小变化时回调
             * @param surfaceHolder
             * @param i
             * @param i2
             * @param i3
             */
            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
                //surface大小发生变化之后，重绘surface
                aliyunVodPlayer.redraw();
            }

            /**
             * surface释放时回调
             * @param holder
             */
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // 当surface被摧毁时将surface置为null
                aliyunVodPlayer.setDisplay(null);
            }
        });

    }


    private void initPlayListener() {
        //播放完成监听
        aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            // After the video ends, is_grade 0 opens the rating dialog; any other value closes the
            // screen.
            @Override
            public void onCompletion() {
                //播放完成
                if (is_grade==0){
                    showEvalualteDialog();
                }else {
                    finish();
                }

            }
        });
        aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
        //播放准备成功监听
        aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            // Only sets isPrepared. The seek and checkpoint setup wait for the first rendered
            // frame.
            @Override
            public void onPrepared() {
                Log.v("CoursePlayer","播放准备成功");
                isPrepared=true;
            }
        });
        //视频分辨率变化监听
        aliyunVodPlayer.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int i, int i1) {

            }
        });
        //首帧渲染显示监听
        aliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            // Runs at the first rendered frame, when getDuration is usable. Duration is in ms and
            // is cut to whole seconds for the bars: 600500 ms gives a max of 600.
            @Override
            public void onRenderingStart() {
                if (aliyunVodPlayer!=null) {
                    int duration = (int) (aliyunVodPlayer.getDuration() / 1000);
                    mSeekbar.setMax(duration);//设置seekbar的最大值
                    myNoScollSeekbar.setMax(duration);//设置seekbar的最大值
                    mTvtotaltime.setText(ParamsUtil.millsecondsToStr(duration * 1000));
                    Log.v("CoursePlayer","首帧渲染显示事件");
                    // Seeks to the resume point and builds the checkpoint list in tracked mode.
                    // calIden needs the duration known here.
                    if (!TextUtils.isEmpty(seekStaus)) {
                        aliyunVodPlayer.seekTo(lastLearn_time * 1000);
                        calIden();
                    }
                }
                // Shows the controls with their 5-second auto-hide, since isShowing starts false.
                onToggleControllerView();
                // Sends the first report now and starts the 10-second chain.
                if (!TextUtils.isEmpty( seekStaus)){
                    records("0");
                    mHandler.sendEmptyMessageDelayed(POST_VIDEO_POS,10*1000);
                }
            }
        });
        //视频信息和状态改变监听
        aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                //循环播放开始事件
                if (infoBean.getCode() == InfoCode.LoopingStart) {
                    // Both looping start and autoplay start mean playback is under way, so the
                    // loading spinner is hidden.
                    mVideoProgress.setVisibility(View.GONE);
                    Log.v("CoursePlayer","循环播放开始事件");
                }
                if (infoBean.getCode() == InfoCode.AutoPlayStart) {
                    mVideoProgress.setVisibility(View.GONE);
                }
                //当前视频播放位置更新回调
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    // The field keeps seconds for records, and the local int shadows it for the UI
                    // calls below.
                    currentPos =infoBean.getExtraValue()/1000;
                    int currentPos = (int)(infoBean.getExtraValue()/1000);
                    mTvplaytime.setText(ParamsUtil.millsecondsToStr(currentPos*1000));
                    mSeekbar.setProgress(currentPos);
                    myNoScollSeekbar.setProgress(currentPos);
                    // Trial mode stops playback once position passes 180 seconds, e.g. at 181.
                    if (formal.equals("1") && currentPos>180){
                        TryLook(1);//试看结束
                    }
                    // The int position widens to long for judgeIden.
                    if (!TextUtils.isEmpty( seekStaus)){
                        judgeIden(currentPos);
                    }
                }
            }
        });
        //缓冲状态改变监听
        aliyunVodPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            // The spinner is shown while buffering and hidden when it ends.
            @Override
            public void onLoadingBegin() {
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
        //Seek完成监听
        aliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {

            }
        });
        //播放器状态变化监听
        aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            // Only records the state; the play button reads it.
            @Override
            public void onStateChanged(int i) {
                playStatus=i;
            }
        });

    }



    /**
     * Fires a prompt when pos equals a pending checkpoint. Example: a 600000 ms video with mPhotos
     * [50] gives a pending entry of 300, so at pos 300 the entry is removed, mIdenPercent becomes
     * 50 and the video pauses for verification. remove(pos) boxes the long to Long, so it removes
     * by value, not by index.
     */
    private void judgeIden(long pos){
        if (mPhotoIdens!=null&&mPhotoIdens.size()>0){
            long duraion = aliyunVodPlayer.getDuration();
            if (mPhotoIdens.contains(pos)){
                mPhotoIdens.remove(pos);
                if (mPhotos != null) {
                    // Reverse lookup that recovers the percentage whose computed second equals
                    // pos. If none matches, mIdenPercent keeps its earlier value.
                    for (Integer mPhoto : mPhotos) {
                        //根据设定的百分比计算播放到什么时候第一次弹出框
                        if (pos== mPhoto * duraion / 100000){
                            mIdenPercent=mPhoto;
                            break;
                        }
                    }
                }
                toIden();
            }
        }
    }

    /**
     * Pauses first so the video is held while the identity dialog is up.
     */
    private void toIden(){
        aliyunVodPlayer.pause();
        showIdentityTip();
    }

    /**
     * Builds a fresh checkpoint list on each call. If mPhotos is null, mPhotoIdens stays as it
     * was, null on first run, and judgeIden then does nothing.
     */
    private void calIden() {
        long duraion = aliyunVodPlayer.getDuration();
        if (mPhotos != null) {
            mPhotoIdens =new ArrayList<>();
            // Multiplying before dividing keeps precision in integer math: 612345 * 33 / 100000 =
            // 202, whereas 612345 / 100000 * 33 would give 198.
            for (Integer m : mPhotos) {
                //根据设定的百分比计算播放到什么时候第一次弹出框
                long position = duraion * m / 100000;
                mPhotoIdens.add(position);
            }
        }
    }

    /**
     * 设置屏幕旋转
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resizes the video area on rotation. Landscape hides the system bars and fills the
        // screen; portrait restores a fixed-height strip and the bars.
        super.onConfigurationChanged(newConfig);
        ViewGroup.LayoutParams lp = mRlvideo.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Landscape lets the video area fill its parent.
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            mImgscreen.setImageResource(R.mipmap.fullscreen_open);
            hideBottomUIMenu();
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            //竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Portrait fixes the video area at 219 dp, converted to pixels.
            lp.height = DensityUtil.dip2px(this,219);
            mImgscreen.setImageResource(R.mipmap.fullscreen_close);
            showBottomUIMenu();
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // The new height only takes effect once the params are set back on the view.
        mRlvideo.setLayoutParams(lp);
    }

    /**
     * prepare() leads to onPrepared. With autoplay on, it then leads to playback and
     * onRenderingStart.
     */
    private void playVideo(String url) {
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(url);
        aliyunVodPlayer.setDataSource(urlSource);
        aliyunVodPlayer.prepare();
    }

    private void show(){
         isShowing=true;
        paly_top_ly.setVisibility(View.VISIBLE);
        play_bottom_ly.setVisibility(View.VISIBLE);
    }

    public  void hide(){
        isShowing=false;
        paly_top_ly.setVisibility(View.GONE);
        play_bottom_ly.setVisibility(View.GONE);
    }

    /**
     * Showing the bars always restarts the 5-second auto-hide. Hiding needs no timer.
     */
    protected void onToggleControllerView(){
        if (isShowing) {
            hide();
        } else {
            show();
            if (null != mHideViewRunnable) {
                // Removing before re-posting leaves exactly one pending hide, timed from this
                // toggle.
                ControllerHandler.removeCallbacks(mHideViewRunnable);
                ControllerHandler.postDelayed(mHideViewRunnable, 5000);
            }
        }
    }

    /** Set while the user has paused with the play button, so returning to the screen does not play. */
    private boolean pausedByUser;

    /**
     * Autoplay is switched back on after onStop turned it off. If the identity dialog is still
     * showing, playback is paused again right after start() so the prompt keeps the video held.
     * A pause by the play button is kept, and so is its stopped report chain.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (aliyunVodPlayer!=null && !pausedByUser){
            aliyunVodPlayer.setAutoPlay(true);
            aliyunVodPlayer.start();
            if (identDialogUitl!=null&&identDialogUitl.isShowing()){
                aliyunVodPlayer.pause();
            }

        }
        // Restarts the chain 10 seconds out only in tracked mode, after preparation and with a
        // known duration. onStop removed any queued report; one that a verification event
        // queued while the screen was stopped is replaced, so only one chain runs.
        if (aliyunVodPlayer!=null && !pausedByUser){
            if (!TextUtils.isEmpty( seekStaus)){
                if (isPrepared){
                    if (aliyunVodPlayer.getDuration()!=0){
                        mHandler.removeMessages(POST_VIDEO_POS);
                        mHandler.sendEmptyMessageDelayed(POST_VIDEO_POS,10*1000);
                    }
                }
            }
        }
    }


    /**
     * On API 19 and later, immersive sticky mode hides the status and navigation bars, which a
     * swipe reveals only briefly.
     */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // These flags are combined with OR, so all three apply together.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        }
    }
    /**
     * On API 19 and later, only the fullscreen flag is kept, which brings the navigation bar back.
     */
    protected void showBottomUIMenu() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        }
    }


    /**
     * Posted by onToggleControllerView and removed before each re-post.
     */
    private class HideViewControllerViewRunnable implements Runnable {
        @Override
        public void run() {
            hide();
        }
    }

    /**
     * Stops the report chain and pauses. Turning autoplay off keeps the player from starting by
     * itself while the screen is hidden, and onResume turns it back on.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeMessages(POST_VIDEO_POS);
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.setAutoPlay(false);
            aliyunVodPlayer.pause();
        }
    }

    /**
     * Stops playback and shows a dialog that closes only through its button. Type 1 shows the
     * trial-ended text and type 2 the log-in-again text. Any other type keeps the layout's default
     * message.
     */
    private void TryLook(int type){
        mVideoProgress.setVisibility(View.GONE);
        aliyunVodPlayer.pause();
        aliyunVodPlayer.stop();
        CustomDialogUitl customDialogUitl = new CustomDialogUitl(CoursePlayerActivity.this);
        customDialogUitl.setCenterMessShow();
        customDialogUitl.setCancelable(false);
        customDialogUitl.setCanceledOnTouchOutside(false);
        TextView messTv = (TextView)customDialogUitl.findViewById(R.id.center_message);
      // Only types 1 and 2 change the message text.
      if (type==1){
          messTv.setText("试看已结束");
      }else  if (type==2){
          messTv.setText("请您重新登录");
      }
        TextView cancelBtn = (TextView) customDialogUitl.findViewById(R.id.leftTextView);
        TextView okBtn = (TextView) customDialogUitl.findViewById(R.id.rightTextView);
        cancelBtn.setVisibility(View.GONE);
        okBtn.setText("确定");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogUitl.cancel();
                CoursePlayerActivity.this.finish();
              // finish() only schedules the close, so this still runs. It clears the saved token
              // only for type 2.
              if (type==2){
                  SPUtils.remove(CoursePlayerActivity.this, "token");
              }
            }
        });
        customDialogUitl.show();
    }

    /**
     * Requests the course details with cid and formal, showing a progress dialog until the reply
     * arrives. Non-200 codes show the server's message; network failures are only logged.
     */
    private void webcourses_detail() {
        showProgressDialog("加载中","",false);
        Map<String, Object> params = new HashMap<>();
        params.put("cid",cid);
        params.put("formal",formal);
        String sendData = SendData.getSendData(params, this);
        Api.getDefault().webcourse_detail("Bearer "+getToken(),sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                if(new HttpResultCode(CoursePlayerActivity.this,response).isSuccess()){
                    try {
                        String result=response.body().string();
                        if (!AppUtils.isJsonObject(result)){
                            return;
                        }
                        JSONObject jsonObject=AppUtils.filterNull(new JSONObject(result));
                        if(jsonObject.has("code")){
                            int code=jsonObject.getInt("code");
                            if(code==200) {
                                if(jsonObject.has("data")&&AppUtils.isJsonObject(result)) {
                                    CourseDetailsBean bean=new Gson().fromJson(result,CourseDetailsBean.class);
                                    mPhotos = bean.getData().getPhoto();//课程计算点
                                    courseName=bean.getData().getName();
                                    course_title.setText(courseName);
                                    if (bean.getData().getProgress()!=null){
                                        // Set before playVideo, so the seek in onRenderingStart
                                        // already has the resume point.
                                        lastLearn_time=bean.getData().getProgress().getLearn_time();
                                    }
                                    // This starts playback. Everything later in the activity
                                    // depends on this request succeeding.
                                    playVideo(bean.getData().getVideo_url());
                                    if (courseDescriptionFragment!=null){
                                        courseDescriptionFragment.setInfo(bean.getData().getDescription());
                                    }
                                    if (teacherDescriptionFragment!=null){
                                        teacherDescriptionFragment.setInfo(bean.getData().getTeacher_info().getDescription(),bean.getData().getTeacher_info().getAvatar(),bean.getData().getTeacher_info().getName());
                                    }
                                }
                            }else {
                                // On a non-200 code the spinner is hidden and the server message
                                // is shown. The player is never prepared.
                                mVideoProgress.setVisibility(View.GONE);
                                ToastUtil.showLong(CoursePlayerActivity.this,jsonObject.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        // Any parse error is swallowed after the progress dialog has already been
                        // dismissed, leaving no video loaded.
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                KLog.v( t.getLocalizedMessage());
            }
        });
    }

    /**
     * Builds a rating dialog that cannot be dismissed, with four grade options and a comment box.
     * Submit sends the chosen grade and the trimmed comment.
     */
    private void showEvalualteDialog() {
        evaluateDialogUitl = new CustomDialogUitl(this, R.layout.course_evaluate_ly);
        evaluateDialogUitl.setCanceledOnTouchOutside(false);
        evaluateDialogUitl.setCancelable(false);
        TextView stu_grade1 = (TextView) evaluateDialogUitl.findViewById(R.id.stu_grade1);
        TextView stu_grade2 = (TextView) evaluateDialogUitl.findViewById(R.id.stu_grade2);
        TextView stu_grade3 = (TextView) evaluateDialogUitl.findViewById(R.id.stu_grade3);
        TextView stu_grade4 = (TextView) evaluateDialogUitl.findViewById(R.id.stu_grade4);
        EditText evaluate_ed = (EditText) evaluateDialogUitl.findViewById(R.id.evaluate_ed);
        ImageView submit = (ImageView) evaluateDialogUitl.findViewById(R.id.submit);

        // Each option sets stu_grade to its own number from "1" to "4" and highlights only itself,
        // resetting the other three.
        stu_grade1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stu_grade="1";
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
            public void onClick(View view) {
                stu_grade="2";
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
            public void onClick(View view) {
                stu_grade="3";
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
            public void onClick(View view) {
                stu_grade="4";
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
            public void onClick(View view) {
                // stu_grade stays null until an option is tapped, so submit without a choice only
                // shows a toast.
                if (TextUtils.isEmpty(stu_grade)){
                    ToastUtil.showLong(CoursePlayerActivity.this,"您还没有选择评价");
                }else {
                    pushGrade(evaluate_ed.getText().toString().trim());
                }
            }
        });

        if (evaluateDialogUitl != null && !evaluateDialogUitl.isShowing()) {
            evaluateDialogUitl.show();
        }

    }
    /**
     * Sends the grade and comment for cid. On code 200 it dismisses the rating dialog and either
     * shows the final-course tip or closes the screen.
     */
    private void pushGrade(String stu_commont){
        showProgressDialog("","",false);
        Map<String, Object> params = new HashMap<>();
        params.put("course_id",cid);
        params.put("stu_grade",stu_grade);
        params.put("stu_commont",stu_commont);
        String sendData = SendData.getSendData(params, this);
        Api.getDefault().pushGrade("Bearer "+getToken(),sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                if(new HttpResultCode(CoursePlayerActivity.this,response).isSuccess()){
                    try {
                        String result=response.body().string();
                        if (!AppUtils.isJsonObject(result)){
                            return;
                        }
                        JSONObject jsonObject=AppUtils.filterNull(new JSONObject(result));
                        if(jsonObject.has("code")&&jsonObject.getInt("code")==200) {
                            Toast.makeText(getApplicationContext(),"评价课程成功",Toast.LENGTH_SHORT).show();
                            if (evaluateDialogUitl != null && evaluateDialogUitl.isShowing()) {
                                evaluateDialogUitl.dismiss();
                            }
                            // For example, with allCourseNum 5, position 4 shows the tip while
                            // position 2 closes at once.
                            if (allCourseNum!=0&&cuCoursePosition==allCourseNum-1){
                                showCheckTipDialog();
                            }else
                            finish();
                        }else {
                            ToastUtil.showShort(CoursePlayerActivity.this,jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        // Any exception while reading or parsing a successful response shows the
                        // connection-failed toast.
                        ToastUtil.showShort(CoursePlayerActivity.this,"连接服务器失败");
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                ToastUtil.showShort(CoursePlayerActivity.this,"连接服务器失败");
            }
        });

    }

    /**
     * Single-button notice; confirming closes it and the activity.
     */
    private void showCheckTipDialog() {
         final CustomDialogUitl customDialogUitl=new CustomDialogUitl(this);
         customDialogUitl.setCenterMessShow();
        customDialogUitl.setMessage("您的学习档案已实时上传，请耐心等待审核（最长7个工作日）。如学习档案审核通过，即可尝试登录“湖南省药师考核”微信小程序参加考核。");
        TextView leftBtn=(TextView)customDialogUitl.findViewById(R.id.leftTextView);
        leftBtn.setVisibility(View.GONE);
        TextView rightBtn=(TextView)customDialogUitl.findViewById(R.id.rightTextView);
        rightBtn.setTextColor(getResources().getColor(R.color.base_color_normal));
        rightBtn.setText("确定");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogUitl.cancel();
                CoursePlayerActivity.this.finish();
            }
        });
        customDialogUitl.show();
    }

    /**
     * Shows the non-cancelable identity prompt and starts the 60-second timeout. Its left button
     * exits, and its right button opens IdentityVerificationActivity with this course's id and
     * checkpoint percentage.
     */
    private void showIdentityTip() {
        identDialogUitl=new CustomDialogUitl(this, R.layout.study_finsh_dialog);
        TextView msgTv = (TextView)identDialogUitl.findViewById(R.id.center_message);
        msgTv.setVisibility(View.GONE);
        TextView titleTv = (TextView)identDialogUitl.findViewById(R.id.title);
        TextView cancelBtn = (TextView) identDialogUitl.findViewById(R.id.leftTextView);
        TextView okBtn = (TextView) identDialogUitl.findViewById(R.id.rightTextView);
        identDialogUitl.setCancelable(false);
        identDialogUitl.setCanceledOnTouchOutside(false);
        titleTv.setText("当前需要进行身份认证");
        okBtn.setText("马上认证");
        cancelBtn.setText("退出播放");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the pending timeout before closing.
                mHandler.removeMessages(MSG_IDEN_FINISH);
                identDialogUitl.cancel();
                finish();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timeout is cancelled but the dialog stays up. AvatarSuss closes it after
                // verification succeeds.
                mHandler.removeMessages(MSG_IDEN_FINISH);
                Intent intent=new Intent(CoursePlayerActivity.this, IdentityVerificationActivity.class);
                intent.putExtra("from","playerIng");
                intent.putExtra("formal","2");
                intent.putExtra("cid",cid);
                intent.putExtra("idenPercent", mIdenPercent);
                startActivity(intent);
            }
        });
        // The timeout is queued only when this call actually shows the dialog.
        if (identDialogUitl != null && !identDialogUitl.isShowing()) {
            identDialogUitl.show();
            mHandler.sendEmptyMessageDelayed(MSG_IDEN_FINISH,1000*60);
        }
    }


    /**
     * Finishes the screen when the returning request code equals REQUEST_CODE_IDEN.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REQUEST_CODE_IDEN&&resultCode==resultCode){
            finish();
        }

    }

    /**初始化随机数*/
    private void RandomNum(){
        final List<String> mVipList = new ArrayList<String>();
        long total =  aliyunVodPlayer.getDuration();
        long current = lastLearn_time*1000;
       long percent = total-current;
        //会生成一个随机数，随机展示
        if(percent<1*60*1000){
            return;
        }else {
            long five_percent = (percent/10);
            for (int i = 0 ; i < 10; i ++){
                mVipList.add(i*five_percent+"-"+(i*five_percent+five_percent));
            }
            for(int i = 0 ; i < 2 ; i++){
                //每次随机取一个区间
                String vipp0 = mVipList.get(new Random().nextInt(mVipList.size()));
                String[] vip = vipp0.split("-");
                if(i==0){
                    RandomNum1 = getrandom(Long.parseLong(vip[0]),Long.parseLong(vip[0]));
                }else {
                    RandomNum2 = getrandom(Long.parseLong(vip[0]),Long.parseLong(vip[0]));
                }
            }
            if (RandomNum1>=five_percent/2&&RandomNum1<=(percent-five_percent+five_percent/2)&&RandomNum2>=five_percent/2&&RandomNum2<=(percent-five_percent+five_percent/2)){
                if (RandomNum1==RandomNum2){
                    RandomNum();
                }
            }else {
                RandomNum();
            }
        }
    }

    /**
     * On a failed verification event, playback stays paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AvatarFail(EventCenter.AvatarFail avatarFail){
        if (aliyunVodPlayer!=null){
            aliyunVodPlayer.pause();
        }
    };
    /**
     * On a successful verification event, this closes the prompt and resumes playback. In tracked
     * mode, once the player is prepared and the duration is known, it sends a report at once and
     * restarts the 10-second chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AvatarSuss(EventCenter.AvatarSuss avatarSuss){
        if (identDialogUitl != null && identDialogUitl.isShowing()) {
            identDialogUitl.cancel();
        }
      if (aliyunVodPlayer!=null){
             aliyunVodPlayer.start();
      }
        if (aliyunVodPlayer!=null){
            if (!TextUtils.isEmpty( seekStaus)){
                if (isPrepared){
                    if (aliyunVodPlayer.getDuration()!=0){
                        records("0");
                        mHandler.sendEmptyMessageDelayed(POST_VIDEO_POS,10*1000);
                    }
                }
            }
        }
    };

    //随机出的数在A-B之间
    public long getrandom(long A,long B){
        return (int)(Math.random()*(B-A+1)+A);
    }

    /**
     * Reports progress: video length in seconds, current position, the last record_id and a state
     * string. Success stores the returned record_id, a 401 code stops the chain and asks for a new
     * login, and failures are ignored.
     */
    private void records(String state) {
        Map<String, Object> params = new HashMap<>();
        params.put("cid",cid);
        params.put("vlength",(aliyunVodPlayer.getDuration()/1000));
        params.put("pos",currentPos);
        params.put("record_id",record_id);
        if (aliyunVodPlayer!=null&&!(aliyunVodPlayer.getDuration()==0)){
            // Near the end the report is marked finished. With a 600000 ms video and currentPos
            // 575, the remaining 25 seconds are at most 30, so flag 1 and state "1" are sent
            // whatever state was passed in.
            if ((aliyunVodPlayer.getDuration()/1000-currentPos)<=30){
                params.put("flag",1);
                state="1";
            }
        }
        params.put("state",state);
        String sendData = SendData.getSendData(params,this);
        Api.getDefault().records("Bearer "+getToken(),sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(new HttpResultCode(CoursePlayerActivity.this, response).isSuccess()){
                    try {
                        String result = response.body().string();
                        if (TextUtils.isEmpty(result)||!AppUtils.isJsonObject(result)){
                            return;
                        }
                        JSONObject jsonObject=new JSONObject(result);
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 200) {
                            // The data field is re-parsed as its own JSON object to read
                            // record_id.
                            String dataStr=jsonObject.getString("data");
                            JSONObject dataJson=new JSONObject(dataStr);
                            record_id=dataJson.getString("record_id");
                        }else if (jsonObject.has("code") && jsonObject.getInt("code") == 401) {
                            // Stops the chain before showing the re-login dialog, so no further
                            // reports go out.
                            mHandler.removeMessages(POST_VIDEO_POS);
                            // The closing report can answer after the screen is gone.
                            if (!isFinishing()) {
                                TryLook(2);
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
     * Stops queued reports, sends the closing report with state "1" in tracked mode while the
     * player still knows the length, releases the player and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeMessages(POST_VIDEO_POS);
        if (!TextUtils.isEmpty(seekStaus)) {
            records("1");
        }
        aliyunVodPlayer.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        }

    /**
     * Handles back only on its first press, since a repeat count of 0 skips key repeats from a
     * held key. Landscape returns to portrait and portrait closes. Other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!AppUtils.isPortrait()){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else {
                finish();
            }
            return true;
        }
        return false;
    }

}

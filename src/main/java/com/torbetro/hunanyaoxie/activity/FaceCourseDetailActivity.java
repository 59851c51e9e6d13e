/*
 * Shows the detail of a face-to-face course and lets the user sign up for it. initView reads the
 * title, course id and type from the launching intent, sets up the lesson list and starts
 * getDataDetail. The network callbacks never touch views; they post messages to mHandler, which
 * fills the screen on the main thread and keeps the course name and contact number for the confirm
 * and call dialogs. Submitting opens a confirm dialog, and signUp sends the request. On success
 * the handler records the user's course type and shows a dialog whose button calls
 * ActivityCollector.finishExcept for the two course-choosing classes and then finishes this
 * screen.
 */
package com.torbetro.hunanyaoxie.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.CurriculumListAdapter;
import com.torbetro.hunanyaoxie.bean.CourseInfoDetailBean;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.utils.ActivityCollector;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.MapNaviUtils;
import com.torbetro.hunanyaoxie.utils.TimeUtils;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.DialogFactory;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：面授课程
 */

public class FaceCourseDetailActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvSTime)
    TextView mTvSTime;
    @BindView(R.id.tvETime)
    TextView mTvETime;
    @BindView(R.id.tvPlace)
    TextView mTvPlace;
    @BindView(R.id.tvRute)
    TextView mTvRute;
    @BindView(R.id.tvEdit)
    TextView mTvRegul;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private CustomDialogUtil mCustomDialogUtil;
    private String mCourseId;
    private CurriculumListAdapter mAdapter;
    /**
     * Stays null until a successful detail response reaches MSG_TYPE_DATA_S; chooseCourseTip
     * concatenates it into its message.
     */
    private String mCourseName;
    /**
     * Set from the detail response and used both as dialog text and as the number in the tel: URI
     * when calling.
     */
    private String mContactNumber;
    /**
     * Taken from the "type" intent extra, default 0, and read only by signUp to choose courseSign.
     */
    private int mType;



    /**
     * Message codes for mHandler; MSG_TYPE_DATA_E serves both detail-load and sign-up failures.
     */
    private static final int MSG_TYPE_DATA_S= 0;
    private static final int MSG_TYPE_DATA_E= 1;
    private static final int MSG_TYPE_SIGNUP_S= 2;
    private static final int MSG_TYPE_SKIP= 3;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may update views posted from network callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_DATA_S: {
                    mCustomDialogUtil.dismissDialog();
                    CourseInfoDetailBean bean = (CourseInfoDetailBean) msg.obj;
                    // If the bean or its course_info is null the views keep their old content, but
                    // the loading dialog has still been dismissed.
                    if (bean != null && bean.course_info != null) {
                        mTvSTime.setText(TimeUtils.getDateToStringTwo(bean.course_info.start_time));
                        mTvETime.setText(TimeUtils.getDateToStringTwo(bean.course_info.closing));
                        mTvPlace.setText(bean.course_info.place_position);
                        mTvRute.setText(bean.course_info.place_route);
                        mAdapter.update(bean.course_info.lesson_list);
                        // Cached here for the sign-up and call dialogs, which read these fields
                        // later.
                        mCourseName = bean.course_info.course_name;
                        mContactNumber = bean.course_info.contact_number;
                    }
                }
                break;
                case MSG_TYPE_DATA_E: {
                    mCustomDialogUtil.dismissDialog();
                    String errMsg = (String) msg.obj;
                    // An empty or null error text closes the dialog without any toast.
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(FaceCourseDetailActivity.this,errMsg,R.mipmap.cuo, 2000L);
                    }
                }
                break;
                case MSG_TYPE_SIGNUP_S:{
                    mCustomDialogUtil.dismissDialog();
                    // Marks the shared user singleton with course type "1" and stores it back
                    // through User.setUser before the success dialog is shown.
                    User user = User.getInstance();
                    user.setCourse_type("1");
                    User.setUser(user);
                    signSuccess();
                }
                break;
                case MSG_TYPE_SKIP:{
                    ActivityCollector.finishExcept(ChooseFaceCourseActivity.class);
                    ActivityCollector.finishExcept(ChooseCourseActivity.class);
                    finish();
                }
                break;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the bound view fields would find
        // nothing to attach to.
        setContentView(R.layout.activity_face_course_detail);
        ButterKnife.bind(this);

        mTvTitle.setText(getIntent().getStringExtra("title"));
        mCourseId = getIntent().getStringExtra("course_id");
        // A missing extra gives 0, which signUp turns into courseSign "1".
        mType = getIntent().getIntExtra("type", 0);

        mTvRegul.setVisibility(View.VISIBLE);
        mTvRegul.setText("规则");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; MSG_TYPE_DATA_S passes it the lesson list once the
        // detail arrives.
        mAdapter = new CurriculumListAdapter(null, this);
        mRecyclerView.setAdapter(mAdapter);


        // Both helpers must exist before getDataDetail runs, because its callbacks lead to handler
        // code that calls dismissDialog.
        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(FaceCourseDetailActivity.this);
        getDataDetail();
    }

    @Override
    @OnClick({R.id.rlPhone, R.id.tvSubmit, R.id.imgBack, R.id.tvEdit, R.id.tvRute})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlPhone://联系我们
                contactUsDialog();
                break;
            case R.id.tvSubmit://提交
                chooseCourseTip();
                break;
            case R.id.imgBack://返回
                finish();
                break;
            case R.id.tvEdit://规则
                chooseCourse();
                break;
        }
    }

    private void getDataDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("course_id", mCourseId);
       // Asks for the course by id and expects a CourseInfoDetailBean; the callbacks only wrap the
       // result or error text in a message for mHandler.
       mHttpServiceBaseUtils.getDataByServiceReturnObject(map, "https://api.pharmacy-training.example/course/course/getFaceCourseById",
                CourseInfoDetailBean.class,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        Message message = mHandler.obtainMessage(MSG_TYPE_DATA_S);
                        message.obj = data;
                        mHandler.sendMessage(message);
                    }
                    @Override
                    public void error(String errMsg) {
                        super.error(errMsg);
                        Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                        message.obj = errMsg;
                        mHandler.sendMessage(message);
                    }
                });
    }

    private void chooseCourseTip() {
        DialogFactory.TipDialogBuilder tipDialogBuilder = new DialogFactory.TipDialogBuilder(this);
        // Only the confirm button goes on to signUp; cancel just closes the dialog.
        tipDialogBuilder.message("您选择的班级为"+mCourseName).message2("确认报名???").showCloseIcon(true).
                positiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        signUp();
                    }
                }).negativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .build().create();
    }
    /**
     * Shows the loading dialog, then posts the course id with course_type 1 and a courseSign
     * chosen from mType: for example mType 3 sends "move", 1 sends "repetition" and 0 or any other
     * value sends "1".
     */
    private void signUp() {
        mCustomDialogUtil.showDialog(FaceCourseDetailActivity.this);
        Map<String, Object> map  = new HashMap<>();
        map.put("course_ids", mCourseId);
        map.put("course_type",1);
        String courseSign = "1";
        if(mType == 3){
            courseSign = "move";
        }else if(mType == 1){
            courseSign = "repetition";
        }
        map.put("courseSign",courseSign);

        mHttpServiceBaseUtils.getDataByServiceReturnData(map, "https://api.pharmacy-training.example/course/course/signUp", new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object data) {
                Message message = mHandler.obtainMessage(MSG_TYPE_SIGNUP_S);
                message.obj = data;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String errMsg) {
                super.error(errMsg);
                // Failures reuse MSG_TYPE_DATA_E, so they get the same dismiss-and-toast handling
                // as a failed detail load.
                Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    private void map() {
        if (MapNaviUtils.isBaiduMapInstalled()) {
            MapNaviUtils.openBaiDuNavi(this,
                    0,0,null,
                    31.239666,121.499809,"上海外滩");
        } else if (MapNaviUtils.isGdMapInstalled()) {
            MapNaviUtils.openGaoDeNavi(this,
                    0,0,null,
                    31.239666,121.499809,"上海外滩");
        } else {
            ToastUtil.showShort(FaceCourseDetailActivity.this, "您还未安装百度地图和高德地图");
        }
    }

    private void chooseCourse() {
        // Shows the rules layout in a dialog; builder.show() creates and displays it, and its
        // button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_choose_course_regul, null);
        builder.setView(view, 0, 0, 0, 0);
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(true);
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    private void contactUsDialog() {
        DialogFactory.TipDialogBuilder tipDialogBuilder = new DialogFactory.TipDialogBuilder(this);
        tipDialogBuilder.message("温馨提示").message2("是否拨打药学院办公室电话："+mContactNumber).showCloseIcon(true).
                positiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Without CALL_PHONE permission this tap only requests it with request
                        // code 1 and places no call; the call is made directly only when the
                        // permission is already granted.
                        if (ContextCompat.checkSelfPermission(FaceCourseDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(FaceCourseDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                        } else {
                            //直接拨打电话
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + mContactNumber);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    }
                }).negativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .build().create();
    }
    /**
     * Shows the success layout; its button dismisses the dialog, calls
     * ActivityCollector.finishExcept for both course-choosing classes and finishes this activity.
     */
    private void signSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_signup_sucess, null);
        builder.setView(view, 0, 0, 0, 0);
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(true);
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityCollector.finishExcept(ChooseFaceCourseActivity.class);
                ActivityCollector.finishExcept(ChooseCourseActivity.class);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, so a network reply that arrives late cannot
        // update the views of a destroyed activity.
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}

/*
 * Lists the face-to-face courses offered at one place and lets the user open a course's details or
 * sign up for it. initView reads place_id and type from the intent, sets up the list and starts
 * the course request, and setListener wires the adapter's detail and sign-up callbacks. Results
 * from both the list request and the sign-up request are posted as messages to mHandler, whose
 * switch updates the UI on the thread that created it. A sign-up goes through a confirmation
 * dialog, then a request, then a success dialog whose button calls ActivityCollector and finishes
 * this screen.
 */
package com.torbetro.hunanyaoxie.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.FaceCourseChooseAdpater;
import com.torbetro.hunanyaoxie.bean.FaceCourseChoossBean;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.utils.ActivityCollector;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.DialogFactory;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChooseFaceCourseActivity extends BaseActivity {
    /**
     * Built with the no-argument constructor on the thread that creates the activity, so
     * handleMessage runs there; network callbacks send messages instead of touching views
     * themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_DATA_S://课程列表

                    // Each result branch dismisses the loading dialog first, because each request
                    // shows it before starting.
                    mCustomDialogUtil.dismissDialog();
                    FaceCourseChoossBean bean = (FaceCourseChoossBean) msg.obj;
                    // A null bean or an empty face_course list swaps the list for the empty-state
                    // layout, and the adapter keeps its initial null data.
                    if (bean != null && bean.face_course.size() > 0) {
                        mAdpater.update(bean.face_course);
                    } else {
                        mLlDefaultEmpty.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                    break;
                case MSG_TYPE_DATA_E://错误提示
                    mCustomDialogUtil.dismissDialog();
                    // Errors from both the list request and the sign-up request arrive here; a
                    // null or empty message only closes the loading dialog, with no toast.
                    String err = (String) msg.obj;
                    if (!TextUtils.isEmpty(err)) {
                        ToastUtil.showToast(ChooseFaceCourseActivity.this, err, R.mipmap.cuo, 2000L);
                    }
                    break;
                case MSG_TYPE_SIGNUP_S:
                    mCustomDialogUtil.dismissDialog();
                    // Sets the course type "1" on the user returned by User.getInstance and passes
                    // it to User.setUser before the success dialog appears.
                    User user = User.getInstance();
                    user.setCourse_type("1");
                    User.setUser(user);
                    signSuccess();
                    break;
                // Makes the same ActivityCollector calls and finish as the success dialog's
                // button, but without showing the dialog.
                case MSG_TYPE_SKIP:
                    ActivityCollector.finishExcept(ChooseFaceCourseActivity.class);
                    ActivityCollector.finishExcept(ChooseCourseActivity.class);
                    finish();
                    break;
            }

        }
    };
    /**
     * Values of Message.what that select a branch in mHandler.
     */
    private static final int MSG_TYPE_DATA_S = 0;
    private static final int MSG_TYPE_DATA_E = 1;
    private static final int MSG_TYPE_SIGNUP_S = 2;
    private static final int MSG_TYPE_SKIP = 3;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvEdit)
    TextView mTvRegul;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvDefaultEmpty)
    TextView mTvDefaultEmpty;
    @BindView(R.id.imgDefaultEmpty)
    ImageView mImgDefaultEmpty;
    @BindView(R.id.llDefaultEmpty)
    LinearLayout mLlDefaultEmpty;
    /**
     * Place whose courses are listed, sent as place_id in the list request.
     */
    private String mPlaceId;
    private FaceCourseChooseAdpater mAdpater;
    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    /**
     * The intent's type extra, 0 when absent; it is forwarded to the detail screen and mapped to
     * courseSign on sign-up.
     */
    private int mType;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_choose_face_course);
        ButterKnife.bind(this);
        mPlaceId = getIntent().getStringExtra("place_id");
        mType = getIntent().getIntExtra("type",0);
        mTvTitle.setText("选择课程");
        mTvRegul.setVisibility(View.VISIBLE);
        mTvRegul.setText("规则");
        mTvDefaultEmpty.setText("暂无课程");
        mImgDefaultEmpty.setImageResource(R.mipmap.icon_default_no_facecourse);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data; the course list arrives later through update in the handler.
        mAdpater = new FaceCourseChooseAdpater(null, this);
        mRecyclerView.setAdapter(mAdpater);
        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);
        // Called last, after the adapter, the dialog helper and the HTTP helper exist, because the
        // request and its handled results use all three.
        getDataList();

    }

    @Override
    protected void setListener() {
        super.setListener();
        // Relies on mAdpater, which is created in initView.
        mAdpater.setListener(new FaceCourseChooseAdpater.ChooseFaceCourseListener() {
            @Override
            public void lookDetail(FaceCourseChoossBean.FaceCourseBean bean) {

                // Keys and values pair up by index, so "type" carries mType and "title" carries
                // the course name.
                String[] keys = {"course_id", "title","type"};
                Serializable[] values = {bean.course_id, bean.name,mType};
                skip(keys, values, FaceCourseDetailActivity.class, false);
            }

            @Override
            public void signUp(FaceCourseChoossBean.FaceCourseBean bean) {
                // Sign-up is reached only through the confirmation dialog, never straight from the
                // list.
                chooseCourseTip(bean);
            }
        });
    }

    @OnClick({R.id.tvEdit, R.id.imgBack})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            // tvEdit is shown with the text 规则 and opens the rules dialog.
            case R.id.tvEdit:
                chooseCourse();
                break;
        }
    }

    /**
     * 获取列表
     */
    private void getDataList() {
        // Shown before the request and dismissed in mHandler on either outcome.
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("place_id", mPlaceId);
        // The response is mapped to FaceCourseChoossBean and handed to result as an Object; the
        // handler casts it back.
        mHttpServiceBaseUtils.getDataByServiceReturnObject(map, "https://api.course-portal.example/course/course/getFaceCourse",
                FaceCourseChoossBean.class,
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

    /**
     * 规则说明
     */
    private void chooseCourse() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_choose_course_regul, null);
        // Zero spacing lets the inflated layout fill the dialog with no padding around it.
        builder.setView(view, 0, 0, 0, 0);
        // show() builds and displays the dialog; the returned instance is kept so the layout's
        // button can dismiss it.
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(true);
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 报名提示框
     */
    private void chooseCourseTip(final FaceCourseChoossBean.FaceCourseBean bean) {
        // Confirming dismisses the dialog and then calls signUp with the same bean, while
        // cancelling only dismisses it.
        new DialogFactory.TipDialogBuilder(this).message("您选择的班级为" + bean.name)
                .message2("确认报名???").showCloseIcon(true).positiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                signUp(bean);
            }
        }).negativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }).build().create();

    }

    /**
     * 报名
     */
    private void signUp(FaceCourseChoossBean.FaceCourseBean bean) {
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        // Sends the one chosen course id under the key course_ids, with course_type fixed at 1.
        map.put("course_ids", bean.course_id);
        map.put("course_type", 1);
        String courseSign = "1";
        // mType 3 sends "move", mType 1 sends "repetition", and any other value, such as the
        // default 0, sends "1".
        if(mType == 3){
            courseSign = "move";
        }else if(mType == 1){
            courseSign = "repetition";
        }
        map.put("courseSign", courseSign);
        // The response body is not examined; reaching result is treated as a successful sign-up.
        mHttpServiceBaseUtils.getDataByServiceReturnData(map, "https://api.course-portal.example/course/course/signUp",
                new CacheManager.SingleBeanResultObserver() {


                    @Override
                    public void result(Object data) {

                        Message message = mHandler.obtainMessage(MSG_TYPE_SIGNUP_S);
                        message.obj = data;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void error(String errMsg) {
                        super.error(errMsg);

                        // Failure shares the error branch with the list request, so the server's
                        // message is toasted the same way.
                        Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                        message.obj = errMsg;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * 报名成功
     */
    private void signSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_signup_sucess, null);
        builder.setView(view, 0, 0, 0, 0);
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(true);
        // The flow ends only when this button is pressed; cancelling the dialog leaves this screen
        // open.
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Drops queued messages so that none reaches handleMessage after the activity is
        // destroyed.
        if(mHandler !=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}

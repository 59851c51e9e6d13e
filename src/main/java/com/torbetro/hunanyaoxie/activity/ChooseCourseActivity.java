/*
 * Lets a student pick courses in one of two panels: face-to-face teaching places or web courses.
 * initView chooses the panel from the launch mode or the stored user course type, and loads that
 * panel's list only if its adapter is still empty. Every request result is handed to mHandler as a
 * message, and mHandler updates the adapters or shows a toast. For web courses, the elective
 * adapter reports the finished selection through its listener. That report leads through a
 * confirmation tip and a summary dialog to signUp. A successful sign-up stores course type "2" on
 * the user and shows a closing dialog that finishes the activity.
 */
package com.torbetro.hunanyaoxie.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.CommonListAdapter;
import com.torbetro.hunanyaoxie.adapter.ElectiveListAdapter;
import com.torbetro.hunanyaoxie.adapter.FacePlaceListAdapter;
import com.torbetro.hunanyaoxie.adapter.NetCourseSignupAdapter;
import com.torbetro.hunanyaoxie.bean.FaceplaceChooseBean;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.bean.WebCourseChooseBean;
import com.torbetro.hunanyaoxie.utils.DataConversionUtil;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.DialogFactory;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:选择课程
 */
public class ChooseCourseActivity extends BaseActivity {
    @BindView(R.id.tvNet)
    TextView mTvNet;
    @BindView(R.id.tvFace)
    TextView mTvFace;
    @BindView(R.id.llFace)
    LinearLayout mLLFacel;
    @BindView(R.id.nsNet)
    NestedScrollView mNsNet;
    @BindView(R.id.tvCCredit)
    TextView mTvCCredit;
    @BindView(R.id.tvCourseNum)
    TextView mTvCourseNum;
    @BindView(R.id.recyclerViewPlace)
    RecyclerView mRecyclerViewPlace;
    @BindView(R.id.recyclerViewCommon)
    RecyclerView mRecyclerViewCommon;
    @BindView(R.id.recyclerViewElective)
    RecyclerView mRecyclerViewElective;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvEdit)
    TextView mTvRegul;
    /**
     * Holds the panel last chosen by a tab tap. It starts at -1, so the first tap on either tab
     * passes that tab's guard; initView does not set it.
     */
    private int mType = -1;//1面授 2网课
    /**
     * The message codes come in success/error pairs: web course list, face-to-face places, and
     * sign-up. mHandler switches on them.
     */
    private static final int MSG_TYPE_WEBCOURSE_S = 0;
    private static final int MSG_TYPE_WEBCOURSE_E = 1;
    private static final int MSG_TYPE_FACE_S = 2;
    private static final int MSG_TYPE_FACE_E = 3;
    private static final int MSG_TYPE_SIGN_S = 4;
    private static final int MSG_TYPE_SIGN_E = 5;
    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private FacePlaceListAdapter mFacePlaceListAdapter;//面授地点
    private CommonListAdapter mCommonListAdapter;//公修课
    private ElectiveListAdapter mElectiveListAdapter;//选修课
    /**
     * Default count and credit shown on the web panel. selectCreditNum overwrites them whenever
     * the elective adapter reports a new selection.
     */
    private int mCourseNum = 2;//网课门数
    private int mCredit = 3;//网课学分
    /**
     * Stays null until the elective adapter first calls selectFinish. The three lists are replaced
     * by the adapter's lists at that point, not copied.
     */
    private List<String> mGivingList;//赠送课程
    private List<String> mSelectList = new ArrayList<>();//选择课程
    private List<String> mStudyList = new ArrayList<>();//已学课程
    /**
     * Launch mode read from the "type" extra. It chooses the courseSign value in signUp and the
     * extra flag sent by getFacePlace.
     */
    private int mTType = 0;//0新生选课 1重修 3转专业
    /**
     * Effective course type used only to choose the initial panel in initView.
     */
    private int ctype;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_choose_course);
        ButterKnife.bind(this);
        // When the extra is absent, the mode defaults to 0, the new-student case.
        mTType = getIntent().getIntExtra("type", 0);
        mTvTitle.setText("选择课程");
        mTvRegul.setText("规则");
        mRecyclerViewCommon.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewElective.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewPlace.setLayoutManager(new LinearLayoutManager(this));
        mFacePlaceListAdapter = new FacePlaceListAdapter(null, this);
        mRecyclerViewPlace.setAdapter(mFacePlaceListAdapter);
        // Nested scrolling is turned off on the two lists inside the web panel's NestedScrollView,
        // so the outer view does all the scrolling.
        mRecyclerViewCommon.setNestedScrollingEnabled(false);
        mCommonListAdapter = new CommonListAdapter(null, this);
        mRecyclerViewCommon.setAdapter(mCommonListAdapter);
        mRecyclerViewElective.setNestedScrollingEnabled(false);
        mElectiveListAdapter = new ElectiveListAdapter(null, this);
        mRecyclerViewElective.setAdapter(mElectiveListAdapter);
        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);
        // Any nonzero launch mode wins; otherwise the stored user course type is parsed. Example:
        // mode 0 and stored "2" give ctype 2, so the web panel shows with credit 3 and count 2. A
        // ctype other than 1, 2 or 3 leaves the panels as the layout defines them.
        if (mTType != 0) {
            ctype = mTType;
        } else {
            ctype = DataConversionUtil.parseInteger(User.getInstance(this).getCourse_type());
        }
        // Types 1 and 3 both use the face-to-face panel. The other tab is made unclickable, so the
        // user cannot switch panels in this mode.
        if (ctype == 1 || ctype == 3) {//面授
            mNsNet.setVisibility(View.GONE);
            mLLFacel.setVisibility(View.VISIBLE);
            if (mFacePlaceListAdapter.getItemCount() < 1) {
                getFacePlace();
            }
            // The face-to-face panel has no web credits, so both counters show 0.
            mTvCCredit.setText(0 + "");
            mTvCourseNum.setText(0 + "");
            mTvFace.setTextColor(getResources().getColor(R.color.color_white));
            mTvFace.setBackgroundResource(R.drawable.shape_button_blue);
            mTvNet.setTextColor(getResources().getColor(R.color.color_2B97E0));
            mTvNet.setBackgroundResource(R.drawable.shape_button_blue_line);
            // setClickable(false) is set here, but onClick still switches panels when this tab's
            // click does arrive.
            mTvNet.setClickable(false);
        } else if (ctype == 2) {
            mNsNet.setVisibility(View.VISIBLE);
            mLLFacel.setVisibility(View.GONE);
            // A reload happens if either list is empty, so an empty common list refetches both
            // lists.
            if (mCommonListAdapter.getItemCount() < 1 || mElectiveListAdapter.getItemCount() < 1) {
                getCourseNetData();
            }
            mTvCCredit.setText(mCredit + "");
            mTvCourseNum.setText(mCourseNum + "");
            mTvNet.setTextColor(getResources().getColor(R.color.color_white));
            mTvNet.setBackgroundResource(R.drawable.shape_button_blue);
            mTvFace.setTextColor(getResources().getColor(R.color.color_2B97E0));
            mTvFace.setBackgroundResource(R.drawable.shape_button_blue_line);
            mTvFace.setClickable(false);
        }
    }


    @Override
    protected void setListener() {
        super.setListener();
        // A tapped place sends its place_id together with the launch mode to skip, with
        // ChooseFaceCourseActivity as the target.
        mFacePlaceListAdapter.setListener(new FacePlaceListAdapter.FacePlaceListener() {
            @Override
            public void placeClick(FaceplaceChooseBean.FaceplaceBean bean) {
                String[] keys = {"place_id", "type"};
                Serializable[] values = {bean.place_id, mTType};
                skip(keys, values, ChooseFaceCourseActivity.class, false);
            }
        });
        // The user's giving score is passed to the elective adapter before any list data arrives.
        mElectiveListAdapter.setGivingScore(DataConversionUtil.string2Int(User.getInstance(this).getGiving_score()));
        mElectiveListAdapter.setListener(new ElectiveListAdapter.SelectCourseListener() {
            @Override
            public void selectFinish(List<String> givingList, List<String> selectList, List<String> studyedList) {
                mGivingList = givingList;
                mSelectList = selectList;
                mStudyList = studyedList;
                selectNetCourseTip();
            }

            @Override
            public void selectCreditNum(int credit, int courseNum) {
                mTvCCredit.setText(credit + "");
                mTvCourseNum.setText(courseNum + "");
                mCourseNum = courseNum;
                mCredit = credit;
            }

            @Override
            public void tryStudy(WebCourseChooseBean.WebChooseBean bean) {
                Log.e("*****", "0000");
                String[] keys = {"cid", "lesson_id", "name", "formal"};
                // The course id is sent as both cid and lesson_id, and formal "1" makes the
                // playback the player's trial.
                Serializable[] values = {bean.course_id, bean.course_id, bean.name, "1"};
                skip(keys, values, CoursePlayerActivity.class, false);
            }
        });
        // Common courses reuse the elective listener interface. Only the trial-play callback does
        // anything here, because common courses are added wholesale in signUp.
        mCommonListAdapter.setListener(new ElectiveListAdapter.SelectCourseListener() {
            @Override
            public void selectFinish(List<String> givingList, List<String> selectList, List<String> studyedList) {

            }

            @Override
            public void selectCreditNum(int credit, int courseNum) {

            }

            @Override
            public void tryStudy(WebCourseChooseBean.WebChooseBean bean) {
                String[] keys = {"cid", "lesson_id", "name", "formal"};
                Serializable[] values = {bean.course_id, bean.course_id, bean.name, "1"};
                skip(keys, values, CoursePlayerActivity.class, false);
            }
        });
    }

    @Override
    @OnClick({R.id.tvFace, R.id.tvNet, R.id.tvBtn, R.id.imgBack, R.id.tvEdit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvFace:
                // The guard skips redrawing when this panel was the one last chosen by a tap.
                // Places are fetched only once, while the adapter is empty.
                if (mType != 1) {
                    mNsNet.setVisibility(View.GONE);
                    mLLFacel.setVisibility(View.VISIBLE);
                    if (mFacePlaceListAdapter.getItemCount() < 1) {
                        getFacePlace();
                    }
                    mType = 1;
                    mTvCCredit.setText(0 + "");
                    mTvCourseNum.setText(0 + "");
                    mTvFace.setTextColor(getResources().getColor(R.color.color_white));
                    mTvFace.setBackgroundResource(R.drawable.shape_button_blue);
                    mTvNet.setTextColor(getResources().getColor(R.color.color_2B97E0));
                    mTvNet.setBackgroundResource(R.drawable.shape_button_blue_line);
                }
                break;
            case R.id.tvNet:
                // This mirrors the face-to-face branch. On switching back, the stored credit and
                // count are restored instead of zeros.
                if (mType != 2) {
                    mNsNet.setVisibility(View.VISIBLE);
                    mLLFacel.setVisibility(View.GONE);
                    if (mCommonListAdapter.getItemCount() < 1 || mElectiveListAdapter.getItemCount() < 1) {
                        getCourseNetData();
                    }
                    mType = 2;
                    mTvCCredit.setText(mCredit + "");
                    mTvCourseNum.setText(mCourseNum + "");
                    mTvNet.setTextColor(getResources().getColor(R.color.color_white));
                    mTvNet.setBackgroundResource(R.drawable.shape_button_blue);
                    mTvFace.setTextColor(getResources().getColor(R.color.color_2B97E0));
                    mTvFace.setBackgroundResource(R.drawable.shape_button_blue_line);
                }
                break;
            // The main button sends the current selection straight to signUp, without the summary
            // dialog.
            case R.id.tvBtn:
                signUp();
                break;
            case R.id.imgBack:
                clickBack();
                break;
            case R.id.tvEdit:
                chooseCourse();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    /**
     * 报名
     */
    private void signUp() {
        // The progress dialog opened here is dismissed by mHandler in both the success branch and
        // the error branch.
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        // The common course ids and the already-studied ids are joined to a copy of the selected
        // list, so a second try sends them once. The server therefore receives one combined
        // course_ids string, with gifted courses sent separately as spare_ids.
        List<String> courseIds = new ArrayList<>(mSelectList);
        courseIds.addAll(mCommonListAdapter.getCourseIdList());
        courseIds.addAll(mStudyList);
        // The courseSign value comes from the launch mode. Mode 3 sends "move", mode 1 sends
        // "repetition", and any other mode sends "1". The course_type is always sent as 2.
        String courseSign = "1";
        if (mTType == 3) {
            courseSign = "move";
        } else if (mTType == 1) {
            courseSign = "repetition";
        }
        map.put("courseSign", courseSign);
        map.put("course_type", 2);
        map.put("course_ids", DataConversionUtil.listToStr(courseIds));
        map.put("spare_ids", DataConversionUtil.listToStr(mGivingList));
        // Both callbacks only post a message, so all UI work happens in mHandler's handleMessage.
        mHttpServiceBaseUtils.getDataByServiceReturnData(map, "https://api.coursesite.example/course/course/signUp", new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object data) {
                Message message = mHandler.obtainMessage(MSG_TYPE_SIGN_S);
                message.obj = data;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String errMsg) {
                super.error(errMsg);
                Message message = mHandler.obtainMessage(MSG_TYPE_SIGN_E);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 获取网课列表
     */
    private void getCourseNetData() {
        mCustomDialogUtil.showDialog(this);
        // No parameters are sent. The response is parsed as WebCourseChooseBean and forwarded to
        // mHandler.
        mHttpServiceBaseUtils.getDataByServiceReturnObject(null, "https://api.coursesite.example/course/course/getWebCourse", WebCourseChooseBean.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        Message message = mHandler.obtainMessage(MSG_TYPE_WEBCOURSE_S);
                        message.obj = data;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void error(String errMsg) {
                        super.error(errMsg);
                        Message message = mHandler.obtainMessage(MSG_TYPE_WEBCOURSE_E);
                        message.obj = errMsg;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * 获取面授地点
     */
    private void getFacePlace() {
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        // Mode 1 adds a repetition flag and mode 3 adds a move flag. Mode 0 sends an empty map.
        if (mTType == 1) {
            map.put("repetition", 1);//重修
        } else if (mTType == 3) {
            map.put("move", 1);//转专业
        }
        mHttpServiceBaseUtils.getDataByServiceReturnObject(map, "https://api.coursesite.example/course/course/getFacePlace", FaceplaceChooseBean.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        Message message = mHandler.obtainMessage(MSG_TYPE_FACE_S);
                        message.obj = data;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void error(String errMsg) {
                        super.error(errMsg);
                        Message message = mHandler.obtainMessage(MSG_TYPE_FACE_E);
                        message.obj = errMsg;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * Created with the no-argument constructor while the activity is constructed. It therefore
     * handles messages on the main looper, where views may be touched. Each branch first dismisses
     * the progress dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_WEBCOURSE_S:
                    mCustomDialogUtil.dismissDialog();
                    WebCourseChooseBean webBean = (WebCourseChooseBean) msg.obj;
                    // The common list, the elective list and the already-signed courses all come
                    // from one response. Nothing changes if the body or web_course is null.
                    if (webBean != null && webBean.web_course != null) {
                        mCommonListAdapter.setUpdate(webBean.web_course.common);
                        mElectiveListAdapter.update(webBean.web_course.elective);
                        mElectiveListAdapter.setStudyedCourse(webBean.web_course.signed);
                    }
                    break;

                case MSG_TYPE_WEBCOURSE_E:
                    mCustomDialogUtil.dismissDialog();
                    String errMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(ChooseCourseActivity.this, errMsg, R.mipmap.cuo, 2000);
                    }
                    break;
                case MSG_TYPE_FACE_S:
                    mCustomDialogUtil.dismissDialog();
                    FaceplaceChooseBean bean = (FaceplaceChooseBean) msg.obj;
                    // The adapter is updated with face_place only when the bean is non-null;
                    // face_place itself is not checked.
                    if (bean != null) {
                        mFacePlaceListAdapter.update(bean.face_place);
                    }
                    break;
                case MSG_TYPE_FACE_E:
                    mCustomDialogUtil.dismissDialog();
                    String err = (String) msg.obj;
                    if (!TextUtils.isEmpty(err)) {
                        ToastUtil.showToast(ChooseCourseActivity.this, err, R.mipmap.cuo, 2000);
                    }
                    break;
                case MSG_TYPE_SIGN_S:
                    mCustomDialogUtil.dismissDialog();
                    // After a successful sign-up the stored user is marked with course type "2".
                    // This changes what clickBack and a later initView see.
                    User user = User.getInstance();
                    user.setCourse_type("2");
                    User.setUser(user);
                    signSuccess();
                    break;
                case MSG_TYPE_SIGN_E:
                    mCustomDialogUtil.dismissDialog();
                    String msgE = (String) msg.obj;
                    if (!TextUtils.isEmpty(msgE)) {
                        // Errors with an empty message still get a generic failure toast here,
                        // unlike the two list-loading errors, which stay silent.
                        ToastUtil.showToast(ChooseCourseActivity.this, msgE, R.mipmap.cuo, 2000);
                    } else {
                        ToastUtil.showToast(ChooseCourseActivity.this, "报名失败", R.mipmap.cuo, 2000);
                    }
                    break;
            }
        }
    };

    /**
     * 报名成功提示框
     */
    private void signSuccess() {
        // Success dialog. Its button closes the dialog and finishes the activity, so the user
        // returns only after acknowledging.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_signup_sucess, null);
        builder.setView(dialogView, 0, 0, 0, 0);
        AlertDialog dialog = builder.show();
        dialog.setCancelable(true);
        dialogView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 选课规则
     */
    private void chooseCourse() {
        // Rules dialog opened from the title bar's right text. Its button only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_choose_course_regul, null);
        builder.setView(dialogView, 0, 0, 0, 0);
        AlertDialog dialog = builder.show();
        dialog.setCancelable(true);
        dialogView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 返回
     */
    private void clickBack() {
        // The activity finishes at once unless the stored course type is exactly "0". Example: ""
        // or "2" finish directly, while "0" first asks for confirmation.
        String cType = User.getInstance().getCourse_type();
        if (TextUtils.isEmpty(cType) || !cType.equals("0")) {
            finish();
        } else {
            new DialogFactory.TipDialogBuilder(this).message("确定取消选课?")
                    .showCloseIcon(true)
                    .positiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .negativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).build().create();
        }
    }


    /**
     * 网络课选课完成报名提示
     */
    private void selectNetCourseTip() {
        // Opened after the elective adapter reports a finished selection. Confirming opens the
        // summary dialog, not signUp directly.
        new DialogFactory.TipDialogBuilder(this).message("您已选够15学分，是否立即报名")
                .showCloseIcon(true)
                .positiveButton("立即报名", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        netCourseSignup();
                    }
                })
                .negativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).build().create();
    }

    /**
     * 网络课列表展示选中课程
     */
    private void netCourseSignup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_netcourse_sign, null);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recyclerView);
        // The summary shows the common courses first, then the selected electives, because the
        // common list is inserted at index 0 of the list returned by getSelectData.
        List<WebCourseChooseBean.WebChooseBean> list = mElectiveListAdapter.getSelectData();
        list.addAll(0, mCommonListAdapter.getData());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new NetCourseSignupAdapter(list, this));
        builder.setView(dialogView, 0, 0, 0, 0);
        AlertDialog dialog = builder.show();
        dialog.setCancelable(true);
        dialogView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The request starts only after the summary dialog is dismissed, so the progress
                // dialog in signUp is not hidden behind it.
                signUp();
            }
        });
        dialogView.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued messages are removed so that no handleMessage branch runs for them after the
        // activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }
}

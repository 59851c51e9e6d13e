/*
 * Shows the signed-in user's public-course list for one academic year, with totals, a completion
 * bar, a year picker and a per-course evaluation dialog. onCreate fetches the year list; the first
 * year returned becomes cuYear and starts the course load, and the whole list is posted as a
 * SetYear event that this fragment also receives to fill the picker. Every course load replaces
 * coursesBeans, the list the adapter shares, and then recomputes the totals. A row tap is allowed
 * only in order: each course needs its predecessor finished and graded. Submitting a grade reloads
 * the list so the new state gates the next tap.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.activity.IdentityVerificationActivity;
import com.torbetro.hunanyaoxie.activity.LoginActivity;
import com.torbetro.hunanyaoxie.activity.PublicSupplyCoursePlayerActivity;
import com.torbetro.hunanyaoxie.activity.SelectPublicSupplyCourseActivity;
import com.torbetro.hunanyaoxie.adapter.MyPublicSupplyCourseAdapter;
import com.torbetro.hunanyaoxie.base.BaseNewFragment;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.bean.PublicSupplycCourseBean;
import com.torbetro.hunanyaoxie.callback.OnItemClickListener;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.CustomDialogUitl;
import com.torbetro.hunanyaoxie.utils.SPUtils;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.MaterialHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 公需课程
 */
public class PublicCourseFragment extends BaseNewFragment implements OnItemClickListener {

    /**
     * Bundle key under which newInstance stores its one string argument.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Built once and kept, so the fragment reuses the same view tree each time its view is
     * recreated.
     */
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place, never
     * reassigned; onItemClick positions index into it.
     */
    private List<PublicSupplycCourseBean.DataBean.CoursesBean> coursesBeans;
    private MyPublicSupplyCourseAdapter adapter;
    private LinearLayout empty_ly;
    private OnItemClickListener listener;
    private TextView right_tv;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader materialHeader;
    private LinearLayout loading_ly;
    /**
     * Null until the year reply arrives; changed by the picker; sent with every course load and
     * passed to the course-selection screen.
     */
    private String cuYear;//当前页面选择的年份
    /**
     * Picker labels, each a server year with the 年 suffix appended; rebuilt from scratch on every
     * SetYear event and null before the first one.
     */
    private List<String> list;
    private RelativeLayout sign_ly;
    private TextView selected_course, selected_finsh, percentage, study_course, study_all_score;
    private ProgressBar progressBar;
    /**
     * Grade "1" to "4" picked in the evaluation dialog; pushGrade reads this field rather than
     * taking it as a parameter.
     */
    private String stu_grade;
    /**
     * Holds the most recently built evaluation dialog so that pushGrade can dismiss it after a
     * successful submit.
     */
    private CustomDialogUitl evaluateDialogUitl;
    private LinearLayout yean_empty;
    /**
     * Stays 0 until a course reply with at least one course sets it; onItemClick lets study start
     * only when it is 1.
     */
    private int avatar_status;


    /**
     * Factory that stores param1 in the arguments Bundle, so the value survives the fragment being
     * recreated by the system.
     */
    public static PublicCourseFragment newInstance(String param1) {
        PublicCourseFragment fragment = new PublicCourseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the SetYear and LoginSucceed
        // subscribers are live for the whole fragment lifetime, including while its view is gone.
        EventBus.getDefault().register(this);
        // The reply handlers write to views that onCreateView creates, so this request relies on
        // the view being built before a reply lands.
        getPublicYear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup below runs only on the first call; later calls return the cached tree with its
        // listeners and adapter intact.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_public_course, container, false);
            listener = this;
            coursesBeans = new ArrayList<>();
            right_tv = rootView.findViewById(R.id.right_tv);
            loading_ly = rootView.findViewById(R.id.loading_ly);
            // Stays visible until a course reply, a failure, or an empty year list hides it.
            loading_ly.setVisibility(View.VISIBLE);
            yean_empty = rootView.findViewById(R.id.yean_empty);
            //下拉刷新
            refreshLayout = rootView.findViewById(R.id.refreshLayout);
            materialHeader = rootView.findViewById(R.id.materialHeader);
            materialHeader.setColorSchemeColors(getResources().getColor(R.color.base_color_normal));
            //课程列表
            recyclerView = rootView.findViewById(R.id.recyclerView);
            // The adapter calls back into onItemClick through listener, which is this fragment.
            adapter = new MyPublicSupplyCourseAdapter(mContext, coursesBeans, listener);
            recyclerView.setAdapter(adapter);
            empty_ly = rootView.findViewById(R.id.empty_ly);
            sign_ly = rootView.findViewById(R.id.sign_ly);

            selected_course = rootView.findViewById(R.id.selected_course);

            selected_finsh = rootView.findViewById(R.id.selected_finsh);
            progressBar = rootView.findViewById(R.id.progressBar);
            percentage = rootView.findViewById(R.id.percentage);
            study_course = rootView.findViewById(R.id.study_course);
            study_all_score = rootView.findViewById(R.id.study_all_score);
            // Opens the picker over list, which is filled by the SetYear subscriber.
            right_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //选择年度
                    initRemedyYearOptionPicker(list);
                }
            });
            // Pull-down reloads the current year; the course reply or failure handler calls
            // finishRefresh to stop the header.
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    //下拉刷新
                    myPublicCourse(cuYear);
                }
            });
            //选课事件
            selected_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the current year so the selection screen offers courses for the same
                    // year shown here.
                    Intent intent = new Intent(mContext, SelectPublicSupplyCourseActivity.class);
                    intent.putExtra("cuYear", cuYear);
                    startActivity(intent);
                }
            });

        }
        // A view can have only one parent, so the cached tree is detached from its old container
        // before it is returned for the new one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 获取学年
     */
    private void getPublicYear() {
        // The year request has no parameters of its own; SendData wraps an empty map.
        String sendData = SendData.getSendData(new HashMap<String, Object>(), mContext);
        Call<ResponseBody> call = Api.getDefault().public_courses_year("Bearer " + getToken(), sendData);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HttpResultCode httpResultCode = new HttpResultCode(mContext, response);
                if (httpResultCode.isSuccess()) {
                    try {
                        // The body stream can be read only once, so the whole text is taken here
                        // and parsed from this string.
                        String result = response.body().string();
                        if (!AppUtils.isJsonObject(result)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        jsonObject = AppUtils.filterNull(jsonObject);
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                String data = jsonObject.getString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    if (AppUtils.getJSONType(data) == AppUtils.JSON_TYPE.JSON_TYPE_ARRAY) {
                                        JSONArray jsonArray = new JSONArray(data);
                                        if (jsonArray.length() > 0) {
                                            // The first array element is taken as the current
                                            // year; SetYear labels the picker button from the same
                                            // element, so the two agree.
                                            JSONObject object = jsonArray.getJSONObject(0);
                                            cuYear = object.getString("year");
                                            myPublicCourse(cuYear);
                                            // Posts the raw array text, not the parsed array, so
                                            // the subscriber builds its own list from it.
                                            EventBus.getDefault().post(new EventCenter.SetYear(data));
                                            yean_empty.setVisibility(View.GONE);
                                        } else {
                                            // No years at all: show the year-empty view and clear
                                            // every loading indicator, since no course load will
                                            // follow to do it.
                                            yean_empty.setVisibility(View.VISIBLE);
                                            //没有数据
                                            loading_ly.setVisibility(View.GONE);
                                            refreshLayout.finishRefresh();
                                            dismissProgressDialog();
                                        }
                                    }
                                }
                            } else if (code == 401) {
                                // On 401 the stored token is removed and login is opened, but only
                                // if a token was present, so a guest is not pushed to login.
                                if (!TextUtils.isEmpty(getToken())) {
                                    SPUtils.remove(mContext, "token");
                                    startActivity(new Intent(mContext, LoginActivity.class));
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
                // A network failure only clears indicators; cuYear stays null, so onResume will
                // not reload until a later year fetch succeeds.
                loading_ly.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                dismissProgressDialog();
            }
        });
    }

    /**
     * 我的公需课程列表
     */
    private void myPublicCourse(String year) {
        // The backing list keeps the rows shown until a reply with courses replaces them, so a
        // row tapped meanwhile is still there and two overlapping loads do not both append.
        Map<String, Object> map = new HashMap<>();
        // The only request field; SendData adds its own wrapping before the call.
        map.put("year", year);
        String sendData = SendData.getSendData(map, mContext);
        Call<ResponseBody> call = Api.getDefault().public_courses_my("Bearer " + getToken(), sendData);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Indicators are cleared before the body is checked, so every reply, whatever its
                // content, ends the spinner and the refresh.
                loading_ly.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                dismissProgressDialog();
                HttpResultCode httpResultCode = new HttpResultCode(mContext, response);
                if (httpResultCode.isSuccess()) {
                    try {
                        String result = response.body().string();
                        if (!AppUtils.isJsonObject(result)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        jsonObject = AppUtils.filterNull(jsonObject);
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                if (jsonObject.has("data")) {
                                    String data = jsonObject.getString("data");
                                    if (AppUtils.getJSONType(data) == AppUtils.JSON_TYPE.JSON_TYPE_OBJECT) {
                                        // Gson parses the whole reply, not just data, because the
                                        // bean models the outer object with its data member.
                                        PublicSupplycCourseBean publicCourseBean = new Gson().fromJson(result, PublicSupplycCourseBean.class);
                                        List<PublicSupplycCourseBean.DataBean.CoursesBean> courses = publicCourseBean.getData().getCourses();
                                        // An empty year hides the list and summary and shows
                                        // empty_ly instead.
                                        if (courses.size() == 0) {
                                            empty_ly.setVisibility(View.VISIBLE);
                                            refreshLayout.setVisibility(View.GONE);
                                            sign_ly.setVisibility(View.GONE);
                                        } else {
                                            // Updated only when courses exist, so an empty year
                                            // leaves the previous value in place.
                                            avatar_status = publicCourseBean.getData().getAvatar_status();
                                            empty_ly.setVisibility(View.GONE);
                                            refreshLayout.setVisibility(View.VISIBLE);
                                            sign_ly.setVisibility(View.GONE);
                                            coursesBeans.clear();
                                            coursesBeans.addAll(courses);
                                            adapter.notifyDataSetChanged();
                                            float class_hour = 0;
                                            float finishedHours = 0;
                                            int finishedCount = 0, percent = 0;
                                            // The totals are recomputed from coursesBeans on each
                                            // load. Example: hours "2", "3", "1.5", "2" with the
                                            // first two at progress 100 give class_hour 8.5,
                                            // finishedCount 2 and finishedHours 5.0.
                                            for (int i = 0; i < coursesBeans.size(); i++) {
                                                class_hour = class_hour + Float.parseFloat(coursesBeans.get(i).getClass_hour());
                                                if (coursesBeans.get(i).getLearn_progress() == 100) {
                                                    finishedCount++;
                                                    finishedHours = finishedHours + Float.parseFloat(coursesBeans.get(i).getClass_hour());
                                                }
                                            }
                                            // The required-hours figure comes from the server; the
                                            // two lines below use hours summed from the course
                                            // rows.
                                            study_all_score.setText(cuYear + "学年要求完成公需科目" + publicCourseBean.getData().getYear_class_hour() + "学时");
                                            selected_finsh.setText("已选课：" + coursesBeans.size() + "门课程 (含" + class_hour + "学时)");
                                            study_course.setText("已学完：" + finishedCount + "门课程 (含" + finishedHours + "学时）");
                                            //设置进度条
                                            percent = finishedCount * 100 / coursesBeans.size();
                                            percentage.setText(percent + "%");
                                            progressBar.setProgress(percent);
                                        }
                                    }
                                }
                            } else if (code == 401) {
                                if (!TextUtils.isEmpty(getToken())) {
                                    SPUtils.remove(mContext, "token");
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                }
                            } else {
                                // Any other code shows the server's message text as a toast.
                                ToastUtil.showShort(mContext, jsonObject.getString("message"));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loading_ly.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onResume() {
        // Reloads each time the fragment comes back, for example from the player, so progress and
        // grade state are current; skipped before the first year reply, when cuYear is still null.
        if (!TextUtils.isEmpty(cuYear)) {
            showProgressDialog("加载中", "");
            myPublicCourse(cuYear);
        }
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginSucceed(EventCenter.LoginSucceed event) {
        showProgressDialog("加载中", "");
        getPublicYear();
    }

    /**
     * 选择历史年度信息
     */
    private void initRemedyYearOptionPicker(final List<String> optionsItems) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Picker labels carry the 年 suffix added in SetYear, so removing it gives back the
                // server year string used for the request.
                String year = optionsItems.get(options1).replace("年", "");
                right_tv.setText(year + "年");
                cuYear = year;
                showProgressDialog("加载中", "");
                myPublicCourse(cuYear);
            }
        })
                .setDividerColor(getResources().getColor(R.color.color_eee))
                .setSelectOptions(0)
                .setBgColor(Color.WHITE)
                .setLineSpacingMultiplier(2f)
                .setTitleColor(Color.BLACK)
                .setContentTextSize(18)
                .setCancelColor(getResources().getColor(R.color.base_color_normal))
                .setSubmitColor(getResources().getColor(R.color.base_color_normal))
                .setTextColorCenter(getResources().getColor(R.color.font_black))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(Color.TRANSPARENT)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        // Offers one column, the year labels; options1 in the select callback indexes this same
        // list.
        pvOptions.setPicker(optionsItems);
        pvOptions.show();
    }

    //接收服务器返回符合条件的的年份集合
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SetYear(EventCenter.SetYear event) {
        // Delivered on the main thread from the post in getPublicYear, which happens only for a
        // non-empty array.
        String years = event.getYears();
        list = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            // A reply that is not a JSON array throws here; the catch leaves list empty and the
            // picker button text unchanged.
            jsonArray = new JSONArray(years);
            right_tv.setVisibility(View.VISIBLE);
            JSONObject obj = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                obj = jsonArray.getJSONObject(i);
                list.add(obj.getString("year") + "年");
            }
            // Labels the button with the first year, the same one getPublicYear loaded; an empty
            // array would throw JSONException here, which the catch absorbs.
            JSONObject object = jsonArray.getJSONObject(0);
            right_tv.setText(object.getString("year") + "年");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(int cuCoursePosition) {
        // Checks run in order: logged in, face status approved, then course state; each failed
        // check stops the tap with a screen or a message.
        if (TextUtils.isEmpty(getToken())) {
            startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        if (avatar_status != 1) {
            //人脸更换审核中
            showAvTip();
            return;
        }
        // The position comes from the adapter and indexes the same list the adapter draws from.
        PublicSupplycCourseBean.DataBean.CoursesBean coursesBean = coursesBeans.get(cuCoursePosition);
        // A finished course opens the player once it is graded, otherwise the evaluation dialog;
        // no seekStaus extra is sent on this path.
        if (coursesBean.getLearn_progress() == 100) {
            //已结束
            if (coursesBean.getIs_grade() == 1) {
                Intent intent1 = new Intent(mContext, PublicSupplyCoursePlayerActivity.class);
                intent1.putExtra("cid", coursesBean.getCourse_id());
                intent1.putExtra("is_grade", coursesBean.getIs_grade());
                intent1.putExtra("cuCoursePosition", cuCoursePosition);
                intent1.putExtra("allCourseNum", coursesBeans.size());
                startActivity(intent1);
            } else {
                showEvalualteDialog(coursesBean.getCourse_id(), cuCoursePosition);
            }
        } else {
            //未结束
            if (cuCoursePosition == 0) {
                if (coursesBean.getIs_facecompare() == 1) {
                    Intent intent = new Intent(mContext, IdentityVerificationActivity.class);
                    // Face verification receives the same course extras as the player, plus from,
                    // courseType and formal, to carry on to playback.
                    intent.putExtra("from", "player");
                    intent.putExtra("courseType", "publicT");
                    intent.putExtra("formal", "2");
                    intent.putExtra("cid", coursesBean.getCourse_id());
                    intent.putExtra("is_grade", coursesBean.getIs_grade());
                    intent.putExtra("cuCoursePosition", cuCoursePosition);
                    intent.putExtra("allCourseNum", coursesBeans.size());
                    startActivity(intent);
                } else {
                    Intent intent1 = new Intent(mContext, PublicSupplyCoursePlayerActivity.class);
                    intent1.putExtra("cid", coursesBean.getCourse_id());
                    intent1.putExtra("is_grade", coursesBean.getIs_grade());
                    intent1.putExtra("cuCoursePosition", cuCoursePosition);
                    intent1.putExtra("allCourseNum", coursesBeans.size());
                    // Sent only when an unfinished course opens the player directly.
                    intent1.putExtra("seekStaus", "0");//拖动调
                    startActivity(intent1);
                }
            } else {
                // Safe to read because position is at least 1 in this branch.
                PublicSupplycCourseBean.DataBean.CoursesBean previousCourse = coursesBeans.get(cuCoursePosition - 1);
                if (previousCourse.getLearn_progress() != 100) {
                    ToastUtil.showLong(mContext, "请先完成上一门课程的学习");
                    return;
                }
                //上一门课程已经结束
                if (previousCourse.getIs_grade() == 1) {
                    if (coursesBean.getIs_facecompare() == 1) {
                        Intent intent = new Intent(mContext, IdentityVerificationActivity.class);
                        intent.putExtra("from", "player");
                        intent.putExtra("courseType", "publicT");
                        intent.putExtra("formal", "2");
                        intent.putExtra("cid", coursesBean.getCourse_id());
                        intent.putExtra("is_grade", coursesBean.getIs_grade());
                        intent.putExtra("cuCoursePosition", cuCoursePosition);
                        intent.putExtra("allCourseNum", coursesBeans.size());
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(mContext, PublicSupplyCoursePlayerActivity.class);
                        intent1.putExtra("cid", coursesBean.getCourse_id());
                        intent1.putExtra("is_grade", coursesBean.getIs_grade());
                        intent1.putExtra("cuCoursePosition", cuCoursePosition);
                        intent1.putExtra("allCourseNum", coursesBeans.size());
                        intent1.putExtra("seekStaus", "0");//拖动调
                        startActivity(intent1);
                    }
                } else {
                    ToastUtil.showLong(mContext, "请先评价上一个课程");
                }
            }
        }
    }

    /**
     * 评价对话框
     *
     * @param cid
     */
    private void showEvalualteDialog(final String cid, final int position) {
        // A new dialog is built on each call, and the field is pointed at it so that pushGrade
        // dismisses this one.
        evaluateDialogUitl = new CustomDialogUitl(mContext, R.layout.course_evaluate_ly);
        // Each dialog starts with no grade chosen.
        stu_grade = null;
        // The dialog cannot be closed by a tap outside or by back; only a successful pushGrade
        // dismisses it.
        evaluateDialogUitl.setCanceledOnTouchOutside(false);
        evaluateDialogUitl.setCancelable(false);
        final TextView stu_grade1, stu_grade2, stu_grade3, stu_grade4;
        final EditText evaluate_ed;
        ImageView submit;
        stu_grade1 = evaluateDialogUitl.findViewById(R.id.stu_grade1);
        stu_grade2 = evaluateDialogUitl.findViewById(R.id.stu_grade2);
        stu_grade3 = evaluateDialogUitl.findViewById(R.id.stu_grade3);
        stu_grade4 = evaluateDialogUitl.findViewById(R.id.stu_grade4);
        evaluate_ed = evaluateDialogUitl.findViewById(R.id.evaluate_ed);
        submit = evaluateDialogUitl.findViewById(R.id.submit);
        // The four grade buttons act as a radio group: each sets stu_grade to its own digit and
        // highlights itself while resetting the other three.
        stu_grade1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        //提交评价
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting with no grade chosen is blocked; the comment text may be empty.
                if (TextUtils.isEmpty(stu_grade)) {
                    ToastUtil.showLong(mContext, "您还没有选择评价");
                    return;
                }
                // The comment is trimmed; cid and position come from the tapped row captured when
                // the dialog was built.
                pushGrade(evaluate_ed.getText().toString().trim(), cid, position);
            }
        });
        // Shown only if not already visible.
        if (evaluateDialogUitl != null && !evaluateDialogUitl.isShowing()) {
            evaluateDialogUitl.show();
        }
    }

    /**
     * 提交评价
     *
     * @param stuCommont
     * @param cid
     */
    private void pushGrade(String stuCommont, String cid, final int position) {
        // The empty-titled progress dialog is dismissed on both the reply path and the failure
        // path.
        showProgressDialog("", "");
        Map<String, Object> params = new HashMap<>();
        params.put("course_id", cid);
        // Reads the shared field set by the grade buttons at the moment of the call.
        params.put("stu_grade", stu_grade);
        params.put("stu_commont", stuCommont);
        // Sent with value "1" on every submit from this screen.
        params.put("type", "1");
        String sendData = SendData.getSendData(params, mContext);
        Call<ResponseBody> call = Api.getDefault().pushGrade("Bearer " + getToken(), sendData);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                HttpResultCode httpResultCode = new HttpResultCode(mContext, response);
                if (httpResultCode.isSuccess()) {
                    try {
                        String result = response.body().string();
                        if (!AppUtils.isJsonObject(result)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        jsonObject = AppUtils.filterNull(jsonObject);
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 200) {
                            Toast.makeText(mContext, "课程评价成功", Toast.LENGTH_SHORT).show();
                            // The dialog closes only on success, so a rejected or failed submit
                            // leaves it open for another try.
                            if (evaluateDialogUitl != null && evaluateDialogUitl.isShowing()) {
                                evaluateDialogUitl.dismiss();
                            }
                            // Compares against the list size at reply time; grading the final row
                            // shows the upload notice.
                            if (position == coursesBeans.size() - 1) {
                                //最后一门课程评价完成后提示
                                showCheckTipDialog();
                            }
                            // Reloads so the graded course now has is_grade 1, which lets the next
                            // course pass the check in onItemClick.
                            myPublicCourse(cuYear);
                        } else {
                            ToastUtil.showShort(mContext, jsonObject.getString("message"));
                        }

                    } catch (Exception e) {
                        // A body read or JSON parse error is reported the same way as a network
                        // failure.
                        ToastUtil.showShort(mContext, "连接服务器失败");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                ToastUtil.showShort(mContext, "连接服务器失败");
            }
        });
    }

    /**
     * 学时查看提示
     */
    private void showCheckTipDialog() {
        // Single-button notice; the left button is hidden and the right one only closes it.
        final CustomDialogUitl customDialogUitl = new CustomDialogUitl(mContext);
        customDialogUitl.setCenterMessShow();
        customDialogUitl.setMessage("您的公需科目学习档案已实时上传，请登陆“湖南省药师教育管理平台”查看公需科目学时。");
        TextView leftTextView = customDialogUitl.findViewById(R.id.leftTextView);
        leftTextView.setVisibility(View.GONE);
        TextView rightTextView = customDialogUitl.findViewById(R.id.rightTextView);
        rightTextView.setTextColor(getResources().getColor(R.color.base_color_normal));
        rightTextView.setText("确定");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogUitl.cancel();
            }
        });
        customDialogUitl.show();
    }

    /**
     * 人脸更换审核中
     */
    private void showAvTip() {
        // Tells the user that face review is pending; it is shown by onItemClick whenever
        // avatar_status is not 1.
        final CustomDialogUitl customDialogUitl = new CustomDialogUitl(mContext, R.layout.study_finsh_dialog);
        TextView center_message = customDialogUitl.findViewById(R.id.center_message);
        center_message.setVisibility(View.GONE);
        TextView title = customDialogUitl.findViewById(R.id.title);
        TextView leftTextView = customDialogUitl.findViewById(R.id.leftTextView);
        TextView rightTextView = customDialogUitl.findViewById(R.id.rightTextView);
        rightTextView.setTextColor(mContext.getResources().getColor(R.color.base_color_normal));
        title.setText("人脸更换审核中，请等待通过后方能学习");
        rightTextView.setText("确定");
        leftTextView.setText("取消");
        // The cancel button is hidden, so the right button is the only way to close this dialog;
        // the listener below is kept even though the button cannot be seen.
        leftTextView.setVisibility(View.GONE);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogUitl.cancel();
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogUitl.cancel();
            }
        });
        customDialogUitl.show();
    }
}

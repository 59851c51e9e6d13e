/*
 * Shows the signed-in user's online courses for one academic year, with a summary of selected and
 * finished courses, finished hours and a completion percent. onCreate registers on EventBus and
 * calls getYears, which picks cuYear and passes it to mycourses. In "remedy" mode it picks the
 * first non-current year flagged is_buxue "1"; otherwise it picks the first year. mycourses fills
 * coursesBeans, the list the adapter displays, and updates the summary views; refresh, onResume, a
 * LoginSucceed event and setCuYear all reload through it. A row tap goes through onItemClick,
 * which checks login, avatar_status and course order, then opens the player or a rating dialog
 * whose submission reloads the list.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.activity.CoursePlayerActivity;
import com.torbetro.hunanyaoxie.activity.LoginActivity;
import com.torbetro.hunanyaoxie.activity.SelectCourseActivity;
import com.torbetro.hunanyaoxie.activity.TestPagerListActivity;
import com.torbetro.hunanyaoxie.adapter.MyCourseAdapter;
import com.torbetro.hunanyaoxie.base.BaseNewFragment;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.bean.MyCourseBean;
import com.torbetro.hunanyaoxie.callback.OnItemClickListener;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.CustomDialogUitl;
import com.torbetro.hunanyaoxie.utils.SPUtils;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.MaterialHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的在线课程。
 */
public class MyOnlineCourseFragment extends BaseNewFragment implements OnItemClickListener {

    /**
     * Keys for the arguments Bundle that newInstance writes and onCreate reads back; a param2 of
     * "remedy" changes how getYears picks the year.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private SmartRefreshLayout refreshLayout;
    private MaterialHeader materialHeader;
    private RecyclerView recyclerView;
    private MyCourseAdapter adapter;
    private LinearLayout empty_ly, yean_empty, loading_ly;
    private RelativeLayout sign_ly;
    private TextView selected_course, study_course, study_all_score, selected_finsh, percentage;
    /**
     * The adapter is built on this same list object, so mycourses changes it in place and then
     * notifies the adapter, and onItemClick indexes it with the adapter position it receives.
     */
    private List<MyCourseBean.DataBean.CoursesBean> coursesBeans;
    private String mParam1;
    private String mParam2;
    CustomDialogUitl showFirstTip;
    private View v;
    /**
     * cuYear is set by getYears or setCuYear and read by refresh, onResume, the summary text and
     * the outgoing intents; year_credit comes from the latest course reply; stu_grade holds the
     * rating chosen in the open rating dialog, "1" to "4", and pushGrade sends it.
     */
    private String cuYear, year_credit, stu_grade;
    private ProgressBar progressBar;
    private OnItemClickListener listener;
    private CustomDialogUitl evaluateDialogUitl;
    /**
     * Set only from a course reply that has at least one course; until then it stays 0, so
     * onItemClick shows the face-review notice instead of opening a course.
     */
    private int avatar_status;
    /**
     * Makes the all-courses-finished tip appear at most once per fragment instance, however many
     * reloads follow.
     */
    private boolean isShowTip;

    public MyOnlineCourseFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments go through a Bundle so they are restored with the fragment; onCreate copies them
     * into mParam1 and mParam2.
     */
    public static MyOnlineCourseFragment newInstance(String param1, String param2) {
        MyOnlineCourseFragment fragment = new MyOnlineCourseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the LoginSucceed subscription lasts as
        // long as the fragment and not just its view.
        EventBus.getDefault().register(this);
        // The adapter reports row taps through this listener, which routes them to onItemClick
        // below.
        listener = this;
        coursesBeans = new ArrayList<>();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The year request starts before the view exists, and its callback writes to views that
        // are found in onCreateView.
        getYears();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is built once and kept in v, so a later onCreateView call reuses it with its
        // list and summary intact and only the listeners below are set again.
        if (null == v) {
            v = inflater.inflate(R.layout.fragment_my_online_course, container, false);
            refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.refreshLayout);
            materialHeader = (MaterialHeader) v.findViewById(R.id.materialHeader);
            materialHeader.setColorSchemeColors(getResources().getColor(R.color.base_color_normal));
            recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
            adapter = new MyCourseAdapter(mContext, coursesBeans, listener);
            recyclerView.setAdapter(adapter);
            empty_ly = (LinearLayout) v.findViewById(R.id.empty_ly);
            selected_course = (TextView) v.findViewById(R.id.selected_course);
            sign_ly = (RelativeLayout) v.findViewById(R.id.sign_ly);
            study_course = (TextView) v.findViewById(R.id.study_course);
            study_all_score = (TextView) v.findViewById(R.id.study_all_score);
            selected_finsh = (TextView) v.findViewById(R.id.selected_finsh);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            percentage = (TextView) v.findViewById(R.id.percentage);
            yean_empty = (LinearLayout) v.findViewById(R.id.yean_empty);
            loading_ly = (LinearLayout) v.findViewById(R.id.loading_ly);
            // The loading panel stays visible until a course reply or a network failure hides it.
            loading_ly.setVisibility(View.VISIBLE);
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mycourses(cuYear);
            }
        });

        // Both this label and sign_ly open course selection with the same extras; the three
        // summary strings are copied from the views, so they reflect the last course reply.
        selected_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectCourseActivity.class);
                intent.putExtra("cuYear", cuYear);
                intent.putExtra("year_credit", year_credit);
                intent.putExtra("selected_finsh", selected_finsh.getText().toString().trim());
                intent.putExtra("study_course", study_course.getText().toString().trim());
                intent.putExtra("percentage", percentage.getText().toString().trim());
                startActivity(intent);
            }
        });

        sign_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectCourseActivity.class);
                intent.putExtra("cuYear", cuYear);
                intent.putExtra("year_credit", year_credit);
                intent.putExtra("selected_finsh", selected_finsh.getText().toString().trim());
                intent.putExtra("study_course", study_course.getText().toString().trim());
                intent.putExtra("percentage", percentage.getText().toString().trim());
                startActivity(intent);
            }
        });

        // A reused v may still be attached to its old parent, and adding a view that has a parent
        // throws IllegalStateException, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    @Override
    public void onResume() {
        // Skips the reload until a year is known, since the first load comes from getYears; once a
        // year is set, every resume refetches, so progress made elsewhere shows up on return.
        if (!TextUtils.isEmpty(cuYear)) {
            showProgressDialog("加载中", "");
            mycourses(cuYear);
        }

        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginSucceed(EventCenter.LoginSucceed succeed) {
        showProgressDialog("加载中", "");
        getYears();
    }

    /**
     * Requests the academic years with an empty parameter map and the stored token as a bearer
     * header; the reply chooses cuYear and starts mycourses, which then ends the progress and
     * refresh indicators.
     */
    private void getYears() {
        Map<String, Object> map = new HashMap<>();
        String sendData = SendData.getSendData(map, mContext);
        Api.getDefault().academic_year("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HttpResultCode code = new HttpResultCode(mContext, response);
                if (code.isSuccess()) {
                    try {
                        String json = response.body().string();
                        // A body that is not a JSON object returns here without touching the
                        // loading panel or the progress dialog.
                        if (!AppUtils.isJsonObject(json))
                            return;
                        JSONObject object = AppUtils.filterNull(new JSONObject(json));
                        if (object.has("code")) {
                            int resultCode = object.getInt("code");
                            // Any code other than 200 closes the dialog here because no course
                            // request will follow to close it.
                            if (resultCode != 200) {
                                dismissProgressDialog();
                            }
                            if (resultCode == 200) {
                                String data = object.getString("data");
                                if (!TextUtils.isEmpty(data)) {
                                    if (AppUtils.getJSONType(data) == AppUtils.JSON_TYPE.JSON_TYPE_ARRAY) {
                                        JSONArray jsonArray = new JSONArray(data);
                                        if (jsonArray.length() > 0) {
                                            // In remedy mode a year is kept only if it is not the
                                            // current year and its is_buxue is "1". With entries A
                                            // (current), B ("1") and C ("0"), only B survives and
                                            // becomes cuYear.
                                            if (!TextUtils.isEmpty(mParam2) && mParam2.equals("remedy")) {
                                                //默认 补学是 "is_buxue": "1"
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
                                                // The current year comes from the device clock as a
                                                // four-digit string and is compared as text with
                                                // each entry's "year".
                                                String currentYear = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                                                List<String> years = new ArrayList<>();
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject year = jsonArray.getJSONObject(i);
                                                    // getString throws JSONException if an entry lacks
                                                    // "year" or "is_buxue"; the catch below then hides
                                                    // the loading panel.
                                                    if (!year.getString("year").equals(currentYear)) {
                                                        if (year.getString("is_buxue").equals("1")){
                                                            years.add(year.getString("year"));
                                                        }
                                                    }
                                                }
                                                if (years.size()>0){
                                                    // Takes the first qualifying year in the order the
                                                    // server listed them.
                                                    cuYear = years.get(0);
                                                    mycourses(cuYear);
                                                    // The event carries the full raw year array, not the
                                                    // filtered list.
                                                    EventBus.getDefault().post(new EventCenter.SetYear(data));
                                                    yean_empty.setVisibility(View.GONE);
                                                }else {
                                                    loading_ly.setVisibility(View.GONE);
                                                    dismissProgressDialog();
                                                    yean_empty.setVisibility(View.VISIBLE);
                                                    Toast.makeText(getActivity(),"没有补学年份",Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                // Outside remedy mode the first year in the array is
                                                // used whatever its is_buxue flag.
                                                JSONObject year = jsonArray.getJSONObject(0);
                                                cuYear = year.getString("year");
                                                mycourses(cuYear);
                                                EventBus.getDefault().post(new EventCenter.SetYear(data));
                                                yean_empty.setVisibility(View.GONE);
                                            }
                                        } else {
                                            // With no year at all the refresh and progress
                                            // indicators stop here. The branches that load a year
                                            // leave that to mycourses.
                                            yean_empty.setVisibility(View.VISIBLE);
                                            loading_ly.setVisibility(View.GONE);
                                            refreshLayout.finishRefresh();
                                            dismissProgressDialog();
                                        }
                                    }
                                }
                            } else if (resultCode == 401) {
                                // On 401 with a stored token, the token is removed and login is
                                // opened; with no token nothing more happens, and the dialog was
                                // already closed above.
                                if (!TextUtils.isEmpty(getToken())) {
                                    SPUtils.remove(mContext, "token");
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                }
                            }
                        }

                    } catch (Exception e) {
                        // A parse failure hides the loading panel and prints the stack trace.
                        loading_ly.setVisibility(View.GONE);
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure every loading indicator stops, because no course request
                // will be made.
                loading_ly.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                dismissProgressDialog();
                KLog.v(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Posts type "1" and the given year; every reply, parsed or not, first stops the loading
     * panel, the refresh animation and the progress dialog.
     */
    private void mycourses(String year) {
        // The list keeps the rows shown until a reply with courses replaces them, so a row tapped
        // meanwhile is still there and two overlapping reloads do not both append.
        Map<String, Object> map = new HashMap<>();
        map.put("type", "1");
        map.put("year", year);
        String sendData = SendData.getSendData(map, mContext);
        Api.getDefault().mycourses("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loading_ly.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                dismissProgressDialog();
                HttpResultCode code = new HttpResultCode(mContext, response);
                if (code.isSuccess()) {
                    try {
                        String json = response.body().string();
                        if (!AppUtils.isJsonObject(json))
                            return;
                        JSONObject object = AppUtils.filterNull(new JSONObject(json));
                        if (object.has("code")) {
                            int resultCode = object.getInt("code");
                            if (resultCode == 200) {
                                if (object.has("data")) {
                                    String data = object.getString("data");
                                    if (AppUtils.getJSONType(data) == AppUtils.JSON_TYPE.JSON_TYPE_OBJECT) {
                                        JSONObject jsonObject = new JSONObject(data);
                                        if (jsonObject.has("courses")) {
                                            if (AppUtils.getJSONType(jsonObject.getString("courses")) == AppUtils.JSON_TYPE.JSON_TYPE_ARRAY) {
                                                // Only after data.courses is confirmed to be an
                                                // array is the whole body parsed again with Gson
                                                // into MyCourseBean.
                                                MyCourseBean bean = new Gson().fromJson(json, MyCourseBean.class);
                                                // For a year with no courses, the list and sign area
                                                // are hidden, the empty panel shows, the counts read
                                                // zero, and year_credit is still taken from the
                                                // reply.
                                                if (bean.getData().getCourses().size() == 0) {
                                                    empty_ly.setVisibility(View.VISIBLE);
                                                    sign_ly.setVisibility(View.GONE);
                                                    refreshLayout.setVisibility(View.GONE);
                                                    selected_finsh.setText("已选课：" + "0门课程 (" + "含0.0学时)");
                                                    study_course.setText("已学完：" + "0门课程 (" + "含0.0学时）");
                                                    year_credit = bean.getData().getYear_credit();
                                                } else {
                                                    // The only place avatar_status is updated, so the
                                                    // face-review check in onItemClick uses the state
                                                    // from the last reply that had courses.
                                                    avatar_status = bean.getData().getAvatar_status();
                                                    empty_ly.setVisibility(View.GONE);
                                                    sign_ly.setVisibility(View.GONE);
                                                    refreshLayout.setVisibility(View.VISIBLE);
                                                    coursesBeans.clear();
                                                    coursesBeans.addAll(bean.getData().getCourses());
                                                    adapter.notifyDataSetChanged();
                                                    // Sums class_hour only over courses at progress 100.
                                                    // With hours "2" at 100, "1.5" at 100 and "3" at 60,
                                                    // score is 3.5. A class_hour that is not a number
                                                    // throws NumberFormatException, which reaches the
                                                    // catch after the list has already been updated.
                                                    float score = 0;
                                                    for (int i = 0; i < coursesBeans.size(); i++) {
                                                        if (coursesBeans.get(i).getProgress() == 100) {
                                                            score = score + Float.valueOf(coursesBeans.get(i).getClass_hour());
                                                        }
                                                    }
                                                    // The completed and total counts come from the
                                                    // server rather than being counted from the list.
                                                    int comp = bean.getData().getComplete();
                                                    int total = bean.getData().getTotal();
                                                    year_credit = bean.getData().getYear_credit();
                                                    study_all_score.setText(cuYear + "学年要求完成专业科目" + year_credit + "学时");
                                                    selected_finsh.setText("已选课：" + total + "门课程 (" + "含" +
                                                            bean.getData().getCredit() + "学时)");
                                                    study_course.setText("已学完：" + comp + "门课程 (" + "含" +
                                                            score + "学时）");
                                                    // Integer division truncates: comp 2 and total 3
                                                    // give 200 / 3 = 66, shown as "66%" and set as the
                                                    // bar progress.
                                                    int percent = comp * 100 / total;
                                                    percentage.setText(percent + "%");
                                                    progressBar.setProgress(percent);

                                                    // The stored tab position defaults to 0, so the tip
                                                    // can appear only once 1 has been saved under this
                                                    // key.
                                                    int main_tab_positon = (int) SPUtils.get(mContext, "main_tab_positon", 0);
                                                    // comp is compared with the number of courses in
                                                    // this reply, not with total.
                                                    if (comp == bean.getData().getCourses().size() && main_tab_positon == 1) {
                                                        if (!isShowTip) {
                                                            showTip();
                                                            isShowTip = true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (resultCode == 401) {
                                if (!TextUtils.isEmpty(getToken())) {
                                    SPUtils.remove(mContext, "token");
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                }
                            } else {
                                // Codes other than 200 and 401 show the server's message as a
                                // short toast.
                                ToastUtil.showShort(getActivity(), object.getString("message"));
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
                KLog.v(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Lets other code switch the year: it stores the year, shows the progress dialog and reloads
     * the courses, without posting SetYear.
     */
    public void setCuYear(String cuYear) {
        this.cuYear = cuYear;
        showProgressDialog("加载中", "");
        mycourses(cuYear);
    }

    /**
     * Builds the congratulations dialog: the left button only closes it, and the right one opens
     * the practice test list for cuYear, or login if there is no token.
     */
    private void showTip() {
        CustomDialogUitl dialogUitl = new CustomDialogUitl(mContext, R.layout.study_finsh_dialog);
        TextView center_message = (TextView) dialogUitl.findViewById(R.id.center_message);
        center_message.setVisibility(View.GONE);
        TextView title = (TextView) dialogUitl.findViewById(R.id.title);
        TextView leftTextView = (TextView) dialogUitl.findViewById(R.id.leftTextView);
        TextView rightTextView = (TextView) dialogUitl.findViewById(R.id.rightTextView);
        rightTextView.setText("模拟练习");
        rightTextView.setTextColor(mContext.getResources().getColor(R.color.base_color_normal));
        title.setText("恭喜！您已学完全部课程");
        leftTextView.setVisibility(View.VISIBLE);
        leftTextView.setText("确定");
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUitl.cancel();
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is checked at tap time, since it can be removed while the dialog is
                // open.
                if (TextUtils.isEmpty(getToken())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    Intent intent = new Intent(mContext, TestPagerListActivity.class);
                    intent.putExtra("cuYear", cuYear);
                    startActivity(intent);
                }
                dialogUitl.cancel();
            }
        });
        dialogUitl.show();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so the event bus holds no reference to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void requestData() {

    }

    @Override
    public void onItemClick(int position) {

        if (TextUtils.isEmpty(getToken())) {
            startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        // Any status other than 1, including the default 0 before courses load, shows the
        // face-review notice and stops.
        if (avatar_status != 1) {
            showAvTip();
            return;
        }
        MyCourseBean.DataBean.CoursesBean coursesBean = coursesBeans.get(position);
        // A finished course that has been rated opens the player for review, without the "from"
        // and "seekStaus" extras that skipToPLayCourse adds; a finished course that is unrated
        // opens the rating dialog.
        if (coursesBean.getProgress() == 100) {
            if (coursesBean.getIs_grade() == 1) {
                Intent intent = new Intent(mContext, CoursePlayerActivity.class);
                intent.putExtra("cid", coursesBean.getCid());
                intent.putExtra("formal", "2");
                intent.putExtra("is_grade", coursesBean.getIs_grade());
                intent.putExtra("cuCoursePosition", position);
                intent.putExtra("allCourseNum", coursesBeans.size());
                startActivity(intent);
            } else {
                showEvalualteDialog(coursesBean.getCid(), position);
            }
        } else if (position == 0) {
            skipToPLayCourse(coursesBean, position);
        } else {
            // For example, tapping position 2 while course 1 is at 80 gives the finish-previous
            // toast; if course 1 is at 100 but is_grade is 0, the toast asks for a rating first.
            MyCourseBean.DataBean.CoursesBean previousCourse = coursesBeans.get(position - 1);
            //如果上一个课程学完了
            if (previousCourse.getProgress() == 100) {
                if (previousCourse.getIs_grade() == 1) {
                    skipToPLayCourse(coursesBean, position);
                } else {
                    Toast.makeText(mContext, "请先评价上一个课程", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mContext, "请先完成上一门课程的学习", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the player for a normal study session: from "player", formal "2", seekStaus "0", plus
     * the course id, rating flag, the course's position and the list size.
     */
    private void skipToPLayCourse(MyCourseBean.DataBean.CoursesBean coursesBean, int position) {
        Intent intent = new Intent(mContext, CoursePlayerActivity.class);
        intent.putExtra("from", "player");
        intent.putExtra("formal", "2");
        intent.putExtra("cid", coursesBean.getCid());
        intent.putExtra("is_grade", coursesBean.getIs_grade());
        intent.putExtra("cuCoursePosition", position);
        intent.putExtra("allCourseNum", coursesBeans.size());
        intent.putExtra("seekStaus", "0");
        startActivity(intent);
    }

    /**
     * Builds a non-cancelable permissions dialog for camera and storage access; the right button
     * opens this app's system settings page and the left one just closes it.
     */
    private void frstTipDialog() {
        showFirstTip = new CustomDialogUitl(mContext);
        showFirstTip.setTitleText("权限提示");
        TextView leftTextView = (TextView) showFirstTip.findViewById(R.id.leftTextView);
        leftTextView.setText("取消");
        TextView rightTextView = (TextView) showFirstTip.findViewById(R.id.rightTextView);
        rightTextView.setText("去开启");
        showFirstTip.setCenterMessShow();
        showFirstTip.setMessage("摄像头权限\n" + "为了确保您的学习有效性 \n" + "储存权限\n" + "为了缓存您的人脸识别图片");
        showFirstTip.setCancelable(false);
        showFirstTip.setCanceledOnTouchOutside(false);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFirstTip.dismiss();
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent();
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only from GINGERBREAD on does the intent get the app-details action and a
                // package URI; the version check leaves it without an action on older systems.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                }
                startActivity(localIntent);
                showFirstTip.dismiss();

            }
        });
    }

    /**
     * 课程评价
     *
     * @param cid
     */
    private void showEvalualteDialog(String cid, int position) {
        // The dialog is kept in a field so pushGrade can close it once the rating is accepted.
        evaluateDialogUitl = new CustomDialogUitl(mContext, R.layout.course_evaluate_ly);
        // Each dialog starts with no rating chosen.
        stu_grade = null;
        evaluateDialogUitl.setCanceledOnTouchOutside(false);
        evaluateDialogUitl.setCancelable(false);
        TextView stu_grade1 = (TextView) evaluateDialogUitl.findViewById(R.id.stu_grade1);
        TextView stu_grade2 = (TextView) evaluateDialogUitl.findViewById(R.id.stu_grade2);
        TextView stu_grade3 = (TextView) evaluateDialogUitl.findViewById(R.id.stu_grade3);
        TextView stu_grade4 = (TextView) evaluateDialogUitl.findViewById(R.id.stu_grade4);
        EditText evaluate_ed = (EditText) evaluateDialogUitl.findViewById(R.id.evaluate_ed);
        ImageView submit = (ImageView) evaluateDialogUitl.findViewById(R.id.submit);
        // Each of the four rating buttons sets stu_grade to its own value, highlights itself and
        // resets the other three to the plain style.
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

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is blocked until a rating is picked, which each new dialog starts
                // without.
                if (TextUtils.isEmpty(stu_grade)) {
                    ToastUtil.showLong(mContext, "您还没有选择评价");
                    return;
                }
                // The dialog stays open while the request runs; pushGrade closes it only on
                // success.
                pushGrade(evaluate_ed.getText().toString().trim(), cid, position);
            }
        });

        // Guards against showing the same dialog twice.
        if (null != evaluateDialogUitl && !evaluateDialogUitl.isShowing()) {
            evaluateDialogUitl.show();
        }

    }

    /**
     * Sends course_id, the chosen stu_grade and the comment under the key "stu_commont"; on
     * success it closes the rating dialog and reloads the list.
     */
    private void pushGrade(String comment, String cid, int position) {
        showProgressDialog("", "");
        Map<String, Object> map = new HashMap<>();
        map.put("course_id", cid);
        map.put("stu_grade", stu_grade);
        map.put("stu_commont", comment);
        String sendData = SendData.getSendData(map, mContext);
        Api.getDefault().pushGrade("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The progress dialog closes on any reply, before its status or body is checked.
                dismissProgressDialog();
                HttpResultCode code = new HttpResultCode(mContext, response);
                if (code.isSuccess()) {
                    try {
                        String json = response.body().string();
                        if (!AppUtils.isJsonObject(json))
                            return;
                        JSONObject object = AppUtils.filterNull(new JSONObject(json));
                        if (object.has("code") && object.getInt("code") == 200) {
                            Toast.makeText(mContext, "课程评价成功", Toast.LENGTH_SHORT).show();
                            if (null != evaluateDialogUitl && evaluateDialogUitl.isShowing()) {
                                evaluateDialogUitl.dismiss();
                            }
                            // The check tip appears when the rated course was last in the list.
                            if (position == coursesBeans.size() - 1) {
                                showCheckTipDialog();
                            }
                            // Reloading picks up the new is_grade, which lets the next course pass
                            // the order check in onItemClick.
                            mycourses(cuYear);

                        } else {
                            // On a non-200 code the server message is shown and the rating dialog
                            // stays open for another try.
                            ToastUtil.showShort(mContext, object.getString("message"));
                        }

                    } catch (Exception e) {
                        // A body that fails to parse gets the same toast as a network failure.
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
     * Shows a one-button notice about the study record being reviewed; only the right button is
     * visible, and it closes the dialog.
     */
    private void showCheckTipDialog() {
        CustomDialogUitl customDialogUitl = new CustomDialogUitl(mContext);
        customDialogUitl.setCenterMessShow();
        customDialogUitl.setMessage("您的学习档案已实时上传，请耐心等待审核（最长7个工作日）。如学习档案审核通过，即可尝试登录“湖南省药师考核”微信小程序参加考核。");
        TextView leftTextView = (TextView) customDialogUitl.findViewById(R.id.leftTextView);
        leftTextView.setVisibility(View.GONE);
        TextView rightTextView = (TextView) customDialogUitl.findViewById(R.id.rightTextView);
        rightTextView.setTextColor(mContext.getResources().getColor(R.color.base_color_normal));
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
     * Shows the one-button notice that study waits on face approval; the left button is hidden, so
     * only the right one, which closes the dialog, can be tapped.
     */
    private void showAvTip() {
        CustomDialogUitl dialogUitl = new CustomDialogUitl(mContext, R.layout.study_finsh_dialog);
        TextView center_message = (TextView) dialogUitl.findViewById(R.id.center_message);
        center_message.setVisibility(View.GONE);
        TextView title = (TextView) dialogUitl.findViewById(R.id.title);
        TextView leftTextView = (TextView) dialogUitl.findViewById(R.id.leftTextView);
        TextView rightTextView = (TextView) dialogUitl.findViewById(R.id.rightTextView);
        rightTextView.setTextColor(mContext.getResources().getColor(R.color.base_color_normal));
        title.setText("人脸更换审核中，请等待通过后方能学习");
        rightTextView.setText("确定");
        leftTextView.setText("取消");
        leftTextView.setVisibility(View.GONE);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUitl.cancel();
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUitl.cancel();
            }
        });

        dialogUitl.show();
    }
}

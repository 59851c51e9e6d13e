/*
 * Lists a year's online courses split into required and optional groups, and tracks which courses
 * are joined and their total class hours. webcourses resets the shared state (ids, mustList,
 * selectList, joinList, initScore), fetches the year's courses, fills both RecyclerViews and also
 * fires getTips, whose reply sets allNeed, msg2 and the tip text. Main-thread EventBus handlers
 * add or remove an optional course from joinList and adjust initScore, or reload the year. Tapping
 * the sign-up area enforces the 60-hour rule when allNeed is "1", sends the joined ids through
 * signup_once and opens CourseListActivity with the selection and year figures.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.activity.CourseListActivity;
import com.torbetro.hunanyaoxie.activity.LoginActivity;
import com.torbetro.hunanyaoxie.adapter.CourseItemAdapter;
import com.torbetro.hunanyaoxie.base.BaseNewFragment;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.bean.SelectCourseBean;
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
import com.scwang.smartrefresh.layout.header.MaterialHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeOnlineCourseFragment extends BaseNewFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate: param2 becomes cuYear,
     * param3 year_credit, and param4 to param6 the three progress strings, while param1 goes only
     * into mParam1.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private TextView tvTips;
    private MaterialHeader materialHeader;

    private String mParam1;
    private String mParam2;
    private String mParam3;
    private String cuYear;//当前报名的学年
    private String year_credit;//当前学年的学分
    private String selected_finsh;//已选满
    private String study_course;//已修课程
    private String percentage;//完成度

    private RecyclerView mustRecyclerView, selectRecyclerView;
    private CourseItemAdapter mustAdapter, selectAdapter;
    private LinearLayout loading_ly, bottom_ly, empty_ly;//，数据加载中,情况数据提示,当前课程
    private RelativeLayout sign_ly;
    private TextView selected_course_num, must_tag, selected_tag;//已选课程数量.选中的课程

    private List<SelectCourseBean.DataBean.CoursesBean> mustList, selectList, joinList;//必选课程数据，可选课程数据,想加入的课程数据
    /**
     * Sum of class hours over every course in joinList, compared against 60 by the sign-up check
     * and AddStudy; e.g. required courses of 20 and 15 hours plus one cart course of 10 give 45.
     */
    private float initScore;
    /**
     * Course ids taken from the server's car string, deduplicated in place while webcourses
     * matches them against optional courses.
     */
    private List<String> ids;
    /**
     * Root view kept for the fragment's lifetime so later onCreateView calls reuse it instead of
     * inflating again.
     */
    private View v;
    private SmartRefreshLayout refreshLayout;
    private CustomDialogUitl customDialogUitl;
    /**
     * Set only by a successful getTips reply; while still null, "1".equals(allNeed) is false and
     * the 60-hour check on sign-up is skipped.
     */
    private String allNeed;//1需要满足最低学时要求才能选课
    /**
     * Second tip text from getTips, forwarded unchanged to CourseListActivity.
     */
    private String msg2;

    public HomeOnlineCourseFragment() {
        // Required empty public constructor
    }

    public static HomeOnlineCourseFragment newInstance(String param1, String param2, String param3, String param4, String param5, String param6) {
        HomeOnlineCourseFragment fragment = new HomeOnlineCourseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        args.putString(ARG_PARAM5, param5);
        args.putString(ARG_PARAM6, param6);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Overwrites the credit and progress strings; onCreate replaces selected_finsh, study_course
     * and percentage when arguments exist and always replaces year_credit with mParam3, so a call
     * made before onCreate does not survive it.
     */
    public void setData(String year_credit, String selected_finsh, String study_course, String percentage) {
        this.year_credit = year_credit;
        this.selected_finsh = selected_finsh;
        this.study_course = study_course;
        this.percentage = percentage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
            selected_finsh = getArguments().getString(ARG_PARAM4);
            study_course = getArguments().getString(ARG_PARAM5);
            percentage = getArguments().getString(ARG_PARAM6);
        }
        // The lists are created once per instance; later code clears and refills these same
        // objects, and the adapters are built over them, so they must not be reassigned.
        ids = new ArrayList<>();
        mustList = new ArrayList<>();
        selectList = new ArrayList<>();
        joinList = new ArrayList<>();
        cuYear = mParam2;
        // cuYear and year_credit come from the second and third arguments; if no arguments were
        // set both stay null.
        year_credit = mParam3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and view lookups run only on the first call; later calls return the cached v
        // with its fields already bound.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_home_online_course, container, false);
            refreshLayout = v.findViewById(R.id.refreshLayout);
            materialHeader = v.findViewById(R.id.materialHeader);
            materialHeader.setColorSchemeColors(getResources().getColor(R.color.base_color_normal));
            tvTips = v.findViewById(R.id.tvTips);
            mustRecyclerView = (RecyclerView) v.findViewById(R.id.mustRecyclerView);
            selectRecyclerView = (RecyclerView) v.findViewById(R.id.selectRecyclerView);
            loading_ly = (LinearLayout) v.findViewById(R.id.loading_ly);
            bottom_ly = (LinearLayout) v.findViewById(R.id.bottom_ly);
            empty_ly = (LinearLayout) v.findViewById(R.id.empty_ly);
            selected_course_num = (TextView) v.findViewById(R.id.selected_course_num);
            sign_ly = (RelativeLayout) v.findViewById(R.id.sign_ly);
            must_tag = (TextView) v.findViewById(R.id.must_tag);
            selected_tag = (TextView) v.findViewById(R.id.selected_tag);
            loading_ly.setVisibility(View.VISIBLE);
        }

        // Pull-to-refresh is turned off, yet the request callbacks still call finishRefresh, which
        // keeps the header stopped.
        refreshLayout.setEnableRefresh(false);
        // The click listener is set on every onCreateView call, replacing the previous one, so it
        // always reads the current joinList and initScore.
        sign_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the server requires full hours, sign-up is blocked below 60; e.g. initScore
                // 45 shows the toast and returns before any request is sent.
                if ("1".equals(allNeed) && initScore < 60.0F) {
                    ToastUtil.showLong(mContext, "您选择的课程小于60学时，请继续选课");
                    return;
                }

                // The sign-up request is sent before the empty check, so an empty joinList still
                // posts an empty cids string; the activity is started without waiting for that
                // request's reply.
                signup_once();
                if (joinList.size() == 0) {
                    Toast.makeText(getActivity(), "您还没有选择要学习的课程", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, CourseListActivity.class);
                    intent.putExtra("score", initScore);
                    // joinList is passed as a Serializable extra together with the hour total and
                    // the year figures.
                    intent.putExtra("list", (Serializable) joinList);
                    intent.putExtra("cuYear", cuYear);
                    intent.putExtra("year_credit", year_credit);
                    intent.putExtra("selected_finsh", selected_finsh);
                    intent.putExtra("study_course", study_course);
                    intent.putExtra("percentage", percentage);
                    intent.putExtra("msg2", msg2);
                    startActivity(intent);
                }
            }
        });
        //缓存的view需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    @Override
    protected void requestData() {
        webcourses(cuYear);
    }

    //获取某年的选课详情
    private void webcourses(String year) {
        // State is cleared up front so counts and lists from a previous year are not shown while
        // the new request is pending.
        ids.clear();
        initScore = 0;
        joinList.clear();
        mustList.clear();
        selectList.clear();
        Map<String, Object> map = new HashMap<>();
        map.put("year", year);
        String sendData = SendData.getSendData(map, mContext);//获取网络请求数据
        // Retrofit runs the call off the main thread and on Android delivers onResponse and
        // onFailure on the main thread, so the views can be touched directly there.
        Api.getDefault().webcourses("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                loading_ly.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                // The selection state is reset again here, even though webcourses already reset
                // it, because a second request's response may have refilled it before this one
                // arrives.
                ids.clear();
                initScore = 0;
                mustList.clear();
                selectList.clear();
                joinList.clear();
                dismissProgressDialog();
                // Only a successful HTTP result is parsed; otherwise the lists stay empty and only
                // the loading views are hidden.
                if (new HttpResultCode(mContext, response).isSuccess()) {
                    try {
                        String resultJson = response.body().string();
                        if (!AppUtils.isJsonObject(resultJson)) {//如果不是json串，直接return
                            return;
                        }
                        JSONObject jsonObject = AppUtils.filterNull(new JSONObject(resultJson));
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                if (jsonObject.has("data")) {
                                    String data = jsonObject.getString("data");
                                    // The data field is used only to confirm it is an object; Gson
                                    // then maps the whole response text into SelectCourseBean.
                                    if (AppUtils.getJSONType(data) == AppUtils.JSON_TYPE.JSON_TYPE_OBJECT) {
                                        Gson gson = new Gson();
                                        SelectCourseBean selectCourseBean = gson.fromJson(resultJson, SelectCourseBean.class);
                                        //ids暂存所有已经选了(购物车中)的课程ID，最后通过与已选课程的ID进行对比，把ids里面对应课程id的bean里面的isJoin设置为1，表示正式参加此课程
                                        String car = selectCourseBean.getData().getCar();
                                        if (!TextUtils.isEmpty(car)) {
                                            // A one-character car is taken as one id; anything
                                            // longer is split on commas, e.g. "12,15,12" gives ids
                                            // 12, 15, 12, and a multi-digit id with no comma still
                                            // yields one element.
                                            if (car.length() == 1) {
                                                ids.add(car);
                                            } else {
                                                String[] cars = car.split(",");
                                                for (int i = 0; i < cars.length; i++) {
                                                    ids.add(cars[i]);
                                                }
                                            }
                                        }
                                        List<SelectCourseBean.DataBean.CoursesBean> courses = selectCourseBean.getData().getCourses();
                                        // An empty course list hides both section tags and the
                                        // bottom bar, shows the empty view and returns before the
                                        // adapters are replaced.
                                        if (courses.size() == 0) {
                                            must_tag.setVisibility(View.GONE);
                                            selected_tag.setVisibility(View.GONE);
                                            bottom_ly.setVisibility(View.GONE);
                                            empty_ly.setVisibility(View.VISIBLE);
                                            return;
                                        } else {
                                            must_tag.setVisibility(View.VISIBLE);
                                            selected_tag.setVisibility(View.VISIBLE);
                                            bottom_ly.setVisibility(View.VISIBLE);
                                            empty_ly.setVisibility(View.GONE);
                                        }
                                        for (int i = 0; i < courses.size(); i++) {
                                            // Type "1" marks a required course: it goes to
                                            // mustList and is always joined, so its hours count
                                            // toward initScore.
                                            if (courses.get(i).getCourse_type().equals("1")) {
                                                mustList.add(courses.get(i));
                                                joinList.add(courses.get(i));
                                                initScore = initScore + Float.valueOf(courses.get(i).getClass_hour());
                                            } else {
                                                // removeDuplicate sits in the loop condition and
                                                // dedups ids in place on each check, so ids.get(j)
                                                // indexes the deduplicated list; [12, 15, 12]
                                                // becomes [12, 15], and each cart id can join a
                                                // course only once.
                                                for (int j = 0; j < removeDuplicate(ids).size(); j++) {//去重
                                                    if (courses.get(i).getCid().equals(ids.get(j))) {
                                                        courses.get(i).setIsJoin("1");
                                                        joinList.add(courses.get(i));
                                                        initScore = initScore + Float.valueOf(courses.get(i).getClass_hour());
                                                    }
                                                }
                                                // Every optional course lands in selectList whether
                                                // it matched the cart or not; only matched ones get
                                                // isJoin "1" and enter joinList.
                                                selectList.add(courses.get(i));
                                            }
                                        }
                                        // New adapters are built on every successful load, each
                                        // bound to the same list objects that later events modify.
                                        mustAdapter = new CourseItemAdapter(1, "must", mContext, mustList);
                                        selectAdapter = new CourseItemAdapter(1, "select", mContext, selectList);
                                        mustRecyclerView.setAdapter(mustAdapter);
                                        selectRecyclerView.setAdapter(selectAdapter);
                                        bottom_ly.setVisibility(View.VISIBLE);
                                        // initScore is a float, so 45 hours prints as "45.0".
                                        selected_course_num.setText("您当前已选择，课程：" + joinList.size() + "门  学时：" + initScore);
                                    }
                                }
                            } else if (code == 401) {
                                // On 401 the saved token is removed and the login screen opened,
                                // but only when a token was present, so a missing token does not
                                // trigger a redirect.
                                if (!TextUtils.isEmpty(getToken())) {
                                    SPUtils.remove(mContext, "token");
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                }

                            } else {
                                ToastUtil.showShort(getActivity(), jsonObject.getString("message"));
                            }
                        }

                    } catch (Exception e) {
                        // Any exception, including JSON errors or a non-numeric class hour in
                        // Float.valueOf, stops the update here and may leave the lists partly
                        // filled.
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

        // getTips is started right after the course request is queued, not after its reply, so the
        // two replies can arrive in either order.
        getTips();
    }

    /**
     * 去除list中的重复元素
     *
     * @param list
     */
    public static List<String> removeDuplicate(List<String> list) {
        // LinkedHashSet keeps the first occurrence of each id in its original order; the same list
        // object is cleared, refilled and returned.
        Set set = new LinkedHashSet<>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    //获取当前选中的年份下课程信息
    public void setCuYear(String cuYear) {
        this.cuYear = cuYear;
        showProgressDialog("加载中", "");
        webcourses(cuYear);
    }

    //添加课程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddStudy(EventCenter.AddStudy addStudy) {
        // Adding is refused only once 60 hours are reached; below that any course is accepted, so
        // 55 plus a 10-hour course gives 65.
        if (initScore >= 60.0F) {
            ToastUtil.showLong(mContext, "您已选满60学时");
            return;
        }
        // Hours come from the event, not from the course bean, and are added before the matching
        // course is looked up.
        initScore = initScore + Float.valueOf(addStudy.getCore());
        // Every optional course with the event's id is marked joined and appended to joinList.
        for (int j = 0; j < selectList.size(); j++) {
            if (selectList.get(j).getCid().equals(addStudy.getCourseId())) {
                selectList.get(j).setIsJoin("1");
                joinList.add(selectList.get(j));
            }
        }
        // Relies on selectAdapter having been created by an earlier successful load; notifying it
        // redraws the isJoin change.
        selectAdapter.notifyDataSetChanged();
        selected_course_num.setText("");
        selected_course_num.setText("您当前已选择，课程：" + joinList.size() + "门  学时：" + initScore);
    }

    //刷新页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshMyOrder(EventCenter.RefreshMyOrder refreshMyOrder) {
        showProgressDialog("加载中", "");
        webcourses(cuYear);
    }

    //删除课程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeleStudy(EventCenter.DeleStudy deleStudy) {
        // joinList is rebuilt without any entry whose id equals the event's, which includes a
        // required course with that id.
        List<SelectCourseBean.DataBean.CoursesBean> tempList = new ArrayList<>();
        for (int j = 0; j < joinList.size(); j++) {
            if (!deleStudy.getCourseId().equals(joinList.get(j).getCid())) {
                tempList.add(joinList.get(j));
            }
        }
        joinList.clear();
        joinList.addAll(tempList);
        tempList.clear();
        // The event's hours are subtracted once, however many entries were removed from joinList.
        initScore = initScore - Float.valueOf(deleStudy.getCore());
        // Matching optional courses go back to isJoin "0", so their rows show as not joined.
        for (int j = 0; j < selectList.size(); j++) {
            if (selectList.get(j).getCid().equals(deleStudy.getCourseId())) {
                selectList.get(j).setIsJoin("0");
            }
        }
        selectAdapter.notifyDataSetChanged();
        selected_course_num.setText("");
        selected_course_num.setText("您当前已选择，课程：" + joinList.size() + "门  学时：" + initScore);
    }

    //报名
    private void signup_once() {
        // Joins the ids with commas and no trailing comma; ids 3, 7, 9 give "3,7,9", and an empty
        // joinList gives "".
        String cids = "";
        showProgressDialog("加载中", "");
        for (int i = 0; i < joinList.size(); i++) {
            if (i == joinList.size() - 1) {
                cids = cids + joinList.get(i).getCid();
            } else {
                cids = cids + joinList.get(i).getCid() + ",";
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("year", cuYear);
        map.put("cids", cids);
        String sendData = SendData.getSendData(map, mContext);//获取网络请求数据
        Api.getDefault().signup_once("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override

            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The reply only closes the progress dialog; the response is parsed but no view or
                // field changes.
                dismissProgressDialog();
                if (new HttpResultCode(mContext, response).isSuccess()) {
                    try {
                        String resultJson = response.body().string();
                        if (!AppUtils.isJsonObject(resultJson)) {//如果不是json串，直接return
                            return;
                        }
                        JSONObject jsonObject = AppUtils.filterNull(new JSONObject(resultJson));
                        if (jsonObject.has("code")) {
                            jsonObject.getInt("code");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                KLog.v(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Requests the sign-up rules for cuYear; the reply fills allNeed, msg2 and the tip banner, and
     * failures are ignored.
     */
    private void getTips() {
        Map<String, Object> map = new HashMap<>();
        map.put("year", cuYear);
        String sendData = SendData.getSendData(map, mContext);//获取网络请求数据
        Api.getDefault().public_courses_signup_type("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override

            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (new HttpResultCode(mContext, response).isSuccess()) {
                    try {
                        String resultJson = response.body().string();
                        if (!AppUtils.isJsonObject(resultJson)) {//如果不是json串，直接return
                            return;
                        }
                        JSONObject jsonObject = AppUtils.filterNull(new JSONObject(resultJson));
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                if (jsonObject.has("data")) {
                                    String data = jsonObject.getString("data");
                                    JSONObject dataObject = new JSONObject(data);
                                    // getString throws when a key is missing, which the catch
                                    // below absorbs, leaving allNeed and msg2 with their earlier
                                    // values.
                                    allNeed = dataObject.getString("need_all");
                                    String msg1 = dataObject.getString("msg1");
                                    msg2 = dataObject.getString("msg2");
                                    // Only a non-empty msg1 updates the banner and opens the
                                    // dialog; otherwise the previous banner text stays.
                                    if (!TextUtils.isEmpty(msg1)) {
                                        tvTips.setText(msg1);
                                        showTip(msg1);
                                    }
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

    private void showTip(String tips) {
        // Any earlier tip dialog is dismissed first, so repeated loads show only one at a time.
        if (customDialogUitl != null) {
            customDialogUitl.dismiss();
        }
        customDialogUitl = new CustomDialogUitl(mContext, R.layout.add_study_tip_dialog);

        TextView msgTextView = customDialogUitl.findViewById(R.id.center_message);
        TextView leftTextView = customDialogUitl.findViewById(R.id.leftTextView);
        TextView rightTextView = customDialogUitl.findViewById(R.id.rightTextView);
        // With a tip, the dialog shows a single confirm button; both buttons just cancel the
        // dialog.
        if (!TextUtils.isEmpty(tips)) {
            msgTextView.setText(tips);
            rightTextView.setText("确定");
            leftTextView.setVisibility(View.GONE);
        }
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogUitl.cancel();
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogUitl.cancel();
            }
        });
        customDialogUitl.show();
    }

    @Override
    public void onDestroy() {
        // Unregistering matches the registration in onCreate, so the event handlers stop running
        // once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Shows the signed-in user's public-subject courses for one academic year, with progress totals,
 * and decides which course may be opened. onCreate registers with EventBus and calls
 * getPublicYear. That method takes the first year from the server, loads that year's courses
 * through myPublicCourse and posts the raw year array as a SetYear event, which fills the year
 * picker. The shared coursesBeans list backs the adapter and is cleared and refilled on every
 * reload: on resume, pull-to-refresh, year selection, login and after a rating is submitted. Taps
 * go through onItemClick, which checks the token, face status, course order and rating before
 * opening the player, the identity check or the rating dialog.
 */
package com.torbetro.hunanyaoxie.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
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
import com.torbetro.hunanyaoxie.adapter.MyPublicSupplyCourseAdapter;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own OnItemClickListener, so the adapter reports row taps straight to onItemClick
 * with the row index.
 */
public class PublicSupplyCourseActivity extends BaseNewActivity implements OnItemClickListener {

    private Toolbar toolbar;
    private TextView right_tv;
    private LinearLayout loading_ly;
    private LinearLayout yean_empty;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader materialHeader;
    private RecyclerView recyclerView;
    private MyPublicSupplyCourseAdapter adapter;
    /**
     * Passed to the adapter in onCreate as this same instance. myPublicCourse clears and refills
     * it in place and then calls notifyDataSetChanged.
     */
    private List<PublicSupplycCourseBean.DataBean.CoursesBean> coursesBeans;
    /**
     * Picker labels, each a year with the 年 suffix appended, built only by SetYear.
     */
    private List<String> list;
    /**
     * Year currently shown, stored without the 年 suffix. It is sent as the year parameter and
     * reused by refresh, onResume, the course-selection screen and pushGrade. It is null until
     * getPublicYear succeeds, which is why onResume checks it.
     */
    private String cuYear;
    private OnItemClickListener listener;
    private LinearLayout empty_ly;
    private RelativeLayout sign_ly;
    private TextView selected_course;
    private TextView selected_finsh;
    private ProgressBar progressBar;
    private TextView percentage;
    private TextView study_course;
    private TextView study_all_score;
    /**
     * Rating dialog most recently built, kept in a field so pushGrade can dismiss it once the
     * server accepts the rating.
     */
    private CustomDialogUitl evaluateDialogUitl;
    /**
     * Rating chosen in the dialog, as a string from 1 to 4. Because it is a field, it keeps the
     * last tapped value across dialogs until another grade button is tapped.
     */
    private String stu_grade;
    /**
     * Read from the course response only when the list is nonempty, and it starts at 0.
     * onItemClick blocks every course while it is not 1.
     */
    private int avatar_status;//人脸审核状态，1 表示可以学习

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_supply_course);
        // Registration comes before getPublicYear so that the SetYear event it posts reaches this
        // activity's subscriber. onDestroy undoes it.
        EventBus.getDefault().register(this);
        listener = this;//课程点击回调
        coursesBeans = new ArrayList<>();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        right_tv = (TextView) findViewById(R.id.right_tv);
        loading_ly = (LinearLayout) findViewById(R.id.loading_ly);
        // The loading view starts visible. It is hidden either by myPublicCourse's callbacks or by
        // the no-years branch of getPublicYear.
        loading_ly.setVisibility(View.VISIBLE);
        yean_empty = (LinearLayout) findViewById(R.id.yean_empty);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        materialHeader = (MaterialHeader) findViewById(R.id.materialHeader);
        materialHeader.setColorSchemeColors(getResources().getColor(R.color.base_color_normal));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter gets the shared coursesBeans list and this activity as its click listener.
        adapter = new MyPublicSupplyCourseAdapter(this, coursesBeans, listener);
        recyclerView.setAdapter(adapter);
        empty_ly = (LinearLayout) findViewById(R.id.empty_ly);
        sign_ly = (RelativeLayout) findViewById(R.id.sign_ly);
        selected_course = (TextView) findViewById(R.id.selected_course);
        selected_finsh = (TextView) findViewById(R.id.selected_finsh);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        percentage = (TextView) findViewById(R.id.percentage);
        study_course = (TextView) findViewById(R.id.study_course);
        study_all_score = (TextView) findViewById(R.id.study_all_score);

        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the year picker over the labels built by SetYear.
                initRemedyYearOptionPicker(list);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reloads the current year. The response or failure callback calls finishRefresh
                // to end the pull animation.
                myPublicCourse(cuYear);
            }
        });

        selected_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection screen receives the current year. When the user comes back,
                // onResume reloads the list so newly chosen courses appear.
                Intent intent = new Intent(PublicSupplyCourseActivity.this, SelectPublicSupplyCourseActivity.class);
                intent.putExtra("cuYear", cuYear);
                startActivity(intent);
            }
        });

        // Initial load: the year list comes first, then the courses for its first entry.
        getPublicYear();

    }

    /*
    * 获取公需科目年份
    * */
    private void getPublicYear() {
        // No parameters are needed, but the empty map still goes through SendData.getSendData to
        // form the payload, as in every request here.
        Map<String, Object> map = new HashMap<>();
        String sendData = SendData.getSendData(map, this);
        // The token goes in a Bearer authorization header. The call runs asynchronously, and
        // Retrofit on Android delivers callbacks on the main thread, so views are touched
        // directly.
        Api.getDefault().public_courses_year("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // HttpResultCode judges the HTTP response first; the body is read and parsed only
                // when it reports success.
                HttpResultCode resultCode = new HttpResultCode(PublicSupplyCourseActivity.this, response);
                if (resultCode.isSuccess()) {
                    try {
                        String string = response.body().string();
                        // A body that is not a JSON object ends handling silently.
                        if (!AppUtils.isJsonObject(string)) return;
                        JSONObject object = new JSONObject(string);
                        JSONObject filterNull = AppUtils.filterNull(object);
                        if (filterNull.has("code")) {
                            int code = filterNull.getInt("code");
                            // Only code 200 with year data goes on. A 401 is handled below, and
                            // other codes are ignored here, unlike myPublicCourse, which shows the
                            // server message.
                            if (code == 200) {
                                String dataString = filterNull.getString("data");
                                // data must be a JSON array; any other shape leaves the screen
                                // untouched.
                                if (!TextUtils.isEmpty(dataString) && AppUtils.getJSONType(dataString) == AppUtils.JSON_TYPE.JSON_TYPE_ARRAY) {
                                    JSONArray array = new JSONArray(dataString);
                                    if (array.length() > 0) {
                                        // Only the first element picks the default year, so the
                                        // server's order decides which year loads first.
                                        JSONObject jsonObject = array.getJSONObject(0);
                                        // cuYear is set before myPublicCourse and before the
                                        // SetYear post, so refresh, the toolbar label and the
                                        // picker all start from this year. The raw array is posted
                                        // unchanged, and SetYear turns it into labels.
                                        cuYear = jsonObject.getString("year");
                                        //默认请求第一个学年的课程
                                        myPublicCourse(cuYear);

                                        //首页的学年年份
                                        EventBus.getDefault().post(new EventCenter.SetYear(dataString));
                                        // The no-years placeholder is hidden only when at least
                                        // one year exists.
                                        yean_empty.setVisibility(View.GONE);

                                    } else {
                                        // With no years, courses are never requested, so the
                                        // loading view, pull-to-refresh and progress dialog are
                                        // stopped here rather than in myPublicCourse.
                                        yean_empty.setVisibility(View.VISIBLE);

                                        loading_ly.setVisibility(View.GONE);
                                        refreshLayout.finishRefresh();
                                        dismissProgressDialog();
                                    }
                                }
                            } else if (code == 401) {
                                // The stored token is removed and login opened only when a token
                                // exists, so a 401 while already signed out opens nothing. A later
                                // LoginSucceed event restarts the load.
                                if (!TextUtils.isEmpty(getToken())) {
                                    SPUtils.remove(PublicSupplyCourseActivity.this, "token");
                                    Intent intent = new Intent(PublicSupplyCourseActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        loading_ly.setVisibility(View.GONE);
                        refreshLayout.finishRefresh();
                        dismissProgressDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // As when there is no year, the loading indicators are stopped here.
                loading_ly.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                dismissProgressDialog();
            }
        });
    }

    /*
    * 我的公需科目
    * */
    private void myPublicCourse(String year) {
        // The list is emptied (and the adapter told) as soon as the request is sent. It is
        // refilled only by a successful response with at least one course, and pushGrade counts
        // the list before calling this because of it.
        coursesBeans.clear();
        adapter.notifyDataSetChanged();
        Map<String, Object> map = new HashMap<>();
        // The year is sent without the 年 suffix.
        map.put("year", year);
        String sendData = SendData.getSendData(map, this);
        Api.getDefault().public_courses_my("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Indicators are stopped before any parsing, so they end even when handling
                // returns early or throws.
                loading_ly.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                dismissProgressDialog();

                HttpResultCode resultCode = new HttpResultCode(PublicSupplyCourseActivity.this, response);
                if (resultCode.isSuccess()) {
                    try {
                        String string = response.body().string();
                        if (!AppUtils.isJsonObject(string)) return;
                        JSONObject object = new JSONObject(string);
                        JSONObject filterNull = AppUtils.filterNull(object);
                        if (filterNull.has("code")) {
                            int code = filterNull.getInt("code");
                            if (code == 200) {
                                // Gson mapping runs only when data is a JSON object. The whole
                                // body, not just data, is mapped into PublicSupplycCourseBean.
                                if (filterNull.has("data") && AppUtils.getJSONType(filterNull.getString("data")) == AppUtils.JSON_TYPE.JSON_TYPE_OBJECT) {
                                    PublicSupplycCourseBean publicSupplycCourseBean = new Gson().fromJson(string, PublicSupplycCourseBean.class);
                                    List<PublicSupplycCourseBean.DataBean.CoursesBean> courses = publicSupplycCourseBean.getData().getCourses();
                                    //学习总进度（等于0 ，100 ，进行中（公式：当前进度/所有的课程*100））
                                    if (courses.size() == 0) {
                                        // An empty course list replaces the list view with the
                                        // empty view.
                                        empty_ly.setVisibility(View.VISIBLE);
                                        refreshLayout.setVisibility(View.GONE);
                                        sign_ly.setVisibility(View.GONE);
                                    } else {
                                        // Face status is read only in this branch, so an empty
                                        // list leaves the previous value in place.
                                        avatar_status = publicSupplycCourseBean.getData().getAvatar_status();
                                        empty_ly.setVisibility(View.GONE);
                                        refreshLayout.setVisibility(View.VISIBLE);
                                        sign_ly.setVisibility(View.GONE);

                                        // Refills the list, emptied again here so that when two
                                        // loads overlap only the last reply shows, and tells the
                                        // adapter to redraw.
                                        coursesBeans.clear();
                                        coursesBeans.addAll(courses);
                                        adapter.notifyDataSetChanged();

                                        //更新页面课程数量
                                        float study_hourc = 0;
                                        float finsh_hourc = 0;
                                        int coursenum = 0;
                                        // Totals class_hour over all courses; for those with
                                        // learn_progress 100 it also counts them and totals their
                                        // hours. For example, hours "2", "1.5", "1" with the first
                                        // two finished give study_hourc 4.5, coursenum 2 and
                                        // finsh_hourc 3.5. Float.parseFloat throws on a
                                        // non-numeric hour, and the catch below then leaves the
                                        // summary texts unchanged.
                                        for (int i = 0; i < coursesBeans.size(); i++) {
                                            study_hourc += Float.parseFloat(coursesBeans.get(i).getClass_hour());
                                            if (coursesBeans.get(i).getLearn_progress() == 100){
                                                coursenum ++;
                                                finsh_hourc += Float.parseFloat(coursesBeans.get(i).getClass_hour());
                                            }
                                        }
                                        // The required total shown is simply the sum of all listed
                                        // course hours for cuYear.
                                        study_all_score.setText(cuYear + "学年要求完成公需科目"+study_hourc+"学时");
                                        selected_finsh.setText("已选课：" + coursesBeans.size() + "门课程 (含" + study_hourc + "学时)");
                                        study_course.setText("已学完："+coursenum + "门课程 (含" + finsh_hourc + "学时）");
                                        // Integer division truncates: with 2 of 3 finished, 200 /
                                        // 3 = 66, shown as 66% and set as the bar's progress. This
                                        // branch has at least one course, so the divisor is never
                                        // zero.
                                        int num = ((coursenum * 100) / coursesBeans.size());
                                        percentage.setText(num + "%");
                                        progressBar.setProgress(num);
                                    }
                                }
                            } else if (code == 401) {
                                // Same 401 handling as in getPublicYear.
                                if (!TextUtils.isEmpty(getToken())) {
                                    SPUtils.remove(PublicSupplyCourseActivity.this, "token");
                                    Intent intent = new Intent(PublicSupplyCourseActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                // Any other code shows the server's message.
                                ToastUtil.showShort(PublicSupplyCourseActivity.this, filterNull.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only stops the loading indicators.
                loading_ly.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onResume() {
        //回到页面时刷新课程状态
        if (!TextUtils.isEmpty(cuYear)) {
            // On the first resume after onCreate, cuYear is still null, so this is skipped and
            // getPublicYear does the initial load. Later resumes, for example back from the
            // player, rating flow or course selection, reload progress and rating flags.
            showProgressDialog("加载中", "", false);
            myPublicCourse(cuYear);
        }
        super.onResume();
    }

    /*
    * 登录成功，
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginSucceed(EventCenter.LoginSucceed loginSucceed) {
        // Restarts the whole chain from the year list with the new token, which also posts SetYear
        // again and rebuilds the picker labels.
        showProgressDialog("加载中", "", false);
        getPublicYear();
    }

    /*
  * 选择学年
  * */
    private void initRemedyYearOptionPicker(final List<String> optionsItems) {
        // Each tap builds and shows a new picker. The callback receives the chosen index into
        // optionsItems; options2 and options3 are unused in this single-column picker.
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String year = optionsItems.get(options1);
                // Labels carry the 年 suffix added in SetYear. It is stripped so that cuYear and
                // the request use the bare year, then added back for the toolbar text.
                year = year.replace("年", "");
                right_tv.setText(year + "年");
                cuYear = year;
                showProgressDialog("加载中", "", false);
                myPublicCourse(cuYear);
            }
        }).setDividerColor(getResources().getColor(R.color.color_eee))
                .setSelectOptions(0)
                .setBgColor(Color.WHITE)
                .setLineSpacingMultiplier(2.0f)
                .setTitleColor(Color.BLACK)
                .setContentTextSize(18)
                .setCancelColor(getResources().getColor(R.color.base_color_normal))
                .setSubmitColor(getResources().getColor(R.color.base_color_normal))
                .setTextColorCenter(getResources().getColor(R.color.font_black))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0x00000000)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        // Because of setSelectOptions(0) above, the picker always opens on the first label, not on
        // the year currently shown.
        pickerView.setPicker(optionsItems);
        pickerView.show();
    }

    /**
     * Receives the raw year array posted by getPublicYear. It rebuilds list from scratch, so
     * repeated posts do not duplicate labels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SetYear(EventCenter.SetYear setYear) {
        String years = setYear.getYears();
        list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(years);
            // The year button becomes visible only after the string parses as a JSON array.
            right_tv.setVisibility(View.VISIBLE);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                list.add(object.getString("year") + "年");
            }
            // The toolbar shows the first year, matching the default chosen in getPublicYear,
            // which posts only nonempty arrays. A parse error here is only logged.
            JSONObject object = jsonArray.getJSONObject(0);
            right_tv.setText(object.getString("year") + "年");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so EventBus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Checks run in this order. No token opens login. A face status other than 1 shows the review
     * tip. A finished course opens the player if rated, or the rating dialog if not. An unfinished
     * course opens only if it is first, or if the course before it is both finished and rated. For
     * example, with progress 100, 100, 40 and is_grade 1, 0, 0, tapping index 2 shows the
     * rate-previous toast.
     */
    @Override
    public void onItemClick(int i) {
        //公需科目点击某一门课程
        if (TextUtils.isEmpty(getToken())) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        if (avatar_status!=1){
            showAvTip();
            return;
        }
        // A finished and rated course can be replayed at any time, regardless of order.
        if (coursesBeans.get(i).getLearn_progress() == 100) {
            //已学完的课程
            if (coursesBeans.get(i).getIs_grade() == 1) {
                //已经评价过的课程
                Intent intent = new Intent(PublicSupplyCourseActivity.this, PublicSupplyCoursePlayerActivity.class);
                // The index and total passed here reflect coursesBeans at the moment of the tap.
                intent.putExtra("cid", coursesBeans.get(i).getCourse_id());
                intent.putExtra("is_grade", coursesBeans.get(i).getIs_grade());
                intent.putExtra("cuCoursePosition", i);
                intent.putExtra("allCourseNum", coursesBeans.size());
                startActivity(intent);
            } else {
                //没有评价过的课程 弹出评价课程
                showEvalualteDialog(coursesBeans.get(i).getCourse_id(), i);
            }
        } else {
            // The first course has no predecessor, so it opens whenever it is unfinished.
            if (i == 0) {
                // is_facecompare 1 routes through IdentityVerificationActivity instead of opening
                // the player directly. That route passes the same course extras plus from,
                // courseType and formal.
                if (coursesBeans.get(0).getIs_facecompare() == 1){
                    Intent intent = new Intent(this, IdentityVerificationActivity.class);
                    intent.putExtra("from","player");
                    intent.putExtra("courseType","publicT");
                    intent.putExtra("formal","2");
                    intent.putExtra("cid", coursesBeans.get(i).getCourse_id());
                    intent.putExtra("is_grade", coursesBeans.get(i).getIs_grade());
                    intent.putExtra("cuCoursePosition", i);
                    intent.putExtra("allCourseNum", coursesBeans.size());
                    startActivity(intent);
                }else {
                    //点到第一个课程
                    Intent intent = new Intent(PublicSupplyCourseActivity.this, PublicSupplyCoursePlayerActivity.class);
                    intent.putExtra("cid", coursesBeans.get(i).getCourse_id());
                    intent.putExtra("is_grade", coursesBeans.get(i).getIs_grade());
                    intent.putExtra("cuCoursePosition", i);
                    intent.putExtra("allCourseNum", coursesBeans.size());
                    // seekStaus "0" is added only on the direct player route for unfinished
                    // courses; the finished-course route leaves it out.
                    intent.putExtra("seekStaus","0");
                    startActivity(intent);
                }

            } else {
                //未看过的课程
                //判断上一个课程是否看完 是否评价了
                int lastLearnProgress = coursesBeans.get(i - 1).getLearn_progress();
                // Only the immediate predecessor is checked; it must have reached 100 and been
                // rated before this course opens.
                if (lastLearnProgress != 100) {
                    //上一个课程未学习完成
                    ToastUtil.showLong(this, "请先完成上一门课程的学习");
                } else {
                    //上一门课程已经学习完成
                    //判断是否已评价
                    if (coursesBeans.get(i - 1).getIs_grade() == 1) {
                        //已评价 可以进入新的课程
                        if (coursesBeans.get(i).getIs_facecompare() == 1){
                            // Same split between the face check and the direct player as for the
                            // first course.
                            Intent intent = new Intent(this, IdentityVerificationActivity.class);
                            intent.putExtra("from","player");
                            intent.putExtra("courseType","publicT");
                            intent.putExtra("formal","2");
                            intent.putExtra("cid", coursesBeans.get(i).getCourse_id());
                            intent.putExtra("is_grade", coursesBeans.get(i).getIs_grade());
                            intent.putExtra("cuCoursePosition", i);
                            intent.putExtra("allCourseNum", coursesBeans.size());
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(PublicSupplyCourseActivity.this, PublicSupplyCoursePlayerActivity.class);
                            intent.putExtra("cid", coursesBeans.get(i).getCourse_id());
                            intent.putExtra("is_grade", coursesBeans.get(i).getIs_grade());
                            intent.putExtra("cuCoursePosition", i);
                            intent.putExtra("allCourseNum", coursesBeans.size());
                            intent.putExtra("seekStaus","0");
                            startActivity(intent);
                        }

                    } else {
                        // A finished but unrated predecessor blocks the tap. Tapping that finished
                        // course is what opens its rating dialog.
                        ToastUtil.showLong(this, "请先评价上一个课程");
                    }
                }
            }
        }
    }

    /*
    * 评价课程弹窗
    * */
    private void showEvalualteDialog(final String cid, final int position) {
        // A new dialog is built on each call and replaces the earlier reference in
        // evaluateDialogUitl. Touch-outside and back cancelling are disabled, and in this class it
        // is dismissed only after a successful submit.
        evaluateDialogUitl = new CustomDialogUitl(this, R.layout.course_evaluate_ly);
        // Each dialog starts with no grade chosen.
        stu_grade = null;
        evaluateDialogUitl.setCanceledOnTouchOutside(false);
        evaluateDialogUitl.setCancelable(false);
        final TextView stu_grade1 = (TextView) evaluateDialogUitl.findViewById(R.id.stu_grade1);
        final TextView stu_grade2 = (TextView) evaluateDialogUitl.findViewById(R.id.stu_grade2);
        final TextView stu_grade3 = (TextView) evaluateDialogUitl.findViewById(R.id.stu_grade3);
        final TextView stu_grade4 = (TextView) evaluateDialogUitl.findViewById(R.id.stu_grade4);

        final EditText evaluate_ed = (EditText) evaluateDialogUitl.findViewById(R.id.evaluate_ed);
        ImageView submit_iv = (ImageView) evaluateDialogUitl.findViewById(R.id.submit);
        // The four grade buttons act as a single-choice group. Each click sets stu_grade to its
        // own number, highlights itself with select_cim and resets the other three to the plain
        // style.
        stu_grade1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stu_grade = "1";
                stu_grade1.setBackgroundResource(R.drawable.select_cim);
                stu_grade1.setTextColor(PublicSupplyCourseActivity.this.getResources().getColor(R.color.font_ff017));
                stu_grade2.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade2.setTextColor(PublicSupplyCourseActivity.this.getResources().getColor(R.color.font_ff66));
                stu_grade3.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade3.setTextColor(PublicSupplyCourseActivity.this.getResources().getColor(R.color.font_ff66));

                stu_grade4.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade4.setTextColor(PublicSupplyCourseActivity.this.getResources().getColor(R.color.font_ff66));
            }
        });
        stu_grade2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stu_grade = "2";
                stu_grade1.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade1.setTextColor(PublicSupplyCourseActivity.this.getResources().getColor(R.color.font_ff66));
                stu_grade2.setBackgroundResource(R.drawable.select_cim);
                stu_grade2.setTextColor(PublicSupplyCourseActivity.this.getResources().getColor(R.color.font_ff017));
                stu_grade3.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade3.setTextColor(PublicSupplyCourseActivity.this.getResources().getColor(R.color.font_ff66));
                stu_grade4.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade4.setTextColor(PublicSupplyCourseActivity.this.getResources().getColor(R.color.font_ff66));
            }
        });
        stu_grade3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stu_grade = "3";
                stu_grade1.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade1.setTextColor(PublicSupplyCourseActivity.this.getResources().getColor(R.color.font_ff66));
                stu_grade2.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade2.setTextColor(PublicSupplyCourseActivity.this.getResources().getColor(R.color.font_ff66));
                stu_grade3.setBackgroundResource(R.drawable.select_cim);
                stu_grade3.setTextColor(PublicSupplyCourseActivity.this.getResources().getColor(R.color.font_ff017));

                stu_grade4.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade4.setTextColor(PublicSupplyCourseActivity.this.getResources().getColor(R.color.font_ff66));
            }
        });
        stu_grade4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stu_grade = "4";
                stu_grade1.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade1.setTextColor(PublicSupplyCourseActivity.this.getResources().getColor(R.color.font_ff66));
                stu_grade2.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade2.setTextColor(PublicSupplyCourseActivity.this.getResources().getColor(R.color.font_ff66));
                stu_grade3.setBackgroundResource(R.drawable.round_f2f2f2_full);
                stu_grade3.setTextColor(PublicSupplyCourseActivity.this.getResources().getColor(R.color.font_ff66));

                stu_grade4.setBackgroundResource(R.drawable.select_cim);
                stu_grade4.setTextColor(PublicSupplyCourseActivity.this.getResources().getColor(R.color.font_ff017));

            }
        });
        submit_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting without a grade is refused locally. The comment text may be empty and
                // is sent trimmed.
                if (TextUtils.isEmpty(stu_grade)) {
                    ToastUtil.showLong(PublicSupplyCourseActivity.this, "您还没有选择评价");
                    return;
                }
                //提交评价
                pushGrade(evaluate_ed.getText().toString().trim(), cid, position);
            }
        });
        if (evaluateDialogUitl != null && !evaluateDialogUitl.isShowing()) {
            evaluateDialogUitl.show();
        }
    }


    /*
    * 提交评价
    * */
    private void pushGrade(String stu_commont, String course_id, final int position) {
        // A progress dialog covers the request and is dismissed in both callbacks.
        showProgressDialog("", "", false);
        Map<String, Object> map = new HashMap<>();
        map.put("course_id", course_id);
        // stu_grade comes from the field, holding the value last tapped in the dialog.
        map.put("stu_grade", stu_grade);
        map.put("stu_commont", stu_commont);
        map.put("type", "1");
        String sendData = SendData.getSendData(map, this);
        Api.getDefault().pushGrade("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                HttpResultCode resultCode = new HttpResultCode(PublicSupplyCourseActivity.this, response);
                if (resultCode.isSuccess()) {
                    try {
                        String string = response.body().string();
                        if (!AppUtils.isJsonObject(string)) return;
                        JSONObject object = new JSONObject(string);
                        JSONObject filterNull = AppUtils.filterNull(object);
                        if (filterNull.has("code") && filterNull.getInt("code") == 200) {
                            Toast.makeText(PublicSupplyCourseActivity.this, "课程评价成功", Toast.LENGTH_SHORT).show();
                            if (evaluateDialogUitl != null && evaluateDialogUitl.isShowing()) {
                                evaluateDialogUitl.dismiss();
                            }
                            //刷新会清空列表，先记下课程数量
                            int allCourseNum = coursesBeans.size();
                            // The reload fetches fresh progress and is_grade values, which unlocks
                            // the next course in onItemClick.
                            myPublicCourse(cuYear);

                            // Rating the last course, for example position 4 of 5 courses, also
                            // shows the completion notice.
                            if (position == allCourseNum - 1) {
                                //最后一个
                                // 提示 公需科目的课程已经学习完成 进度已实时上传 登陆湖南省药师教育管理平台查看公需科时
                                showCheckTipDialog();
                            }
                        } else {
                            // A non-200 code shows the server message and leaves the rating dialog
                            // open for another try.
                            ToastUtil.showShort(PublicSupplyCourseActivity.this, filterNull.getString("message"));
                        }
                    } catch (Exception e) {
                        // Parse errors are reported with the same toast as a network failure.
                        ToastUtil.showShort(PublicSupplyCourseActivity.this, "连接服务器失败");
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                ToastUtil.showShort(PublicSupplyCourseActivity.this, "连接服务器失败");
            }
        });
    }

    /*
    * 弹窗 查看学时
    * */

    private void showCheckTipDialog() {
        // One-button notice: the left button is hidden, and the right one only cancels the dialog.
        final CustomDialogUitl customDialogUitl = new CustomDialogUitl(this);
        customDialogUitl.setCenterMessShow();
        customDialogUitl.setMessage("您的公需科目学习档案已实时上传，请登陆“湖南省药师教育管理平台”查看公需科目学时。");
        TextView leftTextView = (TextView) customDialogUitl.findViewById(R.id.leftTextView);
        leftTextView.setVisibility(View.GONE);
        TextView confirm_tv = (TextView) customDialogUitl.findViewById(R.id.rightTextView);
        confirm_tv.setTextColor(getResources().getColor(R.color.base_color_normal));
        confirm_tv.setText("确定");
        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogUitl.cancel();
            }
        });
        customDialogUitl.show();
    }

    /*
    * 人脸审核中提示
    * */
    private void showAvTip() {
        // Face-review notice built on study_finsh_dialog. The message line and left button are
        // hidden, leaving the title and a confirm button that only cancels.
        final CustomDialogUitl customDialogUitl = new CustomDialogUitl(this,R.layout.study_finsh_dialog);
        TextView stutus = (TextView) customDialogUitl.findViewById(R.id.center_message);
        stutus.setVisibility(View.GONE);
        TextView title_tv = (TextView) customDialogUitl.findViewById(R.id.title);
        TextView leftTextView = (TextView) customDialogUitl.findViewById(R.id.leftTextView);
        TextView confirm_tv = (TextView) customDialogUitl.findViewById(R.id.rightTextView);
        confirm_tv.setTextColor(getResources().getColor(R.color.base_color_normal));
        title_tv.setText("人脸更换审核中，请等待通过后方能学习");
        confirm_tv.setText("确定");
        leftTextView.setText("取消");
        leftTextView.setVisibility(View.GONE);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogUitl.cancel();
            }
        });
        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogUitl.cancel();
            }
        });
        customDialogUitl.show();
    }
}

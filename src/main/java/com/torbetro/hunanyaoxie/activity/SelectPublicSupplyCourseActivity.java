/*
 * Lists the public courses of one year, lets the user toggle them on this page only, and submits
 * the chosen set in one request. onCreate starts two independent requests: publicCourses fills
 * list and yearHour, and getTips fills allNeed and the tip text. The adapter posts AddStudy and
 * DeleStudy events, which setJoin applies to list before showNum recounts. Nothing reaches the
 * server until signup joins the chosen course ids and checks the hour total. The EventBus
 * registration in onCreate is paired with the unregister in onDestroy.
 */
package com.torbetro.hunanyaoxie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.SelectPublicSupplyCourseAdapter;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.bean.PublicSupplycCourseBean;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.SPUtils;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 公需科目选课：附加数据 cuYear 学年的全部公需课（isJoin "1" 为已选），行内的加入/取消
 * （SelectPublicSupplyCourseAdapter 发出 AddStudy/DeleStudy）只改本页，点"确认选课"才用
 * signup_once（type "1" 为公需课）提交。need_all 为 "1" 时须选满本学年要求的学时。
 * 选课页 HomeOnlineCourseFragment 的公需科目版。
 */
public class SelectPublicSupplyCourseActivity extends BaseNewActivity {
    /**
     * Year from the cuYear extra, "" when absent; it is sent as the year parameter of all three
     * requests.
     */
    private String cuYear;
    private String allNeed;//1需要选满本学年要求的学时才能提交
    private float yearHour;//本学年要求的学时
    /**
     * Course rows shown by the adapter. isJoin on each row is the local selection state, and any
     * value other than "0" counts as chosen.
     */
    private List<PublicSupplycCourseBean.DataBean.CoursesBean> list = new ArrayList<>();
    private SelectPublicSupplyCourseAdapter adapter;
    private TextView tvTips, selected_course_num;
    private LinearLayout empty_ly, bottom_ly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_public_supply_course);
        // Registered before any request starts so events from the adapter's rows are received;
        // onDestroy must unregister to match.
        EventBus.getDefault().register(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        cuYear = getIntent().getStringExtra("cuYear") != null ? getIntent().getStringExtra("cuYear") : "";
        ((TextView) findViewById(R.id.title_tv)).setText(cuYear + "年度公需科目选课");
        tvTips = (TextView) findViewById(R.id.tvTips);
        selected_course_num = (TextView) findViewById(R.id.selected_course_num);
        empty_ly = (LinearLayout) findViewById(R.id.empty_ly);
        bottom_ly = (LinearLayout) findViewById(R.id.bottom_ly);
        // publicCourses clears and refills this list in place, so the object handed to the adapter
        // here is the one that gets updated.
        adapter = new SelectPublicSupplyCourseAdapter(this, list);
        ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(adapter);
        findViewById(R.id.sign_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });
        // Both requests are enqueued at once, so their callbacks may arrive in either order.
        publicCourses();
        getTips();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 本学年的公需课
     */
    private void publicCourses() {
        showProgressDialog("加载中", "", true);
        Map<String, Object> map = new HashMap<>();
        map.put("year", cuYear);
        String sendData = SendData.getSendData(map, this);
        Api.getDefault().public_courses("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                // result has already shown a toast or opened login for a non-200 reply, so null
                // here just stops.
                String resultJson = result(response);
                if (resultJson == null) {
                    return;
                }
                try {
                    // The data field must be a JSON object before Gson maps the whole reply; an
                    // array or a string leaves the list unchanged.
                    if (AppUtils.getJSONType(new JSONObject(resultJson).optString("data")) != AppUtils.JSON_TYPE.JSON_TYPE_OBJECT) {
                        return;
                    }
                    PublicSupplycCourseBean bean = new Gson().fromJson(resultJson, PublicSupplycCourseBean.class);
                    // An empty year_class_hour makes yearHour 0, so any non-negative total passes
                    // the hour check in signup.
                    yearHour = TextUtils.isEmpty(bean.getData().getYear_class_hour()) ? 0 : Float.parseFloat(bean.getData().getYear_class_hour());
                    list.clear();
                    if (bean.getData().getCourses() != null) {
                        list.addAll(bean.getData().getCourses());
                    }
                    adapter.notifyDataSetChanged();
                    // An empty list shows empty_ly and hides bottom_ly; otherwise the reverse.
                    empty_ly.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                    bottom_ly.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
                    showNum();
                } catch (Exception e) {
                    e.printStackTrace();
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
     * 选课要求：need_all 和提示 msg1
     */
    private void getTips() {
        Map<String, Object> map = new HashMap<>();
        map.put("year", cuYear);
        map.put("type", "1");// 公需课类型
        String sendData = SendData.getSendData(map, this);
        Api.getDefault().public_courses_signup_type("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A failed request is silent: tvTips keeps its layout state and allNeed stays as
                // it was.
                if (!new HttpResultCode(SelectPublicSupplyCourseActivity.this, response).isSuccess()) {
                    return;
                }
                try {
                    String resultJson = response.body().string();
                    if (!AppUtils.isJsonObject(resultJson)) {
                        return;
                    }
                    JSONObject json = AppUtils.filterNull(new JSONObject(resultJson));
                    if (json.getInt("code") == 200) {
                        JSONObject data = json.getJSONObject("data");
                        // "1" turns on the full-hours check in signup; any other value, or an
                        // empty one, skips it.
                        allNeed = data.optString("need_all");
                        String msg1 = data.optString("msg1");
                        tvTips.setText(msg1);
                        tvTips.setVisibility(TextUtils.isEmpty(msg1) ? View.GONE : View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * 提交所选课程
     */
    private void signup() {
        String cids = "";
        float hour = 0;
        // Example: chosen rows with ids 11 and 12 and class_hour "2" and "1.5" give cids "11,12"
        // and hour 3.5.
        for (PublicSupplycCourseBean.DataBean.CoursesBean course : list) {
            if (!"0".equals(course.getIsJoin())) {
                cids = cids.isEmpty() ? course.getCourse_id() : cids + "," + course.getCourse_id();
                hour += Float.parseFloat(course.getClass_hour());
            }
        }
        if (cids.isEmpty()) {
            ToastUtil.showShort(this, "您还没有选择要学习的课程");
            return;
        }
        // With allNeed "1" and yearHour 4, the 3.5 hours above are refused and nothing is sent.
        if ("1".equals(allNeed) && hour < yearHour) {
            ToastUtil.showLong(this, "您选择的课程小于" + yearHour + "学时，请继续选课");
            return;
        }
        showProgressDialog("加载中", "", false);
        Map<String, Object> map = new HashMap<>();
        map.put("year", cuYear);
        map.put("cids", cids);
        map.put("type", "1");// 公需课类型
        String sendData = SendData.getSendData(map, this);
        Api.getDefault().signup_once("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                // Only a 200 reply closes the page; result handles every other reply, and the
                // selections stay for another try.
                if (result(response) != null) {
                    ToastUtil.showShort(SelectPublicSupplyCourseActivity.this, "选课成功");
                    finish();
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
     * code 为 200 的回复原文，其余返回 null：401 去登录（同 HomeOnlineCourseFragment），其他提示 message。
     */
    private String result(Response<ResponseBody> response) {
        if (!new HttpResultCode(this, response).isSuccess()) {
            return null;
        }
        try {
            String resultJson = response.body().string();
            if (!AppUtils.isJsonObject(resultJson)) {
                return null;
            }
            JSONObject json = AppUtils.filterNull(new JSONObject(resultJson));
            int code = json.getInt("code");
            if (code == 200) {
                return resultJson;
            } else if (code == 401) {
                // The token is removed and LoginActivity started only when a token is stored;
                // otherwise the 401 is dropped silently.
                if (!TextUtils.isEmpty(getToken())) {
                    SPUtils.remove(this, "token");
                    startActivity(new Intent(this, LoginActivity.class));
                }
            } else {
                ToastUtil.showShort(this, json.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for every non-200 code and for any exception while reading or parsing the body.
        return null;
    }

    /**
     * Recounts from list each time instead of keeping a running total, so the count stays right
     * after a reload or a repeated event.
     */
    private void showNum() {
        int num = 0;
        float hour = 0;
        for (PublicSupplycCourseBean.DataBean.CoursesBean course : list) {
            if (!"0".equals(course.getIsJoin())) {
                num++;
                hour += Float.parseFloat(course.getClass_hour());
            }
        }
        selected_course_num.setText("您当前已选择，课程：" + num + "门  学时：" + hour);
    }

    /**
     * 加入或取消一门课：只改本页的选择
     */
    private void setJoin(String courseId, String isJoin) {
        for (PublicSupplycCourseBean.DataBean.CoursesBean course : list) {
            // Every row with this id is updated, not only the first match; an unknown id changes
            // nothing but still refreshes the views.
            if (course.getCourse_id().equals(courseId)) {
                course.setIsJoin(isJoin);
            }
        }
        adapter.notifyDataSetChanged();
        showNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddStudy(EventCenter.AddStudy addStudy) {
        // Delivered on the main thread, so setJoin can touch the adapter and views directly.
        setJoin(addStudy.getCourseId(), "1");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeleStudy(EventCenter.DeleStudy deleStudy) {
        setJoin(deleStudy.getCourseId(), "0");
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event arrives at a destroyed page.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

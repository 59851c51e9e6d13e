/*
 * Shows a list of chosen courses with their total credit hours and, unless a "from" extra is
 * present, lets the user confirm the selection. Course data comes from the "list" extra passed by
 * the caller; if that is absent and an order id is given, an order_detail request rebuilds the
 * list instead. Confirming posts the joined course ids and the school year to validate, and the
 * reply decides which dialog showTip shows and whether confirming moves on to PayDetailsActivity.
 * The screen registers on the EventBus in onCreate, so a CloseActivity event can finish it, and
 * unregisters in onDestroy.
 */
package com.torbetro.hunanyaoxie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.CourseListAdapter;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.bean.SelectCourseBean;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.myrecyclerview.MyRecyclerView;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.CustomDialogUitl;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.MaterialHeader;

import java.io.Serializable;
import java.util.ArrayList;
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

public class CourseListActivity extends BaseNewActivity {
    private Toolbar mToolbar;
    private TextView year_credit_tv;
    private TextView study_finsh_num;
    private TextView study_percent;
    private TextView selected_num;
    private TextView mStudyScore;
    private TextView mStudyCourse;
    private MyRecyclerView mRecyclerview;
    private Button mSelected;
    private Button mAffirm;
    /**
     * Selected courses. This is the intent's "list" extra when one is passed, or the list that
     * order_detail rebuilds; it is null when neither has filled it.
     */
    private List<SelectCourseBean.DataBean.CoursesBean> joinList;

    /**
     * Comma-separated course ids sent by validate. It is built only from the intent list in
     * onCreate, so on the order_detail path it stays empty.
     */
    private String cids="";
    /**
     * Total credit hours shown in the header. It starts from the "score" extra (0 if missing), and
     * order_detail adds each course's credit onto that value.
     */
    private float score;
    private String percentage;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader materialHeader;
    private String cuYear;
    private String year_credit;
    /**
     * Server message that, when non-empty, replaces the hour comparison in showTip. It starts from
     * the intent, and every successful validate reply overwrites it.
     */
    private String msg2;
    private String order_id;
    /**
     * Any non-empty value hides the top and bottom bars, which turns the screen into a read-only
     * list with no confirm button.
     */
    private String from;
    private String selected_finsh;
    private String study_course;
    private CourseListAdapter adapter;
    private LinearLayout bottom_ly;
    private LinearLayout top_ly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        // Replaced below by the intent extra, so after that line this can be null again.
        joinList = new ArrayList<>();
        EventBus.getDefault().register(this);
        // Missing string extras fall back to defaults so the header text never shows "null";
        // year_credit falls back to "0" because it is printed as a number of hours.
        score = getIntent().getFloatExtra("score", 0);
        cuYear = getIntent().getStringExtra("cuYear") != null ? getIntent().getStringExtra("cuYear") : "";
        year_credit = getIntent().getStringExtra("year_credit") != null ? getIntent().getStringExtra("year_credit") : "0";
        msg2= getIntent().getStringExtra("msg2") != null ? getIntent().getStringExtra("msg2") : "";
        order_id= getIntent().getStringExtra("order_id") != null ? getIntent().getStringExtra("order_id") : "";
        from = getIntent().getStringExtra("from") != null ? getIntent().getStringExtra("from") : "";
        selected_finsh = getIntent().getStringExtra("selected_finsh") != null ? getIntent().getStringExtra("selected_finsh") : "";
        study_course = getIntent().getStringExtra("study_course") != null ? getIntent().getStringExtra("study_course") : "";
        percentage = getIntent().getStringExtra("percentage") != null ? getIntent().getStringExtra("percentage") : "";
        // Unchecked cast of the caller's list; the result is null when no "list" extra was passed.
        joinList = (List<SelectCourseBean.DataBean.CoursesBean>) getIntent().getSerializableExtra("list");
        if (joinList != null) {
            // Joins ids with no trailing comma, e.g. cids 12, 15, 20 give "12,15,20".
            for (int i = 0; i < joinList.size(); i++) {
                if (i == joinList.size() - 1) {
                    cids = cids + joinList.get(i).getCid();
                } else {
                    cids = cids + joinList.get(i).getCid() + ",";
                }
            }
        }
        // initViews reads joinList and from, so it must run after both are taken from the intent;
        // it only attaches an adapter when joinList is non-null.
        initViews();
        // With a passed list the header is filled at once from the extras. Otherwise order_detail
        // fills the score and course count later. With neither a list nor an order id, the screen
        // stays empty.
        if (joinList != null) {
            year_credit_tv.setText(cuYear + "学年要求完成专业科目" + year_credit + "学时");
            selected_num.setText(selected_finsh);
            study_finsh_num.setText(study_course);
            study_percent.setText("学习总进度：" + percentage);
            // Appending "" prints the float form, e.g. 12.0.
            mStudyScore.setText(score + "");
            mStudyCourse.setText(joinList.size() + "门");
        } else {
            if (!TextUtils.isEmpty(order_id)) {
                order_detail();
            }
        }
    }

    private void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        year_credit_tv = findViewById(R.id.year_credit_tv);
        selected_num = findViewById(R.id.selected_num);
        study_finsh_num = findViewById(R.id.study_finsh_num);
        study_percent = findViewById(R.id.study_percent);

        mStudyScore = findViewById(R.id.study_score);
        mStudyCourse = findViewById(R.id.study_course);
        mRecyclerview = findViewById(R.id.recyclerView);
        mSelected = findViewById(R.id.selected);
        mAffirm = findViewById(R.id.affirm);
        bottom_ly = findViewById(R.id.bottom_ly);
        top_ly = findViewById(R.id.top_ly);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh is turned off, so the Material header is only styled and never
        // triggered.
        refreshLayout.setEnableRefresh(false);
        materialHeader = findViewById(R.id.materialHeader);
        materialHeader.setColorSchemeColors(getResources().getColor(R.color.base_color_normal));

        // On the order_detail path, order_detail sets the adapter once its data arrives.
        if (joinList != null) {
            adapter = new CourseListAdapter(CourseListActivity.this, joinList);
            mRecyclerview.setAdapter(adapter);
        }
        if (TextUtils.isEmpty(from)) {
            bottom_ly.setVisibility(View.VISIBLE);
            top_ly.setVisibility(View.VISIBLE);
        } else {
            bottom_ly.setVisibility(View.GONE);
            top_ly.setVisibility(View.GONE);
        }

        // Closes this screen so the user returns to the previous screen to change the choice.
        mSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });

    }

    /**
     * Picks the dialog text in priority order. A non-empty msg2 comes first. Next, a negative
     * remain_credit means too many hours, e.g. "-2". Then a positive value means not enough hours,
     * e.g. "3.5". Only zero, an exact match, shows the cancel button as well, and that visible
     * button is what lets confirm proceed to payment.
     */
    private  void showTip(final String history_credit, final String current_credit, final String remain_credit, final String current_money){
        final CustomDialogUitl customDialogUitl = new CustomDialogUitl(CourseListActivity.this, R.layout.add_study_tip_dialog);
        TextView content = customDialogUitl.findViewById(R.id.center_message);
        TextView leftTextView = customDialogUitl.findViewById(R.id.leftTextView);
        TextView rightTextView = customDialogUitl.findViewById(R.id.rightTextView);
        if(!TextUtils.isEmpty(msg2)){
            content.setText(msg2);
            rightTextView.setText("确定");
            leftTextView.setVisibility(View.GONE);
        }else if(Float.valueOf(remain_credit)<0){
            content.setText(cuYear+"学年要求完成专业科目"+year_credit+"学时\n您该学年学时已经超出，\n请点击“继续选课”返回重新选课。");
            rightTextView.setText("确定");
            leftTextView.setVisibility(View.GONE);
        }else if (Float.valueOf(remain_credit) > 0) {
            content.setText(cuYear+"学年要求完成专业科目"+year_credit+"学时\n本次所选课程含" + current_credit + "学时\n 完成本学年专业科目学时还差" + remain_credit + "学时\n请点击“继续选课”返回重新选课。");
            rightTextView.setText("确定");
            leftTextView.setVisibility(View.GONE);
        }else {
            leftTextView.setVisibility(View.VISIBLE);
            rightTextView.setText("确定");
            content.setText(cuYear+"学年要求完成专业科目"+year_credit+"学时\n本次所选课程含" + current_credit + "学时\n 完成本学年专业科目学时还差" + remain_credit + "学时\n请点击“确定”按钮完成选课。");
        }

        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogUitl.cancel();
            }
        });
        // The confirm button goes on to PayDetailsActivity with the current selection only when
        // the selection is valid (the branch that also shows the cancel button); otherwise it
        // closes the dialog, so the user can go back and choose again.
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogUitl.cancel();
                if (leftTextView.getVisibility() != View.VISIBLE) {
                    return;
                }
                Intent intent = new Intent(CourseListActivity.this,PayDetailsActivity.class);
                intent.putExtra("cuYear", cuYear);
                intent.putExtra("score", score);
                intent.putExtra("list", (Serializable) joinList);
                intent.putExtra("current_money",current_money);
                startActivity(intent);
            }
        });
        customDialogUitl.show();
    }

    /**
     * Posts cids and cuYear with a non-cancelable progress dialog. Code 200 with an object "data"
     * leads to the four-argument showTip, code 2006 opens the order dialog, and any other code
     * shows the server message as a toast. A non-object body and a network failure only close the
     * progress dialog.
     */
    private void validate(){
        showProgressDialog("加载中", "", false);
        Map<String, Object> map=new HashMap<>();
        map.put("cids", cids);
        map.put("year", cuYear);
        String sendData= SendData.getSendData(map,this);
        Api.getDefault().validate("Bearer "+getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is dismissed before any parsing, so every later return path leaves it
                // closed.
                dismissProgressDialog();
                HttpResultCode httpResultCode=new HttpResultCode(CourseListActivity.this, response);
                if (httpResultCode.isSuccess()) {
                    try {
                        String res = response.body().string();
                        if(!AppUtils.isJsonObject(res)){
                            return;
                        }
                        JSONObject jsonObject = AppUtils.filterNull(new JSONObject(res));
                        if(jsonObject.has("code")){
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                if (jsonObject.has("data")) {
                                    String data = jsonObject.getString("data");
                                    if(AppUtils.isJsonObject(data)){
                                        JSONObject dataJson = AppUtils.filterNull(new JSONObject(data));
                                        String history_credit = dataJson.getString("history_credit");
                                        String current_credit = dataJson.getString("current_credit");
                                        String remain_credit = dataJson.getString("remain_credit");
                                        String current_money = dataJson.getString("current_money");
                                        // The server's msg2 replaces the value from the intent, so
                                        // showTip reflects this reply.
                                        msg2 = dataJson.getString("msg2");
                                        showTip(history_credit, current_credit, remain_credit,current_money);
                                    }

                                }
                            } else {
                                // 2006 gets its own dialog, which sends the user to their orders
                                // instead of showing a toast.
                                if(code == 2006){
                                    showTip(jsonObject.getString("message"));
                                }else {
                                    ToastUtil.showShort(CourseListActivity.this, jsonObject.getString("message"));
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
                dismissProgressDialog();
                KLog.v(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Dialog for code 2006 with the server message as its title. Both buttons finish this
     * activity; the right one opens MyOrderActivity first.
     */
    private void showTip(String message){
        final CustomDialogUitl customDialogUitl = new CustomDialogUitl(CourseListActivity.this, R.layout.study_finsh_dialog);
        TextView content = customDialogUitl.findViewById(R.id.center_message);
        content.setVisibility(View.GONE);
        TextView title = customDialogUitl.findViewById(R.id.title);
        TextView leftTextView = customDialogUitl.findViewById(R.id.leftTextView);
        TextView rightTextView = customDialogUitl.findViewById(R.id.rightTextView);
        rightTextView.setTextColor(getResources().getColor(R.color.base_color_normal));
        title.setText(message);
        rightTextView.setText("我的订单");
        leftTextView.setText("取消");
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                customDialogUitl.cancel();
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CourseListActivity.this, MyOrderActivity.class));
                finish();
                customDialogUitl.cancel();
            }
        });
        customDialogUitl.show();
    }


    /**
     * Runs on the main thread whenever a CloseActivity event is posted, wherever it comes from.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CloseActivity(EventCenter.CloseActivity activity) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen; super still receives the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads an order's courses when no list was passed in. Each element of the "data" array gives
     * a name, course_type and credit, and the credits are added to score. The progress dialog here
     * can be cancelled. Course ids are not set, so cids stays empty on this path.
     */
    private void order_detail() {
        showProgressDialog("加载中", "", true);
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", order_id);
        String sendData = SendData.getSendData(map, this);
        Api.getDefault().order_detail("Bearer "+getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HttpResultCode httpResultCode=new HttpResultCode(CourseListActivity.this, response);
                if (httpResultCode.isSuccess()) {
                    try {
                        String res = response.body().string();
                        if(!AppUtils.isJsonObject(res)){
                            dismissProgressDialog();
                            return;
                        }
                        JSONObject jsonObject = AppUtils.filterNull(new JSONObject(res));
                        if(jsonObject.has("code")){
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                // Starts a fresh list so a reply never appends to earlier items.
                                joinList = new ArrayList<>();
                                if (jsonObject.has("data")) {
                                    String data = jsonObject.getString("data");
                                    JSONArray array = new JSONArray(data);
                                    for (int i = 0; i < array.length(); i++) {
                                        SelectCourseBean.DataBean.CoursesBean selectCourseItemBean = new SelectCourseBean.DataBean.CoursesBean();
                                        JSONObject object = array.getJSONObject(i);
                                        String name = object.getString("name");
                                        String course_type = object.getString("course_type");
                                        String credit = object.getString("credit");
                                        // Example: a starting score of 0 with credits "2" and "3"
                                        // gives 5.0. A non-numeric credit throws, and the catch
                                        // below leaves the items already added on screen.
                                        score += Float.valueOf(credit);
                                        selectCourseItemBean.setName(name);
                                        selectCourseItemBean.setClass_hour(credit);
                                        selectCourseItemBean.setCourse_type(course_type);
                                        joinList.add(selectCourseItemBean);
                                        // A new adapter is set on every pass; after the last pass
                                        // the view holds the whole list.
                                        adapter = new CourseListAdapter(CourseListActivity.this, joinList);
                                        mRecyclerview.setAdapter(adapter);
                                    }
                                    mStudyScore.setText(score + "");
                                    // The course count comes from the array length, not from
                                    // joinList.
                                    mStudyCourse.setText(array.length() + "门");
                                }
                            } else {
                                    ToastUtil.showShort(CourseListActivity.this, jsonObject.getString("message"));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after both success and failure codes; the early return for a non-object
                // body dismisses it itself.
                dismissProgressDialog();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                KLog.v(t.getLocalizedMessage());
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Unregistering matches the register in onCreate, so a destroyed activity gets no further
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

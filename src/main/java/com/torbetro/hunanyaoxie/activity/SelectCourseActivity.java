/*
 * Screen where the user picks an academic year and sees two course tabs: online courses, whose
 * summary comes from the server, and face-to-face courses. onCreate reads a year and summary
 * strings from the launching Intent. When no year is passed, getYears fetches the available years
 * and opens a picker. Choosing a year runs mycourses, which rebuilds the summary strings and
 * either pushes them into the existing online-course fragment or builds both fragments through
 * setFragments. The fields cuYear, year_credit, selected_finsh, study_course and percentage are
 * the state shared between these steps, and an EventBus subscription lets other screens close this
 * one.
 */
package com.torbetro.hunanyaoxie.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.ViewPagerFragmentPagerAdapter;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.bean.MyCourseBean;
import com.torbetro.hunanyaoxie.fragment.HomeFaceCourseFragment;
import com.torbetro.hunanyaoxie.fragment.HomeOnlineCourseFragment;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.tablayout.TabLayout;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.CustomDialogUitl;
import com.torbetro.hunanyaoxie.utils.DateUitl;
import com.torbetro.hunanyaoxie.utils.SPUtils;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.google.gson.Gson;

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

public class SelectCourseActivity extends BaseNewActivity {
    private ViewPager viewPager;
    private ViewPagerFragmentPagerAdapter tabStripAdapter;
    private HomeOnlineCourseFragment homeOnlineCourseFragment;
    private HomeFaceCourseFragment homeFaceCourseFragment;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TabLayout tabLayout;
    /**
     * Tab titles, kept in the same order as fragments: index 0 is online courses and index 1 is
     * face-to-face courses. Both lists are passed to the adapter in onCreate and filled later by
     * setFragments.
     */
    private ArrayList<String> userChannelList = new ArrayList<String>();
    private RelativeLayout back_ly;
    private TextView year_tv;
    /**
     * Year the course summary is loaded for. It comes from the Intent extra, or from the picker
     * with any "年" suffix removed.
     */
    private String cuYear;
    /**
     * Summary values handed to the online-course fragment. Missing extras become "0" for
     * year_credit and "" for the other three, so the fragment never gets null. mycourses
     * overwrites all four after each successful load.
     */
    private String year_credit;
    private String selected_finsh;
    private String study_course;
    private String percentage;

    /**
     * Every year returned by the academic_year request, in server order; this is the list the year
     * picker shows.
     */
    private List<String> yearList = new ArrayList<>();
    /**
     * Only the years whose is_buxue field equals "1". It is cleared and refilled alongside
     * yearList but is not passed to the picker.
     */
    private List<String> empltyYearList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_course);
        EventBus.getDefault().register(this);
        back_ly = (RelativeLayout) findViewById(R.id.back_ly);
        year_tv = (TextView) findViewById(R.id.year_tv);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter holds the same userChannelList and fragments objects that setFragments fills
        // later. It is only attached to the ViewPager once those lists have content.
        tabStripAdapter = new ViewPagerFragmentPagerAdapter(getSupportFragmentManager(), userChannelList, fragments);
        back_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The year label stays hidden when a year arrives through the Intent. getYears makes it
        // visible only after it receives a non-empty year list.
        year_tv.setVisibility(View.GONE);
        year_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initRemedyYearOptionPicker(yearList);
            }
        });
        // A year in the Intent skips both network calls and builds the tabs straight from the
        // Intent extras. An empty or missing year fetches the year list first, and the tabs are
        // built only after a year is picked and its courses are loaded.
        cuYear = getIntent().getStringExtra("cuYear");

        year_credit = getIntent().getStringExtra("year_credit") != null ? getIntent().getStringExtra("year_credit") : "0";
        selected_finsh = getIntent().getStringExtra("selected_finsh") != null ? getIntent().getStringExtra("selected_finsh") : "";
        study_course = getIntent().getStringExtra("study_course") != null ? getIntent().getStringExtra("study_course") : "";
        percentage = getIntent().getStringExtra("percentage") != null ? getIntent().getStringExtra("percentage") : "";
        if (TextUtils.isEmpty(cuYear)) {
            getYears();
        } else {
            setFragments();
        }

    }

    /**
     * 课程列表
     */
    private void mycourses(String year) {
        // Sends type "1" with the chosen year. On a 200 reply, the body is used only if data is an
        // object whose courses value is a JSON array; any other shape leaves every field and
        // fragment as it was.
        showProgressDialog("", "", false);
        // 请求所必需的参数
        Map<String, Object> paramsNoToken = new HashMap<>();
        paramsNoToken.put("type", "1");
        paramsNoToken.put("year", year);
        String sendData = SendData.getSendData(paramsNoToken, SelectCourseActivity.this);
        // The token goes in a Bearer header, while the parameters travel in the encoded string
        // built by SendData.
        Call<ResponseBody> call = Api.getDefault().mycourses("Bearer " + getToken(), sendData);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                if (new HttpResultCode(SelectCourseActivity.this, response).isSuccess()) {
                    try {
                        // Any exception from reading or parsing the body is caught below and only
                        // printed, so a malformed reply leaves the previous summary on screen.
                        String result = response.body().string();
                        if (!AppUtils.isJsonObject(result)) {
                            return;
                        }
                        JSONObject jsonObject = AppUtils.filterNull(new JSONObject(result));
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            switch (code) {
                                case 200:
                                    if (jsonObject.has("data")) {
                                        String dataStr = jsonObject.getString("data");

                                        if (AppUtils.getJSONType(dataStr) == AppUtils.JSON_TYPE.JSON_TYPE_OBJECT) {
                                            JSONObject data = new JSONObject(dataStr);
                                            if (data.has("courses") && AppUtils.getJSONType(data.getString("courses")) == AppUtils.JSON_TYPE.JSON_TYPE_ARRAY) {
                                                // The check above uses the raw JSON, but the full
                                                // reply text is then mapped onto MyCourseBean with
                                                // Gson to read counts and credits.
                                                MyCourseBean myCourseBean = new Gson().fromJson(result, MyCourseBean.class);
                                                // With no courses, the summary strings and the
                                                // percentage are rebuilt with zero counts and hours.
                                                if (myCourseBean.getData().getCourses().size() == 0) {
                                                    selected_finsh = "已选课：" + 0 + "门课程 (含" + 0.0 + "学时)";
                                                    study_course = "已学完：" + 0 + "门课程 (含" + 0.0 + "学时）";
                                                    percentage = 0 + "%";
                                                    year_credit = myCourseBean.getData().getYear_credit();
                                                } else {
                                                    List<MyCourseBean.DataBean.CoursesBean> courses = myCourseBean.getData().getCourses();
                                                    // Credit counts only courses whose progress is
                                                    // exactly 100. For example, credits "2" at 100% and
                                                    // "3" at 60% give credit 2.0 for the learned-courses
                                                    // line.
                                                    float credit = 0;
                                                    for (int i = 0; i < courses.size(); i++) {
                                                        if (courses.get(i).getProgress() == 100)
                                                            credit += Float.valueOf(courses.get(i).getCredit());
                                                    }
                                                    int complete = myCourseBean.getData().getComplete();
                                                    int total = myCourseBean.getData().getTotal();

                                                    year_credit = myCourseBean.getData().getYear_credit();

                                                    // The selected line uses the server's credit total,
                                                    // while the learned line uses the locally summed
                                                    // credit of finished courses.
                                                    selected_finsh = "已选课：" + total + "门课程 (含" + myCourseBean.getData().getCredit() + "学时)";
                                                    study_course = "已学完：" + complete + "门课程 (含" + credit + "学时）";
                                                    // Integer division truncates the percentage. For
                                                    // example, complete 3 and total 8 gives 300 / 8 =
                                                    // 37, shown as "37%".
                                                    percentage = complete * 100 / total + "%";
                                                }

                                                // The fragments are created once. Later year changes
                                                // only push new values into the existing online
                                                // fragment, which prevents setFragments from
                                                // appending a second pair of tabs.
                                                if (homeOnlineCourseFragment != null) {
                                                    homeOnlineCourseFragment.setData(year_credit, selected_finsh, study_course, percentage);
                                                } else {
                                                    setFragments();
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case 401:
                                    // The login screen opens and the stored token is removed only
                                    // if a token was present. A 401 with no token does nothing,
                                    // and this activity stays open in both cases.
                                    if (!TextUtils.isEmpty(getToken())) {
                                        SPUtils.remove(SelectCourseActivity.this, "token");
                                        startActivity(new Intent(SelectCourseActivity.this, LoginActivity.class));

                                    }
                                    break;
                                default:
                                    // Any other code shows the server's message field as a toast.
                                    String message = jsonObject.getString("message");
                                    ToastUtil.showShort(SelectCourseActivity.this, message);
                                    break;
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
     * Loads the academic years with an empty parameter map. The reply must have code 200 and a
     * data value that is a JSON array of objects, each with year and is_buxue fields.
     */
    private void getYears() {
        showProgressDialog("", "", false);
        Map<String, Object> paramsNoToken = new HashMap<>();// 请求所必需的参数
        String sendData = SendData.getSendData(paramsNoToken, this);
        Call<ResponseBody> call = Api.getDefault().academic_year("Bearer " + getToken(), sendData);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                if (new HttpResultCode(SelectCourseActivity.this, response).isSuccess()) {
                    try {
                        String result = response.body().string();
                        if (!AppUtils.isJsonObject(result)) {
                            return;
                        }
                        JSONObject jsonObject = AppUtils.filterNull(new JSONObject(result));
                        if (!jsonObject.has("code")) {
                            return;
                        }
                        int code = jsonObject.getInt("code");
                        switch (code) {
                            case 200:
                                String dataStr = jsonObject.getString("data");
                                // An empty data string ends handling silently, with no tip, no
                                // picker, and the label still hidden.
                                if (TextUtils.isEmpty(dataStr))
                                    return;
                                if (AppUtils.getJSONType(dataStr) == AppUtils.JSON_TYPE.JSON_TYPE_ARRAY) {
                                    JSONArray data = new JSONArray(dataStr);
                                    if (data.length() > 0) {
                                        // Both lists are cleared before refilling, so a repeated
                                        // call does not duplicate years in the picker.
                                        yearList.clear();
                                        empltyYearList.clear();

                                        List<String> tempYearList = new ArrayList<>();
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject yearObject = data.getJSONObject(i);
                                            String year = yearObject.getString("year");
                                            // The comparison calls equals on the string read from
                                            // the reply, so a missing is_buxue key throws
                                            // JSONException and is caught below, which stops the
                                            // loop part-way.
                                            if (yearObject.getString("is_buxue").equals("1")) {
                                                tempYearList.add(year);
                                                empltyYearList.add(year);
                                            }
                                            yearList.add(year);
                                        }
                                        // The label is shown so the user can reopen the picker
                                        // later. The picker also opens at once, because no year is
                                        // chosen yet and the tabs do not exist until one is.
                                        year_tv.setText("选择年份");
                                        year_tv.setVisibility(View.VISIBLE);
                                        initRemedyYearOptionPicker(yearList);
                                    } else {
                                        // A successful reply with zero years opens a dialog whose
                                        // only button closes this screen.
                                        noYerasTip();
                                    }
                                }
                                break;
                            case 401:
                                if (!TextUtils.isEmpty(getToken())) {
                                    SPUtils.remove(SelectCourseActivity.this, "token");
                                    startActivity(new Intent(SelectCourseActivity.this, LoginActivity.class));
                                }
                                break;
                            default:
                                break;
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

    private void noYerasTip() {
        // Uses a two-button dialog layout with the left button hidden, so confirming both
        // dismisses the dialog and finishes the activity.
        final CustomDialogUitl customDialogUitl = new CustomDialogUitl(this, R.layout.add_study_tip_dialog);
        TextView center_message = (TextView) customDialogUitl.findViewById(R.id.center_message);
        TextView leftTextView = (TextView) customDialogUitl.findViewById(R.id.leftTextView);
        TextView rightTextView = (TextView) customDialogUitl.findViewById(R.id.rightTextView);
        center_message.setText("没有补学年份");
        rightTextView.setText("确定");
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
                finish();
            }
        });
        customDialogUitl.show();
    }

    /**
     * 年份选择
     */
    private void initRemedyYearOptionPicker(final List<String> optionsItems) {//条件选择器
        // Single-column picker over optionsItems. The first item is preselected, so confirming
        // without scrolling picks index 0.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String year = optionsItems.get(options1).replace("年", "");
                year_tv.setText(year + "年");
                cuYear = year;
                // The fragment gets the new year before the request so it can use it right away.
                // mycourses then refreshes the summary, or creates the fragments on the first
                // pick.
                if (homeOnlineCourseFragment != null) {
                    homeOnlineCourseFragment.setCuYear(year);
                }
                // Each confirmation starts a new request, even when the same year is picked again.
                mycourses(year);
            }
        }).setDividerColor(getResources().getColor(R.color.color_eee))
                .setSelectOptions(0)
                .setBgColor(Color.WHITE)
                .setLineSpacingMultiplier(2.00f)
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
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                    }
                })
                .build();

        // The labels shown are the strings of optionsItems, so the indexes in the callback refer
        // back into that same list.
        pvOptions.setPicker(optionsItems);
        pvOptions.show();
    }

    /**
     * Appends the online and face-to-face fragments and their titles, then attaches the adapter.
     * Each call adds two more entries, which is why mycourses only calls it while
     * homeOnlineCourseFragment is still null.
     */
    private void setFragments() {
        // The online fragment gets the year and all four summary strings as they stand now, from
        // the Intent or from the latest mycourses result.
        homeOnlineCourseFragment = HomeOnlineCourseFragment.newInstance("网授课程", cuYear, year_credit, selected_finsh, study_course, percentage);
        homeFaceCourseFragment = HomeFaceCourseFragment.newInstance("面授课程");
        fragments.add(homeOnlineCourseFragment);
        fragments.add(homeFaceCourseFragment);
        userChannelList.add("网授课程");
        userChannelList.add("面授课程");
        viewPager.setAdapter(tabStripAdapter);
        tabStripAdapter.notifyDataSetChanged();
        //页面间距
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        //实现预加载
        viewPager.setOffscreenPageLimit(fragments.size());

        // The listener swaps each tab into the custom text layout. Selected tabs get white text on
        // a "down" background, and unselected tabs get brand-coloured text on an "up" background,
        // with the left image for position 0 and the right image for the others.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom view is created lazily, because tabs built by setupWithViewPager
                // start without one.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tablyou_text);
                }
                TextView tab_tv = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                tab_tv.setText(tab.getText());
                tab_tv.setTextColor(getResources().getColor(R.color.white));
                if (tab.getPosition() == 0) {
                    tab_tv.setBackgroundResource(R.mipmap.tab_select_left_down);
                } else {
                    tab_tv.setBackgroundResource(R.mipmap.tab_select_right_down);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tablyou_text);
                }
                TextView tab_tv = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                tab_tv.setText(tab.getText());
                tab_tv.setTextColor(getResources().getColor(R.color.base_color_normal));
                if (tab.getPosition() == 0) {
                    tab_tv.setBackgroundResource(R.mipmap.tab_select_left_up);
                } else {
                    tab_tv.setBackgroundResource(R.mipmap.tab_select_right_up);
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener is attached before the tabs are linked to the pager, so the styling applies
        // to tab changes that happen during and after linking.
        tabLayout.setupWithViewPager(viewPager);//将tabLayout和viewPager关联起来
        // Tab 1 is given the custom layout and unselected style by hand. Without this it would
        // keep the default tab look until it had been selected once. getTabAt(1) depends on the
        // two titles added above.
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        tab.setCustomView(R.layout.tablyou_text);
        TextView tab_tv = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
        tab_tv.setText(tab.getText());
        tab_tv.setTextColor(getResources().getColor(R.color.base_color_normal));
        tab_tv.setBackgroundResource(R.mipmap.tab_select_right_up);
    }

    /**
     * 时间选择器
     *
     * @param v
     */
    private void initTimePicker(View v) {//Dialog 模式下，在底部弹出
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The text used for both the label and the fragment comes from DateUitl.getTime3
                // applied to the picked date.
                String learningYear = DateUitl.getTime3(date);
                year_tv.setText(learningYear + "学年");
                if (homeOnlineCourseFragment != null) {
                    homeOnlineCourseFragment.setCuYear(learningYear);
                }

            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, false, false, false, false, false})
                .isDialog(true) //默认设置false ，内部实现将DecorView 作为它的父控件。
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setItemVisibleCount(5) //若设置偶数，实际值会加1（比如设置6，则最大可见条目为7）
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .setSubmitColor(getResources().getColor(R.color.base_color_normal))
                .setCancelColor(getResources().getColor(R.color.base_color_normal))
                .build();

        // The layout tweaks apply only when the picker is in dialog mode and has created a Dialog.
        // Otherwise it is shown without these changes.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            // The picker container spans the full width and sits at the bottom of the dialog, with
            // zero side margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
                // The window fills the screen so the 0.3 dim covers everything behind it, while
                // the container above stays anchored at the bottom.
                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); //全屏
            }
        }

        // The clicked view is passed on to the picker's show call.
        pvTime.show(v);
    }

    /**
     * Lets other screens close this one by posting EventCenter.CloseActivity. The event is
     * delivered on the main thread, so finish runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CloseActivity(EventCenter.CloseActivity event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the subscription made in onCreate, so the bus stops delivering close events
        // to an activity that has been destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

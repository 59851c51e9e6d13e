/*
 * Hosts two course lists, online and face-to-face, in a ViewPager with a two-tab strip whose tabs
 * are drawn from a custom layout. A year list arrives later as a JSON string through an EventBus
 * event. It fills the year label and builds the options for a picker. Picking a year passes the
 * bare year to the online-course fragment only. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.torbetro.hunanyaoxie.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.ViewPagerFragmentPagerAdapter;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.fragment.MyFaceCourseFragment;
import com.torbetro.hunanyaoxie.fragment.MyOnlineCourseFragment;
import com.torbetro.hunanyaoxie.tablayout.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的课程 界面
 *
 */

public class MyCourseActivity extends BaseNewActivity {


    private RelativeLayout back_ly;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView year_tv;

    /**
     * Parallel lists: the fragment at index i is titled by userChannelList at index i, and both
     * are shared by reference with the adapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<String> userChannelList = new ArrayList<String>();
    private ViewPagerFragmentPagerAdapter tabStripAdapter;

    private MyOnlineCourseFragment myOnlineCourseFragment;
    private MyFaceCourseFragment myFaceCourseFragment;
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
        EventBus.getDefault().register(this);
        // A missing extra becomes an empty string, so later comparisons on type never see null.
        type = getIntent().getStringExtra("type") == null ? "" : getIntent().getStringExtra("type");
        back_ly = (RelativeLayout) findViewById(R.id.back_ly);
        year_tv = (TextView) findViewById(R.id.year_tv);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The adapter is built over the still-empty lists. It only sees pages once setFragments
        // fills them and calls notifyDataSetChanged.
        tabStripAdapter = new ViewPagerFragmentPagerAdapter(getSupportFragmentManager(), this.userChannelList, this.fragments);

        back_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Runs after the adapter exists, since setFragments installs it on the pager.
        setFragments();
    }

    /**
     * 设置fragment 页面
     */
    private void setFragments() {
        myOnlineCourseFragment = MyOnlineCourseFragment.newInstance("网授课程", type);

        myFaceCourseFragment = MyFaceCourseFragment.newInstance("面授课程");


        // Order fixes tab positions: 0 is online, 1 is face-to-face. The tab styling code relies
        // on these positions to pick left or right backgrounds.
        fragments.add(myOnlineCourseFragment);
        fragments.add(myFaceCourseFragment);
        userChannelList.add("网授课程");
        userChannelList.add("面授课程");


        viewPager.setAdapter(tabStripAdapter);
        tabStripAdapter.notifyDataSetChanged();

        // Converts 4dp to pixels for the current screen, e.g. 8 px at a density of 2.0.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());


        viewPager.setPageMargin(pageMargin);


        // With the limit equal to the page count (2), neither fragment is destroyed when the user
        // swaps tabs.
        viewPager.setOffscreenPageLimit(fragments.size());

        // The listener is attached before setupWithViewPager, so tab selections made during that
        // setup already go through this styling.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab gets the custom layout on first use. Later calls reuse it, so tab_tv is
                // always present below.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tablyou_text);
                }

                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                textView.setText(tab.getText());
                textView.setTextColor(getResources().getColor(R.color.white));
                // Only two tabs exist, so position 0 takes the left-edge artwork and every other
                // position the right-edge artwork.
                if (tab.getPosition() == 0) {
                    textView.setBackgroundResource(R.mipmap.tab_select_left_down);
                } else {
                    textView.setBackgroundResource(R.mipmap.tab_select_right_down);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tablyou_text);
                }

                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                textView.setText(tab.getText());
                textView.setTextColor(getResources().getColor(R.color.base_color_normal));
                if (tab.getPosition() == 0) {
                    textView.setBackgroundResource(R.mipmap.tab_select_left_up);
                } else {
                    textView.setBackgroundResource(R.mipmap.tab_select_right_up);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // Tab 1 starts unselected and never passes through onTabUnselected, so its unselected look
        // is applied by hand here.
        TabLayout.Tab tabitem = tabLayout.getTabAt(1);
        tabitem.setCustomView(R.layout.tablyou_text);
        TextView textView = (TextView) tabitem.getCustomView().findViewById(R.id.tab_tv);
        textView.setText(tabitem.getText());
        textView.setTextColor(getResources().getColor(R.color.base_color_normal));
        textView.setBackgroundResource(R.mipmap.tab_select_right_up);
    }

    /**
     * 显示年份选择器
     */
    private void initRemedyYearOptionPicker(final List<String> optionsItems) { //条件选择器
        //选项选择器
        OptionsPickerView remedy_year_pv = new OptionsPickerBuilder(MyCourseActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // An empty picker has no year to choose.
                if (optionsItems.isEmpty()) {
                    return;
                }
                // The picker labels carry a trailing 年. It is stripped so the fragment receives
                // the bare year, and the label is rebuilt for display.
                String year = optionsItems.get(options1).replace("年", "");

                year_tv.setText(year + "年");

                // Only the online-course fragment is told the year. The face-to-face list is
                // unaffected by the picker.
                if (myOnlineCourseFragment != null) {
                    myOnlineCourseFragment.setCuYear(year);
                }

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
                .setOutSideColor(0)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        // The picker shows optionsItems in order, so options1 is a direct index into the same
        // list.
        remedy_year_pv.setPicker(optionsItems);
        //点击弹出选项选择器
        remedy_year_pv.show();
    }

    /**
     * 获取到所有的年份
     *
     * @param years
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SetYear(EventCenter.SetYear years) {
        // The payload is a JSON array of objects with a year field, plus an is_buxue field read in
        // remedy mode.
        String year = years.getYears();
        try {
            JSONArray array = new JSONArray(year);
            // Made visible before any entries are read, so a parse failure further on still leaves
            // the label shown.
            year_tv.setVisibility(View.VISIBLE);
            // Remedy mode keeps only entries whose year differs from the device's current year and
            // whose is_buxue is "1". For example, an entry for the current year is dropped even
            // when is_buxue is "1".
            if (!TextUtils.isEmpty(type) && type.equals("remedy")) {
                final List<String> list = new ArrayList<>();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
                String currentYear = formatter.format(new Date(System.currentTimeMillis()));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject yearJson = array.getJSONObject(i);
                    if (!yearJson.getString("year").equals(currentYear) && yearJson.getString("is_buxue").equals("1")) {
                        list.add(yearJson.getString("year") + "年");
                    }
                }
                // When no entry qualifies, the label keeps its earlier text and the picker opens
                // with no options.
                if (!list.isEmpty()) {
                    year_tv.setText(list.get(0));
                }

                year_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initRemedyYearOptionPicker(list);
                    }
                });

            } else {
                final List<String> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject yearJson = array.getJSONObject(i);
                    list.add(yearJson.getString("year") + "年");
                }
                // The label defaults to the first entry's year. An empty array makes
                // getJSONObject(0) throw, and the catch below handles it, so no click listener is
                // attached.
                JSONObject yearJson = array.getJSONObject(0);
                year_tv.setText(yearJson.getString("year") + "年");

                year_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initRemedyYearOptionPicker(list);
                    }
                });
            }
        } catch (JSONException e) {
            // Any JSON error, such as a missing year or is_buxue key, is only logged and leaves
            // the label and listener as far as they got.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown, so no further SetYear events reach views of
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Hosts two test-list fragments in a ViewPager under a custom TabLayout, and lets the user choose
 * a year for them. The year first comes from an optional "cuYear" intent extra, then from an
 * EventBus SetYear event whose JSON array fills the picker list. Picking a year updates the label
 * and forwards the year to the online fragment only. Tab looks are drawn through custom views that
 * are swapped on select and unselect, and EventBus registration in onCreate is paired with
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
import com.torbetro.hunanyaoxie.fragment.FaceTestFragment;
import com.torbetro.hunanyaoxie.fragment.OnlineTestFragment;
import com.torbetro.hunanyaoxie.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestPagerListActivity extends BaseNewActivity {
    private RelativeLayout back_ly;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerFragmentPagerAdapter tabStripAdapter;
    /**
     * fragments and userChannelList are parallel: entry i of the titles belongs to fragment i, so
     * both must keep the same length and order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> userChannelList = new ArrayList<>();
    private OnlineTestFragment onlineTestFragment;
    private FaceTestFragment faceTestFragment;
    private TextView year_tv;
    /**
     * Stays empty until the first SetYear event arrives, and is then replaced whole on each event.
     */
    private List<String> list = new ArrayList<>();
    private String cuYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_pager_list);
        EventBus.getDefault().register(this);
        // A missing extra leaves cuYear as an empty string, so year_tv keeps its layout visibility
        // until an event or picker sets it.
        if (getIntent().getStringExtra("cuYear") != null) {
            cuYear = getIntent().getStringExtra("cuYear");
        } else {
            cuYear = "";
        }
        back_ly = (RelativeLayout) findViewById(R.id.back_ly);
        year_tv = (TextView) findViewById(R.id.year_tv);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabStripAdapter = new ViewPagerFragmentPagerAdapter(getSupportFragmentManager(), userChannelList, fragments);
        back_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (!TextUtils.isEmpty(cuYear)) {
            year_tv.setVisibility(View.VISIBLE);
            // For example, a cuYear of 2019 is shown as 2019 followed by the 年 suffix.
            year_tv.setText(cuYear + "年");
        }
        year_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker is built on every tap from whatever list holds at that moment.
                initRemedyYearOptionPicker(list);
            }
        });
        setFragments();
    }
    private void setFragments() {
        onlineTestFragment = OnlineTestFragment.newInstance("网授课程");
        faceTestFragment = FaceTestFragment.newInstance("面授课程");
        fragments.add(onlineTestFragment);
        fragments.add(faceTestFragment);
        userChannelList.add("网授课程");
        userChannelList.add("面授课程");
        viewPager.setAdapter(tabStripAdapter);
        tabStripAdapter.notifyDataSetChanged();
        // 4 dp is converted to pixels by screen density, for example 8 px at density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        // The offscreen limit equals the fragment count (2), so neither page is torn down when the
        // user swipes between them.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom view is inflated lazily the first time a tab is styled, and later
                // calls reuse it.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tablyou_text);
                }
                View view = tab.getCustomView();
                TextView t = (TextView) view.findViewById(R.id.tab_tv);
                t.setText(tab.getText());
                t.setTextColor(getResources().getColor(R.color.white));
                // Position 0 gets the left-hand background and every other position the right-hand
                // one, matching the two-tab setup.
                if (tab.getPosition() == 0) {
                    t.setBackgroundResource(R.mipmap.tab_select_left_down);
                } else {
                    t.setBackgroundResource(R.mipmap.tab_select_right_down);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tablyou_text);
                }
                View view = tab.getCustomView();
                TextView t = (TextView) view.findViewById(R.id.tab_tv);
                t.setText(tab.getText());
                t.setTextColor(getResources().getColor(R.color.base_color_normal));
                if (tab.getPosition() == 0) {
                    t.setBackgroundResource(R.mipmap.tab_select_left_up);
                } else {
                    t.setBackgroundResource(R.mipmap.tab_select_right_up);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // Tab 1 starts unselected, so it is given by hand the same white-free unselected style the
        // listener applies, with its own custom view.
        TabLayout.Tab tab = tabLayout.getTabAt(1);
        tab.setCustomView(R.layout.tablyou_text);
        View view = tab.getCustomView();
        TextView t = (TextView) view.findViewById(R.id.tab_tv);
        t.setText(tab.getText());
        t.setTextColor(getResources().getColor(R.color.base_color_normal));
        t.setBackgroundResource(R.mipmap.tab_select_right_up);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SetYear(EventCenter.SetYear setYear) {
        String year = setYear.getYears();
        try {
            // For example, [{"year":"2020"},{"year":"2019"}] gives a list of 2020年 and 2019年, and
            // cuYear becomes 2020; the first entry is taken as current.
            JSONArray jsonArray = new JSONArray(year);
            year_tv.setVisibility(View.VISIBLE);
            list = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                list.add(jsonObject.getString("year") + "年");
            }
            // An empty array makes getJSONObject(0) throw; the catch leaves the empty list in
            // place and the label unchanged.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            cuYear = jsonObject.getString("year");
            year_tv.setText(jsonObject.getString("year") + "年");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in onCreate, so a destroyed screen gets
        // no more SetYear events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /*
    *选择年份
    */
    private void initRemedyYearOptionPicker(List<String> optionsItems) {
        final OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // An empty picker (no year yet, or an empty year list) has no year to choose.
                if (optionsItems.isEmpty()) {
                    return;
                }
                // options1 indexes the single picker column; the 年 suffix is stripped, so 2019年
                // gives 2019 for cuYear and the fragment.
                String year = optionsItems.get(options1).replace("年", "");
                cuYear = year;
                year_tv.setText(cuYear + "年");
                // Only the online fragment is told of the new year; the face fragment is not
                // updated here.
                if (onlineTestFragment != null) {
                    onlineTestFragment.setCuYear(year);
                }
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
                .setOutSideColor(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        // A single-level list is used, and setSelectOptions(0) preselects its first entry when the
        // picker opens.
        pvOptions.setPicker(optionsItems);
        pvOptions.show();
    }
}

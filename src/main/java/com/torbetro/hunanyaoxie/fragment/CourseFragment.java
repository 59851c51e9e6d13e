/*
 * Hosts two course pages, online and face-to-face, in a ViewPager with tabs, plus a year label
 * that opens a picker. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy. Between those calls, each SetYear event parses a JSON array into the year list and
 * shows the first year. Tapping the label opens a picker over that list, and the chosen year goes
 * to the online course page only.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.ViewPagerFragmentPagerAdapter;
import com.torbetro.hunanyaoxie.base.BaseNewFragment;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程功能界面
 * <p>
 * Use the {@link CourseFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CourseFragment extends BaseNewFragment {
    private static final String ARG_PARAM1 = "param1";
    private ViewPagerFragmentPagerAdapter tabStripAdapter;
    /**
     * fragments and userChannelList run in parallel: the title at index i labels the tab for the
     * page at index i, so both must be filled in the same order.
     */
    private ArrayList<Fragment> fragments=new ArrayList<>();
    private ArrayList<String> userChannelList = new ArrayList<>();
    private String mParam1;
    private View v;
    private TabLayout mTablayout;
    private TextView mYearTv;
    private RelativeLayout mTitleLy;
    private ViewPager mViewpager;
    private RelativeLayout mBackLy;
    private MyOnlineCourseFragment myOnlineCourseFragment;
    private MyFaceCourseFragment myFaceCourseFragment;
    /**
     * Year labels ending in 年, filled by SetYear; it is null until the first event arrives, and
     * the picker uses whatever it holds at tap time.
     */
    private List<String> list;

    public CourseFragment() {
        // Required empty public constructor
    }
    public static CourseFragment newInstance(String param1) {
        CourseFragment fragment = new CourseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView pairs with the single unregister in
        // onDestroy, so events keep arriving while the view is detached and recreated.
        EventBus.getDefault().register(this);
        if (getArguments()!=null){
            mParam1=getArguments().getString(ARG_PARAM1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and its pages set once; a recreated view reuses both.
        if (v==null){
            v=inflater.inflate(R.layout.fragment_course, container, false);
            mBackLy = (RelativeLayout)v. findViewById(R.id.back_ly);
            mBackLy.setVisibility(View.GONE);
            mTablayout = (TabLayout)v. findViewById(R.id.tabLayout);
            mYearTv = (TextView)v. findViewById(R.id.year_tv);
            mTitleLy = (RelativeLayout)v. findViewById(R.id.title_ly);
            mViewpager = (ViewPager)v. findViewById(R.id.viewPager);
            setFragments();
        }
        // The click listener is set again on each call, but it reads list only when tapped, so it
        // always offers the latest years.
        mYearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initRemedyYearOptionPicker(list);
            }
        });
        ViewGroup p = (ViewGroup) v.getParent();
        if (p != null) {
            p.removeView(v);
        }
        return v;
    }

    private void setFragments() {
        // The adapter gets the child fragment manager, so both pages belong to this fragment.
        // notifyDataSetChanged after setAdapter makes the pager pick up the two pages added after
        // the adapter was built.
        tabStripAdapter = new ViewPagerFragmentPagerAdapter(getChildFragmentManager(), userChannelList, fragments);
        myOnlineCourseFragment=MyOnlineCourseFragment.newInstance("网授课程","");
        myFaceCourseFragment=MyFaceCourseFragment.newInstance("面授课程");
        fragments.add(myOnlineCourseFragment);
        fragments.add(myFaceCourseFragment);
        userChannelList.add("网授课程");
        userChannelList.add("面授课程");
        mViewpager.setAdapter(tabStripAdapter);
        tabStripAdapter.notifyDataSetChanged();
        // 4 dp is converted to pixels for the current screen, e.g. 8 px at density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mViewpager.setPageMargin(pageMargin);
        // The limit equals the page count, so both pages stay alive whichever one is shown.
        mViewpager.setOffscreenPageLimit(fragments.size());
        // Each tab gets its custom view on first use. A selected tab gets white text and a "down"
        // background, and an unselected tab gets the normal colour and an "up" background, with
        // left images for position 0 and right images otherwise.
        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tablyou_text);
                }
                TextView clickT = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                clickT.setText(tab.getText());
                clickT.setTextColor(getResources().getColor(R.color.white));
                if(tab.getPosition()==0){
                    clickT.setBackgroundResource(R.mipmap.tab_select_left_down);
                 }else{
                    clickT.setBackgroundResource(R.mipmap.tab_select_right_down);
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tablyou_text);
                }
                TextView clickT = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                clickT.setText(tab.getText());
                clickT.setTextColor(getResources().getColor(R.color.base_color_normal));
                if(tab.getPosition()==0){
                    clickT.setBackgroundResource(R.mipmap.tab_select_left_up);
                 }else{
                    clickT.setBackgroundResource(R.mipmap.tab_select_right_up);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mTablayout.setupWithViewPager(mViewpager);
        // Tab 1 is given the unselected look by hand; it relies on the two pages added above
        // having produced a second tab.
        TabLayout.Tab  tab = mTablayout.getTabAt(1);
        tab.setCustomView(R.layout.tablyou_text);
        TextView  clickT1 = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
        clickT1.setText(tab.getText());
        clickT1.setTextColor(getResources().getColor(R.color.base_color_normal));
        clickT1.setBackgroundResource(R.mipmap.tab_select_right_up);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SetYear(EventCenter.SetYear event) {
        // EventBus delivers this on the main thread, which the view updates need. Each element
        // {"year": Y} becomes "Y年", and the label shows the first one. On a malformed string or an
        // empty array, where getJSONObject(0) fails, the trace is printed. In that case list keeps
        // the entries read so far and the label keeps its old text.
        String year = event.getYears();
        list=new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(year);
            mYearTv.setVisibility(View.VISIBLE);
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                list.add(jsonObject.getString("year")+"年");
            }
            JSONObject firstYear = jsonArray.getJSONObject(0);
            mYearTv.setText(firstYear.getString("year")+"年");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void initRemedyYearOptionPicker(final List<String> optionsItems) {
        // The picker shows one level of options from optionsItems and starts at the first year.
        // options1 is the chosen index into that list.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String year = optionsItems.get(options1).replace("年","");
                mYearTv.setText(year+"年");
                if (myOnlineCourseFragment!=null){
                    myOnlineCourseFragment.setCuYear(year);
                }
            }
        })
                .setDividerColor(getResources().getColor(R.color.color_eee))
                .setSelectOptions(0)
                .setBgColor(Color.WHITE)
                .setLineSpacingMultiplier(2)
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
        pvOptions.setPicker(optionsItems);
        pvOptions.show();
    }
    /**
     * Nothing is loaded here; the year list arrives only through SetYear.
     */
    @Override
    protected void requestData() {

    }
    @Override
    public void onDestroy() {
        // Unregistering pairs with the register in onCreate, so EventBus stops delivering to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

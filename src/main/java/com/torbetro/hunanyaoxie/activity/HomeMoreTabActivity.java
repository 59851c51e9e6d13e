/*
 * Shows categories fetched from the server as swipeable tabs, one HomeMoreTabFragment page per
 * category, opening on the tab whose id matches the "id" intent extra. onCreate reads the extra,
 * binds the views, then getCategory requests the list; only a 200 response whose data is a JSON
 * array fills categorys and calls initFragment, which builds the pages and titles and selects the
 * starting tab. The title text comes from the matched category, or from the first one when none
 * matches.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.ViewPagerFragmentPagerAdapter;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.bean.CategoryBean;
import com.torbetro.hunanyaoxie.fragment.HomeMoreTabFragment;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.tablayout.TabLayout;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeMoreTabActivity extends BaseNewActivity {
    /**
     * fragments and userChannelList are parallel lists: index i holds the page and tab title for
     * categorys at index i.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<String> userChannelList = new ArrayList<>();
    private TabLayout mMtablyout;
    private ViewPager mViewpager;
    private ViewPagerFragmentPagerAdapter tabStripAdapter;
    /**
     * Defaults to 0, so the first tab is selected when no category id matches typeId.
     */
    private int cuselect;
    private ArrayList<CategoryBean.DataBean> categorys;
    private Toolbar mToolbar;
    private TextView mTitleTv;
    private String typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_more_tab);
        categorys = new ArrayList<>();
        // "0" is used when the intent carries no id extra.
        typeId = "0";
        if (getIntent().getStringExtra("id") != null)
            typeId = getIntent().getStringExtra("id");
        initViews();
        getCategory();
    }

    private void initViews() {
        mTitleTv = findViewById(R.id.title_tv);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);//隐藏标题
        mMtablyout = findViewById(R.id.mtablyout);
        mViewpager = findViewById(R.id.viewpager);
    }


    private void initFragment() {
        // The first category's name is shown unless the loop below finds a category whose id
        // matches typeId.
        mTitleTv.setText(categorys.get(0).getName());
        // The adapter receives both lists while they are still empty; they are filled in the loop
        // before setAdapter is called below.
        tabStripAdapter = new ViewPagerFragmentPagerAdapter(getSupportFragmentManager(), userChannelList, fragments);
        for (int i = 0; i < categorys.size(); i++) {
            HomeMoreTabFragment homeMoreTabFragment = HomeMoreTabFragment.newInstance(categorys.get(i).getId());
            fragments.add(homeMoreTabFragment);
            userChannelList.add(categorys.get(i).getName());
            // If several ids match, the last one wins because each match overwrites cuselect and
            // the title.
            if (typeId.equals(categorys.get(i).getId())) {
                cuselect = i;
                mTitleTv.setText(categorys.get(i).getName());
            }
        }
        mViewpager.setAdapter(tabStripAdapter);
        // Converts 4 dp to pixels for the current screen density, e.g. density 2.0 gives 8 px; the
        // cast truncates any fraction.
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        mViewpager.setPageMargin(marginPx);
        // ViewPager treats limits below 1 as its default of 1.
        mViewpager.setOffscreenPageLimit(0);
        mMtablyout.setupWithViewPager(mViewpager);
        // Tabs exist only after setupWithViewPager, so selection must follow it; cuselect uses the
        // same order as categorys.
        mMtablyout.getTabAt(cuselect).select();
    }

    /**
     * Sends an empty parameter map. Any non-200 code, data that is not an array, or an exception
     * while parsing leaves the screen with no tabs.
     */
    private void getCategory() {
        showProgressDialog(getResources().getString(R.string.loading), "", true);
        Map<String, Object> map = new HashMap<>();
        String sendData = SendData.getSendData(map, this);
        Api.getDefault().category("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                HttpResultCode httpResultCode = new HttpResultCode(HomeMoreTabActivity.this, response);
                if (httpResultCode.isSuccess()) {
                    try {
                        String result = response.body().string();
                        JSONObject object = AppUtils.filterNull(new JSONObject(result));
                        if (object.has("code")) {
                            int code = object.getInt("code");
                            if (code == 200) {
                                // Gson parses the raw result string into CategoryBean; the
                                // filtered object is used only for these checks.
                                if (AppUtils.getJSONType(object.getString("data")) == AppUtils.JSON_TYPE.JSON_TYPE_ARRAY) {
                                    CategoryBean categoryBean = new Gson().fromJson(result, CategoryBean.class);
                                    categorys.addAll(categoryBean.getData());
                                    initFragment();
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen; the event still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}

/*
 * Shows the user's profile on two tabbed pages, basic information and delivery address, and routes
 * one shared edit button to the editor for the visible page. initData builds a fixed two-fragment
 * list whose indexes (0 basic, 1 address) are relied on by the casts in onClick and
 * onActivityResult. A page listener keeps mPosition in step with the visible page and shows or
 * hides the edit button. Editors are started for a result, and a RESULT_OK reply makes the
 * affected fragments reload their data.
 */
package com.torbetro.hunanyaoxie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.HnyxFragmentPaperAdapter;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.fragment.BaseInfoFragment;
import com.torbetro.hunanyaoxie.fragment.DeliverityInfoFragment;
import com.torbetro.hunanyaoxie.utils.TabLayoutIndicatorUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonInfoActivity extends BaseActivity
{
    @BindView(R.id.tabLayout) TabLayout             mTabLayout;
    @BindView(R.id.viewpager) ViewPager             mViewPager;
    @BindView(R.id.tvEdit) TextView                 mTvEdit;
    @BindView(R.id.tvTitle) TextView                mTvTitle;
    /**
     * Index 0 is BaseInfoFragment and index 1 is DeliverityInfoFragment; changing this order
     * breaks the casts in onClick and onActivityResult.
     */
    private List<Fragment> mFragmentList;
    private List<String>   mTitleList;
    /**
     * Starts at 0 to match the first page and is updated only in onPageSelected.
     */
    private int mPosition = 0;
    /**
     * Request codes that onActivityResult uses to tell which editor returned.
     */
    private static final int RESULT_BASE_INFO    = 0;
    private static final int RESULT_DELI_ADDRESS = 1;

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        ButterKnife.bind(this);
        mTvTitle.setText("个人信息");
        // The edit button starts out visible because the first page, basic information, can always
        // be edited.
        mTvEdit.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData()
    {
        super.initData();
        mTitleList = new ArrayList<>();
        mTitleList.add("基本信息");
        mTitleList.add("收货地址");

        mFragmentList = new ArrayList<>();
        BaseInfoFragment baseInfoFragment = new BaseInfoFragment();
        DeliverityInfoFragment deliverityInfoFragment = new DeliverityInfoFragment();
        mFragmentList.add(baseInfoFragment);
        mFragmentList.add(deliverityInfoFragment);

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        //调整Tab的宽度
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicatorUtil.setIndicator(mTabLayout, 60, 60);
            }
        });
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        HnyxFragmentPaperAdapter mPapersAdapter = new HnyxFragmentPaperAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
        mViewPager.setAdapter(mPapersAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recorded so the edit button later opens the editor for the page now shown.
                mPosition = position;
                if ( position == 0 )
                {
                    mTvEdit.setVisibility(View.VISIBLE);
                } else if ( position == 1 )
                {
                    String is_member = User.getInstance(PersonInfoActivity.this).getIs_member();
                    // On the address page the button is hidden only when is_member equals "1"; an
                    // empty or any other value keeps it visible.
                    if ( TextUtils.isEmpty(is_member) || !is_member.equals("1") )
                    {
                        mTvEdit.setVisibility(View.VISIBLE);
                    } else
                    {
                        mTvEdit.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    @OnClick({R.id.imgBack, R.id.tvEdit})
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvEdit:
                if ( mPosition == 0 )
                {
                    // Defaults used when the address fragment has no bean yet: receipt -1 and no
                    // address, sent to the basic-info editor.
                    int receipt = -1;
                    boolean isAddress = false;
                    DeliverityInfoFragment deliverityInfoFragment = (DeliverityInfoFragment) mFragmentList.get(1);
                    if ( deliverityInfoFragment.getBean() != null )
                    {
                        String companyName = deliverityInfoFragment.getBean().address_company;
                        // The address counts as present only when address_company is non-empty.
                        if ( !TextUtils.isEmpty(companyName) )
                        {
                            isAddress = true;
                        }
                        receipt = deliverityInfoFragment.getBean().receipt;
                    }
                    String[] keys = {"receipt", "address"};
                    Serializable[] values = {receipt, isAddress};
                    skipForResult(keys, values, EditPersionInfoActivity.class, RESULT_BASE_INFO);
                } else if ( mPosition == 1 )
                {
                    DeliverityInfoFragment deliverityInfoFragment = (DeliverityInfoFragment) mFragmentList.get(1);
                    String[] keys = {"name", "bean"};
                    // The address editor gets an empty "name" and the current bean, which is null
                    // if the address fragment has not loaded one.
                    Serializable[] values = {"", deliverityInfoFragment.getBean()};
                    skipForResult(keys, values, DeliverityAddressActivity.class, RESULT_DELI_ADDRESS);
                }
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A basic-info edit refreshes both fragments, while an address edit refreshes only the
        // address fragment; any other result code, such as a cancel, leaves both pages unchanged.
        if ( requestCode == RESULT_BASE_INFO && resultCode == RESULT_OK )
        {
            DeliverityInfoFragment deliverityInfoFragment = (DeliverityInfoFragment) mFragmentList.get(1);
            deliverityInfoFragment.refreshData();
            BaseInfoFragment baseInfoFragment = (BaseInfoFragment) mFragmentList.get(0);
            baseInfoFragment.refreshData();
        } else if ( requestCode == RESULT_DELI_ADDRESS && resultCode == RESULT_OK )
        {
            DeliverityInfoFragment deliverityInfoFragment = (DeliverityInfoFragment) mFragmentList.get(1);
            deliverityInfoFragment.refreshData();
        }
    }

    /**
     * 刷新数据
     */
    public interface RefreshData
    {
        /**
         * Single-method contract for a page that can reload its data on request.
         */
        void refreshData();
    }
}

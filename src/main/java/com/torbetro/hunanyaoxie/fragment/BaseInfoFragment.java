/*
 * Shows the profile of the user held by User.getInstance as read-only text in thirteen bound
 * TextViews. ButterKnife binds the views when the view is built, and setData copies the user's
 * values into them on every resume and whenever refreshData from PersonInfoActivity.RefreshData is
 * called. Coded values for education, ethnic group, level and political status become labels
 * through PersonInfoUtil and string-array resources. The certificate type becomes a label through
 * CertificateTypeListBean. The binding is released in onDestroyView, before the base class tears
 * the view down.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.activity.PersonInfoActivity;
import com.torbetro.hunanyaoxie.bean.CertificateTypeListBean;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.utils.PersonInfoUtil;

/**
 * 基本信息
 */

public class BaseInfoFragment extends BaseFragment implements PersonInfoActivity.RefreshData {
    @BindView(R.id.tvName)
    TextView mTvName;
    @BindView(R.id.tvPhone)
    TextView mTvPhone;
    @BindView(R.id.tvIdCard)
    TextView mTvIdCard;
    @BindView(R.id.tvType)
    TextView mTvType;
    @BindView(R.id.tvEmial)
    TextView mTvEmial;
    @BindView(R.id.tvWorkUnit)
    TextView mTvWorkUnit;
    @BindView(R.id.tvWorkAd)
    TextView mTvWorkAd;
    @BindView(R.id.tvEdu)
    TextView mTvEdu;
    @BindView(R.id.tvSpecialty)
    TextView mTvSpecialty;
    @BindView(R.id.tvSchool)
    TextView mTvSchool;
    @BindView(R.id.tvEthnic)
    TextView mTvEthnic;
    @BindView(R.id.tvLevel)
    TextView mTvLevel;
    @BindView(R.id.tvSpStatus)
    TextView mTvSpStatus;
    private Unbinder mUnbinder;

    /**
     * Nothing is loaded lazily, because all shown values come from the local User instance in
     * setData.
     */
    @Override
    protected void lazyLoadGetData() {

    }

    @Override
    protected void initViewsAndEvents(View view) {
        // Binding has to finish before onResume calls setData, which writes to these fields
        // directly. The Unbinder is kept for onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_baseinfo;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on each resume means values changed while another screen was in front appear
        // when the fragment comes back.
        setData();
    }
    /**
     * 反显个人信息
     */
    private void setData() {
        // The instance is fetched on every call instead of being kept in a field.
        User instance = User.getInstance(mContext);
        mTvName.setText(instance.getName());
        mTvPhone.setText(instance.getPhone());
        mTvIdCard.setText(instance.getIdcard());
        mTvType.setText(CertificateTypeListBean.getInstance().getType(instance.getType_id()));
        mTvEmial.setText(instance.getEmail());
        mTvWorkAd.setText(instance.getCompany_address());
        mTvWorkUnit.setText(instance.getCompany());
        // The stored code is passed with the array resource, and PersonInfoUtil turns it into a
        // label from that array.
        mTvEdu.setText(PersonInfoUtil.getStringById(mContext,
                instance.getSchooling(), R.array.edu_array));
        mTvSpecialty.setText(instance.getProfessional());
        mTvSchool.setText(instance.getGraduate_school());
        mTvEthnic.setText(PersonInfoUtil.getStringById(mContext,
                instance.getEthnic(), R.array.ethnic_array));
        mTvLevel.setText(PersonInfoUtil.getStringById(mContext,
                instance.getLevel(), R.array.level_array));
        mTvSpStatus.setText(PersonInfoUtil.getStringById(mContext,
                instance.getPolitics_status(), R.array.politics_status_array));
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the bound fields. The null check covers a view that was never built.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    /**
     * Lets the host force a redisplay without waiting for onResume. The views must be bound,
     * because setData dereferences every field.
     */
    @Override
    public void refreshData() {
        setData();
    }
}

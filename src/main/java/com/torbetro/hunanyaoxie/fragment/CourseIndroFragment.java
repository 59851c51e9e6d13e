/*
 * Shows a course introduction in one bound TextView. The text can arrive before or after the view
 * exists: setIndro stores it and writes it through only when the view is bound, and
 * initViewsAndEvents writes the stored value right after binding.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torbetro.hunanyaoxie.R;

/**
 * 课程介绍
 */

public class CourseIndroFragment extends BaseFragment {

    @BindView(R.id.tvCourseIndro)
    TextView mTvIndro;
    private Unbinder mUnbinder;
    private String mIndro;

    @Override
    protected void lazyLoadGetData() {

    }

    public void setIndro(String indro) {
        mIndro = indro;
        // Before binding, or after unbind, the field is null and only mIndro is updated.
        if (mTvIndro != null) {
            mTvIndro.setText(mIndro);
        }
    }

    @Override
    protected void initViewsAndEvents(View view) {
        mUnbinder = ButterKnife.bind(this, view);
        // Applies text given before the view existed. A null mIndro is passed to setText as is.
        mTvIndro.setText(mIndro);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_course_indro;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}

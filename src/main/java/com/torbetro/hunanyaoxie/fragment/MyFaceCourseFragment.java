/*
 * Shows a course-list layout in its empty state: the empty view is visible, the selected-course
 * label hidden and pull-to-refresh turned off. The code sets no adapter and requestData has no
 * body, so the list stays empty. The root view is inflated once, cached in v, and removed from any
 * old parent before it is returned again.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.MaterialHeader;

public class MyFaceCourseFragment extends BaseNewFragment {
    /**
     * Bundle key that newInstance writes and onCreate reads back into mParam1.
     */
    private static final String ARG_PARAM1 = "param1";

    private String mParam1;
    /**
     * Root view cached across onCreateView calls, so inflation and view lookup run only on the
     * first one.
     */
    private View v;
    private RecyclerView recyclerView;
    private LinearLayout loading_ly;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader materialHeader;
    private LinearLayout empty_ly;
    private TextView selected_course;

    public static MyFaceCourseFragment newInstance(String param1) {
        MyFaceCourseFragment fragment = new MyFaceCourseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public MyFaceCourseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_my_face_course, container, false);
            refreshLayout = v.findViewById(R.id.refreshLayout);
            materialHeader = v.findViewById(R.id.materialHeader);
            // Tints the refresh header's indicator with the app's base colour.
            materialHeader.setColorSchemeColors(getResources().getColor(R.color.base_color_normal));
            recyclerView = v.findViewById(R.id.recyclerView);
            empty_ly = v.findViewById(R.id.empty_ly);
            selected_course  = v.findViewById(R.id.selected_course);
            loading_ly = v.findViewById(R.id.loading_ly);
            // The empty-state layout starts visible and the selected-course label hidden; nothing
            // in this class changes either later.
            empty_ly.setVisibility(View.VISIBLE);
            selected_course.setVisibility(View.GONE);
        }
        // Runs on every onCreateView call, outside the cached block, so refresh stays off each
        // time the view is returned.
        refreshLayout.setEnableRefresh(false);
        // The cached root view may still be attached to a previous container
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    @Override
    protected void requestData() {

    }
}

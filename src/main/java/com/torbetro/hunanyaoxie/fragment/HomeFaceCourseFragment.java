/*
 * Shows a course list screen that always starts in its empty state. The layout is inflated once
 * and cached; on that first pass the refresh header is tinted, the empty placeholder is shown and
 * the selected-course label is hidden. Pull-to-refresh is switched off on every view request, and
 * the cached view is detached from any earlier parent before it is returned.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.MaterialHeader;

public class HomeFaceCourseFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private String mParam1;
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader materialHeader;
    private RecyclerView recyclerView;
    private LinearLayout empty_ly;
    private TextView selected_course;
    private LinearLayout loading_ly;

    /**
     * param1 goes into the arguments Bundle so the framework can hand it back after recreating the
     * fragment; onCreate reads it into mParam1.
     */
    public static HomeFaceCourseFragment newInstance(String param1) {
        HomeFaceCourseFragment fragment = new HomeFaceCourseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating, view lookups and the first-state settings run only the first time; later
        // calls reuse the same view and keep whatever visibility it has by then.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_home_face_course, container, false);
            refreshLayout= (SmartRefreshLayout) rootView. findViewById(R.id.refreshLayout);
            materialHeader= (MaterialHeader) rootView.findViewById(R.id.materialHeader);
            // Tints the pull-down header's progress indicator with the app's base colour.
            materialHeader.setColorSchemeColors(getResources().getColor(R.color.base_color_normal));
            recyclerView= (RecyclerView) rootView. findViewById(R.id.recyclerView);
            empty_ly= (LinearLayout) rootView.findViewById(R.id.empty_ly);
            selected_course= (TextView) rootView. findViewById(R.id.selected_course);
            loading_ly= (LinearLayout) rootView.findViewById(R.id.loading_ly);

            empty_ly.setVisibility(View.VISIBLE);
            selected_course.setVisibility(View.GONE);

        }
        // Placed outside the cached block, so refresh stays disabled each time the view is
        // requested again.
        refreshLayout.setEnableRefresh(false);
        // Android will not add a view that already has a parent, so the reused view is removed
        // from its old container first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }
}

/*
 * A static page. onCreateView only inflates fragment_face_test, and requestData, the loading hook
 * from the base class, is empty, so the tab makes no network request.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewFragment;

/**
 * 练习列表的"面授课程"标签页。面授课程在本应用里没有练习（同 MyFaceCourseFragment、
 * HomeFaceCourseFragment），只显示空页。
 */
public class FaceTestFragment extends BaseNewFragment {
    private static final String ARG_PARAM1 = "param1";

    public static FaceTestFragment newInstance(String param1) {
        FaceTestFragment fragment = new FaceTestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The system needs a public no-argument constructor to recreate the fragment. Use newInstance
     * to create it with its argument.
     */
    public FaceTestFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_face_test, container, false);
    }

    @Override
    protected void requestData() {

    }
}

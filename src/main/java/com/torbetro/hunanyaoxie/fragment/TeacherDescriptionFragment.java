/*
 * Shows a teacher's avatar, name and HTML description, and show() is the only place that writes to
 * the views. Both onCreateView and setInfo call show(), so whichever of them runs second does the
 * display. Values passed in early wait in fields, and a later setInfo refreshes views that already
 * exist.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewFragment;
import com.torbetro.hunanyaoxie.html.HtmlShowText;
import com.torbetro.hunanyaoxie.utils.GlideUtils;

/**
 * 播放页的"讲师介绍"标签页：圆形头像、姓名和介绍（可以是 HTML）。
 * setInfo 可在页面建好前调用，内容先存下，建好页面时再显示。
 */
public class TeacherDescriptionFragment extends BaseNewFragment {
    private static final String ARG_PARAM1 = "param1";

    /**
     * Null until onCreateView. show() uses it to tell whether the views exist yet.
     */
    private ImageView teacher_avatar;
    private TextView teacher_name;
    private TextView teacher_description;
    private String description;
    private String avatar;
    private String name;

    public static TeacherDescriptionFragment newInstance(String param1) {
        TeacherDescriptionFragment fragment = new TeacherDescriptionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public TeacherDescriptionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_teacher_description, container, false);
        teacher_avatar = v.findViewById(R.id.teacher_avatar);
        teacher_name = v.findViewById(R.id.teacher_name);
        teacher_description = v.findViewById(R.id.teacher_description);
        // Displays any values that a setInfo call stored before the view existed.
        show();
        return v;
    }

    @Override
    protected void requestData() {

    }

    public void setInfo(String description, String avatar, String name) {
        this.description = description;
        this.avatar = avatar;
        this.name = name;
        show();
    }

    private void show() {
        // && binds tighter than ||, so this returns when the views are missing or when all three
        // values are still null. In that case the page stays as laid out.
        if (teacher_avatar == null || name == null && avatar == null && description == null) {
            return;
        }
        GlideUtils.loadCircleHeader(getContext(), avatar, teacher_avatar);
        teacher_name.setText(name);
        // A new HtmlShowText is made on each call, which means a fresh image cache, so pictures
        // download again after every setInfo.
        new HtmlShowText().showHtmlText(getContext(), description, teacher_description);
    }
}

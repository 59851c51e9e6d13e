/*
 * Reuses the text display of CourseIndroFragment, adding only a factory that stores the title
 * argument and a setter that strips HTML.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.os.Bundle;
import android.text.Html;

/**
 * 播放页的"课程介绍"标签页：就是 CourseIndroFragment，播放页用 newInstance(标题) 和 setInfo。
 * 介绍可以是 HTML，去掉标签后显示文字；可在页面建好前调用。
 */
public class CourseDescriptionFragment extends CourseIndroFragment {
    private static final String ARG_PARAM1 = "param1";

    public static CourseDescriptionFragment newInstance(String param1) {
        CourseDescriptionFragment fragment = new CourseDescriptionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public void setInfo(String description) {
        // A null description becomes empty text. For example, "<p> Intro </p>" shows as "Intro"
        // after fromHtml and trim.
        setIndro(description == null ? "" : Html.fromHtml(description).toString().trim());
    }
}

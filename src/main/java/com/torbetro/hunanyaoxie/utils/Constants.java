package com.torbetro.hunanyaoxie.utils;

import com.torbetro.hunanyaoxie.R;

/**
 * 首页八个入口（HomeTypeAdapter 显示，HomeFragment.onItemClick 按位置打开）：
 * 0 协会新闻、7 政策法规打开资讯分类页（homeTypeId 为分类 id），1 学习须知，2 专业科目，
 * 3 在线练习，4 药师考试，5 公需科目，6 成绩查询。
 */
public class Constants {

    public static final String[] homeTypeStr = {"协会新闻", "学习须知", "专业科目", "在线练习",
            "药师考试", "公需科目", "成绩查询", "政策法规"};

    public static final int[] homeTypeImg = {R.mipmap.home_type_news, R.mipmap.home_type_notice,
            R.mipmap.home_type_course, R.mipmap.home_type_practice, R.mipmap.home_type_exam,
            R.mipmap.home_type_public, R.mipmap.home_type_score, R.mipmap.home_type_law};

    /** 资讯分类 id，只有 0、7 两个入口使用，其余为空 */
    public static final String[] homeTypeId = {"1", "", "", "", "", "", "", "2"};
}

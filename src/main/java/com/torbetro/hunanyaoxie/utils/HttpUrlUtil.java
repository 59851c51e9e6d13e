/*
 * Fixed addresses for the backend endpoints and web pages the app uses, kept as public string
 * constants.
 */
package com.torbetro.hunanyaoxie.utils;

public class HttpUrlUtil {

	/**
	 * Base address of the API. The endpoint constants below repeat it in full rather than building
	 * on it, so changing the host means editing each of them.
	 */
	public static final String APP_BASE_URL = "https://api.provider.example";

	/**
	 * Account endpoints: password change and reset, login, logout, registration with its code
	 * sending, and member info. These are reached through the signed POST helpers in
	 * HttpServiceBaseUtils.
	 */
	public static final String URL_CHANGE_PASSWORD = "https://api.provider.example/User/Login/forgetPassword";
	public static final String URL_LOGIN = "https://api.provider.example/User/Login/userLogin";
	public static final String URL_LOGIN_OUT = "https://api.provider.example/User/Login/tuichu";
	public static final String URL_FORGET_PASSWORD_SENDCODE = "https://api.provider.example/User/Login/updatePasswordSendCode";
	public static final String URL_REGISTER = "https://api.provider.example/User/Login/userRegister";
	public static final String URL_REGISTER_SENDCODE = "https://api.provider.example/User/Login/sendCode";
	/**
	 * News endpoints for the home page, a single article and the category tabs.
	 */
	public static final String URL_GET_HOMEPAGE = "https://api.provider.example/news/news/news_app";
	public static final String URL_GET_NEWSBYID = "https://api.provider.example/news/news/news";
	public static final String URL_GET_NEW_TABTITLES = "https://api.provider.example/news/news/news_type_app";
	public static final String URL_GET_MEMBERINFO = "https://api.provider.example/User/Login/memberInfo";
	public static final String URL_APPLY_MEMBER = "https://api.provider.example/User/Login/applyMember";


	/**
	 * Course, payment, credit, check-in and express-delivery endpoints, all on the API host.
	 */
	public static final String URL_SIGN_UP = "https://api.provider.example/course/course/signUp";
	public static final String URL_PAY_COST = "https://api.provider.example/Order/Order/paycost";
	public static final String URL_QUERY_CREDIT = "https://api.provider.example/course/course/getCredit";
	public static final String URL_EDIT_CKECKIN = "https://api.provider.example/course/checkin/editCheckin";
	public static final String URL_GET_TYPEINFO = "https://api.provider.example/User/Login/typeInfo";
	public static final String URL_GET_FACECOURSE = "https://api.provider.example/course/course/getFaceCourse";
	public static final String URL_GET_FACECOURSE_DETAIL = "https://api.provider.example/course/course/getFaceCourseById";
	public static final String URL_GET_USER_CREDIT = "https://api.provider.example/course/course/getUserCredit";
	public static final String URL_GET_FACEPLACE = "https://api.provider.example/course/course/getFacePlace";
	public static final String URL_GET_AWARD_SCORE = "https://api.provider.example/course/course/getAwardScore";
	public static final String URL_GET_HISTORY_PASSINFO = "https://api.provider.example/course/course/getHistoryPassInfo";
	public static final String URL_REJIGGER_COURSETYPE = "https://api.provider.example/course/course/rejiggerCourseType";
	public static final String URL_EXPRESS_INFO = "https://api.provider.example/User/User/kuaidiInfo";
	public static final String URL_GET_WEBCOURSE = "https://api.provider.example/course/course/getWebCourse";
	public static final String URL_GET_USER_WEBCOURSE = "https://api.provider.example/course/course/getUserCourse";
	public static final String URL_GET_WEB_COURSE_LESSON="https://api.provider.example/course/course/getWebCourseLesson";
	/**
	 * Update check lives on a separate host and uses plain http, so it is not covered by changes
	 * to the API base.
	 */
	public static final String URL_CHECK_UPDATE="http://update.updates.example/HnyxAppUpdate/checkupdate";


	/**
	 * Lesson progress and exam endpoints.
	 */
	public static final String URL_GET_TRY_LESSON = "https://api.provider.example/course/lesson/getTryLesson";
	public static final String URL_GET_USER_LESSON_LIST = "https://api.provider.example/course/Lesson/getUserLessonList";
	public static final String URL_EDIT_LESSON_RECORD = "https://api.provider.example/course/Lesson/editLessonRecord";
	public static final String URL_GET_USER_LEESON_DETAILS = "https://api.provider.example/course/Lesson/getUserLessonDetails";
	public static final String URL_EXAM_DETAIL = "https://api.provider.example/exam/Exam/examDetails";
	public static final String URL_SET_RECORD = "https://api.provider.example/exam/Exam/setRecord";


	/**
	 * Static web pages rather than API calls, served over plain http; each inline note names the
	 * page.
	 */
	public static final String URL_VIP_KOWN = "http://www.provider.example/zhuanti/vipiskonw.html";//Vip大讲堂
	public static final String URL_ABOUT_US = "http://api.provider.example/about/aboutwe.html";//关于我们
	public static final String URL_NEW_DETAIL = "http://api.provider.example/appdetail/appdetail.html";//新闻轮播详情
	public static final String URL_USER_READ = "http://api.provider.example/read/index.html";//用户必读


}

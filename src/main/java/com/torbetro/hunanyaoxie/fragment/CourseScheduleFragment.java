/*
 * Lists a course's lessons and, for the selected lesson, obtains play info and hands its first mp4
 * entry to a PlayerListener. Lessons arrive through setData or setTryData. Starting, tapping or
 * advancing sets mPos and calls getPlayerVedio. In trial mode that method posts a success message
 * at once. Otherwise it requests lesson details over HTTP behind a progress dialog. Both paths end
 * in mHandler, which picks the lesson from mBean or from the response and searches its play list.
 * setIsTry(true) has to come before setTryData, so the first fetch already takes the trial path.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.CourseScheduleListAdapter;
import com.torbetro.hunanyaoxie.bean.CLessonBean;
import com.torbetro.hunanyaoxie.bean.CourseScheduleBean;
import com.torbetro.hunanyaoxie.bean.CourseTryBean;
import com.torbetro.hunanyaoxie.bean.PlayInfoBean;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程表界面
 */

public class CourseScheduleFragment extends BaseFragment {

    /**
     * Message codes for mHandler. A success message carries the response bean, or nothing in trial
     * mode. An error message carries the error text.
     */
    private static final int MSG_TYPE_PLAY_DATA_S = 0;
    private static final int MSG_TYPE_PLAY_DATA_E = 1;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private Unbinder mUnbinder;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private List<CourseScheduleBean.LessonInfoBean> mData;
    private CourseScheduleListAdapter mAdapter;
    private CustomDialogUtil mCustomDialogUtil;
    private PlayerListener mListener;
    /**
     * Index in mData of the lesson currently chosen. Taps on this same index are ignored, and
     * playNext advances from it.
     */
    private int mPos = 0;
    private CourseTryBean mBean;
    /**
     * When true, no request is made and play info is read from mBean instead.
     */
    private boolean mIsTry = false;

    /**
     * Receives the chosen mp4 entry together with its lesson. It is called from mHandler.
     */
    public interface PlayerListener {
        public void playVedio(PlayInfoBean playInfoBean, CLessonBean lessonBean);
    }

    public void setListener(PlayerListener l) {
        mListener = l;
    }

    /**
     * May run before the view exists: the adapter is then built from mData later, and the first
     * lesson is fetched then, once the dialog and HTTP helpers exist.
     */
    public void setData(List<CourseScheduleBean.LessonInfoBean> data) {
        // Keeps an existing list in step with the new data before any fetch starts.
        if (mAdapter != null) {
            mAdapter.update(data);
        }
        mData = data;
        if (data != null && data.size() > 0 && mAdapter != null) {
            // Starts with the first lesson, so mPos goes back to it.
            mPos = 0;
            getPlayerVedio(data.get(0));
        }
    }

    /**
     * 试听课数据
     */
    public void setTryData(CourseTryBean bean) {
        // mBean is assigned before setData, because setData may start a fetch that reads
        // mBean.lesson in trial mode.
        mBean = bean;
        if (bean.course != null) {
            // When course is null the list is left unchanged and only mBean is updated.
            List<CourseScheduleBean.LessonInfoBean> list = bean.course.lesson_list;
            setData(list);
        }
    }
    /**
     * 是否是试听课
     */
    public void setIsTry(boolean isTry){
        mIsTry=isTry;
    }

    public void playNext(){
        // Advances only when a later lesson exists. With 3 lessons and mPos 1, it moves to 2. At
        // mPos 2 the check 3 > 3 fails and nothing happens.
        if (mData!=null && mData.size()>mPos+1){
            mPos+=1;
            getPlayerVedio(mData.get(mPos));
        }
    }

    @Override
    protected void lazyLoadGetData() {

    }

    @Override
    protected void initViewsAndEvents(View view) {
        mUnbinder = ButterKnife.bind(this, view);
        // The dialog and HTTP helpers are created here, so getPlayerVedio cannot run earlier.
        // setData respects this by fetching only once mAdapter exists.
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(mContext);
        mCustomDialogUtil = new CustomDialogUtil();
        // Data set before the first view: its first lesson is fetched now.
        if (mAdapter == null && mData != null && mData.size() > 0) {
            getPlayerVedio(mData.get(0));
        }
        // Built from whatever mData holds now. Later lists reach it through update in setData.
        mAdapter = new CourseScheduleListAdapter(mData, mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(new CourseScheduleListAdapter.CoursePlayerLisener() {
            @Override
            public void clickPlayer(CourseScheduleBean.LessonInfoBean bean, int pos) {
                // Tapping the lesson already at mPos does nothing, so the lesson in play is not
                // requested again.
                if (mPos!=pos){
                    mPos=pos;
                    getPlayerVedio(bean);
                }


            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_course_schedule;
    }

    /**
     * 根据课程ID和视频ID，获取视频详情
     *
     * @param bean 课表信息
     */
    private void getPlayerVedio(CourseScheduleBean.LessonInfoBean bean) {
        // Trial mode skips the network and the dialog. The message has no obj, so the handler
        // reads mBean instead.
        if (mIsTry){
            mHandler.sendEmptyMessage(MSG_TYPE_PLAY_DATA_S);
        }else {
            // The dialog stays up until the handler dismisses it on success or on error.
            mCustomDialogUtil.showDialog(mContext);
            Map<String, Object> params = new HashMap<>();
            params.put("course_id", bean.course_id);
            params.put("lesson_id", bean.lesson_id);
            // Both callbacks post to mHandler, so the follow-up UI work runs on the handler's
            // looper, whatever thread delivers the callback.
            mHttpServiceBaseUtils.getDataByServiceReturnObject(params,
                    "https://api.course-service.example/course/Lesson/getUserLessonDetails",
                    CourseScheduleBean.class, new CacheManager.SingleBeanResultObserver() {
                        @Override
                        public void result(Object data) {
                            Message message = mHandler.obtainMessage(MSG_TYPE_PLAY_DATA_S);
                            message.obj = data;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void error(String errMsg) {
                            super.error(errMsg);
                            Message message = mHandler.obtainMessage(MSG_TYPE_PLAY_DATA_E);
                            message.obj = errMsg;
                            mHandler.sendMessage(message);
                        }
                    });
        }

    }

    /**
     * Created with the no-argument Handler constructor during field initialisation, so it uses the
     * looper of the thread that builds the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_PLAY_DATA_S:
                    CourseScheduleBean bean = null;
                    if (msg != null) {
                        mCustomDialogUtil.dismissDialog();
                        bean = (CourseScheduleBean) msg.obj;
                    }
                    CLessonBean lesson = null;
                    // Trial mode takes the lesson from mBean. Otherwise the lesson comes from the
                    // response, which is null when the message carried no obj.
                    if (mIsTry){
                        lesson = mBean.lesson;
                    }else if (bean != null) {
                        lesson = bean.lesson;
                    }
                    if (lesson != null && lesson.playinfo != null
                            && lesson.playinfo.PlayInfoList != null) {
                        List<PlayInfoBean> infoList = lesson.playinfo.PlayInfoList.PlayInfo;
                        if (infoList != null && infoList.size() > 0) {
                            // Picks the first entry whose Format is exactly "mp4". With formats
                            // flv, mp4, mp4 only the second entry is passed on. If none match, the
                            // listener is not called.
                            for (int i = 0; i < infoList.size(); i++) {
                                String format = infoList.get(i).Format;
                                if (!TextUtils.isEmpty(format) && format.equals("mp4")) {
                                    if (mListener != null) {
                                        mListener.playVedio(infoList.get(i), lesson);
                                    }
                                    // Leaves only the for loop. The break below ends the switch
                                    // case.
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case MSG_TYPE_PLAY_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String errMsg = (String) msg.obj;
                    // Shows the error text for 2000 ms with the mipmap icon cuo.
                    ToastUtil.showToast(mContext, errMsg, R.mipmap.cuo, 2000L);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes every pending message and callback, so results already queued
            // are not handled after the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}

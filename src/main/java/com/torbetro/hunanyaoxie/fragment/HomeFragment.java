/*
 * Builds the home screen from four parts: a slide carousel, a grid of entry tiles, a scrolling
 * notice line and a news list. The first data request and each pull-to-refresh call getHomeData,
 * which fires getSlide, getArticle with no category and getArticle with category "6" at the same
 * time. Every reply or failure of those calls raises the shared httpIndex counter and reports it
 * through requestCompletion. Once the count reaches three, requestCompletion closes the progress
 * dialog and the refresh header. Tile taps come back to this fragment through onItemClick, which
 * opens the matching screen, or the login screen when a tile needs a token and none is held.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.activity.ContactUsActivity;
import com.torbetro.hunanyaoxie.activity.HomeMoreTabActivity;
import com.torbetro.hunanyaoxie.activity.LoginActivity;
import com.torbetro.hunanyaoxie.activity.MedicineTeacherTestActivity;
import com.torbetro.hunanyaoxie.activity.NewsDetailsActivity;
import com.torbetro.hunanyaoxie.activity.PubilcWebViewActivity;
import com.torbetro.hunanyaoxie.activity.PublicSupplyCourseActivity;
import com.torbetro.hunanyaoxie.activity.SelectScoreActivity;
import com.torbetro.hunanyaoxie.activity.StudyNoticeActivity;
import com.torbetro.hunanyaoxie.activity.TestPagerListActivity;
import com.torbetro.hunanyaoxie.adapter.HomeTypeAdapter;
import com.torbetro.hunanyaoxie.adapter.NewsAdapter;
import com.torbetro.hunanyaoxie.banner.MZBannerView;
import com.torbetro.hunanyaoxie.banner.MZHolderCreator;
import com.torbetro.hunanyaoxie.banner.MZViewHolder;
import com.torbetro.hunanyaoxie.base.BaseNewFragment;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.bean.ArticelBean;
import com.torbetro.hunanyaoxie.bean.SlideBean;
import com.torbetro.hunanyaoxie.callback.HttpIndexCallback;
import com.torbetro.hunanyaoxie.callback.OnItemClickListener;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.myrecyclerview.MyRecyclerView;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.Constants;
import com.torbetro.hunanyaoxie.utils.GlideUtils;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.torbetro.hunanyaoxie.views.ScrollTextView;
import com.torbetro.hunanyaoxie.views.StgImageView;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.MaterialHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own OnItemClickListener for the tile grid and its own HttpIndexCallback for
 * counting requests; onCreate stores this in listener and httpIndexCallback.
 */
public class HomeFragment extends BaseNewFragment implements OnItemClickListener, HttpIndexCallback {
    private static final String ARG_PARAM1 = "param1";
    private MaterialHeader materialHeader;
    private SmartRefreshLayout refreshLayout;
    private MZBannerView bannerView;
    private MyRecyclerView infoRecyclerView;
    private MyRecyclerView typeRecyclerView;
    private ScrollTextView scrollTextView;
    private String mParam1;
    /**
     * Root view, inflated once and reused by later onCreateView calls so the lists and adapters
     * outlive view re-creation.
     */
    private View v;
    private HomeTypeAdapter typeAdapter;
    private OnItemClickListener listener;
    /**
     * Slides shown by the carousel; a page click position indexes this list, so it must stay in
     * step with the pages last passed to setBanner.
     */
    private ArrayList<SlideBean.DataBean> banners;
    /**
     * List handed to the news adapter; it is cleared and refilled in place and never reassigned,
     * so the adapter keeps seeing the same object.
     */
    private ArrayList<ArticelBean.DataBean> list;
    /**
     * Notices behind the scrolling text line; unlike list, initNotifi clears the old object and
     * then points this field at the list from the latest reply.
     */
    private List<ArticelBean.DataBean> mNoticeList;
    private NewsAdapter adapter;
    private TextView contact_us;
    /**
     * Number of home requests finished in the current round, successful or not; it starts at 0 and
     * is set back to 0 before each refresh.
     */
    private int httpIndex;
    private HttpIndexCallback httpIndexCallback;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Stores param1 in the arguments Bundle so onCreate can read it back, also after the system
     * re-creates the fragment.
     */
    public static HomeFragment newInstance(String param1) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both callbacks point at this fragment. They must be set before onCreateView passes
        // listener to HomeTypeAdapter and before any reply calls requestCompletion.
        httpIndexCallback = this;
        listener = this;
        banners = new ArrayList<>();
        list = new ArrayList<>();
        mNoticeList = new ArrayList<>();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and adapters are created only on the first call; later calls skip this block and
        // reuse the cached view.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_home, container, false);
            contact_us = v.findViewById(R.id.contact_us);
            bannerView = v.findViewById(R.id.bannerView);
            refreshLayout = v.findViewById(R.id.refreshLayout);
            materialHeader = v.findViewById(R.id.materialHeader);
            materialHeader.setColorSchemeColors(getResources().getColor(R.color.base_color_normal));
            typeRecyclerView = v.findViewById(R.id.typeRecyclerView);
            scrollTextView = v.findViewById(R.id.scrollTextView);
            infoRecyclerView = v.findViewById(R.id.infoRecyclerView);
            typeAdapter = new HomeTypeAdapter(mContext, listener);
            typeRecyclerView.setAdapter(typeAdapter);
            adapter = new NewsAdapter(mContext, list);
            infoRecyclerView.setAdapter(adapter);
        }
        // Listeners are attached on every call, outside the cache check, and replace those set by
        // an earlier call.
        contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ContactUsActivity.class));
            }
        });
        bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                Intent intent = new Intent(mContext, PubilcWebViewActivity.class);

                // position indexes banners, the same list last handed to the carousel.
                intent.putExtra("webUrl", banners.get(position).getUrl());
                startActivity(intent);
            }
        });
        scrollTextView.setListener(new ScrollTextView.OnScrollItemListener() {
            @Override
            public void onClickItem(int position) {
                // Guards against a click index past the end of the current notice list, which is
                // replaced whenever a new notice reply arrives.
                if (position >= mNoticeList.size()) {
                    return;
                }
                Intent intent = new Intent(mContext, NewsDetailsActivity.class);
                intent.putExtra("id", mNoticeList.get(position).getId());
                mContext.startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets the counter so this round's three replies bring it back to 3. Without the
                // reset the previous round's 3 would become 4 on the first reply, and the refresh
                // would end too early.
                httpIndex = 0;
                getHomeData(1);
            }
        });
        // The cached view may still be attached to the parent from an earlier call; a View can
        // have only one parent, so it is detached before being returned again.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    /**
     * With two or more slides the carousel loops and shows page dots. With exactly one it neither
     * loops nor shows dots, and with none the view is hidden.
     */
    private void initBanners() {
        if (banners != null && banners.size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setDelayedTime(5000);
            if (banners.size() > 1) {
                bannerView.setCanLoop(true);
                bannerView.setIndicatorVisible(true);// 把所有的点显示出来
            } else {
                bannerView.setCanLoop(false);
                bannerView.setIndicatorVisible(false);
            }
            setBanner(bannerView, banners);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty list leaves the current notices and scrolling text unchanged. Otherwise
     * mNoticeList takes the new list and the line scrolls its titles in the same order, so a click
     * position maps straight to a notice; for example, three notices give positions 0 to 2.
     */
    private void initNotifi(List<ArticelBean.DataBean> list) {
        if (list != null && list.size() >= 1) {
            mNoticeList.clear();
            mNoticeList = list;
            List<String> list_view = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                list_view.add(list.get(i).getTitle());
            }
            scrollTextView.setList(list_view);
            scrollTextView.startScroll();
        } else {
            List<String> list_view = new ArrayList<>();
            list_view.add("暂无公告");
        }
    }

    /**
     * Registers a page listener that only logs the selected index, hands the slides over with a
     * creator that makes one BannerViewHolder per page, then starts automatic paging.
     */
    private void setBanner(MZBannerView banner, ArrayList<SlideBean.DataBean> list) {
        banner.addPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                Log.e("zw", "onPageScrolled---->" + i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // 设置数据
        banner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        // 开始自动翻页
        banner.start();
    }

    /**
     * position picks both the case and the type id from Constants.homeTypeId, so it must be a
     * valid index into that array even for cases that ignore the id. Cases 2, 3 and 5 need a
     * token; when it is empty they open the login screen and return. Case 2 posts an EnterCourse
     * event on the default EventBus rather than starting an activity. Positions 0 and 7 both open
     * HomeMoreTabActivity, each with its own type id.
     */
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        String typeId = Constants.homeTypeId[position];
        switch (position) {
            case 0:
                intent.setClass(mContext, HomeMoreTabActivity.class);
                intent.putExtra("id", typeId);
                startActivity(intent);
                break;
            case 1:
                intent.setClass(mContext, StudyNoticeActivity.class);
                startActivity(intent);
                break;
            case 2:
                if (TextUtils.isEmpty(getToken())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                EventCenter.EnterCourse enterCourse = new EventCenter.EnterCourse();
                EventBus.getDefault().post(enterCourse);
                break;
            case 3:
                if (TextUtils.isEmpty(getToken())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(mContext, TestPagerListActivity.class));
                break;
            case 4:
                intent.setClass(mContext, MedicineTeacherTestActivity.class);
                startActivity(intent);
                break;
            case 5:
                if (TextUtils.isEmpty(getToken())) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                intent.setClass(mContext, PublicSupplyCourseActivity.class);
                startActivity(intent);
                break;
            case 6:
                intent.setClass(mContext, SelectScoreActivity.class);
                startActivity(intent);
                break;
            case 7:
                intent.setClass(mContext, HomeMoreTabActivity.class);
                intent.putExtra("id", typeId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Receives the running count after each home request finishes; at 3 or more, the slide, news
     * and notice requests have all returned. For example, replies in any order raise httpIndex to
     * 1, 2, then 3, and only the third closes the dialog and ends the refresh.
     */
    @Override
    public void requestCompletion(int index) {
        if (index >= 3) {
            dismissProgressDialog();
            refreshLayout.finishRefresh();
        }
    }

    /**
     * The first load uses type 0, the only type that shows the progress dialog; a refresh passes 1
     * and relies on the refresh header instead.
     */
    @Override
    protected void requestData() {
        getHomeData(0);
    }

    /**
     * The three requests run concurrently and may finish in any order; each one counts toward
     * requestCompletion's threshold of three.
     */
    private void getHomeData(int type) {
        if (type == 0) {
            showProgressDialog("加载中", "");
        }
        getSlide();
        getArticle("");
        getArticle("6");
    }

    /**
     * Sends an empty parameter map through SendData, with the token in a Bearer header.
     */
    private void getSlide() {
        Map<String, Object> maps = new HashMap<>();
        String json = SendData.getSendData(maps, mContext);
        Call<ResponseBody> call = Api.getDefault().slide("Bearer " + getToken(), json);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The count rises before the reply is checked, so an error status or an unparsable
                // body still counts as a finished request.
                httpIndex++;
                httpIndexCallback.requestCompletion(httpIndex);
                HttpResultCode result = new HttpResultCode(mContext, response);
                if (result.isSuccess()) {
                    try {
                        String responseJson = response.body().string();
                        JSONObject jo = AppUtils.filterNull(new JSONObject(responseJson));
                        if (jo.has("code") && jo.getInt("code") == 200) {
                            // data must be a JSON array before Gson parses the whole reply into
                            // SlideBean.
                            AppUtils.JSON_TYPE json_type = AppUtils.getJSONType(jo.getString("data"));
                            if (json_type == AppUtils.JSON_TYPE.JSON_TYPE_ARRAY) {
                                SlideBean bean = new Gson().fromJson(responseJson, SlideBean.class);
                                // Slides are replaced only when "code" is 200 and "data" is a
                                // JSON array; until then, and after any other reply, banners keeps
                                // the slides that the carousel shows.
                                banners.clear();
                                banners.addAll(bean.getData());
                                initBanners();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure also counts, so the dialog still closes when a request cannot
                // reach the server.
                httpIndex++;
                httpIndexCallback.requestCompletion(httpIndex);
                KLog.v(t.getLocalizedMessage());
            }
        });
    }

    /**
     * An empty catid sends no catid key and fetches the news list; "6" is the category used here
     * for the notice line.
     */
    private void getArticle(String catid) {
        Map<String, Object> maps = new HashMap<>();
        if (!TextUtils.isEmpty(catid)) {
            maps.put("catid", catid);
        }
        String json = SendData.getSendData(maps, mContext);
        Call<ResponseBody> call = Api.getDefault().article("Bearer " + getToken(), json);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Counted before parsing, as in getSlide, so every outcome moves the round toward
                // three.
                httpIndex++;
                httpIndexCallback.requestCompletion(httpIndex);
                HttpResultCode result = new HttpResultCode(mContext, response);
                if (result.isSuccess()) {
                    try {
                        String responseJson = response.body().string();
                        JSONObject jo = new JSONObject(responseJson);
                        // A reply without code is ignored silently; a code other than 200 shows
                        // the reply's message as a toast and leaves both the news list and the
                        // notices as they were.
                        if (jo.has("code")) {
                            if (jo.getInt("code") == 200) {
                                AppUtils.JSON_TYPE json_type = AppUtils.getJSONType(jo.getString("data"));
                                if (json_type == AppUtils.JSON_TYPE.JSON_TYPE_ARRAY) {
                                    ArticelBean bean = new Gson().fromJson(responseJson, ArticelBean.class);
                                    // With no category the articles replace the news list; with
                                    // a category they go to the notice line.
                                    if (TextUtils.isEmpty(catid)) {
                                        list.clear();
                                        list.addAll(bean.getData());
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        initNotifi(bean.getData());
                                    }
                                }
                            } else {
                                ToastUtil.showShort(getActivity(), jo.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpIndex++;
                httpIndexCallback.requestCompletion(httpIndex);
                KLog.v(t.getLocalizedMessage());
            }
        });
    }


    /**
     * Builds and fills one carousel page. createView must run before onBind on the same holder,
     * because onBind loads into the image view that createView stores.
     */
    public class BannerViewHolder implements MZViewHolder<SlideBean.DataBean> {
        private StgImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = view.findViewById(R.id.banner_iv);
            mImageView.mWidth = 2;
            mImageView.mHeight = 1;
            mImageView.setAdjustViewBounds(true);
            mImageView.setTopPaint(false);
            mImageView.setBottomPaint(false);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return view;
        }

        @Override
        public void onBind(Context context, int position, SlideBean.DataBean data) {
            // 数据绑定
            GlideUtils.loadCourseImage(context,data.getImage(), R.drawable.course_template, R.drawable.course_template,mImageView);
        }
    }
}

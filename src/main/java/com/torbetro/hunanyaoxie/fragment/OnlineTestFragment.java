/*
 * Shows a paged, pull-to-refresh list of test papers of type "1" for one academic year. When the
 * view is created, getYears fetches the year list, takes its first entry as cuYear and then calls
 * getExam_lists for the first page. Pull-to-refresh, load-more and setCuYear each reset or advance
 * the adapter's page index before re-requesting. Paging state is split between the adapter (page
 * index, total page, no-more-data flag) and page_size, which each response overwrites with the
 * server's per_page. An EventBus subscription, registered in onCreate and removed in onDestroy,
 * marks papers as submitted when an exam-success event arrives.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.activity.LoginActivity;
import com.torbetro.hunanyaoxie.activity.TestPaperActivity;
import com.torbetro.hunanyaoxie.adapter.TestPagerListAdapter;
import com.torbetro.hunanyaoxie.base.BaseNewFragment;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.bean.TestListBean;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.myrecyclerview.MyPullRecyclerView;
import com.torbetro.hunanyaoxie.myrecyclerview.adapter.BaseRecyclerAdapter;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.SPUtils;
import com.torbetro.hunanyaoxie.utils.log.KLog;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 在途检测 fragment
 * A simple {@link Fragment} subclass.
 * Use the {@link OnlineTestFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OnlineTestFragment extends BaseNewFragment {
    private static final String ARG_PARAM1 = "param1";
    private View v;
    private String mParam1;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader materialHeader;
    private MyPullRecyclerView recyclerView;
    private TestPagerListAdapter adapter;
    /**
     * The fragment reads and mutates this list in onItemClick and ExamSuss, then calls
     * notifyDataSetChanged, so it depends on this being the same list passed to the adapter in
     * onCreateView.
     */
    private List<TestListBean.DataBeanX.DataBean> dataBeans;
    /**
     * Stays null until getYears reads the first year or setCuYear is called; it is sent as "year"
     * and passed on to TestPaperActivity.
     */
    private String cuYear;
    private LinearLayout loading_ly;
    /**
     * Empty-state view; besides showing "nothing here", its visibility decides whether a
     * pull-to-refresh calls getYears or getExam_lists.
     */
    private LinearLayout yean_empty;
    /**
     * Starts at 10 and is replaced by per_page from every successful list response; it is the
     * divisor for the total page count and the threshold for detecting a short last page.
     */
    private int page_size = 10;
    private TextView start_test;

    /**
     * Nothing is loaded here; loading starts from onCreateView through getYears.
     */
    @Override
    protected void requestData() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment OnlineTestFragment.
     */
    public static OnlineTestFragment newInstance(String param1) {
        // The value goes into the arguments Bundle rather than a field so that it is restored when
        // the framework recreates the fragment.
        OnlineTestFragment fragment = new OnlineTestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public OnlineTestFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and unregistered in onDestroy, so ExamSuss
        // can run while the view is not shown.
        EventBus.getDefault().register(this);
        dataBeans = new ArrayList<>();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view tree is inflated once and cached in v; on later calls only the listeners below
        // are set again, and getYears runs again.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_online_test, container, false);
            refreshLayout = v.findViewById(R.id.refreshLayout);
            materialHeader = v.findViewById(R.id.materialHeader);
            materialHeader.setColorSchemeColors(getResources().getColor(R.color.base_color_normal));
            recyclerView = v.findViewById(R.id.recyclerView);
            adapter = new TestPagerListAdapter(mContext, dataBeans);
            recyclerView.setAdapter(adapter);
            adapter.setSmartRefreshLayout(refreshLayout);
            loading_ly = v.findViewById(R.id.loading_ly);
            loading_ly.setVisibility(View.VISIBLE);
            yean_empty = v.findViewById(R.id.yean_empty);
            start_test = v.findViewById(R.id.start_test);
        }
        // The empty view shows when there are no years or the first page came back empty, so
        // refresh then restarts from getYears. Otherwise it reloads the current year's list.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                adapter.setRefresh(true);
                adapter.setLoadMoreNoData(false);
                // getExam_lists derives the requested page from this index, so the reset makes the
                // refresh start from the first page again.
                adapter.resetPageIndex();
                if (yean_empty.getVisibility()==View.VISIBLE){
                    getYears();
                }else {
                    getExam_lists();

                }
            }
        });
        //加载更多
        recyclerView.setOnAddMoreListener(new MyPullRecyclerView.OnAddMoreListener() {
            @Override
            public void addMoreListener() {
                // The index is advanced before the request because getExam_lists sends
                // getPageIndex() + 1 as the page.
                adapter.addPageIndex();
                getExam_lists();

            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks at positions past the loaded data are dropped because they have no paper
                // to open.
                if (position >= dataBeans.size()) {
                    return;
                }

                Intent intent = new Intent(mContext,TestPaperActivity.class);
                intent.putExtra("cuYear",cuYear);
                intent.putExtra("pid",dataBeans.get(position).getPid());
                intent.putExtra("is_post",dataBeans.get(position).getIs_post());
                startActivity(intent);
            }
        });
        // Opens the test screen with only the year and no pid or is_post, unlike an item click.
        start_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,TestPaperActivity.class);
                intent.putExtra("cuYear",cuYear);
                startActivity(intent);
            }
        });
        getYears();
        // v is reused across calls and a view can have only one parent, so it is detached from any
        // previous container before being returned.
        ViewGroup vg = (ViewGroup) v.getParent();
        if (vg != null) {
            vg.removeView(v);
        }
        return v;
    }

    //获取试卷列表
    private void getExam_lists() {
        Map<String, Object> params = new HashMap<>();
        params.put("year", cuYear);
        params.put("type", "1");//1代表在途检测
        // The adapter index is zero-based and the server page is one-based, so index 0 requests
        // page 1.
        params.put("page", adapter.getPageIndex() + 1);
        String sendData = SendData.getSendData(params, mContext);
        Api.getDefault().exam_lists("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Indicators are stopped before the status check so that they end whether or not
                // the response is usable.
                dismissProgressDialog();
                loading_ly.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                HttpResultCode code = new HttpResultCode(mContext, response);
                if (code.isSuccess()) {
                    try {
                        String json = response.body().string();
                        // A body that is not a JSON object is ignored silently, and the list keeps
                        // its previous content.
                        if (!AppUtils.isJsonObject(json)) return;
                        JSONObject object = new JSONObject(json);
                        object = AppUtils.filterNull(object);
                        if (object.has("code")) {
                            int resultCode = object.getInt("code");
                            if (resultCode == 200) {
                                TestListBean listBean = new Gson().fromJson(json, TestListBean.class);
                                page_size = listBean.getData().getPer_page();
                                // Only an empty first page switches to the empty view; an empty
                                // later page still takes the list branch.
                                if (adapter.getPageIndex() == 0 && listBean.getData().getData().size() == 0) {
                                    recyclerView.setVisibility(View.GONE);
                                    yean_empty.setVisibility(View.VISIBLE);
                                } else {
                                    yean_empty.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // Example: total 23 with per_page 10 gives ceil(2.3) = 3
                                    // pages, stored as total page 2, which is the last zero-based
                                    // page index.
                                    int page = (int) Math.ceil(((double) listBean.getData().getTotal()) / ((double) page_size));
                                    if (adapter.getPageIndex() == 0 && listBean.getData().getData().size() < page_size) {
                                        adapter.setTotalPage(page - 1);
                                        adapter.setLoadMoreNoData(true);
                                    } else {
                                        adapter.setTotalPage(page - 1);
                                    }
                                    // This second check decides the final total page, overriding
                                    // the value set just above. Example: index 2 returns 3 items,
                                    // and since 3 < 10 the total page is clamped to 2 and
                                    // load-more is stopped.
                                    if (adapter.getPageIndex() != 0 && listBean.getData().getData().size() < page_size) {
                                        adapter.setLoadMoreNoData(true);
                                        adapter.setTotalPage(adapter.getPageIndex());
                                    } else {
                                        adapter.setTotalPage(page - 1);
                                    }
                                    adapter.setPullData(listBean.getData().getData());
                                }

                            } else if (resultCode == 401) {
                                // The token is cleared and login is opened only when a token
                                // exists, so a 401 without a stored token does nothing.
                                if (!TextUtils.isEmpty(getToken())) {
                                    SPUtils.remove(mContext, "token");
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                }
                            } else {
                                // Any other code shows the server message; if "message" is
                                // missing, getString throws and the catch below handles it.
                                Toast.makeText(mContext, object.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Parse and IO errors are only printed, so the user sees no change beyond
                        // the stopped indicators.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                refreshLayout.finishRefresh();
                loading_ly.setVisibility(View.GONE);
                KLog.v(t.getLocalizedMessage());

            }
        });


    }

    //考试状态刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ExamSuss(EventCenter.ExamSuss event) {
        String pid = event.getPid();
        // Every entry with a matching pid is set to is_post 2, not just the first one.
        for (int i = 0; i < dataBeans.size(); i++) {
            if (pid.equals(dataBeans.get(i).getPid())) {
                dataBeans.get(i).setIs_post(2);
            }
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    //获取学年
    private void getYears() {
        Map<String, Object> params = new HashMap<>();
        String sendData = SendData.getSendData(params, mContext);
        // The request carries no parameters beyond the bearer token.
        Api.getDefault().academic_year("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HttpResultCode code = new HttpResultCode(mContext, response);
                if (code.isSuccess()) {
                    try {
                        String json = response.body().string();
                        if (!AppUtils.isJsonObject(json)) return;
                        JSONObject object = new JSONObject(json);
                        object = AppUtils.filterNull(object);
                        if (object.has("code")) {
                            int resultCode = object.getInt("code");
                            if (resultCode == 200) {
                                String data = object.getString("data");
                                // If data is not a JSON array, the method returns here and none of
                                // the views below change.
                                if (TextUtils.isEmpty(data) || AppUtils.getJSONType(data) != AppUtils.JSON_TYPE.JSON_TYPE_ARRAY)
                                    return;
                                JSONArray array = new JSONArray(data);
                                if (array.length() > 0) {
                                    // Only the first year in the array becomes the current year.
                                    JSONObject jsonObject = array.getJSONObject(0);
                                    cuYear = jsonObject.getString("year");
                                    getExam_lists();
                                    // The whole year array is posted as JSON text. getExam_lists
                                    // is asynchronous, so calling it before this post does not
                                    // delay the event.
                                    EventBus.getDefault().post(new EventCenter.SetYear(data));
                                    yean_empty.setVisibility(View.GONE);
                                    start_test.setVisibility(View.VISIBLE);
                                } else {
                                    // No list request follows an empty year list, so the
                                    // indicators are stopped here instead of in getExam_lists.
                                    start_test.setVisibility(View.GONE);
                                    yean_empty.setVisibility(View.VISIBLE);
                                    loading_ly.setVisibility(View.GONE);
                                    refreshLayout.finishRefresh();
                                    dismissProgressDialog();
                                }
                            } else if (resultCode == 401) {
                                if (!TextUtils.isEmpty(getToken())) {
                                    SPUtils.remove(mContext, "token");
                                    startActivity(new Intent(mContext, LoginActivity.class));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loading_ly.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                dismissProgressDialog();
                KLog.v(t.getLocalizedMessage());
            }
        });
    }

    //切换年份 刷新列表
    public void setCuYear(String cuYear) {
        // If the view does not exist yet, only the year is stored, and the getYears call in
        // onCreateView later replaces it with the server's first year.
        this.cuYear = cuYear;
        // The dialog is dismissed in either callback of getExam_lists.
        showProgressDialog("加载中", "");
        if (adapter != null) {
            adapter.setRefresh(true);
            adapter.setLoadMoreNoData(false);
            adapter.resetPageIndex();
            getExam_lists();
        }
    }

}

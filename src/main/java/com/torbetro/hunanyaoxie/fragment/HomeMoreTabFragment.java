/*
 * Shows the news articles of one category, passed in as catid, in a pull-to-refresh list. The
 * first data request and each refresh call getArticle, which sends the category with the token. On
 * a 200 reply whose data is an array, getArticle refills the shared list in place and notifies the
 * adapter. Any reply or failure hides the loading layout and ends the refresh animation, so
 * neither stays on screen after a request that returns nothing usable.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.NewsAdapter;
import com.torbetro.hunanyaoxie.base.BaseNewFragment;
import com.torbetro.hunanyaoxie.bean.ArticelBean;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.myrecyclerview.MyRecyclerView;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.MaterialHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeMoreTabFragment extends BaseNewFragment {
    /**
     * Bundle key under which newInstance stores the category and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "catid";
    private MaterialHeader materialHeader;
    private SmartRefreshLayout refreshLayout;
    private MyRecyclerView recyclerView;
    private LinearLayout loading_ly;
    /**
     * Category id from the arguments; when no arguments were set it stays null and is put into the
     * request map as null.
     */
    private String catid;
    /**
     * Root view cached across onCreateView calls, so the list and adapter outlive view
     * re-creation.
     */
    private View v;
    /**
     * List handed to the adapter; it is cleared and refilled in place, so the adapter keeps the
     * same object.
     */
    private ArrayList<ArticelBean.DataBean> list;
    private NewsAdapter adapter;

    public HomeMoreTabFragment() {
        // Required empty public constructor
    }

    public static HomeMoreTabFragment newInstance(String catid) {
        HomeMoreTabFragment fragment = new HomeMoreTabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, catid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
        if (getArguments() != null) {
            catid = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built only once; the loading layout is shown here and hidden by the first
        // reply or failure.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_home_more_tab, container, false);
            refreshLayout = v.findViewById(R.id.refreshLayout);
            materialHeader = v.findViewById(R.id.materialHeader);
            materialHeader.setColorSchemeColors(getResources().getColor(R.color.base_color_normal));
            recyclerView = v.findViewById(R.id.recyclerView);
            adapter = new NewsAdapter(mContext, list);
            recyclerView.setAdapter(adapter);
            loading_ly = v.findViewById(R.id.loading_ly);
            loading_ly.setVisibility(View.VISIBLE);
        }
        // The refresh listener is reattached on every call; a pull repeats the same category
        // request.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getArticle();
            }
        });
        // Detaches the cached view from an earlier parent, since a View can have only one parent.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    @Override
    protected void requestData() {
        getArticle();
    }

    /**
     * The old rows stay listed until a reply with articles replaces them.
     */
    private void getArticle() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("catid", catid);
        String json = SendData.getSendData(maps, mContext);
        Call<ResponseBody> call = Api.getDefault().article("Bearer " + getToken(), json);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Loading and refresh indicators end before the status is checked, so an error
                // reply also clears them.
                loading_ly.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                HttpResultCode result = new HttpResultCode(mContext, response);
                if (result.isSuccess()) {
                    try {
                        String responseJson = response.body().string();
                        JSONObject jo = new JSONObject(responseJson);
                        // A reply with no code changes nothing; a code other than 200 shows its
                        // message as a toast and keeps the old rows.
                        if (jo.has("code")) {
                            if (jo.getInt("code") == 200) {
                                AppUtils.JSON_TYPE json_type = AppUtils.getJSONType(jo.getString("data"));
                                if (json_type == AppUtils.JSON_TYPE.JSON_TYPE_ARRAY) {
                                    ArticelBean bean = new Gson().fromJson(responseJson, ArticelBean.class);
                                    list.clear();
                                    list.addAll(bean.getData());
                                    adapter.notifyDataSetChanged();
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
                // A failure clears both indicators as well, and the list keeps whatever it already
                // showed.
                loading_ly.setVisibility(View.GONE);
                refreshLayout.finishRefresh();
                KLog.v(t.getLocalizedMessage());
            }
        });
    }
}

/*
 * Shows the signed-in user's orders in a pull-to-refresh list and lets them cancel an order, ask
 * for a refund, or reapply for an invoice. onCreate builds the list and adapter, then orders()
 * loads the data; pull-to-refresh and the RefreshMyOrder event both call orders() again. Buttons
 * inside list rows call onItemClick through the listener interface, and the button label decides
 * the action. A successful cancel or refund does not edit the list itself: it posts
 * RefreshMyOrder, which this activity receives and answers with a full reload. The dataBeans list
 * is shared with the adapter, and row positions index into it.
 */
package com.torbetro.hunanyaoxie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.MyOrderAdapter;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.bean.MyOrderBean;
import com.torbetro.hunanyaoxie.callback.MyOrderItemClickListener;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.myrecyclerview.MyRecyclerView;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.CustomDialogUitl;
import com.torbetro.hunanyaoxie.utils.SPUtils;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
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
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrderActivity extends BaseNewActivity  implements MyOrderItemClickListener{
    private Toolbar mToolbar;
    private MaterialHeader mMaterialheader;
    private MyRecyclerView mRecyclerview;
    private SmartRefreshLayout mRefreshlayout;
    /**
     * Shared with the adapter from initViews onward; orders() clears and refills it, and
     * onItemClick and showTip read rows from it by position.
     */
    private List<MyOrderBean.DataBean> dataBeans;
    private MyOrderAdapter adapter;
    private LinearLayout loading_ly;
    private LinearLayout empty_ly;
    /**
     * Set to this in onCreate before initViews, so the adapter is built with a non-null callback.
     */
    private MyOrderItemClickListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // Registered for the whole life of the activity and unregistered in onDestroy, so a
        // RefreshMyOrder posted by cancel or refund reloads this screen.
        EventBus.getDefault().register(this);
        listener=this;
        // Must exist before initViews, because the adapter constructor takes this same list
        // instance.
        dataBeans=new ArrayList<>();
        initViews();
    }

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The title is hidden; onOptionsItemSelected uses the toolbar only for its home arrow.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mMaterialheader = (MaterialHeader) findViewById(R.id.materialHeader);
        mRecyclerview = (MyRecyclerView) findViewById(R.id.recyclerView);
        adapter=new MyOrderAdapter(this,dataBeans,listener);
        mRecyclerview.setAdapter(adapter);
        mRefreshlayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mMaterialheader.setColorSchemeColors(getResources().getColor(R.color.base_color_normal));
        loading_ly= (LinearLayout) findViewById(R.id.loading_ly);
        // Stays visible until the first orders() callback hides it; later reloads do not show it
        // again and rely on the refresh header or the progress dialog instead.
        loading_ly.setVisibility(View.VISIBLE);
        empty_ly=(LinearLayout)findViewById(R.id.empty_ly);
        mRefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                orders();
            }
        });
        // The initial load runs here, once the adapter and refresh layout exist, because orders()
        // uses both.
        orders();
    }


    /**
     * Builds the refund dialog for one order: the left button only closes it, and the right button
     * sends the typed reason.
     */
    private void initCustomDialog(final String order_id) {
        final CustomDialogUitl customDialogUitl = new CustomDialogUitl(this,
                R.layout.order_refund_dialog);
        final EditText refund_ed= (EditText) customDialogUitl.findViewById(R.id.refund_ed);
        TextView leftTextView;
        TextView rightTextView;
        leftTextView = (TextView) customDialogUitl.findViewById(R.id.leftTextView);
        rightTextView = (TextView) customDialogUitl.findViewById(R.id.rightTextView);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogUitl.cancel();
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed first, so a reason made only of spaces is treated as empty; the
                // dialog stays open and a toast asks for a reason.
                if(TextUtils.isEmpty(refund_ed.getText().toString().trim())){
                    Toast.makeText(MyOrderActivity.this,"请填写退款原因",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog closes right after the request is queued, before any reply, and
                // refund() shows its own progress dialog meanwhile.
                refund(order_id,refund_ed.getText().toString().trim());
                customDialogUitl.cancel();
            }
        });
        customDialogUitl.show();
    }

    /**
     * Runs on the main thread because orders() touches views. The progress dialog shown here is
     * dismissed in either orders() callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshMyOrder(EventCenter.RefreshMyOrder center){
        showProgressDialog("加载中","",true);
        orders();
    }
    /**
     * Reloads the whole order list. The list is emptied (and the adapter told) before the request
     * and refilled only from a successful response with an array "data". The adapter holds this
     * same list object, so it must be cleared and filled in place and never reassigned.
     */
    private void orders(){
        dataBeans.clear();
        adapter.notifyDataSetChanged();
        Map<String, Object> entity = new HashMap<>();
        String data = SendData.getSendData(entity, this);
        Api.getDefault().orders("Bearer "+getToken(), data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Both callbacks first hide the loading panel, the progress dialog and the refresh
                // header, so the indicators end whatever the outcome. On a non-200 code or a parse
                // error the list stays empty, because it was cleared before the request.
                loading_ly.setVisibility(View.GONE);
                dismissProgressDialog();
                mRefreshlayout.finishRefresh();
                if (new HttpResultCode(MyOrderActivity.this, response).isSuccess()) {
                    try {
                        String json = response.body().string();
                        if (!AppUtils.isJsonObject(json)) {
                            return;
                        }
                        JSONObject jsonObject = AppUtils.filterNull(new JSONObject(json));
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                if (jsonObject.has("data")) {
                                    // Only an array "data" fills the list; any other type leaves
                                    // the list empty and the empty panel untouched.
                                    if(AppUtils.getJSONType(jsonObject.getString("data"))==AppUtils.JSON_TYPE.JSON_TYPE_ARRAY){
                                        MyOrderBean myOrderBean=new Gson().fromJson(json,MyOrderBean.class);
                                        // An empty array shows the empty panel, and nothing needs
                                        // clearing because the list was already emptied. The panel
                                        // is hidden again only when a later load returns rows.
                                        if(myOrderBean.getData().size()==0){
                                            empty_ly.setVisibility(View.VISIBLE);
                                        }else {
                                            dataBeans.addAll(myOrderBean.getData());
                                            adapter.notifyDataSetChanged();
                                            empty_ly.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }else if(code==401){
                                if(!TextUtils.isEmpty(getToken())){
                                    SPUtils.remove(MyOrderActivity.this, "token");
                                    startActivity(new Intent(MyOrderActivity.this, LoginActivity.class));
                                }
                            } else {
                                // Any other code shows the server's "message" text. If that key is
                                // missing, getString throws and the catch below handles it.
                                ToastUtil.showShort(MyOrderActivity.this, jsonObject.getString("message"));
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
                mRefreshlayout.finishRefresh();
                dismissProgressDialog();
                KLog.v(t.getLocalizedMessage());
            }
        });
    }
    /**
     * The home arrow closes the screen, and every item still goes on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Routes by the exact label text the adapter passes: the cancel label calls cancel(), both
     * refund labels open the refund dialog, and the invoice label opens ApplyTicketActivity. These
     * strings must match the adapter's labels; any other text does nothing.
     */
    @Override
    public void onItemClick(int position, String content) {
        if(content.equals("取消订单")){
            cancel(dataBeans.get(position).getOrder_id());
        }
        if(content.equals("申请退款")||content.equals("重新申请退款")){
            initCustomDialog(dataBeans.get(position).getOrder_id());
        }
        if(content.equals("重新申请开票")){
            Intent intent=new Intent(this,ApplyTicketActivity.class);
            intent.putExtra("order_id",dataBeans.get(position).getOrder_id());
            startActivity(intent);
        }
    }
    /**
     * Cancels one order. On code 200 it posts RefreshMyOrder rather than removing the row, so the
     * list is rebuilt from the server.
     */
    private void cancel(String order_id){
        showProgressDialog("加载中","",true);
        Map<String, Object> entity = new HashMap<>();
        entity.put("order_id", order_id);
        String data = SendData.getSendData(entity, this);
        Api.getDefault().cancel("Bearer "+getToken(), data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                // Unlike orders(), a 401 here gets no special handling; it falls into the else
                // branch and shows the message.
                if (new HttpResultCode(MyOrderActivity.this, response).isSuccess()) {
                    try {
                        String json = response.body().string();
                        if (!AppUtils.isJsonObject(json)) {
                            return;
                        }
                        JSONObject jsonObject = AppUtils.filterNull(new JSONObject(json));
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                // This activity is itself a subscriber, so this post leads back to
                                // RefreshMyOrder and a full reload.
                                EventBus.getDefault().post(new EventCenter.RefreshMyOrder());
                                Toast.makeText(MyOrderActivity.this,"取消成功",Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(MyOrderActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                KLog.v(t.getLocalizedMessage());
            }
        });
    }
    /**
     * Same request and response handling as cancel(), with the trimmed reason from the refund
     * dialog added to the payload.
     */
    private void refund(String order_id,String reason){
        showProgressDialog("加载中","",true);
        Map<String, Object> entity = new HashMap<>();
        entity.put("order_id", order_id);
        entity.put("reason",reason);
        String data = SendData.getSendData(entity, this);
        Api.getDefault().refund("Bearer "+getToken(), data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                if (new HttpResultCode(MyOrderActivity.this, response).isSuccess()) {
                    try {
                        String json = response.body().string();
                        if (!AppUtils.isJsonObject(json)) {
                            return;
                        }
                        JSONObject jsonObject = AppUtils.filterNull(new JSONObject(json));
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                // As in cancel(), the list refreshes through the event and is not
                                // changed here.
                                EventBus.getDefault().post(new EventCenter.RefreshMyOrder());
                                Toast.makeText(MyOrderActivity.this,"申请成功",Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(MyOrderActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                KLog.v(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Builds a dialog titled as an invoice failure whose visible button opens ApplyTicketActivity
     * for the order at postion, read from dataBeans when clicked.
     */
    private void showTip(String content, final int postion) {
        final CustomDialogUitl customDialogUitl = new CustomDialogUitl(this,
                R.layout.study_finsh_dialog);
        // The centre message is hidden, so only the title and the button show.
        TextView center_tv = (TextView) customDialogUitl.findViewById(R.id.center_message);
        center_tv.setVisibility(View.GONE);
        TextView title = (TextView) customDialogUitl.findViewById(R.id.title);
        TextView leftTextView = (TextView) customDialogUitl.findViewById(R.id.leftTextView);
        TextView rightTextView = (TextView) customDialogUitl.findViewById(R.id.rightTextView);
        rightTextView.setTextColor(getResources().getColor(R.color.base_color_normal));
        title.setText("开票失败");
        rightTextView.setText("重新开票");
        leftTextView.setText("取消");
        // The dialog cannot be dismissed with back or an outside tap, and the left button is
        // hidden below. The right button is therefore the only way to close it.
        customDialogUitl.setCancelable(false);
        customDialogUitl.setCanceledOnTouchOutside(false);
        leftTextView.setVisibility(View.GONE);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogUitl.cancel();
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MyOrderActivity.this, ApplyTicketActivity.class);
                intent.putExtra("order_id",dataBeans.get(postion).getOrder_id());
                startActivity(intent);
                customDialogUitl.cancel();
            }
        });
        customDialogUitl.show();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops event delivery to a destroyed activity. Requests
        // already queued can still call back afterwards.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

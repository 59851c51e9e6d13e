/*
 * Builds a training order from the launching intent, lets the user choose WeChat or Alipay, and
 * runs the payment round trip. Tapping the pay row posts an order request. The server's order id
 * and signature then go to the Alipay SDK on a worker thread or to the WeChat SDK. The Alipay
 * result returns through mHandler on the main thread, while the WeChat result arrives as an
 * EventBus event, so the activity registers in onCreate and unregisters in onDestroy. Either path
 * ends in a server status query keyed by http_order_id, whose answer picks the message in a final
 * dialog; confirming that dialog closes this screen and opens course selection.
 */
package com.torbetro.hunanyaoxie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.bean.PayResult;
import com.torbetro.hunanyaoxie.bean.SelectCourseBean;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.CustomDialogUitl;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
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

/**
 * 支付页面
 */
public class PayDetailsActivity extends BaseNewActivity {
    /**
     * Message.what tag for the Alipay result posted from the pay thread; mHandler only reacts to
     * messages carrying this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private Toolbar toolbar;
    private TextView mOrderTitle;
    private TextView price;
    private TextView mPrices;
    private CheckBox mWxCheck;
    private CheckBox mZhifubaoCheck;
    private RelativeLayout mPayLy;
    private RelativeLayout course_details_ly;
    /**
     * Read from the intent and only passed on unchanged to CourseListActivity.
     */
    private float score;
    private String cuYear;
    private String current_money;
    /**
     * Id of an existing order handed in by the caller, or "" when absent; it is added to the order
     * request only when non-empty, and it is separate from http_order_id.
     */
    private String order_id = "";
    /**
     * Order id returned by the server in getOrder; it stays "" until an order response succeeds,
     * and every status query both requires and sends it.
     */
    private String http_order_id = "";
    private List<SelectCourseBean.DataBean.CoursesBean> joinList;//可选课程list
    /**
     * Comma-joined course ids built in onCreate; stays "" when no list was passed, and then the
     * order request leaves out "cids".
     */
    private String cids = "";
    /**
     * 0 means WeChat and 1 means Alipay; the default 0 is harmless because the pay click first
     * requires one box to be checked.
     */
    private int buyType;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_details);
        EventBus.getDefault().register(this);
        // Missing extras fall back to defaults: score 0, cuYear "", current_money "0", order_id
        // "".
        score = getIntent().getFloatExtra("score", 0);
        Serializable serializable = getIntent().getSerializableExtra("list");
        joinList = (List<SelectCourseBean.DataBean.CoursesBean>) serializable;
        cuYear = getIntent().getStringExtra("cuYear") != null ? getIntent().getStringExtra("cuYear") : "";
        current_money = getIntent().getStringExtra("current_money") != null ? getIntent().getStringExtra("current_money") : "0";
        order_id = getIntent().getStringExtra("order_id") != null ? getIntent().getStringExtra("order_id") : "";
        // Only the last id gets no trailing comma, e.g. cids 12, 15, 20 produce "12,15,20"; an
        // empty list leaves cids as "".
        if(joinList!=null) {
            for (int i = 0; i < joinList.size(); i++) {
                if(i==(joinList.size()-1)){
                    cids += joinList.get(i).getCid();
                }else{
                    cids += joinList.get(i).getCid()+",";
                }
            }
        }
        // Views must be bound before the listeners below are attached, since the fields are null
        // until initViews runs.
        initViews();

        // The API object is registered here once so that wxPay can later call sendReq on it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");

        // Together with the next listener this keeps the two boxes mutually exclusive: checking
        // one sets buyType and unchecks the other, while unchecking does nothing, so both may end
        // up cleared.
        mWxCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    buyType = 0;
                    mZhifubaoCheck.setChecked(false);
                }
            }
        });

        mZhifubaoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    buyType = 1;
                    mWxCheck.setChecked(false);
                }
            }
        });

        // Opens the course list with the current year, order, score and selection, tagged "from" =
        // "Pay".
        course_details_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayDetailsActivity.this, CourseListActivity.class);
                intent.putExtra("cuYear", cuYear);
                intent.putExtra("order_id", order_id);
                intent.putExtra("score", score);
                intent.putExtra("list", (Serializable) joinList);
                intent.putExtra("from", "Pay");
                startActivity(intent);
            }
        });

        // Rejects a tap with no method chosen, and for WeChat requires the installed client before
        // ordering; the server gets pay_type "3" for WeChat and "2" for Alipay.
        mPayLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mZhifubaoCheck.isChecked() && !mWxCheck.isChecked()) {
                    ToastUtil.showShort(PayDetailsActivity.this, "请选择支付方式");
                } else {
                    //先判断微信是否安装，如果没安装就提示，不能支付
                    if (buyType == 0) {//微信支付
                        boolean winxi = AppUtils.isWxAppInstalled(PayDetailsActivity.this);
                        if (winxi) {
                            getOrder("3");
                        } else {
                            Toast.makeText(getApplicationContext(), "未安装微信客户端", Toast.LENGTH_LONG).show();
                        }
                    } else {//支付宝支付
                        getOrder("2");
                    }
                }
            }
        });
    }

    /**
     * Binds the views, hides the toolbar's own title and fills in the order title and both price
     * labels, each prefixed with a yen sign decoded from the HTML entity.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mOrderTitle = (TextView) findViewById(R.id.order_title);
        price = (TextView) findViewById(R.id.price);
        mPrices = (TextView) findViewById(R.id.prices);
        mWxCheck = (CheckBox) findViewById(R.id.wx_check);
        mZhifubaoCheck = (CheckBox) findViewById(R.id.zhifubao_check);
        mPayLy = (RelativeLayout) findViewById(R.id.pay_ly);
        course_details_ly = (RelativeLayout) findViewById(R.id.course_details_ly);
        mOrderTitle.setText(cuYear + "年度远程培训订单");
        price.setText(Html.fromHtml("&yen;") + current_money);
        mPrices.setText(Html.fromHtml("&yen;") + current_money);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the order request and, on a 200 reply, stores http_order_id and hands orderSig to the
     * chosen SDK. The progress dialog stays up on that path and is dismissed later by the payment
     * outcome or by order_status; the error branches here dismiss it themselves.
     */
    private void getOrder(String orderType) {
        showProgressDialog("加载中", "", false);
        Map<String, Object> map = new HashMap<>();
        map.put("year", cuYear);
        map.put("type", "1");
        map.put("pay_type", orderType);
        map.put("price", current_money);
        // Optional fields are sent only when non-empty.
        if (!TextUtils.isEmpty(cids)) {
            map.put("cids", cids);
        }
        if (!TextUtils.isEmpty(order_id)) {
            map.put("order_id", order_id);
        }
        String sendData = SendData.getSendData(map, PayDetailsActivity.this);
        // The request body comes from SendData, with the token sent as a Bearer authorization
        // value.
        Api.getDefault().order("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // HttpResultCode decides whether the HTTP response counts as success before the
                // body is parsed.
                boolean success = new HttpResultCode(PayDetailsActivity.this, response).isSuccess();
                if (success) {
                    String json = null;
                    try {
                        json = response.body().string();
                        if (AppUtils.isJsonObject(json)) {
                            JSONObject jsonobject = new JSONObject(json);
                            jsonobject = AppUtils.filterNull(jsonobject);
                            if (jsonobject.has("code")) {
                                if (jsonobject.getInt("code") == 200) {
                                    if (jsonobject.has("data")) {
                                        String data = jsonobject.getString("data");
                                        JSONObject data_obj = new JSONObject(data);
                                        data_obj = AppUtils.filterNull(data_obj);
                                        // Stored before payment starts so that both the Alipay
                                        // handler and the WeChat event can query this order's
                                        // status.
                                        http_order_id = data_obj.getString("order_id");
                                        String orderSig = data_obj.getString("orderSig");
                                        // orderType "2" selects Alipay; any other value, here "3",
                                        // goes to WeChat.
                                        if (orderType.equals("2")) {
                                            zhifubaoPay(orderSig);
                                        } else {
                                            wxPay(orderSig);
                                        }
                                    }
                                } else {
                                    dismissProgressDialog();
                                    ToastUtil.showShort(PayDetailsActivity.this, jsonobject.getString("message"));
                                }
                            }
                        } else {
                            dismissProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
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
     * Hands orderInfo to the Alipay SDK on a new thread, because payV2 blocks until payment ends.
     * Its result map is sent to mHandler, so UI work happens on the main thread.
     */
    private void zhifubaoPay(String orderInfo) {
        final String finalOrderInfo = orderInfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //必须异步调用
                PayTask alipay = new PayTask(PayDetailsActivity.this);
                Map<String, String> result = alipay.payV2(finalOrderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Parses orderSig as JSON and copies its seven fields into a PayReq sent through the
     * registered api. If any field is missing, the JSONException is caught and printed and no
     * request is sent; the result otherwise comes back later as an EventCenter.WxapiPay event.
     */
    private void wxPay(String orderSig) {
        try {
            PayReq request = new PayReq();
            JSONObject data_obj = new JSONObject(orderSig);
            request.appId = data_obj.getString("appid");
            request.partnerId = data_obj.getString("partnerid");
            request.prepayId = data_obj.getString("prepayid");
            request.nonceStr = data_obj.getString("noncestr");
            request.timeStamp = data_obj.getString("timestamp");
            request.packageValue = data_obj.getString("package");
            request.sign = data_obj.getString("sign");
            api.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created as a field initializer, so it is bound to the main looper and runs the Alipay result
     * on the UI thread. Status 9000 keeps the progress dialog up for order_status to close. Any
     * other status dismisses it and shows a toast: 6001 is the user-cancel text, 6002 the network
     * text, and anything else the failure text with the status appended.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付状态由服务端查询确认
                    } else {
                        dismissProgressDialog();
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(PayDetailsActivity.this, getResources().getString(R.string.order_form_cancel_by_user), Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            Toast.makeText(PayDetailsActivity.this, getResources().getString(R.string.net_not_good), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PayDetailsActivity.this, getResources().getString(R.string.order_form_pay_fail) + resultStatus, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The server status is queried whatever the SDK reported, so the final dialog
                    // reflects the server's record rather than the client result.
                    if (!TextUtils.isEmpty(http_order_id)) {
                        order_status();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 购课提示框
     *
     * @param text
     */
    private void buyCourseDialog(String text) {
        // Shows a one-button dialog that cannot be cancelled by back or outside touch; the left
        // button is hidden. Confirming posts CloseActivity and RefreshMyOrder, opens public-supply
        // course selection for cuYear and finishes this activity.
        final CustomDialogUitl dialogUtil = new CustomDialogUitl(PayDetailsActivity.this, R.layout.study_finsh_dialog);
        TextView center_message = dialogUtil.findViewById(R.id.center_message);
        center_message.setVisibility(View.GONE);
        TextView title = dialogUtil.findViewById(R.id.title);
        TextView leftTextView = dialogUtil.findViewById(R.id.leftTextView);
        TextView rightTextView = dialogUtil.findViewById(R.id.rightTextView);
        rightTextView.setTextColor(getResources().getColor(R.color.base_color_normal));
        dialogUtil.setCancelable(false);
        dialogUtil.setCanceledOnTouchOutside(false);
        title.setText(text);
        rightTextView.setText("确定");
        leftTextView.setText("取消");
        leftTextView.setVisibility(View.GONE);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogUtil.cancel();
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new EventCenter.CloseActivity());
                EventBus.getDefault().post(new EventCenter.RefreshMyOrder());
                dialogUtil.cancel();
                Intent intent = new Intent(PayDetailsActivity.this, SelectPublicSupplyCourseActivity.class);
                intent.putExtra("cuYear", cuYear);
                startActivity(intent);
                finish();
            }
        });
        dialogUtil.show();
    }

    /*微信支付 回调*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void WxapiPay(EventCenter.WxapiPay wxPayEvent) {
        // errCode 0 leaves the progress dialog for order_status to dismiss, -1 shows the failure
        // toast with the code and -2 the user-cancel toast; all three query the server status when
        // an order id exists.
        switch (wxPayEvent.getErrCode()) {
            case 0:
                if (!TextUtils.isEmpty(http_order_id)) {
                    order_status();
                }
                break;
            case -1:
                dismissProgressDialog();
                Toast.makeText(PayDetailsActivity.this, getResources().getString(R.string.order_form_pay_fail) + wxPayEvent.getErrCode(), Toast.LENGTH_SHORT).show();
                if (!TextUtils.isEmpty(http_order_id)) {
                    order_status();
                }
                break;
            case -2:
                dismissProgressDialog();
                Toast.makeText(PayDetailsActivity.this, getResources().getString(R.string.order_form_cancel_by_user), Toast.LENGTH_SHORT).show();
                if (!TextUtils.isEmpty(http_order_id)) {
                    order_status();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from delivering WeChat results to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //订单支付 状态查询
    private void order_status() {
        // Asks the server for this order's pay status and turns it into the closing dialog; any
        // HTTP response or failure dismisses the progress dialog first.
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", http_order_id);
        String sendData = SendData.getSendData(map, PayDetailsActivity.this);
        Api.getDefault().order_status("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                boolean success = new HttpResultCode(PayDetailsActivity.this, response).isSuccess();
                if (success) {
                    String json = null;
                    try {
                        json = response.body().string();
                        if (AppUtils.isJsonObject(json)) {
                            JSONObject jsonobject = new JSONObject(json);
                            jsonobject = AppUtils.filterNull(jsonobject);
                            if (jsonobject.has("code")) {
                                if (jsonobject.getInt("code") == 200) {
                                    if (jsonobject.has("data")) {
                                        String data = jsonobject.getString("data");
                                        JSONObject data_obj = new JSONObject(data);
                                        data_obj = AppUtils.filterNull(data_obj);
                                        String pay_status = data_obj.getString("pay_status");
                                        // pay_status maps 2 to bought, 1 to unpaid, 3 to failed, 4
                                        // to cancelled, 5 to refund under review and 6 to
                                        // refunded; any other value, unexpected ones included,
                                        // shows the refund-failed text.
                                        if (pay_status.equals("2")) {
                                            buyCourseDialog("购买课程成功");
                                        } else if (pay_status.equals("1")) {
                                            buyCourseDialog("未支付");
                                        } else if (pay_status.equals("3")) {
                                            buyCourseDialog("支付失败");
                                        } else if (pay_status.equals("4")) {
                                            buyCourseDialog("订单已取消");
                                        } else if (pay_status.equals("5")) {
                                            buyCourseDialog("退款审核中");
                                        } else if (pay_status.equals("6")) {
                                            buyCourseDialog("退款成功");
                                        } else {
                                            buyCourseDialog("退款失败");
                                        }
                                    }
                                } else {
                                    dismissProgressDialog();
                                    ToastUtil.showShort(PayDetailsActivity.this, jsonobject.getString("message"));
                                }
                            }
                        } else {
                            dismissProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

    //Toolbar返回键
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

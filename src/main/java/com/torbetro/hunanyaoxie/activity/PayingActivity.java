/*
 * Shows the amount a user owes, lets them pick one of two payment channels, and starts a payment
 * on the chosen one. initView computes the price once from the user's giving score. onClick stores
 * the chosen channel in mType and, on submit, posts the price and a pay_type code to the order
 * endpoint through payAlipay or wxpay. The Alipay path runs the SDK's PayTask on a worker thread
 * and reports back through mHandler. The WeChat path hands a PayReq to the WeChat API and learns
 * the outcome in onResume through the shared HNYXApplication.wxCode; both success routes open
 * PaySuccessActivity through mHandler.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.torbetro.hunanyaoxie.HNYXApplication;
import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.PayResult;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.utils.DataConversionUtil;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayingActivity extends BaseActivity
{
    @BindView(R.id.tvTitle) TextView mTvTitle;
    @BindView(R.id.tvPrice) TextView mTvPrice;
    @BindView(R.id.imgAlipay) ImageView mImgAlipay;
    @BindView(R.id.imgWeixin) ImageView mImgWeixin;
    @BindView(R.id.tvYearPay) TextView  mTvYearPay;
    /**
     * Holds -1 until a channel icon is tapped, then 0 for Alipay or 1 for WeChat; submit is
     * refused while it is still -1.
     */
    private int mType = -1;
    /**
     * Created in initView, so wxpay and isWeChatAppInstalled must not run before initView.
     */
    private IWXAPI api;
    /**
     * Whole-yuan amount that is both sent as "price" and shown with ".00" appended.
     */
    private int mRealPrice;

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_paying);
        ButterKnife.bind(this);
        mTvTitle.setText("待支付");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        int givingScore = DataConversionUtil.parseInteger(User.getInstance().getGiving_score());
        // Each point of giving score takes 14 off 210; for example a score of 3 gives 210 - 42 =
        // 168, shown as "¥168.00" in both price views.
        mRealPrice = 210 - givingScore * 14;
        mTvPrice.setText("¥"+mRealPrice+".00");
        mTvYearPay.setText("¥"+mRealPrice+".00");
    }

    @Override
    @OnClick({R.id.imgBack, R.id.tvSubmitPay, R.id.imgAlipay, R.id.imgWeixin})
    public void onClick(View v)
    {
        // Tapping a channel icon only swaps the two check images and sets mType; nothing is sent
        // until tvSubmitPay is tapped.
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgAlipay:
                mType = 0;
                mImgAlipay.setImageResource(R.mipmap.icon_right);
                mImgWeixin.setImageResource(R.mipmap.icon_right_no);
                break;
            case R.id.imgWeixin:
                mType = 1;
                mImgAlipay.setImageResource(R.mipmap.icon_right_no);
                mImgWeixin.setImageResource(R.mipmap.icon_right);
                break;
            case R.id.tvSubmitPay:
                if (mType == -1) {
                    ToastUtil.snakeBarToast(context, "请选择支付方式");
                    return;
                }
                // Both branches post the same URL and price and differ only in pay_type ("1" for
                // Alipay, "2" for WeChat) and in which method handles the response.
                if (mType == 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("price", mRealPrice);
                    map.put("pay_type", "1");
                    payAlipay(map, "https://api.payment-service.example/Order/Order/paycost");
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("price", mRealPrice);
                    map.put("pay_type", "2");
                    wxpay(map, "https://api.payment-service.example/Order/Order/paycost");
                }
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // wxCode is application-wide state set outside this class, and 0 is taken here as a
        // completed WeChat payment. Resetting it to -1000 right after keeps a later return to this
        // screen from repeating the toast and the navigation.
        if (HNYXApplication.wxCode==0)
        {
            ToastUtil.showToast(PayingActivity.this, "支付成功", R.mipmap.dui, 1000);
            // The 1000 ms delay matches the toast duration, so the success toast is visible before
            // PaySuccessActivity is opened.
            mHandler.sendEmptyMessageDelayed(MAG_PAY_WX_S,1000);
            HNYXApplication.wxCode = -1000;
        }
    }

    //支付宝支付
    private void payAlipay(Map<String, Object> map, String url)
    {
        // The progress dialog stays up until either result or error dismisses it.
        final CustomDialogUtil customDialogUtil = new CustomDialogUtil();
        customDialogUtil.showDialog(PayingActivity.this);
        // For Alipay the whole response body is handed to PayTask unchanged as the order string.
        new HttpServiceBaseUtils(PayingActivity.this).getDataByServiceReturnData(map, url, new CacheManager.SingleBeanResultObserver<String>() {
            @Override
            public void result(final String data) {
                    Log.e("-----","---支付宝----"+data);
                customDialogUtil.dismissDialog();
                try
                {
                    // PayTask.pay blocks while the Alipay flow runs, so it is called on a separate
                    // thread. Its raw result string is returned to mHandler as
                    // MSG_PAY_ALIPAY_RESULT; the true argument asks the SDK to show its own
                    // loading view.
                    Thread th = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(PayingActivity.this);
                            String result = alipay.pay(data, true);
                            Log.e("-------", "----支付毁掉的接口----" + result);
                            Message msg = mHandler.obtainMessage(MSG_PAY_ALIPAY_RESULT);
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    });

                    th.start();
                }
                catch (Exception e)
                {
                    // Only failures while creating or starting the thread reach this block;
                    // exceptions thrown inside run() happen on the other thread and are not caught
                    // here.
                    e.printStackTrace();
                    Log.e("------", "-------"+e.getMessage());
                    HNYXApplication.runOnUiThread(new Runnable()
                    {
                        @Override public void run() {
                            ToastUtil.showToast(PayingActivity.this, "数据异常，支付失败", R.mipmap.cuo, 1000);
                        }
                    });
                }
            }

            @Override
            public void error(final String errMsg) {
                super.error(errMsg);
                HNYXApplication.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Dismissal and toast run on the UI thread; an empty error message falls
                        // back to a generic "request failed, try again later" text.
                        customDialogUtil.dismissDialog();
                        String toastMsg = errMsg;
                        if (TextUtils.isEmpty(toastMsg)) {
                            toastMsg = "请求数据异常，请稍后再试!";
                        }
                        ToastUtil.showToast(PayingActivity.this, toastMsg, R.mipmap.cuo, 1000);
                    }
                });
            }
        });


    }

    //微信支付接口
    private void wxpay(Map<String, Object> map, String url)
    {
        final CustomDialogUtil customDialogUtil = new CustomDialogUtil();
        customDialogUtil.showDialog(PayingActivity.this);
        new HttpServiceBaseUtils(PayingActivity.this).getDataByServiceReturnData(map, url, new CacheManager.SingleBeanResultObserver<String>() {
            @Override
            public void result(final String data) {
                 Log.e("-----", "---微信----"+data);
                customDialogUtil.dismissDialog();
                try
                {
                    // The response must be JSON whose "wxpay" member is itself a JSON string.
                    // optString turns missing keys into empty strings, while malformed JSON throws
                    // and ends in the "data error, payment failed" toast below.
                    JSONObject object = new JSONObject(data);
                    object.optString("order_sn");
                    JSONObject resultJsonObj2 = new JSONObject(object.optString("wxpay"));

                    String appid = resultJsonObj2.optString("appid");
                    String nonce_str = resultJsonObj2.optString("noncestr");
                    String prepay_id = resultJsonObj2.optString("prepayid");
                    String sign = resultJsonObj2.optString("sign");
                    String timestamp = resultJsonObj2.optString("timestamp");
                    String partnerid = resultJsonObj2.optString("partnerid");
                    String packageStr = resultJsonObj2.optString("package");

                    // When no WeChat version that supports payment is installed, no request is
                    // sent and the user is asked to install or upgrade WeChat.
                    if (isWeChatAppInstalled())
                    {
                        PayReq request = new PayReq();
                        request.appId = appid;
                        request.partnerId = partnerid;
                        request.prepayId = prepay_id;
                        request.nonceStr = nonce_str;
                        request.timeStamp = timestamp;
                        request.packageValue = packageStr;
                        request.sign = sign;
                        // sendReq only hands the request to WeChat; the outcome is read later from
                        // HNYXApplication.wxCode in onResume.
                        api.sendReq(request);
                    } else
                    {
                        HNYXApplication.runOnUiThread(new Runnable()
                        {
                            @Override public void run() {
                                ToastUtil.showShort(PayingActivity.this, "您未安装最新版本微信，不支持微信支付，请安装或升级微信版本");
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e("------", "-------"+e.getMessage());
                    HNYXApplication.runOnUiThread(new Runnable()
                    {
                        @Override public void run() {
                            ToastUtil.showToast(PayingActivity.this, "数据异常，支付失败", R.mipmap.cuo, 1000);
                        }
                    });
                }
            }

            @Override
            public void error(final String errMsg) {
                super.error(errMsg);
                HNYXApplication.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Same fallback as the Alipay error path: the dialog is closed and an
                        // empty message is replaced with the generic request-failed text.
                        customDialogUtil.dismissDialog();
                        String toastMsg = errMsg;
                        if (TextUtils.isEmpty(toastMsg)) {
                            toastMsg = "请求数据异常，请稍后再试!";
                        }
                        ToastUtil.showToast(PayingActivity.this, toastMsg, R.mipmap.cuo, 1000);
                    }
                });
            }
        });
    }

    public boolean isWeChatAppInstalled()
    {
        // True only when WeChat is installed and its supported API level is at least
        // PAY_SUPPORTED_SDK_INT.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * Message codes for mHandler: the Alipay result string, and the delayed WeChat success sent
     * from onResume.
     */
    public final int MSG_PAY_ALIPAY_RESULT = 0;
    public final int MAG_PAY_WX_S          = 1;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the main thread and may start activities.
     */
    private Handler  mHandler              = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_PAY_ALIPAY_RESULT:
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 获取交易状态
                    payResult.getResult();
                    // Only status "9000" leads to PaySuccessActivity; any other status leaves the
                    // user on this screen without a message.
                    String head = payResult.getResultStatus();
                    payResult.getMemo();
                    if (TextUtils.equals(head, "9000")) {
                        skip(PaySuccessActivity.class,true);
                    }

                    break;
                case MAG_PAY_WX_S:
                    skip(PaySuccessActivity.class,true);
                    break;
                default:
                    break;
            }
        }
    };
}

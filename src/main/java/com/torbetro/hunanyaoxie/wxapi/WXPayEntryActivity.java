/*
 * Receives the WeChat SDK callbacks for payments and shows no screen of its own. onCreate and
 * onNewIntent both pass the incoming intent to the SDK, which calls onReq or onResp. The activity
 * finishes on an intent the SDK cannot handle, on any request and on any response. For a payment
 * response, it stores the error code in a static application field and also posts it on the
 * default EventBus before finishing.
 */
package com.torbetro.hunanyaoxie.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbetro.hunanyaoxie.HNYXApplication;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果页：微信把支付结果送到这里（包名.wxapi.WXPayEntryActivity），本页没有界面，
 * 把结果码（0 成功，-1 失败，-2 取消）交给等待它的页面后关闭：
 * PayingActivity 在 onResume 读 HNYXApplication.wxCode，PayDetailsActivity 订阅 EventCenter.WxapiPay。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 与 PayingActivity、PayDetailsActivity 相同的 app id
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls return the one that reused
        // this instance.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            HNYXApplication.wxCode = resp.errCode;
            EventBus.getDefault().post(new EventCenter.WxapiPay(resp.errCode));
        }
        finish();
    }
}

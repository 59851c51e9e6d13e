/*
 * Drives a password-reset screen: the user requests a verification code for a phone number, then
 * submits ID card number, phone, code and a repeated new password. Tapping send-code starts a
 * 60-second countdown shown on that same button and posts the phone number, and a rejected or
 * failed request calls initTime to stop the countdown and re-enable the button. Tapping submit
 * runs checkData and, only when every field passes, posts all five values and closes the screen on
 * a 200 code. Both requests go through the shared Api client with the stored token as a Bearer
 * header and report results as toasts.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindPasswdActivity extends BaseNewActivity implements View.OnClickListener {
    private ImageView back;
    private EditText vCode;
    private EditText passwd, passwdIdent;
    private TextView button, sendCode;
    /**
     * Single countdown shared by the send-code click, initTime and its own callbacks, so cancel
     * always acts on the timer that start began.
     */
    private TimeCount time;
    private EditText phone;
    private EditText idCard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_passwd);
        initViews();
        // 60000 ms in total with a tick every 1000 ms; it is created here, before any click can
        // reach time.start or initTime.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
    }

    private void initViews() {
        back = findViewById(R.id.back);
        idCard = findViewById(R.id.id_card);
        phone = findViewById(R.id.phone);
        vCode = findViewById(R.id.v_code);
        passwd = findViewById(R.id.passwd);
        passwdIdent = findViewById(R.id.passwd_ident);
        button = findViewById(R.id.button);
        sendCode = findViewById(R.id.send_code);
        back.setOnClickListener(this);
        button.setOnClickListener(this);
        sendCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_code:
                // Only an empty phone field blocks the request here; the 11-character length rule
                // is applied only on submit.
                if (checkPhone()) {
                    // The countdown starts before the request so the button is disabled at once;
                    // the error paths in getPhoneCode undo this through initTime.
                    time.start();
                    getPhoneCode();
                }
                break;
            case R.id.button:
                if (checkData()) {
                    forget();
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Tests the untrimmed text, so a field holding only spaces passes here; checkData reuses it
     * and then adds the length rule on the trimmed text.
     */
    private boolean checkPhone() {
        if (TextUtils.isEmpty(phone.getText().toString())) {
            ToastUtil.showLong(this, "请输入电话号码");
            return false;
        }
        return true;
    }

    /**
     * Checks fields in screen order and stops at the first failure, so each tap shows at most one
     * toast. Length and match tests use trimmed text, for example a password of "abc   " trims to
     * 3 characters and is rejected as too short.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(idCard.getText().toString().trim())) {
            ToastUtil.showLong(this, "请输入身份证号码");
            return false;
        }
        if (!checkPhone()) {
            return false;
        }
        if (phone.getText().toString().trim().length() != 11) {
            ToastUtil.showLong(this, "手机号位数不正确");
            return false;
        }
        if (TextUtils.isEmpty(vCode.getText().toString())) {
            ToastUtil.showLong(this, "请输入验证码");
            return false;
        }
        if (TextUtils.isEmpty(passwd.getText().toString())) {
            ToastUtil.showLong(this, "请输入新密码");
            return false;
        }
        if (passwd.getText().toString().trim().length() < 6) {
            ToastUtil.showLong(this, "密码位数不正确，请输入最少6位数字或字母组合");
            return false;
        }
        if (TextUtils.isEmpty(passwdIdent.getText().toString())) {
            ToastUtil.showLong(this, "请输入确认密码");
            return false;
        }
        // Compares trimmed values, so "abc123" and "abc123 " count as equal; the trimmed values
        // are also what forget sends.
        if (!passwd.getText().toString().trim().equals(passwdIdent.getText().toString().trim())) {
            ToastUtil.showLong(this, "两次密码不一致");
            return false;
        }
        return true;
    }

    /**
     * Posts only the trimmed phone number, encoded by SendData. On code 200 it toasts success and
     * leaves the countdown running; any other code, a transport failure, or an exception while
     * reading or parsing the body calls initTime so the user can ask again at once.
     */
    private void getPhoneCode() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("phone", phone.getText().toString().trim());
        String send = SendData.getSendData(maps, this);
        Api.getDefault().vcode("Bearer " + getToken(), send).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                HttpResultCode httpResultCode = new HttpResultCode(FindPasswdActivity.this, response);
                // When HttpResultCode reports failure this returns without calling initTime, so
                // the countdown keeps running to its end.
                if (!httpResultCode.isSuccess()) return;
                try {
                    String data = response.body().string();
                    // A body that is not a JSON object is reported but, unlike the branches below,
                    // leaves the countdown running.
                    if (!AppUtils.isJsonObject(data)) {
                        ToastUtil.showShort(FindPasswdActivity.this, "返回格式错误");
                        return;
                    }
                    JSONObject object = AppUtils.filterNull(new JSONObject(data));
                    if (object.has("code")) {
                        int code = object.getInt("code");
                        if (code == 200) {
                            Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // The button is reset first, then the server's message is shown only
                            // if the response carries one.
                            initTime();
                            if (object.has("message")) {
                                ToastUtil.showLong(FindPasswdActivity.this, object.getString("message"));
                            }
                        }
                    }
                } catch (Exception e) {
                    initTime();
                    ToastUtil.showShort(FindPasswdActivity.this, "请求验证码失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showShort(FindPasswdActivity.this, "请求验证码失败");
                initTime();
                KLog.v(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Sends all five trimmed values, including the confirmation, under the keys the server reads.
     * Both callbacks dismiss the progress dialog first, so it closes whatever the outcome.
     */
    private void forget() {
        showProgressDialog(getResources().getString(R.string.loading), "", false);
        Map<String, Object> maps = new HashMap<>();
        maps.put("phone", phone.getText().toString().trim());
        maps.put("vcode", vCode.getText().toString().trim());
        maps.put("password", passwd.getText().toString().trim());
        maps.put("confirm_password", passwdIdent.getText().toString().trim());
        maps.put("idcard", idCard.getText().toString().trim());
        String send = SendData.getSendData(maps, this);
        Api.getDefault().forget("Bearer " + getToken(), send).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                HttpResultCode httpResultCode = new HttpResultCode(FindPasswdActivity.this, response);
                if (!httpResultCode.isSuccess()) return;
                try {
                    String data = response.body().string();
                    // A body that is not a JSON object ends the callback with no toast.
                    if (!AppUtils.isJsonObject(data)) return;
                    JSONObject object = AppUtils.filterNull(new JSONObject(data));
                    if (object.has("code")) {
                        int code = object.getInt("code");
                        if (code == 200) {
                            Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                            // Only code 200 closes the screen; any other code keeps the entered
                            // values for another try.
                            finish();
                        } else {
                            ToastUtil.showShort(FindPasswdActivity.this, object.getString("message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
     * Restores the send-code button to its initial label and makes it clickable; cancel stops
     * further onTick and onFinish calls, so no later tick overwrites this label.
     */
    private void initTime() {
        time.cancel();
        sendCode.setClickable(true);
        sendCode.setText("获取验证码");
    }

    /**
     * Non-static inner class so its callbacks can reach the activity's phone and sendCode views.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // After the full 60 s the label depends on the phone field: empty gives the initial
            // label, anything else gives the resend label.
            if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                sendCode.setText("获取验证码");
            } else {
                sendCode.setText("重新发送");
            }
            sendCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 59987 ms remaining shows "59s".
            sendCode.setClickable(false);
            sendCode.setText(millisUntilFinished / 1000 + "s");
        }
    }
}

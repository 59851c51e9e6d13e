/*
 * Runs the sign-in screen in two modes: account plus password, or phone plus SMS code. The
 * use_code label's text is the mode state that checkUser and updataButtonStatus read, and the type
 * field mirrors it for the request body. Text watchers and the agreement checkbox all feed
 * updataButtonStatus, which enables the login button only when the active mode's fields are filled
 * and the agreement is ticked. Sending a code starts a 60-second TimeCount before the asynchronous
 * vcode call, and initTime stops it when that call fails. Login posts the credentials, then either
 * routes to face capture with the returned token or stores the token, broadcasts LoginSucceed and
 * opens MainActivity.
 */
package com.torbetro.hunanyaoxie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.SPUtils;
import com.torbetro.hunanyaoxie.utils.TextUtil;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseNewActivity implements View.OnClickListener, TextWatcher{

    private EditText loginUser, passwd, vCode;

    private TextView sendCode;
    private LinearLayout codeLayout;
    private TextView useCode,forget;
    private TextView loginBtn;
    private TextView agreement;
    private CheckBox agreement_check;

    /**
     * The use_code click keeps this in step with the label, and Login reads it to choose which
     * keys go into the request body.
     */
    private int type = 1; //1:账号密码登录   2:手机验证码登录

    /**
     * Created once in onCreate, so every send-code click restarts the same timer instance.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        // Counts down 60 000 ms in 1 000 ms steps, and each tick rewrites the send-code label with
        // the whole seconds left.
        time = new TimeCount(60000, 1000);
    }

    private void initViews(){
        loginUser = (EditText) findViewById(R.id.login_user);
        passwd = (EditText) findViewById(R.id.passwd);
        vCode = (EditText) findViewById(R.id.v_code);
        sendCode = (TextView) findViewById(R.id.send_code);
        codeLayout = (LinearLayout) findViewById(R.id.code_layout);
        useCode = (TextView) findViewById(R.id.use_code);
        forget = (TextView) findViewById(R.id.forget);
        loginBtn = (TextView) findViewById(R.id.login_btn);
        agreement_check = (CheckBox) findViewById(R.id.agreement_check);
        agreement = (TextView) findViewById(R.id.agreement);

        // All three editors share this activity as their watcher, so any keystroke in any field
        // re-evaluates the login button.
        loginUser.addTextChangedListener(this);
        passwd.addTextChangedListener(this);
        vCode.addTextChangedListener(this);

        sendCode.setOnClickListener(this);
        useCode.setOnClickListener(this);
        forget.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        agreement.setOnClickListener(this);
        // Ticking or unticking the agreement re-evaluates the button too, because the agreement is
        // one of its required conditions.
        agreement_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updataButtonStatus();
            }
        });
    }

    /**
     * Returns false with a toast only in SMS-code mode when TextUtil.isPhoneNo rejects the field.
     * In password mode the field may hold a phone or ID number, so it passes unchecked. The mode
     * is read from the label text, not from type.
     */
    private boolean checkUser(){
        if (!useCode.getText().toString().equals("验证码登录")){
            //验证码登录时验证手机号，账号密码登录不验证
            if (!TextUtil.isPhoneNo(loginUser.getText().toString())){
                ToastUtil.showLong(this,"清输入正确手机号");
                return  false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every view registered with setOnClickListener in initViews.
        switch (v.getId()){
            case R.id.send_code:
                String phone = loginUser.getText().toString();
                // Only emptiness is checked here; the number format is not validated before a code
                // is requested.
                if (TextUtils.isEmpty(phone)){
                    Toast.makeText(this.getApplicationContext(),"请填写手机号",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The timer starts before the request so the button is disabled at once; failures
                // inside getPhoneCode undo this through initTime.
                time.start();
                getPhoneCode();
                break;
            case R.id.use_code:
                //点击变换登录方式
                if (useCode.getText().toString().equals("验证码登录")){
                    // The label now offers the other mode, so a label reading "验证码登录" means
                    // password mode is active.
                    useCode.setText("密码登陆");
                    codeLayout.setVisibility(View.VISIBLE);
                    passwd.setVisibility(View.GONE);
                    type = 2;
                    loginUser.setHint("请输入手机号");
                }else {
                    useCode.setText("验证码登录");
                    codeLayout.setVisibility(View.GONE);
                    passwd.setVisibility(View.VISIBLE);
                    loginUser.setHint("请输入手机号或身份证号");
                    type = 1;
                }
                // The required second field changes with the mode, so the button state must be
                // recomputed after the toggle.
                updataButtonStatus();
                break;
            case R.id.forget: // 忘记密码
                Intent fintent = new Intent(this, FindPasswdActivity.class);
                startActivity(fintent);
                break;
            case R.id.login_btn:

                // When validation fails, nothing is sent and no progress dialog appears.
                if (!checkUser())return;
                Login();
                break;
            case R.id.agreement:
                Intent intent = new Intent();
                intent.setClass(this, StudyNoticeActivity.class);
                // The extra tells StudyNoticeActivity which screen opened it.
                intent.putExtra("from", "LoginActivity");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        updataButtonStatus();
    }

    /**
     * 更新登录按钮状态
     */
    private void updataButtonStatus(){
        String  user_id = loginUser.getText().toString();
        String psd;

        // state first means "password mode is active" and is then reused for the button result.
        boolean state = useCode.getText().toString().equals("验证码登录");
        if (state){
            //账号密码登录
            psd = passwd.getText().toString().trim();
            // Fields are trimmed, so a password of only spaces counts as empty. For example, user
            // "abc" with password "  " disables the button.
            state = !(TextUtils.isEmpty(user_id) || TextUtils.isEmpty(psd) || !agreement_check.isChecked());
            loginBtn.setEnabled(state);
        }else {
            //验证码登录
            psd = vCode.getText().toString().trim();
            state = !(TextUtils.isEmpty(user_id) || TextUtils.isEmpty(psd)|| !agreement_check.isChecked());
            loginBtn.setEnabled(state);
        }
    }

    /**
     *  获取手机验证码
     */
    private void getPhoneCode(){
        Map<String, Object> map = new HashMap<>();
        map.put("phone",loginUser.getText().toString().trim());
        // SendData.getSendData builds the request payload from the map.
        String sendData = SendData.getSendData(map, LoginActivity.this);

        Call<ResponseBody> call = Api.getDefault().vcode(getToken(), sendData);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The body is parsed only when HttpResultCode reports success; otherwise this
                // callback does nothing further.
                if (new HttpResultCode(LoginActivity.this, response).isSuccess()) {
                    try {
                        String responseResult = response.body().string();
                        if (!AppUtils.isJsonObject(responseResult)){
                            ToastUtil.showShort(LoginActivity.this,"返回格式错误");
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(responseResult);
                        // filterNull is applied before any key is read.
                        jsonObject = AppUtils.filterNull(jsonObject);
                        if (jsonObject.has("code")){
                            // Code 200 means the SMS was sent. Any other code stops the countdown
                            // so the user can retry, and shows the server message when one is
                            // present.
                            if (jsonObject.getInt("code") == 200){
                                Toast.makeText(LoginActivity.this.getApplicationContext(),"发送成功",Toast.LENGTH_SHORT).show();
                            }else {
                                initTime();
                                if (jsonObject.has("message")){
                                    ToastUtil.showLong(LoginActivity.this, jsonObject.getString("message"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Body-read and JSON errors also reset the countdown.
                        initTime();
                        ToastUtil.showShort(LoginActivity.this, "请求验证码失败");
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showShort(LoginActivity.this, "请求验证码失败");
                // A transport failure re-enables the send button immediately.
                initTime();
                KLog.v(t.getLocalizedMessage());
            }
        });
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so the label text and clickability are
     * restored here by hand.
     */
    private void initTime(){
        time.cancel();
        sendCode.setClickable(true);
        sendCode.setText("获取验证码");
    }

    /**
     *  用户登录
     */
    private void Login(){
        // The non-cancelable dialog is dismissed at the end of onResponse and in onFailure.
        showProgressDialog(getResources().getString(R.string.loading), "", false);
        Map<String, Object> map = new HashMap<>();
        map.put("type",type);
        // Type 1 sends username and password; type 2 sends phone and vcode. type is always
        // included so the server can tell them apart.
        if (type == 1){
            map.put("username",loginUser.getText().toString().trim());
            map.put("password",passwd.getText().toString().trim());
        }else {
            map.put("phone",loginUser.getText().toString().trim());
            map.put("vcode",vCode.getText().toString().trim());
        }
        String sendData = SendData.getSendData(map, this);

        // The stored token is sent with a "Bearer " prefix.
        Call<ResponseBody> call = Api.getDefault().login("Bearer " + getToken(), sendData);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (new HttpResultCode(LoginActivity.this, response).isSuccess()) {
                    try {
                        String responseResult = response.body().string();
                        if (!AppUtils.isJsonObject(responseResult)) return;

                        JSONObject jsonObject = new JSONObject(responseResult);
                        jsonObject = AppUtils.filterNull(jsonObject);
                        if (jsonObject.has("code")){
                            if (jsonObject.getInt("code") == 200){

                                if (jsonObject.has("data")){
                                    String data = jsonObject.getString("data");
                                    // The data field is read as a string and re-parsed into its
                                    // own JSON object.
                                    JSONObject dataObj = new JSONObject(data);
                                    //获取token
                                    String token = dataObj.getString("token");
                                    //是否进行了人脸信息采集初始化
                                    int faceInit = dataObj.getInt("face_init");
                                    // face_init is persisted before branching so other screens can
                                    // read the capture state.
                                    SPUtils.put(LoginActivity.this, "face_init", faceInit);

                                    // When face_init is 0, the token is handed to
                                    // IdentityVerificationActivity instead of being stored. A
                                    // result with request and result code 240 closes this screen
                                    // in onActivityResult.
                                    if (faceInit == 0){
                                        //未采集人脸信息，先采集
                                        Intent intent = new Intent(LoginActivity.this, IdentityVerificationActivity.class);
                                        intent.putExtra("token", token);
                                        startActivityForResult(intent, 240);
                                    }else {
                                        // The token is stored before LoginSucceed is posted, so
                                        // MainActivity's subscriber sees a logged-in state when it
                                        // switches to the home tab.
                                        SPUtils.putString(LoginActivity.this,"token",token);
                                        EventBus.getDefault().post(new EventCenter.LoginSucceed());
                                        SPUtils.put(LoginActivity.this, "face_init", 1);//已经采集
                                        // Starts MainActivity only when none exists, so a second
                                        // instance is not stacked.
                                        if (!AppUtils.isExistMainActivity(LoginActivity.this, MainActivity.class)) {
                                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                            startActivity(intent);
                                        }
                                        LoginActivity.this.finish();
                                    }
                                }
                            }else {
                                // getString throws when message is absent, and the catch below
                                // handles that.
                                ToastUtil.showShort(LoginActivity.this, jsonObject.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                KLog.v(t.getLocalizedMessage());
            }
        });
    }

    /**
     * 验证码倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label reads "获取验证码" if the phone field is blank and
            // "重新发送" otherwise.
            if (TextUtils.isEmpty(loginUser.getText().toString().trim())){
                sendCode.setText("获取验证码");
            }else {
                sendCode.setText("重新发送");
            }
            sendCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is cleared on every tick so the button stays disabled while counting.
            // For example, 42 000 ms left shows "42s".
            sendCode.setClickable(false);
            sendCode.setText(millisUntilFinished / 1000 + "s");
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only when both the request code and result code are 240 does login close after face
        // capture; other results keep it open.
        if(requestCode == 240&&resultCode==240){
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

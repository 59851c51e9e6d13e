/*
 * Resets a forgotten password using the ID card number, phone and SMS code, then treats the
 * returned user as logged in. getCode checks the phone and locks the TimerButton before asking the
 * server for a code. changePassword validates the fields in a fixed order, stopping at the first
 * failure with a snackbar, and then posts the reset request. Both requests report through
 * mHandler, which dismisses the loading dialog and either starts or unlocks the timer, or stores
 * the user, sets IS_LOGIN and moves to MainActivity. onFocusChange hands each field's focus state
 * to ViewStateChangeUtil.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.InputFilterUtil;
import com.torbetro.hunanyaoxie.utils.RegularUtil;
import com.torbetro.hunanyaoxie.utils.SPUtil;
import com.torbetro.hunanyaoxie.utils.ViewStateChangeUtil;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.torbetro.hunanyaoxie.view.TimerButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：忘记密码，修改密码
 */

public class ForgetPwdActivity extends BaseActivity implements View.OnFocusChangeListener{
    @BindView(R.id.etCard)
    EditText mEtCard;
    @BindView(R.id.etPwd)
    EditText mEtPwd;
    @BindView(R.id.etPwdAgain)
    EditText mEtPwdAgain;
    @BindView(R.id.etNumber)
    EditText mEtNumber;
    @BindView(R.id.etCode)
    EditText mEtCode;
    @BindView(R.id.tBtn)
    TimerButton mTimerButton;

    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private CustomDialogUtil mCustomDialogUtil;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ButterKnife.bind(this);

        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);

        // The ID card field goes through the input helper with 18 as its length argument; the
        // password fields pass 0.
        InputFilterUtil.editNoEmojiChinsesLength(this,mEtCard,18);
        InputFilterUtil.editNoEmojiChinsesLength(this,mEtPwd,0);
        InputFilterUtil.editNoEmojiChinsesLength(this,mEtPwdAgain,0);

        // setFilters replaces the field's filter list: phone input is capped at 11 characters and
        // the code at 4, matching the four-digit check in changePassword.
        mEtNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mEtCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
    }



    @Override
    protected void setListener() {
        super.setListener();
        // All five fields share this activity as their focus listener, which dispatches by view id
        // in onFocusChange.
        mEtCard.setOnFocusChangeListener(this);
        mEtNumber.setOnFocusChangeListener(this);
        mEtCode.setOnFocusChangeListener(this);
        mEtPwd.setOnFocusChangeListener(this);
        mEtPwdAgain.setOnFocusChangeListener(this);
    }

    @Override
    @OnClick({R.id.btnSubmit,R.id.imgBack,R.id.tBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit://设置密码
                changePassword();
                break;
            case R.id.imgBack://返回
                finish();
                break;
            case R.id.tBtn://验证码
                getCode();
                break;
        }
    }

    private void getCode() {

        String phoneStr = mEtNumber.getText().toString();
        // An invalid number gives a snackbar only; the timer stays unlocked and no request is
        // sent.
        if (!RegularUtil.isMobileNO(phoneStr)) {
            ToastUtil.snakeBarToast(context, "手机号格式不正确!");
        } else {
            // Locked before the request goes out so repeated taps cannot send it again; the
            // handler unlocks it on failure and starts its countdown on success.
            mTimerButton.lock();

            mCustomDialogUtil.showDialog(ForgetPwdActivity.this);
            mHttpServiceBaseUtils.setmIsJudgeNet(true);
            Map<String, Object> map = new HashMap<>();
            map.put("phone", phoneStr);

             mHttpServiceBaseUtils.getDataByServiceReturnData(map, "https://api.pharmacy-training.example/User/Login/updatePasswordSendCode", new CacheManager.SingleBeanResultObserver() {
                @Override
                public void result(Object data) {
                    mHandler.sendEmptyMessage(MSG_TYPE_CODE_S);
                }

                @Override
                public void error(String errMsg) {
                    super.error(errMsg);
                    Message message = mHandler.obtainMessage(MSG_TYPE_CODE_E);
                    message.obj = errMsg;
                    mHandler.sendMessage(message);
                }
            });
        }
    }
    private void changePassword() {
        // Checks run in order (ID card, phone, code, password pair) and the first failure returns;
        // for example code "12a4" passes the empty check but fails \d{4}.
        String idcard = mEtCard.getText().toString().trim();
        if (TextUtils.isEmpty(idcard)) {
            ToastUtil.snakeBarToast(context, "请输入身份证号码");
            return;
        } else if (!RegularUtil.isNID(idcard)) {
            ToastUtil.snakeBarToast(context, "身份证格式不正确!");
            return;
        }
        String phone = mEtNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.snakeBarToast(context, "请输入手机号码");
            return;
        } else if (!RegularUtil.isMobileNO(phone)) {
            ToastUtil.snakeBarToast(context, "手机号格式不正确!");
            return;
        }
        String vcode = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(vcode)) {
            ToastUtil.snakeBarToast(context, "请输入验证码");
            return;
        } else if (!vcode.matches("\\d{4}")) {
            ToastUtil.snakeBarToast(context, "验证码格式不正确!");
            return;
        }
        String password = mEtPwd.getText().toString().trim();
        String passwordAgain = mEtPwdAgain.getText().toString().trim();
        // Both entries are trimmed, then checked for emptiness, then compared, and only matching
        // ones reach isPwdRight; for example "abc123" and "abc124" stop at "密码不一致".
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)) {
            ToastUtil.snakeBarToast(context, "密码不能为空!");
            return;
        } else if (!password.equals(passwordAgain)) {
            ToastUtil.snakeBarToast(context, "密码不一致!");
            return;
        }else if(!RegularUtil.isPwdRight(password)){
            ToastUtil.snakeBarToast(context, "密码应为6-12位!");
            return;
        }


        Map<String, Object> map = new HashMap<>();
        map.put("forget_idcard",idcard);
        map.put("phone", phone);
        map.put("vcode", vcode);
        map.put("password", password);
        map.put("confirm_password", passwordAgain);
        mCustomDialogUtil.showDialog(ForgetPwdActivity.this);
        mHttpServiceBaseUtils.setmIsJudgeNet(true);
        // A successful reply is parsed as a User; both outcomes are forwarded to mHandler with the
        // result or error text in msg.obj.
        mHttpServiceBaseUtils.getDataByServiceReturnObject(map, "https://api.pharmacy-training.example/User/Login/forgetPassword", User.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object data) {
                Message message = mHandler.obtainMessage(MSG_TYPE_LOGIN_S);
                message.obj = data;
                mHandler.sendMessage(message);
            }
            @Override
            public void error(String errMsg) {
                super.error(errMsg);
                Message message = mHandler.obtainMessage(MSG_TYPE_LOGIN_E);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });
    }


    /**
     * Handler codes used by getCode and changePassword. mHandler is a field initialiser, so it
     * exists from construction, before any click can post to it.
     */
    private static final int MSG_TYPE_CODE_S = 0;
    private static final int MSG_TYPE_CODE_E = 1;
    private static final int MSG_TYPE_LOGIN_S = 3;
    private static final int MSG_TYPE_LOGIN_E = 4;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_CODE_S: {
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showToast(ForgetPwdActivity.this,"发送成功", R.mipmap.dui,2000L);
                    // Starts the countdown only after the server has accepted the send.
                    mTimerButton.run();

                    mTimerButton.setFocusable(true);
                    mTimerButton.setFocusableInTouchMode(true);
                    mTimerButton.requestFocus();
                }
                break;
                case MSG_TYPE_CODE_E: {
                    mCustomDialogUtil.dismissDialog();
                    // Unlocking lets the user request a code again after a failed send.
                    mTimerButton.unLock();
                    String errMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(ForgetPwdActivity.this,errMsg,R.mipmap.cuo, 2000L);
                    }
                }
                break;
                case MSG_TYPE_LOGIN_S:{
                    mCustomDialogUtil.dismissDialog();
                    User user = (User) msg.obj;
                    // Saves the returned user, sets IS_LOGIN to true, and moves on to
                    // MainActivity.
                    User.setUser(user);
                    SPUtil.setShareBooleanData("IS_LOGIN", true);
                    ToastUtil.showToast(ForgetPwdActivity.this,"登录成功", R.mipmap.dui,1000L);
                    skip(MainActivity.class,true);
                }
                break;
                case MSG_TYPE_LOGIN_E:
                    mCustomDialogUtil.dismissDialog();
                    // A failed reset sets IS_LOGIN to false before the error toast is shown.
                    SPUtil.setShareBooleanData("IS_LOGIN", false);
                    String err = (String) msg.obj;
                    if (!TextUtils.isEmpty(err)) {
                        ToastUtil.showToast(ForgetPwdActivity.this,err,R.mipmap.cuo, 2000L);
                    }
                    break;
            }
        }
    };


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each case passes its own field to ViewStateChangeUtil together with the current focus
        // flag.
        switch (v.getId()){
            case R.id.etNumber:
                ViewStateChangeUtil.changeState(hasFocus,mEtNumber);
                break;
            case R.id.etCard:
                ViewStateChangeUtil.changeState(hasFocus,mEtCard);
                break;
            case R.id.etCode:
                ViewStateChangeUtil.changeState(hasFocus,mEtCode);
                break;
            case R.id.etPwd:
                ViewStateChangeUtil.changeState(hasFocus,mEtPwd);
                break;
            case R.id.etPwdAgain:
                ViewStateChangeUtil.changeState(hasFocus,mEtPwdAgain);
                break;
        }
    }
}

/*
 * Runs the sign-up screen. It collects a name, a certificate type from a spinner, an ID card
 * number, a password typed twice, a phone number and a 4-digit SMS code. The certificate types
 * come from the shared CertificateTypeListBean cache, or from the server when that cache is empty.
 * The code request, the type request and the registration request all go through
 * mHttpServiceBaseUtils, and their callbacks post messages to mHandler, which hides the loading
 * dialog and updates the screen. A successful registration stores the returned User, sets the
 * IS_LOGIN preference and opens MainActivity.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.CertificateTypeListBean;
import com.torbetro.hunanyaoxie.bean.RegisterTypeBean;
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
import java.util.List;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnFocusChangeListener, TimerButton.OnTimerLisenter {
    /**
     * Spinner position of the chosen certificate type, set by onItemSelected and used as an index
     * into mTypeLIst; register() treats position 0 as no choice made.
     */
    private int mType = 0;

    @BindView(R.id.rlName)
    RelativeLayout mRLName;
    @BindView(R.id.etName)
    EditText mEtName;
    @BindView(R.id.rlType)
    RelativeLayout mRLType;
    @BindView(R.id.spType)
    Spinner mSpinner;
    @BindView(R.id.rlCard)
    RelativeLayout mRLCard;
    @BindView(R.id.etCard)
    EditText mEtCard;
    @BindView(R.id.rlPwd)
    RelativeLayout mRLPwd;
    @BindView(R.id.etPwd)
    EditText mEtPwd;
    @BindView(R.id.rlPwdAgain)
    RelativeLayout mRLPwdAgain;
    @BindView(R.id.etPwdAgain)
    EditText mEtPwdAgain;
    @BindView(R.id.rlNumber)
    RelativeLayout mRlNumber;
    @BindView(R.id.etNumber)
    EditText mEtNumber;
    @BindView(R.id.rlCode)
    RelativeLayout mRLCode;
    @BindView(R.id.etCode)
    EditText mEtCode;
    @BindView(R.id.tBtn)
    TimerButton mTimerButton;
    @BindView(R.id.imgClick)
    ImageView mImgClick;

    /**
     * Display names shown by the spinner, in spinner order, so mType indexes straight into it;
     * filled from the cache in initView or from the server in the MSG_TYPE_TYPE_S case.
     */
    private List<String> mTypeLIst;


    /**
     * Each request posts one of a pair of codes, S on success and E on failure, and handleMessage
     * switches on them.
     */
    private final int MSG_TYPE_CODE_S = 0;
    private final int MSG_TYPE_CODE_E = 1;

    private final int MSG_TYPE_REGISTER_S = 3;
    private final int MSG_TYPE_REGISTER_E = 4;

    private final int MSG_TYPE_TYPE_S = 5;
    private final int MSG_TYPE_TYPE_E = 6;

    /**
     * The request callbacks send messages here, so the view changes run on this handler's thread.
     * Every case first dismisses the loading dialog shown before the request, and msg.obj carries
     * either the result or the error text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_CODE_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showToast(RegisterActivity.this, "发送成功", R.mipmap.dui, 2000);
                    // On success the timer button is run and then made focusable and focused, so
                    // focus leaves the edit fields.
                    mTimerButton.run();
                    mTimerButton.setFocusable(true);
                    mTimerButton.setFocusableInTouchMode(true);
                    mTimerButton.requestFocus();

                    break;
                case MSG_TYPE_CODE_E:
                    mCustomDialogUtil.dismissDialog();
                    // Releases the lock that getCode() took, so the user can ask for a code again
                    // after a failure.
                    mTimerButton.unLock();
                    String errMsg = (String) msg.obj;
                    // Empty or null error text produces no toast.
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(RegisterActivity.this, errMsg, R.mipmap.cuo, 2000);
                    }
                    break;

                case MSG_TYPE_REGISTER_S:
                    mCustomDialogUtil.dismissDialog();
                    User user = (User) msg.obj;
                    // The user is stored globally and IS_LOGIN is saved as true before the screen
                    // moves on to MainActivity.
                    User.setUser(user);
                    SPUtil.setShareBooleanData("IS_LOGIN", true);
                    ToastUtil.showToast(RegisterActivity.this, "注册成功", R.mipmap.dui, 1000);
                    skip(MainActivity.class, true);
                    break;

                case MSG_TYPE_REGISTER_E:
                    mCustomDialogUtil.dismissDialog();
                    // A failed registration explicitly writes IS_LOGIN as false.
                    SPUtil.setShareBooleanData("IS_LOGIN", false);
                    String err = (String) msg.obj;
                    if (!TextUtils.isEmpty(err)) {
                        ToastUtil.showToast(RegisterActivity.this, err, R.mipmap.cuo, 2000);
                    }
                    break;

                case MSG_TYPE_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    List<RegisterTypeBean> typeBeanList = (List<RegisterTypeBean>) msg.obj;
                    // Refreshing the shared cache lets a later visit take the cached branch in
                    // initView and skip this request; register() also resolves type ids through
                    // this cache.
                    CertificateTypeListBean.getInstance().updata(typeBeanList);
                    mTypeLIst = RegisterTypeBean.getStringData(typeBeanList);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegisterActivity.this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, mTypeLIst);
                    mSpinner.setAdapter(adapter);

                    break;
                case MSG_TYPE_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String errM = (String) msg.obj;
                    if (!TextUtils.isEmpty(errM)) {
                        ToastUtil.showToast(RegisterActivity.this, errM, R.mipmap.cuo, 2000);
                    }
                    break;

            }
        }
    };

    /**
     * Both helpers are created in initView and then used by all three requests.
     */
    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the bound views up in it.
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);
        // Limits the ID card field to 18 characters; the two password fields get the same helper
        // with 0 as the length argument.
        InputFilterUtil.editNoEmojiChinsesLength(this, mEtCard, 18);
        InputFilterUtil.editNoEmojiChinsesLength(this, mEtPwd, 0);
        InputFilterUtil.editNoEmojiChinsesLength(this, mEtPwdAgain, 0);

        mEtCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // Leaves the code field limited to 4 characters, which matches the four-digit check in
        // register().
        mEtCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        // Reuses the cached type list only when the instance, its data and at least one entry are
        // all present.
        CertificateTypeListBean bean = CertificateTypeListBean.getInstance();
        if (bean != null && bean.mData != null && bean.mData.size() > 0) {
            mTypeLIst = RegisterTypeBean.getStringData(bean.mData);
        }


        // With no usable list, the spinner gets its adapter later, in the MSG_TYPE_TYPE_S handler.
        if (mTypeLIst == null || mTypeLIst.size() < 1) {
            getTypeData();

        } else {

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegisterActivity.this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, mTypeLIst);
            mSpinner.setAdapter(adapter);

        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // All entry fields share onFocusChange, which switches a field's look as it gains or loses
        // focus.
        mEtName.setOnFocusChangeListener(this);
        mSpinner.setOnFocusChangeListener(this);
        mEtCard.setOnFocusChangeListener(this);
        mEtPwd.setOnFocusChangeListener(this);
        mEtPwdAgain.setOnFocusChangeListener(this);
        mEtNumber.setOnFocusChangeListener(this);
        mEtCode.setOnFocusChangeListener(this);
        mTimerButton.setOnTimerLisenter(this);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the position is stored; register() turns it back into a type id.
                mType = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mEtCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String idCard = mEtCard.getText().toString().trim();
                // A valid ID card fills both password fields with its last six characters
                if (RegularUtil.isNID(idCard)) {
                    // Takes the last six characters of the card number; an 18-character number
                    // ending in 12345X fills both fields with 12345X. An invalid number clears
                    // both fields, so any edit to the card replaces whatever password was typed.
                    String pwd = idCard.substring(idCard.length() - 6, idCard.length());

                    mEtPwd.setText(pwd);
                    mEtPwdAgain.setText(pwd);
                } else {

                    mEtPwd.setText("");
                    mEtPwdAgain.setText("");
                }
            }
        });
    }

    private void changeState(boolean b, View layout) {
        ViewStateChangeUtil.changeState(b, layout);
    }

    /**
     * True once the agreement icon has been toggled on; register() refuses to continue while it is
     * false.
     */
    private boolean mIsClick = false;
    @OnClick({R.id.imgBack, R.id.tBtn, R.id.btnRegister, R.id.imgClick, R.id.tvNeedKwon})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tBtn:
                getCode();
                break;
            case R.id.btnRegister:
                register();
                break;
            case R.id.imgClick:
                // Switches the icon to match the new state, then flips the flag.
                if (mIsClick) {
                    mImgClick.setImageResource(R.mipmap.icon_unkown);
                } else {
                    mImgClick.setImageResource(R.mipmap.icon_kown);
                }
                mIsClick = !mIsClick;
                break;

            case R.id.spType:
                if (mTypeLIst == null || mTypeLIst.size() < 1) {

                    getTypeData();
                }
                break;

            case R.id.tvNeedKwon:
                // Opens the notice page in PubilcWebViewActivity, with the address passed under
                // the "webUrl" key.
                skip("webUrl", "http://api.member-portal.example/read/index.html", PubilcWebViewActivity.class, false);
                break;
        }
    }

    /**
     * Checks the phone number, locks the timer button, shows the loading dialog and sends the
     * number to the server; the callbacks post MSG_TYPE_CODE_S or MSG_TYPE_CODE_E.
     */
    private void getCode() {
        String phoneStr = mEtNumber.getText().toString();
        if (!RegularUtil.isMobileNO(phoneStr)) {
            ToastUtil.snakeBarToast(context, "手机号格式不正确!");
            return;
        }

        // Locking before the request blocks repeat taps while it is in flight; the error path
        // unlocks it.
        mTimerButton.lock();
        mCustomDialogUtil.showDialog(this);
        mHttpServiceBaseUtils.setmIsJudgeNet(true);

        Map<String, Object> map = new HashMap<>();
        map.put("phone", phoneStr);

        mHttpServiceBaseUtils.getDataByServiceReturnData(map, "https://api.member-portal.example/User/Login/sendCode", new CacheManager.SingleBeanResultObserver() {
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

    /**
     * Runs its checks in this order: agreement, name, certificate type, ID card, phone, code, both
     * passwords present, passwords equal, password rule. The first check that fails shows a
     * message and returns, so no request is sent.
     */
    private void register() {
        if (!mIsClick) {
            ToastUtil.snakeBarToast(context, "请先阅读《会员须知》和《协会章程》");
            return;
        }
        String nameStr = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(nameStr)) {
            ToastUtil.snakeBarToast(context, "姓名不能为空!");
            return;
        }

        // Position 0 counts as unselected, so a user who leaves the spinner on its first entry is
        // stopped here.
        if (mType == 0) {
            ToastUtil.snakeBarToast(context, "请选择执证类型");
            return;
        }
        // Maps the display name back to its id through the cache; this depends on mTypeLIst having
        // been built from that same cached data.
        String typeIdStr = CertificateTypeListBean.getInstance().getTypeId(mTypeLIst.get(mType));
        String idCard = mEtCard.getText().toString().trim();

        if (!RegularUtil.isNID(idCard)) {
            ToastUtil.snakeBarToast(context, "身份证格式不正确!");
            return;
        }
        String phone = mEtNumber.getText().toString().trim();

        if (!RegularUtil.isMobileNO(phone)) {
            ToastUtil.snakeBarToast(context, "手机号格式不正确!");
            return;
        }
        String vcode = mEtCode.getText().toString().trim();
        // Needs exactly four digits: 0123 passes, while 123 or 12a4 fail.
        if (!vcode.matches("\\d{4}")) {
            ToastUtil.snakeBarToast(context, "验证码格式不正确!");
            return;
        }

        String password = mEtPwd.getText().toString().trim();
        String passwordAgain = mEtPwdAgain.getText().toString().trim();

        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)) {
            ToastUtil.snakeBarToast(context, "密码不能为空!");
            return;
        }

        // Both values were trimmed, so surrounding spaces do not cause a mismatch.
        if (!password.equals(passwordAgain)) {
            ToastUtil.snakeBarToast(context, "密码不一致!");
            return;
        }

        if(!RegularUtil.isPwdRight(password)){
            ToastUtil.snakeBarToast(context, "密码应6-12位!");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("name", nameStr);
        map.put("type_id", typeIdStr);
        map.put("idcard", idCard);
        map.put("phone", phone);
        map.put("vcode", vcode);
        map.put("password", password);

        mCustomDialogUtil.showDialog(this);
        mHttpServiceBaseUtils.setmIsJudgeNet(true);

        // The response is parsed into a User, and success or failure is handed to the handler.
        mHttpServiceBaseUtils.getDataByServiceReturnObject(map, "https://api.member-portal.example/User/Login/userRegister", User.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object data) {
                Message message = mHandler.obtainMessage(MSG_TYPE_REGISTER_S);
                message.obj = data;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String errMsg) {
                super.error(errMsg);
                Message message = mHandler.obtainMessage(MSG_TYPE_REGISTER_E);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });

    }

    /**
     * Fetches the certificate types with no parameters and parses the response as a list of
     * RegisterTypeBean.
     */
    private void getTypeData() {

        mCustomDialogUtil.showDialog(this);

        mHttpServiceBaseUtils.getDataByServiceNewReturnArray(
                null,
                "https://api.member-portal.example/User/Login/typeInfo",
                RegisterTypeBean.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        Message message = mHandler.obtainMessage(MSG_TYPE_TYPE_S);
                        message.obj = data;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void error(String errMsg) {
                        super.error(errMsg);
                        Message message = mHandler.obtainMessage(MSG_TYPE_TYPE_E);
                        message.obj = errMsg;
                        mHandler.sendMessage(message);
                    }
                });

    }

    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.etName:
                changeState(b, mEtName);
                break;
            case R.id.etNumber:
                changeState(b, mEtNumber);
                break;
            case R.id.etCard:
                changeState(b, mEtCard);
                break;
            case R.id.spType:
                changeState(b, mSpinner);
                break;
            case R.id.etCode:
                changeState(b, mEtCode);
                break;
            case R.id.etPwd:
                changeState(b, mEtPwd);
                break;
            case R.id.etPwdAgain:
                changeState(b, mEtPwdAgain);
                break;
        }
    }

    /**
     * Callbacks required by TimerButton.OnTimerLisenter; nothing happens here on a tick or when
     * the count ends.
     */
    @Override
    public void run(int remainTime) {

    }

    @Override
    public void onTimeCountFinish() {

    }

}

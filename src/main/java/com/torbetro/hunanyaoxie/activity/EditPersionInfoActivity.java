/*
 * Edits the signed-in user's profile in a form and sends it to the server, starting from the
 * values held in the shared User singleton. initView builds the views and the spinner adapters. It
 * also fills the certificate-type spinner, either from CertificateTypeListBean's cache or through
 * a network request. initData then restores saved values into those adapters, so it depends on
 * initView having run first. setListener links the province, city and area spinners and stores
 * every spinner position in a field. setPersionInfo checks those fields, posts them as a map and
 * passes the result to mHandler. On the main thread, mHandler writes the map back into User and
 * then either opens the delivery address screen or shows a toast and closes.
 */
package com.torbetro.hunanyaoxie.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.AddressAreaAdapter;
import com.torbetro.hunanyaoxie.adapter.AddressCityAdapter;
import com.torbetro.hunanyaoxie.adapter.AddressProvinceAdapter;
import com.torbetro.hunanyaoxie.bean.AddressAreaBean;
import com.torbetro.hunanyaoxie.bean.AddressCityBean;
import com.torbetro.hunanyaoxie.bean.AddressProvinceBean;
import com.torbetro.hunanyaoxie.bean.CertificateTypeListBean;
import com.torbetro.hunanyaoxie.bean.RegisterTypeBean;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.utils.DataConversionUtil;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.InputFilterUtil;
import com.torbetro.hunanyaoxie.utils.RegularUtil;
import com.torbetro.hunanyaoxie.utils.ViewStateChangeUtil;
import com.torbetro.hunanyaoxie.utils.address.AreaPickHelper;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.DialogFactory;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AreaPickHelper.CallBack with an empty onChoose, so the address comes only from the
 * three spinners. The focus listener interface lets one onFocusChange handle all the text fields.
 */
public class EditPersionInfoActivity extends BaseActivity implements AreaPickHelper.CallBack, View.OnFocusChangeListener {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.etNumber)
    EditText mEtNumber;
    @BindView(R.id.etName)
    EditText mEtName;
    @BindView(R.id.etCard)
    EditText mEtCard;
    @BindView(R.id.etEmail)
    EditText mEtEmail;
    @BindView(R.id.etWork)
    EditText mEtWork;
    @BindView(R.id.spProvince)
    Spinner mSpProvince;
    @BindView(R.id.spCity)
    Spinner mSpCity;
    @BindView(R.id.spArea)
    Spinner mSpArea;
    @BindView(R.id.etSpecialty)
    EditText mEtSpecialty;
    @BindView(R.id.etSchool)
    EditText mEtSchool;
    @BindView(R.id.btnSave)
    Button mBtnSave;
    @BindView(R.id.spLevel)
    Spinner mSpLevel;
    @BindView(R.id.spEdu)
    Spinner mSpEdu;
    @BindView(R.id.spType)
    Spinner mSpType;
    @BindView(R.id.spEthnic)
    Spinner mSpEthnic;
    @BindView(R.id.spPolitics)
    Spinner mSpPolitics;
    @BindView(R.id.imgNeed)
    ImageView mImgNeed;
    @BindView(R.id.imgNoNeed)
    ImageView mImgNoNeed;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private CertificateTypeListBean mBean;
    private CustomDialogUtil mCustomDialogUtil;
    private AreaPickHelper mAreaPickHelper;
    /**
     * Names shown in the type spinner, in adapter order. mType is a position in this list, and
     * setPersionInfo maps the chosen name back to a type id.
     */
    private List<String> mTypeList;
    /**
     * The string "-1" means no province has been chosen yet. setPersionInfo rejects "-1" in any of
     * the three ids, and the spinner listeners treat any other value as the current selection.
     */
    private String mProvinceId = "-1";
    private String mCityId = "-1";
    private String mAraeId = "-1";
    private AddressProvinceAdapter mProvinceAdapter;
    private AddressCityAdapter mCityAdapter;
    private AddressAreaAdapter mAreaAdapter;
    /**
     * -1 means the user has not answered the receipt question, 1 means a receipt is needed and 0
     * means it is not. It can be preset from the "receipt" intent extra.
     */
    private int mNeedType = -1;
    /**
     * Spinner position of the highest education. Position 0 is treated as a placeholder and
     * rejected on save, just like the unset value -1.
     */
    private int mSchoolType = -1;
    /**
     * Starts at 0 instead of -1. Validation rejects 0 and -1 alike, so both mean the politics
     * spinner is unanswered.
     */
    private int mPoliticsType;
    private int mEthnicType = -1;
    private int mLevelType = -1;
    private int mType = -1;
    /**
     * Comes from the "address" intent extra. When it is false and a receipt is needed, a
     * successful save goes on to DeliverityAddressActivity instead of closing.
     */
    private boolean mHasAddress = false;
    private final int MSG_TYPE_TYPE_S = 0;
    /**
     * Sent for a failed type-list load and also for a failed save, since both cases only need the
     * dialog dismissed and the error shown.
     */
    private final int MSG_TYPE_TYPE_E = 1;
    private final int MSG_TYPE_SAVE_S = 2;
    private final int MSG_TYPE_FINISH = 3;
    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread. Both request callbacks post here so that every view change happens on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The loaded list replaces the shared cache before it feeds the spinner. Later
                // screens, and the type-id lookup in setPersionInfo, then see the same order.
                case MSG_TYPE_TYPE_S:
                    mCustomDialogUtil.dismissDialog();
                    List<RegisterTypeBean> typeBeanList = (List<RegisterTypeBean>) msg.obj;
                    CertificateTypeListBean.getInstance().updata(typeBeanList);
                    mTypeList = RegisterTypeBean.getStringData(typeBeanList);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(EditPersionInfoActivity.this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, mTypeList);
                    mSpType.setAdapter(adapter);
                    // Preselects the user's current type, found by its id in the freshly loaded
                    // list.
                    mSpType.setSelection(RegisterTypeBean.getIdDataPos(typeBeanList, User.getInstance().getType_id(), true));

                    break;
                case MSG_TYPE_TYPE_E:
                    mCustomDialogUtil.dismissDialog();
                    String errM = (String) msg.obj;
                    // A null or empty error message only closes the dialog, with no toast.
                    if (!TextUtils.isEmpty(errM)) {
                        ToastUtil.showToast(EditPersionInfoActivity.this, errM, R.mipmap.cuo, 2000);
                    }
                    break;
                // msg.obj is not read here. The saved values are copied back from map, so User now
                // holds exactly what was sent.
                case MSG_TYPE_SAVE_S:
                    mCustomDialogUtil.dismissDialog();
                    User user = User.getInstance(EditPersionInfoActivity.this);
                    user.setPhone((String) map.get("phone"));
                    user.setType_id((String) map.get("type_id"));
                    user.setEmail((String) map.get("email"));
                    user.setCompany((String) map.get("company"));
                    user.setProvinceid((String) map.get("provinceid"));
                    user.setCityid((String) map.get("cityid"));
                    user.setAreaid((String) map.get("areaid"));
                    // schooling, ethnic, level and politics_status are stored in map as Integer
                    // positions, and adding "" turns them into strings. For example, a schooling
                    // position of 3 is stored as "3", which initData later parses back into the
                    // spinner index 3.
                    user.setSchooling(map.get("schooling") + "");
                    user.setProfessional((String) map.get("professional"));
                    user.setGraduate_school((String) map.get("graduate_school"));
                    user.setEthnic(map.get("ethnic") + "");
                    user.setLevel(map.get("level") + "");
                    user.setPolitics_status(map.get("politics_status") + "");
                    // The displayed work address joins the province, city and area names looked up
                    // from the three adapters, with nothing between them.
                    user.setCompany_address(mProvinceAdapter.getNameByPId(user.getProvinceid()) + mCityAdapter.getNamePos(user.getCityid()) + mAreaAdapter.getNamePos(user.getAreaid()));
                    User.setUser(user);
                    // This case needs both conditions: a receipt is wanted and no address exists
                    // yet. Otherwise the toast lasts 1000 ms, and the finish message is delayed by
                    // the same 1000 ms.
                    if (!mHasAddress && mNeedType == 1) {
                        skip(DeliverityAddressActivity.class, true);
                    } else {
                        ToastUtil.showToast(EditPersionInfoActivity.this, "保存成功", R.mipmap.dui, 1000);
                        mHandler.sendEmptyMessageDelayed(MSG_TYPE_FINISH, 1000);
                    }
                    break;
                case MSG_TYPE_FINISH:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Sets up the layout, fills the name and ID card fields, and fills the type spinner from
        // the cache, or else fetches the types.
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_edit_persion_info);
        ButterKnife.bind(this);
        mTvTitle.setText("个人信息");
        // Defaults to false, so a caller that leaves out the extra gets the
        // DeliverityAddressActivity step whenever a receipt is chosen.
        mHasAddress = getIntent().getBooleanExtra("address", false);
        User user = User.getInstance();
        mEtName.setText(user.getName());
        mEtCard.setText(user.getIdcard());
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);
        mCustomDialogUtil = new CustomDialogUtil();
        mBean = CertificateTypeListBean.getInstance();
        // Uses the cached type list only when it exists and has at least one entry. An empty cache
        // is treated the same as a missing one.
        if (mBean != null && mBean.mData != null && mBean.mData.size() > 0) {
            mTypeList = RegisterTypeBean.getStringData(mBean.mData);
        }
        if (mTypeList == null || mTypeList.size() < 1) {
            // While this request runs the type spinner has no adapter, and mType stays -1 until
            // the user picks an entry.
            getTypeData();
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(EditPersionInfoActivity.this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, mTypeList);
            mSpType.setAdapter(adapter);
            mSpType.setSelection(RegisterTypeBean.getIdDataPos(mBean.mData, User.getInstance().getType_id(), true));

        }
        mAreaPickHelper = new AreaPickHelper(this);
        mAreaPickHelper.setCallBack(this);
        // Applies InputFilterUtil's length filter to the ID card field with 18 characters and to
        // the phone field with 11.
        InputFilterUtil.editNoEmojiChinsesLength(this, mEtCard, 18);
        InputFilterUtil.editNoEmojiChinsesLength(this, mEtNumber, 11);
        // The adapters are created here because initData uses them right away to turn stored ids
        // into positions and to load the city and area lists.
        mProvinceAdapter = new AddressProvinceAdapter(this);
        mCityAdapter = new AddressCityAdapter(this);
        mAreaAdapter = new AddressAreaAdapter(this);
        mSpProvince.setAdapter(mProvinceAdapter);
        mSpCity.setAdapter(mCityAdapter);
        mSpArea.setAdapter(mAreaAdapter);

    }

    @Override
    protected void initData() {
        super.initData();
        // Restores the remaining fields from User. Choice fields are restored as spinner positions
        // parsed from the stored strings.
        User user = User.getInstance(this);
        mEtNumber.setText(user.getPhone());
        mEtEmail.setText(user.getEmail());
        mEtWork.setText(user.getCompany());
        // The ids are set before any setSelection call, so the province and city listeners see no
        // change and keep the stored city and area. Each child list is loaded before its position
        // is looked up; without that, getIdPos would search the wrong list.
        if (!TextUtils.isEmpty(user.getProvinceid())) {
            mProvinceId = user.getProvinceid();
            mCityId = user.getCityid();
            mAraeId = user.getAreaid();
            mSpProvince.setSelection(mProvinceAdapter.getIdPos(user.getProvinceid()));
            mCityAdapter.setCityData(user.getProvinceid());
            mSpCity.setSelection(mCityAdapter.getIdPos(user.getCityid()));
            mAreaAdapter.setAreaData(user.getCityid());
            mSpArea.setSelection(mAreaAdapter.getIdPos(user.getAreaid()));
        }
        if (!TextUtils.isEmpty(user.getSchooling())) {
            // The stored value is used directly as the spinner position, so it must be within the
            // adapter's range.
            mSpEdu.setSelection(DataConversionUtil.parseInteger(user.getSchooling()));
        }
        mEtSpecialty.setText(user.getProfessional());
        mEtSchool.setText(user.getGraduate_school());
        if (!TextUtils.isEmpty(user.getEthnic())) {
            mSpEthnic.setSelection(DataConversionUtil.parseInteger(user.getEthnic()));
        }
        if (!TextUtils.isEmpty(user.getLevel())) {
            mSpLevel.setSelection(DataConversionUtil.parseInteger(user.getLevel()));
        }
        if (!TextUtils.isEmpty(user.getPolitics_status())) {
            mSpPolitics.setSelection(DataConversionUtil.parseInteger(user.getPolitics_status()));
        }
        // -1 means the extra is missing. mNeedType then stays -1 and the user has to tap one of
        // the two receipt images before saving.
        int receipt = getIntent().getIntExtra("receipt", -1);
        if (receipt == 1) {
            mImgNoNeed.setImageResource(R.mipmap.icon_unkown);
            mImgNeed.setImageResource(R.mipmap.icon_kown);
            mNeedType = 1;
            if (!mHasAddress) {
                // The button label depends on membership: is_member 1 shows "保存", and any other
                // value shows "下一步", because saving will open the address screen.
                int isMenber = Integer.parseInt(user.getIs_member());
                if (isMenber == 1) {
                    mBtnSave.setText("保存");
                } else {
                    mBtnSave.setText("下一步");
                }
            }
        } else if (receipt == 0) {
            mImgNeed.setImageResource(R.mipmap.icon_unkown);
            mImgNoNeed.setImageResource(R.mipmap.icon_kown);
            mNeedType = 0;
            int isMenber = Integer.parseInt(user.getIs_member());
            if (isMenber == 1) {
                mBtnSave.setText("保存");
            }
        }
        if (!TextUtils.isEmpty(user.getEthnic())) {
            mSpEthnic.setSelection(DataConversionUtil.parseInteger(user.getEthnic()));
        }
        // Runs whatever the receipt value is, so a member always ends up with the "保存" label even
        // when a receipt is preset.
        int isMenber = Integer.parseInt(user.getIs_member());
        if (isMenber == 1) {
            mBtnSave.setText("保存");
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        mEtNumber.setOnFocusChangeListener(this);
        mEtEmail.setOnFocusChangeListener(this);
        mEtSpecialty.setOnFocusChangeListener(this);
        mEtSchool.setOnFocusChangeListener(this);
        mEtWork.setOnFocusChangeListener(this);
        mSpType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the position, not an id. Position 0 is rejected on save, and
                // setPersionInfo turns the position into an id through mTypeList.
                mType = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mSpEdu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mSchoolType = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mSpEthnic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mEthnicType = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mSpLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mLevelType = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mSpPolitics.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mPoliticsType = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mSpProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is cast to AddressProvinceBean.ProvinceBean, so the province adapter
                // must return that type from getItem.
                AddressProvinceBean.ProvinceBean provinceBean = (AddressProvinceBean.ProvinceBean) mProvinceAdapter.getItem(i);
                // Reloads cities only when the province really changes. This keeps the first
                // automatic selection event from wiping out the city and area restored in
                // initData. When it does reload, the first city and its first area are chosen.
                // getItem(0) assumes the new province has at least one city.
                if (TextUtils.isEmpty(mProvinceId) || !mProvinceId.equals(provinceBean.provinceid)) {
                    mCityAdapter.setCityData(provinceBean.provinceid);
                    mProvinceId = provinceBean.provinceid;
                    AddressCityBean.CityBean cityBean = (AddressCityBean.CityBean) mCityAdapter.getItem(0);
                    mCityId = cityBean.cityid;
                    mSpCity.setSelection(0);
                    mAreaAdapter.setAreaData(cityBean.cityid);
                    // The ids are taken from the first items right away. Calling setSelection(0)
                    // may not fire the listener when the position is already 0, and the ids must
                    // be correct either way.
                    mAraeId = ((AddressAreaBean.AreaBean) mAreaAdapter.getItem(0)).areaid;
                    mSpArea.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                AddressCityBean.CityBean cityBean = (AddressCityBean.CityBean) mCityAdapter.getItem(i);
                // Only a real city change reloads the areas, and then chooses the first area.
                // mCityId is updated before setAreaData so that the call uses the new id.
                if (TextUtils.isEmpty(mCityId) || !mCityId.equals(cityBean.cityid)) {
                    mCityId = cityBean.cityid;
                    mAreaAdapter.setAreaData(mCityId);
                    mAraeId = ((AddressAreaBean.AreaBean) mAreaAdapter.getItem(0)).areaid;
                    mSpArea.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mSpArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every area choice overwrites mAraeId with no change check, because no list
                // depends on the area.
                AddressAreaBean.AreaBean areaBean = (AddressAreaBean.AreaBean) mAreaAdapter.getItem(i);
                mAraeId = areaBean.areaid;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @OnClick({R.id.imgBack, R.id.btnSave, R.id.imgNoNeed, R.id.imgNeed})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgNeed:
                // Tapping the image that is already chosen does nothing.
                if (mNeedType != 1) {
                    mImgNeed.setImageResource(R.mipmap.icon_kown);
                    mImgNoNeed.setImageResource(R.mipmap.icon_unkown);
                    mNeedType = 1;
                    if (!mHasAddress) {
                        // The label only becomes "下一步" when there is no address yet, since a later
                        // success will then open DeliverityAddressActivity.
                        mBtnSave.setText("下一步");
                    }
                }
                break;
            case R.id.imgNoNeed:
                if (mNeedType != 0) {
                    mNeedType = 0;
                    mImgNoNeed.setImageResource(R.mipmap.icon_kown);
                    mImgNeed.setImageResource(R.mipmap.icon_unkown);
                    // Choosing no receipt always leads to a plain save, so the label returns to
                    // "保存" whatever mHasAddress is.
                    mBtnSave.setText("保存");
                }
                break;
            case R.id.btnSave:
                setPersionInfo();
                break;
            case R.id.imgBack:
                clickBackTip();
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean hadleClick = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBackTip();
            hadleClick = true;
        }
        return hadleClick;
    }

    @Override
    public void onChoose(String provice, String shi, String qu) {

    }

    private void getTypeData() {
        // Shows the loading dialog and requests the type list as an array of RegisterTypeBean. The
        // MSG_TYPE_TYPE_S and MSG_TYPE_TYPE_E handlers both close the dialog again.
        mCustomDialogUtil.showDialog(this);
        mHttpServiceBaseUtils.getDataByServiceNewReturnArray(null, "https://api.pharmacy-assoc.example/User/Login/typeInfo", RegisterTypeBean.class, new CacheManager.SingleBeanResultObserver() {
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
    protected void onDestroy() {
        // Removes every pending message, including the delayed MSG_TYPE_FINISH, so no handler code
        // runs on this activity after it is destroyed.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        switch (view.getId()) {
            case R.id.etName:
                ViewStateChangeUtil.changeState(focus, mEtName);
                break;
            case R.id.etNumber:
                ViewStateChangeUtil.changeState(focus, mEtNumber);
                break;
            case R.id.etCard:
                ViewStateChangeUtil.changeState(focus, mEtCard);
                break;
            case R.id.etEmail:
                ViewStateChangeUtil.changeState(focus, mEtEmail);
                break;
            case R.id.etWork:
                ViewStateChangeUtil.changeState(focus, mEtWork);
                break;
            case R.id.etSpecialty:
                ViewStateChangeUtil.changeState(focus, mEtSpecialty);
                break;
            case R.id.etSchool:
                ViewStateChangeUtil.changeState(focus, mEtSchool);
                break;
        }
    }

    /**
     * Shared between setPersionInfo, which fills it, and the MSG_TYPE_SAVE_S handler, which reads
     * it. Each save overwrites the same keys, so the handler sees the latest request.
     */
    private Map<String, Object> map = new HashMap<>();

    private void setPersionInfo() {
        // The checks run in a fixed order and stop at the first failure with a short toast, so
        // only one problem is reported at a time. Spinner fields reject position 0 as well as -1,
        // because position 0 is treated as the empty choice.
        String number = mEtNumber.getText().toString().trim();
        if (!RegularUtil.isMobileNO(number)) {
            ToastUtil.showShort(this, "手机号格式不正确");
            return;
        }

        // Also catches the time before the type list has loaded, when mType is still -1.
        if (mType == -1 || mType == 0) {
            ToastUtil.showShort(this, "请选择执证类型");
            return;
        }

        String email = mEtEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showShort(this, "电子邮箱不能为空");
            return;
        }
        if (!RegularUtil.isEmail(email)) {
            ToastUtil.showShort(this, "电子邮箱格式不对");
            return;
        }
        String work = mEtWork.getText().toString().trim();
        if (TextUtils.isEmpty(work)) {
            ToastUtil.showShort(this, "工作单位不能为空");
            return;
        }

        // Only the province is checked for emptiness. The city and area are compared only with
        // "-1", since the listeners set all three together.
        if (TextUtils.isEmpty(mProvinceId) || mProvinceId.equals("-1") || mCityId.equals("-1") || mAraeId.equals("-1")) {
            ToastUtil.showShort(this, "请选择工作地址");
            return;
        }

        if (mSchoolType == -1 || mSchoolType == 0) {
            ToastUtil.showShort(this, "请选择最高学历");
            return;
        }

        String specialty = mEtSpecialty.getText().toString().trim();
        if (TextUtils.isEmpty(specialty)) {
            ToastUtil.showShort(this, "专业不能为空");
            return;
        }

        String school = mEtSchool.getText().toString().trim();
        if (TextUtils.isEmpty(school)) {
            ToastUtil.showShort(this, "毕业院校不能为空");
            return;
        }
        if (mEthnicType == -1 || mEthnicType == 0) {
            ToastUtil.showShort(this, "请选择民族");
            return;
        }

        if (mLevelType == -1 || mLevelType == 0) {
            ToastUtil.showShort(this, "请选择职称");
            return;
        }
        if (mPoliticsType == -1 || mPoliticsType == 0) {
            ToastUtil.showShort(this, "请选择政治面貌");
            return;
        }
        // Only -1 is rejected here, because 0 ("no receipt") is a valid answer.
        if (mNeedType == -1) {
            ToastUtil.showShort(this, "请选择是否需要收据");
            return;
        }
        // Opened before the request. The handler closes it on success and on failure.
        mCustomDialogUtil.showDialog(this);
        map.put("name", mEtName.getText().toString());
        map.put("phone", number);
        // Turns the selected name back into a type id through the cached list. This relies on
        // mTypeList having the same order as the spinner's adapter.
        map.put("type_id", CertificateTypeListBean.getInstance().getTypeId(mTypeList.get(mType)));
        map.put("email", email);
        map.put("company", work);
        map.put("provinceid", mProvinceId);
        map.put("cityid", mCityId);
        map.put("areaid", mAraeId);
        // Put in as int positions, which the map stores as Integer objects. The success handler
        // relies on this and turns them back into strings with + "".
        map.put("schooling", mSchoolType);
        map.put("professional", specialty);
        map.put("graduate_school", school);
        map.put("ethnic", mEthnicType);
        map.put("level", mLevelType);
        map.put("politics_status", mPoliticsType);
        map.put("receipt", mNeedType);
        // Posts the whole map. Success is sent to the handler as MSG_TYPE_SAVE_S.
        mHttpServiceBaseUtils.getDataByServiceReturnData(map, "https://api.pharmacy-assoc.example/User/Login/applyMember", new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object data) {
                Message message = mHandler.obtainMessage(MSG_TYPE_SAVE_S);
                message.obj = data;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String errMsg) {
                super.error(errMsg);
                // Failure reuses MSG_TYPE_TYPE_E, which closes the dialog and shows the error
                // text.
                Message message = mHandler.obtainMessage(MSG_TYPE_TYPE_E);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    private void clickBackTip() {
        // Asks for confirmation before leaving, since edits are only kept after a successful save.
        // Confirming dismisses the dialog and finishes the activity, and cancelling only dismisses
        // it.
        DialogFactory.TipDialogBuilder builder = new DialogFactory.TipDialogBuilder(EditPersionInfoActivity.this);
        builder.message("修改的信息还未保存，确定返回吗？").showCloseIcon(true)
                .positiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .negativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).build().create();
    }
}

/*
 * Shows the signed-in user's profile and lets the user edit it and send it back to the server.
 * onCreate shows a progress dialog and starts a background thread that parses the bundled address
 * asset into three index-aligned lists: provinces, cities per province, and areas per city. When
 * parsing finishes, the main-thread handler requests the profile and unlocks the address picker.
 * The response fills the views and the code fields, the pickers overwrite those codes, and the
 * save button posts everything through modify(). The code fields and the address-name fields are
 * the state shared between the profile load, the pickers and modify().
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.bean.AddressBean;
import com.torbetro.hunanyaoxie.bean.SelectBean;
import com.torbetro.hunanyaoxie.bean.UserBean;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.GetJsonDataUtil;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The type parameter T is used only so the option lists built in onClick can be cast to List<T>
 * for initOptionPicker; each element is cast back to SelectBean.DataBean on selection.
 */
public class UserInfoActivity<T> extends BaseNewActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView mUsername, mPhone, mIdentity, mSex, mCertificateType, mWorkAddress, mEducation, mNationality, mWorkTitle, mWorkFace;
    private EditText mCertificateNum1, mCertificateNum2, mEmail, mWorkUnit, mSpecialty, mSchool;
    private RelativeLayout mButtonLy;

    /**
     * Set to true only by the handler, on the main thread, after the address lists are complete.
     * onClick ignores taps on the address field until then, so showPickerView never reads
     * half-built lists.
     */
    private boolean isGetJsonData = false;
    /**
     * These three lists are index-aligned. options2Items.get(i) holds the cities of province i,
     * and options3Items.get(i).get(j) holds the areas of city j in province i. They are filled on
     * the background thread and read on the main thread only after MSG_LOAD_SUCCESS.
     */
    private List<AddressBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<AddressBean.CityBean>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<AddressBean.CityBean.AreaBean>>> options3Items = new ArrayList<>();

    /**
     * Each field holds the code sent for its field, not the display text. It starts as "0", is
     * replaced by the profile response in setUserdata, and is replaced again when the user
     * confirms the matching picker.
     */
    private String sex_id = "0";
    private String certification_type_id = "0";
    private String education_id = "0";
    private String ethnic_id = "0";
    private String profession_ranks_id = "0";
    private String politics_status_id = "0";

    //所在地址的id
    private String province_id = "0";
    /**
     * Like province_id, these start as "0". They are set from the profile and by the address
     * picker, and the picker falls back to "0" when a level has no entries.
     */
    private String city_id = "0";
    private String area_id = "0";

    //所在地址的name
    private String province="";
    /**
     * The address names come from the profile (setUserdata) and from the address picker.
     */
    private String city="";
    private String county="";

    /**
     * This is the only message code the handler reacts to; the parsing thread sends it once, after
     * all three address lists are built.
     */
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    /**
     * The no-argument Handler binds to the looper of the thread that creates it. This field
     * initializer runs while the activity is constructed on the main thread, so handleMessage runs
     * on the UI thread, where profile() may touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    // The profile request starts only after the address data is parsed. If parsing
                    // fails, this never runs and the dialog from onCreate stays up.
                    profile();
                    isGetJsonData = true;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The dialog stays until a profile response or failure arrives in profile(); nothing else
        // in this class dismisses it.
        showProgressDialog(getResources().getString(R.string.loading), "", false);

        //解析地址数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                initCityJsonData();
            }
        }).start();

        // Views are looked up right after the thread starts. This is still ahead of setUserdata,
        // because the handler message cannot be processed until onCreate has returned on the main
        // thread.
        initViews();
    }

    private void initCityJsonData() {
        try {
            // The asset must hold a JSON object with province_list, city_list and county_list,
            // each an object mapping an id to a name. A missing key throws JSONException, which is
            // caught below.
            String json = new GetJsonDataUtil().getJson(this, "address.json");
            JSONObject jsonObject = new JSONObject(json);
            String province_str = jsonObject.getString("province_list");
            String city_str = jsonObject.getString("city_list");
            String area_str = jsonObject.getString("county_list");

            options1Items = getProKeyAndValue(province_str);
            ArrayList<AddressBean.CityBean> cityList = getCityKeyAndValue(city_str);
            ArrayList<AddressBean.CityBean.AreaBean> areaList = getAreaKeyAndValue(area_str);


            // Cities and areas are linked to parents by id prefix: a city belongs to a province
            // when the first two characters match, and an area belongs to a city when the first
            // four match. With ids 120000, 120100 and 120101, the city joins the province on "12"
            // and the area joins the city on "1201". The cost is provinces × (cities + matched
            // cities × areas).
            for (int i = 0; i < options1Items.size(); i++) {//遍历省份
                ArrayList<AddressBean.CityBean> CityList = new ArrayList<>();//该省的城市列表（第二级）
                ArrayList<ArrayList<AddressBean.CityBean.AreaBean>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

                String provinceId = options1Items.get(i).getId();
                for (int j = 0; j < cityList.size(); j++) {//遍历该省份的所有城市
                    // A new area list is created for every city scanned but added only for
                    // matching cities. That keeps Province_AreaList the same length and order as
                    // CityList; a city with no areas gets an empty list.
                    ArrayList<AddressBean.CityBean.AreaBean> City_AreaList = new ArrayList<>();
                    String cityId = cityList.get(j).getId();
                    // Every id must have at least four characters, or substring throws
                    // StringIndexOutOfBoundsException. That exception is not caught here and ends
                    // the thread before the message is sent.
                    if (cityId.substring(0, 2).equals(provinceId.substring(0, 2))) {
                        CityList.add(cityList.get(j));//添加城市

                        for (int k = 0; k < areaList.size(); k++) {//遍历该城市的所有地区，
                            String areaId = areaList.get(k).getId();
                            if (cityId.substring(0, 4).equals(areaId.substring(0, 4))) {
                                City_AreaList.add(areaList.get(k));//添加该城市所有地区数据
                            }
                        }
                        Province_AreaList.add(City_AreaList);//添加该省所有地区数据
                    }
                }
                // Both lists are appended once per province, even when empty, so options1Items,
                // options2Items and options3Items always have the same size and line up by index.
                options2Items.add(CityList);
                options3Items.add(Province_AreaList);
            }
            // Reached only when parsing and nesting complete without an exception.
            mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the fields backed by pickers, plus the save button, get click listeners. The EditTexts
     * are edited in place, and name, phone and identity are shown but not editable.
     */
    private void initViews() {
        mUsername = (TextView) findViewById(R.id.username);
        mPhone = (TextView) findViewById(R.id.phone);
        mIdentity = (TextView) findViewById(R.id.identity);
        mSex = (TextView) findViewById(R.id.sex);
        mSex.setOnClickListener(this);
        mCertificateType = (TextView) findViewById(R.id.certificate_type);
        mCertificateNum1 = (EditText) findViewById(R.id.certificate_num1);
        mCertificateNum2 = (EditText) findViewById(R.id.certificate_num2);
        mEmail = (EditText) findViewById(R.id.email);
        mWorkUnit = (EditText) findViewById(R.id.work_unit);
        mWorkAddress = (TextView) findViewById(R.id.work_address);
        mWorkAddress.setOnClickListener(this);
        mEducation = (TextView) findViewById(R.id.education);
        mEducation.setOnClickListener(this);
        mSpecialty = (EditText) findViewById(R.id.specialty);
        mSchool = (EditText) findViewById(R.id.school);
        mNationality = (TextView) findViewById(R.id.nationality);
        mNationality.setOnClickListener(this);
        mWorkTitle = (TextView) findViewById(R.id.work_title);
        mWorkTitle.setOnClickListener(this);
        mWorkFace = (TextView) findViewById(R.id.work_face);
        mWorkFace.setOnClickListener(this);
        mButtonLy = (RelativeLayout) findViewById(R.id.button_ly);
        mButtonLy.setOnClickListener(this);
    }

    /**
     * 用户信息
     */

    private void profile() {
        // The request carries no parameters of its own; SendData builds the body from the empty
        // map. The bearer token goes in the header.
        Map<String, Object> params = new HashMap<>();
        String sendData = SendData.getSendData(params, this);
        Api.getDefault().profile("Bearer " + getToken(), sendData).enqueue(new retrofit2.Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Called for every HTTP response, successful or not, so the loading dialog from
                // onCreate always closes here.
                dismissProgressDialog();
                HttpResultCode result = new HttpResultCode(UserInfoActivity.this, response);
                if (result.isSuccess()) {
                    try {
                        // The body can be read only once, so the same string is used both for the
                        // code check and for the Gson mapping.
                        String body = response.body().string();
                        // A body that is not a JSON object is dropped silently, and the views keep
                        // their layout defaults.
                        if (!AppUtils.isJsonObject(body)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(body);
                        jsonObject = AppUtils.filterNull(jsonObject);
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                if (jsonObject.has("data")) {
                                    // UserBean is mapped only when "data" is itself a JSON object.
                                    // Gson parses the raw response string body, not the filtered
                                    // jsonObject.
                                    if (AppUtils.isJsonObject(jsonObject.getString("data"))) {
                                        Gson gson = new Gson();
                                        UserBean userBean = gson.fromJson(body, UserBean.class);
                                        setUserdata(userBean);
                                    }
                                }
                            } else {
                                // Any code other than 200 shows the server's message. A body with
                                // no "code" key is ignored.
                                ToastUtil.showShort(UserInfoActivity.this, jsonObject.getString("message"));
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
                // A network failure is only logged; the views keep their defaults and the code
                // fields stay "0".
                KLog.v(t.getLocalizedMessage());
            }
        });
    }


    /**
     * For each coded field, the matching asset is loaded and AppUtils.getJsonStr turns the stored
     * code into display text. The raw code is also kept in its *_id field, so modify() resends it
     * unchanged unless a picker replaces it.
     */
    private void setUserdata(UserBean userBean) {
        //解析性别、政治面貌、职称、民族、学历、证件类型 数据
        mUsername.setText(userBean.getData().getName());
        mPhone.setText(userBean.getData().getPhone());
        mIdentity.setText(userBean.getData().getIdcard());

        String json = new GetJsonDataUtil().getJson(this, "sex.json");
        String text = AppUtils.getJsonStr(json, userBean.getData().getSex());
        sex_id = userBean.getData().getSex();
        mSex.setText(text);

        json = new GetJsonDataUtil().getJson(this, "hnyx_certificate_type.json");
        text = AppUtils.getJsonStr(json, userBean.getData().getCertification_type());
        certification_type_id = userBean.getData().getCertification_type();
        mCertificateType.setText(text);
        mCertificateNum1.setText(userBean.getData().getCertification_number1());
        mCertificateNum2.setText(userBean.getData().getCertification_number2());
        mEmail.setText(userBean.getData().getEmail());
        mWorkUnit.setText(userBean.getData().getCompany());

        // The address is shown as the three names joined by "-", for example "A-B-C".
        mWorkAddress.setText(userBean.getData().getProvince() + "-" + userBean.getData().getCity() + "-" + userBean.getData().getCounty());

        json = new GetJsonDataUtil().getJson(this, "education.json");
        text = AppUtils.getJsonStr(json, userBean.getData().getEducation());
        education_id = userBean.getData().getEducation();
        mEducation.setText(text);

        mSpecialty.setText(userBean.getData().getMajor());
        mSchool.setText(userBean.getData().getGraduate_school());

        json = new GetJsonDataUtil().getJson(this, "ethnic.json");
        text = AppUtils.getJsonStr(json, userBean.getData().getEthnic());
        ethnic_id = userBean.getData().getEthnic();
        mNationality.setText(text);

        json = new GetJsonDataUtil().getJson(this, "profession_ranks.json");
        text = AppUtils.getJsonStr(json, userBean.getData().getProfession_ranks());
        profession_ranks_id = userBean.getData().getProfession_ranks();
        mWorkTitle.setText(text);

        json = new GetJsonDataUtil().getJson(this, "politics_status.json");
        text = AppUtils.getJsonStr(json, userBean.getData().getPolitics_status());
        politics_status_id = userBean.getData().getPolitics_status();
        mWorkFace.setText(text);

        // The address ids and names are kept so that saving without opening the address picker
        // sends the current address back.
        province_id = userBean.getData().getProvince_id();
        city_id = userBean.getData().getCity_id();
        area_id = userBean.getData().getArea_id();
        province = userBean.getData().getProvince();
        city = userBean.getData().getCity();
        county = userBean.getData().getCounty();
    }

    /**
     * 获取省级名字
     */
    private List<AddressBean> getProKeyAndValue(String json) {
        // Each entry key becomes the id and the value becomes the name. JsonElement.toString
        // returns JSON text with its quotes, so replace strips every double quote, including any
        // inside the name. Gson's JsonObject keeps entries in document order, which sets the
        // picker order.
        List<AddressBean> pros = new ArrayList<>();
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> data : jsonObject.entrySet()) {
            AddressBean b = new AddressBean();
            b.setName(data.getValue().toString().replace("\"",""));
            b.setId(data.getKey());
            pros.add(b);
        }
        return pros;
    }

    /**
     * 获取城市名字
     */
    private ArrayList<AddressBean.CityBean> getCityKeyAndValue(String json) {
        // This uses the same key-to-id and value-to-name mapping as getProKeyAndValue. It returns
        // a flat list of all cities, which initCityJsonData then groups by id prefix.
        ArrayList<AddressBean.CityBean> cityBeanArray = new ArrayList<>();
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> data : jsonObject.entrySet()) {
            AddressBean.CityBean b = new AddressBean.CityBean();
            b.setName(data.getValue().toString().replace("\"",""));
            b.setId(data.getKey());
            cityBeanArray.add(b);
        }
        return cityBeanArray;
    }

    /**
     * 获取县级名字
     */
    private ArrayList<AddressBean.CityBean.AreaBean> getAreaKeyAndValue(String json) {
        // This uses the same mapping again for the flat list of all areas, which initCityJsonData
        // groups under cities by the four-character prefix.
        ArrayList<AddressBean.CityBean.AreaBean> areaBeanList = new ArrayList<>();
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> data : jsonObject.entrySet()) {
            AddressBean.CityBean.AreaBean b = new AddressBean.CityBean.AreaBean();
            b.setName(data.getValue().toString().replace("\"",""));
            b.setId(data.getKey());
            areaBeanList.add(b);
        }
        return areaBeanList;
    }

    /**
     * 修改用户资料
     */
    private void modify() {
        // The dialog is closed in either callback below. Pressing the button again while a request
        // is running sends a second request.
        showProgressDialog(getResources().getString(R.string.loading), "", false);
        Map<String, Object> params = new HashMap<>();
        // These three values are taken from the displayed TextViews, which only setUserdata fills,
        // so they echo the loaded profile.
        params.put("name", mUsername.getText().toString());
        params.put("idcard", mIdentity.getText().toString());
        params.put("phone", mPhone.getText().toString());
        // Coded fields send the stored ids, not the visible text. An id can still be "0" if the
        // profile load failed.
        params.put("sex", sex_id);
        params.put("certification_type", certification_type_id);
        params.put("certification_number1", mCertificateNum1.getText().toString());
        params.put("certification_number2", mCertificateNum2.getText().toString());
        params.put("email", mEmail.getText().toString());
        params.put("company", mWorkUnit.getText().toString());

        params.put("education", education_id);
        params.put("major", mSpecialty.getText().toString());
        params.put("graduate_school", mSchool.getText().toString());

        params.put("ethnic", ethnic_id);
        params.put("profession_ranks", profession_ranks_id);
        params.put("politics_status", politics_status_id);

        params.put("province_id", province_id);
        params.put("city_id", city_id);
        params.put("area_id", area_id);

        params.put("province",province);
        params.put("city",city);
        params.put("county", county);
        String sendData = SendData.getSendData(params, this);
        Api.getDefault().modify("Bearer " + getToken(), sendData).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                HttpResultCode result = new HttpResultCode(UserInfoActivity.this, response);
                if (result.isSuccess()) {
                    try {
                        String body = response.body().string();
                        if (!AppUtils.isJsonObject(body)) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(body);
                        jsonObject = AppUtils.filterNull(jsonObject);
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            // Only code 200 closes the screen after a toast. Any other code keeps
                            // the screen open and shows the server message, so the user can retry.
                            if (code == 200) {
                                Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                ToastUtil.showShort(UserInfoActivity.this, jsonObject.getString("message"));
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
     * The home case has no break, but the switch ends there, so super is still called after
     * finish().
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One single-column picker serves five fields. The type key decides which TextView and which
     * *_id field receive the choice, and an unknown key changes nothing. optionsItems must hold
     * SelectBean.DataBean elements, because each selection is cast back to that type.
     */
    private void initOptionPicker(final List<T> optionsItems, final String type) {//条件选择器初始化
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes the list passed to setPicker, so it always matches an element
                // of optionsItems.
                SelectBean.DataBean item = (SelectBean.DataBean) optionsItems.get(options1);
                String text = item.getPickerViewText();
                String id = item.getId();
                if (type.equals("sex")) {
                    mSex.setText(text);
                    sex_id = id;
                } else if (type.equals("education")) {
                    mEducation.setText(text);
                    education_id = id;
                } else if (type.equals("ethnic")) {
                    mNationality.setText(text);
                    ethnic_id = id;
                } else if (type.equals("profession_ranks")) {
                    mWorkTitle.setText(text);
                    profession_ranks_id = id;
                } else if (type.equals("politics_status")) {
                    mWorkFace.setText(text);
                    politics_status_id = id;
                }
            }
        }).setDividerColor(getResources().getColor(R.color.color_eee))
                .setSelectOptions(4)
                .setBgColor(0xFFFFFFFF)
                .setLineSpacingMultiplier(2.0f)
                .setTitleColor(0xFF000000)
                .setContentTextSize(18)
                .setCancelColor(getResources().getColor(R.color.base_color_normal))
                .setSubmitColor(getResources().getColor(R.color.base_color_normal))
                .setTextColorCenter(getResources().getColor(R.color.font_black))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        // Passing one list makes the picker show a single, unlinked column.
        pvNoLinkOptions.setPicker(optionsItems);
        pvNoLinkOptions.show();
    }

    /**
     * This builds a three-column linked picker over the index-aligned address lists. onClick calls
     * it only after isGetJsonData is set, so the lists are complete.
     */
    private void showPickerView() {// 弹出地址
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String province;
                String city;
                String area;
                // Each level is guarded for empty data. A missing level yields an empty name here
                // and the id "0" below.
                if (options1Items.size() > 0) {
                    province = options1Items.get(options1).getPickerViewText();
                } else {
                    province = "";
                }

                // A province with no cities has an empty list at options2Items.get(options1), so
                // the city name falls back to "".
                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                    city = options2Items.get(options1).get(option2).getName();
                } else {
                    city = "";
                }

                // The check uses options2Items.size(), but initCityJsonData appends to
                // options2Items and options3Items together, so the two sizes are equal. That makes
                // the test also cover options3Items.get(options1).
                if (options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(option2).size() > 0) {
                    area = options3Items.get(options1).get(option2).get(options3).getName();
                } else {
                    area = "";
                }
                // A province with cities but no areas gives text such as "P-C-", with an empty
                // last part.
                String tx = province + "-" + city + "-" + area;
                // The names are stored in the fields that modify() sends as province, city and
                // county; the local variables shadow them, hence the qualified access.
                UserInfoActivity.this.province=province;
                UserInfoActivity.this.city=city;
                UserInfoActivity.this.county=area;
                mWorkAddress.setText(tx);

                // Ids are picked by the same indices as the names, so the id fields and the shown
                // text always describe the same selection.
                if (options1Items.size() > 0) {
                    province_id = options1Items.get(options1).getId();
                } else {
                    province_id = "0";
                }

                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                    city_id = options2Items.get(options1).get(option2).getId();
                } else {
                    city_id = "0";
                }

                if (options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(option2).size() > 0) {
                    area_id = options3Items.get(options1).get(option2).get(options3).getId();
                } else {
                    area_id = "0";
                }
            }
        }).setTitleText("地址选择")
                .setDividerColor(getResources().getColor(R.color.color_eee))
                .setTextColorCenter(0xFF000000) //设置选中项文字颜色
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .setContentTextSize(18)
                .setSubmitColor(getResources().getColor(R.color.base_color_normal))
                .setCancelColor(getResources().getColor(R.color.base_color_normal))
                .build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);

        pvOptions.show();
    }

    @Override
    public void onClick(View v) {
        // Each coded field loads its option asset, parses it with fastjson into SelectBean, takes
        // RECORDS.RECORD as the list, and opens the shared picker with the key that routes the
        // result back to the right field and id.
        switch (v.getId()) {
            case R.id.sex://选择性别
                String str_sex = new GetJsonDataUtil().getJson(this, "sex.json");
                SelectBean mSelectSexBean = JSON.parseObject(str_sex, SelectBean.class);
                List<SelectBean.DataBean> sexBeanList = mSelectSexBean.RECORDS.RECORD;
                // The unchecked cast only satisfies the List<T> parameter; the elements stay
                // SelectBean.DataBean.
                initOptionPicker((List<T>) sexBeanList, "sex");
                break;
            case R.id.education://选择学历
                String str_edu = new GetJsonDataUtil().getJson(this, "education.json");
                SelectBean mSelectEduBean = JSON.parseObject(str_edu, SelectBean.class);
                List<SelectBean.DataBean> eduBeanList = mSelectEduBean.RECORDS.RECORD;
                initOptionPicker((List<T>) eduBeanList, "education");
                break;
            case R.id.nationality://选择民族
                String str_ethnic = new GetJsonDataUtil().getJson(this, "ethnic.json");
                SelectBean mSelectEthnicBean = JSON.parseObject(str_ethnic, SelectBean.class);
                List<SelectBean.DataBean> ethnicBeanList = mSelectEthnicBean.RECORDS.RECORD;
                initOptionPicker((List<T>) ethnicBeanList, "ethnic");
                break;
            case R.id.work_title://选择职称
                String str_profession = new GetJsonDataUtil().getJson(this, "profession_ranks.json");
                SelectBean mSelectProfessionBean = JSON.parseObject(str_profession, SelectBean.class);
                List<SelectBean.DataBean> professionBeanList = mSelectProfessionBean.RECORDS.RECORD;
                initOptionPicker((List<T>) professionBeanList, "profession_ranks");
                break;
            case R.id.work_face://选择政治面貌
                String str_politics = new GetJsonDataUtil().getJson(this, "politics_status.json");
                SelectBean mSelectPoliticsBean = JSON.parseObject(str_politics, SelectBean.class);
                List<SelectBean.DataBean> politicsBeanList = mSelectPoliticsBean.RECORDS.RECORD;
                initOptionPicker((List<T>) politicsBeanList, "politics_status");
                break;
            // The save button sends the current view contents and ids without checking them first.
            case R.id.button_ly:
                modify();
                break;
            case R.id.work_address://选择地址
                // Taps before the address data is ready are ignored without feedback.
                if (isGetJsonData) {
                    showPickerView();
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Shows the signed-in user's profile read-only. Each time the screen resumes, profile() sends a
 * request carrying the stored token. On a code-200 reply, setUserdata pushes the parsed UserBean
 * into the text fields and also caches the name and phone in SPUtils. Coded fields such as sex,
 * certificate type, education, ethnic group, rank and political status are turned into labels by
 * looking each code up in a named JSON list. A toolbar text opens UserInfoActivity, and coming
 * back from it triggers a fresh fetch through onResume; a 401 reply clears the token and opens
 * LoginActivity.
 */
package com.torbetro.hunanyaoxie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.bean.UserBean;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.GetJsonDataUtil;
import com.torbetro.hunanyaoxie.utils.SPUtils;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoShowActivity extends BaseNewActivity {

    /**
     * Toolbar text on the right; the click handler set in initViews opens UserInfoActivity.
     */
    private TextView mRightTv;
    private Toolbar mToolbar;
    private TextView mUsername;
    private TextView mPhone;
    private TextView mSex;
    private TextView mEmail;
    private TextView mIdentity;
    private TextView mCertificateType;
    private TextView mCertificateNum1;
    private TextView mCertificateNum2;
    private TextView mWorkUnit;
    private TextView mWorkAddress;
    private TextView mEducation;
    private TextView mSpecialty;
    private TextView mSchool;
    /**
     * Filled from the ethnic.json lookup in setUserdata.
     */
    private TextView mNationality;
    /**
     * Filled from the profession_ranks.json lookup in setUserdata.
     */
    private TextView mWorkTitle;
    /**
     * Filled from the politics_status.json lookup in setUserdata.
     */
    private TextView mWorkFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_show);
        initViews();
    }

    private void initViews() {
        mRightTv = (TextView) findViewById(R.id.right_tv);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // on the line above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mUsername = (TextView) findViewById(R.id.username);
        mPhone = (TextView) findViewById(R.id.phone);
        mIdentity = (TextView) findViewById(R.id.identity);
        mSex = (TextView) findViewById(R.id.sex);
        mCertificateType = (TextView) findViewById(R.id.certificate_type);
        mCertificateNum1 = (TextView) findViewById(R.id.certificate_num1);
        mCertificateNum2 = (TextView) findViewById(R.id.certificate_num2);
        mEmail = (TextView) findViewById(R.id.email);
        mWorkUnit = (TextView) findViewById(R.id.work_unit);
        mWorkAddress = (TextView) findViewById(R.id.work_address);
        mEducation = (TextView) findViewById(R.id.education);
        mSpecialty = (TextView) findViewById(R.id.specialty);
        mSchool = (TextView) findViewById(R.id.school);
        mNationality = (TextView) findViewById(R.id.nationality);
        mWorkTitle = (TextView) findViewById(R.id.work_title);
        mWorkFace = (TextView) findViewById(R.id.work_face);

        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UserInfoShowActivity.this, UserInfoActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        // The fetch runs on every resume, not only in onCreate, so the fields pick up changes once
        // the user returns from UserInfoActivity or LoginActivity.
        profile();
        super.onResume();
    }

    private void profile() {
        // Each of the two callbacks dismisses this dialog before anything else, so a failed or
        // unparseable reply still clears it.
        showProgressDialog(getResources().getString(R.string.loading), "", false);
        HashMap map = new HashMap<String, String>();
        // The profile call takes no parameters, so an empty map is handed to SendData to build the
        // request data string.
        String data = SendData.getSendData(map, UserInfoShowActivity.this);
        // The stored token is prefixed with "Bearer " and passed along with the data string.
        Call<ResponseBody> call = Api.getDefault().profile("Bearer " + getToken(), data);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                dismissProgressDialog();
                // Network or conversion failures are only logged, and the screen keeps whatever it
                // showed before.
                KLog.v(t.getLocalizedMessage());
            }

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                dismissProgressDialog();
                HttpResultCode codeResponse = new HttpResultCode(UserInfoShowActivity.this, response);
                // HttpResultCode judges the HTTP response. The body is read only when it reports
                // success; otherwise the callback ends after hiding the dialog.
                final boolean isSuccess = codeResponse.isSuccess();

                if (isSuccess) {
                    try {
                        // The body can be consumed only once, so its text is kept in res and all
                        // later parsing works from it.
                        String res = response.body().string();
                        if (!AppUtils.isJsonObject(res)) {
                            // A body that is not a JSON object is dropped silently, leaving the
                            // fields unchanged.
                            return;
                        }
                        JSONObject obj = new JSONObject(res);
                        // Nulls become "" here, and Gson parses this filtered object.
                        obj = AppUtils.filterNull(obj);
                        // A reply without a code key falls through every branch and changes
                        // nothing.
                        if (obj.has("code")) {
                            int code = obj.getInt("code");
                            if (code == 200) {
                                // data must itself be a JSON object. Gson then maps the whole
                                // envelope rather than just data, and setUserdata reads the fields
                                // through getData().
                                if (obj.has("data") && AppUtils.isJsonObject(obj.getString("data"))) {
                                    Gson gson = new Gson();
                                    UserBean user = gson.fromJson(obj.toString(), UserBean.class);
                                    setUserdata(user);
                                }
                            } else if (code == 401) {
                                //token过期，重新登录
                                // Only when a token exists: this activity is not finished, so Back
                                // returns here, and the refetch without a token opens login no more.
                                if (!TextUtils.isEmpty(getToken())) {
                                    startActivity(new Intent(UserInfoShowActivity.this, LoginActivity.class));
                                    SPUtils.remove(UserInfoShowActivity.this, "token");
                                }
                            } else {
                                // Any other code, e.g. 500, shows the server's message text as a
                                // short toast.
                                ToastUtil.showShort(UserInfoShowActivity.this, obj.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        // JSON, IO and Gson errors all land here and are only printed.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Expects user.getData() to be non-null; it is called only after data was checked to be a JSON
     * object.
     */
    private void setUserdata(UserBean user) {
        // Name and phone are also written to SPUtils under the keys username and phone,
        // overwriting earlier values.
        SPUtils.putString(UserInfoShowActivity.this, "username", user.getData().getName());
        SPUtils.putString(UserInfoShowActivity.this, "phone", user.getData().getPhone());

        mUsername.setText(user.getData().getName());
        mPhone.setText(user.getData().getPhone());
        mIdentity.setText(user.getData().getIdcard());

        // One helper instance reads each lookup file, and AppUtils.getJsonStr maps the stored code
        // to its display text in that file, e.g. the sex code through sex.json.
        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String sexJson = getJsonDataUtil.getJson(this, "sex.json");
        String sex = AppUtils.getJsonStr(sexJson, user.getData().getSex());
        mSex.setText(sex);

        String certificateTypeJson = getJsonDataUtil.getJson(this, "hnyx_certificate_type.json");
        String certificate_type = AppUtils.getJsonStr(certificateTypeJson, user.getData().getCertification_type());
        mCertificateType.setText(certificate_type);
        mCertificateNum1.setText(user.getData().getCertification_number1());
        mCertificateNum2.setText(user.getData().getCertification_number2());

        mEmail.setText(user.getData().getEmail());
        mWorkUnit.setText(user.getData().getCompany());
        // Joins the three region names with dashes: province A, city B and county C give A-B-C,
        // and an empty city gives A--C.
        mWorkAddress.setText(user.getData().getProvince() + "-" + user.getData().getCity() + "-" + user.getData().getCounty());
        String educationJson = getJsonDataUtil.getJson(this, "education.json");
        String education = AppUtils.getJsonStr(educationJson, user.getData().getEducation());
        mEducation.setText(education);
        mSpecialty.setText(user.getData().getMajor());
        mSchool.setText(user.getData().getGraduate_school());

        String ethnicJson = getJsonDataUtil.getJson(this, "ethnic.json");
        String nationality = AppUtils.getJsonStr(ethnicJson, user.getData().getEthnic());
        mNationality.setText(nationality);

        String professionRanksJson = getJsonDataUtil.getJson(this, "profession_ranks.json");
        String work_title = AppUtils.getJsonStr(professionRanksJson, user.getData().getProfession_ranks());
        mWorkTitle.setText(work_title);

        String politicsStatusJson = getJsonDataUtil.getJson(this, "politics_status.json");
        String work_face = AppUtils.getJsonStr(politicsStatusJson, user.getData().getPolitics_status());
        mWorkFace.setText(work_face);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The home arrow closes the screen; the item is still passed to the superclass and its
        // result returned.
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows support contact details loaded from the site endpoint. site() sends an empty request with
 * the bearer token. On HTTP success and code 200, it reads three phone numbers, the morning and
 * afternoon hours and a QR-code image value from the data object. The phones and hours are joined
 * into multi-line text, and the image is loaded with GlideUtils. The progress dialog is dismissed
 * at the end of onResponse, and each early-return path dismisses it on its own.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.GlideUtils;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 联系我们页面
 */
public class ContactUsActivity extends BaseNewActivity {


    private Toolbar mToolbar;
    private TextView contact_phone;
    private ImageView contact_wx;
    private TextView contact_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // initViews must run before site(), because the callback writes into the three views it
        // assigns.
        initViews();
        site();
    }

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        contact_phone = (TextView) findViewById(R.id.contact_phone);
        contact_wx = (ImageView) findViewById(R.id.contact_wx);
        contact_time = (TextView) findViewById(R.id.contact_time);


    }

    private void site() {
        showProgressDialog("加载中", "", true);
        Map<String, Object> map = new HashMap();
        String sendData = SendData.getSendData(map, this);
        Call<ResponseBody> call = Api.getDefault().site("Bearer " + getToken(), sendData);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissal is deferred until parsing ends, so this failed-check branch must
                // dismiss before returning.
                boolean success = new HttpResultCode(ContactUsActivity.this, response).isSuccess();
                if (!success) {
                    dismissProgressDialog();
                    return;
                }

                try {
                    String string = response.body().string();
                    if (!AppUtils.isJsonObject(string)) {
                        // This return skips the dismiss call at the end of the method, so the
                        // dialog is dismissed here.
                        dismissProgressDialog();
                        ToastUtil.showShort(ContactUsActivity.this, "返回格式错误");
                        return;
                    }

                    JSONObject json = AppUtils.filterNull(new JSONObject(string));
                    // Both conditions are checked together; a non-200 code shows nothing and falls
                    // through to the final dismiss.
                    if (json.has("code") && json.getInt("code") == 200) {
                        String data = json.getString("data");
                        if (AppUtils.isJsonObject(data)) {
                            JSONObject jsonObject = AppUtils.filterNull(new JSONObject(data));
                            // getString throws if any of these six keys is missing; the catch then
                            // skips every setText, and the final dismiss still runs.
                            String site_support_phone1 = jsonObject.getString("site_support_phone1");
                            String site_support_phone2 = jsonObject.getString("site_support_phone2");
                            String site_support_phone3 = jsonObject.getString("site_support_phone3");

                            String site_work_time_am = jsonObject.getString("site_work_time_am");
                            String site_work_time_pm = jsonObject.getString("site_work_time_pm");
                            String site_staff_qrcode = jsonObject.getString("site_staff_qrcode");
                            // With phones A, B and an empty third, the text is "A\nB"; a non-empty
                            // third value C adds a third line.
                            if (TextUtils.isEmpty(site_support_phone3)) {
                                contact_phone.setText(site_support_phone1 + "\n" + site_support_phone2);
                            } else {
                                contact_phone.setText(site_support_phone1 + "\n" + site_support_phone2 + "\n" + site_support_phone3);
                            }
                            // This gives three lines: the fixed label 周一至周五, then the morning and
                            // afternoon hours as received.
                            contact_time.setText("周一至周五" + "\n" + site_work_time_am + "\n" + site_work_time_pm);
                            // The same course_template drawable is passed for both drawable
                            // arguments.
                            GlideUtils.loadCourseImage(ContactUsActivity.this, site_staff_qrcode, R.drawable.course_template, R.drawable.course_template, contact_wx);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This is reached after success, after a non-200 code and after any caught
                // exception, so the dialog closes on each of those paths.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures close the dialog and are only logged.
                dismissProgressDialog();
                KLog.v(t.getLocalizedMessage());

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; the superclass still handles the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

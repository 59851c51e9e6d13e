/*
 * Shows the about-us page. onCreate inflates the layout, installs the toolbar as the action bar
 * with its default title hidden, and finds the text view before calling notes(). notes() posts an
 * empty request with the bearer token. The callback accepts the body only if three checks pass:
 * the HTTP check succeeds, the body parses as a JSON object and its code field is 200. It then
 * renders the data object's content field as HTML into the text view. Other codes show the server
 * message as a toast, and any exception is only printed.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.html.HtmlShowText;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.log.KLog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 关于我们页面
 */
public class AboutUsActivity extends BaseNewActivity {


    private Toolbar toolbar;
    private TextView info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // info must be assigned before notes() runs, because the response callback writes the HTML
        // into it.
        info = (TextView) findViewById(R.id.info);
        notes();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item closes the page, but every item still falls through to the
        // superclass call.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 关于我们
     */
    private void notes() {
        // The dialog stays up until onResponse or onFailure dismisses it.
        showProgressDialog("加载中", "", true);
        // No parameters are needed, but the empty map still goes through SendData.getSendData to
        // build the request payload.
        Map<String, Object> map = new HashMap();
        String sendData = SendData.getSendData(map, this);
        Call<ResponseBody> call = Api.getDefault().about("Bearer " + getToken(), sendData);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissing first means every later path leaves the dialog closed, including the
                // early returns and the catch.
                dismissProgressDialog();
                boolean success = new HttpResultCode(AboutUsActivity.this, response).isSuccess();
                if (!success) {
                    return;
                }
                try {
                    JSONObject dataJson;
                    // OkHttp's string() consumes the body, so it can be read only once.
                    String string = response.body().string();
                    if (!AppUtils.isJsonObject(string)) {
                        return;
                    }

                    final JSONObject json = AppUtils.filterNull(new JSONObject(string));
                    if (json.has("code")) {
                        int code = json.getInt("code");
                        if (code == 200) {
                            if (json.has("data")) {
                                String data = json.getString("data");
                                if (AppUtils.isJsonObject(data)) {
                                    dataJson = AppUtils.filterNull(new JSONObject(data));
                                    // getString throws if content is missing; the catch then
                                    // swallows it and the text view keeps its layout text.
                                    String content = dataJson.getString("content");
                                    HtmlShowText html = new HtmlShowText();

                                    html.showHtmlText(AboutUsActivity.this, content, info);
                                }
                            }
                        } else {

                            // A non-200 code with no message field makes getString throw, so the
                            // catch runs and no toast appears.
                            Toast.makeText(AboutUsActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                // Network failures are only logged; the user sees no error message.
                KLog.v(t.getLocalizedMessage());

            }
        });
    }
}

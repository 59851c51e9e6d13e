/*
 * Lets the user request an invoice for one order. The order id arrives in the order_id intent
 * extra and is shown in the order number view. Tapping the header-type field reads
 * ticket_type.json through GetJsonDataUtil, parses it with fastjson into SelectBean records and
 * opens a single-wheel picker. The chosen record sets the shown label, order_type and the
 * visibility of two rows. Submitting validates the form, then receipt() sends every field to the
 * receipt endpoint. On code 200 it posts a RefreshMyOrder event on the default EventBus, toasts
 * success and finishes.
 */
package com.torbetro.hunanyaoxie.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.bean.SelectBean;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.GetJsonDataUtil;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 申请订单发票
 */
public class ApplyTicketActivity<T> extends BaseNewActivity {

    private Toolbar mToolbar;
    private TextView mOrderNum;
    private TextView mTicketType;
    private EditText mTicketContent;
    private TextView mHeaderType;
    private EditText mTaker;
    private EditText mPhone;
    private EditText mEmail;
    private RelativeLayout mBtnsubmit;
    /**
     * After onCreate this is never null, because a missing extra becomes an empty string.
     */
    private String order_id;
    /**
     * hide_ly1 and hide_ly2 are shown or hidden together by the picker, depending on the chosen
     * label.
     */
    private LinearLayout hide_ly1;
    private LinearLayout hide_ly2;
    /**
     * Sent as the type parameter; it starts as "2" and is replaced by the id of whichever record
     * is picked.
     */
    private String order_type = "2"; //发票类型
    /**
     * Its text is sent as invoice_title, while mTaker's text is sent as tax_number.
     */
    private EditText taker_look_up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_ticket);
        // A missing extra falls back to "", which is then displayed and submitted as the order id.
        order_id = getIntent().getStringExtra("order_id") != null ? getIntent().getStringExtra("order_id") : "";

        initViews();

    }

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mOrderNum = (TextView) findViewById(R.id.order_num);
        mTicketType = (TextView) findViewById(R.id.ticket_type);
        mTicketContent = (EditText) findViewById(R.id.ticket_content);
        mHeaderType = (TextView) findViewById(R.id.header_type);
        mTaker = (EditText) findViewById(R.id.taker);
        taker_look_up = (EditText) findViewById(R.id.taker_look_up);
        mPhone = (EditText) findViewById(R.id.phone);
        mEmail = (EditText) findViewById(R.id.email);
        mBtnsubmit = (RelativeLayout) findViewById(R.id.btnSubmit);
        hide_ly1 = (LinearLayout) findViewById(R.id.hide_ly1);
        hide_ly2 = (LinearLayout) findViewById(R.id.hide_ly2);

        // receipt() reads the order id back from this view, so the submitted id is whatever this
        // view shows.
        mOrderNum.setText(order_id);

        //发票类型
        mHeaderType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is read and parsed again on each tap.
                GetJsonDataUtil mGetJsonDataUtil = new GetJsonDataUtil();
                String invoice = mGetJsonDataUtil.getJson(ApplyTicketActivity.this, "ticket_type.json");//读取json文件数据

                SelectBean selectBean = JSON.parseObject(invoice, SelectBean.class);
                // The picker items are the DataBean entries nested under RECORDS.RECORD.
                List<SelectBean.DataBean> list = selectBean.RECORDS.RECORD;

                // The unchecked cast passes the DataBean list through the class's type parameter
                // T; the select listener casts each item back to DataBean.
                initTicketTypeOptionPicker((List<T>) list);
            }
        });

        mBtnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and tax number are required only when the label reads 企业; for any other
                // label only phone and email are checked.
                if (mHeaderType.getText().toString().trim().equals("企业")) {
                    if (TextUtils.isEmpty(taker_look_up.getText().toString().trim())) {
                        ToastUtil.showShort(ApplyTicketActivity.this, "请输入发票抬头");
                        return;
                    } else if (TextUtils.isEmpty(mTaker.getText().toString().trim())) {
                        ToastUtil.showShort(ApplyTicketActivity.this, "请输入纳税人识别号");
                        return;
                    }
                }
                // Checks run in order and stop at the first failure, so only one toast appears:
                // empty phone, then empty email, then phone length.
                if (TextUtils.isEmpty(mPhone.getText().toString().trim())) {
                    ToastUtil.showShort(ApplyTicketActivity.this, "请输入手机号");
                    return;
                } else if (TextUtils.isEmpty(mEmail.getText().toString().trim())) {
                    ToastUtil.showShort(ApplyTicketActivity.this, "请输入Email");
                    return;
                } else if (mPhone.length() != 11) {
                    ToastUtil.showShort(ApplyTicketActivity.this, "手机号长度不正确");
                    return;
                }
                receipt();
            }
        });

    }

    /**
     * Builds the request from the form as it stands. The title and tax number are sent even when
     * their rows are hidden, carrying whatever text the fields hold.
     */
    private void receipt() {
        showProgressDialog("加载中", "", false);
        Map<String, Object> map = new HashMap();
        map.put("order_id", mOrderNum.getText().toString());
        // This is the id from the last picker choice, or "2" if the picker was never confirmed.
        map.put("type", order_type);
        map.put("invoice_title", taker_look_up.getText().toString().trim());
        map.put("tax_number", mTaker.getText().toString().trim());
        map.put("invoice_detail", mTicketContent.getText().toString().trim());
        map.put("phone", mPhone.getText().toString().trim());
        map.put("email", mEmail.getText().toString().trim());
        String sendData = SendData.getSendData(map, this);
        Call<ResponseBody> call = Api.getDefault().receipt("Bearer " + getToken(), sendData);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissing before any check closes the dialog on every path, including the early
                // returns and exceptions.
                dismissProgressDialog();
                boolean success = new HttpResultCode(ApplyTicketActivity.this, response).isSuccess();
                if (!success) {
                    return;
                }
                try {
                    String string = response.body().string();
                    if (!AppUtils.isJsonObject(string)) {
                        return;
                    }

                    final JSONObject json = AppUtils.filterNull(new JSONObject(string));
                    if (json.has("code")) {
                        int code = json.getInt("code");
                        if (code == 200) {
                            // The event is posted only on code 200, before the toast and finish().
                            EventBus.getDefault().post(new EventCenter.RefreshMyOrder());
                            Toast.makeText(ApplyTicketActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // On other codes the page stays open with the form filled, showing the
                            // server's message.
                            Toast.makeText(ApplyTicketActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                // Failures are only logged; the form keeps its input, so the user can submit
                // again.
                KLog.v(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Builds the picker over one list, so only options1 matters in the select listener.
     */
    private void initTicketTypeOptionPicker(List<T> optionsItems) {

        // The builder preselects index 4 and installs an empty change listener, so only confirming
        // a choice updates the form.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // options1 indexes optionsItems. Visibility compares the new label with 个人, so any
                // other label, including 企业, shows both rows.
                SelectBean.DataBean ticketType = (SelectBean.DataBean) optionsItems.get(options1);
                mHeaderType.setText(ticketType.getPickerViewText());
                order_type = ticketType.getId();
                if (mHeaderType.getText().toString().equals("个人")) {
                    hide_ly1.setVisibility(View.GONE);
                    hide_ly2.setVisibility(View.GONE);
                } else {
                    hide_ly1.setVisibility(View.VISIBLE);
                    hide_ly2.setVisibility(View.VISIBLE);
                }

            }
        })
                .setDividerColor(getResources().getColor(R.color.color_eee))
                .setSelectOptions(4)
                .setBgColor(Color.WHITE)
                .setLineSpacingMultiplier(2.0f)
                .setTitleColor(Color.BLACK)
                .setContentTextSize(18)//滚轮文字大小
                .setCancelColor(getResources().getColor(R.color.base_color_normal))
                .setSubmitColor(getResources().getColor(R.color.base_color_normal))
                .setTextColorCenter(getResources().getColor(R.color.font_black)) //设置选中项文字颜色
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(0)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {

                    }
                })
                .build();

        // The picker is built anew on each tap of the header-type field.
        pvOptions.setPicker(optionsItems);
        pvOptions.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item finishes the activity; the superclass still handles the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}

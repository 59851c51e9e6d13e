/*
 * Drives the home tab. One home request fills a banner carousel and a news list. A grid of
 * shortcuts opens news categories, a credit lookup dialog, a contact dialog, the member benefits
 * screen and a membership flow. Network callbacks hand their results to mHandler as messages, and
 * its handleMessage updates the banner, the adapter and the progress dialog. The membership
 * shortcut either checks the stored user at once or first fetches member info; both paths end in
 * memberShip, which picks a dialog and the next screen. The views bound and the helpers created in
 * initViewsAndEvents are what onResume, the handler and every click handler rely on.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.torbetro.hunanyaoxie.HNYXApplication;
import com.torbetro.hunanyaoxie.MainActivity;
import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.activity.ActionUrlActivity;
import com.torbetro.hunanyaoxie.activity.DeliverityAddressActivity;
import com.torbetro.hunanyaoxie.activity.EditPersionInfoActivity;
import com.torbetro.hunanyaoxie.activity.InformationListActivity;
import com.torbetro.hunanyaoxie.activity.MemberBenefitsActivity;
import com.torbetro.hunanyaoxie.activity.PayingActivity;
import com.torbetro.hunanyaoxie.adapter.HomepageLawAdapter;
import com.torbetro.hunanyaoxie.bean.HomepageBean;
import com.torbetro.hunanyaoxie.bean.InfoBean;
import com.torbetro.hunanyaoxie.bean.MemberInfoBean;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.InputFilterUtil;
import com.torbetro.hunanyaoxie.utils.RegularUtil;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.DialogFactory;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.bumptech.glide.Glide;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the banner's image loader, the banner's click listener and the news adapter's item-click
 * listener, so all three callbacks land on this fragment.
 */
public class HomepageFragment extends BaseFragment implements XBanner.XBannerAdapter, XBanner.OnItemClickListener, HomepageLawAdapter.ClickNewListener {

    @BindView(R.id.banner)
    XBanner mBanner;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Banner entries shown by the carousel. loadBanner and onItemClick index into it with the
     * carousel position, so it must be replaced together with the data given to mBanner.
     */
    private List<HomepageBean.BannerBean> mBannerList;
    private Unbinder mUnbinder;
    private HomepageLawAdapter mAdapter;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Message codes for mHandler: home data arrived, a request failed, and member info arrived.
     * The failure code is shared by the home request and the member-info request.
     */
    private static final int MSG_TYPE_DATA_S = 0;
    private static final int MSG_TYPE_DATA_E = 1;
    private static final int MSG_TYPE_MEMBER_S = 2;
    /**
     * Request code for the member benefits screen; onActivityResult reacts only to this code.
     */
    private static final int REQUESTCODE_MB = 1;
    /**
     * Set from outside through setListener. It switches the main screen to position 1, both from
     * the member dialog and after the benefits screen returns.
     */
    private MainActivity.MainCallback mainCallback;

    @Override
    protected void lazyLoadGetData() {

    }

    /**
     * Applies results posted by the request callbacks to the views. Every branch first dismisses
     * the progress dialog that was shown before the request.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    HomepageBean bean = (HomepageBean) msg.obj;
                    // A reply that comes after onDestroyView finds the views unbound (null) and
                    // is dropped; a new view loads again from onResume.
                    if (bean != null && mBanner != null) {
                        mBannerList = bean.banner;
                        mBanner.setData(mBannerList, null);
                        mAdapter.update(bean.news);
                    }
                    break;
                case MSG_TYPE_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String err = (String) msg.obj;
                    if (!TextUtils.isEmpty(err)) {
                        ToastUtil.showToast(mContext, err, R.mipmap.cuo, 2000);
                    }
                    break;
                case MSG_TYPE_MEMBER_S:
                    mCustomDialogUtil.dismissDialog();
                    MemberInfoBean infoBean = (MemberInfoBean) msg.obj;
                    // Derives two flags from the member's address. A non-empty company address
                    // counts as complete (isFull); otherwise a receipt value of 1 sets hasDel. For
                    // example, an empty address_company with receipt 1 gives isFull false and
                    // hasDel true, which memberShip treats as a missing delivery address. A null
                    // bean or a null address leaves both flags false.
                    boolean isFull = false;
                    boolean hasDel = false;
                    if (infoBean != null && infoBean.address != null) {
                        if (!TextUtils.isEmpty(infoBean.address.address_company)) {
                            isFull = true;
                        } else if (infoBean.address.receipt == 1) {
                            hasDel = true;
                        }
                    }
                    memberShip(isFull, hasDel);
                    break;
            }
        }
    };

    @Override
    protected void initViewsAndEvents(View view) {
        // Binding must come first, because every @BindView field used below is null until this
        // returns.
        mUnbinder = ButterKnife.bind(this, view);
        mBannerList = new ArrayList<>();
        mBanner.setmAdapter(this);
        mBanner.setOnItemClickListener(this);
        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        // The adapter starts without data, so onResume finds an empty list and triggers the first
        // home request.
        mAdapter = new HomepageLawAdapter(null, mContext);
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_homepage;
    }

    @Override
    public void loadBanner(XBanner banner, Object model, View view, int position) {
        // Loads the image of the entry at this position in mBannerList into the carousel cell. The
        // default banner image is shown both while loading and on failure.
        Glide.with(this).load(mBannerList.get(position).slider_url).placeholder(R.mipmap.icon_default_banner).error(R.mipmap.icon_default_banner).into((ImageView) view);
    }

    public void setListener(MainActivity.MainCallback callback) {
        mainCallback = callback;
    }

    @OnClick({R.id.tvSociaty, R.id.tvMembership, R.id.tvQCredit, R.id.tvMemberB, R.id.tvLaw, R.id.tvMemberM, R.id.tvNotice, R.id.tvMore, R.id.imgCustom})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgCustom:
                contactUsDialog();
                break;
            case R.id.tvSociaty:
                skip("type", "协会动态", InformationListActivity.class, false);
                break;
            case R.id.tvMembership:
                // Users whose is_member is "1" get the member dialog at once, with no request.
                // Everyone else first fetches member info, so that memberShip can judge whether
                // the address is complete.
                if ("1".equals(User.getInstance().getIs_member())) {
                    memberShip(false, false);
                } else {
                    getAdData();
                }
                break;
            case R.id.tvQCredit:
                queryCreditDialog();
                break;
            case R.id.tvMemberB:
                // Started for a result so that onActivityResult can switch the main screen when
                // the benefits screen returns code 100.
                skipForResult(MemberBenefitsActivity.class, REQUESTCODE_MB);
                break;
            case R.id.tvLaw:
                skip("type", "政策法规", InformationListActivity.class, false);
                break;
            case R.id.tvMemberM:
                skip("type", "会员风采", InformationListActivity.class, false);
                break;
            case R.id.tvNotice:
                skip("type", "通知公告", InformationListActivity.class, false);
                break;
            case R.id.tvMore:
                skip(InformationListActivity.class, false);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Carousel auto-play runs only between onResume and onStop.
        mBanner.startAutoPlay();
        // Fetches home data only while the list is empty, so coming back to a filled screen sends
        // no new request.
        if (mAdapter != null && mAdapter.getItemCount() < 1) {
            getHomepageData();
        }
    }

    private void getHomepageData() {

        mCustomDialogUtil.showDialog(mContext);
        // Sends the request without parameters. Both callbacks only post a message; the views
        // change later in handleMessage.
        new HttpServiceBaseUtils(mContext).getDataByServiceReturnObject(null, "https://api.association-portal.example/news/news/news_app", HomepageBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object data) {
                Message message = mHandler.obtainMessage(MSG_TYPE_DATA_S);
                message.obj = data;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String errMsg) {
                super.error(errMsg);
                Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        mBanner.stopAutoPlay();
    }

    /**
     * Shows a dialog that looks up credits by ID number, name and a year chosen in a spinner. The
     * result is written into the dialog's own text views, and the dialog stays open for further
     * lookups.
     */
    private void queryCreditDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_Dialog);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_query_credit, null);
        builder.setView(dialogView, 0, 0, 0, 0);

        final EditText etIdcard = (EditText) dialogView.findViewById(R.id.etIdcard);
        // Limits the ID field to 18 characters. The format itself is checked on submit with
        // RegularUtil.isNID, before the name is checked.
        InputFilterUtil.editNoEmojiChinsesLength(mContext, etIdcard, 18);
        final EditText etName = (EditText) dialogView.findViewById(R.id.etName);
        Spinner spNear = (Spinner) dialogView.findViewById(R.id.spNear);
        final TextView tvCredit = (TextView) dialogView.findViewById(R.id.tvCredit);
        final TextView tvTip = (TextView) dialogView.findViewById(R.id.tvPrintTip);
        Button btnSubmit = (Button) dialogView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idCard = etIdcard.getText().toString().trim();
                if (!RegularUtil.isNID(idCard)) {
                    ToastUtil.snakeBarToast(mContext, "身份证格式不正确!");
                    return;
                }

                String nameStr = etName.getText().toString().trim();
                if (TextUtils.isEmpty(nameStr)) {
                    ToastUtil.snakeBarToast(mContext, "姓名不能为空!");
                    return;
                }

                mCustomDialogUtil.showDialog(mContext);
                // Reads the year from near_array at index, which the spinner listener below keeps
                // in step with the selection. Because index is a fragment field, it keeps its
                // value from one dialog to the next.
                String yearStr = getResources().getStringArray(R.array.near_array)[index];

                Map<String, Object> map = new HashMap<>();
                map.put("idcard", idCard);
                map.put("name", nameStr);
                map.put("year_member", yearStr);


                String url;
                // The year picks the endpoint: "2018" uses the score query, and every other year
                // uses the history query. The same three-entry map is sent either way.
                if ("2018".equals(yearStr)) {
                    url = "https://api.association-portal.example/course/course/getAwardScore";
                } else {
                    url = "https://api.association-portal.example/course/course/getHistoryPassInfo";
                }

                mHttpServiceBaseUtils.getDataByServiceReturnData(map, url, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        HNYXApplication.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCustomDialogUtil.dismissDialog();
                                // A null result hides the credit line but still shows the print
                                // tip. Otherwise the returned value is shown after the label.
                                if (data == null) {
                                    tvCredit.setText("暂无学分");
                                    tvCredit.setVisibility(View.GONE);
                                } else {
                                    tvCredit.setText("学分： " + data);
                                    tvCredit.setVisibility(View.VISIBLE);
                                }
                                tvTip.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void error(final String errMsg) {
                        super.error(errMsg);
                        HNYXApplication.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCustomDialogUtil.dismissDialog();
                                // The error text "fail" is treated as having no credits: the
                                // no-credit text is shown and the print tip is hidden. Any other
                                // message is toasted, and the credit line and tip stay as they
                                // were.
                                if ("fail".equals(errMsg)) {
                                    tvCredit.setText("暂无学分");
                                    tvCredit.setVisibility(View.VISIBLE);
                                    tvTip.setVisibility(View.GONE);
                                } else {
                                    ToastUtil.showToast(mContext, errMsg, R.mipmap.cuo, 2000);
                                }

                            }
                        });
                    }
                });


            }
        });
        spNear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                index = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Cancelable, so back or an outside tap closes it. The submit button never dismisses it,
        // so several lookups can be made in a row.
        builder.show().setCancelable(true);
    }

    private void contactUsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_Dialog);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_contact_us, null);
        builder.setView(dialogView, 0, 0, 0, 0);
        // show() returns the dialog, which the close button's listener needs in order to dismiss
        // it.
        final AlertDialog dialog = builder.show();
        dialog.setCancelable(true);
        dialogView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Chooses one of three dialogs from the stored user and the address flags. If is_member is
     * empty, nothing is shown. If is_member is "1", the dialog offers a switch to the main
     * screen's position 1. A missing email, or a missing delivery address (isFull false, hasDel
     * true), leads to completing the profile; every other case offers buying membership.
     */
    private void memberShip(boolean isFull, boolean hasDel) {
        final User user = User.getInstance(mContext);
        if (TextUtils.isEmpty(user.getIs_member())) {
            return;
        }
        if (user.getIs_member().equals("1")) {
            new DialogFactory.TipDialogBuilder(mContext).message("您已是会员")
                    .message2("可以直接去学习课程").showCloseIcon(true).positiveButton("去学习", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mainCallback.toPosition(1);
                        }
                    }).build().create();
            return;
        }
        if (TextUtils.isEmpty(user.getEmail()) || (!isFull && hasDel)) {
            //未完善个人信息
            new DialogFactory.TipDialogBuilder(mContext).message("请先完善个人信息").showCloseIcon(true).positiveButton("去完善", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // A missing email opens profile editing, with isFull passed as the address
                    // extra. If the email is present, only the address case can remain, so only
                    // the delivery address screen opens. For example, with the email set, isFull
                    // false and hasDel true, this opens DeliverityAddressActivity.
                    if (TextUtils.isEmpty(user.getEmail())) {
                        skip("address", isFull, EditPersionInfoActivity.class, false);
                    } else {
                        //仅未完善收货地址
                        if (!isFull && hasDel) {
                            skip(DeliverityAddressActivity.class, false);
                        }
                    }
                }
            }).negativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).build().create();
        } else {
            new DialogFactory.TipDialogBuilder(mContext).message("您还没有购买会员").showCloseIcon(true).positiveButton("去购买", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    //已经完善个人信息，没有购买会员
                    skip(PayingActivity.class, false);
                }
            }).negativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).build().create();
        }


    }

    private void getAdData() {
        mCustomDialogUtil.showDialog(mContext);
        // The reply goes to handleMessage with the member-info code. A failure reuses the generic
        // error code, so it is toasted and never reaches memberShip.
        mHttpServiceBaseUtils.getDataByServiceReturnObject(null, "https://api.association-portal.example/User/Login/memberInfo", MemberInfoBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object data) {
                Message message = mHandler.obtainMessage(MSG_TYPE_MEMBER_S);
                message.obj = data;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String errMsg) {
                super.error(errMsg);
                Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                message.obj = errMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Spinner position last selected in the credit dialog; it is read on submit to pick the year.
     */
    private int index = 0;

    @Override
    public void onDestroyView() {
        if (mUnbinder != null) {
            // Unbinding sets the bound view fields back to null, which the handler's mBanner check
            // depends on.
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending messages so that no result is handled after the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemClick(XBanner banner, int position) {
        // Opens the tapped entry's link address in the in-app web screen, using the same position
        // index as loadBanner.
        skip("url", mBannerList.get(position).slider_a_url, ActionUrlActivity.class, false);
    }

    @Override
    public void clickNew(InfoBean bean) {
        // Builds the detail page address from the item's news_id and opens it in the in-app web
        // screen.
        skip("url", "http://api.association-portal.example/appdetail/appdetail.html?id=" + bean.news_id, ActionUrlActivity.class, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the benefits screen with result code 100 switches the main screen to
        // position 1; other results are ignored.
        if (requestCode == REQUESTCODE_MB && resultCode == 100) {
            mainCallback.toPosition(1);
        }
    }
}

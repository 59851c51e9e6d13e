/*
 * Builds the account screen: a header with the user's name and round avatar, plus a row of entries
 * that each open another screen. Every entry first checks getToken(), and an empty token sends the
 * user to LoginActivity instead. Each onResume calls getUserinfo(), which fetches the profile,
 * stores name and avatar through SPUtils and redraws the header with setUserview(); a 401 reply
 * removes the stored token and avatar and opens the login screen. Tapping the avatar while logged
 * in checks camera permission and then asks, through a dialog, before opening
 * IdentityVerificationActivity. The root view is cached in v and reused each time the view is
 * created again.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.activity.IdentityVerificationActivity;
import com.torbetro.hunanyaoxie.activity.LoginActivity;
import com.torbetro.hunanyaoxie.activity.MyCourseActivity;
import com.torbetro.hunanyaoxie.activity.MyOrderActivity;
import com.torbetro.hunanyaoxie.activity.PublicSupplyCourseActivity;
import com.torbetro.hunanyaoxie.activity.SelectCourseActivity;
import com.torbetro.hunanyaoxie.activity.StudyNoticeActivity;
import com.torbetro.hunanyaoxie.activity.SystemInfoActivity;
import com.torbetro.hunanyaoxie.activity.TestPagerListActivity;
import com.torbetro.hunanyaoxie.activity.UserInfoShowActivity;
import com.torbetro.hunanyaoxie.base.BaseNewFragment;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.CustomDialogUitl;
import com.torbetro.hunanyaoxie.utils.GlideUtils;
import com.torbetro.hunanyaoxie.utils.PermissionsUtil;
import com.torbetro.hunanyaoxie.utils.SPUtils;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineFragment extends BaseNewFragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores its argument; onCreate reads it back into mParam1
     * under the same key.
     */
    private static final String ARG_PARAM1 = "param1";

    private RelativeLayout notice_ly;
    private RelativeLayout info_ly;
    private RelativeLayout course_ly;
    private RelativeLayout pu_course_ly;
    private RelativeLayout remedy_ly;
    private RelativeLayout order_ly;
    private RelativeLayout mock_ly;
    private RelativeLayout system_ly;
    private TextView user_nikename;
    private RelativeLayout header_ly;
    private ImageView user_header_iv;

    private String mParam1;
    /**
     * Root view kept across onCreateView calls, so inflation and the lookup and binding of child
     * views happen once per fragment instance.
     */
    private View v;
    /**
     * Image data uploaded by avatar(); while it stays empty, avatar() shows a toast and sends no
     * request.
     */
    private String base64Str = "";

    /**
     * Created in onCreate from the host activity and used by the avatar tap to check camera
     * permission before showTip() runs.
     */
    private PermissionsUtil permissionsUtil;

    @Override
    protected void requestData() {

    }

    /**
     * Factory that passes param1 through the arguments Bundle, so the value is read back in
     * onCreate when the fragment is created again.
     */
    public static MineFragment newInstance(String param1) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public MineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
        // Needs getActivity(), which is available in onCreate, and is ready before any click
        // listener bound in onCreateView can fire.
        permissionsUtil = new PermissionsUtil(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and bind only on the first call; later calls reuse the same views and the
        // listeners already set on them.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_mine, container, false);
            notice_ly = v.findViewById(R.id.notice_ly);
            info_ly = v.findViewById(R.id.info_ly);
            course_ly = v.findViewById(R.id.course_ly);
            pu_course_ly = v.findViewById(R.id.pu_course_ly);
            remedy_ly = v.findViewById(R.id.remedy_ly);
            order_ly = v.findViewById(R.id.order_ly);
            mock_ly = v.findViewById(R.id.mock_ly);
            system_ly = v.findViewById(R.id.system_ly);
            header_ly = v.findViewById(R.id.header_ly);
            user_nikename = v.findViewById(R.id.user_nikename);
            user_header_iv = v.findViewById(R.id.user_header_iv);
            notice_ly.setOnClickListener(this);
            info_ly.setOnClickListener(this);
            course_ly.setOnClickListener(this);
            pu_course_ly.setOnClickListener(this);
            remedy_ly.setOnClickListener(this);
            order_ly.setOnClickListener(this);
            mock_ly.setOnClickListener(this);
            system_ly.setOnClickListener(this);
            header_ly.setOnClickListener(this);
        }
        // Set outside the cached block, so each onCreateView replaces the avatar listener with a
        // new one that behaves the same way.
        user_header_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(getToken())) {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    // The dialog opens only when camearPermissions() returns true; otherwise this
                    // tap does nothing more here.
                    if (permissionsUtil.camearPermissions()) {
                        showTip();
                    }
                }
            }
        });
        // The cached root view may still be attached to a previous container
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        return v;
    }

    /**
     * Shows a two-button dialog. Cancel only closes it, while 更换 opens
     * IdentityVerificationActivity with extra "from" = "change" and then closes the dialog.
     */
    private void showTip() {
        final CustomDialogUitl customDialogUitl = new CustomDialogUitl(mContext, R.layout.study_finsh_dialog);
        TextView message = customDialogUitl.findViewById(R.id.center_message);
        // The reused layout's centre message is hidden; the warning text goes into the title view.
        message.setVisibility(View.GONE);
        TextView titleView = (TextView) customDialogUitl.findViewById(R.id.title);
        TextView leftTextView = (TextView) customDialogUitl.findViewById(R.id.leftTextView);
        TextView rightTextView = (TextView) customDialogUitl.findViewById(R.id.rightTextView);
        rightTextView.setTextColor(mContext.getResources().getColor(R.color.base_color_normal));
        titleView.setText("更换人脸头像会导致无法继续学习，等待审核通过后方能学习");
        rightTextView.setText("更换");
        leftTextView.setText("取消");
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogUitl.cancel();

            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, IdentityVerificationActivity.class);
                intent.putExtra("from", "change");
                startActivity(intent);
                customDialogUitl.cancel();
            }
        });
        customDialogUitl.show();
    }

    @Override
    public void onResume() {
        // User info is refreshed before super.onResume() each time the screen returns, for example
        // after login, so the header shows the current server state.
        getUserinfo();
        super.onResume();
    }


    /**
     * Uploads base64Str as the "avatar" parameter with a Bearer token. A code of 200 triggers
     * getUserinfo(), whose response handler closes the progress dialog opened here and redraws the
     * header.
     */
    private void avatar() {
        showProgressDialog(mContext.getResources().getString(R.string.loading), "");

        Map<String, Object> params = new HashMap<String, Object>();
        // Checked after the progress dialog is shown; an empty string ends the method with a
        // toast.
        if (!TextUtils.isEmpty(base64Str)) {
            params.put("avatar", base64Str);
        } else {
            Toast.makeText(mContext, "图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        // SendData turns the parameter map into the request payload sent with the call below.
        String sendData = SendData.getSendData(params,mContext);

        Call<ResponseBody> call = Api.getDefault().avatar("Bearer " + getToken(), sendData);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The body is parsed only when HttpResultCode reports success; any other response
                // gets no further handling here.
                if (new HttpResultCode(mContext, response).isSuccess()) {
                    try {
                        String json = response.body().string();
                        // A body that is not a JSON object, or has no "code" key, ends handling
                        // without any message.
                        if (!AppUtils.isJsonObject(json)) return;
                        JSONObject jsonObject = new JSONObject(json);
                        jsonObject = AppUtils.filterNull(jsonObject);
                        if (!jsonObject.has("code")) return;
                        if (jsonObject.getInt("code") == 200) {
                            getUserinfo();
                        } else {
                            // Any code other than 200 shows the server's message for a long time,
                            // but only if the reply has a "message" key.
                            if (jsonObject.has("message")) {
                                ToastUtil.showLong(mContext,jsonObject.getString("message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure closes the progress dialog and logs the error text.
                dismissProgressDialog();
                KLog.v(t.getLocalizedMessage());
            }
        });
    }


    /**
     * Chooses the header text from the token: "请登录" when it is empty, otherwise the stored name.
     * The avatar image is loaded from getUserAvatar() in both cases.
     */
    private void setUserview() {
        if (TextUtils.isEmpty(getToken())) {
            user_nikename.setText("请登录");
        } else {
            user_nikename.setText(getUserName());
        }
        GlideUtils.loadCircleHeader(mContext, getUserAvatar(), user_header_iv);
    }

    /**
     * Every entry except header_ly sends the user to LoginActivity when the token is empty, and
     * otherwise opens its own screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_ly:
                if (TextUtils.isEmpty(getToken())) {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    startActivity(new Intent(mContext, StudyNoticeActivity.class));
                }
                break;
            case R.id.info_ly:
                if (TextUtils.isEmpty(getToken())) {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    startActivity(new Intent(mContext, UserInfoShowActivity.class));
                }
                break;
            case R.id.course_ly:
                if (TextUtils.isEmpty(getToken())) {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    startActivity(new Intent(mContext, SelectCourseActivity.class));
                }
                break;
            case R.id.pu_course_ly:
                if (TextUtils.isEmpty(getToken())) {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    startActivity(new Intent(mContext, PublicSupplyCourseActivity.class));
                }
                break;
            case R.id.remedy_ly:
                if (TextUtils.isEmpty(getToken())) {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    Intent intent = new Intent(mContext, MyCourseActivity.class);
                    // The "type" = "remedy" extra tells MyCourseActivity which set of courses to
                    // list.
                    intent.putExtra("type", "remedy");
                    startActivity(intent);
                }
                break;
            case R.id.order_ly:
                if (TextUtils.isEmpty(getToken())) {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    startActivity(new Intent(mContext, MyOrderActivity.class));
                }
                break;
            case R.id.mock_ly:
                if (TextUtils.isEmpty(getToken())) {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    startActivity(new Intent(mContext, TestPagerListActivity.class));
                }
                break;
            case R.id.system_ly:
                if (TextUtils.isEmpty(getToken())) {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    startActivity(new Intent(mContext, SystemInfoActivity.class));
                }
                break;
            // The header only acts when logged out, by opening login; when logged in, a tap does
            // nothing.
            case R.id.header_ly:
                if (TextUtils.isEmpty(getToken())) {
                    Intent loginIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts an empty parameter map with the Bearer token. For example, the reply
     * {"code":200,"data":{"name":"A","avatar":"x"}} stores username "A" and avatar "x" and then
     * calls setUserview().
     */
    private void getUserinfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        String sendData = SendData.getSendData(params,mContext);

        Call<ResponseBody> call = Api.getDefault().userinfo("Bearer " + getToken(), sendData);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> resp) {
                // Runs first for every response, so the dialog closes whatever the result,
                // including a dialog opened by avatar().
                dismissProgressDialog();
                if (new HttpResultCode(mContext, resp).isSuccess()) {
                    try {
                        String json = resp.body().string();
                        if (!AppUtils.isJsonObject(json)) return;
                        JSONObject jsonObject = new JSONObject(json);
                        jsonObject = AppUtils.filterNull(jsonObject);
                        if (!jsonObject.has("code")) return;
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // Name and avatar are stored only when "data" is a JSON object, but
                            // setUserview() still runs when "data" is missing.
                            if (jsonObject.has("data")) {
                                String data = jsonObject.getString("data");
                                if (AppUtils.isJsonObject(data)) {
                                    JSONObject dataJB = new JSONObject(data);
                                    dataJB = AppUtils.filterNull(dataJB);
                                    // getString throws if a key is absent; the catch below then
                                    // handles it, so nothing is stored and setUserview() is
                                    // skipped.
                                    String username = dataJB.getString("name");
                                    String avatar = dataJB.getString("avatar");
                                    SPUtils.putString(mContext, "username", username);
                                    SPUtils.putString(mContext, "avatar", avatar);
                                }
                            }
                            setUserview();
                        } else if(code == 401){
                            // Acts only if a token is present. It removes the token and avatar
                            // (not the username), opens login and redraws the header.
                            if (!TextUtils.isEmpty(getToken())) {
                                SPUtils.remove(mContext, "token");
                                SPUtils.remove(mContext, "avatar");
                                startActivity(new Intent(mContext, LoginActivity.class));
                                setUserview();
                            }
                        } else {
                            // Any other code shows the server's message in a short toast.
                            Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
            }
        });
    }

}

/*
 * Captures one face photo and uploads it as a base64 data URI, either from the in-page camera
 * after a six-second countdown or from a single gallery pick. The from and courseType extras
 * choose the flow. An empty from is the first collection after login; "player", "playerIng" and
 * "change" each end differently; a non-empty courseType sends the photo to the public-course
 * compare endpoint. On the camera path, a start click runs TimeCount, whose onFinish takes the
 * picture. onPictureTaken then writes, resizes and encodes the JPEG on a background HandlerThread,
 * filling imgPath and base64Str, and join_study queues avatar() behind that work. onResume starts
 * the camera only when camera and storage-read permissions are both granted, and onDestroy cancels
 * the countdown and quits the background looper.
 */
package com.torbetro.hunanyaoxie.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.Bimp;
import com.torbetro.hunanyaoxie.utils.CustomDialogUitl;
import com.torbetro.hunanyaoxie.utils.GlideUtils;
import com.torbetro.hunanyaoxie.utils.PermissionsUtil;
import com.torbetro.hunanyaoxie.utils.SDCardUtils;
import com.torbetro.hunanyaoxie.utils.SPUtils;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.google.android.gcamera.GoogleCameraView;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Callback;

public class IdentityVerificationActivity extends BaseNewActivity{
    /**
     * Message code that mHandler answers by returning result code 20 and finishing the activity.
     */
    private static final int MSG_TIME = 100;
    private Toolbar toolbar;
    private LinearLayout camera_tag_ly;
    private TextView title_tip;
    private TextView count;
    private ImageView my_pic;
    private RelativeLayout camera_ly;
    private LinearLayout pic_ly;
   private RelativeLayout cameraView_ly;
    private GoogleCameraView google_camera;
    private TextView upload_pic;
    private TextView identity_pic;
    private TextView begin;
    private LinearLayout join_study_ly;
    private TextView join_study;
    private TextView cameraing_tip,bottom_tip;
    /**
     * True while the in-page camera is in use. onResume sets it from isHas(), and onPause and
     * TimeCount.onFinish read it to decide whether to stop the camera or take a picture.
     */
    private boolean isGooglleCamer=true;
    /**
     * Countdown created in onCreate and started by the identity_pic or begin click. Its onFinish
     * triggers the capture, and onDestroy cancels it.
     */
    private TimeCount time;
    /**
     * Created lazily by getBackgroundHandler. All background work shares this one looper, so tasks
     * run strictly in the order they were posted.
     */
    private Handler mBackgroundHandler;
    /**
     * Sent as "Bearer " plus this value. It comes from the intent, or from getToken() when the
     * extra is empty.
     */
    private String token;
    private String from;
    /**
     * Holds "data:<mime>;base64,<payload>" and is sent as the avatar field. The gallery pick
     * writes it on the UI thread and the capture task writes it on the background thread; avatar()
     * rebuilds it from imgPath only while it is still empty.
     */
    private String base64Str="";
    /**
     * Course id. It is sent as course_id only when non-empty, and it is forwarded to the player
     * activities on success.
     */
    private String cid;
    /**
     * formal, is_grade, cuCoursePosition and allCourseNum are not used here. They are only passed
     * on unchanged to the player activity opened after a successful verification.
     */
    private String formal;
    /**
     * Set to true once a picture has been taken, and nothing here sets it back. Every later
     * onResume with permissions granted therefore shows the "re-enter this page" toast.
     */
    private boolean isCameraStop;
    private int is_grade;
    /**
     * A non-empty value routes the upload to public_courses_facecompare instead of avatar.
     */
    private String courseType;
    private int cuCoursePosition;
    private int allCourseNum;
    /**
     * Defaults to -1, which means no percent was supplied. Only other values are added to the
     * request as percent.
     */
    private int idenPercent;
    /**
     * customDialogUitl sends the user to the app's system settings page, while showFirstTip
     * explains the permissions and asks for them again. Both are built in onCreate.
     */
    CustomDialogUitl customDialogUitl,showFirstTip;
    /**
     * The boolean result of camearPermissions() gates the pick and capture buttons. In onResume
     * and showFirstTip it is called only for its side effect, and the result is ignored.
     */
    private PermissionsUtil permissionsUtil;
    // 定时处理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIME:
                    // If the activity is already finishing, the message is dropped so the result
                    // is not set and finish() is not called a second time.
                    if (isFinishing()) {
                        break;
                    }
                    setResult(20);
                    finish();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_verification);
        permissionsUtil=new PermissionsUtil(this);
        // Both dialogs must exist before the permission check at the end of onCreate. onResume
        // also skips all of its work while customDialogUitl is null.
        frstTipDialog();
        dermissionDialog();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Every string extra falls back to "" instead of null. Later code calls from.equals(...)
        // directly, so a null value would throw there.
        token = getIntent().getStringExtra("token")!=null?getIntent().getStringExtra("token") :"";
        from = getIntent().getStringExtra("from")!=null?getIntent().getStringExtra("from") :"";
        courseType = getIntent().getStringExtra("courseType")!=null?getIntent().getStringExtra("courseType") :"";
        formal = getIntent().getStringExtra("formal")!=null?getIntent().getStringExtra("formal") :"";
        cid = getIntent().getStringExtra("cid")!=null?getIntent().getStringExtra("cid") :"";
        // Missing int extras default to 0, except idenPercent, whose -1 default means it is not
        // sent.
        is_grade = getIntent().getIntExtra("is_grade",0);
        cuCoursePosition = getIntent().getIntExtra("cuCoursePosition",0);
        allCourseNum = getIntent().getIntExtra("allCourseNum",0);
        idenPercent = getIntent().getIntExtra("idenPercent",-1);

        if (TextUtils.isEmpty(token)) {
            token = getToken() ;
        }
        camera_ly = (RelativeLayout) findViewById(R.id.camera_ly);
        camera_tag_ly = (LinearLayout) findViewById(R.id.camera_tag_ly);
        title_tip = (TextView) findViewById(R.id.title_tip);
        count = (TextView) findViewById(R.id.count);
        my_pic = (ImageView) findViewById(R.id.my_pic);
        pic_ly = (LinearLayout) findViewById(R.id.pic_ly);
        cameraView_ly = (RelativeLayout) findViewById(R.id.cameraView_ly);
        google_camera = (GoogleCameraView) findViewById(R.id.google_camera);
        // Registers mCallback so that onPictureTaken receives the JPEG bytes when TimeCount calls
        // takePicture().
        if (google_camera!=null) {
            google_camera.addCallback(mCallback);
        }
        upload_pic = (TextView) findViewById(R.id.upload_pic);
        identity_pic = (TextView) findViewById(R.id.identity_pic);
        begin = (TextView) findViewById(R.id.begin);
        join_study_ly = (LinearLayout) findViewById(R.id.join_study_ly);
        join_study = (TextView) findViewById(R.id.join_study);
        cameraing_tip = (TextView) findViewById(R.id.cameraing_tip);
        bottom_tip = (TextView) findViewById(R.id.bottom_tip);
        // Verification flows (non-empty from) hide the title hint until capture starts, and it
        // gets its text then.
        if(!TextUtils.isEmpty(from)){
            title_tip.setVisibility(View.GONE);
        }
        // Six seconds in total, with one tick per second. onTick shows the remaining whole seconds
        // and onFinish hides the count and captures.
        time=new TimeCount(6000,1000);
        // The gallery path skips the camera entirely. base64Str is built right here on the UI
        // thread, so join_study has nothing left to wait for.
        upload_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionsUtil.camearPermissions()) {
                    // Turns the ARGB color int into a hex string for the picker. For example,
                    // 0xFF3F51B5 becomes "#ff3f51b5".
                    String mPrimaryColor = "#" + Integer.toHexString(ContextCompat.getColor(IdentityVerificationActivity.this, R.color.base_color_normal));
                    AndroidImagePicker.getInstance().setSelectLimit(1);
                    AndroidImagePicker.getInstance().pickMulti(IdentityVerificationActivity.this, true, mPrimaryColor, new AndroidImagePicker.OnImagePickCompleteListener() {
                        @Override
                        public void onImagePickComplete(List<ImageItem> items) {
                            // The select limit of 1 makes the first item the only picked image.
                            KLog.v("itemPath" + items.get(0).path);
                            // The pick is resized and saved to identity_pic/iden.jpg under the
                            // external files dir. If this throws, imgPath keeps its earlier value,
                            // and the encoding below reads that instead.
                            try {
                                Bitmap bitmap = Bimp.revitionImageSize(items.get(0).path);
                                //  保存图片
                                imgPath = Bimp.saveBitmap(getExternalFilesDir(null).getAbsolutePath() + "/identity_pic/iden.jpg", bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            // With inJustDecodeBounds set, only the file header is read, so
                            // outMimeType (for example "image/jpeg") is known without decoding any
                            // pixels.
                            opts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imgPath, opts);
                            String mimeType = opts.outMimeType;
                            base64Str = "data:" + mimeType + ";base64,"+AppUtils.imageToBase64(imgPath);

                            // The circular preview loads the original picked file, not the resized
                            // copy that gets uploaded.
                            GlideUtils.loadSdCircleHeader(IdentityVerificationActivity.this, new File(items.get(0).path), my_pic
                                   );
                            // The preview is shown and the capture controls are hidden. count is
                            // not made visible here, so join_study accepts the tap right away.
                            my_pic.setVisibility(View.VISIBLE);
                            camera_tag_ly.setVisibility(View.GONE);
                            pic_ly.setVisibility(View.GONE);
                            bottom_tip.setVisibility(View.GONE);
                            cameraing_tip.setVisibility(View.GONE);
                            join_study_ly.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        // Same effect as begin. It shows the flow's hint, hides the idle views, starts the
        // countdown and reveals the submit row.
        identity_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(permissionsUtil.camearPermissions()) {

                    title_tip.setVisibility(View.VISIBLE);
                    // The hint text depends on the flow: verification when from is set, first
                    // collection when it is empty.
                    if (!TextUtils.isEmpty(from)) {
                        title_tip.setText("为了确保您学习的有效性，需要您使用人脸验证服务，验证通过后才可正常学习。");
                    } else {
                        title_tip.setText("为了确保您学习的有效性，需要您使用人脸采集服务，提交后才可进行人脸认证");
                    }

                    camera_tag_ly.setVisibility(View.GONE);
                    pic_ly.setVisibility(View.GONE);
                    my_pic.setVisibility(View.GONE);
                    bottom_tip.setVisibility(View.GONE);
                    // Both branches make the same calls. The countdown starts either way, and only
                    // TimeCount.onFinish checks isGooglleCamer before taking the picture.
                    if (isGooglleCamer) {
                        time.start();
                        cameraView_ly.setVisibility(View.VISIBLE);
                        count.setVisibility(View.VISIBLE);

                    } else {
                        cameraView_ly.setVisibility(View.VISIBLE);
                        time.start();
                        count.setVisibility(View.VISIBLE);

                    }
                    // The submit row becomes visible now, but join_study ignores taps until the
                    // countdown hides count.
                    join_study_ly.setVisibility(View.VISIBLE);
                }
            }
        });
        begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionsUtil.camearPermissions()) {
                    title_tip.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(from)) {
                        title_tip.setText("为了确保您学习的有效性，需要您使用人脸验证服务，验证通过后才可正常学习。");
                    } else {
                        title_tip.setText("为了确保您学习的有效性，需要您使用人脸采集服务，提交后才可进行人脸认证");
                    }

                    camera_tag_ly.setVisibility(View.GONE);
                    pic_ly.setVisibility(View.GONE);
                    my_pic.setVisibility(View.GONE);
                    bottom_tip.setVisibility(View.GONE);
                    if (isGooglleCamer) {
                        cameraView_ly.setVisibility(View.VISIBLE);
                        time.start();
                        count.setVisibility(View.VISIBLE);

                    } else {
                        cameraView_ly.setVisibility(View.VISIBLE);
                        time.start();
                        count.setVisibility(View.VISIBLE);

                    }

                    join_study_ly.setVisibility(View.VISIBLE);
                }
            }
        });
        join_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // count is visible only while the countdown runs. Submitting before the capture
                // would upload an empty or stale base64Str.
                if(count.getVisibility()==View.VISIBLE){
                    return;
                }
                // The progress dialog is dismissed only in avatar()'s onResponse and onFailure
                // callbacks.
                showProgressDialog(getResources().getString(R.string.loading),"",false);
                // The upload starts two seconds later, and only once the background thread in
                // onPictureTaken has finished writing base64Str: it is queued behind that work and
                // then runs back on this thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBackgroundHandler().post(() -> runOnUiThread(() -> avatar()));
                    }
                },2000);
            }
        });
        // Runtime permissions exist only from Android M (API 23). The first-run explanation dialog
        // is shown only in the initial collection flow (empty from), and only when storage-read or
        // camera access is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The first-run explanation is shown here, when the activity opens. Later checks
            // happen in onResume.
            if(TextUtils.isEmpty(from)
                    ){
                int permission=ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int permissionCamera=ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                if(permission!=PackageManager.PERMISSION_GRANTED||permissionCamera!=PackageManager.PERMISSION_GRANTED) {
                    if(showFirstTip!=null) {
                        showFirstTip.show();
                    }
                }
            }
        }
    }

    /**
     * Builds the dialog that opens the app's system settings page. The cancel button is hidden and
     * the dialog cannot be dismissed by back or an outside tap, so "去开启" is the only way out.
     */
    private void dermissionDialog() {
        customDialogUitl = new CustomDialogUitl(this);
        customDialogUitl.setTitleText("权限提示");
        TextView left = (TextView) customDialogUitl
                .findViewById(R.id.leftTextView);
        left.setText("取消");
        TextView right = (TextView) customDialogUitl
                .findViewById(R.id.rightTextView);
        right.setText("去开启");
        customDialogUitl.setCenterMessShow();
        customDialogUitl.setMessage("摄像头权限\n为了确保您的学习有效性 \n储存权限\n为了缓存您的人脸识别图片");
        // Hiding the left button means its finish() listener cannot be reached by a tap.
        left.setVisibility(View.GONE);
        customDialogUitl.setCancelable(false);
        customDialogUitl.setCanceledOnTouchOutside(false);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogUitl.dismiss();
                finish();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent();
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The app-details settings action exists from API 9. The "package:" URI with this
                // app's package name points the settings screen at this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                {
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                }
                // The dialog is dismissed after launching settings. When the user comes back,
                // onResume checks the permissions again and shows or skips the camera.
                startActivity(localIntent);
                customDialogUitl.dismiss();
            }
        });
    }
    /**
     * Looks the same as the settings dialog, but its button asks for the permissions again through
     * permissionsUtil instead of leaving the app.
     */
    private void frstTipDialog() {
        showFirstTip = new CustomDialogUitl(this);
        showFirstTip.setTitleText("权限提示");
        TextView left = (TextView) showFirstTip
                .findViewById(R.id.leftTextView);
        left.setText("取消");
        TextView right = (TextView) showFirstTip
                .findViewById(R.id.rightTextView);
        right.setText("去开启");
        showFirstTip.setCenterMessShow();
        showFirstTip.setMessage("摄像头权限\n为了确保您的学习有效性 \n储存权限\n为了缓存您的人脸识别图片");
        left.setVisibility(View.GONE);
        showFirstTip.setCancelable(false);
        showFirstTip.setCanceledOnTouchOutside(false);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFirstTip.dismiss();
                finish();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The return value is ignored, and the dialog closes whether or not the
                // permissions end up granted.
                permissionsUtil.camearPermissions();
                showFirstTip.dismiss();

            }
        });
    }

    /**
     * Path returned by Bimp.saveBitmap for the resized photo. avatar() reads it only when
     * base64Str is still empty.
     */
    private String imgPath;
    /**
     * Uploads the captured face as a base64 data URI. A non-empty courseType sends it to the
     * public-course face-compare endpoint. Otherwise it goes to the avatar endpoint, whose success
     * path depends on from.
     */
    private void avatar() {
        Map<String, Object> map = new HashMap<>();
        // Fallback used when neither the gallery pick nor the capture task has filled base64Str.
        // It encodes whatever file imgPath names.
        if(TextUtils.isEmpty(base64Str)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, opts);
            String mimeType = opts.outMimeType;
            base64Str = "data:" + mimeType + ";base64,"+AppUtils.imageToBase64(imgPath);
        }
        map.put("avatar",base64Str);
        // percent is sent only when the caller passed a value other than -1.
        if(idenPercent!=-1){
            map.put("percent",idenPercent);
        }
       if(!TextUtils.isEmpty(courseType)) {
           if(!TextUtils.isEmpty(cid)) {
               map.put("course_id", cid);
           }
           String sendData = SendData.getSendData(map,this);
           // Both endpoints take the same serialized map and Bearer header. Only the URL and the
           // success handling differ.
           Api.getDefault().public_courses_facecompare("Bearer " + token, sendData)
                   .enqueue(new Callback<ResponseBody>() {
                       @Override
                       public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                           // Dismissed first so that the join_study progress dialog closes on
                           // every response, including failures.
                           dismissProgressDialog();
                           HttpResultCode httpResultCode = new HttpResultCode(IdentityVerificationActivity.this, response);
                           // Bodies of unsuccessful responses are never read here, and the
                           // activity stays open.
                           if (httpResultCode.isSuccess()) {
                               try {
                                   String string = response.body().string();
                                   // A body that is not a JSON object gets a toast and ends
                                   // handling, and the page remains.
                                   if (!AppUtils.isJsonObject(string)) {
                                       ToastUtil.showShort(IdentityVerificationActivity.this, "返回格式错误");
                                       return;
                                   }
                                   JSONObject jsonObject = new JSONObject(string);
                                   JSONObject result = AppUtils.filterNull(jsonObject);
                                   // A JSON body without a code field causes no action at all.
                                   if (result.has("code")) {
                                       int code = result.getInt("code");
                                       // In the public-course flow, code 200 is acted on only when
                                       // from is "player". That case reopens the public course
                                       // player with the same course extras.
                                       if (code == 200) {
                                          if(from.equals("player")) {
                                              Intent intent = new Intent(IdentityVerificationActivity.this, PublicSupplyCoursePlayerActivity.class);
                                              intent.putExtra("cid", cid);
                                              intent.putExtra("formal", formal);
                                              intent.putExtra("is_grade", is_grade);
                                              intent.putExtra("cuCoursePosition", cuCoursePosition);
                                              intent.putExtra("allCourseNum", allCourseNum);
                                              intent.putExtra("seekStaus", "0");
                                              startActivity(intent);
                                              // Stores the verification time in whole seconds; for
                                              // example, 12,345,678 ms becomes 12,345.
                                              long currentTimeSecond = System.currentTimeMillis() / 1000;
                                              SPUtils.put(IdentityVerificationActivity.this,"idenTime",currentTimeSecond);
                                              finish();
                                              // The toast uses the application context because the
                                              // activity is already finishing.
                                              Toast.makeText(getApplicationContext(), "认证成功", Toast.LENGTH_SHORT).show();
                                          }else {
                                              finish();
                                          }
                                       } else {
                                           // getString throws JSONException when message is
                                           // absent. That exception is caught below, so no toast
                                           // appears.
                                           ToastUtil.showLong(IdentityVerificationActivity.this, result.getString("message"));
                                       }
                                   }
                               } catch (Exception e) {
                                   e.printStackTrace();
                               }
                           }
                       }
                       @Override
                       public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                           dismissProgressDialog();
                           KLog.v(t.getLocalizedMessage());
                       }
                   });
       }else {
           if (!TextUtils.isEmpty(cid)) {
               map.put("course_id", cid);
           }
           String sendData = SendData.getSendData(map,this);
           Api.getDefault().avatar("Bearer " + token, sendData)
                   .enqueue(new Callback<ResponseBody>() {
                       @Override
                       public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                           dismissProgressDialog();
                           HttpResultCode httpResultCode = new HttpResultCode(IdentityVerificationActivity.this, response);
                           if (httpResultCode.isSuccess()) {
                               try {
                                   String string = response.body().string();
                                   if (!AppUtils.isJsonObject(string)) {
                                       ToastUtil.showShort(IdentityVerificationActivity.this, "返回格式错误");
                                       return;
                                   }
                                   JSONObject jsonObject = new JSONObject(string);
                                   JSONObject result = AppUtils.filterNull(jsonObject);
                                   if (result.has("code")) {
                                       int code = result.getInt("code");
                                       if (code == 200) {
                                           // An empty from is the first collection after login. It
                                           // saves the token and face_init=1, notifies listeners
                                           // of login, and opens MainActivity only when it is not
                                           // already running.
                                           if(TextUtils.isEmpty(from)) {
                                               //跳转到主页
                                               setResult(240);
                                               EventBus.getDefault().post(new EventCenter.LoginSucceed());
                                               SPUtils.putString(IdentityVerificationActivity.this, "token", token);
                                               SPUtils.put(IdentityVerificationActivity.this, "face_init", 1);
                                               if (!AppUtils.isExistMainActivity(IdentityVerificationActivity.this,MainActivity.class)) {
                                                   Intent intent = new Intent(IdentityVerificationActivity.this, MainActivity.class);
                                                   startActivity(intent);
                                               }
                                               finish();
                                               Toast.makeText(getApplicationContext(), "认证成功", Toast.LENGTH_SHORT).show();
                                           }else if(from.equals("player")){
                                               // Opens CoursePlayerActivity, the non-public player,
                                               // with the same extras the public-course flow uses,
                                               // and seekStaus set to "0".
                                               Intent intent = new Intent(IdentityVerificationActivity.this, CoursePlayerActivity.class);
                                               intent.putExtra("cid", cid);
                                               intent.putExtra("formal", formal);
                                               intent.putExtra("is_grade", is_grade);
                                               intent.putExtra("cuCoursePosition", cuCoursePosition);
                                               intent.putExtra("allCourseNum", allCourseNum);
                                               intent.putExtra("seekStaus", "0");
                                               startActivity(intent);
                                               finish();
                                               Toast.makeText(getApplicationContext(), "认证成功", Toast.LENGTH_SHORT).show();
                                           }else if(from.equals("playerIng")){
                                               //课程播放中
                                               EventBus.getDefault().post(new EventCenter.AvatarSuss());
                                               // A player is already running in playerIng, so the
                                               // success goes to it through the AvatarSuss event
                                               // instead of starting a new activity.
                                               finish();
                                               Toast.makeText(getApplicationContext(), "认证成功", Toast.LENGTH_SHORT).show();
                                           }else if(from.equals("change")){
                                               // For the change flow, success just closes the page
                                               // with a "changed" toast. Any other non-empty from
                                               // value on code 200 leaves the activity open.
                                               finish();
                                               Toast.makeText(getApplicationContext(), "更换成功", Toast.LENGTH_SHORT).show();
                                           }
                                       } else {
                                           // On a non-200 code, every flow except playerIng gets
                                           // the server message as a toast when one is present.
                                           // playerIng instead posts AvatarFail, finishes and
                                           // shows the message through the application context.
                                           if(!from.equals("playerIng")  ) {
                                               if (result.has("message")) {
                                                   ToastUtil.showLong(IdentityVerificationActivity.this, result.getString("message"));
                                               }
                                           }
                                           if(from.equals("playerIng")){
                                               //课程播放中
                                               EventBus.getDefault().post(new EventCenter.AvatarFail());
                                               finish();
                                               Toast.makeText(getApplicationContext(), result.getString("message"), Toast.LENGTH_LONG).show();
                                           }

                                       }
                                   }
                               } catch (Exception e) {
                                   e.printStackTrace();
                               }
                           }
                       }
                       @Override
                       public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                           dismissProgressDialog();
                           KLog.v(t.getLocalizedMessage());
                       }
                   });
       }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    /**
     * Creates the single "background" HandlerThread on first use and reuses it after that.
     * onDestroy quits its looper and clears the field, so a later call would start a new thread.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    /**
     * Only onPictureTaken does any work. The open and close callbacks are empty.
     */
    private GoogleCameraView.Callback mCallback =
            new GoogleCameraView.Callback() {


                @Override
                public void onCameraOpened(GoogleCameraView cameraView) {

                }

                @Override
                public void onCameraClosed(GoogleCameraView cameraView) {

                }

                @Override
                public void onPictureTaken(GoogleCameraView cameraView, final byte[] data) {
                    // The camera is stopped as soon as the bytes arrive, and isCameraStop makes
                    // the next onResume show the re-enter toast.
                    Log.v("camtrace","onPictureTaken "+data.length);
                     google_camera.stop();
                    isCameraStop =true;
                    // Decoding, file writes and base64 encoding run on the background looper.
                    // join_study's upload is queued behind this task, so it waits for the result.
                    getBackgroundHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap  b  = BitmapFactory.decodeByteArray(data,0, data.length);
                            //  保存图片
                            File dir=getExternalFilesDir(null);
                            String path=null;
                            if (dir==null){
                                path=getFilesDir().getAbsolutePath();//路径 data/data/<package>/files/目录
                            }else {
                                path=dir.getAbsolutePath();
                            }
                            // The full bitmap is written first, then read back, resized and saved
                            // again to the same path, so the file ends up holding the resized
                            // version.
                            SDCardUtils.saveToSDCard(b,path+"/identity_pic/iden.jpg");
                            String path1=path+"/identity_pic/iden.jpg";
                            try {
                                Bitmap bitmap=Bimp.revitionImageSize(path1);
                                //  保存图片
                                imgPath=Bimp.saveBitmap(path+"/identity_pic/iden.jpg",bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The MIME type is read from the fixed path, while the payload is
                            // encoded from imgPath, the path that saveBitmap returned.
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path+"/identity_pic/iden.jpg", opts);
                            String mimeType = opts.outMimeType;
                            base64Str = "data:" + mimeType + ";base64,"+AppUtils.imageToBase64(IdentityVerificationActivity.this.imgPath);
                        }
                    });

                }
            };

    /**
     * Runs on every resume, including the return from the settings screen. It does nothing while
     * the settings dialog is showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
         if(customDialogUitl!=null&&!customDialogUitl.isShowing()) {
             int permission= ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
             int permissionCamera=ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
             if (permission!=PackageManager.PERMISSION_GRANTED||permissionCamera!=PackageManager.PERMISSION_GRANTED){
                 // Permissions are still missing, so they are requested again. The camera is not
                 // started in this case.
                 permissionsUtil.camearPermissions();
             }else{
                 // The permissions are now granted, so the first-run explanation is no longer
                 // needed.
                 if(showFirstTip!=null&&showFirstTip.isShowing()) {
                     showFirstTip.dismiss();
                 }
                 if(isCameraStop){
                     ToastUtil.showLong(this, "请重新进入此页面进行人脸识别");
                 }
                 // As written, isHas() returns false, so this takes the else branch: the in-page
                 // camera is shown and started.
                 if(isHas()){
                     isGooglleCamer=false;
                     google_camera.setVisibility(View.GONE);
                 }else {
                     isGooglleCamer=true;
                     google_camera.setVisibility(View.VISIBLE);
                     google_camera.start();
                 }
             }
         }
    }


    @Override
    protected void onPause() {
        // Stops the camera before super.onPause(), mirroring the start in onResume.
        if (isGooglleCamer) {
            google_camera.stop();
        }
        super.onPause();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // In the first-collection flow, the toolbar's up button only shows a toast and the
            // page stays open. Every other flow finishes.
            if(TextUtils.isEmpty(from)) {
                ToastUtil.showLong(this, "请您进行人脸采集");
            }
            else if(from.equals("change")){
                finish();
            }else {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are not filtered by requestCode. One denied entry from any request is enough to
        // offer the settings dialog.
        for (int i = 0; i < grantResults.length; i++) {
            // Any single denied permission opens the settings dialog, and the isShowing check
            // keeps it from opening twice.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if(customDialogUitl!=null&&!customDialogUitl.isShowing()) {
                    customDialogUitl.show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from calling takePicture after the activity is gone.
        if(time!=null) {
            time.cancel();
        }
        if (mBackgroundHandler != null) {
            // quitSafely (API 18 and later) lets messages already due finish before the thread
            // stops. quit() drops everything still queued.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            mBackgroundHandler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed in every flow. The first-collection flow keeps the page with a toast,
        // and the others finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(TextUtils.isEmpty(from)) {
                ToastUtil.showLong(this, "请您进行人脸采集");
            }
            else if(from.equals("change")){
                finish();
            }else {
                finish();
            }
            return true;
        }
        // Keys other than back return false without calling super.onKeyDown.
        return false;
    }

    /**
     * Inner class, so it can update count and trigger google_camera on the activity it belongs to.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Hiding count is what lets join_study submit. The picture is taken only when the
            // in-page camera is active.
            count.setVisibility(View.GONE);
            if (isGooglleCamer) {
                if(google_camera!=null) {
                    google_camera.takePicture();
                }

            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds by integer division; for example, 4980 ms left displays "4".
            count.setText(millisUntilFinished / 1000 + "");
        }
    }

    /**
     * Decides the camera choice in onResume. Returning false selects the in-page camera.
     */
    public boolean isHas(){
        return false;
    }
}

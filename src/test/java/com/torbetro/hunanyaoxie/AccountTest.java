/*
 * Robolectric tests that drive the app's account screens against the server inherited from
 * ServerTest. They cover password and SMS login, registration, password recovery and reset, the
 * identity photo, both settings screens and the update check at start-up. Each test builds
 * activities, types and taps through them, and then checks toasts, launched intents, stored login
 * state and the server's user rows. Server replies come back later, so the tests wait on
 * conditions with waitUntil instead of asserting right after a tap. A started MainActivity is kept
 * in a field so that it is destroyed after each test.
 */
package com.torbetro.hunanyaoxie;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.torbetro.hunanyaoxie.activity.AboutUsActivity;
import com.torbetro.hunanyaoxie.activity.ContactUsActivity;
import com.torbetro.hunanyaoxie.activity.FindPasswdActivity;
import com.torbetro.hunanyaoxie.activity.ForgetPwdActivity;
import com.torbetro.hunanyaoxie.activity.IdentityVerificationActivity;
import com.torbetro.hunanyaoxie.activity.LoginActivity;
import com.torbetro.hunanyaoxie.activity.MainActivity;
import com.torbetro.hunanyaoxie.activity.PubilcWebViewActivity;
import com.torbetro.hunanyaoxie.activity.RegisterActivity;
import com.torbetro.hunanyaoxie.activity.SetActivity;
import com.torbetro.hunanyaoxie.activity.StudyNoticeActivity;
import com.torbetro.hunanyaoxie.activity.SystemInfoActivity;
import com.torbetro.hunanyaoxie.bean.CertificateTypeListBean;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.server.StandInServer;
import com.torbetro.hunanyaoxie.utils.SPUtil;
import com.torbetro.hunanyaoxie.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: log in, register, passwords, identity photo, settings, update check. */
public class AccountTest extends ServerTest {

    /**
     * Holds the controller from startMain(); it stays null in tests that never start MainActivity,
     * and closeMain() checks for that.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void device() throws Exception {
        // Mounted external storage and the granted camera and storage-read permissions let the
        // photo screens reach the Pictures folder and the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The certificate types are cached for the process; each test starts without them.
        Field cache = CertificateTypeListBean.class.getDeclaredField("mBean");
        cache.setAccessible(true);
        // Setting the static field to null forces each test to fetch the certificate types from
        // the server again. register() depends on this when it waits for the spinner adapter and
        // checks the copy in shared preferences.
        cache.set(null, null);
    }

    @After
    public void closeMain() {
        // MainActivity stays registered on the process-wide EventBus until destroyed.
        if (main != null) {
            main.destroy();
        }
    }

    @Test
    public void logInWithPasswordFromTheStudyTab() {
        BottomNavigationBar bar = startMain().findViewById(R.id.bottom_navigation_bar);
        bar.selectTab(1);
        // Choosing the study tab while logged out opens the login screen. That same intent is used
        // for both attempts below, so each login screen opens the way the tab opened it.
        Intent opened = next(main.get());
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        LoginActivity login = passwordLogin(opened, "430102198001011234", "12345");
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // An empty token means the failed attempt saved nothing.
        assertEquals("", token());
        login = passwordLogin(opened, "430102198001011234", "123456");
        waitUntil(login::isFinishing);
        // After a successful login the bar is back on the first tab, and the mine tab (index 3)
        // then shows the fixture user's name.
        assertEquals(0, bar.getCurrentSelectedPosition());
        bar.selectTab(3);
        waitUntil(() -> shows(main.get().getWindow().getDecorView(), "张三"));
    }

    @Test
    public void theLoginButtonWaitsForTheAgreement() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_user, "13800000001");
        type(login, R.id.passwd, "123456");
        // Both fields are filled, but the button stays disabled until the agreement box is ticked.
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());
        ((CheckBox) login.findViewById(R.id.agreement_check)).setChecked(true);
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
    }

    @Test
    public void logInWithAnSmsCode() {
        LoginActivity login = open(LoginActivity.class, null);
        tap(login, R.id.use_code);
        type(login, R.id.login_user, "13800000001");
        tap(login, R.id.send_code);
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the code is sent, the send button's text becomes a countdown of digits followed by
        // "s".
        assertTrue(((TextView) login.findViewById(R.id.send_code)).getText().toString().matches("\\d+s"));
        ((CheckBox) login.findViewById(R.id.agreement_check)).setChecked(true);
        type(login, R.id.v_code, "000000");
        tap(login, R.id.login_btn);
        // The server rejects a well-formed but wrong code and no token is saved; server.lastCode
        // then supplies the code that was actually sent to that phone.
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", token());
        type(login, R.id.v_code, server.lastCode("13800000001"));
        tap(login, R.id.login_btn);
        waitUntil(login::isFinishing);
        assertFalse(token().isEmpty());
    }

    @Test
    public void findALostPassword() {
        LoginActivity login = open(LoginActivity.class, null);
        tap(login, R.id.forget);
        // The recovery screen opens with the intent that the forgot link started.
        FindPasswdActivity find = open(FindPasswdActivity.class, next(login));
        type(find, R.id.id_card, "430102198001011234");
        type(find, R.id.phone, "13800000001");
        tap(find, R.id.send_code);
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.v_code, server.lastCode("13800000001"));
        type(find, R.id.passwd, "abc123");
        type(find, R.id.passwd_ident, "abc123");
        tap(find, R.id.button);
        waitUntil(find::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The old password must now fail and the new one succeed, each on a fresh login screen
        // opened with no intent.
        passwordLogin(null, "13800000001", "123456");
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(passwordLogin(null, "13800000001", "abc123")::isFinishing);
    }

    @Test
    public void aLostPasswordNeedsTheIdCardOfThePhone() {
        FindPasswdActivity find = open(FindPasswdActivity.class, null);
        type(find, R.id.id_card, "430102198502022345");
        type(find, R.id.phone, "13800000001");
        tap(find, R.id.send_code);
        // This test awaits no success toast, so it waits until the server has recorded a code for
        // the phone before typing it.
        waitUntil(() -> server.lastCode("13800000001") != null);
        type(find, R.id.v_code, server.lastCode("13800000001"));
        type(find, R.id.passwd, "abc123");
        type(find, R.id.passwd_ident, "abc123");
        tap(find, R.id.button);
        waitUntil(() -> "身份证号与手机号不匹配".equals(ShadowToast.getTextOfLatestToast()));
        // The mismatched request leaves user 1's stored password unchanged.
        assertEquals("123456", server.find("users", "u_id", "1").get("password").getAsString());
    }

    @Test
    public void register() {
        RegisterActivity reg = open(RegisterActivity.class, null);
        Spinner types = reg.findViewById(R.id.spType);
        // The spinner gets its adapter only after the certificate types arrive; the server
        // supplies five of them, and the list is also cached in shared preferences.
        waitUntil(() -> types.getAdapter() != null);
        assertEquals(5, types.getAdapter().getCount());
        assertTrue(SPUtil.getShareStringData("CERTIFICATE_TYPE_LIST").contains("执业药师注册证"));
        // Position 2 is saved as certification_type "2", as asserted below.
        types.setSelection(2);
        type(reg, R.id.etName, "王五");
        type(reg, R.id.etCard, "430102199001011234");
        type(reg, R.id.etNumber, "13800000009");
        tap(reg, R.id.tBtn);
        // TimerButton.run() shows the full sixty seconds at once, before the first tick, so this
        // label proves the countdown started.
        waitUntil(() -> "60秒后重发".equals(((TextView) reg.findViewById(R.id.tBtn)).getText().toString()));
        type(reg, R.id.etCode, server.lastCode("13800000009"));
        tap(reg, R.id.imgClick);
        tap(reg, R.id.btnRegister);
        waitUntil(reg::isFinishing);
        JsonObject row = server.find("users", "phone", "13800000009");
        assertEquals("王五", row.get("name").getAsString());
        assertEquals("2", row.get("certification_type").getAsString());
        // The new account's password is the last six characters of the ID number typed above: a
        // card ending in 011234 gives 011234.
        assertEquals("011234", row.get("password").getAsString());
        assertTrue(SPUtil.getShareBooleanData("IS_LOGIN"));
        // Registration also logs the user in: the login flag is set, the User singleton holds the
        // new row's id and MainActivity is launched.
        assertEquals(row.get("u_id").getAsString(), User.getInstance().getU_id());
        assertEquals(MainActivity.class.getName(), next(reg).getComponent().getClassName());

        // A second registration screen checks that the notice link opens the web-page screen with
        // the reading-notice URL.
        RegisterActivity again = open(RegisterActivity.class, null);
        tap(again, R.id.tvNeedKwon);
        Intent page = next(again);
        assertEquals(PubilcWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("webUrl").endsWith("/read/index.html"));
    }

    @Test
    public void registrationWithoutTheSmsCodeIsRefused() {
        RegisterActivity reg = open(RegisterActivity.class, null);
        waitUntil(() -> ((Spinner) reg.findViewById(R.id.spType)).getAdapter() != null);
        ((Spinner) reg.findViewById(R.id.spType)).setSelection(1);
        type(reg, R.id.etName, "王五");
        type(reg, R.id.etCard, "430102199001011234");
        type(reg, R.id.etNumber, "13800000009");
        type(reg, R.id.etCode, "1234"); // well-formed, but no code was sent to this phone
        tap(reg, R.id.imgClick);
        tap(reg, R.id.btnRegister);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No user row exists for the phone, and the login flag stays false.
        assertEquals(null, server.find("users", "phone", "13800000009"));
        assertFalse(SPUtil.getShareBooleanData("IS_LOGIN"));
    }

    @Test
    public void resetThePasswordOnTheOlderScreen() {
        // On the older settings screen, the change-password entry opens ForgetPwdActivity, which
        // resets the password using the ID card, phone and SMS code.
        SetActivity set = open(SetActivity.class, null);
        tap(set, R.id.llChangePwd);
        ForgetPwdActivity reset = open(ForgetPwdActivity.class, next(set));
        type(reset, R.id.etCard, "430102198502022345");
        type(reset, R.id.etNumber, "13800000002");
        tap(reset, R.id.tBtn);
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.etCode, server.lastCode("13800000002"));
        type(reset, R.id.etPwd, "lisi2026");
        type(reset, R.id.etPwdAgain, "lisi2026");
        tap(reset, R.id.btnSubmit);
        waitUntil(reset::isFinishing);
        // Success saves the new password for user 2, logs that user in and launches MainActivity.
        assertEquals("lisi2026", server.find("users", "u_id", "2").get("password").getAsString());
        assertTrue(SPUtil.getShareBooleanData("IS_LOGIN"));
        assertEquals("2", User.getInstance().getU_id());
        assertEquals(MainActivity.class.getName(), next(reset).getComponent().getClassName());
    }

    @Test
    public void theFirstLoginCollectsTheIdentityPhoto() throws Exception {
        // This account has no identity photo yet, so the login does not finish. Instead it starts
        // the photo screen for a result and carries the session token in the intent without saving
        // it.
        LoginActivity login = passwordLogin(null, "430102198502022345", "654321");
        waitUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent opened = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("", token());
        IdentityVerificationActivity photo = open(IdentityVerificationActivity.class, opened);
        pickPicture(photo);
        tap(photo, R.id.join_study);
        // Runs the main-looper tasks that fall due within the next two seconds, so steps posted
        // with a delay after the tap also get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(photo::isFinishing);
        // The token from the intent is saved only once the photo is uploaded. The row is then
        // marked face_init 1 with avatar /avatars/2-1, MainActivity starts and the result code is
        // 240.
        assertEquals(opened.getStringExtra("token"), token());
        JsonObject row = server.find("users", "u_id", "2");
        assertEquals(1, row.get("face_init").getAsInt());
        assertEquals("/avatars/2-1", row.get("avatar").getAsString());
        assertEquals(MainActivity.class.getName(), next(photo).getComponent().getClassName());
        assertEquals(240, shadowOf(photo).getResultCode());
    }

    @Test
    public void theMineTabsAvatarReplacesThePhotoFromTheCamera() throws Exception {
        logIn("1");
        BottomNavigationBar bar = startMain().findViewById(R.id.bottom_navigation_bar);
        bar.selectTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.get(), R.id.user_header_iv);
        // The right-hand option of the header dialog opens the photo screen to replace the avatar.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightTextView).performClick();
        IdentityVerificationActivity photo = open(IdentityVerificationActivity.class, next(main.get()));
        tap(photo, R.id.begin);
        // Lets six seconds of delayed main-looper work run after the camera starts, before waiting
        // for the photo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitForPhoto(photo);
        tap(photo, R.id.join_study);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(photo::isFinishing);
        assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("/avatars/1-1", server.find("users", "u_id", "1").get("avatar").getAsString());
    }

    @Test
    public void aPhotoWithoutASessionIsRefused() throws Exception {
        // "from" is "change" and the token is one the server does not know, so the upload gets the
        // session-expired toast and the screen stays open.
        Intent change = new Intent().putExtra("from", "change").putExtra("token", "expired");
        IdentityVerificationActivity photo = open(IdentityVerificationActivity.class, change);
        pickPicture(photo);
        tap(photo, R.id.join_study);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(photo.isFinishing());
    }

    @Test
    public void settings() {
        logIn("1");
        BottomNavigationBar bar = startMain().findViewById(R.id.bottom_navigation_bar);
        bar.selectTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.get(), R.id.system_ly);
        SystemInfoActivity info = open(SystemInfoActivity.class, next(main.get()));
        // The newer settings screen shows the version with a "v" prefix.
        assertEquals("v1.0", ((TextView) info.findViewById(R.id.version)).getText().toString());

        tap(info, R.id.about_us);
        AboutUsActivity about = open(AboutUsActivity.class, next(info));
        waitUntil(() -> ((TextView) about.findViewById(R.id.info)).getText().toString().contains("学分查询"));

        tap(info, R.id.consult);
        ContactUsActivity contact = open(ContactUsActivity.class, next(info));
        // The contact screen shows the phone numbers and office hours on separate lines, and the
        // WeChat image ends up as a TransitionDrawable.
        waitUntil(() -> shows(contact.getWindow().getDecorView(), "0731-84012345\n0731-84012346"));
        assertTrue(shows(contact.getWindow().getDecorView(), "周一至周五\n上午 8:30-12:00\n下午 14:30-17:30"));
        waitUntil(() -> ((ImageView) contact.findViewById(R.id.contact_wx)).getDrawable() instanceof TransitionDrawable);

        tap(info, R.id.agreement);
        StudyNoticeActivity notice = open(StudyNoticeActivity.class, next(info));
        // The agreement entry loads the same reading-notice page that registration links to.
        assertTrue(shadowOf((WebView) notice.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/read/index.html"));

        tap(info, R.id.exit);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", token());
        assertTrue(info.isFinishing());
        assertTrue(main.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), next(main.get()).getComponent().getClassName());
    }

    @Test
    public void olderSettings() {
        // Builds the logged-in user directly, skipping the login screens: the server opens a
        // session for user 1's row, and the JSON gives User that id and session token.
        User.setUser(JSON.parseObject("{\"u_id\":\"1\",\"token\":\""
                + server.openSession(server.find("users", "u_id", "1")) + "\"}", User.class));
        SPUtil.setShareBooleanData("IS_LOGIN", true);
        startMain();
        // Starting MainActivity runs the update check; the test waits until the check records that
        // a newer version exists, and only then opens the older settings screen.
        waitUntil(() -> SPUtil.getShareBooleanData("version_is_update"));
        SetActivity set = open(SetActivity.class, null);
        assertEquals("1.0", ((TextView) set.findViewById(R.id.tvVersion)).getText().toString());
        ImageView badge = set.findViewById(R.id.imgUpdate);
        assertEquals(View.VISIBLE, badge.getVisibility());
        tap(set, R.id.llVersion);
        // Tapping the version row hides the update badge and opens a dialog with the update notes.
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1. 学习记录更准确\n2. 修复已知问题"));

        tap(set, R.id.llAboutUs);
        assertTrue(next(set).getStringExtra("webUrl").endsWith("/about/aboutwe.html"));

        String token = User.getInstance().getToken();
        // The session is first confirmed open, so the final wait shows that logout itself closed
        // it.
        assertTrue(sessionOpen(token));
        tap(set, R.id.tvOutLogin);
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_positive).performClick();
        assertFalse(SPUtil.getShareBooleanData("IS_LOGIN"));
        assertEquals(null, User.getInstance().getU_id());
        assertEquals(LoginActivity.class.getName(), next(set).getComponent().getClassName());
        // Local state is cleared at once, but the server-side session ends later, hence the wait.
        waitUntil(() -> !sessionOpen(token));
    }

    @Test
    public void theUpdateCheckAtStartDownloadsAndInstalls() throws Exception {
        startMain();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(offer.getWindow().getDecorView(), "发现新版本 1.1"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting downloads the package, then asks for the unknown-sources permission through a
        // settings screen started for a result.
        waitUntil(() -> shadowOf(main.get()).peekNextStartedActivityForResult() != null);
        Intent settings = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        File apk = new File(main.get().getExternalFilesDir(null), "updateApk/btsjhunan.apk");
        try (InputStream in = StandInServer.class.getResourceAsStream("files/hnyx1.1.apk")) {
            // The downloaded file must be the same size as the package the server sends.
            assertEquals(in.available(), apk.length());
        }
        // Returning RESULT_OK from that screen makes MainActivity start the installer with the APK
        // MIME type.
        shadowOf(main.get()).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = next(main.get());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Puts a picture in the device's Pictures folder and picks it with the screen's "upload" button. */
    private static void pickPicture(IdentityVerificationActivity photo) throws IOException {
        // Uses the public Pictures directory on the storage mounted in device(); mkdirs creates
        // the folder if it is missing.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png");
        picture.getParentFile().mkdirs();
        try (InputStream in = StandInServer.class.getResourceAsStream("files/avatar.png")) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        tap(photo, R.id.upload_pic);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Picks list item 0 and confirms the dialog to choose the picture.
        picker.getListView().performItemClick(null, 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private MainActivity startMain() {
        // setup() takes the activity through create, start and resume; the controller is kept so
        // closeMain() can destroy it.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** Types the account and password into a login screen (opened by the intent) and taps login. */
    private LoginActivity passwordLogin(Intent intent, String user, String password) {
        // A null intent opens a fresh login screen. The agreement box is ticked because the login
        // button stays disabled without it.
        LoginActivity login = open(LoginActivity.class, intent);
        type(login, R.id.login_user, user);
        type(login, R.id.passwd, password);
        ((CheckBox) login.findViewById(R.id.agreement_check)).setChecked(true);
        tap(login, R.id.login_btn);
        return login;
    }

    /** Whether the server still takes the token (the newer calls answer 401 without a session). */
    private static boolean sessionOpen(String token) {
        try {
            // Calls the user-info endpoint synchronously with a Bearer header; a reply containing
            // "code":401 means the session is gone. IOException is rethrown unchecked so that
            // lambdas passed to waitUntil can call this method.
            return !Api.getDefault().userinfo("Bearer " + token, SendData.getSendData(new HashMap<>(),
                    RuntimeEnvironment.getApplication())).execute().body().string().contains("\"code\":401");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String token() {
        // Reads the stored token with "" as the default, so an empty result means no login was
        // saved.
        return (String) SPUtils.get(RuntimeEnvironment.getApplication(), "token", "");
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() creates, starts, resumes and shows the activity; with a null intent Robolectric
        // uses the default launch intent.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

}

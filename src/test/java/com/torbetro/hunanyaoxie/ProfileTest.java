/*
 * Drives the profile side of the app through Robolectric against the server inherited from
 * ServerTest. It covers the Mine tab before and after login, the read-only profile page, a refused
 * or expired session, and the profile editor with its pickers. Each test logs in where needed,
 * builds an activity, waits for text in its decor view, then checks the next started intent or the
 * user row the server holds. The pick, turn and wheels helpers work together: pick opens a field's
 * dialog, wheels gathers its NumberPickers in layout order, and turn drags each one with touch
 * events to the wanted entry.
 */
package com.torbetro.hunanyaoxie;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ImageView;

import com.torbetro.hunanyaoxie.activity.IdentityVerificationActivity;
import com.torbetro.hunanyaoxie.activity.LoginActivity;
import com.torbetro.hunanyaoxie.activity.MainActivity;
import com.torbetro.hunanyaoxie.activity.MyCourseActivity;
import com.torbetro.hunanyaoxie.activity.MyOrderActivity;
import com.torbetro.hunanyaoxie.activity.PublicSupplyCourseActivity;
import com.torbetro.hunanyaoxie.activity.SelectCourseActivity;
import com.torbetro.hunanyaoxie.activity.StudyNoticeActivity;
import com.torbetro.hunanyaoxie.activity.SystemInfoActivity;
import com.torbetro.hunanyaoxie.activity.TestPagerListActivity;
import com.torbetro.hunanyaoxie.activity.UserInfoActivity;
import com.torbetro.hunanyaoxie.activity.UserInfoShowActivity;
import com.google.gson.JsonObject;
import com.torbetro.hunanyaoxie.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends ServerTest {

    /** Mine's rows and the screens they open when logged in. */
    private static final int[] ROWS = {R.id.notice_ly, R.id.info_ly, R.id.course_ly, R.id.pu_course_ly,
            R.id.remedy_ly, R.id.order_ly, R.id.mock_ly, R.id.system_ly};
    /**
     * Matched to ROWS by index, so both arrays must keep the same order and length; the logged-in
     * loop pairs ROWS[i] with SCREENS[i].
     */
    private static final Class<?>[] SCREENS = {StudyNoticeActivity.class, UserInfoShowActivity.class,
            SelectCourseActivity.class, PublicSupplyCourseActivity.class, MyCourseActivity.class,
            MyOrderActivity.class, TestPagerListActivity.class, SystemInfoActivity.class};

    @Test
    public void theMineTabSendsToLoginUntilLoggedInThenShowsTheMemberAndOpensEachRow() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View root = main.get().getWindow().getDecorView();
        // Before any login, every row and the avatar must start LoginActivity; next is read after
        // each click so each intent is checked on its own.
        tap(root, "我的");
        waitUntil(() -> shows(root, "请登录"));
        for (int row : ROWS) {
            root.findViewById(row).performClick();
            assertEquals(LoginActivity.class.getName(), next(main.get()).getComponent().getClassName());
        }
        root.findViewById(R.id.user_header_iv).performClick();
        assertEquals(LoginActivity.class.getName(), next(main.get()).getComponent().getClassName());

        logIn("1");
        // Pausing and resuming gives the already-built activity a resume after the login; the wait
        // below needs both the member's name and a rounded avatar drawable before any row is
        // clicked.
        main.pause().resume();
        waitUntil(() -> shows(root, "张三") && ((ImageView) root.findViewById(R.id.user_header_iv)).getDrawable()
                instanceof RoundedBitmapDrawable);
        for (int i = 0; i < ROWS.length; i++) {
            root.findViewById(ROWS[i]).performClick();
            Intent intent = next(main.get());
            assertEquals(SCREENS[i].getName(), intent.getComponent().getClassName());
        }

        // Camera and storage are granted before the avatar tap; with them held, the tap opens a
        // dialog whose change button must start identity verification with the extra from set to
        // change.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        root.findViewById(R.id.user_header_iv).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更换");
        Intent intent = next(main.get());
        assertEquals(IdentityVerificationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("change", intent.getStringExtra("from"));
        main.destroy();
    }

    @Test
    public void theProfileShowsTheCodesAsTextAndEditOpensTheEditor() {
        logIn("1");
        UserInfoShowActivity show = Robolectric.buildActivity(UserInfoShowActivity.class).setup().get();
        View root = show.getWindow().getDecorView();
        waitUntil(() -> shows(root, "张三"));
        // Each field must appear as readable text, for example sex, education and political status
        // as words, and the address joined as province-city-county.
        for (String text : new String[]{"13800000001", "430102198001011234", "男", "执业药师资格证书", "HN2018001234",
                "长沙市第一人民医院药剂科", "湖南省-长沙市-芙蓉区", "本科", "药学", "中南大学", "汉族", "药师", "群众"}) {
            assertTrue(text, shows(root, text));
        }
        tap(root, "编辑");
        assertEquals(UserInfoActivity.class.getName(), next(show).getComponent().getClassName());
    }

    @Test
    public void aRefusedSessionSendsTheMineTabAndTheProfileToTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        logIn("1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View root = main.get().getWindow().getDecorView();
        tap(root, "我的");
        waitUntil(() -> shows(root, "张三"));
        // Closing the stored token's session on the server makes the load on resume fail; the tab
        // must fall back to the login prompt, clear the stored token to empty and start
        // LoginActivity.
        server.closeSession((String) SPUtils.get(app, "token", ""));
        main.pause().resume();
        waitUntil(() -> shows(root, "请登录"));
        assertEquals("", SPUtils.get(app, "token", ""));
        assertEquals(LoginActivity.class.getName(), next(main.get()).getComponent().getClassName());
        main.destroy();

        // A token the server never issued is planted before the profile page opens; the page must
        // clear it and send the user to login.
        SPUtils.putString(app, "token", "expired");
        UserInfoShowActivity show = Robolectric.buildActivity(UserInfoShowActivity.class).setup().get();
        waitUntil(() -> "".equals(SPUtils.get(app, "token", "")));
        assertEquals(LoginActivity.class.getName(), next(show).getComponent().getClassName());
    }

    @Test
    public void savingWithoutTheAddressPickerKeepsTheAddress() {
        logIn("1");
        UserInfoActivity edit = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        View root = edit.getWindow().getDecorView();
        // The address is awaited from the server before editing; only the specialty changes, so
        // saving must write the old province, city, county and area code back unchanged.
        waitUntil(() -> shows(root, "湖南省-长沙市-芙蓉区"));
        ((EditText) root.findViewById(R.id.specialty)).setText("临床药学");
        root.findViewById(R.id.button_ly).performClick();
        waitUntil(edit::isFinishing);
        JsonObject row = server.find("users", "u_id", "1");
        // The expected string joins major, then province-city-county, then area_id, so one
        // assertion covers all of these stored fields.
        assertEquals("临床药学 湖南省-长沙市-芙蓉区 430102", row.get("major").getAsString() + " "
                + row.get("province").getAsString() + "-" + row.get("city").getAsString() + "-"
                + row.get("county").getAsString() + " " + row.get("area_id").getAsString());
    }

    @Test
    public void theEditedProfileIsSavedAndShown() {
        logIn("1");
        ActivityController<UserInfoShowActivity> show = Robolectric.buildActivity(UserInfoShowActivity.class).setup();
        View shown = show.get().getWindow().getDecorView();
        waitUntil(() -> shows(shown, "张三"));
        tap(shown, "编辑");
        // The editor is built from the intent the edit button started, so it receives whatever
        // extras the show page passes.
        UserInfoActivity edit = (UserInfoActivity) Robolectric.buildActivity(UserInfoActivity.class, next(show.get()))
                .setup().get();
        View root = edit.getWindow().getDecorView();
        waitUntil(() -> shows(root, "张三"));

        pick(root, R.id.sex, "女");
        pick(root, R.id.education, "博士研究生");
        pick(root, R.id.nationality, "苗族");
        pick(root, R.id.work_title, "主管药师");
        pick(root, R.id.work_face, "中共党员");
        pick(root, R.id.work_address, "湖南省", "株洲市", "芦淞区");
        ((EditText) root.findViewById(R.id.email)).setText("zs@example.com");
        ((EditText) root.findViewById(R.id.work_unit)).setText("株洲市中心医院");
        root.findViewById(R.id.button_ly).performClick();
        waitUntil(edit::isFinishing);
        // Saving must finish the editor and show the success toast.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        JsonObject row = server.find("users", "u_id", "1");
        // The server keeps picked entries as codes rather than text; the test expects the five
        // chosen values to land as 2, 6, 3, 3 and 1 in this order.
        assertEquals("2/6/3/3/1", row.get("sex").getAsString() + "/" + row.get("education").getAsString() + "/"
                + row.get("ethnic").getAsString() + "/" + row.get("profession_ranks").getAsString() + "/"
                + row.get("politics_status").getAsString());
        // Picking a new city and county must update both their names and their codes, while the
        // untouched name stays as it was.
        assertEquals("株洲市/芦淞区/430200/430203", row.get("city").getAsString() + "/" + row.get("county").getAsString()
                + "/" + row.get("city_id").getAsString() + "/" + row.get("area_id").getAsString());
        assertEquals("张三", row.get("name").getAsString());

        // Resuming reloads the show page; the new work unit is awaited first, then every edited
        // value must be on screen.
        show.pause().resume();
        waitUntil(() -> shows(shown, "株洲市中心医院"));
        for (String text : new String[]{"女", "博士研究生", "苗族", "主管药师", "中共党员", "湖南省-株洲市-芦淞区",
                "zs@example.com"}) {
            assertTrue(text, shows(shown, text));
        }
    }

    /** Opens the field's picker, turns each wheel to its text and confirms. */
    private static void pick(View root, int field, String... texts) {
        root.findViewById(field).performClick();
        // The field's dialog can be read only after the main looper runs, so the looper is idled
        // before the latest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(picker, wheels);
        // Texts are matched to wheels by position, so a three-text call turns the first three
        // wheels found in layout order; a text missing from a wheel's displayed values fails with
        // that text as the message.
        for (int i = 0; i < texts.length; i++) {
            NumberPicker wheel = wheels.get(i);
            int index = Arrays.asList(wheel.getDisplayedValues()).indexOf(texts[i]);
            assertTrue(texts[i], index >= 0);
            turn(wheel, index);
        }
        tap(picker, "确定");
    }

    /** Drags the wheel up or down, a few pixels at a time, until it shows the index. */
    private static void turn(NumberPicker wheel, int index) {
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // Moving the finger up, a negative step, raises the value, so a wheel at 0 aiming for 3
        // moves y by -4 per event until getValue reads 3.
        float step = index > wheel.getValue() ? -4 : 4;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The cap stops a drag that never reaches the index after 999 moves; the assertion after
        // the lift then fails instead of looping forever.
        for (int i = 1; wheel.getValue() != index && i < 1000; i++) {
            y += step;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The lift is stamped long after the last move, so the gesture carries almost no speed and
        // the wheel does not fling past the reached value.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100000, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(index, wheel.getValue());
    }

    /**
     * Walks the tree depth first, adding each NumberPicker in child order without looking inside
     * it, so the wheel order pick relies on follows the dialog's layout.
     */
    private static void wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

}

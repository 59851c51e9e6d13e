/*
 * Robolectric tests that drive the course screens of the app against the fake server of the base
 * class: the study tab, remedial years, course choice, the review, payment, orders, invoices and
 * the course player. They check visible text, the Intents the screens start and the rows the
 * server tables hold afterwards. Each activity is opened through helpers that record its
 * controller in one shared list, which teardown destroys in reverse order. Other helpers find and
 * tap views, turn picker wheels, fill the rating dialog and replay a pull-to-refresh gesture.
 * Player tests move the main looper's clock forward 10 seconds at a time and wait for each
 * progress report to reach the server before the next step.
 */
package com.torbetro.hunanyaoxie;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torbetro.hunanyaoxie.activity.ApplyTicketActivity;
import com.torbetro.hunanyaoxie.activity.CourseListActivity;
import com.torbetro.hunanyaoxie.activity.CoursePlayerActivity;
import com.torbetro.hunanyaoxie.activity.IdentityVerificationActivity;
import com.torbetro.hunanyaoxie.activity.LoginActivity;
import com.torbetro.hunanyaoxie.activity.MainActivity;
import com.torbetro.hunanyaoxie.activity.MyCourseActivity;
import com.torbetro.hunanyaoxie.activity.MyOrderActivity;
import com.torbetro.hunanyaoxie.activity.PayDetailsActivity;
import com.torbetro.hunanyaoxie.activity.SelectCourseActivity;
import com.torbetro.hunanyaoxie.activity.SelectPublicSupplyCourseActivity;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.bean.SelectCourseBean;
import com.torbetro.hunanyaoxie.server.CourseRoutes;
import com.torbetro.hunanyaoxie.utils.SPUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: professional study, course selection, orders and payment, the course player. */
@Config(qualifiers = "w400dp-h1600dp")
public class CourseTest extends ServerTest {

    /** Shown once the last course of a year is rated. */
    private static final String RECORD_NOTICE = "您的学习档案已实时上传，请耐心等待审核（最长7个工作日）。"
            + "如学习档案审核通过，即可尝试登录“湖南省药师考核”微信小程序参加考核。";
    /**
     * Controllers of every screen opened through open or playCourse4, in opening order. A test
     * that destroys a screen itself removes its controller first, so teardown does not destroy it
     * a second time.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Destroys what the test started, so no fragment stays registered on EventBus for the next test. */
    @After
    public void destroyActivities() {
        // Walks backwards so a screen opened later, usually started from an earlier one, is
        // destroyed before the screen below it. Each controller is taken through pause, stop and
        // destroy in lifecycle order.
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
        started.clear();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // first loads have been sent when this returns. The controller is recorded so teardown can
        // destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The Intent of the screen the activity started last. */
    private static Intent startedBy(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the Intent it returns from the shadow's queue, so each
        // started screen is seen once; a later call yields the next one, or null when none is
        // left.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // Only the target class is compared, because the extras vary from call to call and are
        // checked by the callers.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the activity started last, with its Intent as the program built it. */
    private Activity next(Activity from, Class<? extends Activity> expected) {
        // The Intent is passed on unchanged, so the opened screen reads exactly the extras the
        // program put into it.
        return open(expected, startedBy(from, expected));
    }

    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // When no dialog is showing, a new detached View with no children is returned, so a search
        // for dialog text finds nothing instead of failing on null.
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : new View(RuntimeEnvironment.getApplication());
    }

    private static int count(View view, String text) {
        // A view counts only if it is a TextView, is shown (it and all its ancestors visible and
        // attached) and its text matches exactly. For example, two order rows that both show the
        // paid status give 2.
        int n = view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        // Only ViewGroups are walked into; the instanceof check in the loop condition stops the
        // loop at once for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += count(((ViewGroup) view).getChildAt(i), text);
        }
        return n;
    }

    /** Taps the button in the list row that shows the title. */
    private static void tapIn(View root, String title, String button) {
        // Climbs from the view that shows the title until the subtree holds the button, so the tap
        // hits the button of that row and not the same label in another row. The button must be
        // somewhere in the title's ancestors, or the climb runs past the root.
        View row = find(root, title);
        assertNotNull("not shown: " + title, row);
        while (find(row, button) == null) {
            row = (View) row.getParent();
        }
        tap(row, button);
    }

    /** Turns the picker's first wheel to the item and confirms. */
    private static void pick(String item) {
        View picker = dialog();
        NumberPicker wheel = (NumberPicker) first(picker, NumberPicker.class::isInstance);
        // The wheel's value is set to the item's position in its displayed values. This works when
        // the wheel's minimum is 0, so that value and index agree.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(item));
        tap(picker, "确定");
    }

    /** Picks a rating in the rating dialog, writes the comment and submits. */
    private static void rate(String grade, String comment) {
        // dialog() is looked up again for each step, so all three steps act on the dialog that is
        // showing at that moment.
        tap(dialog(), grade);
        ((EditText) first(dialog(), EditText.class::isInstance)).setText(comment);
        // The rating dialog's first ImageView works as its submit control; one test presses it
        // with no grade chosen to check the refusal.
        first(dialog(), ImageView.class::isInstance).performClick();
    }

    private static String toast() {
        // String.valueOf turns the null of "no toast yet" into the text "null", so equals checks
        // inside waitUntil never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private boolean graded(String cid) {
        // Looks for any row in the server's grades table for user 1 and the course. Both ids are
        // compared as strings, so numeric and string JSON values both match.
        for (JsonElement g : server.table("grades")) {
            JsonObject row = g.getAsJsonObject();
            if (row.get("u_id").getAsString().equals("1") && row.get("course_id").getAsString().equals(cid)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the main screen's study tab (user 1's 2026 courses 1, 2, 4 once loaded). */
    private MainActivity studyTab() {
        MainActivity main = open(MainActivity.class, new Intent());
        tap(root(main), "专业学习");
        // The tab is ready once the name of course 4 is shown; the helper's comment lists it as
        // the last of the three courses.
        waitUntil(() -> shows(root(main), "慢病患者用药指导"));
        return main;
    }

    @Test
    public void theStudyTabListsMyCoursesOfTheYearAndOpensThemInOrder() {
        logIn("1");
        MainActivity main = studyTab();
        View tab = root(main);
        // Two of three courses are finished, 4.0 of the 6 required hours: 4 / 6 = 0.666…, shown as
        // 66%, so the percentage is cut off, not rounded up to 67.
        assertTrue(shows(tab, "2026学年要求完成专业科目6学时"));
        assertTrue(shows(tab, "已选课：3门课程 (含6学时)"));
        assertTrue(shows(tab, "已学完：2门课程 (含4.0学时）"));
        assertTrue(shows(tab, "66%"));
        assertTrue(shows(tab, "2026年"));

        // The finished, rated course replays.
        tap(tab, "药事管理与法规新进展");
        Intent replay = startedBy(main, CoursePlayerActivity.class);
        assertEquals("1", replay.getStringExtra("cid"));
        // A finished and rated course opens with no seekStaus extra, whereas the unfinished course
        // further down gets "0".
        assertEquals(null, replay.getStringExtra("seekStaus"));
        // The third needs the second rated first; the second, finished and unrated, asks for a rating.
        tap(tab, "慢病患者用药指导");
        assertEquals("请先评价上一个课程", toast());
        tap(tab, "合理用药与处方审核");
        rate("满意", "案例丰富");
        waitUntil(() -> "课程评价成功".equals(toast()));
        assertTrue(graded("2"));
        // Two rated labels are now expected: course 1, rated before, and course 2, just rated.
        waitUntil(() -> count(tab, "已评价") == 2);
        tap(tab, "慢病患者用药指导");
        Intent study = startedBy(main, CoursePlayerActivity.class);
        assertEquals("4", study.getStringExtra("cid"));
        assertEquals("0", study.getStringExtra("seekStaus"));

        // The year picker switches the list to 2025.
        tap(tab, "2026年");
        // After the year is switched, the list and the required hours (4 for that year) both come
        // from the new year's data.
        pick("2025年");
        waitUntil(() -> shows(tab, "抗菌药物临床应用"));
        assertTrue(shows(tab, "2025学年要求完成专业科目4学时"));
        // The face-to-face tab shows its empty state.
        tap(tab, "面授课程");
        waitUntil(() -> shows(tab, "暂无面授课程"));
    }

    /** The nearest view around the one showing the text that is of the type. */
    private static <T extends View> T around(View root, String text, Class<T> type) {
        // The search starts at the view that shows the text itself, which may already be of the
        // type. If no ancestor has the type, the climb fails instead of returning null.
        View v = find(root, text);
        while (!type.isInstance(v)) {
            v = (View) v.getParent();
        }
        return type.cast(v);
    }

    @Test
    public void reloadsOfTheStudyTabKeepItsRowsOpenAndListEachCourseOnceWhenTheyOverlap() {
        logIn("1");
        MainActivity main = studyTab();
        View tab = root(main);
        SmartRefreshLayout refresh = around(tab, "药事管理与法规新进展", SmartRefreshLayout.class);
        RecyclerView list = around(tab, "药事管理与法规新进展", RecyclerView.class);
        // The first pull starts a reload; the next tap checks that rows still open the player
        // while that reload is out.
        pull(refresh);
        // a row tapped while the reload is out
        tap(tab, "药事管理与法规新进展");
        assertEquals("1", startedBy(main, CoursePlayerActivity.class).getStringExtra("cid"));
        pull(refresh);
        pull(refresh);
        waitUntil(() -> true);
        // After three overlapping reloads the adapter still holds the three courses of the year,
        // not copies from each load.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(shows(tab, "已学完：2门课程 (含4.0学时）"));
    }

    /** Opens the Mine tab of the main screen and taps one of its rows; returns the screen it started. */
    private Activity fromMine(String row, Class<? extends Activity> expected) {
        MainActivity main = open(MainActivity.class, new Intent());
        tap(root(main), "我的");
        // Waits for the row text before tapping it, since the Mine tab may fill in after it is
        // selected.
        waitUntil(() -> shows(root(main), row));
        tap(root(main), row);
        return next(main, expected);
    }

    @Test
    public void remedialYearsAreTheFlaggedPastYearsAndPickingOneSwitchesTheList() {
        logIn("1");
        // Flags an older year as remedial on the server before the screen loads its years.
        server.find("years", "year", "2024").addProperty("is_buxue", "1");
        View screen = root(fromMine("补学课程", MyCourseActivity.class));
        waitUntil(() -> shows(screen, "抗菌药物临床应用") && shows(screen, "2025年"));
        assertTrue(shows(screen, "2025学年要求完成专业科目4学时"));
        tap(screen, "2025年");
        NumberPicker wheel = (NumberPicker) first(dialog(), NumberPicker.class::isInstance);
        // The picker lists only the flagged years, newest first; the current year is not among
        // them.
        assertEquals(Arrays.asList("2025年", "2024年"), Arrays.asList(wheel.getDisplayedValues()));
        pick("2024年");
        waitUntil(() -> shows(screen, "您本学年还没有选课") && shows(screen, "2024年"));
    }

    @Test
    public void remedialStudyWithoutAFlaggedYearSaysSoAlsoAfterALogin() {
        logIn("1");
        // Clears the flag on the only other remedial year, so no remedial year is left.
        server.find("years", "year", "2025").addProperty("is_buxue", "0");
        Activity remedy = open(MyCourseActivity.class, new Intent().putExtra("type", "remedy"));
        waitUntil(() -> "没有补学年份".equals(toast()));
        // Resets the toast, so the next wait can only pass on a new toast shown after the login
        // event.
        ShadowToast.reset();
        EventBus.getDefault().post(new EventCenter.LoginSucceed());
        waitUntil(() -> "没有补学年份".equals(toast()));
        // The load that follows the login event leaves no dialog showing, and the screen shows its
        // empty state.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(root(remedy), "暂无学年信息"));
    }

    @Test
    public void choosingCoursesJoinsTheRequiredOnesAndSendsTheChoice() {
        logIn("2");
        Activity select = fromMine("专业科目选课", SelectCourseActivity.class);
        View screen = root(select);
        // On a first visit with no year in the Intent, the choice screen opens with the year
        // picker dialog.
        waitUntil(() -> first(dialog(), NumberPicker.class::isInstance) != null);
        pick("2026年");
        // The required courses are joined already: 2 courses with 4.0 hours. The notice dialog
        // about them then has to be confirmed.
        waitUntil(() -> shows(screen, "您当前已选择，课程：2门  学时：4.0") && shows(dialog(), "确定"));
        assertTrue(shows(dialog(), "2026学年要求完成专业科目6学时，必修课程已为您选好，请再选择选修课程。"));
        tap(dialog(), "确定");
        tapIn(screen, "中药饮片鉴别", "加入学习");
        tapIn(screen, "药物警戒与不良反应监测", "加入学习");
        // Joining two one-hour electives gives 4.0 + 1 + 1 = 6.0 hours over 4 courses. Dropping
        // one of them gives 3 courses and 5.0 hours.
        assertTrue(shows(screen, "您当前已选择，课程：4门  学时：6.0"));
        tapIn(screen, "中药饮片鉴别", "取消学习");
        assertTrue(shows(screen, "您当前已选择，课程：3门  学时：5.0"));
        tap(screen, "确认报名");
        Intent list = startedBy(select, CourseListActivity.class);
        assertEquals("2026", list.getStringExtra("cuYear"));
        // The review screen gets the year and the three chosen courses as a serializable list.
        assertEquals(3, ((List<?>) list.getSerializableExtra("list")).size());
        waitUntil(() -> server.table("course_choices").size() == 1);
        // The server stores the choice once, as a comma-joined list of course ids.
        assertEquals("1,2,5", server.table("course_choices").get(0).getAsJsonObject().get("cids").getAsString());
        // The next visit (with the year, as the study tab opens it) starts from the server's cart.
        Intent again = new Intent(select, SelectCourseActivity.class).putExtra("cuYear", "2026");
        View screen2 = root(open(SelectCourseActivity.class, again));
        waitUntil(() -> shows(screen2, "您当前已选择，课程：3门  学时：5.0"));
        // Two reloads that overlap (refresh events, as after a payment) count the required courses once.
        EventBus.getDefault().post(new EventCenter.RefreshMyOrder());
        EventBus.getDefault().post(new EventCenter.RefreshMyOrder());
        waitUntil(() -> true);
        assertTrue(shows(screen2, "您当前已选择，课程：3门  学时：5.0"));
        assertEquals(1, count(screen2, "合理用药与处方审核"));
    }

    @Test
    public void aYearWithNothingStudiedYetShowsNoCompletion() {
        logIn("1");
        Activity select = fromMine("专业科目选课", SelectCourseActivity.class);
        View screen = root(select);
        waitUntil(() -> first(dialog(), NumberPicker.class::isInstance) != null);
        pick("2026年");
        waitUntil(() -> shows(dialog(), "2026学年要求完成专业科目6学时，必修课程已为您选好，请再选择选修课程。"));
        tap(dialog(), "确定");
        // The year label is tapped by its id; the picker it opens is then turned to the earlier
        // year.
        tap(select, R.id.year_tv);
        pick("2024");
        waitUntil(() -> shows(screen, "药品质量管理规范解读"));
        tap(screen, "确认报名");
        // Nothing studied in that year gives a completion of "0%" in the Intent of the review
        // screen.
        assertEquals("0%", startedBy(select, CourseListActivity.class).getStringExtra("percentage"));
    }

    /** The chosen courses as the course cards carry them (the "list" extra). */
    private static ArrayList<SelectCourseBean.DataBean.CoursesBean> chosen(String... cids) {
        // Builds each course from lenient JSON that Gson accepts with single quotes and unquoted
        // names. Courses 3 and 5 have 1 hour and the others 2; courses 1 and 2 are required (type
        // 1) and the rest elective. So chosen("1","2","3","5") holds 2 + 2 + 1 + 1 = 6 hours.
        ArrayList<SelectCourseBean.DataBean.CoursesBean> list = new ArrayList<>();
        for (String cid : cids) {
            list.add(new Gson().fromJson("{cid:'" + cid + "',name:'课程" + cid + "',class_hour:'"
                    + (cid.equals("3") || cid.equals("5") ? 1 : 2) + "',course_type:'" + (cid.equals("1")
                    || cid.equals("2") ? 1 : 2) + "',isJoin:'1'}", SelectCourseBean.DataBean.CoursesBean.class));
        }
        return list;
    }

    /** The review screen as the course choice opens it for user 2's choice of 2026. */
    private static Intent review() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class);
        // The score of 6 hours matches the hours of the four chosen courses and the 6 hours the
        // year requires.
        intent.putExtra("score", 6f);
        intent.putExtra("list", chosen("1", "2", "3", "5"));
        intent.putExtra("cuYear", "2026");
        intent.putExtra("year_credit", "6");
        intent.putExtra("percentage", "0%");
        return intent;
    }

    @Test
    public void withoutAnyYearTheCourseChoiceClosesWithItsDialog() {
        logIn("2");
        server.db.add("years", new JsonArray());
        Activity select = open(SelectCourseActivity.class, new Intent());
        // With the years table empty, the choice screen can offer no year and says so in a dialog;
        // confirming it closes the screen.
        waitUntil(() -> shows(dialog(), "没有补学年份"));
        tap(dialog(), "确定");
        assertTrue(select.isFinishing());
    }

    @Test
    public void confirmingTheChoiceValidatesItAndLeadsToPayment() {
        logIn("2");
        // Too few hours: the dialog's button only closes it, so the user can choose again.
        Activity fewer = open(CourseListActivity.class, review().putExtra("list", chosen("1", "2", "3")));
        tap(root(fewer), "确定");
        waitUntil(() -> first(dialog(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().endsWith("请点击“继续选课”返回重新选课。")) != null);
        tap(dialog(), "确定");
        // The warning's button starts no screen; the user stays on the review to choose again.
        assertNull(shadowOf(fewer).getNextStartedActivity());
        Activity list = open(CourseListActivity.class, review());
        View screen = root(list);
        assertTrue(shows(screen, "2026学年要求完成专业科目6学时") && shows(screen, "4门") && shows(screen, "6.0"));
        assertTrue(shows(screen, "【必修】课程1") && shows(screen, "【选修】课程5"));
        tap(screen, "确定");
        // The confirmation message works out the gap: 6 required minus 6 chosen leaves 0 hours.
        waitUntil(() -> shows(dialog(), "2026学年要求完成专业科目6学时\n本次所选课程含6学时\n 完成本学年专业科目学时还差0学时\n请点击“确定”按钮完成选课。"));
        tap(dialog(), "确定");
        Intent pay = startedBy(list, PayDetailsActivity.class);
        // The payment screen gets the amount 60.00 for the four courses and the same list of four.
        assertEquals("60.00", pay.getStringExtra("current_money"));
        assertEquals(4, ((List<?>) pay.getSerializableExtra("list")).size());
        // Its course details list the same choice with the same hours.
        Activity payment = open(PayDetailsActivity.class, pay);
        tap(root(payment), "课程详情");
        // The course details opened from payment list the same 4 courses and 6.0 hours as the
        // review.
        View details = root(next(payment, CourseListActivity.class));
        assertTrue(shows(details, "4门") && shows(details, "6.0") && shows(details, "【选修】课程5"));
    }

    /** The payment screen as the review's dialog opens it for user 2's choice of 2026. */
    private static Intent payment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayDetailsActivity.class);
        intent.putExtra("cuYear", "2026");
        intent.putExtra("score", 6f);
        intent.putExtra("list", chosen("1", "2", "3", "5"));
        intent.putExtra("current_money", "60.00");
        return intent;
    }

    @Test
    public void payingLeavesTheOrderUnpaidWithoutAPaymentApp() {
        logIn("2");
        Activity pay = open(PayDetailsActivity.class, payment());
        View screen = root(pay);
        assertTrue(shows(screen, "2026年度远程培训订单"));
        tap(screen, "微信支付");
        tap(screen, "立即支付");
        // With no client app for the first payment method, a toast appears and no order is made:
        // the table keeps its 2 seeded orders.
        assertEquals("未安装微信客户端", toast());
        assertEquals(2, server.table("orders").size());
        tap(screen, "支付宝支付");
        tap(screen, "立即支付");
        waitUntil(() -> shows(dialog(), "未支付"));
        assertEquals("已取消支付", toast());
        // The other payment method creates a third order on the server for user 2, with all four
        // course ids, the amount and pay_status 1, which the app shows as unpaid.
        JsonObject order = server.table("orders").get(2).getAsJsonObject();
        assertEquals("2", order.get("u_id").getAsString());
        assertEquals("1,2,3,5", order.get("cids").getAsString());
        assertEquals("60.00", order.get("price").getAsString());
        assertEquals(1, order.get("pay_status").getAsInt());
        tap(dialog(), "确定");
        // Confirming the unpaid dialog opens the next course choice screen for the same year and
        // closes the payment screen.
        assertEquals("2026", next(pay, SelectPublicSupplyCourseActivity.class).getIntent().getStringExtra("cuYear"));
        assertTrue(pay.isFinishing());
    }

    /** Pulls the list down past the refresh header and lets go. */
    private static void pull(View layout) {
        // Timestamps are based on uptimeMillis, and the gesture runs down the middle of the
        // layout.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Presses at y = 10, moves ten times by 80 px every 20 ms to y = 810, then lifts 220 ms
        // after the press: an 800 px pull, meant to reach past the refresh header.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 80, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 810, 0));
    }

    /** An unpaid order of user 1 for 2024, as if made on another device. */
    private JsonObject unpaidOrder() {
        // A deep copy of the first seeded order keeps its user and other fields. Id, year, courses
        // and price are changed and the payment is unset.
        JsonObject o = server.table("orders").get(0).getAsJsonObject().deepCopy();
        o.addProperty("order_id", "20261210080000003");
        o.addProperty("year", "2024");
        o.addProperty("cids", "9,10");
        o.addProperty("order_name", "2024年度远程培训订单");
        o.addProperty("price", "40.00");
        o.addProperty("pay_status", 1);
        o.addProperty("pay_time", "");
        // The row is added to the server table directly, so a screen already open sees it only
        // after its next load. The returned object is the one stored in the table, so later server
        // changes to it can be read from it.
        server.table("orders").add(o);
        return o;
    }

    @Test
    public void myOrdersRefreshCancelRefundAndLeadToPaymentAndInvoice() {
        logIn("1");
        Activity orders = fromMine("我的订单", MyOrderActivity.class);
        View screen = root(orders);
        waitUntil(() -> shows(screen, "2025年度远程培训订单") && shows(screen, "订单号：20261105093000001"));
        // Both seeded orders of user 1 are paid at first.
        assertEquals(2, count(screen, "订单状态：支付成功"));
        JsonObject unpaid = unpaidOrder();
        // A pull on the orders list reloads it and brings in the unpaid order added on the server.
        pull(screen.findViewById(R.id.refreshLayout));
        waitUntil(() -> shows(screen, "订单状态：未支付"));

        tapIn(screen, "2024年度远程培训订单", "继续支付");
        Intent pay = startedBy(orders, PayDetailsActivity.class);
        // Continuing the payment passes the unpaid order's id and price to the payment screen.
        assertEquals("20261210080000003", pay.getStringExtra("order_id"));
        assertEquals("40.00", pay.getStringExtra("current_money"));
        tapIn(screen, "2024年度远程培训订单", "取消订单");
        waitUntil(() -> shows(screen, "订单状态：订单已取消"));
        // Cancelling sets the stored order's pay_status to 4, shown as cancelled.
        assertEquals(4, unpaid.get("pay_status").getAsInt());

        tapIn(screen, "2025年度远程培训订单", "申请退款");
        tap(dialog(), "确定");
        // An empty refund reason is refused with a toast, and the dialog stays open for the
        // reason.
        assertEquals("请填写退款原因", toast());
        ((EditText) first(dialog(), EditText.class::isInstance)).setText("已在其他机构完成学时");
        tap(dialog(), "确定");
        waitUntil(() -> shows(screen, "退款审核中"));
        assertEquals("已在其他机构完成学时", server.table("refunds").get(0).getAsJsonObject().get("reason").getAsString());

        // Asking for an invoice opens the invoice screen with the order's id.
        tapIn(screen, "2026年度远程培训订单", "申请电子发票");
        assertEquals("20261105093000001", next(orders, ApplyTicketActivity.class).getIntent().getStringExtra("order_id"));
    }

    @Test
    public void anInvoiceNeedsTheCompanyFieldsOnlyForACompanyAndRefreshesMyOrders() {
        logIn("1");
        Activity orders = open(MyOrderActivity.class, new Intent());
        waitUntil(() -> shows(root(orders), "2026年度远程培训订单"));
        tapIn(root(orders), "2026年度远程培训订单", "申请电子发票");
        View screen = root(next(orders, ApplyTicketActivity.class));
        assertTrue(shows(screen, "20261105093000001"));
        tap(screen, "提交申请");
        // With the company type set, the invoice title is required.
        assertEquals("请输入发票抬头", toast());
        tap(screen, "企业");
        pick("个人");
        // Switching the type to personal removes the title field from the screen.
        assertTrue(find(screen, "发票抬头") == null);
        ((EditText) screen.findViewById(R.id.phone)).setText("1380000000");
        ((EditText) screen.findViewById(R.id.email)).setText("zhangsan@example.com");
        tap(screen, "提交申请");
        // A ten-digit phone number is refused as the wrong length; eleven digits pass.
        assertEquals("手机号长度不正确", toast());
        ((EditText) screen.findViewById(R.id.phone)).setText("13800000001");
        tap(screen, "提交申请");
        waitUntil(() -> "申请成功".equals(toast()));
        JsonObject invoice = server.table("invoices").get(0).getAsJsonObject();
        // The stored invoice has type "1" for the personal choice.
        assertEquals("1", invoice.get("type").getAsString());
        assertEquals("13800000001", invoice.get("phone").getAsString());
        // After the invoice is sent, the orders screen below shows the invoice as under review.
        waitUntil(() -> shows(root(orders), "开票审核中"));
    }

    @Test
    public void aReloadThatEndsInA401LeavesNoStaleOrdersAndAsksForALogin() {
        logIn("1");
        unpaidOrder();
        Activity orders = open(MyOrderActivity.class, new Intent());
        View screen = root(orders);
        waitUntil(() -> shows(screen, "订单状态：未支付"));
        // Ends the server session of the stored token, so the next request of the screen is
        // refused.
        server.closeSession((String) SPUtils.get(orders, "token", ""));
        pull(screen.findViewById(R.id.refreshLayout));
        waitUntil(() -> "".equals(SPUtils.get(orders, "token", "")));
        // After the refused reload the stored token is cleared, the unpaid order's row is gone,
        // and the login screen is started.
        assertFalse(shows(screen, "订单状态：未支付"));
        next(orders, LoginActivity.class);
    }

    @Test
    public void anOrderPaidAgainListsItsCoursesFromTheServerForViewingOnly() {
        logIn("1");
        JsonObject order = unpaidOrder();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayDetailsActivity.class);
        intent.putExtra("cuYear", "2024");
        // Only an order id and an amount are given, no course list, so the course details must
        // come from the server.
        intent.putExtra("order_id", order.get("order_id").getAsString());
        intent.putExtra("current_money", "40.00");
        Activity pay = open(PayDetailsActivity.class, intent);
        tap(root(pay), "课程详情");
        View screen = root(next(pay, CourseListActivity.class));
        waitUntil(() -> shows(screen, "【必修】药品质量管理规范解读") && shows(screen, "【选修】常见病自我药疗"));
        // Both courses of the order have 2 hours each, 4.0 in all. The button for choosing again
        // is hidden, since an existing order cannot be changed here.
        assertTrue(shows(screen, "2门") && shows(screen, "4.0") && count(screen, "学时：2") == 2);
        assertFalse(shows(screen, "继续选课"));
    }

    /** The player as My courses opens a course to study (tracked mode). */
    private Intent study(String cid, int position, int count) {
        // Course at index position of count courses; is_grade 0 means unrated, and seekStaus "0"
        // is passed as My courses passes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePlayerActivity.class);
        intent.putExtra("from", "player");
        intent.putExtra("formal", "2");
        intent.putExtra("cid", cid);
        intent.putExtra("is_grade", 0);
        intent.putExtra("cuCoursePosition", position);
        intent.putExtra("allCourseNum", count);
        intent.putExtra("seekStaus", "0");
        return intent;
    }

    /** How many progress reports the player has sent. */
    private int reports() {
        // Reads the request log while holding the server's monitor. Collections.frequency counts
        // only exact matches of the report path.
        synchronized (server) {
            return Collections.frequency(server.requests, "/api/records");
        }
    }

    /** The member's latest viewing of a course on the server, or null. */
    private JsonObject lastRecord(String cid) {
        // Keeps the last matching row in table order, so a record appended later wins; returns
        // null if the course has none.
        JsonObject last = null;
        for (JsonElement e : server.table("study_records")) {
            if (e.getAsJsonObject().get("cid").getAsString().equals(cid)) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }

    /** Lets the video play for the given seconds, 10 at a time, each time until its progress report arrived. */
    private void play(String cid, int seconds) {
        // Runs seconds / 10 steps, dropping any remainder. Each step moves the looper clock 10 s
        // and then waits until the reported position has grown by at least 9 s, which allows 1 s
        // of slack.
        for (int i = 0; i < seconds / 10; i++) {
            long before = lastRecord(cid).get("pos").getAsLong();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            waitUntil(() -> lastRecord(cid).get("pos").getAsLong() >= before + 9);
        }
    }

    /** Starts user 1's course 4 in tracked mode; it resumes at 04:00 and has sent its first report. */
    private ActivityController<CoursePlayerActivity> playCourse4() {
        logIn("1");
        ActivityController<CoursePlayerActivity> controller = Robolectric.buildActivity(CoursePlayerActivity.class,
                study("4", 2, 3)).setup();
        started.add(controller);
        View screen = root(controller.get());
        // Ready when the player shows the resume point 04:00 and the length 10:00, and the first
        // report has raised the study_records table to four rows.
        waitUntil(() -> shows(screen, "04:00") && shows(screen, "10:00") && server.table("study_records").size() == 4);
        return controller;
    }

    /** Plays into the checkpoint (at most 1 s more), takes the face photo on the identity screen and comes back. */
    private void answerFaceCheck(ActivityController<CoursePlayerActivity> controller) throws ReflectiveOperationException {
        // Grants camera and storage permissions up front, so the identity screen is not held up by
        // permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shows(dialog(), "当前需要进行身份认证"));
        tap(dialog(), "马上认证");
        // The player stays in the background while the identity screen is open.
        controller.pause().stop();
        Activity identity = next(controller.get(), IdentityVerificationActivity.class);
        assertEquals("playerIng", identity.getIntent().getStringExtra("from"));
        tap(root(identity), "开始人脸识别");
        // Gives the face capture 6 seconds of clock time before the photo is submitted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        tap(root(identity), "提交");
        waitForPhoto((IdentityVerificationActivity) identity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> identity.isFinishing());
        // The player is brought back only after the identity screen has finished.
        controller.restart().resume();
    }

    @Test
    public void theCoursePlayerResumesReportsAsksForTheFacePhotoAndForARatingAtTheEnd() throws Exception {
        ActivityController<CoursePlayerActivity> controller = playCourse4();
        CoursePlayerActivity player = controller.get();
        View screen = root(player);
        assertTrue(shows(screen, "慢病患者用药指导"));
        assertTrue(shows(screen, "高血压、糖尿病等慢病患者的用药教育与随访。"));
        tap(screen, "讲师介绍");
        assertTrue(shows(screen, "李文华"));

        // 120 s from 04:00 reaches 06:00 (360 s), which is 60% of the 10:00 (600 s) video. The
        // checkpoint lies there, as the stored percent "60" confirms.
        play("4", 120);
        answerFaceCheck(controller);
        JsonObject check = server.table("face_checks").get(0).getAsJsonObject();
        assertEquals("4", check.get("course_id").getAsString());
        assertEquals("60", check.get("percent").getAsString());
        assertFalse(shows(dialog(), "当前需要进行身份认证"));
        // It reports at once; that report lands before the next ones are sent, so it cannot overtake them.
        waitUntil(() -> lastRecord("4").get("pos").getAsLong() == 360);
        // Only one report chain runs on after the photo: a report each 10 s.
        int sent = reports();
        play("4", 30);
        // 30 seconds of play add exactly three reports, one per 10 s, so no second report chain
        // runs alongside.
        assertEquals(sent + 3, reports());

        // 360 + 30 + 210 = 600 s, the end of the video, which marks the record finished and opens
        // the rating dialog.
        play("4", 210);
        waitUntil(() -> shows(dialog(), "课程评价"));
        assertEquals("1", lastRecord("4").get("finished").getAsString());
        rate("非常满意", "");
        waitUntil(() -> graded("4") && shows(dialog(), RECORD_NOTICE));
        tap(dialog(), "确定");
        // Confirming the record notice closes the player.
        assertTrue(player.isFinishing());
    }

    @Test
    public void aTrialStopsAt180Seconds() {
        logIn("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePlayerActivity.class);
        intent.putExtra("cid", "3");
        // formal "1" opens the course as a trial, without a position or seek status.
        intent.putExtra("formal", "1");
        intent.putExtra("is_grade", 0);
        CoursePlayerActivity player = open(CoursePlayerActivity.class, intent);
        waitUntil(() -> shows(root(player), "00:00") && shows(root(player), "10:00"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(178));
        assertFalse(shows(dialog(), "试看已结束"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // At 178 s the trial is still running; after 4 s more (182 s) the 180 s limit has passed
        // and the end dialog shows.
        assertTrue(shows(dialog(), "试看已结束"));
        tap(dialog(), "确定");
        assertTrue(player.isFinishing());
        // The seeded three study records are unchanged, so the trial added none.
        assertEquals(3, server.table("study_records").size());
        // A trial reports nothing, not even when the screen closes.
        started.remove(0).pause().stop().destroy();
        waitUntil(() -> true);
        assertEquals(0, reports());
    }

    @Test
    public void aPauseByThePlayButtonHoldsWhenTheScreenReturns() {
        ActivityController<CoursePlayerActivity> controller = playCourse4();
        // Pauses with the play button before the screen goes to the background and comes back.
        tap(controller.get(), R.id.imgPayer);
        controller.pause().stop().restart().resume();
        int sent = reports();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitUntil(() -> true);
        // After 20 s of clock time the position is still 04:00 and no report was sent, so the
        // resume did not restart playback.
        assertEquals("04:00", ((TextView) controller.get().findViewById(R.id.tvPlayTime)).getText().toString());
        assertEquals(sent, reports());
    }

    @Test
    public void aRefusedFacePhotoKeepsThePlayerPaused() throws Exception {
        ActivityController<CoursePlayerActivity> controller = playCourse4();
        play("4", 120);
        // Marks the user's face as never collected, so the server refuses the photo.
        server.find("users", "u_id", "1").addProperty("face_init", 0);
        answerFaceCheck(controller);
        assertEquals("请先完成人脸采集", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The clock moves 10 s, yet the position stays 06:00 and no face check is stored, since
        // the player stays paused.
        assertEquals("06:00", ((TextView) controller.get().findViewById(R.id.tvPlayTime)).getText().toString());
        assertEquals(0, server.table("face_checks").size());
    }

    @Test
    public void aReportRefusedFor401AsksToLogInAgain() {
        CoursePlayerActivity player = playCourse4().get();
        // Ends the session, so the next 10 s report is refused with 401.
        server.closeSession((String) SPUtils.get(player, "token", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> shows(dialog(), "请您重新登录"));
        tap(dialog(), "确定");
        assertTrue(player.isFinishing());
        assertEquals("", SPUtils.get(player, "token", ""));
        // The closing report is refused too, after the screen is gone: no dialog comes back.
        started.remove(0).pause().stop().destroy();
        waitUntil(() -> true);
        // The report sent as the screen is destroyed is refused as well, but no login dialog shows
        // again.
        assertFalse(shows(dialog(), "请您重新登录"));
    }

    @Test
    public void aPaymentThatArrivesBeforeTheStatusQueryShowsSuccess() throws Exception {
        logIn("2");
        View screen = root(open(PayDetailsActivity.class, payment()));
        tap(screen, "支付宝支付");
        tap(screen, "立即支付");
        // While the payment app is open (the main looper not yet run), the payment arrives.
        for (int i = 0; i < 500 && server.table("orders").size() < 3; i++) {
            Thread.sleep(20);
        }
        JsonObject order = server.table("orders").get(2).getAsJsonObject();
        CourseRoutes.markPaid(server, order.get("order_id").getAsString());
        waitUntil(() -> shows(dialog(), "购买课程成功"));
        // Because the order was marked paid before the status query, the app reports success and
        // the order keeps pay_status 2.
        assertEquals(2, order.get("pay_status").getAsInt());
    }

    @Test
    public void anUnpaidOrderOfTheYearOffersMyOrdersInsteadOfPayment() {
        logIn("2");
        View pay = root(open(PayDetailsActivity.class, payment()));
        tap(pay, "支付宝支付");
        tap(pay, "立即支付");
        // The first payment leaves an unpaid order for the year on the server.
        waitUntil(() -> shows(dialog(), "未支付"));
        Activity list = open(CourseListActivity.class, review());
        tap(root(list), "确定");
        // Confirming a new review for the same year then points to My orders instead of opening
        // payment, and the review closes.
        waitUntil(() -> shows(dialog(), "您有2026学年未支付的订单，请先在我的订单中支付或取消"));
        tap(dialog(), "我的订单");
        next(list, MyOrderActivity.class);
        assertTrue(list.isFinishing());
    }

    @Test
    public void aCourseWaitsWhileTheFacePhotoIsInReview() {
        logIn("1");
        // Marks the user's face photo as under review, so no course can be opened.
        server.find("users", "u_id", "1").addProperty("avatar_status", 0);
        MainActivity main = studyTab();
        tap(root(main), "药事管理与法规新进展");
        assertTrue(shows(dialog(), "人脸更换审核中，请等待通过后方能学习"));
        // The dialog appears and no player is started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void ratingTheLastCourseOfTheYearShowsTheRecordNotice() {
        logIn("1");
        // Marks the third course finished too, so all three courses show 100% progress.
        server.find("study_records", "record_id", "3").addProperty("finished", "1");
        MainActivity main = studyTab();
        assertEquals(3, count(root(main), "学习进度：100%"));
        tap(root(main), "合理用药与处方审核");
        rate("满意", "");
        waitUntil(() -> graded("2"));
        // the next rating dialog starts with no rating chosen
        tap(root(main), "慢病患者用药指导");
        // Submitting without a grade is refused with a toast and stores nothing, so the new dialog
        // has no grade carried over from the last rating.
        first(dialog(), ImageView.class::isInstance).performClick();
        assertEquals("您还没有选择评价", toast());
        assertFalse(graded("4"));
        rate("一般", "");
        // Rating the last course of the year shows the record notice.
        waitUntil(() -> graded("4") && shows(dialog(), RECORD_NOTICE));
    }
}

/*
 * Drives the public-subject course screens under Robolectric against the server that ServerTest
 * starts for each test. Each test logs in user 1 and then checks both what the screens show and
 * the rows that end up in the server's tables. Small helpers tap list rows, turn the year picker
 * and fill the rating dialog. Every wait goes through waitUntil, which idles the main looper and
 * returns only once no request of the app is running, so no reply can land after an assertion. The
 * tests cover the tab on MainActivity, the courses' own screen, course choice, the identity photo
 * and the player.
 */
package com.torbetro.hunanyaoxie;

import android.app.Dialog;
import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.gson.JsonObject;
import com.torbetro.hunanyaoxie.activity.IdentityVerificationActivity;
import com.torbetro.hunanyaoxie.activity.MainActivity;
import com.torbetro.hunanyaoxie.activity.PublicSupplyCourseActivity;
import com.torbetro.hunanyaoxie.activity.PublicSupplyCoursePlayerActivity;
import com.torbetro.hunanyaoxie.activity.SelectPublicSupplyCourseActivity;
import com.torbetro.hunanyaoxie.fragment.PublicCourseFragment;
import com.torbetro.hunanyaoxie.tablayout.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The expected texts, ids and row counts below all come from the data the server starts with,
 * where user 1 has three chosen courses worth 4.5 hours in 2026.
 */
public class PublicCourseTest extends ServerTest {

    /** Scrolls a list to row i and taps the row's view with that id. */
    private static void tapRow(RecyclerView list, int i, int id) {
        // Scrolling first makes the RecyclerView bind row i; a row off screen has no view holder,
        // and findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(i);
        // The layout after scrolling runs on the main looper, which waitUntil idles until the
        // holder exists.
        waitUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        // The click goes to the inner view with the given id, not to itemView, because the choice
        // screen's rows carry several buttons (join_study, join_finsh).
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(id).performClick();
    }

    /**
     * Rows on the tab and the own screen are tapped on onclick_ly, so that is the default target.
     */
    private static void tapRow(RecyclerView list, int i) {
        tapRow(list, i, R.id.onclick_ly);
    }

    /** Turns the wheel of the shown year picker to item i and confirms. */
    private static void pickYear(int i) {
        // The year picker is the latest dialog, so this must run right after right_tv has been
        // tapped.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Index 0 keeps 2026 and index 1 gives 2025, as the tests below expect.
        find(picker, NumberPicker.class, null).setValue(i);
        // The confirm button is looked up by type and label, because no id is used for it here.
        find(picker, TextView.class, "确定").performClick();
    }

    /** The main screen on its public-subject tab. */
    private static ActivityController<MainActivity> publicTab() {
        // setup() runs create, start, resume and visible, so the home tab's requests are already
        // out when tab 2 is selected.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationBar) controller.get().findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        // The controller is returned so that each test can destroy the activity at its end.
        return controller;
    }

    /** The public-subject courses' own screen, once user 1's 2026 list has arrived. */
    private static ActivityController<PublicSupplyCourseActivity> ownScreen() {
        ActivityController<PublicSupplyCourseActivity> own = Robolectric.buildActivity(PublicSupplyCourseActivity.class).setup();
        // Waiting for the 2026 summary means callers can tap rows at once.
        waitUntil(() -> shows(own.get().getWindow().getDecorView(), "已选课：3门课程 (含4.5学时)"));
        return own;
    }

    /** Gives the shown rating dialog a grade and a comment and submits it. */
    private static void rate(int gradeId, String comment) {
        // The latest dialog is the rating dialog that the row tap has just opened.
        Dialog rating = ShadowDialog.getLatestDialog();
        // gradeId picks one grade choice; stu_grade1 to stu_grade4 appear in the tests.
        rating.findViewById(gradeId).performClick();
        ((EditText) rating.findViewById(R.id.evaluate_ed)).setText(comment);
        // Submitting is asynchronous, so callers then wait for the success toast or for the server
        // row.
        rating.findViewById(R.id.submit).performClick();
    }

    /**
     * Checks the 2026 summary, then the two gates: a course must be rated before the next can be
     * opened, and finished before a later one can be studied. Then follows a row through the
     * identity photo to the player.
     */
    @Test
    public void thePublicTabShowsTheYearAndOpensTheCoursesInOrder() throws Exception {
        logIn("1");
        ActivityController<MainActivity> controller = publicTab();
        MainActivity main = controller.get();
        View root = main.getWindow().getDecorView();
        waitUntil(() -> shows(root, "已选课：3门课程 (含4.5学时)"));
        assertEquals(true, shows(root, "2026学年要求完成公需科目4学时"));
        assertEquals(true, shows(root, "已学完：1门课程 (含2.0学时）"));
        // 33% is 1 finished course out of 3 chosen, that is 33.3 shown as 33.
        assertEquals(true, shows(root, "33%"));
        assertEquals(true, shows(root, "2026年"));
        RecyclerView list = main.findViewById(R.id.recyclerView);

        // Row 1 is tapped before row 0 has been rated, so the app only toasts and opens nothing.
        tapRow(list, 1);
        assertEquals("请先评价上一个课程", ShadowToast.getTextOfLatestToast());

        // Row 0 is the finished course 101, and tapping it opens its rating dialog.
        tapRow(list, 0);
        // The comment is left empty; as the second test shows, only the grade is required.
        rate(R.id.stu_grade2, "");
        waitUntil(() -> "课程评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // server.find returns the first row of the grades table whose course_id is 101.
        JsonObject grade = server.find("grades", "course_id", "101");
        assertEquals("1", grade.get("type").getAsString());
        // stu_grade 2 comes from tapping R.id.stu_grade2.
        assertEquals("2", grade.get("stu_grade").getAsString());

        // The rating starts a reload; waiting for it to refill the three rows keeps the next taps
        // off stale holders.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Row 2 is refused because course 102, the one before it, is not finished.
        tapRow(list, 2);
        assertEquals("请先完成上一门课程的学习", ShadowToast.getTextOfLatestToast());
        // Row 1 (course 102) is now allowed, and it leads to the identity check rather than
        // straight to the player.
        tapRow(list, 1);
        Intent face = shadowOf(main).getNextStartedActivity();
        assertEquals(IdentityVerificationActivity.class.getName(), face.getComponent().getClassName());
        // The server later records this cid in public_face_checks.
        assertEquals("publicT", face.getStringExtra("courseType"));
        assertEquals("102", face.getStringExtra("cid"));

        // The identity photo: the camera counts down 6 s and shoots, "join study" sends it to the face check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric does not launch the next activity itself, so the identity screen is built
        // from the intent that main started.
        IdentityVerificationActivity identity = Robolectric.buildActivity(IdentityVerificationActivity.class, face)
                .setup().get();
        // begin starts the 6 s countdown; idling 7 s of the paused looper clock lets the shot be
        // taken.
        identity.findViewById(R.id.begin).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        identity.findViewById(R.id.join_study).performClick();
        // The photo is encoded on a background thread, so the test waits in real time for
        // base64Str to fill before the clock moves on.
        waitForPhoto(identity);
        // Moves the paused looper clock 3 s more so that delayed work after the check can run
        // before the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(identity::isFinishing);
        Intent player = shadowOf(identity).getNextStartedActivity();
        assertEquals(PublicSupplyCoursePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("102", player.getStringExtra("cid"));
        // The first public_face_checks row shows that the check reached the server for course 102.
        assertEquals("102", server.table("public_face_checks").get(0).getAsJsonObject().get("course_id").getAsString());
        controller.destroy();
    }

    /**
     * Rates both finished courses of 2025 from the tab; after the last one the app shows the
     * upload notice dialog.
     */
    @Test
    public void ratingTheLastCourseOfAnotherYearOnTheTabShowsTheNotice() {
        logIn("1");
        ActivityController<MainActivity> controller = publicTab();
        MainActivity main = controller.get();
        View root = main.getWindow().getDecorView();
        // the year's list has arrived before another year is picked, so the two replies cannot cross
        waitUntil(() -> shows(root, "2026年") && shows(root, "已选课：3门课程 (含4.5学时)"));
        // right_tv opens the year picker.
        main.findViewById(R.id.right_tv).performClick();
        // Year 2025 has two courses, both finished: 2 of 2 gives 100%.
        pickYear(1);
        waitUntil(() -> shows(root, "已学完：2门课程 (含3.0学时）") && shows(root, "2025年") && shows(root, "100%"));
        tapRow(main.findViewById(R.id.recyclerView), 0);
        rate(R.id.stu_grade3, "");
        // The wait also covers the reload that this rating starts, because waitUntil holds while
        // any call is running.
        waitUntil(() -> server.find("grades", "course_id", "201") != null);
        // the next rating dialog starts with no grade chosen
        tapRow(main.findViewById(R.id.recyclerView), 1);
        // A submit with no grade chosen is refused by a toast, so the previous dialog's choice did
        // not carry over.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertEquals("您还没有选择评价", ShadowToast.getTextOfLatestToast());
        // This time a comment is given; it is stored in stu_commont.
        rate(R.id.stu_grade4, "案例丰富");
        waitUntil(() -> "课程评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("案例丰富", server.find("grades", "course_id", "202").get("stu_commont").getAsString());
        // The latest dialog is now the notice that follows rating the last course, not a rating
        // dialog.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "您的公需科目学习档案已实时上传，请登陆“湖南省药师教育管理平台”查看公需科目学时。"));
        controller.destroy();
    }

    /**
     * Puts two reloads of the own screen in flight together, then checks that the list is not
     * doubled. With the server stopped, a failed year list must still hide the loading overlay.
     */
    @Test
    public void overlappingReloadsShowEachCourseOnceAndAFailedYearListEndsTheLoading() {
        logIn("1");
        ActivityController<PublicSupplyCourseActivity> own = ownScreen();
        View root = own.get().getWindow().getDecorView();
        RecyclerView courses = own.get().findViewById(R.id.recyclerView);
        // Two reloads under way at once.
        own.pause().resume().pause().resume();
        // Each resume starts a reload, so the two pause/resume pairs leave two list requests out
        // at once. A condition of true still waits until both have been handled.
        waitUntil(() -> true);
        // Three rows, not six, means the second reply replaced the list instead of adding to it.
        assertEquals(3, courses.getAdapter().getItemCount());
        assertTrue(shows(root, "已选课：3门课程 (含4.5学时)"));
        // The first screen is torn down before the offline part, so none of its requests remain.
        own.pause().stop().destroy();

        // With the server stopped, the next screen's year-list request fails.
        server.stop();
        PublicSupplyCourseActivity offline = Robolectric.buildActivity(PublicSupplyCourseActivity.class).setup().get();
        // If a failure left the overlay up, this wait would time out after 20 s.
        waitUntil(() -> offline.findViewById(R.id.loading_ly).getVisibility() == View.GONE);
    }

    /**
     * Each rating dialog on the own screen must start with no grade chosen, even after a rating in
     * another year.
     */
    @Test
    public void eachRatingOnTheOwnScreenStartsWithNoGrade() {
        logIn("1");
        ActivityController<PublicSupplyCourseActivity> own = ownScreen();
        View root = own.get().getWindow().getDecorView();
        RecyclerView list = own.get().findViewById(R.id.recyclerView);
        tapRow(list, 0);
        rate(R.id.stu_grade2, "");
        waitUntil(() -> "课程评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // the reload that the rating starts ends before another year is asked for
        waitUntil(() -> true);
        own.get().findViewById(R.id.right_tv).performClick();
        pickYear(1);
        waitUntil(() -> shows(root, "2025年") && shows(root, "100%"));
        // Row 1 of 2025 is a finished course; its dialog opens with no grade, so submit is
        // refused.
        tapRow(list, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertEquals("您还没有选择评价", ShadowToast.getTextOfLatestToast());
        own.destroy();
    }

    /**
     * Puts two tab reloads in flight together, then checks that rows stay tappable during them and
     * that each course is listed once.
     */
    @Test
    public void reloadsOfThePublicTabKeepItsRowsOpenAndListEachCourseOnceWhenTheyOverlap() {
        logIn("1");
        ActivityController<MainActivity> controller = publicTab();
        MainActivity main = controller.get();
        View root = main.getWindow().getDecorView();
        waitUntil(() -> shows(root, "2026年") && shows(root, "已选课：3门课程 (含4.5学时)"));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Picking the same year twice without waiting puts two reloads out at once.
        main.findViewById(R.id.right_tv).performClick();
        pickYear(0);
        main.findViewById(R.id.right_tv).performClick();
        pickYear(0);
        // the first row, tapped while both reloads are out, asks for its rating
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.onclick_ly).performClick();
        // stu_grade1 being shown proves that the rating dialog opened while both reloads were
        // under way.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.stu_grade1).isShown());
        waitUntil(() -> true);
        // After both replies the adapter holds each of the three courses once.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(shows(root, "已选课：3门课程 (含4.5学时)"));
        controller.destroy();
    }

    /**
     * A year request that fails on the network, with no reply at all, must still hide the tab's
     * loading overlay.
     */
    @Test
    public void aYearRequestLostOnTheNetworkTakesTheLoadingOverlayAway() {
        logIn("1");
        // Nothing is expected to accept connections on port 1 of the loopback address, so the call
        // fails without reaching any server. logIn ran before this change because it talks to the
        // server object directly.
        System.setProperty("app.server", "http://127.0.0.1:1");
        ActivityController<MainActivity> controller = publicTab();
        MainActivity main = controller.get();
        waitUntil(() -> true);
        // Each wait returns once no call is running; the second also covers any call started while
        // the first failure was handled.
        waitUntil(() -> true);
        // The overlay belongs to PublicCourseFragment, so it is looked up in that fragment's view.
        Fragment tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PublicCourseFragment).findFirst().get();
        assertEquals(View.GONE, tab.getView().findViewById(R.id.loading_ly).getVisibility());
        controller.destroy();
    }

    /**
     * Changes the choice from the own screen and checks that the new hours appear when that screen
     * comes back.
     */
    @Test
    public void coursesChosenFromTheOwnScreenShowThereOnReturn() {
        logIn("1");
        ActivityController<PublicSupplyCourseActivity> own = ownScreen();
        View root = own.get().getWindow().getDecorView();
        // selected_course opens the choice screen and passes the shown year as cuYear.
        own.get().findViewById(R.id.selected_course).performClick();
        Intent choose = shadowOf(own.get()).getNextStartedActivity();
        assertEquals("2026", choose.getStringExtra("cuYear"));

        SelectPublicSupplyCourseActivity select = Robolectric.buildActivity(SelectPublicSupplyCourseActivity.class, choose)
                .setup().get();
        View page = select.getWindow().getDecorView();
        waitUntil(() -> shows(page, "您当前已选择，课程：3门  学时：4.5") && shows(page, "2026学年要求完成公需科目4学时，请选满后提交。"));
        RecyclerView courses = select.findViewById(R.id.recyclerView);
        // Course 104 (row 3) is added with join_study and course 103 (row 2) is removed with
        // join_finsh. The count stays at 3 while the hours go from 4.5 to 5.5.
        tapRow(courses, 3, R.id.join_study);
        tapRow(courses, 2, R.id.join_finsh);
        assertTrue(shows(page, "您当前已选择，课程：3门  学时：5.5"));
        // sign_ly submits the choice, and the screen finishes on success.
        select.findViewById(R.id.sign_ly).performClick();
        waitUntil(select::isFinishing);
        assertEquals("选课成功", ShadowToast.getTextOfLatestToast());
        // 103 has no public_choices row any more, and 104 now has one for 2026.
        assertEquals(null, server.find("public_choices", "course_id", "103"));
        assertEquals("2026", server.find("public_choices", "course_id", "104").get("year").getAsString());

        // Pausing and resuming the own screen reloads it, and it now shows the new hours.
        own.pause().resume();
        waitUntil(() -> shows(root, "已选课：3门课程 (含5.5学时)"));
    }

    /**
     * Submitting fewer than the year's 4 hours, or no courses at all, only toasts and sends
     * nothing.
     */
    @Test
    public void aChoiceShortOfTheYearsHoursOrEmptyIsNotSent() {
        logIn("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPublicSupplyCourseActivity.class);
        SelectPublicSupplyCourseActivity select = Robolectric.buildActivity(SelectPublicSupplyCourseActivity.class,
                intent.putExtra("cuYear", "2026")).setup().get();
        waitUntil(() -> shows(select.getWindow().getDecorView(), "您当前已选择，课程：3门  学时：4.5"));
        RecyclerView courses = select.findViewById(R.id.recyclerView);
        // Removing row 0 drops the total below the 4-hour requirement, so the submit is refused.
        tapRow(courses, 0, R.id.join_finsh);
        select.findViewById(R.id.sign_ly).performClick();
        assertEquals("您选择的课程小于4.0学时，请继续选课", ShadowToast.getTextOfLatestToast());
        // With all three removed the choice is empty, and it is refused by a different toast.
        tapRow(courses, 1, R.id.join_finsh);
        tapRow(courses, 2, R.id.join_finsh);
        select.findViewById(R.id.sign_ly).performClick();
        assertEquals("您还没有选择要学习的课程", ShadowToast.getTextOfLatestToast());
        // public_choices still holds 5 rows, so neither submit reached the server.
        assertEquals(5, server.table("public_choices").size());
    }

    /** Lets the player run, a second at a time, until the condition holds (at most 15 minutes of playing). */
    private static void play(BooleanSupplier until) {
        // s counts seconds of playing; 900 seconds is the 15-minute cap.
        for (int s = 0; !until.getAsBoolean(); s++) {
            assertTrue("not reached while playing", s < 900);
            // Moves the looper clock by one second, the player's tick, and then lets any request
            // that the tick caused complete.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitUntil(() -> true);
        }
    }

    /**
     * Plays course 102 from its saved position. It answers both questions the course asks,
     * including a wrong and an empty try, plays to the end and rates the course.
     */
    @Test
    public void thePlayerResumesAsksItsQuestionReportsTheEndAndAsksForARating() {
        logIn("1");
        // The member has watched course 102 to 470 s of 600 and answered its questions up to 65 %.
        server.find("public_records", "record_id", "2").addProperty("learn_time", 470);
        for (String at : new String[]{"0.50", "0.65"}) {
            // Copies of row 5 with percentages 0.50 and 0.65 are added, so the server holds
            // answers at those points.
            JsonObject answered = server.table("public_answers").get(5).getAsJsonObject().deepCopy();
            answered.addProperty("percentage", at);
            server.table("public_answers").add(answered);
        }
        // cid 102 picks the course whose record was set above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicSupplyCoursePlayerActivity.class)
                .putExtra("cid", "102").putExtra("is_grade", 0).putExtra("cuCoursePosition", 1)
                .putExtra("allCourseNum", 3).putExtra("seekStaus", "0");
        PublicSupplyCoursePlayerActivity player = Robolectric.buildActivity(PublicSupplyCoursePlayerActivity.class, intent)
                .setup().get();
        View root = player.getWindow().getDecorView();
        // 07:50 is 470 s, that is 7 × 60 + 50.
        waitUntil(() -> shows(root, "专业技术人员职业道德") && shows(root, "职业道德规范、执业行为准则与典型案例。")
                && shows(root, "07:50"));
        ((TabLayout) player.findViewById(R.id.mtablyout)).getTabAt(1).select();
        assertTrue(shows(root, "周敏"));

        // At 80 % (480 s) a question comes and the video waits for the answer.
        play(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // getLatestDialog now returns the question dialog that appeared as playing passed 80 %.
        Dialog judge = ShadowDialog.getLatestDialog();
        assertTrue(shows(judge.getWindow().getDecorView(), "执业药师可以出租、出借执业药师注册证。"));
        ((RadioButton) judge.findViewById(R.id.error)).setChecked(true);
        // The error choice is checked before submitting, and submitting closes the dialog.
        judge.findViewById(R.id.submit).performClick();
        waitUntil(() -> !judge.isShowing());

        // At 95 % (570 s) the next one comes, with no choice made yet.
        play(() -> ShadowDialog.getLatestDialog() != judge && ShadowDialog.getLatestDialog().isShowing());
        // The wait above compares against judge because getLatestDialog keeps returning judge
        // until another dialog is shown.
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(shows(question.getWindow().getDecorView(), "专业技术人员职业道德的核心是什么？"));
        // A submit with nothing chosen keeps the dialog open and shows a toast.
        question.findViewById(R.id.submit).performClick();
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        ((RadioButton) question.findViewById(R.id.question1)).setChecked(true);
        // A wrong choice is refused too, and the dialog stays open for another try.
        question.findViewById(R.id.submit).performClick();
        assertEquals("选择错误，请重新选择", ShadowToast.getTextOfLatestToast());
        ((RadioButton) question.findViewById(R.id.question2)).setChecked(true);
        question.findViewById(R.id.submit).performClick();
        waitUntil(() -> !question.isShowing());
        // The passed answer is stored with percentage 0.95 and is_pass 1.
        JsonObject answer = server.table("public_answers").get(9).getAsJsonObject();
        assertEquals("0.95", answer.get("percentage").getAsString());
        assertEquals("1", answer.get("is_pass").getAsString());

        // Playing on to the end opens the rating dialog, recognised by its stu_grade1 choice; the
        // question dialogs have none.
        play(() -> ShadowDialog.getLatestDialog().findViewById(R.id.stu_grade1) != null);
        // learn_time 600 is the whole 600 s video, reported at the end.
        assertEquals(600, server.find("public_records", "record_id", "2").get("learn_time").getAsInt());
        rate(R.id.stu_grade1, "");
        // Rating after playing finishes the player.
        waitUntil(player::isFinishing);
        assertEquals("1", server.find("grades", "course_id", "102").get("type").getAsString());
    }

    /**
     * The player refuses a course the member has not chosen.
     */
    @Test
    public void thePlayerRefusesACourseNotChosen() {
        logIn("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicSupplyCoursePlayerActivity.class);
        // Course 104 is not among user 1's chosen courses.
        Robolectric.buildActivity(PublicSupplyCoursePlayerActivity.class, intent.putExtra("cid", "104")).setup();
        waitUntil(() -> "您还没有选择该课程".equals(ShadowToast.getTextOfLatestToast()));
        // No study record is added for the refused course, so the table keeps its 4 rows.
        assertEquals(4, server.table("public_records").size());
    }
}

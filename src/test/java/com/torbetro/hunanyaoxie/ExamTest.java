/*
 * Drives the practice-paper list, the practice paper and the timed exam through Robolectric,
 * against the server object inherited from ServerTest, and checks what each screen shows, starts
 * and stores. Practice tests log in with the inherited logIn, while the timed-exam tests use
 * logInOld. tapRow underlies the answering helpers: choose uses page to find the shown page of a
 * practice paper and taps option rows in it, and answer does the same inside the timed exam's
 * outer list. A paper must be started through openPaper, because page only works once the pager
 * holds all six question pages.
 */
package com.torbetro.hunanyaoxie;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torbetro.hunanyaoxie.activity.ExamActivity;
import com.torbetro.hunanyaoxie.activity.ExamFinishActivity;
import com.torbetro.hunanyaoxie.activity.ExamResultActivity;
import com.torbetro.hunanyaoxie.activity.LoginActivity;
import com.torbetro.hunanyaoxie.activity.TestPagerListActivity;
import com.torbetro.hunanyaoxie.activity.TestPaperActivity;
import com.torbetro.hunanyaoxie.bean.ExamBean;
import com.torbetro.hunanyaoxie.bean.ExamResultBean;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.utils.SPUtil;
import com.torbetro.hunanyaoxie.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExamTest extends ServerTest {

    /** Scrolls a list to row i and taps the view with the id in it. */
    private static void tapRow(RecyclerView list, int i, int id) {
        // scrollToPosition only asks for a scroll; the holder for row i exists after the next
        // layout pass binds it. Without the wait, findViewHolderForAdapterPosition could return
        // null and the tap would fail.
        list.scrollToPosition(i);
        waitUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        // An id of 0 taps the row view itself, as the paper-list test does. Any other id taps that
        // child, so the child must exist in the row's layout or the click throws a
        // NullPointerException.
        View row = list.findViewHolderForAdapterPosition(i).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    /** The practice paper's page now shown (its number reads "n/total"). */
    private static View page(TestPaperActivity paper, int total) {
        ViewPager pager = paper.findViewById(R.id.viewpager);
        // ViewPager keeps its off-screen pages as children in no fixed order, so the shown page is
        // picked by its number label: current item 2 of a six-page paper reads "3/6".
        String num = (pager.getCurrentItem() + 1) + "/" + total;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (num.equals(((TextView) pager.getChildAt(i).findViewById(R.id.numtv)).getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        // Reached when no child carries the label, for instance before the pager has laid out the
        // current page; the failure then names the label that was sought.
        throw new AssertionError("no page " + num);
    }

    /** Taps options (0-based) of the shown choice page, then its confirm button when it has one. */
    private static void choose(TestPaperActivity paper, int... options) {
        // Six is the question count of the papers opened here, and openPaper waits for six pager
        // children, so every page can be found.
        View page = page(paper, 6);
        for (int option : options) {
            // Options are tapped in the order given, and before leaving the page shows them in
            // that order: options 1, 0, 3 read B, A, D.
            tapRow(page.findViewById(R.id.recyclerView), option, R.id.onclick_ly);
        }
        // Only pages that carry an affirm view get a confirm tap. On a page without one, the
        // option taps alone record the choice, as the answer shown after choose(paper, 0) bears
        // out.
        if (page.findViewById(R.id.affirm) != null) {
            page.findViewById(R.id.affirm).performClick();
        }
    }

    private static TestPaperActivity openPaper(Intent intent) {
        // setup() takes the screen through create, start and resume, so its loading has already
        // begun when the wait starts.
        TestPaperActivity paper = Robolectric.buildActivity(TestPaperActivity.class, intent).setup().get();
        // Both conditions are awaited because page needs all six question pages present as pager
        // children to find any of them by its number.
        waitUntil(() -> ((ViewPager) paper.findViewById(R.id.viewpager)).getAdapter() != null
                && ((ViewPager) paper.findViewById(R.id.viewpager)).getChildCount() == 6);
        return paper;
    }

    @Test
    public void thePracticeListShowsTheYearsPapersPageByPageAndOpensThem() {
        logIn("1");
        TestPagerListActivity list;
        // Before the years arrive (the server held), the year's picker has nothing to choose.
        synchronized (server) {
            list = Robolectric.buildActivity(TestPagerListActivity.class, new Intent().putExtra("cuYear", "2026"))
                    .setup().get();
            list.findViewById(R.id.year_tv).performClick();
            // The picker is confirmed while it still has no years, and this must leave the
            // intent's year in place; the wait after the block checks for it in the heading.
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        }
        View root = list.getWindow().getDecorView();
        waitUntil(() -> shows(root, "练习开始时间：2026-03-11 09:11:00") && shows(root, "2026年"));
        assertTrue(shows(root, "是否交卷：已交卷"));
        RecyclerView papers = list.findViewById(R.id.recyclerView);
        // The first load yields eleven rows. The last of them (position 10) is tapped to ask for
        // more, and the count then reaches twelve. Tapping the new last row brings the
        // no-more-data message.
        assertEquals(11, papers.getAdapter().getItemCount());
        tapRow(papers, 10, 0);
        waitUntil(() -> papers.getAdapter().getItemCount() == 12);
        tapRow(papers, 11, 0);
        assertTrue(shows(root, "没有更多数据了"));

        tapRow(papers, 0, 0);
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // start button's intent. The first row's paper, shown as handed in, opens with pid 11 and
        // is_post 2.
        Intent review = shadowOf(list).getNextStartedActivity();
        assertEquals("11", review.getStringExtra("pid"));
        assertEquals(2, review.getIntExtra("is_post", 0));
        list.findViewById(R.id.start_test).performClick();
        // The start button begins a fresh paper for the shown year, so its intent carries the year
        // and no pid.
        Intent start = shadowOf(list).getNextStartedActivity();
        assertEquals(TestPaperActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("2026", start.getStringExtra("cuYear"));
        assertNull(start.getStringExtra("pid"));

        list.findViewById(R.id.year_tv).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Index 1 is the picker's second year. The heading and the two rows awaited below belong
        // to that year.
        find(picker, NumberPicker.class, null).setValue(1);
        find(picker, TextView.class, "确定").performClick();
        waitUntil(() -> shows(root, "练习开始时间：2025-06-01 10:00:00") && shows(root, "2025年"));
        assertEquals(2, papers.getAdapter().getItemCount());
    }

    @Test
    public void anExpiredSessionOnThePracticeListLeadsToLogIn() {
        // The server holds no session for this token, so the list's first request must send the
        // user to login and clear the stored token.
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "expired");
        TestPagerListActivity list = Robolectric.buildActivity(TestPagerListActivity.class).setup().get();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SPUtils.get(list, "token", ""));
    }

    @Test
    public void aPracticePaperKeepsItsPlaceWhenLeftAndIsScoredWhenHandedIn() {
        logIn("1");
        // is_post 1 marks a paper not yet handed in. After the hand-in, the server row reads 2,
        // and the review below is opened with 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestPaperActivity.class)
                .putExtra("cuYear", "2026").putExtra("pid", "1").putExtra("is_post", 1);
        TestPaperActivity paper = openPaper(intent);
        assertTrue(shows(page(paper, 6), "处方药与非处方药分类管理的主要依据是什么？"));
        choose(paper, 0);
        assertTrue(shows(page(paper, 6), "您的答案：A"));
        // Two next taps go from question 1 to question 3, the multiple-choice page where options
        // B, A and D are picked.
        paper.findViewById(R.id.next_question).performClick();
        paper.findViewById(R.id.next_question).performClick();
        choose(paper, 1, 0, 3);
        assertTrue(shows(page(paper, 6), "您的答案：B, A, D"));

        // Back asks for confirmation, and its positive button leaves the paper. The place and the
        // answers kept are what the reopened paper must show.
        paper.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(paper::isFinishing);

        TestPaperActivity again = openPaper(intent);
        // The reopened paper starts on question 3. Its answers now read A, B, D in option order,
        // where before leaving they read in tap order.
        assertTrue(shows(page(again, 6), "下列属于抗菌药物的有哪些？"));
        assertTrue(shows(page(again, 6), "您的答案：A, B, D"));
        again.findViewById(R.id.next_question).performClick();
        choose(again, 0, 1, 2);
        // Question 4 gets A, B and C. The next tap reaches question 5, where right_iv is tapped
        // before submit.
        again.findViewById(R.id.next_question).performClick();
        page(again, 6).findViewById(R.id.right_iv).performClick();
        again.findViewById(R.id.submit).performClick();
        waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        // Six questions with four right: the counts travel as strings in allNum and rightNum, and
        // the result screen turns them into four right and two wrong.
        Intent result = shadowOf(again).getNextStartedActivity();
        assertEquals(ExamResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("6", result.getStringExtra("allNum"));
        assertEquals("4", result.getStringExtra("rightNum"));
        assertEquals(2, server.find("exam_papers", "pid", "1").get("is_post").getAsInt());
        View shown = Robolectric.buildActivity(ExamResultActivity.class, result).setup().get().getWindow().getDecorView();
        assertTrue(shows(shown, "对题数：4") && shows(shown, "错题数：2"));

        // Opened again from the list (at the place left), the handed-in paper shows the answers handed in.
        TestPaperActivity review = openPaper(intent.putExtra("is_post", 2));
        // A handed-in paper hides its submit button.
        assertEquals(View.GONE, review.findViewById(R.id.submit).getVisibility());
        // From question 3, next shows question 4 with the answers handed in. Two back taps reach
        // question 2, never answered, so its answer is empty beside the correct B.
        review.findViewById(R.id.next_question).performClick();
        assertTrue(shows(page(review, 6), "您的答案：A, B, C"));
        review.findViewById(R.id.last_question).performClick();
        review.findViewById(R.id.last_question).performClick();
        assertTrue(shows(page(review, 6), "您的答案：") && shows(page(review, 6), "正确答案：B"));
    }

    /** Logs member u_id in the way the older screens keep the session: the User with its token, IS_LOGIN. */
    private void logInOld(String uid) {
        JsonObject row = server.find("users", "u_id", uid);
        // fastjson maps the server row onto User. The user then gets a fresh token from
        // openSession before it is made the current user.
        User user = JSON.parseObject(row.toString(), User.class);
        user.setToken(server.openSession(row));
        User.setUser(user);
        SPUtil.setShareBooleanData("IS_LOGIN", true);
    }

    private ExamActivity startExam(String minutes) {
        // The first timed paper in the server data is read with Gson, and only its first course's
        // duration (minutes, as a string) is changed. "30" starts the countdown at 00:30:00, and
        // "0" makes the time run out at once.
        ExamBean paper = new Gson().fromJson(server.db.getAsJsonArray("exam_timed_papers").get(0), ExamBean.class);
        paper.course.get(0).duration = minutes;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamActivity.class).putExtra("paper", paper);
        return Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
    }

    /** Taps options (0-based) of question q of the timed exam, then its next (or hand-in) button. */
    private static void answer(ExamActivity exam, int q, int... options) {
        RecyclerView pages = exam.findViewById(R.id.recyclerView);
        // Each question is an item of the outer list with its own option list inside. The wait
        // lets the outer list bind item q before it is searched.
        waitUntil(() -> pages.findViewHolderForAdapterPosition(q) != null);
        RecyclerView rows = pages.findViewHolderForAdapterPosition(q).itemView.findViewById(R.id.recyclerView);
        for (int option : options) {
            tapRow(rows, option, R.id.imgSelect);
        }
        // The next or hand-in control sits in the last row of the option list, after the options.
        tapRow(rows, rows.getAdapter().getItemCount() - 1, R.id.tvNext);
    }

    @Test
    public void theTimedExamCountsDownAndIsScoredOnHandIn() {
        logInOld("1");
        ExamActivity exam = startExam("30");
        View root = exam.getWindow().getDecorView();
        TextView countdown = exam.findViewById(R.id.tvTitle);
        // The pattern accepts 00:30:00 or any 00:29:ss, so up to a minute of ticking before the
        // check still passes.
        waitUntil(() -> countdown.getText().toString().matches("00:(30:00|29:[0-5][0-9])"));
        assertTrue(shows(root, "张三,您正在进行《药事管理与法规新进展》课程考试"));
        // Five questions are answered in order. The fifth question's button hands in, which brings
        // the confirmation whose positive view is tapped next.
        answer(exam, 0, 0);
        answer(exam, 1, 0);
        answer(exam, 2, 3, 0, 1);
        answer(exam, 3, 2);
        answer(exam, 4, 0, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_positive).performClick();
        waitUntil(exam::isFinishing);
        Intent finish = shadowOf(exam).getNextStartedActivity();
        assertEquals(ExamFinishActivity.class.getName(), finish.getComponent().getClassName());
        // Row 1 of exam_records is the record this hand-in added after the one already there,
        // which is why the finish screen shows two attempts. Its score is 60.
        assertEquals(60f, server.table("exam_records").get(1).getAsJsonObject().get("score").getAsFloat(), 0);

        ExamFinishActivity result = Robolectric.buildActivity(ExamFinishActivity.class, finish).setup().get();
        for (String text : new String[]{"《药事管理与法规新进展》 结束", "恭喜您通过本次考试", "考试时长: 30分钟",
                "考试次数: 2", "考试情况: 通过", "分数: 60.0", "获得分数: 2.0"}) {
            assertTrue(text, shows(result.getWindow().getDecorView(), text));
        }
        // The time used must be under ten minutes, with seconds 00 to 59.
        assertTrue(((TextView) result.findViewById(R.id.tvUTime)).getText().toString().matches("用时: 00时0[0-9]分[0-5][0-9]秒"));
    }

    @Test
    public void theTimedExamIsHandedInAtZero() {
        logInOld("1");
        // With a duration of "0" the exam hands itself in. The toast says time is up, and the
        // result passed on is marked failed, with the pass mark of 60 and one attempt left in its
        // tips.
        ExamActivity exam = startExam("0");
        waitUntil(exam::isFinishing);
        assertEquals("考试时间到", ShadowToast.getTextOfLatestToast());
        ExamResultBean result = (ExamResultBean) shadowOf(exam).getNextStartedActivity().getSerializableExtra("result");
        assertEquals("未通过", result.is_pass);
        assertEquals("很遗憾，您未通过本次考试（合格分数60分），还可考试1次", result.tips);
    }
}

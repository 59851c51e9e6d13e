/*
 * Tests the home tab and the screens reached from it: the banner, notices, news by category,
 * article detail, web pages, the study notice, the test-code sheet and the score query. start
 * builds each screen and keeps its controller in started, so that closeScreens can take every
 * screen through pause, stop and destroy after each test. Refresh and paging are driven by real
 * touch input. drag sends MotionEvents, and pullDown uses it for a swipe-to-refresh. relayout
 * measures and lays out the window at once, and endSpinner calls the refresh listener directly.
 * article and credit build rows that tests add to the server's tables, so a new row appears only
 * after the screen asks again.
 */
package com.torbetro.hunanyaoxie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torbetro.hunanyaoxie.activity.ContactUsActivity;
import com.torbetro.hunanyaoxie.activity.HomeMoreTabActivity;
import com.torbetro.hunanyaoxie.activity.InformationListActivity;
import com.torbetro.hunanyaoxie.activity.LoginActivity;
import com.torbetro.hunanyaoxie.activity.MainActivity;
import com.torbetro.hunanyaoxie.activity.MedicineTeacherTestActivity;
import com.torbetro.hunanyaoxie.activity.NewsDetailsActivity;
import com.torbetro.hunanyaoxie.activity.PubilcWebViewActivity;
import com.torbetro.hunanyaoxie.activity.PublicSupplyCourseActivity;
import com.torbetro.hunanyaoxie.activity.SelectScoreActivity;
import com.torbetro.hunanyaoxie.activity.StudyNoticeActivity;
import com.torbetro.hunanyaoxie.activity.TestPagerListActivity;
import com.torbetro.hunanyaoxie.fragment.CourseFragment;
import com.torbetro.hunanyaoxie.utils.HttpUrlUtil;
import com.torbetro.hunanyaoxie.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ServerTest {

    /**
     * Controllers of the screens this test started. JUnit makes a new test instance for each test
     * method, so the list starts empty every time.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void closeScreens() {
        // MainActivity stays registered on EventBus until destroyed.
        for (ActivityController<?> c : started) {
            // Each controller goes through pause, stop and destroy, in the lifecycle's order.
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume, and the controller is kept for closeScreens.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** The program's first screen, once its home tab shows the news and the notices. */
    private MainActivity home() {
        MainActivity main = start(MainActivity.class, null);
        // Both the news title and the notice must show before a test taps either of them.
        waitUntil(() -> shows(root(main), "学员风采展示") && shows(root(main), "关于2026年度学分审核的通知"));
        return main;
    }

    /** A finger drag over the view from one height to another, in steps. */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Events are sent at mid-width: one DOWN at fromY, ten MOVEs 10 ms apart at equal steps,
        // and an UP at 120 ms. From 10 to 1010, the moves land at 110, 210 and so on up to 1010.
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private static void pullDown(View v) {
        // A 1000 px downward drag from near the top edge, the gesture a swipe-to-refresh needs.
        drag(v, 10, 10 + 1000);
    }

    /** What a pull that let go past the spinner's height calls once the spinner's view animation ends (not run here). */
    private static void endSpinner(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        assertTrue(layout.isRefreshing());
        // The listener is a private field of SwipeRefreshLayout. The isRefreshing check first
        // proves the pull did start a refresh. If the support library renamed the field,
        // getDeclaredField would throw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static JsonObject article(String id, String catid, String title) {
        // An article row with an empty thumbnail and photo list and its title as the HTML body.
        // catid 2 puts it in the category tab that the "2" id extra opens.
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("catid", catid);
        a.addProperty("title", title);
        a.addProperty("thumbnail", "");
        a.add("photos", new JsonArray());
        a.addProperty("published_time", "2026-12-20");
        a.addProperty("content", "<p>" + title + "</p>");
        return a;
    }

    private static void assertStarted(Activity from, Class<?> cls, String id) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // successive starts. A null id asserts that the extra is absent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
    }

    /** Taps the banner's page now shown; returns the web page it opened. */
    private static Intent tapSlide(MainActivity main) {
        // The banner's first child is taken as its ViewPager.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.bannerView)).getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            // ViewPager lays pages side by side and scrolls to the current one, so the shown page
            // is the child whose left edge equals the pager's scrollX.
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                pages.getChildAt(i).performClick();
            }
        }
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(PubilcWebViewActivity.class.getName(), web.getComponent().getClassName());
        return web;
    }

    /** Lays the screen out again at once (as a row's image arriving does), without letting a reply land. */
    private static void relayout(View list) {
        list.requestLayout();
        View r = list.getRootView();
        // EXACTLY specs at the root's present width and height keep its current size, and measure
        // and layout run synchronously, with no looper step.
        r.measure(View.MeasureSpec.makeMeasureSpec(r.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(r.getHeight(), View.MeasureSpec.EXACTLY));
        r.layout(0, 0, r.getWidth(), r.getHeight());
    }

    @Test
    public void theHomeTabOpensSlidesNoticesNewsAndContactAndRefreshes() {
        MainActivity main = home();
        // The first slide opens its HTML page under the server's files path.
        assertEquals(server.url() + "/files/slide1.html", tapSlide(main).getStringExtra("webUrl"));

        main.findViewById(R.id.scrollTextView).performClick();
        // The scrolling notice opens article 601 and the news title opens article 103. Contact us
        // carries no id.
        assertStarted(main, NewsDetailsActivity.class, "601");
        tap(root(main), "学员风采展示");
        assertStarted(main, NewsDetailsActivity.class, "103");
        main.findViewById(R.id.contact_us).performClick();
        assertStarted(main, ContactUsActivity.class, null);

        // The new article exists only on the server until the home tab asks again after the pull.
        server.table("articles").add(article("104", "2", "协会发布新版继续教育指南"));
        pullDown(main.findViewById(R.id.refreshLayout));
        // While the refresh is out, the slide shown still opens its page and the news stays listed.
        assertEquals(server.url() + "/files/slide1.html", tapSlide(main).getStringExtra("webUrl"));
        // Forcing a layout while the refresh is pending must not blank the list. The old title is
        // checked at once, then both old and new titles after the reply.
        relayout(main.findViewById(R.id.infoRecyclerView));
        assertTrue(shows(root(main), "学员风采展示"));
        waitUntil(() -> shows(root(main), "协会发布新版继续教育指南") && shows(root(main), "学员风采展示"));
    }

    @Test
    public void theGridOpensEachEntryAndAsksForALoginForStudyPracticeAndPublicCourses() {
        MainActivity main = home();
        RecyclerView grid = main.findViewById(R.id.typeRecyclerView);
        // Expected starts for the eight grid entries, in position order, when no token is stored.
        // Entries 2, 3 and 5 lead to login, and the two category entries carry ids "1" and "2".
        Class<?>[] loggedOut = {HomeMoreTabActivity.class, StudyNoticeActivity.class, LoginActivity.class,
                LoginActivity.class, MedicineTeacherTestActivity.class, LoginActivity.class, SelectScoreActivity.class,
                HomeMoreTabActivity.class};
        String[] ids = {"1", null, null, null, null, null, null, "2"};
        for (int i = 0; i < 8; i++) {
            // getChildAt relies on all eight entries being laid out as children, in adapter order.
            grid.getChildAt(i).findViewById(R.id.onclick_ly).performClick();
            assertStarted(main, loggedOut[i], ids[i]);
        }

        // A session token stored under "token" is what counts as logged in for the grid. No screen
        // is started to store it.
        SPUtils.put(main, "token", server.openSession(server.find("users", "u_id", "1")));
        grid.getChildAt(3).findViewById(R.id.onclick_ly).performClick();
        assertStarted(main, TestPagerListActivity.class, null);
        grid.getChildAt(5).findViewById(R.id.onclick_ly).performClick();
        assertStarted(main, PublicSupplyCourseActivity.class, null);
        // Once logged in, entry 2 switches the main screen to its course tab instead of starting a
        // screen, so the started-activity queue stays empty.
        grid.getChildAt(2).findViewById(R.id.onclick_ly).performClick();
        waitUntil(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CourseFragment && f.isVisible()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The pager's current page. */
    private static View page(ViewPager pager) {
        // The view comes from the fragment that getItem returns for the current item, so it is the
        // shown page even though ViewPager's children are in no set order.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    @Test
    public void newsByCategoryOpensOnTheChosenTabAndRefreshes() {
        HomeMoreTabActivity a = start(HomeMoreTabActivity.class,
                new Intent().putExtra("id", "2"));
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The "2" extra selects category 2, which is tab index 1. An article of another category
        // must not appear on that page.
        waitUntil(() -> pager.getCurrentItem() == 1 && shows(page(pager), "药师继续教育管理办法解读"));
        assertTrue(shows(root(a), "政策法规"));
        assertEquals(1, ((TabLayout) a.findViewById(R.id.mtablyout)).getSelectedTabPosition());
        assertFalse(shows(page(pager), "协会召开年度继续教育工作会议"));

        server.table("articles").add(article("105", "2", "处方审核规范征求意见"));
        // The pull, the relayout and the check of the old title all happen before the refresh
        // reply. The wait after them needs the added article.
        pullDown(page(pager));
        relayout(page(pager).findViewById(R.id.recyclerView));
        assertTrue(shows(page(pager), "药师继续教育管理办法解读"));
        waitUntil(() -> shows(page(pager), "处方审核规范征求意见"));
    }

    @Test
    public void anArticleShowsItsTitleCategoryDateAndBodyAndAnUnknownOneSaysSo() {
        NewsDetailsActivity a = start(NewsDetailsActivity.class, new Intent().putExtra("id", "103"));
        waitUntil(() -> shows(root(a), "学员风采展示"));
        // The category and date line joins them with two spaces. The body's HTML is rendered to
        // text and trimmed before comparing.
        assertTrue(shows(root(a), "协会新闻  2026-11-10"));
        assertEquals("学员学习风采。", ((TextView) a.findViewById(R.id.news_content)).getText().toString().trim());

        // An id the server lacks yields a toast instead of an article.
        start(NewsDetailsActivity.class, new Intent().putExtra("id", "999"));
        waitUntil(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWebPageLoadsAUrlOrShowsTextAsTheBody() {
        String url = server.url() + "/files/slide2.html";
        PubilcWebViewActivity page = start(PubilcWebViewActivity.class, new Intent().putExtra("webUrl", url));
        // A URL is loaded as a page. HTML text goes through loadDataWithBaseURL with a head put
        // before it, so the data ends with the closing head tag followed by the text.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        PubilcWebViewActivity text = start(PubilcWebViewActivity.class, new Intent().putExtra("webUrl", "<p>须知</p>"));
        assertTrue(shadowOf((WebView) text.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .endsWith("</head><p>须知</p>"));
    }

    @Test
    public void theStudyNoticeShowsTheUsersMustReadPage() {
        StudyNoticeActivity a = start(StudyNoticeActivity.class, new Intent());
        assertTrue(shows(root(a), "学习须知"));
        // The notice page is the URL_USER_READ constant, loaded as it is.
        assertEquals(HttpUrlUtil.URL_USER_READ, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aLongPressOnThePharmacistTestCodeOffersTheMiniProgramThatNeedsWeChat() {
        MedicineTeacherTestActivity a = start(MedicineTeacherTestActivity.class, new Intent());
        // A long press opens the sheet. Tapping its row closes the sheet and starts no screen
        // here.
        a.findViewById(R.id.imgCode).performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.onclick_ly).performClick();
        assertFalse(sheet.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Types the ID card and name, picks the year and asks. */
    private static void query(SelectScoreActivity a, String idcard, String name, String year) {
        ((EditText) a.findViewById(R.id.etIdcard)).setText(idcard);
        ((EditText) a.findViewById(R.id.etName)).setText(name);
        // The year is matched by equals against the spinner's items. A year that is not in the
        // list leaves the selection as it was.
        Spinner years = a.findViewById(R.id.spNear);
        for (int i = 0; i < years.getCount(); i++) {
            if (years.getItemAtPosition(i).equals(year)) {
                years.setSelection(i);
            }
        }
        a.findViewById(R.id.btnSubmit).performClick();
    }

    private static JsonObject credit(String courseId, String score, String endTime) {
        // A credit row of member 1: score is a string, test a fixed 90, and end_time is Unix
        // seconds as a string, which decides the year the credit counts in.
        JsonObject c = new JsonObject();
        c.addProperty("u_id", "1");
        c.addProperty("course_id", courseId);
        c.addProperty("score", score);
        c.addProperty("test", "90");
        c.addProperty("end_time", endTime);
        return c;
    }

    @Test
    public void theScoreQueryShowsTheCreditsPassedInTheChosenYear() {
        // in 2019 (May and September) and in 2018 (June)
        server.table("credits").add(credit("201", "1.5", "1556640000"));
        // Only the two rows in the queried year count: 1.5 + 2 = 3.5. The third row falls in
        // another year.
        server.table("credits").add(credit("203", "2", "1567267200"));
        server.table("credits").add(credit("204", "3", "1527782400"));
        SelectScoreActivity a = start(SelectScoreActivity.class, new Intent());
        query(a, "430102198001011234", "张三", "2019");
        waitUntil(() -> shows(root(a), "学分： 3.5"));
        // The print tip shows only when credits were found, as the next test checks the other way.
        assertTrue(a.findViewById(R.id.tvPrintTip).isShown());
    }

    @Test
    public void theScoreQueryOf2018AndNoCreditForAYearWithoutCreditsOrAnotherName() {
        server.table("credits").add(credit("204", "3", "1527782400"));
        SelectScoreActivity a = start(SelectScoreActivity.class, new Intent());
        // A year with no credits shows the empty message and hides the print tip.
        query(a, "430102198001011234", "张三", "2020");
        waitUntil(() -> shows(root(a), "暂无学分"));
        assertFalse(a.findViewById(R.id.tvPrintTip).isShown());
        query(a, "430102198001011234", "张三", "2018");
        waitUntil(() -> shows(root(a), "学分： 3"));
        // The same ID number with another name finds no credits, so the query matches on both.
        query(a, "430102198001011234", "李四", "2018");
        waitUntil(() -> shows(root(a), "暂无学分"));
    }

    @Test
    public void olderNewsByTypeOpensTheNamedTypeAndPagesAndRefreshesTheFirst() throws Exception {
        // The type extra names the tab to open, and "政策法规" is tab index 1.
        InformationListActivity a = start(InformationListActivity.class, new Intent().putExtra("type", "政策法规"));
        waitUntil(() -> shows(root(a), "《药品管理法实施条例》修订要点"));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());

        tap(root(a), "协会动态");
        waitUntil(() -> shows(root(a), "协会动态第12期：药师继续教育工作简报"));
        // The title's view sits in a row whose parent is the list, so two getParent steps reach
        // the RecyclerView. The list's own parent is the SwipeRefreshLayout.
        RecyclerView list = (RecyclerView) find(root(a), "协会动态第12期：药师继续教育工作简报").getParent().getParent();
        // Ten rows make the first page. An upward drag from 1000 to 10 scrolls to the end and
        // loads the next page, which brings the count to twelve.
        assertEquals(10, list.getAdapter().getItemCount());
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        drag(layout, 1000, 10);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);

        JsonObject n = new JsonObject();
        n.addProperty("news_id", "19");
        n.addProperty("news_type_id", "1");
        n.addProperty("news_title", "协会动态第13期");
        n.addProperty("create_time", "2026-12-07");
        // A news item of type 1, the tab shown. It is only on the server until the list refreshes.
        server.table("news").add(n);
        pullDown(layout);
        // The refresh resets the list to its first page: ten rows, now including the new item.
        endSpinner(layout);
        waitUntil(() -> list.getAdapter().getItemCount() == 10 && shows(root(a), "协会动态第13期"));
    }
}

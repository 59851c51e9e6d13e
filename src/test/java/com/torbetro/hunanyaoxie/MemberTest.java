/*
 * Tests membership and the screens around it: benefits and fee payment, receipts and orders, the
 * profile and address forms, online and face-to-face course sign-up, check-in records and credits.
 * logInOld makes a member current the way these screens expect: it builds the member form with
 * MemberRoutes.member, adds a session token, and sets the static User and the IS_LOGIN flag.
 * Process-wide state is reset around each test. forgetScreens empties ActivityCollector before and
 * after, and forgetTypes clears the cached certificate types before. Many steps post or delay
 * work, so select idles the main looper, later moves its clock on, and dialogSaying and toastSays
 * wait for what the screen shows. Server rows are changed in place between steps to make the next
 * request pass or fail.
 */
package com.torbetro.hunanyaoxie;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.torbetro.hunanyaoxie.activity.ChooseCourseActivity;
import com.torbetro.hunanyaoxie.activity.ChooseFaceCourseActivity;
import com.torbetro.hunanyaoxie.activity.ClassDetailsActivity;
import com.torbetro.hunanyaoxie.activity.CoursePlayerActivity;
import com.torbetro.hunanyaoxie.activity.DakaRecordActivity;
import com.torbetro.hunanyaoxie.activity.DeliverityAddressActivity;
import com.torbetro.hunanyaoxie.activity.EditPersionInfoActivity;
import com.torbetro.hunanyaoxie.activity.FaceCourseDetailActivity;
import com.torbetro.hunanyaoxie.activity.MemberBenefitsActivity;
import com.torbetro.hunanyaoxie.activity.MyCreditActivity;
import com.torbetro.hunanyaoxie.activity.MyOrderListActivity;
import com.torbetro.hunanyaoxie.activity.PayProofActivity;
import com.torbetro.hunanyaoxie.activity.PaySuccessActivity;
import com.torbetro.hunanyaoxie.activity.PayingActivity;
import com.torbetro.hunanyaoxie.activity.PersonInfoActivity;
import com.torbetro.hunanyaoxie.activity.SelectClassActivity;
import com.torbetro.hunanyaoxie.bean.AddressCityBean;
import com.torbetro.hunanyaoxie.bean.CertificateTypeListBean;
import com.torbetro.hunanyaoxie.bean.MemberInfoBean;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.server.MemberRoutes;
import com.torbetro.hunanyaoxie.utils.ActivityCollector;
import com.torbetro.hunanyaoxie.utils.SPUtil;
import com.torbetro.hunanyaoxie.utils.TimeUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Membership and the older screens (issue 14), against the stand-in server. */
public class MemberTest extends ServerTest {

    /** Logs the member in the older way: the User form with a session token, and IS_LOGIN. */
    private String logInOld(String uid) {
        JsonObject row = server.find("users", "u_id", uid);
        // The form is the member's JSON as MemberRoutes builds it from the row. The token from
        // openSession is added to it before fastjson turns it into the current User.
        JsonObject form = MemberRoutes.member(server, row);
        form.addProperty("token", server.openSession(row));
        User.setUser(JSON.parseObject(form.toString(), User.class));
        SPUtil.setShareBooleanData("IS_LOGIN", true);
        // The token is returned so a test can check that it survives a reload of the user.
        return form.get("token").getAsString();
    }

    /** ActivityCollector is static: screens of other tests would be found by its finishExcept. */
    @Before
    @After
    public void forgetScreens() {
        // Entries are removed from the top one at a time until GetTopActivity finds none.
        while (ActivityCollector.GetTopActivity() != null) {
            ActivityCollector.removeActivity(ActivityCollector.GetTopActivity());
        }
    }

    /** The certificate types are cached for the process; each test starts without them. */
    @Before
    public void forgetTypes() throws Exception {
        // mBean is the static cache field, so setting it with a null target clears it. If the
        // field were renamed, getDeclaredField would throw.
        Field cache = CertificateTypeListBean.class.getDeclaredField("mBean");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /** The shown row of the list that holds this text, or null. */
    private static View row(View list, String text) {
        // Only rows the list has laid out as children are searched, so a row scrolled away is not
        // found. The null return lets waits poll until a row has loaded.
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (shows(group.getChildAt(i), text)) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume. These screens are not torn down afterwards.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> cls) {
        // An empty intent, for screens started without extras.
        return start(cls, new Intent());
    }

    /** Waits for the latest dialog to show the text, then taps its view with this id. */
    private static void dialogSaying(String text, int tap) {
        // The isShowing check keeps a dismissed earlier dialog from matching, so each of two
        // prompts in a row is awaited in turn.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        // The id is looked up among that dialog's views. tip_positive confirms; the other ids are
        // buttons in other dialog layouts.
        ShadowDialog.getLatestDialog().findViewById(tap).performClick();
    }

    private static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        // Idling the main looper lets the selection's listener and any posted updates run before
        // the next field is set, such as a new city filling its areas.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, for the screens' delayed steps. */
    private static void later(int seconds) {
        // idleFor moves the looper's clock on and runs tasks posted with delays up to that time,
        // such as a screen that closes a second after success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void toastSays(String text) {
        // Only the latest toast is compared, so a later toast replaces the one expected.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // Job 1: a member is told so; a non-member without an email is led to the profile.
    @Test
    public void benefitsTellAMemberSoAndLeadANonMemberToTheProfile() {
        // Member 1 is already a member, so the confirmation closes the screen with result code
        // 100.
        logInOld("1");
        MemberBenefitsActivity a = start(MemberBenefitsActivity.class);
        tap(a, R.id.btnSubmit);
        dialogSaying("您已是会员", R.id.tip_positive);
        assertTrue(a.isFinishing());
        assertEquals(100, shadowOf(a).getResultCode());

        // Member 2 has no email, so the prompt sends the member to the profile form with the
        // address extra false.
        logInOld("2");
        a = start(MemberBenefitsActivity.class);
        tap(a, R.id.btnSubmit);
        dialogSaying("请先完善个人信息", R.id.tip_positive);
        Intent i = next(a);
        assertEquals(EditPersionInfoActivity.class.getName(), i.getComponent().getClassName());
        assertFalse(i.getBooleanExtra("address", true));
    }

    // Job 1, the other branch: with an email and no receipt wanted, the fee comes next.
    @Test
    public void benefitsSendANonMemberWithAProfileToPay() {
        // Giving member 2 an email in the server row moves the screen past the profile prompt to
        // the purchase prompt.
        server.find("users", "u_id", "2").addProperty("email", "lisi@example.com");
        logInOld("2");
        MemberBenefitsActivity a = start(MemberBenefitsActivity.class);
        tap(a, R.id.btnSubmit);
        dialogSaying("您还没有购买会员", R.id.tip_positive);
        assertEquals(PayingActivity.class.getName(), next(a).getComponent().getClassName());
    }

    // Job 2: the fee order is made; Alipay and WeChat leave it unpaid; a paid result opens the success screen.
    @Test
    public void payingMakesTheFeeOrderAndAPaidOneShowsItsNumber() {
        server.find("users", "u_id", "2").addProperty("email", "lisi@example.com");
        server.find("users", "u_id", "2").addProperty("giving_score", "1");
        String token = logInOld("2");
        ActivityController<PayingActivity> c = Robolectric.buildActivity(PayingActivity.class).setup();
        PayingActivity a = c.get();
        // The fee shown is 196.00, the same figure the order stores as real_price.
        assertTrue(shows(root(a), "¥196.00"));
        tap(a, R.id.imgAlipay);
        tap(a, R.id.tvSubmitPay);
        // The order is looked up by member id once the server has stored it. pay_status stays 1
        // because nothing was paid.
        waitUntil(() -> server.find("member_orders", "u_id", "2") != null);
        JsonObject order = server.find("member_orders", "u_id", "2");
        assertEquals("196.00", order.get("real_price").getAsString());
        assertEquals("1", order.get("pay_status").getAsString());

        tap(a, R.id.imgWeixin);
        tap(a, R.id.tvSubmitPay);
        toastSays("您未安装最新版本微信，不支持微信支付，请安装或升级微信版本");
        // Switching the method updates the order already made: the same row object now reads
        // pay_type 2 and is still unpaid.
        assertEquals("2", order.get("pay_type").getAsString());
        assertEquals(2, server.table("member_orders").size());
        assertEquals("1", order.get("pay_status").getAsString());

        // markPaid changes member 2's order on the server, and wxCode is reset on the application.
        // Pausing and resuming makes the screen look again and find the order paid.
        MemberRoutes.markPaid(server, "2");
        HNYXApplication.wxCode = 0;
        c.pause().resume();
        toastSays("支付成功");
        // The success screen is started one second after the toast, so the clock is moved on
        // before the check.
        later(1);
        assertEquals(PaySuccessActivity.class.getName(), next(a).getComponent().getClassName());
        PaySuccessActivity s = start(PaySuccessActivity.class);
        // The success screen shows the order's sn and its pay_time as TimeUtils.getTotalTime
        // formats it.
        waitUntil(() -> shows(root(s), "您的订单编号为：" + order.get("sn").getAsString()));
        assertTrue(shows(root(s), "支付时间:" + TimeUtils.getTotalTime(order.get("pay_time").getAsString())));
        // The user is reloaded as a member while keeping the token from logInOld.
        assertEquals("1", User.getInstance().getIs_member());
        assertEquals(token, User.getInstance().getToken());
    }

    // Job 3: the receipt as mailed, with the courier's track.
    @Test
    public void theReceiptShowsTheCourierTrack() {
        logInOld("1");
        PayProofActivity a = start(PayProofActivity.class);
        // Member 1's receipt shows its delivery track: the signed-for entry, the carrier, the
        // waybill number and a transit step.
        waitUntil(() -> shows(root(a), "已签收，签收人：张三"));
        assertTrue(shows(root(a), "顺丰速运"));
        assertTrue(shows(root(a), "SF1000000001"));
        assertTrue(shows(root(a), "快件已到达长沙芙蓉营业点，正在派送"));
    }

    // Job 4: the member's paid order, or the empty state.
    @Test
    public void theOrderListShowsThePaidOrderOrNone() {
        logInOld("1");
        MyOrderListActivity a = start(MyOrderListActivity.class);
        // Member 1 has one paid order, listed with its number and payment method. Member 2 has
        // none and sees the empty state.
        waitUntil(() -> shows(root(a), "订单号:  HY20260302100512001"));
        assertTrue(shows(root(a), "支付方式:  支付宝"));

        logInOld("2");
        MyOrderListActivity b = start(MyOrderListActivity.class);
        waitUntil(() -> shows(root(b), "暂无订单"));
    }

    // Job 5: both tabs filled; "edit" opens the forms for a result and the address tab refreshes.
    @Test
    public void personInfoShowsBothTabsAndRefreshesAfterAnEdit() {
        logInOld("2");
        PersonInfoActivity a = start(PersonInfoActivity.class);
        // Member 2 has no delivery address yet, while the profile tab shows name, phone,
        // schooling, ethnicity and political status.
        waitUntil(() -> shows(root(a), "暂无收获地址") && shows(root(a), "李四") && shows(root(a), "13800000002"));
        assertTrue(shows(root(a), "大专") && shows(root(a), "汉族") && shows(root(a), "共青团员"));
        tap(a, R.id.tvEdit);
        Intent edit = next(a);
        assertEquals(EditPersionInfoActivity.class.getName(), edit.getComponent().getClassName());
        // From the profile tab, edit opens the profile form with receipt -1 and address false.
        assertEquals(-1, edit.getIntExtra("receipt", 0));
        assertFalse(edit.getBooleanExtra("address", true));

        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        // On the second tab, edit opens the address form instead.
        tap(a, R.id.tvEdit);
        Intent address = next(a);
        assertEquals(DeliverityAddressActivity.class.getName(), address.getComponent().getClassName());
        DeliverityAddressActivity d = start(DeliverityAddressActivity.class, address);
        // The header and delivery choices are made before the name and address fields are filled.
        tap(d, R.id.tvPerson);
        type(d, R.id.etName, "李四");
        tap(d, R.id.tvNeedMail);
        type(d, R.id.etAdName, "李四");
        type(d, R.id.etAdPhone, "13800000002");
        // A six-digit postcode passes; the address test shows a four-digit one refused.
        type(d, R.id.etAdCode, "412000");
        type(d, R.id.etAdDetail, "株洲市荷塘区新华西路8号");
        tap(d, R.id.btnSubmit);
        toastSays("提交成功");
        // The form closes a second after the success toast.
        later(1);
        assertTrue(d.isFinishing());
        // The form's result code is handed back to the profile screen by hand, which reloads the
        // address tab.
        shadowOf(a).receiveResult(address, shadowOf(d).getResultCode(), null);
        waitUntil(() -> shows(root(a), "株洲市荷塘区新华西路8号") && shows(root(a), "412000"));
    }

    // Job 5, closed right after an edit: the member's details that arrive afterwards are still kept.
    @Test
    public void personInfoClosedBeforeItsReloadArrives() {
        logInOld("1");
        ActivityController<PersonInfoActivity> c = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        PersonInfoActivity a = c.get();
        waitUntil(() -> true);
        tap(a, R.id.tvEdit);
        // The email changes on the server after edit is tapped, so only the reload that the
        // returned result triggers can bring it.
        server.find("users", "u_id", "1").addProperty("email", "zhangsan@example.com");
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, null);
        // The profile screen is destroyed before that reply arrives, and the reply must still
        // update the current User.
        c.pause().stop().destroy();
        waitUntil(() -> "zhangsan@example.com".equals(User.getInstance().getEmail()));
    }

    // Job 6: the profile form, sent with a receipt wanted and no address yet, goes on to the address form.
    @Test
    public void editingTheProfileSavesItAndGoesOnToTheAddress() {
        logInOld("2");
        EditPersionInfoActivity a = start(EditPersionInfoActivity.class, new Intent().putExtra("address", false));
        Spinner types = a.findViewById(R.id.spType);
        // The type spinner is filled once the five certificate types have loaded, and the city
        // spinner starts on the member's city.
        waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5);
        assertEquals("株洲市", ((AddressCityBean.CityBean) ((Spinner) a.findViewById(R.id.spCity)).getSelectedItem()).city);
        // Another city takes its own first area.
        select(a, R.id.spCity, 0);
        // Here positions come back as stored values: type position 3 is saved as
        // certification_type 3, and schooling position 4 as 4.
        select(a, R.id.spType, 3);
        type(a, R.id.etEmail, "lisi@example.com");
        select(a, R.id.spEdu, 4);
        type(a, R.id.etSpecialty, "药物制剂");
        type(a, R.id.etSchool, "湖南食品药品职业学院");
        select(a, R.id.spEthnic, 1);
        select(a, R.id.spLevel, 2);
        select(a, R.id.spPolitics, 6);
        // imgNeed asks for a receipt. With no address stored yet, the save button reads next step,
        // and saving then opens the address form.
        tap(a, R.id.imgNeed);
        assertTrue(shows(root(a), "下一步"));
        tap(a, R.id.btnSave);
        waitUntil(a::isFinishing);
        assertEquals(DeliverityAddressActivity.class.getName(), next(a).getComponent().getClassName());
        JsonObject row = server.find("users", "u_id", "2");
        assertEquals("lisi@example.com", row.get("email").getAsString());
        assertEquals("3", row.get("certification_type").getAsString());
        assertEquals("4", server.find("member_profiles", "u_id", "2").get("schooling").getAsString());
        // The receipt wish is stored as 1 in the member's address row. The current User gets the
        // new email and the company address of the newly chosen city and area.
        assertEquals(1, server.find("member_addresses", "u_id", "2").get("receipt").getAsInt());
        assertEquals("lisi@example.com", User.getInstance().getEmail());
        assertEquals("湖南省长沙市芙蓉区", User.getInstance().getCompany_address());
    }

    // Job 6, its rules: an empty email is caught on the screen, a phone of another member by the server.
    @Test
    public void theProfileFormRefusesAnEmptyEmailAndAnotherMembersPhone() {
        logInOld("2");
        EditPersionInfoActivity a = start(EditPersionInfoActivity.class, new Intent().putExtra("receipt", 0));
        Spinner types = a.findViewById(R.id.spType);
        waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5);
        select(a, R.id.spType, 2);
        tap(a, R.id.btnSave);
        toastSays("电子邮箱不能为空");
        type(a, R.id.etEmail, "lisi@example.com");
        // This phone number belongs to member 1, so the server refuses the save. The email stays
        // empty on the server and the form stays open.
        type(a, R.id.etNumber, "13800000001");
        select(a, R.id.spEdu, 4);
        type(a, R.id.etSpecialty, "药物制剂");
        type(a, R.id.etSchool, "湖南食品药品职业学院");
        select(a, R.id.spEthnic, 1);
        select(a, R.id.spLevel, 2);
        select(a, R.id.spPolitics, 6);
        tap(a, R.id.btnSave);
        toastSays("该手机号已被使用");
        assertEquals("", server.find("users", "u_id", "2").get("email").getAsString());
        assertFalse(a.isFinishing());
    }

    // Job 6: the member's own type is chosen in the list, which leaves out the disabled types.
    @Test
    public void theProfileFormShowsTheMembersTypePastADisabledOne() {
        // Disabling type 1 on the server drops it from the list (five types to four). The member's
        // own type is still the one selected, matched by its name.
        server.find("certificate_types", "id", "1").addProperty("disabled", "1");
        logInOld("2");
        EditPersionInfoActivity a = start(EditPersionInfoActivity.class, new Intent().putExtra("address", false));
        Spinner types = a.findViewById(R.id.spType);
        waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        assertEquals("执业药师注册证", types.getSelectedItem());
    }

    // Job 7: the header and delivery switch by the clicks bound to raw ids; a unit needs its taxpayer number.
    @Test
    public void theAddressFormSwitchesByItsRawIdClicksAndStoresAUnitHeader() {
        logInOld("1");
        // The address bean is parsed from member 1's server row and passed with an empty name
        // extra.
        MemberInfoBean.AddressBean bean = JSON.parseObject(
                server.find("member_addresses", "u_id", "1").toString(), MemberInfoBean.AddressBean.class);
        DeliverityAddressActivity a = start(DeliverityAddressActivity.class,
                new Intent().putExtra("name", "").putExtra("bean", bean));
        View taxRow = a.findViewById(R.id.rlTaxpayersNum);
        // The taxpayer row shows only for a unit header.
        assertFalse(taxRow.isShown());
        tap(a, R.id.tvUnit);
        assertTrue(taxRow.isShown());
        type(a, R.id.etName, "长沙市第一人民医院");
        tap(a, R.id.btnSubmit);
        toastSays("纳税人识别号不能为空");
        // The taxpayer number is filled, then a four-digit postcode is typed, which the form
        // refuses.
        type(a, R.id.etTaxpayersNum, "91430100MA4L000001");
        type(a, R.id.etAdCode, "4100");
        tap(a, R.id.btnSubmit);
        toastSays("邮政编码格式不对");
        // After tvSelf, the same submit succeeds. The row then stores header 2, the taxpayer
        // number and is_poster 2.
        tap(a, R.id.tvSelf);
        tap(a, R.id.btnSubmit);
        toastSays("提交成功");
        JsonObject row = server.find("member_addresses", "u_id", "1");
        assertEquals(2, row.get("header").getAsInt());
        assertEquals("91430100MA4L000001", row.get("taxpayers_num").getAsString());
        assertEquals(2, row.get("is_poster").getAsInt());
        // Back still asks to confirm after the successful submit, and confirming closes the form.
        tap(a, R.id.imgBack);
        dialogSaying("修改的信息还未保存，确定返回吗？", R.id.tip_positive);
        assertTrue(a.isFinishing());
    }

    // Job 8: online courses picked to 15 credits and signed up; "try" opens the course player.
    @Test
    public void choosingOnlineCoursesToFifteenCreditsSignsUp() {
        logInOld("1");
        ChooseCourseActivity a = start(ChooseCourseActivity.class);
        // tvNet shows the online course lists: common courses and electives.
        tap(a, R.id.tvNet);
        RecyclerView electives = a.findViewById(R.id.recyclerViewElective);
        waitUntil(() -> row(electives, "老年人合理用药") != null);
        // A course member 1 has already signed up for shows that state on its button.
        assertEquals("已报课", ((Button) row(electives, "抗菌药物临床合理应用").findViewById(R.id.btnAddStudy)).getText());
        // Trying a common course opens the player with the course's cid and formal "1".
        row(a.findViewById(R.id.recyclerViewCommon), "药品安全与风险管理").findViewById(R.id.btnStudy).performClick();
        Intent tried = next(a);
        assertEquals(CoursePlayerActivity.class.getName(), tried.getComponent().getClassName());
        assertEquals("202", tried.getStringExtra("cid"));
        assertEquals("1", tried.getStringExtra("formal"));
        // Each add is followed by an idle so the credit total updates before the next tap. These
        // four adds bring it to 15.
        for (String name : new String[]{"糖尿病用药指导", "中药饮片鉴别与调剂", "儿童用药安全", "老年人合理用药"}) {
            row(electives, name).findViewById(R.id.btnAddStudy).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(a.findViewById(R.id.tvCCredit), "15"));
        // A refused sign-up leaves the choice as it was: one course fewer is 13 credits.
        server.find("users", "u_id", "1").addProperty("is_member", "0");
        // Reaching 15 credits raised the prompt. Confirming shows the chosen courses, and
        // submitting them meets the server's refusal.
        dialogSaying("您已选够15学分，是否立即报名", R.id.tip_positive);
        dialogSaying("[选修课]儿童用药安全", R.id.btnSubmit);
        toastSays("请先缴纳会费成为会员");
        // Membership is restored. Tapping the last elective again removes it (15 − 2 = 13), and
        // tapping once more adds it back and raises the 15-credit prompt again.
        server.find("users", "u_id", "1").addProperty("is_member", "1");
        row(electives, "老年人合理用药").findViewById(R.id.btnAddStudy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(a.findViewById(R.id.tvCCredit), "13"));
        row(electives, "老年人合理用药").findViewById(R.id.btnAddStudy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialogSaying("您已选够15学分，是否立即报名", R.id.tip_positive);
        dialogSaying("[选修课]儿童用药安全", R.id.btnSubmit);
        dialogSaying("报名成功", R.id.btnSubmit);
        // Success closes the screen. The sign-up stores course_type 2 for online courses and the
        // eight course ids, compared without regard to order.
        assertTrue(a.isFinishing());
        JsonObject signup = server.find("member_signups", "u_id", "1");
        assertEquals("2", signup.get("course_type").getAsString());
        assertEquals(new HashSet<>(Arrays.asList("201", "202", "211", "212", "213", "214", "215", "216")),
                new HashSet<>(Arrays.asList(signup.get("course_ids").getAsString().split(","))));
        assertEquals("2", User.getInstance().getCourse_type());
        // The tried course plays in the (newer) player as its trial: to the 180 s cap, with nothing stored.
        logIn("1");
        // The study-record count before playing; the trial must leave it unchanged.
        int records = server.table("study_records").size();
        CoursePlayerActivity player = start(CoursePlayerActivity.class, tried);
        waitUntil(() -> shows(player.findViewById(R.id.course_title), "药品安全与风险管理")
                && shows(player.getWindow().getDecorView(), "10:00"));
        // 182 seconds pass the 180-second trial cap with two to spare, which brings the
        // end-of-trial dialog; confirming it closes the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(182));
        dialogSaying("试看已结束", R.id.rightTextView);
        assertTrue(player.isFinishing());
        assertEquals(records, server.table("study_records").size());
    }

    // Jobs 8 and 9: a place opens its classes; a class's detail signs up and closes the choosing screens.
    @Test
    public void aFaceToFaceClassIsSignedUpFromItsDetail() {
        logInOld("1");
        // type 1 opens the face-to-face view, whose places list leads to a place's classes,
        // carrying the place's place_id.
        ChooseCourseActivity a = start(ChooseCourseActivity.class, new Intent().putExtra("type", 1));
        RecyclerView places = a.findViewById(R.id.recyclerViewPlace);
        waitUntil(() -> row(places, "长沙培训点") != null);
        row(places, "长沙培训点").performClick();
        Intent classes = next(a);
        assertEquals("1", classes.getStringExtra("place_id"));
        ChooseFaceCourseActivity f = start(ChooseFaceCourseActivity.class, classes);
        RecyclerView list = f.findViewById(R.id.recyclerView);
        waitUntil(() -> row(list, "面授一班（药事法规）") != null);
        // The class list shows the signed-up and total counts for each class.
        assertTrue(shows(list, "已报名39 / 总数40"));
        row(list, "面授一班（药事法规）").findViewById(R.id.tvDetail).performClick();
        FaceCourseDetailActivity d = start(FaceCourseDetailActivity.class, next(f));
        waitUntil(() -> shows(root(d), "执业药师职业道德"));
        assertTrue(shows(root(d), "长沙市芙蓉区五一大道100号省药师协会培训中心"));
        tap(d, R.id.tvSubmit);
        dialogSaying("您选择的班级为面授一班（药事法规）", R.id.tip_positive);
        dialogSaying("报名成功", R.id.btnSubmit);
        // Success closes the choosing screens together with the detail screen; forgetScreens keeps
        // earlier tests' screens out of that.
        assertTrue(a.isFinishing() && f.isFinishing() && d.isFinishing());
        // The sign-up stores the class's course id 101, and the user gets course_type 1 for
        // face-to-face. The class's has_number goes from 12 to 13, the value the refusal test
        // shows unchanged.
        assertEquals("101", server.find("member_signups", "u_id", "1").get("course_ids").getAsString());
        assertEquals("13", server.find("face_classes", "course_id", "101").get("has_number").getAsString());
        assertEquals("1", User.getInstance().getCourse_type());
    }

    // Job 9, its rules: a full class and a non-member are refused, with the server's words.
    @Test
    public void aFullClassAndANonMemberAreRefused() {
        logInOld("1");
        // Place 2's third class is full. Its submit on the list asks to confirm, and then the
        // server refuses.
        ChooseFaceCourseActivity f = start(ChooseFaceCourseActivity.class, new Intent().putExtra("place_id", "2"));
        RecyclerView list = f.findViewById(R.id.recyclerView);
        waitUntil(() -> row(list, "面授三班（药学服务）") != null);
        row(list, "面授三班（药学服务）").findViewById(R.id.tvSubmit).performClick();
        dialogSaying("您选择的班级为面授三班（药学服务）", R.id.tip_positive);
        toastSays("该班级名额已满");

        // Member 2 is not a member, so signing up from the detail screen is refused and nothing is
        // stored.
        logInOld("2");
        FaceCourseDetailActivity d = start(FaceCourseDetailActivity.class, new Intent().putExtra("course_id", "101"));
        waitUntil(() -> shows(root(d), "执业药师职业道德"));
        tap(d, R.id.tvSubmit);
        dialogSaying("您选择的班级为面授一班（药事法规）", R.id.tip_positive);
        toastSays("请先缴纳会费成为会员");
        assertEquals(0, server.table("member_signups").size());
        assertEquals("12", server.find("face_classes", "course_id", "101").get("has_number").getAsString());
    }

    // Job 10: the check-in records given by the caller, or the empty state.
    @Test
    public void checkInRecordsAreListedOrEmpty() {
        // The record maps a date to am and pm entries. Status 1 shows as checked in with its
        // place, and status 0 as not checked in.
        String record = "{\"2026-03-02\":{\"am\":{\"status\":1,\"position\":\"长沙培训点\",\"time\":1772416800},"
                + "\"pm\":{\"status\":0,\"position\":\"\",\"time\":0}}}";
        DakaRecordActivity a = start(DakaRecordActivity.class, new Intent().putExtra("record", record));
        waitUntil(() -> shows(root(a), "已打卡") && shows(root(a), "未打卡") && shows(root(a), "长沙培训点"));
        // The date line adds, after four spaces, the weekday that TimeUtils.getWeekByString gives
        // for that date.
        assertTrue(shows(root(a), "2026-03-02    " + TimeUtils.getWeekByString("2026-03-02")));
        // With no record extra, the screen shows the empty state.
        DakaRecordActivity b = start(DakaRecordActivity.class);
        assertTrue(shows(root(b), "暂无打卡记录"));
    }

    // Job 11: the member's credits, or none.
    @Test
    public void myCreditListsTheCreditsOrSaysThereAreNone() {
        logInOld("1");
        MyCreditActivity a = start(MyCreditActivity.class);
        // Member 1's two credited courses are listed, while member 2 has none.
        waitUntil(() -> shows(root(a), "抗菌药物临床合理应用") && shows(root(a), "心血管疾病药物治疗"));
        assertTrue(shows(root(a), "学分：2"));
        logInOld("2");
        MyCreditActivity b = start(MyCreditActivity.class);
        waitUntil(() -> shows(root(b), "您还没有学分"));
    }

    // Job 12: the static screens open with their layout.
    @Test
    public void theStaticScreensShowTheirLayout() {
        // These screens load nothing, so their layouts' text is enough.
        assertTrue(shows(root(start(ClassDetailsActivity.class)), "立即报名"));
        assertTrue(shows(root(start(SelectClassActivity.class)), "选择班级"));
    }

    // Job 8, its rule: signing up short of 15 credits is refused by the server.
    @Test
    public void signingUpShortOfFifteenCreditsIsRefused() {
        logInOld("1");
        ChooseCourseActivity a = start(ChooseCourseActivity.class);
        tap(a, R.id.tvNet);
        RecyclerView electives = a.findViewById(R.id.recyclerViewElective);
        waitUntil(() -> row(electives, "老年人合理用药") != null);
        // One elective is added, far short of 15 credits. tvBtn signs up anyway and the server
        // refuses.
        row(electives, "老年人合理用药").findViewById(R.id.btnAddStudy).performClick();
        tap(a, R.id.tvBtn);
        toastSays("所选课程不足15学分");
        assertEquals(0, server.table("member_signups").size());
        assertFalse(a.isFinishing());
    }
}

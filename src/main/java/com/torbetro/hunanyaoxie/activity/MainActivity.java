/*
 * Hosts the four bottom tabs: home, professional study, public study and mine. Each tab's fragment
 * is created once in onCreate and kept in the fragments list in tab order, so a tab position
 * indexes its fragment. Switching hides the fragment in mContent and adds or shows the selected
 * one, so fragments keep their state instead of being replaced. EventBus subscribers let other
 * screens force the home tab after login, open the course tab, restart at login on logout, or open
 * the unknown-sources settings before installing an update. Registration in onCreate is paired
 * with unregister in onDestroy.
 */
package com.torbetro.hunanyaoxie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.fragment.CourseFragment;
import com.torbetro.hunanyaoxie.fragment.HomeFragment;
import com.torbetro.hunanyaoxie.fragment.MineFragment;
import com.torbetro.hunanyaoxie.fragment.PublicCourseFragment;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.SPUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseNewActivity implements BottomNavigationBar.OnTabSelectedListener {

    /**
     * The order must match TABLES and the order items are added to the bar, because tab positions
     * index this list directly.
     */
    private List<Fragment> fragments;
    private BottomNavigationBar bottomNavigationBar;
    private BottomNavigationItem homeItem, courseItem, meItem, gongxvItem;
    /**
     * The fragment currently shown; it is null until setDefaultFragment runs.
     */
    private Fragment mContent;

    private HomeFragment homeFragment;
    private CourseFragment courseFragment;
    private PublicCourseFragment gongxvCourseFragment;
    private MineFragment mineFragment;

    private final String[] TABLES = {"首页", "专业学习", "公需学习", "我的"};

    /**
     * Time of the last unconsumed back press in ms, compared against mExitTime in onKeyDown.
     */
    private long mFirstBackTime;
    private final long mExitTime = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);

        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);

        homeItem = new BottomNavigationItem(R.mipmap.home_tab_down, TABLES[0])
                .setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.home_tab_up));

        courseItem = new BottomNavigationItem(R.mipmap.home_tab_course_down, TABLES[1])
                .setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.home_tab_course_up));

        gongxvItem = new BottomNavigationItem(R.mipmap.home_tab_course_down, TABLES[2])
                .setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.home_tab_course_up));

        meItem = new BottomNavigationItem(R.mipmap.home_tab_me_down, TABLES[3])
                .setInactiveIcon(ContextCompat.getDrawable(this, R.mipmap.home_tab_me_up));

        // Items are added in TABLES order, so bar positions 0 to 3 line up with the fragments
        // list.
        bottomNavigationBar.addItem(homeItem.setActiveColorResource(R.color.base_color_normal).setInActiveColorResource(R.color.font_888))
                .addItem(courseItem.setActiveColorResource(R.color.base_color_normal).setInActiveColorResource(R.color.font_888))
                .addItem(gongxvItem.setActiveColorResource(R.color.base_color_normal).setInActiveColorResource(R.color.font_888))
                .addItem(meItem.setActiveColorResource(R.color.base_color_normal).setInActiveColorResource(R.color.font_888))
                .setFirstSelectedPosition(0)
                .initialise();
        // The listener is attached after initialise; the initial home display comes from
        // setDefaultFragment.
        bottomNavigationBar.setTabSelectedListener(this);
        // Passes a 6 dp bottom offset, a 20 dp icon and 12 dp title text to the reflective layout
        // tweak below.
        setBottomNavigationItem(bottomNavigationBar, 6, 20, 12);

        homeFragment = HomeFragment.newInstance(TABLES[0]);
        courseFragment = CourseFragment.newInstance(TABLES[1]);
        gongxvCourseFragment = PublicCourseFragment.newInstance(TABLES[2]);
        mineFragment = MineFragment.newInstance(TABLES[3]);

        // Must run after the four newInstance calls, or the list would hold nulls.
        fragments = getFragments();
        setDefaultFragment();

        AppUtils.checkVersion(this);
    }

    /**
     * 保存首页四大Fragment到数组中
     * @return 首页四个Fragment
     */
    private ArrayList<Fragment> getFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(courseFragment);
        fragments.add(gongxvCourseFragment);
        fragments.add(mineFragment);
        return fragments;
    }

    /**
     * 设置默认的Fragment
     */
    private void setDefaultFragment() {
        bottomNavigationBar.selectTab(0);//默认选择 首页
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A fragment is added only the first time, so repeated calls never add it to the container
        // twice.
        if (!fragments.get(0).isAdded()) {
            transaction.add(R.id.bottom_nav_content, fragments.get(0));
        }
        if (mContent != null) {
            transaction.hide(mContent);
        }
        transaction.show(fragments.get(0));
        // commitAllowingStateLoss lets this run even after state is saved, at the cost that the
        // change may not survive a restore.
        transaction.commitAllowingStateLoss();
        mContent = fragments.get(0);
    }

    /**
     * 设置"专业学习"的Fragment
     */
    private void setCourseFragment() {
        bottomNavigationBar.selectTab(1, false);//默认选择 专业学习
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Same add-once, hide-current, show pattern as setDefaultFragment, applied to position 1.
        if (!fragments.get(1).isAdded()) {
            transaction.add(R.id.bottom_nav_content, fragments.get(1));
        }
        if (mContent != null) {
            transaction.hide(mContent);
        }
        transaction.show(fragments.get(1));
        transaction.commitAllowingStateLoss();
        mContent = fragments.get(1);
    }

    @Override
    public void onTabSelected(int position) {
        // The selected position is persisted under the key "main_tab_positon" on every selection.
        SPUtils.put(this, "main_tab_positon", position);
        // On API 23 and later, tab 2 gets a blue status bar and every other tab a white one.
        if (position == 2) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.primary_blue));
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }
        }
        //必须登录后才能切换到 专业界面
        if (position == 1 && TextUtils.isEmpty(getToken())) {
            // Returns before any fragment switch, so mContent stays on the previous fragment while
            // login is shown.
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        //当前tab不等于选中的tab则要切换到选中的tab
        if (mContent != fragments.get(position) && mContent != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!fragments.get(position).isAdded()) {
                transaction.hide(mContent).add(R.id.bottom_nav_content, fragments.get(position)).commitAllowingStateLoss();
            } else {
                transaction.hide(mContent).show(fragments.get(position)).commitAllowingStateLoss();
            }
        }

        Fragment fragment = fragments.get(position);
        // The visibility hint is set on every selection, even when the fragment was already
        // current.
        fragment.setUserVisibleHint(true);
        mContent = fragment;
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * 设置BottomNavigationItem
     * @param bbn 底部导航栏
     * @param bottomOffset 图标与文字的底部偏移
     * @param imageSize 图标大小
     * @param textSize 文字大小
     */
    private void setBottomNavigationItem(BottomNavigationBar bbn, int bottomOffset, int imageSize, int textSize) {
        FrameLayout.LayoutParams lp;
        // Reflection finds the bar's private field mTabContainer by name, and each tab's views are
        // then located through the library's layout ids.
        Field[] fields = bbn.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            if (field.getName().equals("mTabContainer")) {
                try {
                    LinearLayout linearLayout = (LinearLayout) field.get(bbn);
                    for (int j = 0; j < linearLayout.getChildCount(); j++) {
                        View view = linearLayout.getChildAt(j);
                        FrameLayout container = (FrameLayout) view.findViewById(R.id.fixed_bottom_navigation_container);
                        // Each tab is fixed at 56 dp tall with 12 dp horizontal padding.
                        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dip2px(56)));
                        container.setPadding(dip2px(12), dip2px(0), dip2px(12), dip2px(0));
                        TextView textView = (TextView) view.findViewById(R.id.fixed_bottom_navigation_title);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                        textView.setIncludeFontPadding(false);
                        // Title bottom padding is 20 − textSize − bottomOffset/2 dp; with 12 and 6
                        // this gives 20 − 12 − 3 = 5 dp.
                        textView.setPadding(0, 0, 0, dip2px(20 - textSize - (bottomOffset / 2)));
                        ImageView icon = (ImageView) view.findViewById(R.id.fixed_bottom_navigation_icon);
                        lp = new FrameLayout.LayoutParams(dip2px(imageSize), dip2px(imageSize));
                        // The icon's bottom margin bottomOffset/2 is passed to setMargins without
                        // dip2px, so it is in raw pixels (3 px here).
                        lp.setMargins(0, 0, 0, (bottomOffset / 2));
                        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        icon.setLayoutParams(lp);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int dip2px(float dpValue) {
        float scale = getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    //EventBus监听退出登录事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ExitSucceed(EventCenter.ExitSucceed info){
        // On logout this screen closes and the login screen starts in its place.
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }

    //EventBus监听登陆事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginSucceed(EventCenter.LoginSucceed info){
        // After a successful login the bar returns to the home tab.
        bottomNavigationBar.selectTab(0);
    }

    //EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EnterCourse(EventCenter.EnterCourse info){
        // Lets other screens jump straight to the professional-study tab.
        setCourseFragment();
    }

    //EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void InstallApp(EventCenter.InstallApp info){
        // Starts the unknown-sources permission screen; the install continues in onActivityResult.
        startInstallPermissionSettingActivity();
    }


    /**
     * 后退两次后才退出程序
     * @param keyCode 按键码
     * @param event 按键事件
     * @return 是否已处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){

            // The first press compares against 0, so it always shows the hint. For example,
            // presses at 10 000 ms and 11 500 ms differ by 1 500 < 2 000, so the second press
            // finishes.
            if (System.currentTimeMillis()-mFirstBackTime < mExitTime){
                finish();
            }else {
                //再按一次退出程序
                mFirstBackTime = System.currentTimeMillis();
                Toast.makeText(this, getResources().getString(R.string.exit_hint), Toast.LENGTH_SHORT).show();
            }
        }else {
            // Keys other than back are reported as unhandled, without calling super.
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void startInstallPermissionSettingActivity() {
        //注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        // The request code 10086 is matched in onActivityResult.
        startActivityForResult(intent, 10086);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The install starts for any result code, whether or not the permission was granted, using
        // updateApk/btsjhunan.apk under the app's external files directory.
        if (requestCode == 10086) {
            //调用安装应用逻辑
            AppUtils.installApk(this,getExternalFilesDir(null).getAbsolutePath()+"/updateApk/btsjhunan.apk");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

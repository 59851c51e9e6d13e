/*
 * Checks that the home tab, with no one logged in, loads and shows a news title and a notice title
 * held by the server.
 */
package com.torbetro.hunanyaoxie;

import android.view.View;

import com.torbetro.hunanyaoxie.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends ServerTest {

    @Test
    public void theHomeTabShowsTheNewsAndNoticesThatTheServerHolds() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View root = main.get().getWindow().getDecorView();
        waitUntil(() -> shows(root, "药师继续教育管理办法解读") && shows(root, "关于2026年度学分审核的通知"));
        main.destroy();
    }
}

package com.torbetro.hunanyaoxie;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.activity.IdentityVerificationActivity;
import com.torbetro.hunanyaoxie.http.AppServer;
import com.torbetro.hunanyaoxie.server.StandInServer;
import com.torbetro.hunanyaoxie.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in server on a free port, with the app's app.server setting
 * pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = new StandInServer(0).start();
        System.setProperty("app.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("app.server");
    }

    /** Logs a member in the way the newer screens keep it: the token of a session that the server opened. */
    protected void logIn(String uid) {
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", server.openSession(server.find("users", "u_id", uid)));
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The next screen that the activity started. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first view under root (itself included) that matches, or null. */
    public static View first(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown TextView under the view that holds exactly this text, or null. */
    public static View find(View view, String text) {
        return first(view, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
    }

    /** The first view of the type under root (with the text, when given). */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        return type.cast(first(root, v -> type.isInstance(v)
                && (text == null || text.equals(((TextView) v).getText().toString()))));
    }

    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** Taps the shown text, or the clickable view around it, and lets the main looper run. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("not shown: " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits in real time for the identity screen's background thread to encode the shot (its paused clock gives 2 s). */
    public static void waitForPhoto(IdentityVerificationActivity photo) throws ReflectiveOperationException {
        Field photoData = IdentityVerificationActivity.class.getDeclaredField("base64Str");
        photoData.setAccessible(true);
        waitUntil(() -> {
            try {
                return !TextUtils.isEmpty((String) photoData.get(photo));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Idles the main looper until the condition holds and no request of the app is under way, so that a late
     * reply cannot land after the wait (the replies arrive on OkHttp's threads), at most 20 s.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            boolean settled = AppServer.client().dispatcher().runningCallsCount() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            if (settled && condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not met within 20 s", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

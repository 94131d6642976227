package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetor.palmHospital.home.WelcomeActivity;
import com.talvetor.server.util.UrlManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.backend.BackendServer;
import standin.im.ImServer;

/**
 * The program's start (not a test of its own): starts the backend and IM stand-ins on loopback,
 * then runs the app under Robolectric from the manifest's launcher, WelcomeActivity, through the
 * real Application, follows each screen it opens, and prints the screen reached with its texts.
 * Run it with the README's start command; the tests drive the app through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static final int BACKEND_PORT = 18080;
    public static final int IM_PORT = 18090;

    /** Starts both stand-ins once, seeds the backend afresh and points the app's IM address at this machine. */
    public static void startServers() {
        try {
            BackendServer.start(BACKEND_PORT);
            BackendServer.reset();
            ImServer.start(IM_PORT);
        } catch (Exception e) {
            throw new IllegalStateException("stand-ins did not start", e);
        }
        UrlManager.ECHAT_SERVER = "127.0.0.1";
        UrlManager.ECHAT_PORT = IM_PORT;
    }

    /** Runs the main looper, with time moving on, until the activity asks for another one or the time is up. */
    public static Intent waitForNextActivity(Activity activity, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            sleep(20);
        }
        return null;
    }

    /** Runs the main looper for a while so that background tasks can hand back their results. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
    }

    public static <T extends Activity> T open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        intent.setClassName(app, intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) classOf(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** The launcher screen, started as the launcher does. */
    public static WelcomeActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(RuntimeEnvironment.getApplication(), WelcomeActivity.class.getName());
        return open(intent);
    }

    /** Runs the main looper until the condition holds; false when the time is up first. */
    public static boolean settleUntil(java.util.function.BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return false;
    }

    /** A later run: the launcher with the guide already seen, followed to Home. */
    public static com.talvetor.palmHospital.home.HomeActivity home() {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(WelcomeActivity.SETTING_INFOS, android.content.Context.MODE_PRIVATE)
                .edit().putBoolean(WelcomeActivity.IS_FIRST_OPEN, false).commit();
        Intent next = waitForNextActivity(launch(), 15000);
        com.talvetor.palmHospital.home.HomeActivity home = open(next);
        settle(500);
        return home;
    }

    /** Logs in through the login screen, as a user does; true when the screen closed itself. */
    public static boolean logIn(String mobile, String password) {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(),
                com.talvetor.palmHospital.accountManager.newpg.LoginActivity.class.getName());
        final Activity login = open(intent);
        ((TextView) login.findViewById(com.talvetor.palm.shanghaihongfangzi.R.id.login_account_input)).setText(mobile);
        ((TextView) login.findViewById(com.talvetor.palm.shanghaihongfangzi.R.id.login_pwd_input)).setText(password);
        login.findViewById(com.talvetor.palm.shanghaihongfangzi.R.id.login_login_btn).performClick();
        return settleUntil(login::isFinishing, 15000);
    }

    /** Clicks a view and opens the screen that the click asks for (null when it asks for none). */
    public static <T extends Activity> T clickAndOpen(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        Intent next = waitForNextActivity(activity, 10000);
        return next == null ? null : StartApp.<T>open(next);
    }

    /** The visible texts of a screen, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        System.out.println("   title: " + activity.getTitle());
        for (String text : texts(activity)) {
            System.out.println("   " + text);
        }
    }

    @Test
    public void start() {
        startServers();
        Activity screen = launch();
        print(screen);
        for (int step = 0; step < 3; step++) {
            Intent next = waitForNextActivity(screen, 15000);
            if (next == null || next.getComponent() == null) {
                break;
            }
            screen = open(next);
            settle(1500);
            print(screen);
            if (screen.getClass().getSimpleName().equals("GuideActivity")) {
                // swipe to the last page, whose button leads on
                android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen
                        .findViewById(com.talvetor.palm.shanghaihongfangzi.R.id.pager);
                for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page);
                    settle(200);
                    System.out.println("   guide page " + (page + 1) + " of " + pager.getAdapter().getCount());
                }
                screen.findViewById(com.talvetor.palm.shanghaihongfangzi.R.id.pass_guide).performClick();
            }
        }
        System.out.println("== Reached: " + screen.getClass().getName());
    }
}

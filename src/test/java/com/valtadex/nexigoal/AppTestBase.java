package com.valtadex.nexigoal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.ui.activities.MainActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Base of the job tests: the app starts as Android starts it (App, then the activity), database
 * work runs on the app's own background tasks, and the tests wait for it as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** Runs the main looper and waits until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs work off the main thread, as the app's database calls must be, and returns its result. */
    public static <T> T inBackground(Callable<T> work) {
        Object[] result = new Object[1];
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try { result[0] = work.call(); } catch (Throwable e) { failure[0] = e; }
        });
        thread.start();
        try { thread.join(); } catch (InterruptedException e) { throw new AssertionError(e); }
        if (failure[0] != null) throw new AssertionError(failure[0]);
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    /**
     * Holds back the app's background tasks queued from now on, as a slow database would, until
     * the returned latch is counted down (at most 10 s).
     */
    public static CountDownLatch slowDatabase() {
        CountDownLatch slow = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try { slow.await(10, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
        });
        return slow;
    }

    /** Lets the app's pending background tasks and posted work finish. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
    }

    /** Starts the main screen and taps Continue on the privacy dialog when it shows. */
    public static MainActivity startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View button = findByText(dialog.getWindow().getDecorView(), "Continue");
            button.performClick();
        }
        settle();
        return controller.get();
    }

    /** The first view under root showing exactly this text. */
    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Each test starts on a new install: the app's singletons and static state go with the old one. */
    @After
    public void forgetProcess() throws Exception {
        settle();
        DataManager data = (DataManager) staticField(DataManager.class, "single_instance");
        if (data != null) data.getDb().close();
        for (String name : new String[]{"data.DataManager", "data.DataGenerator", "ads.AdsManager",
                "controllers.TimerController", "controllers.NotificationsController", "controllers.AlarmController",
                "controllers.TimersNotificationsController", "controllers.GoalController", "ui.custom.covers.CoversLoader"}) {
            Class<?> type = Class.forName("com.valtadex.nexigoal." + name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        MainActivity.mCurrentIndex = 0;
    }

    private static Object staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Adds a goal in timer mode from the Goals tab's add dialog, once its tags have loaded. */
    public static void addInTimerMode(View goals, String title) {
        goals.findViewById(R.id.btn_add).performClick();
        settle();
        MaterialDialog add = (MaterialDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> ((Spinner) add.getCustomView().findViewById(R.id.sp_tag_inner)).getCount() > 0); // the tags have loaded
        ((EditText) add.getCustomView().findViewById(R.id.et_title)).setText(title);
        add.getCustomView().findViewById(R.id.btn_more_options).performClick();
        ((Switch) add.getCustomView().findViewById(R.id.switch_timer_mode)).setChecked(true);
        add.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> inBackground(() -> DataManager.getInstance().getActiveGoals()).stream().anyMatch(g -> g.getTitle().equals(title)));
    }
}

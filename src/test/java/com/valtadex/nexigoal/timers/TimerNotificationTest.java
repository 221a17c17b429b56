/*
 * Exercises the running-timer notification kept by TimersService and the alarm screen shown when a
 * timer ends. Each test plays timers from the Timers tab. Robolectric only records a service
 * start, so the test builds the service from the recorded intent. The notification's RemoteViews
 * are applied to real views so their buttons can be clicked, and timer state is read back from
 * DataManager. The cases cover a single timer's pause, play and stop, two timers sharing one
 * notification, a goal's countdown and alarm that timers must leave alone, a pause broadcast
 * handled after its receiver may be collected, a replay in the same service, and vibration in
 * silent mode.
 */
package com.valtadex.nexigoal.timers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.valtadex.nexigoal.AppTestBase;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.services.notifications.NotificationAction;
import com.valtadex.nexigoal.services.notifications.NotificationsService;
import com.valtadex.nexigoal.services.notifications.TimersService;
import com.valtadex.nexigoal.services.notifications.TimersServiceReceiver;
import com.valtadex.nexigoal.ui.activities.MainActivity;
import com.valtadex.nexigoal.ui.activities.TimesUpActivity;
import com.valtadex.nexigoal.ui.models.Timer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/** J17 a running timer's notification and its buttons, then the alarm screen when it ends. */
public class TimerNotificationTest extends AppTestBase {

    @Test
    public void runningTimerCountsDownInItsNotificationAndRingsAtTheEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView list = playFirstTimer();
        // The row's play chip, whose text switches between "Play" and "Pause" with the timer's
        // state.
        TextView chip = list.getChildAt(0).findViewById(R.id.play_btn);

        // The service counts "Running" down; its pause button pauses the timer and the row.
        ServiceController<TimersService> service = startService(app);
        waitForCountdown(service);
        // "Running" lasts 5 seconds, so once a tick has passed the shown time left is between
        // 00:00:00 and 00:00:04.
        waitFor(() -> text(shadowOf(service.get()).getLastForegroundNotification(), R.id.time_left).matches("00:00:0[0-4]"));
        click(shadowOf(service.get()).getLastForegroundNotification(), R.id.btn_pause);
        waitFor(() -> !timer(1).isRunning());
        waitFor(() -> "Play".contentEquals(chip.getText()));
        // The paused notification's play button runs it again.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        click(shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(1), R.id.btn_play);
        waitFor(() -> timer(1).isRunning() && "Pause".contentEquals(chip.getText()));
        // Play records a new service start, so a fresh controller is built from it.
        ServiceController<TimersService> again = startService(app);
        waitForCountdown(again);
        assertTrue(text(shadowOf(again.get()).getLastForegroundNotification(), R.id.time_left).startsWith("00:00:0"));
        // Stop sets it back to its full time and ends the countdown.
        click(shadowOf(again.get()).getLastForegroundNotification(), R.id.btn_stop);
        // A stored pause-left time of 5 means the timer went back to its full 5 seconds.
        waitFor(() -> !timer(1).isRunning() && timer(1).getPauseLeftTime() == 5);
        waitFor(() -> shadowOf(again.get()).isStoppedBySelf());

        // Two running timers share one notification whose stop-all stops both.
        chip.performClick();
        ((TextView) list.getChildAt(1).findViewById(R.id.play_btn)).performClick();
        waitFor(() -> timer(1).isRunning() && timer(2).isRunning());
        ServiceController<TimersService> both = startService(app);
        // text() returns null until the foreground notification's layout contains tv_timer_info,
        // so this waits for the shared layout.
        waitFor(() -> text(shadowOf(both.get()).getLastForegroundNotification(), R.id.tv_timer_info) != null);
        click(shadowOf(both.get()).getLastForegroundNotification(), R.id.btn_stop);
        waitFor(() -> !timer(1).isRunning() && !timer(2).isRunning());
        waitFor(() -> shadowOf(both.get()).isStoppedBySelf());

        // When "Running" ends, its alarm opens the alarm screen with its title, duration, animation and sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        chip.performClick();
        waitFor(() -> timer(1).isRunning());
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The timer's end is simulated by sending the next scheduled alarm's PendingIntent instead
        // of letting time pass.
        alarms.getNextScheduledAlarm().operation.send();
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(TimesUpActivity.class.getName(), ring.getComponent().getClassName());
        TimesUpActivity alarm = Robolectric.buildActivity(TimesUpActivity.class, ring).setup().get();
        waitFor(() -> "Running".contentEquals(((TextView) alarm.findViewById(R.id.tv_title)).getText()));
        // The duration label shows the timer's full 5 seconds, not the time left.
        assertEquals("00:00:05", ((TextView) alarm.findViewById(R.id.tv_duration)).getText().toString());
        LottieAnimationView animation = alarm.findViewById(R.id.animation_view);
        // A frame past 0 shows the animation is actually advancing.
        waitFor(() -> animation.getFrame() > 0);
        // The player is a private field of TimesUpActivity, so it is read by reflection.
        Field player = TimesUpActivity.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(alarm)).isPlaying());
    }

    @Test
    public void timersLeaveTheAlarmAndCountdownOfAGoalWithTheSameIdAlone() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = startMain();
        addInTimerMode(MainActivity.fragments.get(0).getView(), "Read");
        // The goal's countdown service is built from its recorded start before any timer runs.
        ServiceController<NotificationsService> goalCountdown = startService(app, NotificationsService.class);

        // Goal 1 counts down while timers 1 and 2 run and are stopped all at once.
        RecyclerView list = MainActivity.fragments.get(2).getView().findViewById(R.id.rv_timers);
        ((ViewGroup) activity.findViewById(R.id.navigation)).getChildAt(2).performClick();
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.play_btn).performClick();
        list.getChildAt(1).findViewById(R.id.play_btn).performClick();
        waitFor(() -> timer(1).isRunning() && timer(2).isRunning());
        ServiceController<TimersService> timers = startService(app, TimersService.class);
        waitFor(() -> text(shadowOf(timers.get()).getLastForegroundNotification(), R.id.tv_timer_info) != null);
        click(shadowOf(timers.get()).getLastForegroundNotification(), R.id.btn_stop);
        waitFor(() -> shadowOf(timers.get()).isStoppedBySelf());

        // Keeps the saved intent of the last activity-type alarm found; non-activity alarms are
        // ignored.
        Intent alarmScreen = null;
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).isActivityIntent()) alarmScreen = shadowOf(alarm.operation).getSavedIntent();
        }
        // The remaining alarm-screen alarm must be of type "goal", so stopping all timers did not
        // cancel the goal's alarm.
        assertEquals("goal", alarmScreen.getStringExtra("TYPE"));
        // Three 300 ms sleeps, each followed by a settle, give the goal service time to stop
        // itself if the timers' stop had reached it; it must still be running.
        for (int pass = 0; pass < 3; pass++) settleFor(300);
        assertFalse(shadowOf(goalCountdown.get()).isStoppedBySelf());
        // The goal service was built by this test, so the test destroys it.
        goalCountdown.destroy();
    }

    @Test
    public void timerPlayedAgainAfterItsCountdownEndedCountsDownInTheSameService() {
        Application app = RuntimeEnvironment.getApplication();
        playFirstTimer();
        ServiceController<TimersService> service = startService(app);
        waitForCountdown(service);

        // The pause button's broadcast is applied even when its receiver is collected before the work runs.
        CountDownLatch busy = new CountDownLatch(1);
        // A task blocked on the latch occupies AsyncTask's serial executor, so any work queued
        // behind it waits until the latch is released.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { busy.await(); } catch (InterruptedException ignored) { } });
        // The receiver is called directly with the PAUSE action's ordinal and timer id 1, as the
        // notification's pause button would send.
        new TimersServiceReceiver().onReceive(app, new Intent(app, TimersServiceReceiver.class)
                .putExtra("action", NotificationAction.PAUSE.ordinal()).putExtra("timerId", 1));
        // While the pause work is still held back, a collection is requested; System.gc is only a
        // request, so this gives the receiver a chance to be cleared first.
        System.gc();
        busy.countDown();
        waitFor(() -> !timer(1).isRunning() && shadowOf(service.get()).isStoppedBySelf());

        // Play reaches the same service, whose loop had ended; it counts the timer down again.
        click(shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(1), R.id.btn_play);
        // Play must both mark the timer running and record a new start for the service.
        waitFor(() -> timer(1).isRunning() && shadowOf(app).peekNextStartedService() != null);
        // The recorded start is delivered to the already built service, with start id 2, instead
        // of building a new instance.
        service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        waitForCountdown(service);
        String left = text(shadowOf(service.get()).getLastForegroundNotification(), R.id.time_left);
        // The time left must move away from the value first seen, which shows the loop is ticking
        // again.
        waitFor(() -> !left.equals(text(shadowOf(service.get()).getLastForegroundNotification(), R.id.time_left)));
        assertFalse(shadowOf(service.get()).isForegroundStopped());

        // A restart after the process was killed brings no intent; the service takes it as a restart.
        assertEquals(Service.START_STICKY, Robolectric.buildService(TimersService.class).create().get().onStartCommand(null, 0, 1));
    }

    @Test
    public void inSilentModeTheAlarmScreenVibratesFromItsFirstTickEvenBeforeItsTimerHasLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        playFirstTimer();
        // Silent ringer mode is set before the alarm fires.
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);

        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        // The latch from slowDatabase is released only after the vibration check, so that check
        // happens before the timer has been read.
        CountDownLatch slow = slowDatabase();
        TimesUpActivity alarm = Robolectric.buildActivity(TimesUpActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // One second of main-looper time covers the screen's first tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        slow.countDown();
        // Once the latch is released, the timer loads and its title appears.
        waitFor(() -> "Running".contentEquals(((TextView) alarm.findViewById(R.id.tv_title)).getText()));
    }

    /** Opens the Timers tab and plays its first timer, "Running"; returns the tab's list. */
    private static RecyclerView playFirstTimer() {
        MainActivity activity = startMain();
        ((ViewGroup) activity.findViewById(R.id.navigation)).getChildAt(2).performClick();
        RecyclerView list = MainActivity.fragments.get(2).getView().findViewById(R.id.rv_timers);
        // Two rows are the stored timers; row 0 is "Running", whose id is 1.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.play_btn).performClick();
        waitFor(() -> timer(1).isRunning());
        return list;
    }

    /** Waits until the service's loop replaced its start-up notification (posted for id -1) with the timer's own. */
    private static void waitForCountdown(ServiceController<TimersService> service) {
        // The current notification object is kept, and the wait compares by identity, so any newly
        // posted notification ends it.
        Notification startup = shadowOf(service.get()).getLastForegroundNotification();
        waitFor(() -> shadowOf(service.get()).getLastForegroundNotification() != startup);
    }

    /**
     * Sleeps in real time so background threads can make progress, then settles.
     */
    private static void settleFor(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException ignored) { }
        settle();
    }

    private static ServiceController<TimersService> startService(Application app) {
        return startService(app, TimersService.class);
    }

    private static <S extends Service> ServiceController<S> startService(Application app, Class<S> type) {
        // Waits for a recorded start and checks that it names the expected class, so a start of
        // another service fails here. It then builds the service, creates it and delivers that
        // start with flags 0 and start id 1.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(type, start).create().startCommand(0, 1);
    }

    /** The notification as the user sees it: its layout applied to real views. */
    private static View shown(Notification notification) {
        // contentView is applied with a new FrameLayout as parent, giving a fresh view tree on
        // each call.
        return notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static String text(Notification notification, int id) {
        // Returns null for a null notification or for a layout without that view, so callers can
        // poll until a view appears.
        if (notification == null) return null;
        TextView view = shown(notification).findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static void click(Notification notification, int id) {
        shown(notification).findViewById(id).performClick();
        // Settles after the click so that whatever the button sent has been handled before the
        // caller checks.
        settle();
    }

    private static Timer timer(int id) {
        // Reads the stored timer again off the main thread on each call.
        return inBackground(() -> DataManager.getInstance().getTimer(id));
    }
}

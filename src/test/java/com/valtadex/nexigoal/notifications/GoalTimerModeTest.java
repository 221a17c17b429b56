/*
 * Robolectric tests cover goals in timer mode and the NotificationsService that counts them down.
 * Goals are added on the Goals tab with addInTimerMode, and the test picks up the service start
 * intent the app queued and runs it with buildService. The service's foreground notification is
 * inflated from its RemoteViews so its buttons can be clicked like real views. Results are read
 * from DataManager's active goals, from the AlarmManager alarms aimed at TimesUpActivity, and from
 * the activities started on the application. The tall screen qualifier keeps the goal rows laid
 * out below the calendar so row() can find them.
 */
package com.valtadex.nexigoal.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valtadex.nexigoal.AppTestBase;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.services.notifications.NotificationsService;
import com.valtadex.nexigoal.ui.activities.MainActivity;
import com.valtadex.nexigoal.ui.activities.TimesUpActivity;
import com.valtadex.nexigoal.ui.activities.ViewGoalActivity;
import com.valtadex.nexigoal.ui.models.Goal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import java.lang.reflect.Field;

/**
 * J8 a goal in timer mode counts down in a notification whose buttons pause, play and open it;
 * several count down in one notification whose pause button pauses them all.
 */
@Config(qualifiers = "h2000dp") // the Goals tab lays out its rows below the calendar
public class GoalTimerModeTest extends AppTestBase {

    /**
     * A single goal's countdown is paused, played and opened, then a second goal is added and both
     * are paused at once. One goal is resumed, and completing it finally ends its countdown.
     */
    @Test
    public void goalInTimerModeCountsDownAndItsNotificationButtonsWork() {
        Application app = RuntimeEnvironment.getApplication();
        startMain();
        View goals = MainActivity.fragments.get(0).getView();
        addInTimerMode(goals, "Read");
        // goal() reloads "Read" from the database on each call, so later calls see the paused
        // state and target time it stores.
        int id = goal().getId().intValue();
        // Adding the goal armed an alarm whose saved intent targets TimesUpActivity with TYPE set
        // to "goal".
        assertEquals("goal", shadowOf(alarmScreen().operation).getSavedIntent().getStringExtra("TYPE"));

        // The service counts "Read" down; pause stops the countdown and the alarm screen.
        ServiceController<NotificationsService> service = startService(app);
        // The first foreground notification is kept so the wait can detect a later one whose
        // time_left text has changed, showing that the countdown ticks.
        Notification first = shadowOf(service.get()).getLastForegroundNotification();
        waitFor(() -> !text(first, R.id.time_left).equals(text(shadowOf(service.get()).getLastForegroundNotification(), R.id.time_left)));
        assertEquals("Read", text(shadowOf(service.get()).getLastForegroundNotification(), R.id.tv_title));
        click(shadowOf(service.get()).getLastForegroundNotification(), R.id.btn_pause);
        // Pausing the only running goal makes the service stop itself once nothing is left to
        // count down.
        waitFor(() -> goal().isPaused() && shadowOf(service.get()).isStoppedBySelf());
        // The pause also cancels the goal's alarm screen alarm.
        assertNull(alarmScreen());

        // Play on the paused notification counts it down again; open shows the goal.
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The paused goal has its own notification posted under the goal's id, carrying a play
        // button.
        click(shadowOf(notifications).getNotification(id), R.id.btn_play);
        waitFor(() -> !goal().isPaused());
        // Play queues a new start of the service, which is run as a fresh controller.
        ServiceController<NotificationsService> again = startService(app);
        Notification startup = shadowOf(again.get()).getLastForegroundNotification();
        // The running service takes over: the paused notification is removed and a notification
        // later than the startup one is shown.
        waitFor(() -> shadowOf(notifications).getNotification(id) == null
                && shadowOf(again.get()).getLastForegroundNotification() != startup);
        click(shadowOf(again.get()).getLastForegroundNotification(), R.id.btn_open);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewGoalActivity.class.getName(), opened.getComponent().getClassName());
        // The goal id travels as a long extra, so getLongExtra with default 0 must return it.
        assertEquals(id, opened.getLongExtra("Goal_ID", 0));

        // A second goal joins the running service, which counts both down in one notification;
        // its pause button pauses both goals, on the Goals tab too.
        addInTimerMode(goals, "Cook");
        // Calling onStartCommand on the live service with startId 2 delivers the queued intent the
        // way the system delivers a second start to a running service.
        again.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        // The timers info layout is what the combined notification shows for more than one goal.
        waitFor(() -> shown(shadowOf(again.get()).getLastForegroundNotification()).findViewById(R.id.layout_timers_info) != null);
        click(shadowOf(again.get()).getLastForegroundNotification(), R.id.btn_pause);
        waitFor(() -> goal().isPaused() && goal("Cook").isPaused() && shadowOf(again.get()).isStoppedBySelf());
        settle();
        // The Goals tab rows reflect the pause made from the notification.
        assertEquals("Paused", ((TextView) row(goals, "Read").findViewById(R.id.txt_info)).getText().toString());
        assertEquals("Paused", ((TextView) row(goals, "Cook").findViewById(R.id.txt_info)).getText().toString());

        // Play on a paused notification resumes that goal with the time it had left.
        long left = goal().getPauseLeftTime();
        // 3,500,000 ms is 58 min 20 s, so the pause kept nearly all of the goal's time.
        assertTrue(left > 3500_000);
        click(shadowOf(notifications).getNotification(id), R.id.btn_play);
        waitFor(() -> !goal().isPaused());
        // Resuming sets the target to now plus the kept time. For example, with 3,590,000 ms left,
        // the target is about one hour minus 10 s ahead, within a 5,000 ms tolerance.
        assertEquals(System.currentTimeMillis() + left, goal().getTargetTime().getTime(), 5000);
        // Play resumes only the goal whose notification was clicked. "Cook" stays paused.
        assertTrue(goal("Cook").isPaused());
        // Resuming queued another service start, which must be running for the completion below to
        // stop it.
        ServiceController<NotificationsService> third = startService(app);

        // Completing the goal in the Goals tab ends its countdown and its alarm screen.
        row(goals, "Read").findViewById(R.id.btn_complete).performClick();
        settle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // goal() returns null once "Read" is no longer active, and the service stops with nothing
        // left to count.
        waitFor(() -> goal() == null && shadowOf(third.get()).isStoppedBySelf());
        assertNull(alarmScreen());
    }

    /**
     * A goal played again after the service's countdown loop ended must be counted down by the
     * same service instance, whose thread ends on destroy.
     */
    @Test
    public void goalPlayedAgainAfterItsCountdownEndedCountsDownInTheSameService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startMain();
        addInTimerMode(MainActivity.fragments.get(0).getView(), "Read");
        int id = goal().getId().intValue();
        ServiceController<NotificationsService> service = startService(app);
        Notification startup = shadowOf(service.get()).getLastForegroundNotification();
        // The startup notification is replaced once the countdown loop posts its first tick.
        waitFor(() -> shadowOf(service.get()).getLastForegroundNotification() != startup);
        click(shadowOf(service.get()).getLastForegroundNotification(), R.id.btn_pause);
        waitFor(() -> goal().isPaused() && shadowOf(service.get()).isStoppedBySelf());

        // Play reaches the same service, whose loop had ended; it counts the goal down again.
        click(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id), R.id.btn_play);
        // The play must both unpause the goal and queue a service start before that start can be
        // delivered.
        waitFor(() -> !goal().isPaused() && shadowOf(app).peekNextStartedService() != null);
        // Delivered to the existing service object rather than a new controller, as the system
        // does while the service is still alive.
        service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        Notification again = shadowOf(service.get()).getLastForegroundNotification();
        // A notification later than the one right after the restart shows the loop running again.
        // The time_left check then confirms it ticks.
        waitFor(() -> shadowOf(service.get()).getLastForegroundNotification() != again);
        String left = text(shadowOf(service.get()).getLastForegroundNotification(), R.id.time_left);
        waitFor(() -> !left.equals(text(shadowOf(service.get()).getLastForegroundNotification(), R.id.time_left)));
        assertFalse(shadowOf(service.get()).isForegroundStopped());

        // Destroying the service ends its background thread.
        Field thread = NotificationsService.class.getDeclaredField("mWrapperThread");
        thread.setAccessible(true);
        Thread worker = (Thread) thread.get(service.get());
        service.destroy();
        // join waits at most 5 s, so a thread that never ends fails the assertion instead of
        // hanging the test.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    /**
     * Firing the goal's alarm opens TimesUpActivity, which shows the goal and plays a sound. Its
     * stop button opens the goal exactly once, even through the activity's teardown.
     */
    @Test
    public void aGoalsAlarmScreenRingsAndItsStopOpensTheGoalOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // ShadowMediaPlayer needs media info for each data source. Here every source reports
        // 60,000 ms, so the player can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Every player the activity creates is recorded so its state can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        startMain();
        addInTimerMode(MainActivity.fragments.get(0).getView(), "Read");
        // Sending the alarm's PendingIntent does what the alarm would do when it fires: it starts
        // TimesUpActivity.
        alarmScreen().operation.send();
        // The activity is built from the intent the alarm started, so it receives the same extras.
        ActivityController<TimesUpActivity> alarm = Robolectric.buildActivity(TimesUpActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> "Read".contentEquals(((TextView) alarm.get().findViewById(R.id.tv_title)).getText()));
        assertFalse(alarm.get().isFinishing());
        // The first created player being STARTED means the alarm is ringing.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        alarm.get().findViewById(R.id.btn_stop).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewGoalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals((long) goal().getId(), opened.getLongExtra("Goal_ID", 0));
        alarm.pause().stop().destroy(); // what the stop's finish() brings
        // No second activity start may follow from the pause, stop and destroy.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * A pause sent from the notification and a goal screen opened at the same moment must not
     * conflict: the screen still shows the goal and stays open.
     */
    @Test
    public void aPauseFromTheNotificationReachesAGoalScreenStillLoadingItsGoal() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = startMain();
        View goals = MainActivity.fragments.get(0).getView();
        addInTimerMode(goals, "Read");
        ServiceController<NotificationsService> service = startService(app);
        Notification startup = shadowOf(service.get()).getLastForegroundNotification();
        waitFor(() -> shadowOf(service.get()).getLastForegroundNotification() != startup);

        // The pause is handled first, the goal screen opened meanwhile loads its goal after it.
        CountDownLatch pausing = slowDatabase();
        click(shadowOf(service.get()).getLastForegroundNotification(), R.id.btn_pause);
        CountDownLatch loading = slowDatabase();
        row(goals, "Read").findViewById(R.id.clickable_layout).performClick();
        // The goal screen is built from the intent the row click started on the main activity.
        ViewGoalActivity screen = Robolectric.buildActivity(ViewGoalActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        pausing.countDown();
        // Waits until the pause is stored before letting the screen's load go on.
        waitFor(() -> goal().isPaused());
        settle();
        loading.countDown();
        settle();
        assertEquals("Read", ((TextView) screen.findViewById(R.id.txt_goal_title)).getText().toString());
        assertFalse(screen.isFinishing());
        // Destroying the service ends its background thread before the test finishes.
        service.destroy();
    }

    /**
     * Climbs from the view holding the title up to the list's direct child, the row that owns the
     * buttons.
     */
    private static View row(View goals, String title) {
        View row = findByText(goals.findViewById(R.id.rv), title);
        while (row.getParent() != goals.findViewById(R.id.rv)) row = (View) row.getParent();
        return row;
    }

    private static Goal goal() {
        return goal("Read");
    }

    /**
     * Searches the active goals only, so a completed or deleted goal gives null.
     */
    private static Goal goal(String title) {
        for (Goal goal : inBackground(() -> DataManager.getInstance().getActiveGoals())) {
            if (goal.getTitle().equals(title)) return goal;
        }
        return null;
    }

    /**
     * Returns the first armed alarm whose saved intent targets TimesUpActivity, or null when none
     * is armed.
     */
    private static ScheduledAlarm alarmScreen() {
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (TimesUpActivity.class.getName().equals(intent.getComponent().getClassName())) return alarm;
        }
        return null;
    }

    /**
     * Waits until the app queues a service start, checks that it targets NotificationsService,
     * then creates the service and delivers the intent with startId 1.
     */
    private static ServiceController<NotificationsService> startService(Application app) {
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NotificationsService.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(NotificationsService.class, start).create().startCommand(0, 1);
    }

    /** The notification as the user sees it: its layout applied to real views. */
    private static View shown(Notification notification) {
        Application app = RuntimeEnvironment.getApplication();
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(Notification notification, int id) {
        return ((TextView) shown(notification).findViewById(id)).getText().toString();
    }

    /**
     * Settles after the click so the work posted by the button's handler has run before the next
     * check.
     */
    private static void click(Notification notification, int id) {
        shown(notification).findViewById(id).performClick();
        settle();
    }
}

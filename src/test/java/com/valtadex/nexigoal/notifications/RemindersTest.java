/*
 * Robolectric tests cover goal reminders and the alarms that must return after a reboot. Goals are
 * added through the Goals tab's add dialog, and the armed alarms are read from AlarmManager as
 * sorted "Receiver goal-id" strings. A reminder is fired by sending goal 1's AlarmReceiver
 * PendingIntent, and its notification is inflated from RemoteViews to read its text or click its
 * buttons. A reboot is simulated by cancelling every alarm and broadcasting BOOT_COMPLETED.
 */
package com.valtadex.nexigoal.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valtadex.nexigoal.AppTestBase;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.receivers.AlarmReceiver;
import com.valtadex.nexigoal.receivers.BootReceiver;
import com.valtadex.nexigoal.services.notifications.NotificationsService;
import com.valtadex.nexigoal.ui.activities.MainActivity;
import com.valtadex.nexigoal.ui.activities.ViewGoalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J11 a goal's reminder posts its notification; after a reboot reminders and routines are armed again. */
public class RemindersTest extends AppTestBase {

    /**
     * A reminder posts its notification, and after a simulated reboot the same three alarms are
     * armed again.
     */
    @Test
    public void reminderNotifiesAndRemindersAndRoutinesComeBackAfterReboot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startMain();
        addGoal("Call mom", false);
        addGoal("Stretch", true);
        // Goals get ids 1 and 2 in creation order. Both have an AlarmReceiver alarm, and the
        // routine "Stretch" also has a RoutineReceiver alarm.
        assertEquals(List.of("AlarmReceiver 1", "AlarmReceiver 2", "RoutineReceiver 2"), alarms());

        // The reminder's alarm posts the goal's reminder notification.
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        sendReminder(alarmManager);
        settle();
        // The reminder notification is posted under the goal's id, 1 here.
        View shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1)
                .contentView.apply(app, new FrameLayout(app));
        assertEquals("Call mom", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Goal reminder, just in case you forgot :)",
                ((TextView) shown.findViewById(R.id.txt_time_info)).getText().toString());

        // A reboot loses every alarm; BOOT_COMPLETED arms the reminders and the routine again.
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) alarmManager.cancel(alarm.operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver rearms alarms asynchronously, so the test waits for all three before
        // comparing them.
        waitFor(() -> alarms().size() == 3);
        assertEquals(List.of("AlarmReceiver 1", "AlarmReceiver 2", "RoutineReceiver 2"), alarms());
    }

    @Test
    @Config(qualifiers = "w411dp-h2000dp") // the Goals tab lays out its rows below the calendar
    public void deletingARoutineDisarmsItAndTheOtherRemindersStillComeBackAfterReboot() {
        Application app = RuntimeEnvironment.getApplication();
        startMain();
        addGoal("Call mom", false);
        addGoal("Stretch", true);

        // Delete "Stretch" from its row's "more" popup: its routine alarm goes with it.
        View goals = MainActivity.fragments.get(0).getView();
        // Climbs from the view showing "Stretch" up to the list's direct child, which owns the
        // more button.
        View row = findByText(goals.findViewById(R.id.rv), "Stretch");
        while (row.getParent() != goals.findViewById(R.id.rv)) row = (View) row.getParent();
        row.findViewById(R.id.more_button).performClick();
        settle();
        // Item 2 of the popup list is the delete entry, which opens a confirmation dialog.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        settle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Deletion finishes off the main thread, so the test waits until one active goal remains.
        waitFor(() -> inBackground(() -> DataManager.getInstance().getActiveGoals()).size() == 1);
        settle();
        // Only "Call mom"'s reminder remains. The routine's reminder and routine alarms went with
        // it.
        assertEquals(List.of("AlarmReceiver 1"), alarms());

        // After a reboot the other goal's reminder is armed again; the system tells only an
        // enabled boot receiver of the reboot.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        // Cancels every alarm again to stand for the reboot.
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) alarmManager.cancel(alarm.operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> alarms().size() == 1);
        assertEquals(List.of("AlarmReceiver 1"), alarms());
    }

    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    public void aReminderAlertsAndOpensItsOwnGoalWhileAnotherGoalCountsDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startMain();
        addGoal("Call mom", false);
        addInTimerMode(MainActivity.fragments.get(0).getView(), "Read");
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // The timer-mode goal queued the service start, which is run here with startId 1.
        ServiceController<NotificationsService> service = Robolectric.buildService(NotificationsService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Notification startup = shadowOf(service.get()).getLastForegroundNotification();
        waitFor(() -> shadowOf(service.get()).getLastForegroundNotification() != startup);

        // Goal 1's reminder goes off while goal 2 counts down: it alerts the user.
        sendReminder(app.getSystemService(AlarmManager.class));
        settle();
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        // FLAG_ONLY_ALERT_ONCE must be clear and the group alert behaviour must be
        // GROUP_ALERT_ALL, so the reminder alerts even though the countdown notification keeps
        // updating.
        assertEquals(0, reminder.flags & Notification.FLAG_ONLY_ALERT_ONCE);
        assertEquals(Notification.GROUP_ALERT_ALL, reminder.getGroupAlertBehavior());

        // Once the countdown has ticked again, the reminder's open button still opens goal 1.
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        // Waits for a later tick so the reminder's button is clicked after the countdown has
        // posted again.
        waitFor(() -> shadowOf(service.get()).getLastForegroundNotification() != shown);
        reminder.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.btn_open).performClick();
        settle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewGoalActivity.class.getName(), opened.getComponent().getClassName());
        // The open button must carry goal 1's id, not the counting goal's id.
        assertEquals(1, opened.getLongExtra("Goal_ID", 0));
    }

    /**
     * Adds a goal through the add dialog, expanding its extra options to set the routine checkbox,
     * and waits until the goal is stored.
     */
    private static void addGoal(String title, boolean routine) {
        MainActivity.fragments.get(0).getView().findViewById(R.id.btn_add).performClick();
        settle();
        MaterialDialog add = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.getCustomView().findViewById(R.id.et_title)).setText(title);
        // The more-options button is clicked before the routine checkbox is set.
        add.getCustomView().findViewById(R.id.btn_more_options).performClick();
        ((CheckBox) add.getCustomView().findViewById(R.id.cb_is_routine)).setChecked(routine);
        add.getActionButton(DialogAction.POSITIVE).performClick();
        // Saving runs asynchronously, so the test polls the active goals for the new title before
        // settling.
        waitFor(() -> inBackground(() -> DataManager.getInstance().getActiveGoals()).stream().anyMatch(g -> g.getTitle().equals(title)));
        settle();
    }

    /** Fires goal 1's reminder alarm. */
    private static void sendReminder(AlarmManager alarmManager) throws Exception {
        // Sends each AlarmReceiver alarm whose Goal_ID extra is 1. A goal holds only one such
        // alarm in these tests.
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(AlarmReceiver.class.getName())
                    && intent.getLongExtra("Goal_ID", 0) == 1) alarm.operation.send();
        }
    }

    /** The armed alarms as "receiver goal-id", sorted. */
    private static List<String> alarms() {
        AlarmManager alarmManager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        List<String> armed = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // The regex strips everything up to the last dot, e.g. ".receivers.AlarmReceiver" with
            // id 1 becomes "AlarmReceiver 1".
            armed.add(intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + intent.getLongExtra("Goal_ID", 0));
        }
        // Sorting in natural order makes the list independent of the order AlarmManager returns
        // alarms in.
        armed.sort(null);
        return armed;
    }
}

package com.valtadex.nexigoal.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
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
import com.valtadex.nexigoal.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J11 a goal's reminder posts its notification; after a reboot reminders and routines are armed again. */
public class RemindersTest extends AppTestBase {

    @Test
    public void reminderNotifiesAndRemindersAndRoutinesComeBackAfterReboot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startMain();
        addGoal("Call mom", false);
        addGoal("Stretch", true);
        assertEquals(List.of("AlarmReceiver 1", "AlarmReceiver 2", "RoutineReceiver 2"), alarms());

        // The reminder's alarm posts the goal's reminder notification.
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(AlarmReceiver.class.getName())
                    && intent.getLongExtra("Goal_ID", 0) == 1) alarm.operation.send();
        }
        settle();
        View shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1)
                .contentView.apply(app, new FrameLayout(app));
        assertEquals("Call mom", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Goal reminder, just in case you forgot :)",
                ((TextView) shown.findViewById(R.id.txt_time_info)).getText().toString());

        // A reboot loses every alarm; BOOT_COMPLETED arms the reminders and the routine again.
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) alarmManager.cancel(alarm.operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> alarms().size() == 3);
        assertEquals(List.of("AlarmReceiver 1", "AlarmReceiver 2", "RoutineReceiver 2"), alarms());
    }

    private static void addGoal(String title, boolean routine) {
        MainActivity.fragments.get(0).getView().findViewById(R.id.btn_add).performClick();
        settle();
        MaterialDialog add = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.getCustomView().findViewById(R.id.et_title)).setText(title);
        add.getCustomView().findViewById(R.id.btn_more_options).performClick();
        ((CheckBox) add.getCustomView().findViewById(R.id.cb_is_routine)).setChecked(routine);
        add.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> inBackground(() -> DataManager.getInstance().getActiveGoals()).stream().anyMatch(g -> g.getTitle().equals(title)));
        settle();
    }

    /** The armed alarms as "receiver goal-id", sorted. */
    private static List<String> alarms() {
        AlarmManager alarmManager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        List<String> armed = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            armed.add(intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + intent.getLongExtra("Goal_ID", 0));
        }
        armed.sort(null);
        return armed;
    }
}

/*
 * Schedules, fires and cancels one-off reminder alarms for goals. setAlarm registers an exact
 * wake-up broadcast back to this receiver, keyed by goal ID, and enables BootReceiver so alarms
 * can be restored after a restart. When the broadcast arrives, onReceive asks
 * NotificationsController to show the reminder. cancelAlarm drops the pending broadcast and may
 * disable BootReceiver again.
 */
package com.valtadex.nexigoal.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.controllers.NotificationsController;
import com.valtadex.nexigoal.data.DataManager;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver implements MainController.GoalsControllerListener {

    PendingIntent mPendingIntent;
    AlarmManager mAlarmManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        // A broadcast without a Goal_ID extra reads as 0 and is ignored.
        Long mReceivedID = intent.getLongExtra("Goal_ID", 0);

        if (mReceivedID == 0) {
            return;
        }
        String mTitle = intent.getStringExtra("Goal_Title");

        NotificationsController.getInstance().setReminderNotification(mReceivedID.intValue(), mTitle);
    }

    public void setAlarm(Context context, Calendar calendar, long ID, String title) {

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(App.getContext(), AlarmReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Goal_ID", ID);
        intent.putExtra("Goal_Title", title);

        // The request code is the goal ID cast to int, so each goal has one reminder
        // PendingIntent, and FLAG_CANCEL_CURRENT replaces any earlier one when a reminder is
        // rescheduled.
        mPendingIntent = PendingIntent.getBroadcast(context, (int) ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        long mCurrentTime = java.util.Calendar.getInstance().getTimeInMillis();
        long mDelayTime = calendar.getTimeInMillis() - mCurrentTime;

        // The delay is added back onto the wall clock, so the trigger lands at the calendar's
        // time. A 10:00 reminder set at 09:30 gives a delay of 1,800,000 ms and an alarm at 10:00.
        // A time already past gives a negative delay, and AlarmManager fires it at once.
        long mAlarmTime = System.currentTimeMillis() + mDelayTime;

        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23, setExactAndAllowWhileIdle lets the reminder fire on time even while the
            // device is idle in Doze.
            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mAlarmTime, mPendingIntent);
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, mAlarmTime, mPendingIntent);
        }

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public void cancelAlarm(Context context, long ID) {
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);

        // Extras and intent flags are not compared when PendingIntents are matched. A bare intent
        // with the same class and request code therefore finds the one setAlarm registered.
        mPendingIntent = PendingIntent.getBroadcast(context, (int) ID, intent, 0);

        mAlarmManager.cancel(mPendingIntent);

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        // Turns boot-time rescheduling off again once no goal has its reminder on.
        if (DataManager.getInstance().getRemindedGoals().isEmpty()) {
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }
}

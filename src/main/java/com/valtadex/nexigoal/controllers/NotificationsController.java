/*
 * Builds and posts the app's status-bar notifications for running goals and timers: a countdown
 * card per goal with open and pause/play buttons, a combined card listing several goals with a
 * pause-all button, a reminder card and a due-time-ended card. Every button is a broadcast
 * PendingIntent to NotificationsServiceReceiver that carries an action ordinal and a goal id. All
 * card builders configure the one shared mBuilder and rely on setNotification to create the
 * "notify_002" channel before posting. The singleton also holds a thread-safe queue of pending
 * notification actions and a map of goal ids with running timers, both handed out by reference to
 * other code.
 */
package com.valtadex.nexigoal.controllers;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.services.notifications.NotificationAction;
import com.valtadex.nexigoal.services.notifications.NotificationsService;
import com.valtadex.nexigoal.services.notifications.NotificationsServiceReceiver;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.models.Timer;
import com.valtadex.nexigoal.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NotificationsController {

    /**
     * Extra keys that both startNotificationsService overloads fill for NotificationsService: the
     * id, the time left and the title.
     */
    public static final String EXTRA_TIMER_ID = "TIMER_ID";
    public static final String EXTRA_TIMER_LEFT = "TIMER_LEFT";
    public static final String EXTRA_TIMER_TITLE = "TIMER_TITLE";
    /**
     * Used as the goal id and broadcast request code for the combined notification's pause-all
     * button; its open button uses -2.
     */
    public static final int FORGROUND_NOTIFICATION_ID = -1;

    private static NotificationsController singleInstance = null;

    /**
     * Group key shared by the single, combined and end cards, so the system can bundle them.
     */
    String GROUP_KEY_NOTIFICATIONS = "com.valtadex.timerico.WORK_EMAIL";

    private NotificationManager mNotificationManager = (NotificationManager) App.getContext()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * One builder is reused by every card method, so options set by an earlier call, such as the
     * group or a null sound, stay in effect unless a later call overwrites them. Its channel id
     * must match the channel that setNotification creates.
     */
    private NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.getContext(), "notify_002");

    /**
     * Pending (goal id, action) pairs; concurrent so producers and the consumer that reads
     * getActionsQueue need no locking.
     */
    private ConcurrentLinkedQueue<Pair<Integer, NotificationAction>> mActionQueue = new ConcurrentLinkedQueue<>();
    /**
     * Used as a set of goal ids: each key is stored with itself as the value.
     */
    private ConcurrentHashMap<Integer, Integer> mRunningSet = new ConcurrentHashMap<>();

    private NotificationsController() {
    }

    /**
     * Created lazily on the first call; every later call returns that same instance and its shared
     * builder and queues.
     */
    public static NotificationsController getInstance() {
        if (singleInstance == null) {
            singleInstance = new NotificationsController();
        }
        return singleInstance;
    }

    /**
     * Both overloads send the same three extras, so the service treats timers and goals alike. On
     * Android 8 and later, startForegroundService requires the started service to call
     * startForeground promptly.
     */
    public void startNotificationsService(Timer timer) {
        final int time_left = timer.calcEndTimeDiff();

        final Intent notificationService = new Intent(App.getContext(), NotificationsService.class);
        notificationService.putExtra(NotificationsController.EXTRA_TIMER_ID, timer.getId());
        notificationService.putExtra(NotificationsController.EXTRA_TIMER_LEFT, time_left);
        notificationService.putExtra(NotificationsController.EXTRA_TIMER_TITLE, timer.getTitle());
        ContextCompat.startForegroundService(App.getContext(), notificationService);
    }

    public void startNotificationsService(Goal goal) {
        // The Long values are narrowed with intValue, so the extras are plain ints.
        final int time_left = goal.getTimeLeftSec().intValue();

        final Intent notificationService = new Intent(App.getContext(), NotificationsService.class);
        notificationService.putExtra(NotificationsController.EXTRA_TIMER_ID, goal.getId().intValue());
        notificationService.putExtra(NotificationsController.EXTRA_TIMER_LEFT, time_left);
        notificationService.putExtra(NotificationsController.EXTRA_TIMER_TITLE, goal.getTitle());
        ContextCompat.startForegroundService(App.getContext(), notificationService);
    }

    public void setReminderNotification(int goalId, String title) {
        RemoteViews big = new RemoteViews(App.getContext().getPackageName(), R.layout.single_notification_layout);

        // Shares the open request code goalId*2 of the goal's countdown, whose intent is the same.
        PendingIntent openIntent = createPendingIntent(goalId, goalId*2, NotificationAction.INFO);
        big.setOnClickPendingIntent(R.id.btn_open, openIntent);

        big.setTextViewText(R.id.txt_time_info, "Goal reminder, just in case you forgot :)");
        // A reminder has no running countdown, so the time field and the pause/play row are
        // hidden.
        big.setViewVisibility(R.id.time_left, View.GONE);
        big.setTextViewText(R.id.tv_title, String.format("%s", title));
        big.setViewVisibility(R.id.layout_pause, View.GONE);

        // Unlike the end card, no group is set here, so the builder keeps whichever group an
        // earlier call set.
        mBuilder.setSmallIcon(R.drawable.ic_nexigoal_rounded)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setOngoing(false)
                .setOnlyAlertOnce(false)
                .setGroupAlertBehavior(Notification.GROUP_ALERT_ALL)
                .setDefaults(Notification.DEFAULT_ALL)
                .setCustomBigContentView(big)
                .setContent(big)
        ;

        setNotification(goalId, mBuilder.build());
    }

    public void setEndNotification(int goalId, String title) {
        RemoteViews big = new RemoteViews(App.getContext().getPackageName(), R.layout.single_notification_layout);

        PendingIntent openIntent = createPendingIntent(goalId, goalId*2, NotificationAction.INFO);
        big.setOnClickPendingIntent(R.id.btn_open, openIntent);

        // The card shows the moment it was built, formatted in the device's default locale.
        Calendar now = Calendar.getInstance();
        big.setTextViewText(R.id.txt_time_info, String.format("Goal due time ended %s",
                new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault()).format(now.getTime())));
        big.setViewVisibility(R.id.time_left, View.GONE);
        big.setTextViewText(R.id.tv_title, String.format("%s", title));
        big.setViewVisibility(R.id.layout_pause, View.GONE);

        mBuilder.setSmallIcon(R.drawable.ic_nexigoal_rounded)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setOngoing(false)
                .setOnlyAlertOnce(true)
                .setGroupAlertBehavior(Notification.GROUP_ALERT_ALL)
                .setGroup(GROUP_KEY_NOTIFICATIONS)
                .setGroupSummary(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setCustomBigContentView(big)
                .setContent(big)
        ;

        setNotification(goalId, mBuilder.build());
    }

    @SuppressLint("DefaultLocale")
    public Notification getSingleNotification(int goalId, String title, int timeLeftSec, boolean isPaused) {

        // The small layout is the collapsed view and the big one the expanded view; every step
        // below is applied to both so they stay in sync.
        RemoteViews big = new RemoteViews(App.getContext().getPackageName(), R.layout.single_notification_layout);
        RemoteViews small = new RemoteViews(App.getContext().getPackageName(), R.layout.single_notification_layout_limited);

        // Each goal owns two request codes: even for open, odd for pause/play. For goalId 3 these
        // are 6 and 7, so one goal's buttons never replace another goal's intents.
        int requestCodeBase = goalId*2;
        PendingIntent pendingIntent = createPendingIntent(goalId, requestCodeBase, NotificationAction.INFO);
        big.setOnClickPendingIntent(R.id.btn_open, pendingIntent);
        small.setOnClickPendingIntent(R.id.btn_open, pendingIntent);

        // Only the button that will be visible gets an intent: a running goal offers PAUSE, a
        // paused one PLAY, both under the same odd request code.
        if (!isPaused) {
            pendingIntent = createPendingIntent(goalId, requestCodeBase+1, NotificationAction.PAUSE);
            big.setOnClickPendingIntent(R.id.btn_pause, pendingIntent);
            small.setOnClickPendingIntent(R.id.btn_pause, pendingIntent);
        }
        else {
            pendingIntent = createPendingIntent(goalId, requestCodeBase+1, NotificationAction.PLAY);
            big.setOnClickPendingIntent(R.id.btn_play, pendingIntent);
            small.setOnClickPendingIntent(R.id.btn_play, pendingIntent);
        }

        // Format time left
        int[] hms = TimeUtils.getHMSFromSeconds(timeLeftSec);
        // hms holds days, hours, minutes and seconds, matching the labels; the wide padding lines
        // each number up under its label.
        String timeLeftText = String.format(Locale.getDefault(), "%02d      %02d      %02d     %02d", hms[0], hms[1], hms[2], hms[3]);
        String infoText;
        String spaces = "";
        // Three or more day digits widen the first column, so the label row is padded by twice the
        // digit count. For 123 days that is 3 digits and 6 spaces after "DAYS".
        if (hms[0] > 99) {
            int spacesLen = Integer.toString(hms[0]).length();
            spaces = new String(new char[spacesLen*2]).replace("\0", " ");
        }
        infoText = String.format(Locale.getDefault(), "DAYS%s     HURS     MINS     SECS", spaces);

        big.setTextViewText(R.id.time_left, timeLeftText);
        small.setTextViewText(R.id.time_left, timeLeftText);

        big.setTextViewText(R.id.txt_time_info, infoText);
        small.setTextViewText(R.id.txt_time_info, infoText);

        big.setTextViewText(R.id.tv_title, title);
        small.setTextViewText(R.id.tv_title, title);

        // The pause and play buttons swap visibility to match the state whose intent was attached
        // above.
        if (!isPaused) {
            big.setViewVisibility(R.id.btn_pause, View.VISIBLE);
            small.setViewVisibility(R.id.btn_pause, View.VISIBLE);
            big.setViewVisibility(R.id.btn_play, View.GONE);
            small.setViewVisibility(R.id.btn_play, View.GONE);
        }
        else {
            big.setViewVisibility(R.id.btn_pause, View.GONE);
            small.setViewVisibility(R.id.btn_pause, View.GONE);
            big.setViewVisibility(R.id.btn_play, View.VISIBLE);
            small.setViewVisibility(R.id.btn_play, View.VISIBLE);
        }

        mBuilder.setSmallIcon(R.drawable.ic_nexigoal_rounded)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setOngoing(!isPaused)
                .setOnlyAlertOnce(true)
                .setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY)
                .setGroup(GROUP_KEY_NOTIFICATIONS)
                .setGroupSummary(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSound(null)
                .setContent(small)
                .setCustomBigContentView(big)
                ;

        return mBuilder.build();
    }

    @SuppressLint("DefaultLocale")
    public Notification getMultipleNotification(ArrayList<Goal> goals) {

        RemoteViews big = new RemoteViews(App.getContext().getPackageName(), R.layout.multiple_notification_layout);

        // Fixed request code -2 keeps this open intent apart from per-goal codes, which come from
        // goalId*2.
        PendingIntent pendingIntent = createPendingIntent(FORGROUND_NOTIFICATION_ID, -2, NotificationAction.INFO);
        big.setOnClickPendingIntent(R.id.btn_open, pendingIntent);

        // Every listed goal id is packed into the pause-all broadcast, so the receiver can act on
        // all of them at once.
        long[] allIds = new long[goals.size()];
        for (int i = 0; i < goals.size(); i++) {
            allIds[i] = goals.get(i).getId();
        }
        Intent intent = new Intent(App.getContext(), NotificationsServiceReceiver.class);
        intent.putExtra("action", NotificationAction.PAUSE_ALL.ordinal());
        intent.putExtra("goalId", FORGROUND_NOTIFICATION_ID);
        intent.putExtra("goalIds", allIds);
        // Request code -1 with FLAG_UPDATE_CURRENT replaces the previous pause-all extras, so the
        // id list always matches the latest build.
        pendingIntent = PendingIntent.getBroadcast(App.getContext(), FORGROUND_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        big.setOnClickPendingIntent(R.id.btn_pause, pendingIntent);

        // Rows are cleared before being added, so rebuilding the card does not stack duplicate
        // rows.
        big.removeAllViews(R.id.layout_timers_info);

        for (Goal goal : goals) {

            // Format time left
            String title = goal.getTitle();

            int[] hms = TimeUtils.getHMSFromSeconds(goal.getTimeLeftSec().intValue());
            // Zero parts are left out. With 0 days, 2 hours, 0 minutes and 5 seconds the row reads
            // "02hr  05sec"; with no time left it is empty.
            String days = hms[0] > 0 ? String.format(Locale.getDefault(), "%02ddays  ", hms[0]) : "";
            String hours = hms[1] > 0 ? String.format(Locale.getDefault(), "%02dhr  ", hms[1]) : "";
            String minutes = hms[2] > 0 ? String.format(Locale.getDefault(), "%02dmin  ", hms[2]) : "";
            String seconds = hms[3] > 0 ? String.format(Locale.getDefault(), "%02dsec", hms[3]) : "";

            String timeLeftText = String.format(Locale.getDefault(), "%s%s%s%s", days, hours, minutes, seconds);

            RemoteViews item = new RemoteViews(App.getContext().getPackageName(), R.layout.multiple_item_notification);
            item.setTextViewText(R.id.tv_title, String.format(Locale.getDefault(), "%s", title));
            item.setTextViewText(R.id.tv_time, String.format(Locale.getDefault(), "%s", timeLeftText));

            big.addView(R.id.layout_timers_info, item);
        }

        mBuilder.setSmallIcon(R.drawable.ic_nexigoal_rounded)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setGroupAlertBehavior(Notification.GROUP_ALERT_SUMMARY)
                .setGroup(GROUP_KEY_NOTIFICATIONS)
                .setGroupSummary(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSound(null)
                .setCustomBigContentView(big)
                .setContent(big)
        ;

        return mBuilder.build();
    }

    /**
     * PendingIntents that differ only in extras count as the same intent, so the request code is
     * what separates them, and FLAG_UPDATE_CURRENT refreshes the extras of a matching one.
     */
    private PendingIntent createPendingIntent(int id, int requestCode, NotificationAction action) {

        final Intent intent = new Intent(App.getContext(), NotificationsServiceReceiver.class);
        // The receiver reads the action and the goal it applies to
        intent.putExtra("action", action.ordinal());
        intent.putExtra("goalId", id);

        // The request code keeps the intents of different notifications and actions apart
        return PendingIntent.getBroadcast(App.getContext(),
                requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void setPausedNotification(int goalId, String title, int timeLeftSec, boolean isPaused) {
        // A negative time left removes the goal's notification; zero still shows a countdown card.
        if (timeLeftSec < 0) {
            getInstance().cancelNotification(goalId);
        }
        else {
            getInstance().setNotification(goalId, getSingleNotification(goalId, title, timeLeftSec, isPaused));
        }
    }

    public void setNotification(int goalId, Notification notification) {

        mNotificationManager = (NotificationManager) App.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The id of the channel.
        String id = "notify_002";

        // The user-visible name of the channel.
        String name = "Channel human readable title";

        int importance;

        // Channels exist only on Android 8 and later, where the channel importance replaces the
        // builder's priority. Creating a channel whose id already exists does not reset its
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(id, name, importance);

            mChannel.enableVibration(false);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setShowBadge(false);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            mNotificationManager.createNotificationChannel(mChannel);
        }
        // goalId identifies the notification.
        if (mNotificationManager != null) {
            mNotificationManager.notify(goalId, mBuilder.build());
        }
    }

    public void cancelNotification(int notifyID) {
        // Cancels by the same id the notification was posted under, the goal id.
        mNotificationManager.cancel(notifyID);
    }

    /**
     * Queued in arrival order; nothing in this class takes items out.
     */
    public void addAction(int id, NotificationAction action) {
        mActionQueue.add(new Pair<>(id, action));
    }

    /**
     * Returns the live queue itself, so polling it removes the items for every caller.
     */
    public ConcurrentLinkedQueue<Pair<Integer, NotificationAction>> getActionsQueue() {
        return mActionQueue;
    }

    public void addRunningTimer(int goalId) {
        // Any card already shown for this goal is removed before the goal is marked as running.
        NotificationsController.getInstance().cancelNotification(goalId);
        mRunningSet.put(goalId, goalId);
    }

    public void removeRunningTimer(int goalId) {
        mRunningSet.remove(goalId);
    }

    public ConcurrentHashMap<Integer, Integer> getRunningSet() {
        return mRunningSet;
    }
}

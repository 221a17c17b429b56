/*
 * Builds and posts the timer notifications: one per timer, keyed by its id, with open, pause or
 * play, and stop buttons; a combined notification for several timers under a fixed negative id;
 * and an ended-timer notification with only the open button. Every button fires a broadcast to
 * TimersServiceReceiver that carries the action's ordinal and the timer id. All of them draw on
 * one shared NotificationCompat.Builder, which each method reconfigures and then builds. The
 * controller also holds a concurrent queue of (timer id, action) pairs and a concurrent map of
 * running timer ids for other code to read.
 */
package com.valtadex.nexigoal.controllers;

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
import com.valtadex.nexigoal.services.notifications.TimersService;
import com.valtadex.nexigoal.services.notifications.TimersServiceReceiver;
import com.valtadex.nexigoal.ui.models.Timer;
import com.valtadex.nexigoal.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TimersNotificationsController {
    /**
     * Notification id and timerId extra of the combined notification. Its remove-all button uses
     * this value as the request code, and its open button uses it minus 3, which is -4. Both stay
     * negative, apart from the per-timer codes, which are non-negative for non-negative ids.
     */
    public static final int FORGROUND_NOTIFICATION_ID = -1;
    private static TimersNotificationsController singleInstance = null;
    String GROUP_KEY_NOTIFICATIONS = "com.valtadex.habitick.WORK_EMAIL";
    private NotificationManager mNotificationManager;
    /**
     * One builder is reused by every notification method, and each call overwrites only the
     * settings it sets. Other settings stay from the previous call, such as the content text set
     * by getSingleNotification.
     */
    private NotificationCompat.Builder mBuilder;
    /**
     * Pairs of timer id and action, filled by addAction and handed out whole by getActionsQueue;
     * the concurrent queue allows adding and polling from different threads.
     */
    private ConcurrentLinkedQueue<Pair<Integer,NotificationAction>> mActionQueue ;
    /**
     * Map used as a set of running timer ids: the key and the value are both the id.
     */
    private ConcurrentHashMap<Integer, Integer> mRunningSet;

    public static final String EXTRA_TIMER_ID = "TIMER_ID";
    public static final String EXTRA_TIMER_LEFT = "TIMER_LEFT";
    public static final String EXTRA_TIMER_TITLE = "TIMER_TITLE";

    private TimersNotificationsController(){
        mNotificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // This channel id matches the one setNotification creates on Android O and later.
        mBuilder = new NotificationCompat.Builder(App.getContext(),"notify_002");
        mActionQueue = new ConcurrentLinkedQueue<>();
        mRunningSet = new ConcurrentHashMap<>();
    }

    /**
     * Creates the controller on the first call and returns the same instance after that.
     */
    public static TimersNotificationsController getInstance(){
        if(singleInstance == null)
            singleInstance = new TimersNotificationsController();
        return singleInstance;
    }

    /**
     * The seconds left come from calcEndTimeDiff at the moment of the call and travel with the id
     * and title as intent extras.
     */
    public void startNotificationsService(Timer timer){
        int diff  = timer.calcEndTimeDiff();

        Intent service = new Intent(App.getContext(), TimersService.class);
        service.putExtra(EXTRA_TIMER_ID, timer.getId());
        service.putExtra(EXTRA_TIMER_LEFT,diff);
        service.putExtra(EXTRA_TIMER_TITLE,timer.getTitle());
        // ContextCompat starts it as a foreground service on Android O and later, and as a plain
        // service before that.
        ContextCompat.startForegroundService(App.getContext(), service);

    }

    /**
     * Posts a notification in place of the running one for this timer, with only the open button
     * left active. The request code is timerId*3, the open code of its running notification, so
     * timer 3 uses 9.
     */
    public void createTimerEndNotification(int timerId, String title, int timeLeft) {
        RemoteViews layout = new RemoteViews(App.getContext().getPackageName(), R.layout.single_notification_layout);
        PendingIntent pending = createPendingIntent(timerId, timerId*3, NotificationAction.INFO);
        layout.setOnClickPendingIntent(R.id.btn_open, pending);


        int[] remHms = TimeUtils.getHMSFromSeconds(timeLeft);
        // Each field is zero-padded to two digits, so if elements 1 to 3 of the array are 0, 5 and
        // 7 the text is 00:05:07.
        String timeLeftText = String.format(Locale.getDefault(), "%02d:%02d:%02d", remHms[1], remHms[2], remHms[3]);

        layout.setTextViewText(R.id.time_left, timeLeftText);
        layout.setTextViewText(R.id.tv_title, String.format("%s - timer has ended",title));

        // Hiding pause, play and stop leaves open as the only button on the same layout the
        // running notification uses.
        layout.setViewVisibility(R.id.btn_pause, View.GONE);
        layout.setViewVisibility(R.id.btn_play, View.GONE);
        layout.setViewVisibility(R.id.btn_stop, View.GONE);


        mBuilder.setSmallIcon(R.drawable.ic_nexigoal_rounded)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(false)//not auto dismiss when clicked
                .setOngoing(false)//cancellable
                .setOnlyAlertOnce(true)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                .setGroup(GROUP_KEY_NOTIFICATIONS)
                .setGroupSummary(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSound(null)
                .setContent(layout);
        // Posting under timerId replaces the running notification that has the same id.
        setNotification(timerId, mBuilder.build());

    }

    //request codes are derived from the timer id so each button gets its own PendingIntent
    public Notification getSingleNotification(int timerId, String title, int timeLeft, boolean isPaused) {
        RemoteViews layout = new RemoteViews(App.getContext().getPackageName(), R.layout.single_notification_layout);
        PendingIntent pending = createPendingIntent(timerId, timerId*3, NotificationAction.INFO);
        layout.setOnClickPendingIntent(R.id.btn_open, pending);

        // Pause here and play in setPausedNotification share request code timerId*3+1. With
        // FLAG_UPDATE_CURRENT the same PendingIntent is reused and its action extra swapped, so
        // the button's action follows whichever notification was built last.
        pending = createPendingIntent(timerId,timerId*3+1, NotificationAction.PAUSE);
        layout.setOnClickPendingIntent(R.id.btn_pause, pending);

        pending = createPendingIntent(timerId,timerId*3+2,NotificationAction.REMOVE);
        layout.setOnClickPendingIntent(R.id.btn_stop, pending);

        int[] remHms = TimeUtils.getHMSFromSeconds(timeLeft);
        String timeLeftText = String.format(Locale.getDefault(), "%02d:%02d:%02d", remHms[1], remHms[2], remHms[3]);

        layout.setTextViewText(R.id.time_left, timeLeftText);
        layout.setTextViewText(R.id.tv_title, title);

        layout.setViewVisibility(R.id.btn_pause, View.VISIBLE);
        layout.setViewVisibility(R.id.btn_play, View.GONE);


        mBuilder.setSmallIcon(R.drawable.ic_nexigoal_rounded)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(false)//not auto dismiss when clicked
                .setOngoing(!isPaused)//not cancellable unless paused
                .setOnlyAlertOnce(true)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                .setGroup(GROUP_KEY_NOTIFICATIONS)
                .setGroupSummary(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSound(null)
                .setContent(layout)
                .setContentText(title);
        // The notification is returned, not posted; the caller decides which id to show it under.
        return mBuilder.build();
    }

    //request codes here are negative so they don't clash with the per-timer ones
    public Notification getMultipleNotification(ArrayList<Timer> timers) {
        RemoteViews layout = new RemoteViews(App.getContext().getPackageName(), R.layout.multiple_notification_layout);
        PendingIntent pending = createPendingIntent(FORGROUND_NOTIFICATION_ID, FORGROUND_NOTIFICATION_ID-3, NotificationAction.INFO);
        layout.setOnClickPendingIntent(R.id.btn_open, pending);

        // The ids of all listed timers go into the remove-all intent, so one tap carries every
        // timer shown; with an empty list the array is empty.
        int[] timersIds = new int[timers.size()];
        for(int i = 0 ; i < timers.size();i++)
            timersIds[i] = timers.get(i).getId();

        Intent intent = new Intent(App.getContext(), TimersServiceReceiver.class);
        intent.putExtra("action", NotificationAction.REMOVE_ALL.ordinal());
        intent.putExtra("timerId", FORGROUND_NOTIFICATION_ID);
        intent.putExtra("timersIds", timersIds);

        // Request code FORGROUND_NOTIFICATION_ID with FLAG_UPDATE_CURRENT keeps one remove-all
        // PendingIntent, and its id array is replaced on each rebuild.
        PendingIntent removeAllPending = PendingIntent.getBroadcast(App.getContext(), FORGROUND_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        layout.setOnClickPendingIntent(R.id.btn_stop, removeAllPending);


        // Empties the container so it holds only the rows added below, one per timer in list
        // order.
        layout.removeAllViews(R.id.layout_timers_info);
        for(Timer timer: timers) {
            String title = timer.getTitle();
            // Time left is computed per timer at build time, so the rows change only when this
            // method runs again.
            int timeLeft = timer.calcEndTimeDiff();
            int[] remHms = TimeUtils.getHMSFromSeconds(timeLeft);
            String timeLeftText = String.format(Locale.getDefault(),"%02d:%02d:%02d",remHms[1],remHms[2],remHms[3]);
            RemoteViews v = new RemoteViews(App.getContext().getPackageName(), R.layout.multiple_item_timer_notification);
            v.setTextViewText(R.id.tv_timer_info, String.format(Locale.getDefault(),"%s - %s", title,timeLeftText));
            layout.addView(R.id.layout_timers_info,v);
        }


        mBuilder.setSmallIcon(R.drawable.ic_nexigoal_rounded)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(false)//not auto dismiss when clicked
                .setOngoing(true)//not cancellable
                .setOnlyAlertOnce(true)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                .setGroup(GROUP_KEY_NOTIFICATIONS)
                .setGroupSummary(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSound(null)
                .setContent(layout);

        return mBuilder.build();
    }

    /**
     * Every button goes through here. The broadcast carries the action ordinal and the timer id,
     * and pendingId is the request code that keeps PendingIntents for different buttons and timers
     * apart, since extras alone do not make intents distinct.
     */
    private PendingIntent createPendingIntent(int timerId, int pendingId, NotificationAction action){
        Intent intent = new Intent(App.getContext(), TimersServiceReceiver.class);
        intent.putExtra("action", action.ordinal());
        intent.putExtra("timerId",timerId);
        return PendingIntent.getBroadcast(App.getContext(),pendingId,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void setPausedNotification(int timerId,String title, int timeLeft, boolean isPaused) {
        // A negative time left cancels the notification through NotificationsController and builds
        // nothing. Zero still shows as 00:00:00.
        if (timeLeft < 0) {
            NotificationsController.getInstance().cancelNotification(timerId);
            return;
        }

        RemoteViews bigLayout = new RemoteViews(App.getContext().getPackageName(), R.layout.single_notification_layout);

        PendingIntent pending = createPendingIntent(timerId, timerId*3, NotificationAction.INFO);
        bigLayout.setOnClickPendingIntent(R.id.btn_open, pending);

        pending = createPendingIntent(timerId, timerId*3+1, NotificationAction.PLAY);
        bigLayout.setOnClickPendingIntent(R.id.btn_play, pending);

        pending = createPendingIntent(timerId, timerId*3+2, NotificationAction.REMOVE);
        bigLayout.setOnClickPendingIntent(R.id.btn_stop, pending);


        int[] remHms = TimeUtils.getHMSFromSeconds(timeLeft);
        String timeLeftText = String.format(Locale.getDefault(), "%02d:%02d:%02d", remHms[1], remHms[2], remHms[3]);
        bigLayout.setTextViewText(R.id.time_left, timeLeftText);
        bigLayout.setTextViewText(R.id.tv_title, title);
        bigLayout.setViewVisibility(R.id.btn_pause, View.GONE);
        bigLayout.setViewVisibility(R.id.btn_play, View.VISIBLE);


        mBuilder.setSmallIcon(R.drawable.ic_nexigoal_rounded)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(false)//not auto dismiss when clicked
                .setOnlyAlertOnce(true)
                .setOngoing(!isPaused)//not cancellable unless paused
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                .setGroup(GROUP_KEY_NOTIFICATIONS)
                .setGroupSummary(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSound(null)
                .setContent(bigLayout)
                .setContentText(title);

        setNotification(timerId, mBuilder.build());
    }

    //posts the current builder's notification under the timer id, creating the channel first
    public void setNotification(int timerId,Notification notification) {

        mNotificationManager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
// The ID of the channel.
        final String CHANNEL_ID = "notify_002";
// The user-visible name of the channel.
        CharSequence name = "Channel human readable title";
        // Channels exist only from Android O on. The one created here has the id the builder was
        // given, with vibration off and no badge.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.enableVibration(false);
// Sets the notification light color for notifications posted to this
// channel, if the device supports this feature.
            mChannel.setLightColor(Color.GREEN);
            mChannel.setShowBadge(false);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // Notifies with a fresh build of mBuilder under timerId, so a later call with the same id
        // replaces the shown notification.
        if(mNotificationManager != null)
            mNotificationManager.notify(timerId,mBuilder.build());
    }

    public void cancelNotification(int timerId){
        // Cancels by id only, so the combined notification needs FORGROUND_NOTIFICATION_ID.
        mNotificationManager.cancel(timerId);
    }

    public void addAction(int id,NotificationAction action){
        mActionQueue.add(new Pair<>(id,action));
    }

    public ConcurrentLinkedQueue<Pair<Integer, NotificationAction>> getActionsQueue() {
        return mActionQueue;
    }

    public void addRunningTimer(int id){
        // Any notification for this id is cancelled through NotificationsController before the id
        // is marked running; putting the same id twice leaves one entry.
        NotificationsController.getInstance().cancelNotification(id);
        mRunningSet.put(id,id);
    }

    public void removeRunningTimer(int id){
        mRunningSet.remove(id);
    }

    /**
     * Returns the live map, so callers see and make changes in place.
     */
    public ConcurrentHashMap<Integer,Integer> getRunningSet(){
        return mRunningSet;
    }
}

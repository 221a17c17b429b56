/*
 * Runs the timers' foreground notification as a started service whose work happens in a polling
 * loop on a background HandlerThread. onStartCommand shows an initial notification and posts a
 * message, and ServiceHandler then loops every 300 ms. Each pass reloads all timers from
 * DataManager, applies queued PAUSE, PLAY and REMOVE actions to the controller's running set, and
 * redraws the notification through updateRunningTimers. The volatile serviceRunning flag is shared
 * by the main thread and the loop. Clearing it, either because no timer is running or because
 * onDestroy ran, ends the loop, which then stops the foreground state and the start request.
 */
package com.valtadex.nexigoal.services.notifications;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Pair;

import com.valtadex.nexigoal.controllers.TimersNotificationsController;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.ui.models.Timer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class TimersService extends Service {
    private Looper serviceLooper;
    private ServiceHandler serviceHandler;
    private HandlerThread mWrapperThread;
    /**
     * Snapshot of every timer, replaced at the start of each polling pass. It is null before the
     * first pass, which is safe only because getTimerById is called solely from the handler thread
     * after that assignment.
     */
    private ArrayList<Timer> mTimers;

    /**
     * Written on the main thread by onStartCommand and onDestroy, and on the handler thread by
     * updateRunningTimers, while the loop reads it. That cross-thread use is why it is volatile.
     */
    private volatile boolean serviceRunning = true;
    private int mForgoundNotificationId;

    /**
     * Rebuilds the foreground notification from the controller's running set. One running timer
     * gets its own countdown notification, several get one combined notification, and an empty set
     * stops the loop.
     */
    private void updateRunningTimers() {
        ConcurrentHashMap<Integer, Integer> runningTimers = TimersNotificationsController.getInstance().getRunningSet();
        if (!runningTimers.isEmpty()) {
            if (runningTimers.size() == 1) {
                // Removing keys from a ConcurrentHashMap while iterating its keySet is allowed,
                // because the iterator is weakly consistent and does not throw.
                for (int key : runningTimers.keySet()) {
                    Timer timer = getTimerById(key);
                    if (timer == null) {
                        TimersNotificationsController.getInstance().removeRunningTimer(key);
                        continue;
                    }
                    int totalTime = timer.calcEndTimeDiff();
                    // A remaining time of 0 still shows a notification. Only a negative
                    // difference, for example -2 seconds past the end, counts as expired.
                    if (totalTime >= 0) {
                        Notification notification = TimersNotificationsController.getInstance().getSingleNotification(
                                timer.getId(), timer.getTitle(), totalTime, false);
                        startForeground(TimersNotificationsController.FORGROUND_NOTIFICATION_ID, notification);
                    } else {
                        // An expired timer gets a REMOVE action from the controller instead of a
                        // notification.
                        TimersNotificationsController.getInstance().addAction(timer.getId(), NotificationAction.REMOVE);
                    }
                }
            } else {
                ArrayList<Timer> timers = new ArrayList<>();
                for (int key : runningTimers.keySet()) {
                    Timer timer = getTimerById(key);
                    // Each timer's own notification is cancelled so that only the combined one
                    // built below is left showing.
                    TimersNotificationsController.getInstance().cancelNotification(key);
                    if (timer == null) {
                        TimersNotificationsController.getInstance().removeRunningTimer(key);
                        continue;
                    }
                    timers.add(timer);
                }
                Notification multipleNotification =
                        TimersNotificationsController.getInstance().getMultipleNotification(timers);
                startForeground(TimersNotificationsController.FORGROUND_NOTIFICATION_ID, multipleNotification);
            }
        } else {
            // Stops the polling loop at its next check, which then ends the service.
            serviceRunning = false;
        }
    }

    /**
     * Linear search over the latest snapshot, returning null when the timer has been deleted since
     * it was added to the running set or queue.
     */
    private Timer getTimerById(int id) {
        for (Timer timer : mTimers) {
            if (timer.getId() == id) {
                return timer;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        // Background priority keeps the loop and its sleeps off the main thread.
        mWrapperThread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        mWrapperThread.start();
        serviceLooper = mWrapperThread.getLooper();
        serviceHandler = new ServiceHandler(serviceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent. In that case nothing is shown and no loop is
        // started.
        if (intent == null) return START_STICKY;
        intent.getIntExtra("TIMER_ID", -1);
        int leftSeconds = intent.getIntExtra("TIMER_LEFT",0);
        String timerTitle = intent.getStringExtra("TIMER_TITLE");
        // Goes to the foreground right away, before the loop's first pass, using the extras. A
        // missing TIMER_LEFT counts as 0 seconds.
        Notification notification = TimersNotificationsController.getInstance()
                .getSingleNotification(TimersNotificationsController.FORGROUND_NOTIFICATION_ID, timerTitle, leftSeconds, false);
        TimersNotificationsController.getInstance().setNotification(TimersNotificationsController.FORGROUND_NOTIFICATION_ID, notification);
        startForeground(TimersNotificationsController.FORGROUND_NOTIFICATION_ID, notification);
        // The message carries startId so that stopSelf can end this particular request. The looper
        // handles messages one at a time, so a later start waits until the current loop returns.
        Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        // Re-arms the flag in case an earlier pass cleared it.
        serviceRunning = true;
        serviceHandler.sendMessage(msg);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Lets the loop exit at its next check. Quitting the thread's looper then drops any queued
        // start messages.
        serviceRunning = false;
        mWrapperThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Each pass applies actions first and redraws afterwards, so a pause or play is
                // visible within one 300 ms tick.
                while (serviceRunning) {
                    // Reloaded on every pass so that state saved by other components, such as the
                    // receiver, is picked up.
                    mTimers = DataManager.getInstance().getTimers();
                    Iterator<Pair<Integer, NotificationAction>> iterator =
                            TimersNotificationsController.getInstance().getActionsQueue().iterator();
                    while (iterator.hasNext()) {
                        Pair<Integer, NotificationAction> action = iterator.next();
                        int timerId = action.first;
                        NotificationAction notificationAction = action.second;
                        Timer timer = getTimerById(timerId);
                        if (timer != null) {
                            switch (notificationAction) {
                                case PAUSE:
                                    TimersNotificationsController.getInstance().setPausedNotification(
                                            timer.getId(), timer.getTitle(), timer.getPauseLeftTime(), true);
                                    TimersNotificationsController.getInstance().removeRunningTimer(timerId);
                                    break;
                                case PLAY:
                                    TimersNotificationsController.getInstance().addRunningTimer(timerId);
                                    break;
                                case REMOVE:
                                    TimersNotificationsController.getInstance().removeRunningTimer(timerId);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Every action is dropped once it is seen, even when its timer no longer
                        // exists, so the queue cannot fill with stale entries.
                        iterator.remove();
                    }
                    updateRunningTimers();
                    Thread.sleep(300);
                }
            } catch (InterruptedException ignored) {
                // Restore interrupt status.
                Thread.currentThread().interrupt();
            }
            // Reached whether the flag ended the loop or the sleep was interrupted. Passing true
            // also removes the notification.
            stopForeground(true);
            // stopSelf(int) only stops the service if this is the most recent start id.
            stopSelf(msg.arg1);
        }
    }
}

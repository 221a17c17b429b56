/*
 * A foreground service that keeps countdown notifications for running goal timers up to date.
 * onStartCommand posts its start ID to a background HandlerThread. There, handleMessage loops
 * every 300 ms: it reloads active goals, applies queued REMOVE, PAUSE and PLAY actions from
 * NotificationsController, then redraws the single or combined foreground notification. The loop
 * ends when the running-timer set is empty or onDestroy clears serviceRunning; the service then
 * leaves the foreground and stops.
 */
package com.valtadex.nexigoal.services.notifications;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Pair;

import com.valtadex.nexigoal.controllers.NotificationsController;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.ui.models.Goal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationsService extends Service {

    private ServiceHandler serviceHandler;
    private Looper serviceLooper;
    private HandlerThread mWrapperThread;
    private ArrayList<Goal> mGoals;

    /**
     * Volatile because the main thread writes it in onStartCommand and onDestroy while the handler
     * thread reads it on each pass.
     */
    private volatile boolean serviceRunning = true;
    /**
     * Set in onStartCommand before any message is sent, so the loop has it when it calls
     * startForeground.
     */
    private int mForgoundNotificationId;

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // This loop holds the handler thread. A message from a later start therefore waits
                // behind it on the same looper until this call returns.
                while (serviceRunning) {
                    
                    // Reloaded on each pass so getGoalById sees the current time left and misses
                    // goals that are no longer active.
                    mGoals = DataManager.getInstance().getActiveGoals();

                    // The queue is drained on each pass: iterator.remove drops every entry. That
                    // includes entries for goals not among the active ones and actions other than
                    // the three handled, which are discarded without effect.
                    for (Iterator<Pair<Integer, NotificationAction>> iterator = NotificationsController.getInstance().getActionsQueue().iterator(); iterator.hasNext(); ) {
                        Pair<Integer, NotificationAction> element = iterator.next();
                        int goalId = element.first;
                        NotificationAction action = element.second;

                        Goal goal = getGoalById(goalId);

                        if (goal != null) {
                            switch (action) {
                                case REMOVE:
                                    NotificationsController.getInstance().removeRunningTimer(goalId);
                                    NotificationsController.getInstance().cancelNotification(goalId);
                                    break;
                                case PAUSE:
                                    // The paused notification is posted before the goal leaves the
                                    // running set, so updateRunningTimers stops redrawing it from
                                    // this pass on.
                                    NotificationsController.getInstance().setPausedNotification(goal.getId().intValue(), goal.getTitle(), goal.getTimeLeftSec().intValue(), true);
                                    NotificationsController.getInstance().removeRunningTimer(goalId);
                                    break;
                                case PLAY:
                                    NotificationsController.getInstance().addRunningTimer(goalId);
                                    break;
                            }
                        }
                        iterator.remove();
                    }
                    updateRunningTimers();
                    // This gives about three redraws per second. The sleep also sets how soon a
                    // cleared serviceRunning is noticed.
                    Thread.sleep(300);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag and falls through to the stop steps below.
                Thread.currentThread().interrupt();
            }
            // Leaves the foreground, and stops the service only if msg.arg1 is still the latest
            // start ID.
            stopForeground(true);
            stopSelf(msg.arg1);
        }
    }


    /**
     * Chooses the notification layout from the size of the running set. With one timer, the
     * foreground notification shows that goal's countdown. With two or more, each goal's own
     * notification is cancelled and one combined notification lists them. An empty set clears
     * serviceRunning, which ends the loop.
     */
    private void updateRunningTimers() {

        ConcurrentHashMap<Integer, Integer> runningGoalIDs = NotificationsController.getInstance().getRunningSet();
        if (!runningGoalIDs.isEmpty()) {
            if (runningGoalIDs.size() == 1) {
                for (int id : runningGoalIDs.keySet()) {
                    Goal goal = getGoalById(id);
                    if(goal == null) {
                        NotificationsController.getInstance().removeRunningTimer(id);
                        continue;
                    }
                    int timeLeft = goal.getTimeLeftSec().intValue();
                    // Negative time left means the countdown ran out. REMOVE is queued rather than
                    // applied, so it takes effect on the next pass of the loop.
                    if (timeLeft >= 0) {
                        android.app.Notification notification = NotificationsController.getInstance().getSingleNotification(goal.getId().intValue(), goal.getTitle(), timeLeft, false);
                        startForeground(mForgoundNotificationId, notification);
                    } else {
                        NotificationsController.getInstance().addAction(goal.getId().intValue(), NotificationAction.REMOVE);
                    }
                }
            } else {
                ArrayList<Goal> timers = new ArrayList<>();
                for (int id : runningGoalIDs.keySet()) {
                    Goal goal = getGoalById(id);
                    NotificationsController.getInstance().cancelNotification(id);
                    if(goal == null) {
                        NotificationsController.getInstance().removeRunningTimer(id);
                        continue;
                    }
                    int timeLeft = goal.getTimeLeftSec().intValue();
                    if (timeLeft >= 0) {
                        timers.add(goal);
                    } else {
                        NotificationsController.getInstance().addAction(goal.getId().intValue(), NotificationAction.REMOVE);
                    }
                }
                // This is built even when every timer was expired or missing, in which case the
                // list passed is empty.
                android.app.Notification notification = NotificationsController.getInstance().getMultipleNotification(timers);
                startForeground(mForgoundNotificationId, notification);
            }
        } else {
            serviceRunning = false;
        }
    }

    /**
     * A linear search of the goals loaded this pass. It returns null for an ID that is not among
     * the active goals, and callers then discard the action or drop the running timer.
     */
    private Goal getGoalById(int id) {
        for (Goal element : mGoals) {
            if (element.getId().equals((long) id)) {
                return element;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        // This background-priority thread owns the looper that runs the update loop, keeping it
        // off the main thread.
        mWrapperThread = new HandlerThread("ServiceStartArguments",Process.THREAD_PRIORITY_BACKGROUND);
        mWrapperThread.start();

        serviceLooper = mWrapperThread.getLooper();
        serviceHandler = new ServiceHandler(serviceLooper);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Under START_STICKY, a restart after the process is killed arrives with a null intent,
        // and then no loop is started.
        if (intent != null) {
            // A missing TIMER_LEFT extra shows 0 seconds in this first notification.
            int timerValueSec = intent.getIntExtra("TIMER_LEFT", 0);
            String title = intent.getStringExtra("TIMER_TITLE");
            mForgoundNotificationId = NotificationsController.FORGROUND_NOTIFICATION_ID;
            android.app.Notification notification = NotificationsController.getInstance().getSingleNotification(mForgoundNotificationId, title, timerValueSec, false);
            NotificationsController.getInstance().setNotification(mForgoundNotificationId, notification);
            startForeground(mForgoundNotificationId, notification);

            Message msg = serviceHandler.obtainMessage();
            msg.arg1 = startId;
            // Re-armed here because a previous loop may have cleared it on exit.
            serviceRunning = true;
            serviceHandler.sendMessage(msg);
        }


        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        serviceRunning = false;
        // quit stops the looper but does not interrupt a loop already running; that loop sees
        // serviceRunning false after its current sleep.
        mWrapperThread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}

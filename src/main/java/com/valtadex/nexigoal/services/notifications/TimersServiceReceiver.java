/*
 * Handles taps on timer notification buttons. The receiver decodes the action and timer id from
 * the intent and hands them to an AsyncTask. The task then updates and saves the timer or opens a
 * screen, and it publishes the change through ObservableNotifications.
 */
package com.valtadex.nexigoal.services.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.controllers.NotificationsController;
import com.valtadex.nexigoal.controllers.TimersNotificationsController;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.observables.ObservableNotifications;
import com.valtadex.nexigoal.ui.activities.MainActivity;
import com.valtadex.nexigoal.ui.activities.TimerActivity;
import com.valtadex.nexigoal.ui.models.Timer;

import java.lang.ref.WeakReference;

public class TimersServiceReceiver extends BroadcastReceiver {
    /**
     * Kept different from the shared foreground notification's id so that id still passes the
     * check below.
     */
    private static final int INVALID_TIMER_ID = -2;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is stored as an enum ordinal. A missing extra gives 0, the first constant,
        // and an index past the end throws.
        NotificationAction action =
                NotificationAction.values()[intent.getIntExtra("action", 0)];

        int timerId = intent.getIntExtra("timerId", INVALID_TIMER_ID);
        int[] timersIds = null;
        // The id list is read only for REMOVE_ALL and stays null for every other action.
        if(action.equals(NotificationAction.REMOVE_ALL)){
            timersIds = intent.getIntArrayExtra("timersIds");
        }
        if (timerId == INVALID_TIMER_ID) return;
        // The task reads the parameters by position: id, action, then the id list.
        new HandleActionTask(this).execute(timerId, action, timersIds);
    }

    /**
     * Static, so it keeps no implicit reference to the receiver. doInBackground does the data and
     * activity work, and onPostExecute publishes on the main thread.
     */
    private static class HandleActionTask extends AsyncTask<Object, Void, Pair<Integer, NotificationAction>> {
        private WeakReference<TimersServiceReceiver> receiverReference;

        HandleActionTask(TimersServiceReceiver receiver) {
            receiverReference = new WeakReference<>(receiver);
        }

        @Override
        protected Pair<Integer, NotificationAction> doInBackground(Object... objects) {
            int timerId = (int) objects[0];
            NotificationAction action = (NotificationAction) objects[1];
            // -1 is the id of the shared foreground notification
            if(timerId == TimersNotificationsController.FORGROUND_NOTIFICATION_ID){
                // Each listed timer is reset with setupTimer and saved. Ids with no stored timer
                // are skipped.
                if(action.equals(NotificationAction.REMOVE_ALL)){
                    int[] timersIds = (int[]) objects[2];
                    for(int id: timersIds){
                        Timer timer = DataManager.getInstance().getTimer(id);
                        if(timer != null){
                            timer.setupTimer();
                            DataManager.getInstance().updateTimer(timer);
                            // Published directly from the background thread, because this branch
                            // returns null and onPostExecute publishes nothing for it.
                            ObservableNotifications.getInstance().updateValue(new Pair<>(id, NotificationAction.REMOVE));
                        }

                    }
                }else if(action.equals(NotificationAction.INFO)){
                    Intent intent = new Intent(App.getContext(), MainActivity.class);
                    // Needed because the activity is started from the application context rather
                    // than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getContext().startActivity(intent);
                }

                return null;
            }
            Timer timer = DataManager.getInstance().getTimer(timerId);
            if (timer == null) {
                // The timer was deleted, so only its notification is cleared.
                NotificationsController.getInstance().cancelNotification(timerId);
                return null;
            }
            if (action.equals(NotificationAction.PAUSE)) {
                timer.pauseTimer();
            } else if (action.equals(NotificationAction.REMOVE)) {
                timer.setupTimer();
            }else if (action.equals(NotificationAction.INFO)) {
                Intent intent = new Intent(App.getContext(), TimerActivity.class);
                intent.putExtra("TIMER_ID", timer.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent);
                // Opening the detail screen changes no state, so nothing is saved or published.
                return null;
            }else if (action.equals(NotificationAction.PLAY)) {
                timer.playTimer();
            }
            // Saved before returning, so the service's next reload sees the new state when it
            // handles the published action.
            DataManager.getInstance().updateTimer(timer);
            return new Pair<>(timerId, action);
        }

        @Override
        protected void onPostExecute(Pair<Integer, NotificationAction> pair) {
            // Branches that only open a screen, handle the shared notification or find a missing
            // timer return null and publish nothing.
            if (pair == null )return;
            ObservableNotifications.getInstance().updateValue(pair);
        }
    }
}

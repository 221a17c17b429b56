/*
 * Handles taps on notification buttons. onReceive decodes the action and goal ID from the
 * broadcast and hands them to HandleActionTask. That task loads and saves goals on a background
 * thread, opens a screen for INFO, and posts the resulting goal-and-action pairs to
 * ObservableNotifications on the main thread.
 */
package com.valtadex.nexigoal.services.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.controllers.NotificationsController;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.observables.ObservableNotifications;
import com.valtadex.nexigoal.ui.activities.MainActivity;
import com.valtadex.nexigoal.ui.activities.ViewGoalActivity;
import com.valtadex.nexigoal.ui.models.Goal;

import java.lang.ref.WeakReference;

public class NotificationsServiceReceiver extends BroadcastReceiver {

    /**
     * Default for a missing goalId extra; onReceive drops such broadcasts.
     */
    private static final int INVALID_TIMER_ID = -2;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action arrives as its ordinal, so a missing extra gives 0, which is PAUSE_ALL, the
        // first constant.
        NotificationAction action = NotificationAction.values()[intent.getIntExtra("action", 0)];
        int mGoalId = intent.getIntExtra("goalId", INVALID_TIMER_ID);
        // Only PAUSE_ALL carries the goalIds array; other actions pass null as the task's third
        // argument.
        long[] mGoalIDs = action.equals(NotificationAction.PAUSE_ALL) ? intent.getLongArrayExtra("goalIds") : null;

        if (mGoalId != INVALID_TIMER_ID) {
            new HandleActionTask(this).execute(mGoalId, action, mGoalIDs);
        }
    }

    private static class HandleActionTask extends AsyncTask<Object, Pair<Integer, NotificationAction>, Pair<Integer, NotificationAction>> {

        private WeakReference<NotificationsServiceReceiver> receiverReference;

        HandleActionTask(NotificationsServiceReceiver receiver) {
            receiverReference = new WeakReference<>(receiver);
        }

        @Override
        protected Pair<Integer, NotificationAction> doInBackground(Object... objects) {

            // Arguments arrive as Objects in the order onReceive passes them: goal ID, action,
            // then the ID array.
            int goalId = (int) objects[0];
            NotificationAction action = (NotificationAction) objects[1];

            // -1 is the combined notification. PAUSE_ALL pauses and saves each listed goal as a
            // single PAUSE does, and INFO opens the main screen.
            if (goalId == NotificationsController.FORGROUND_NOTIFICATION_ID) {
                if (action.equals(NotificationAction.PAUSE_ALL)) {
                    long[] mGoalIDs = (long[]) objects[2];
                    // IDs are narrowed to int to match the observers' key type.
                    for (Long mGoalID : mGoalIDs) {
                        Goal goal = DataManager.getInstance().getGoal(mGoalID);
                        if (goal != null) {
                            goal.pauseTimer();
                            DataManager.getInstance().updateGoal(goal);
                            publishProgress(new Pair<>(mGoalID.intValue(), NotificationAction.PAUSE));
                        }
                    }
                } else if (action.equals(NotificationAction.INFO)) {
                    Intent mIntent = new Intent(App.getContext(), MainActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getContext().startActivity(mIntent);
                }
                // Returning null means onPostExecute posts nothing. For PAUSE_ALL, observers hear
                // about each goal through onProgressUpdate instead.
                return null;
            }

            Goal goal = DataManager.getInstance().getGoal(goalId);
            if (goal == null) {
                // When the goal is not found, its notification is cleared and observers are not
                // told.
                NotificationsController.getInstance().cancelNotification(goalId);
                return null;
            }

            if (action.equals(NotificationAction.PAUSE)) {
                goal.pauseTimer();
            } else if (action.equals(NotificationAction.INFO)) {
                Intent mIntent = new Intent(App.getContext(), ViewGoalActivity.class);
                mIntent.putExtra("Goal_ID", goal.getId());
                mIntent.putExtra("Source_Type", "OUTSIDE");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(mIntent);
                // INFO changes nothing, so it returns before the save and observers are not told.
                return null;
            } else if (action.equals(NotificationAction.PLAY)) {
                goal.playTimer();
            }

            // Reached for PAUSE, PLAY and any other action. REMOVE and REMOVE_ALL save the goal
            // unchanged and still notify observers.
            DataManager.getInstance().updateGoal(goal);
            return new Pair<>(goalId, action);
        }

        @Override
        protected void onProgressUpdate(Pair<Integer, NotificationAction>... pairs) {
            // Runs on the main thread for each goal that PAUSE_ALL paused.
            ObservableNotifications.getInstance().updateValue(pairs[0]);
        }

        @Override
        protected void onPostExecute(Pair<Integer, NotificationAction> pair) {
            // Null covers INFO, a goal that was not found, and the combined notification; none of
            // these changes what observers show.
            if (pair == null)
                return;

            ObservableNotifications.getInstance().updateValue(pair);
        }
    }

}

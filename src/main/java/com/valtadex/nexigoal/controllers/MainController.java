/*
 * Runs the create, duplicate, update, delete, time-over and complete actions for goals on
 * AsyncTasks. Database writes and alarm scheduling happen in doInBackground, and the listener
 * hears the outcome in onPostExecute on the UI thread. Reminder alarms go through AlarmReceiver
 * and routine alarms through RoutineReceiver, both keyed by goal id, which is how update and
 * delete find the old ones to cancel. Completing a routine goal does not complete it in the
 * database. It logs a success, moves the target time to the next occurrence and saves through
 * updateGoal. applauseForCompletion adds sound and confetti.
 */
package com.valtadex.nexigoal.controllers;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Pair;
import android.widget.Toast;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.data.prefs.PreferencesManager;
import com.valtadex.nexigoal.receivers.AlarmReceiver;
import com.valtadex.nexigoal.receivers.RoutineReceiver;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.models.State;
import com.valtadex.nexigoal.ui.models.SubGoal;
import com.valtadex.nexigoal.utils.Formatter;
import com.valtadex.nexigoal.utils.SoundManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class MainController {

    /**
     * Must be non-null: every onPostExecute that reports back calls it without a check.
     */
    private GoalsControllerListener mLisener;
    private AlarmReceiver mAlarmReceiver;
    private RoutineReceiver mRoutineReceiver;

    public MainController(GoalsControllerListener listener) {
        mLisener = listener;
        mAlarmReceiver = new AlarmReceiver();
        mRoutineReceiver = new RoutineReceiver();
    }

    /**
     * Every callback has an empty default, so a listener overrides only the events it cares about.
     */
    public interface GoalsControllerListener {
        default void onGoalCreated(Goal goal) {
        }

        default void onGoalUpdated(Goal goal, int position, boolean recreateReminder) {
        }

        default void onGoalDeleted(Goal goal, int position) {
        }

        default void onGoalCompleted(Goal goal, int position) {
        }

        default void onGoalTimeOver(Goal goal, int position) {
        }
    }

    /**
     * A null goal does nothing at all, not even the callback; a full limit shows the limit toast
     * and skips both callback and listener.
     */
    public void createGoal(Goal goal, ArrayList<SubGoal> subgoals, Callable<Void> callback) {
        if (goal != null) {
            AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    // The check runs before the write: with a limit of 5 and 5 active goals it
                    // returns false and nothing is stored or scheduled.
                    if (DataManager.getInstance().getNumActiveGoals() >= PreferencesManager.getNumGoalsLimit()) {
                        return false;
                    }
                    DataManager.getInstance().createGoal(goal, subgoals);
                    // Alarms are set only after the write, so a goal turned away by the limit
                    // never gets one.
                    if (goal.isReminderOn() && !goal.isPaused() && goal.hasTime()) {
                        mAlarmReceiver.setAlarm(App.getContext(), ReminderController.getReminderTime(goal), goal.getId(),
                                goal.getTitle());
                    }
                    if (goal.isTimerMode() && !goal.isPaused()) {
                        goal.playTimerMode();
                    }

                    if (goal.isRoutine() && !goal.isPaused()) {
                        mRoutineReceiver.setRoutine(App.getContext(), goal.getTargetTime(), goal.getId(),
                                goal.getTitle());
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    if (success) {
                        try {
                            // The callback runs before onGoalCreated, and any exception it throws
                            // is ignored.
                            callback.call();
                        } catch (Exception ignored)   {}

                        mLisener.onGoalCreated(goal);
                    } else {
                        showPassedLimitMessage();
                    }
                }
            };
            task.execute();
        }
    }

    /**
     * Acts only on a goal whose id is still 0; it sets the reminder and timer but no routine
     * alarm, and tells the listener nothing.
     */
    public void duplicateGoal(long oldGoalId, Goal goal) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (goal.getId() == 0) {
                    DataManager.getInstance().duplicateGoal(oldGoalId, goal);
                    if (goal.isReminderOn() && !goal.isPaused() && goal.hasTime()) {
                        mAlarmReceiver.setAlarm(App.getContext(), ReminderController.getReminderTime(goal), goal.getId(),
                                goal.getTitle());
                    }
                    if (goal.isTimerMode() && !goal.isPaused()) {
                        goal.playTimerMode();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
            }
        };
        task.execute();
    }

    public void showPassedLimitMessage() {
        // With a limit of 5 the text reads "you've reached your limit (5 live goals)".
        String s = String.format("you've reached your limit (%d live goals)", PreferencesManager.getNumGoalsLimit());
        Toast.makeText(App.getContext(), s, Toast.LENGTH_LONG).show();
    }

    public void updateGoal(Goal goal, int position, boolean recreateReminder) {
        if (goal != null) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    DataManager.getInstance().updateGoal(goal);
                    // Cancelling first means a reminder that was switched off, or a goal that was
                    // paused or lost its time, is not left scheduled.
                    mAlarmReceiver.cancelAlarm(App.getContext(), goal.getId());
                    if (goal.isReminderOn() && !goal.isPaused() && goal.hasTime()) {
                        mAlarmReceiver.setAlarm(App.getContext(), ReminderController.getReminderTime(goal), goal.getId(),
                                goal.getTitle());
                    }

                    // Same cancel-then-set order for the routine, keyed by the same goal id.
                    mRoutineReceiver.cancelRoutine(App.getContext(), goal.getId());
                    if (goal.isRoutine() && !goal.isPaused()) {
                        mRoutineReceiver.setRoutine(App.getContext(), goal.getTargetTime(), goal.getId(),
                                goal.getTitle());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    mLisener.onGoalUpdated(goal, position, recreateReminder);
                }
            };
            task.execute();
        }
    }

    public void deleteGoal(Goal goal, int position) {
        if (goal != null) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // The timer is paused before the goal is deleted.
                    if (goal.isTimerMode()) {
                        goal.pauseTimerMode(true);
                    }
                    DataManager.getInstance().deleteGoal(goal);
                    mAlarmReceiver.cancelAlarm(App.getContext(), goal.getId());
                    mRoutineReceiver.cancelRoutine(App.getContext(), goal.getId());
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    mLisener.onGoalDeleted(goal, position);
                }
            };
            task.execute();
        }
    }

    public void timeOverGoal(Goal goal, int position) {
        if (goal != null) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Only the reminder is cancelled here; any routine alarm for the goal is left
                    // as it is.
                    DataManager.getInstance().timeOverGoal(goal);
                    mAlarmReceiver.cancelAlarm(App.getContext(), goal.getId());
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    mLisener.onGoalTimeOver(goal, position);
                }
            };
            task.execute();
        }
    }

    public void completeGoal(Goal goal, int position, boolean with_message) {
        if (goal != null) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // As in deleteGoal, the timer is paused first; the reminder is cancelled for
                    // both routine and plain goals.
                    if (goal.isTimerMode()) {
                        goal.pauseTimerMode(true);
                    }
                    mAlarmReceiver.cancelAlarm(App.getContext(), goal.getId());
                    if (goal.isRoutine()) {
                        // Round-tripping the target time through the short date format keeps only
                        // what that format holds, so the history key for the day does not depend
                        // on the exact time.
                        String shortDate = Formatter.getShortDateFormat(goal.getTargetTime());
                        Date targetDate = Formatter.parseShortDate(shortDate);

                        goal.addRoutineHistoryMap(targetDate, new Pair<>(State.Success, 0));

                        // The next target is computed from the time of the last status in the
                        // history, which now includes this success, together with the routine time
                        // and type.
                        goal.setTargetTime(RoutineController.getNextRoutineTargetTime(goal.getLastStatus
                                (goal.getRoutineHistoryMap()).getTime(), goal.getRoutineTime(),
                                goal.getRoutineType()));

                        // Saving goes through updateGoal, which stores the goal, re-sets its
                        // reminder and routine alarm for the new target time, and calls
                        // onGoalUpdated with recreateReminder false.
                        updateGoal(goal, position, false);
                    } else {
                        DataManager.getInstance().completeGoal(goal);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // The completed count goes up for routine and plain goals alike, and also when
                    // with_message is false and the listener is not told.
                    PreferencesManager.incrementNumCompleted();
                    if (with_message) {
                        mLisener.onGoalCompleted(goal, position);
                    }
                }
            };
            task.execute();
        }

    }

    /**
     * Plays the applause sound and streams confetti in five colours and every direction from 0 to
     * 359 degrees, with each piece living 2000 ms. It emits from a band spanning 50 px left of the
     * view to 50 px past its width, 50 px above the top. Pieces are rectangles and circles of size
     * 12, sent at 300 per second for 3000 ms.
     */
    public void applauseForCompletion(KonfettiView confettiView) {
        SoundManager.playSound(R.raw.applause);

        confettiView.build()
                .addColors(Color.parseColor("#FA7270"), Color.parseColor("#B48BEA"),
                        Color.parseColor("#38AAB6"), Color.parseColor("#FDE08D"), Color.parseColor("#8DB6FC"))
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, confettiView.getWidth() + 50f, -50f, -50f)
                .streamFor(300, 3000L);
    }


}

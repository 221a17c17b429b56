/*
 * Keeps one Room database for the app and turns its rows into UI models for goals, subgoals, tags,
 * timers, day summaries and settings. Reads go through the DAOs and `ModelMapper`. Writes that
 * touch more than one row run inside `runInTransaction`, so they either commit together or roll
 * back. Goal reads that move goals from paused or running to finished call `updateGoal` and
 * `timeOverGoal` from inside their own transaction, so those writes nest in the outer one. Callers
 * reach everything through `getInstance`, which builds the database on first use.
 */
package com.valtadex.nexigoal.data;

import android.content.Context;
import android.os.AsyncTask;

import androidx.room.Room;

import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.data.db.AppDatabase;
import com.valtadex.nexigoal.data.db.MigrationsManager;
import com.valtadex.nexigoal.data.db.schemas.ConfigurationSchema;
import com.valtadex.nexigoal.data.db.schemas.DayToGoalsSchema;
import com.valtadex.nexigoal.data.db.schemas.GoalSchema;
import com.valtadex.nexigoal.data.db.schemas.SubGoalSchema;
import com.valtadex.nexigoal.data.db.schemas.TagSchema;
import com.valtadex.nexigoal.data.db.schemas.TimerSchema;
import com.valtadex.nexigoal.mappers.ModelMapper;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.models.SubGoal;
import com.valtadex.nexigoal.ui.models.Timer;
import com.valtadex.nexigoal.utils.Formatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataManager {
    /**
     * Created lazily by `getInstance`, then reused for the rest of the process.
     */
    private static DataManager single_instance = null;
    /**
     * Context taken from `App` when the instance is built, and used only to build the database.
     */
    private Context mContext;
    /**
     * Set by the constructor through `buildDatabase`; a later call to `buildDatabase` replaces it
     * with a new instance.
     */
    private AppDatabase db;

    private DataManager() {
        mContext = App.getContext();
        buildDatabase();
    }

    /**
     * The first call runs the constructor, which opens the database builder. Every later call
     * returns that same object.
     */
    public static DataManager getInstance() {
        if (single_instance == null) {
            single_instance = new DataManager();
        }
        return single_instance;
    }

    public AppDatabase getDb() {
        return db;
    }

    public void buildDatabase() {
        // Registers each migration step from version 12 to 22. Room's destructive fallback drops
        // and recreates the tables when no registered path covers the device's schema version.
        db = Room.databaseBuilder(mContext, AppDatabase.class, AppDatabase.DB_NAME)
                .fallbackToDestructiveMigration()
                .addMigrations(MigrationsManager.MIGRATION_12_13)
                .addMigrations(MigrationsManager.MIGRATION_13_14)
                .addMigrations(MigrationsManager.MIGRATION_14_15)
                .addMigrations(MigrationsManager.MIGRATION_15_16)
                .addMigrations(MigrationsManager.MIGRATION_16_17)
                .addMigrations(MigrationsManager.MIGRATION_17_18)
                .addMigrations(MigrationsManager.MIGRATION_18_19)
                .addMigrations(MigrationsManager.MIGRATION_19_20)
                .addMigrations(MigrationsManager.MIGRATION_20_21)
                .addMigrations(MigrationsManager.MIGRATION_21_22)
                .build();
    }

    public void setupDatabase() {
        // Seeds the default tags and timers on a background thread, because Room does not allow
        // these inserts on the main thread.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                boolean finished = false;
                try {
                    // Tags go in first. If any insert throws, the catch below ends the task with
                    // false, and the timers are not seeded.
                    setupTags();
                    setupTimers();
                    finished = true;
                } catch (Exception e) {
                    finished = false;
                }

                return finished;
            }

            @Override
            protected void onPostExecute(Boolean finished) {

            }
        }.execute();
    }

    private void setupTimers() {
        // Default timers come from `DataGenerator` as UI models and are mapped to schemas before
        // one batch insert.
        ArrayList<TimerSchema> list = ModelMapper.mapToTimerSchemas(DataGenerator.getInstance().getDefaultTimers());
        db.getTimerDao().insertAll(list);
    }

    public void setupTags() {
        List<String> tagsString = Arrays.asList(App.getContext().getResources().getStringArray(R.array.tags));

        List<TagSchema> tags = new ArrayList<>();
        // Each tag's priority is its index in the string array resource. For example, the third
        // entry gets priority 2, so the resource order becomes the stored order.
        for(int i = 0; i < tagsString.size(); i++) {
            TagSchema tag = new TagSchema();
            tag.id = tagsString.get(i);
            tag.priority = i;
            tags.add(tag);
        }
        db.getTagDao().insertAll(tags);
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        List<TagSchema> tagsSchema = db.getTagDao().getAll();
        for(TagSchema s : tagsSchema) {
            tags.add(s.id);
        }
        return tags;
    }

    public void updateTags(ArrayList<TagSchema> tags) {
        // Replaces the whole tag set in one transaction. Goals are retagged before the old tags
        // are cleared, so a failure at any step leaves both tables as they were.
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                //Check if someone has been removed
                List<String> removed = new ArrayList<>();
                List<TagSchema> dbTags = db.getTagDao().getAll();

                // A stored tag counts as removed when no entry in the new list has the same id.
                // For example, stored tags Work, Home and Unspecified with a new list of only Work
                // give removed = [Home].
                for(int i = 0; i < dbTags.size(); i++) {
                    String dbTag = dbTags.get(i).id;
                    boolean deleted = true;
                    for(TagSchema tag: tags) {
                        if(tag.id.equals(dbTag)) {
                            deleted = false;
                        }
                    }

                    // "Unspecified" is never added to the removed list, because it is the value
                    // given to goals whose tag disappears.
                    if(deleted && !dbTag.equals("Unspecified")) {
                        removed.add(dbTag);
                    }
                }

                if(removed.size() != 0) {
                    List<GoalSchema> goals = db.getGoalDao().getAll();
                    for(int i = 0; i < goals.size(); i++) {
                        GoalSchema goal = goals.get(i);
                        // Only goals whose tag was removed are rewritten. The DAO update takes
                        // every column, so all other fields are written back with their current
                        // values.
                        if(removed.contains(goal.tag)) {
                            goal.tag = "Unspecified";
                            db.getGoalDao().update(goal.id, goal.title, goal.priority, goal.targetTime, goal.tag, goal.isActive, goal.endTime,
                                    goal.isRoutine, goal.routineType, goal.routineTime, goal.routineHistory, goal.isReminderOn, goal.reminderType,
                                    goal.isPaused, goal.leftTimeSec, goal.is_timer_mode);
                        }
                    }
                }

                //Clear old tags and generate new ones
                db.getTagDao().deleteAll();
                // The new list is inserted as given, with the priorities it already carries.
                db.getTagDao().insertAll(tags);
            }
        });
    }

    public LinkedHashMap<String, Integer> getNumGoalsPerTag() {
        List<Integer> numGoalsPerTag = db.getGoalDao().getNumGoalsPerTag();
        return calcNumGoalsPerTag(numGoalsPerTag);
    }

    public LinkedHashMap<String, Integer> getNumGoalsPerTagToday() {
        List<Integer> numGoalsPerTag = db.getGoalDao().getNumGoalsPerTagToday();
        return calcNumGoalsPerTag(numGoalsPerTag);
    }

    /**
     * Pairs the i-th count with the i-th tag from `getAll()`, so both queries must return tags in
     * the same order. The loop is bounded by the count list and indexes `dbTags` directly, so the
     * tag list must be at least as long.
     */
    private LinkedHashMap<String, Integer> calcNumGoalsPerTag(List<Integer> numGoalsPerTag) {
        HashMap<String, Integer> hashMapGoals = new HashMap<>();
        List<TagSchema> dbTags = db.getTagDao().getAll();
        for (int i = 0; i < numGoalsPerTag.size(); i++) {
            TagSchema tag = dbTags.get(i);
            // A null count, from a tag with no goals, is stored as 0. For example, counts [2,
            // null, 5] for tags A, B, C become A=2, B=0, C=5.
            if (numGoalsPerTag.get(i) == null) {
                hashMapGoals.put(tag.id, 0);
            } else {
                hashMapGoals.put(tag.id, numGoalsPerTag.get(i));
            }
        }

        //Create hashmap from unordered values and sort them
        List<Map.Entry<String, Integer>> list = new ArrayList<>(hashMapGoals.entrySet());
        // Sorts by count, highest first. The sort is stable, so tied tags keep the order in which
        // the HashMap iterates them.
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getValue().compareTo(a.getValue());
            }
        });

        // A LinkedHashMap keeps the sorted order when callers iterate. The example above comes out
        // as C=5, A=2, B=0.
        LinkedHashMap<String, Integer> goalsPerTag = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : list) {
            goalsPerTag.put(e.getKey(), e.getValue());
        }
        return goalsPerTag;
    }

    public ArrayList<Goal> getActiveGoals() {
        // Goals are read and mapped before the transaction opens. Only the writes made while
        // classifying them are wrapped.
        ArrayList<Goal> goals = ModelMapper.mapGoals(db.getGoalDao().getAllActive());
        ArrayList<Goal> finalGoals = new ArrayList<>();
        ArrayList<Goal> timeOverGoals = new ArrayList<>();

        db.runInTransaction(new Runnable() { //Make changes to db only if it goes well (commit)
            @Override
            public void run() {
                for(Goal goal: goals) {
                    // A paused goal has its target time recomputed and saved. `updateGoal` also
                    // resets its active flag from `hasTime` and `isCompleted`, and that new flag
                    // is what the check below sees.
                    if(goal.isPaused()) {
                        goal.updateTargetTime();
                        updateGoal(goal);
                    }
                    //Store goals that are no longer active because of time
                    if(goal.isActive() && !goal.hasTime()) {
                        timeOverGoal(goal);
                        timeOverGoals.add(goal);
                    } else {
                        finalGoals.add(goal);
                    }
                }
                //Return active ones and place the active ones that are not active because of time at the end of the list
                finalGoals.addAll(timeOverGoals);
            }
        });


        return finalGoals;
    }

    public int getNumActiveGoals() {
        return db.getGoalDao().getNumAllActive();
    }

    public Goal getGoal(long goalId) {
        GoalSchema goal = db.getGoalDao().getGoal(goalId);
        if(goal == null) {
            return null;
        }
        return ModelMapper.mapGoal(goal);
    }

    public ArrayList<Goal> getActiveGoalsToday() {
        // Same flow as `getActiveGoals`, applied to the query for today's active goals.
        ArrayList<Goal> goals = ModelMapper.mapGoals(db.getGoalDao().getAllActiveToday());
        ArrayList<Goal> finalGoals = new ArrayList<>();
        ArrayList<Goal> timeOverGoals = new ArrayList<>();

        db.runInTransaction(new Runnable() { //Make changes to db only if it goes well (commit)
            @Override
            public void run() {
                for(Goal goal: goals) {
                    if(goal.isPaused()) {
                        goal.updateTargetTime();
                        updateGoal(goal);
                    }
                    //Store goals that are no longer active because of time
                    if(goal.isActive() && !goal.hasTime()) {
                        timeOverGoal(goal);
                        timeOverGoals.add(goal);
                    } else {
                        finalGoals.add(goal);
                    }
                }
                //Return active ones and place the active ones that are not active because of time at the end of the list
                finalGoals.addAll(timeOverGoals);
            }
        });


        return finalGoals;
    }

    public int getNumCompletedGoalsToday() {
        return db.getGoalDao().getNumCompletedGoalsToday();
    }

    public ArrayList<Goal> getGoalsByDay(int year, int month, int day) {
        // Builds the lower bound from a 1-based month, with month and day zero-padded. The year is
        // printed as is.
        String actualDate = String.format("%s-%02d-%02d", year, month, day);
        //Increase one day to handle the before date
        Calendar c = new GregorianCalendar();
        // Calendar months are 0-based, so the month is shifted down here and back up when
        // formatted.
        c.set(year, month-1, day);
        // Adding one day lets the calendar carry over month and year. For example, day 31 of month
        // 12 becomes day 1 of month 1 of the next year, which gives the exclusive upper bound for
        // the query.
        c.add(Calendar.DATE, 1);
        String nextDate = String.format("%s-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DATE));
        return ModelMapper.mapGoals(db.getGoalDao().getGoalByDay(actualDate, nextDate));
    }

    public ArrayList<Goal> getGoalsByTag(String tag) {
        return ModelMapper.mapGoals(db.getGoalDao().getGoalByTag(tag));
    }

    public ArrayList<Goal> getGoalsByTagToday(String tag) {
        return ModelMapper.mapGoals(db.getGoalDao().getGoalByTagToday(tag));
    }

    public ArrayList<Goal> getLastCompleted() {
        return ModelMapper.mapGoals(db.getGoalDao().getAchievements());
    }

    public ArrayList<Goal> getRoutines() {
        return ModelMapper.mapGoals(db.getGoalDao().getRoutines());
    }

    public int getNumCompletedGoals() {
        return db.getGoalDao().getNumCompletedGoals();
    }

    public void duplicateGoal(long oldGoalId, Goal goal) {
        GoalSchema goalSchema = ModelMapper.mapToGoalSchema(goal);

        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                List<SubGoalSchema> originalSubgoals = db.getSubGoalDao().getSubGoalsByGoalId(oldGoalId);
                // The copy starts with the original's subgoal count, so the inserted goal row
                // already matches the subgoals added below.
                goalSchema.numSubgoals = originalSubgoals.size();

                // The new goal's id is known only after this insert, and it is needed to build the
                // subgoal ids.
                Long goalId = db.getGoalDao().insert(goalSchema);
                //Fix the subgoals id and goal id
                for(int i = 0; i < originalSubgoals.size(); i++) {
                    // Subgoal ids take the form "<goalId>_<index>". For new goal 42 with three
                    // copied subgoals, they are 42_0, 42_1 and 42_2. Rewriting them keeps the
                    // originals from being overwritten.
                    String subGoalId = String.format("%d_%d", goalId, i);
                    originalSubgoals.get(i).goalId = goalId;
                    originalSubgoals.get(i).id = subGoalId;
                }
                db.getSubGoalDao().insertAll(originalSubgoals);
                // Writes the generated id back onto the caller's Goal, so the caller can refer to
                // the copy right after this returns.
                goal.setId(goalId);
            }
        });
    }

    public void createGoal(Goal goal, ArrayList<SubGoal> subGoals) {
        GoalSchema goalSchema = ModelMapper.mapToGoalSchema(goal);
        // An empty tag is stored as "Unspecified", the same fallback `updateTags` uses for goals
        // whose tag was removed.
        if(goalSchema.tag.isEmpty()) {
            goalSchema.tag = "Unspecified";
        }

        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                long goalId = db.getGoalDao().insert(goalSchema);
                // The caller's Goal receives its database id inside the transaction, before the
                // subgoals that depend on it are built.
                goal.setId(goalId);

                // A null subgoal list means the goal is created with no subgoal rows. An empty
                // list still runs the delete and an empty insert.
                if(subGoals != null) {
                    for(int i = 0; i < subGoals.size(); i++) {
                        // Assigns each SubGoal its goal id and a "<goalId>_<index>" id in place,
                        // so the caller's list reflects what was stored.
                        String subGoalId = String.format("%d_%d", goalId, i);
                        SubGoal subGoal = subGoals.get(i);
                        subGoal.setGoalId(goalId);
                        subGoal.setId(subGoalId);
                    }

                    // The count column is changed only when it differs from the number of subgoals
                    // actually being saved.
                    if(goal.getNumSubgoals() != subGoals.size()) {
                        db.getGoalDao().updateNumSubgoals(goal.getId(), subGoals.size());
                    }

                    // Clears any rows under this goal id first, so the insert below fully replaces
                    // them.
                    db.getSubGoalDao().deleteSubgoals(goal.getId());
                    db.getSubGoalDao().insertAll(ModelMapper.mapToSubGoalsSchemas(subGoals));
                }
            }
        });
    }

    public void updateGoal(Goal goal) {
        // The active flag is derived rather than taken from the caller. A goal is active only when
        // it still has time and is not completed. For example, a goal with time left but completed
        // is saved as inactive. The caller's Goal is changed to match.
        if(goal.hasTime() && !goal.isCompleted()) {
            goal.setActive(true);
        } else {
            goal.setActive(false);
        }

        GoalSchema goalSchema = ModelMapper.mapToGoalSchema(goal);

        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                db.getGoalDao().update(goalSchema.id, goalSchema.title, goalSchema.priority, goalSchema.targetTime, goalSchema.tag,
                        goalSchema.isActive, goalSchema.endTime, goalSchema.isRoutine, goalSchema.routineType, goalSchema.routineTime, goalSchema.routineHistory,
                        goalSchema.isReminderOn, goalSchema.reminderType, goalSchema.isPaused, goalSchema.leftTimeSec, goalSchema.is_timer_mode);
            }
        });
    }

    public void deleteGoal(Goal goal) {
        GoalSchema goalSchema = ModelMapper.mapToGoalSchema(goal);

        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // Subgoals are removed before their parent goal, inside the same transaction.
                db.getSubGoalDao().deleteSubgoals(goal.getId());
                db.getGoalDao().delete(goalSchema);
            }
        });
    }

    public void completeGoal(Goal goal) {
        // The end time is the current moment, formatted by `Formatter` and captured before the
        // transaction opens.
        String endTime = Formatter.getDateFormat(Calendar.getInstance().getTime());

        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                db.getGoalDao().complete(goal.getId(), endTime);
            }
        });
    }

    public void timeOverGoal(Goal goal) {
        GoalSchema goalSchema = ModelMapper.mapToGoalSchema(goal);
        // As in `completeGoal`, the end time is the current moment. Only the goal id and this time
        // are passed to the DAO.
        String endTime = Formatter.getDateFormat(Calendar.getInstance().getTime());

        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                db.getGoalDao().timeOver(goal.getId(), endTime);
            }
        });
    }

    public ArrayList<Goal> getRemindedGoals() {
        return ModelMapper.mapGoals(db.getGoalDao().getRemindedGoals());
    }

    public void updateSubGoalsByGoalId(Goal goal, ArrayList<SubGoal> subGoals) {
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // Syncs the goal's stored count with the new list before replacing its subgoals.
                if(goal.getNumSubgoals() != subGoals.size()) {
                    db.getGoalDao().updateNumSubgoals(goal.getId(), subGoals.size());
                }

                // Every existing subgoal row for the goal is deleted and the given list is
                // inserted in its place, in one transaction.
                db.getSubGoalDao().deleteSubgoals(goal.getId());
                db.getSubGoalDao().insertAll(ModelMapper.mapToSubGoalsSchemas(subGoals));
            }
        });
    }

    public ArrayList<SubGoal> getSubGoalsByGoalId(long goalId) {
        return ModelMapper.mapSubGoals(db.getSubGoalDao().getSubGoalsByGoalId(goalId));
    }

    public List<DayToGoalsSchema> getNextGoalsByDates() {
        return fixDayToGoalsDates(db.getDayToGoalsDao().getNextGoalsByDates());
    }

    /**
     * Fills year, month and day from an id of the form "year-month-day". Rows that are null or
     * have a null id are skipped. An id that does not split into three numeric parts throws.
     */
    private ArrayList<DayToGoalsSchema> fixDayToGoalsDates(List<DayToGoalsSchema> goals) {
        ArrayList<DayToGoalsSchema> validGoals = new ArrayList<>();
        for(DayToGoalsSchema g: goals) {
            if(g == null || g.id == null) {
                continue;
            }
            String[] parts = g.id.split("-");
            g.year = Integer.parseInt(parts[0]);
            g.month = Integer.parseInt(parts[1]);
            g.day = Integer.parseInt(parts[2]);

            validGoals.add(g);
        }

        return validGoals;
    }

    public List<DayToGoalsSchema> getLast7DaysAchievements() {
        //Calculate the first day and use that information to fill blank spaces in the query that does not return days without achievements
        List<DayToGoalsSchema> achievements = fixDayToGoalsDates(db.getDayToGoalsDao().getLast7DaysAchievements());

        Calendar c = Calendar.getInstance();
        // The window starts six days back, so the seven entries run from oldest to today, and
        // today is last.
        c.add(Calendar.DATE, -6);

        List<DayToGoalsSchema> last7days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            DayToGoalsSchema goalsByDate = new DayToGoalsSchema();
            goalsByDate.year = c.get(Calendar.YEAR);
            // Calendar months are 0-based, so one is added to match the 1-based month parsed from
            // query ids.
            goalsByDate.month = c.get(Calendar.MONTH) + 1;
            goalsByDate.day = c.get(Calendar.DATE);

            boolean found = false;
            // Query rows exist only for days that have achievements. A row is matched by its
            // day-of-month field, and days with no match get amount 0.
            for (int j = 0; j < achievements.size(); j++) {
                DayToGoalsSchema day = achievements.get(j);
                if (day.day == goalsByDate.day) {
                    goalsByDate.amount = day.amount;
                    found = true;
                    break;
                }
            }

            if (!found) {
                goalsByDate.amount = 0;
            }

            last7days.add(goalsByDate);
            // Moves to the next calendar day. The calendar handles month and year boundaries
            // inside the window.
            c.add(Calendar.DATE, 1);
        }
        return last7days;
    }

    public ConfigurationSchema getConfigurationSchema(String key) {
        return db.getConfigurationDao().getConfiguration(key);
    }

    public void setConfigurationSchema(String key, String value) {
        // Acts as an upsert: an existing key has its value updated, and an unknown key gets a new
        // row.
        ConfigurationSchema config = db.getConfigurationDao().getConfiguration(key);
        if(config != null) {
            db.getConfigurationDao().update(key, value);
        } else {
            config = new ConfigurationSchema();
            config.key = key;
            config.value = value;
            db.getConfigurationDao().insert(config);
        }
    }

    public ArrayList<Timer> getTimers() {
        return ModelMapper.mapTimers(db.getTimerDao().getAll());
    }

    public Timer getTimer(int id) {
        TimerSchema schema = db.getTimerDao().getTimer(id);
        // Returns null when no timer has this id, instead of passing null to the mapper.
        if(schema == null)
           return null;
        else
            return ModelMapper.mapTimer(schema);
    }

    //It also sets the id of the new timer
    public int createTimer(Timer timer) {
        TimerSchema timerSchema = ModelMapper.mapToTimerSchema(timer);

        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // The id returned by the insert is cast to int and stored on the caller's Timer.
                // The method then returns it by reading it back from that Timer.
                int timerId = (int)db.getTimerDao().insert(timerSchema);
                timer.setId(timerId);
            }
        });

        return timer.getId();
    }

    public void updateTimers(ArrayList<Timer> timers) {
        // Each `updateTimer` opens its own transaction. Run inside this one they nest, so all the
        // timers commit or roll back together.
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                for(Timer t: timers) {
                    updateTimer(t);
                }
            }
        });
    }

    public void updateTimer(Timer timer) {
        TimerSchema timerSchema = ModelMapper.mapToTimerSchema(timer);

        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // Writes every mapped timer column, so the Timer passed in must hold all the
                // values to be kept, not only the ones that changed.
                db.getTimerDao().update(timerSchema.id, timerSchema.position, timerSchema.title, timerSchema.isRunning, timerSchema.duration, timerSchema.imageResName,
                        timerSchema.endTime, timerSchema.leftTimeSec, timerSchema.alarmType, timerSchema.numSessions, timerSchema.sessionsStatus);
            }
        });
    }

    public void deleteTimer(Timer timer) {
        TimerSchema timerSchema = ModelMapper.mapToTimerSchema(timer);

        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // Deletes the row that matches the mapped schema. Room matches an entity delete by
                // its primary key.
                db.getTimerDao().delete(timerSchema);
            }
        });
    }
}

/*
 * Supplies sample data: ten goals with lorem ipsum titles and target times up to three days ahead,
 * and a fixed list of two default timers.
 */
package com.valtadex.nexigoal.data;

import com.valtadex.nexigoal.controllers.AlarmType;
import com.valtadex.nexigoal.data.db.schemas.GoalSchema;
import com.valtadex.nexigoal.ui.models.Timer;
import com.valtadex.nexigoal.utils.Formatter;
import com.thedeanda.lorem.Lorem;
import com.thedeanda.lorem.LoremIpsum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

public class DataGenerator {
    private static DataGenerator single_instance = null;
    private Lorem mLorem;

    private DataGenerator(){
        mLorem = LoremIpsum.getInstance();
    }

    /**
     * Lazily creates one shared instance that holds the lorem generator.
     */
    public static DataGenerator getInstance(){
        if(single_instance == null){
            single_instance = new DataGenerator();
        }
        return single_instance;
    }

    public ArrayList<GoalSchema> generateGoals(){
        ArrayList<GoalSchema> goals = new ArrayList<>();

        ThreadLocalRandom random = ThreadLocalRandom.current();

        for(int i = 0;i < 10; i++){
            GoalSchema goal = new GoalSchema();
            goal.title = mLorem.getWords(4,8);

            Date now = Calendar.getInstance().getTime();
            goal.insertionTime = Formatter.getDateFormat(now);
            // The target time is drawn from now up to, but not including, three days later, so it
            // never falls before the insertion time taken from the same now.
            goal.targetTime = Formatter.getDateFormat(new Date((random.nextLong(now.getTime(),getDateAfterDays(3).getTime()))));
            goal.isActive = true;

            goals.add(goal);
        }
        return goals;
    }

    public ArrayList<Timer> getDefaultTimers() {
        ArrayList<Timer> timers = new ArrayList<>();

        Timer running = new Timer(1,1,"Running",5,"running", AlarmType.DEFAULT);
        timers.add(running);

        Timer meditating = new Timer(2,2,"Meditation",10,"meditation", AlarmType.MEDITATION);
        timers.add(meditating);

        return timers;
    }

    private Date getTonight(){
        Date now  = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // Hour 24 rolls over in a lenient Calendar to midnight at the start of the next day, so a
        // call at 15:30 returns 00:00:00 tomorrow; milliseconds are not cleared.
        cal.set(Calendar.HOUR_OF_DAY,24);
        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);
        return cal.getTime();
    }

    private Date getDateAfterDays(int days){
        Date now  = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // Adds whole days and keeps the time of day, so 3 days from 10:00 gives 10:00 three days
        // later.
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }
}

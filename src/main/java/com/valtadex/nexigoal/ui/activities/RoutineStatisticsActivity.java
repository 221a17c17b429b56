/*
 * Shows one routine goal and lets the user record per-day results on a calendar. onCreate wires
 * the views, starts a background load of the goal by the id from the intent, and starts a
 * one-second countdown ticker; onPostExecute then fills title, due date, routine text, calendar
 * marks, percentages and a bar chart through updateControls. Choosing a day loads its stored state
 * into a tristate switch and its count into a number picker; changing either rewrites the goal's
 * routine history, recomputes the next target time and saves through MainController. onGoalUpdated
 * replaces mGoal and redraws, and an ObservableRoutine notification reloads the goal from
 * DataManager.
 */
package com.valtadex.nexigoal.ui.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.github.mikephil.charting.charts.BarChart;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ads.AdsManager;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.controllers.RoutineController;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.data.prefs.PreferencesManager;
import com.valtadex.nexigoal.mappers.ModelMapper;
import com.valtadex.nexigoal.observables.ObservableRoutine;
import com.valtadex.nexigoal.ui.ResourceManager;
import com.valtadex.nexigoal.ui.adapters.GoalsRecyclerAdapter;
import com.valtadex.nexigoal.ui.charts.RoutineChart;
import com.valtadex.nexigoal.ui.dialogs.ConfirmationDialog;
import com.valtadex.nexigoal.ui.dialogs.EditGoalDialog;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.models.State;
import com.valtadex.nexigoal.ui.models.SubGoal;
import com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler.FlexibleRecycler;
import com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler.FlexibleRecyclerItem;
import com.valtadex.nexigoal.utils.Formatter;
import com.valtadex.nexigoal.utils.TimeUtils;
import com.rm.rmswitch.RMTristateSwitch;
import com.tomer.fadingtextview.FadingTextView;

import it.sephiroth.android.library.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Acts as the listener for subgoal list edits, for goal create/update/delete/complete results from
 * MainController, and as an Observer of ObservableRoutine.
 */
public class RoutineStatisticsActivity extends BaseActivity implements FlexibleRecycler.FlexibleRecyclerListener, MainController.GoalsControllerListener, Observer {
    private MainController mMainController = new MainController(this);
    private long mReceivedID;
    /**
     * Draws the per-month bar chart; setChartData feeds it two 12-entry lists.
     */
    private RoutineChart mRoutineChart;
    protected CalendarView mCalendarView;
    CalendarLayout mCalendarLayout;
    protected int mSelectedYear = -1;
    protected int mSelectedMonth = -1;
    protected int mSelectedDay = -1;
    private RMTristateSwitch mTristateSwitch;
    private NumberPicker mTimesPicker;

    private TextView mTxtWeeklySuccess;
    private TextView mTxtWeeklyDifSuccess;
    private TextView mTxtMonthlySuccess;
    private Chip mBtnNavigateToday;
    private TextView txtTimeLeft, txtTimeInfo;
    private TextView mTxtDueDate;
    private Goal mGoal;
    private LinearLayout mWrapperDueDate;
    private TextView mTxtLastStatus;
    private TextView mTxtRoutineTxt;
    private LinearLayout mBtnLastStatus;
    private List<String> mGreetings;
    private TextView mTxtPerformanceInfo;
    private TextView mTxtChosenDate;
    private Handler mTimeChangeHandler;
    /**
     * Date of the most recent entry in the routine history, or today when the history is empty;
     * used by the last-status button and as the base for the next target time.
     */
    private java.util.Calendar mLastStatus;

    RelativeLayout mContainer;
    TextView mTxtGoalTitle;
    private String mSourceType;
    private ImageView mImgLongPress;
    /**
     * Day last chosen in the calendar view (months 1-based); updateSelectedScheme does nothing
     * until a day has been chosen.
     */
    private Calendar mSelectedCalendar;
    /**
     * Marks shown on the calendar, rebuilt from the goal's history on each updateSchemeCalendar
     * call; each scheme string is "<state ordinal minus 1><separator><count>".
     */
    private Map<String, Calendar> mCalendarScheme;


    /**
     * Success counts per month, index 0 being January, for the previous and the current year.
     */
    private ArrayList<Integer> mLastYearArr, mCurrentYearArr;

    /**
     * Intent extra keys; the goal id is read with a default of 0 when absent.
     */
    public static final String EXTRA_GOAL_ID = "Goal_ID";
    public static final String EXTRA_GOAL_TITLE = "Goal_Title";
    public static final String EXTRA_SOURCE_TYPE = "Source_Type";

    public static final String SOURCE_TYPE_APP = "APP";
    public static final String SOURCE_TYPE_OUTSIDE = "OUTSIDE";


    /**
     * Starts both yearly lists with 12 zeros so the chart has one slot per month before any data
     * is loaded.
     */
    public RoutineStatisticsActivity() {
        mLastYearArr = new ArrayList<>(Collections.nCopies(12, 0));
        mCurrentYearArr = new ArrayList<>(Collections.nCopies(12, 0));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routine_statistics);
        mToolbar = findViewById(R.id.toolbar);
        setBackHome(mToolbar);

        // Initialize Ads
        AdView mAdView = findViewById(R.id.adView);
        View mAdViewWrapper = findViewById(R.id.adViewWrapper);
        mContainer = findViewById(R.id.activity_routine_stats);
        Date date = PreferencesManager.getEarnedDueDate();
        java.util.Calendar now = java.util.Calendar.getInstance();

        // The banner is removed while the earned date lies in the future; otherwise it is shown
        // and built.
        if(date != null && date.after(now.getTime())){
            mContainer.setVisibility(View.VISIBLE);
            AdsManager.getInstance().removeBanner(mAdView, mAdViewWrapper);
        }else{
            mAdViewWrapper.setVisibility(View.VISIBLE);
            AdsManager.getInstance().buildBanner(mAdView, mAdViewWrapper);
        }



        BarChart barChart = findViewById(R.id.chart);

        LottieAnimationView loaderView = findViewById(R.id.chart_loader);

        mRoutineChart = new RoutineChart( barChart, null, loaderView, App.getContext());

        FadingTextView txtMotivations = findViewById(R.id.txt_motivations);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/kaushanscript_regular.otf");

        txtMotivations.setTypeface(tf);

        // Read before getGoalInfo, which loads the goal with this id.
        mReceivedID = getIntent().getLongExtra(EXTRA_GOAL_ID, 0);
        mSourceType = getIntent().getStringExtra(EXTRA_SOURCE_TYPE);


        mGreetings = Arrays.asList(getResources().getStringArray(R.array.greetings));

        mTxtGoalTitle = findViewById(R.id.txt_goal_title);

        mCalendarLayout = findViewById(R.id.calendarLayout);
        mCalendarView = findViewById(R.id.calendarView);
        // buildCalendar, called below, sets the week start again from today's weekday, so this
        // setting is replaced.
        mCalendarView.setWeekStarWithSun();
        mTxtPerformanceInfo = findViewById(R.id.txt_performance_info);

        mTxtWeeklySuccess = findViewById(R.id.txt_weekly_success);
        mTxtWeeklyDifSuccess = findViewById(R.id.txt_weekly_dif_success);
        mTxtMonthlySuccess = findViewById(R.id.txt_monthly_success);
        mBtnNavigateToday = findViewById(R.id.btn_navigate_today);
        txtTimeLeft = findViewById(R.id.txt_time_left);
        txtTimeInfo = findViewById(R.id.txt_time_info);
        mTxtDueDate = findViewById(R.id.txt_due_date);
        mWrapperDueDate = findViewById(R.id.wrapper_next_date);
        mTxtLastStatus = findViewById(R.id.txt_last_status);
        mBtnLastStatus = findViewById(R.id.btn_last_status);
        mTristateSwitch = findViewById(R.id.status_calendar);
        mTxtChosenDate = findViewById(R.id.txt_chosen_date);
        mTimesPicker = findViewById(R.id.times_picker);

        // Must run after mTristateSwitch and mTimesPicker are found, because buildCalendar
        // attaches listeners to both.
        buildCalendar();

        ObservableRoutine.getInstance().removeObservables();
        // The activity registers before the first load; each later notification calls update(),
        // which reloads the goal.
        ObservableRoutine.getInstance().addObserver(this);

        // Asynchronous: mGoal stays null until the background load finishes, which is why the
        // click handlers and the ticker check it.
        getGoalInfo(true);
        ImageView imgLandscape = findViewById(R.id.img_landscape);

        mTxtRoutineTxt = findViewById(R.id.tv_routine_text);

        initControls();
    }

    private void initControls(){
        java.util.Calendar now = java.util.Calendar.getInstance();
        // For example, in 2024 this reads "Performance 2023 vs 2024", matching the two years
        // setChartData counts.
        mTxtPerformanceInfo.setText(String.format("Performance %d vs %d", now.get(java.util.Calendar.YEAR) -1, now.get(java.util.Calendar.YEAR)));

        mTimeChangeHandler = new Handler();
// Define the code block to be executed
        Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                if(mGoal != null)
                    mGoal.setTimeLeft();
                setTimeLeft();
                mTimeChangeHandler.postDelayed(this, 1000);
            }
        };

        mTimeChangeHandler.postDelayed(runnableCode, 1000);

        mBtnNavigateToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCalendarView != null){
                    mCalendarView.scrollToCurrent();
                    mCalendarView.scrollToSelectCalendar();
                }
            }
        });

        mBtnLastStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCalendarView != null && mLastStatus != null){
                    // java.util.Calendar months are 0-based while the calendar view expects
                    // 1-based months, hence the +1.
                    mCalendarView.scrollToCalendar(mLastStatus.get(java.util.Calendar.YEAR), mLastStatus.get(java.util.Calendar.MONTH) +1, mLastStatus.get(java.util.Calendar.DAY_OF_MONTH));
                    mCalendarView.scrollToSelectCalendar();
                }
            }
        });

        // Scrolls the calendar to the goal's due date, again converting the 0-based month to
        // 1-based.
        mWrapperDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCalendarView != null){
                    java.util.Calendar cal = java.util.Calendar.getInstance();
                    cal.setTime(mGoal.getTargetTime());
                    mCalendarView.scrollToCalendar(cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH) +1, cal.get(java.util.Calendar.DAY_OF_MONTH));
                    mCalendarView.scrollToSelectCalendar();
                }
            }
        });

        mTxtGoalTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editGoal(mGoal);
            }
        });
    }

    /**
     * Writes days, hours, minutes and seconds left into two aligned text rows; goals without a
     * time are left untouched.
     */
    private void setTimeLeft(){
        if(mGoal == null || !mGoal.hasTime())
            return;
        // The four values are used as days, hours, minutes and seconds, in that order, by the
        // labels below.
        int[] times = TimeUtils.getHMSFromSeconds(mGoal.getTimeLeftSec().intValue());
        String txtTime = String.format(Locale.getDefault(), "%02d    %02d   %02d   %02d", times[0], times[1], times[2], times[3]);
        String padded = "";
        // Once days need three or more digits the number row grows, so three spaces per digit are
        // added after "DAYS" to keep the labels above their numbers; 123 days gives 3 × 3 = 9
        // spaces.
        if(times[0] > 99){
            // A new char array is filled with '\0', so replacing "\0" with " " yields a string of
            // that many spaces.
            padded = new String(new char[Integer.toString(times[0]).length() * 3]).replace("\0", " ");
        }
        String txtInfo = String.format(Locale.getDefault(), "DAYS%s      HURS      MINS      SECS", padded);

        txtTimeLeft.setText(txtTime);
        txtTimeInfo.setText(txtInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 构建复杂的自定义日历表
     */
    @SuppressLint("DefaultLocale")
    public void buildCalendar() {
        mCalendarLayout = findViewById(R.id.calendarLayout);
        java.util.Calendar today = java.util.Calendar.getInstance();
        // The week starts on Sunday if today is Sunday, on Saturday if today is Saturday, and on
        // Monday on every other day.
        if(today.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY){
            mCalendarView.setWeekStarWithSun();
        }else if (today.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY){
            mCalendarView.setWeekStarWithSat();
        }else{
            mCalendarView.setWeekStarWithMon();
        }

        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                mSelectedCalendar = calendar;
                // Shows day/month, e.g. "05/03" for 5 March.
                String date = String.format("%02d/%02d", calendar.getDay(), calendar.getMonth());
                mTxtChosenDate.setText(date);

                String scheme = calendar.getScheme();
                int statusIndex = 1;
                int count = 0;
                if(scheme != null && !scheme.isEmpty()){
                    String[] schemeArr = scheme.split(ModelMapper.DATA_SEPERATOR);
                    if(schemeArr.length > 0){
                        if(schemeArr[0].equals("1")){
                            statusIndex = 2;
                        }else if (schemeArr[0].equals("-1")){
                            statusIndex = 0;
                        }
                    }
                    // The count is read only when the scheme has exactly two parts, state and
                    // count.
                    if(schemeArr.length == 2){
                        count = Integer.parseInt(schemeArr[1]);
                    }
                }
                mTristateSwitch.setState(statusIndex);
                mTimesPicker.setProgress(count);
            }
        });

        mTristateSwitch.addSwitchObserver(new RMTristateSwitch.RMTristateSwitchObserver() {
            @Override
            public void onCheckStateChange(RMTristateSwitch switchView, int state) {
                // Either control changing saves the pair of current values, so the switch and
                // picker are always stored together.
                updateSelectedScheme(state, mTimesPicker.getProgress());
            }
        });
        mTimesPicker.setNumberPickerChangeListener(new NumberPicker.OnNumberPickerChangeListener() {
            @Override
            public void onProgressChanged(NumberPicker picker, int progress, boolean fromUser) {
                updateSelectedScheme(mTristateSwitch.getState(), progress);
            }

            @Override
            public void onStartTrackingTouch(NumberPicker picker) {

            }

            @Override
            public void onStopTrackingTouch(NumberPicker picker) {

            }
        });
    }

    /**
     * Turns switch state 2, 0 or anything else into 1, -1 or 0, stores it with the count in the
     * goal's history for the chosen day, recomputes the next target time and saves the goal.
     */
    private void updateSelectedScheme(int checkedState, int count){
        if(mSelectedCalendar == null)
            return;

        int statusIndex = 0;

        if(checkedState == 2)
            statusIndex = 1;
        else if(checkedState == 0)
            statusIndex = -1;

        // Shifts -1..1 to 0..2 to index State, the reverse of the ordinal minus 1 used in
        // updateSchemeCalendar; switch state 2 with count 3 is stored as State.values()[2] with 3.
        State newState = State.values()[statusIndex+1];

        // Builds day/month/year from the 1-based calendar fields, e.g. "05/03/2024", as the
        // history key.
        String date = String.format("%02d/%02d/%02d", mSelectedCalendar.getDay(), mSelectedCalendar.getMonth(), mSelectedCalendar.getYear());

        HashMap<Date, Pair<State, Integer>> routineHistory = mGoal.getRoutineHistoryMap();

        Date dateKey = Formatter.parseShortDate(date);
        // A neutral day with a count of zero is no entry, so for a day without one there is
        // nothing to store or save.
        if(!routineHistory.containsKey(dateKey) && statusIndex == 0 && count == 0)
            return;
        // A neutral, zero-count day removes an existing entry rather than storing an empty one.
        if(routineHistory.containsKey(dateKey) && statusIndex == 0 && count == 0){
            routineHistory.remove(dateKey);
        }else{
            routineHistory.put(dateKey, new Pair<>(newState, count));
        }

        // The next routine target is computed from the latest history date, or from today when the
        // history is now empty.
        if(!routineHistory.isEmpty()){
            mLastStatus = mGoal.getLastStatus(routineHistory);
        }else{
            mLastStatus = java.util.Calendar.getInstance();
        }

        Date targetTime = RoutineController.getNextRoutineTargetTime(mLastStatus.getTime(), mGoal.getRoutineTime(), mGoal.getRoutineType());

        mGoal.setTargetTime(targetTime);

        // Position -1 and true are passed; onGoalUpdated, this class's listener callback, replaces
        // mGoal, shows a toast when asked and redraws all controls.
        mMainController.updateGoal(mGoal, -1, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private void getGoalInfo(final boolean updateDB){
        // The goal is assigned to mGoal on the background thread; onPostExecute then either
        // redraws or, when no goal was found, returns to the main screen.
        new AsyncTask<Void, Void, Goal>() {
            @Override
            protected Goal doInBackground(Void... params) {
                mGoal = DataManager.getInstance().getGoal(mReceivedID);
                return mGoal;
            }

            @Override
            protected void onPostExecute(Goal goal) {
                if(mGoal == null){
                    startMainActivity();
                }else{
                    updateControls();
                }
            }


        }.execute();

    }

    /**
     * Rebuilds every calendar mark from scratch so days removed from the history lose their marks,
     * then shows the latest entry date or "None".
     */
    public void updateSchemeCalendar(){
        if(mGoal != null){
            mCalendarScheme = new HashMap<>();
            for(Map.Entry<Date, Pair<State, Integer>> entry : mGoal.getRoutineHistoryMap().entrySet()){
                Date rDate = entry.getKey();
                java.util.Calendar datePost = java.util.Calendar.getInstance();
                datePost.setTime(rDate);

                Pair<State, Integer> value = entry.getValue();
                int state = value.first.ordinal();
                // State ordinal minus 1 gives the -1..1 value onCalendarSelect decodes; ordinal 2
                // with count 3 becomes "1", separator, "3".
                String score = String.format("%d%s%s", state - 1, ModelMapper.DATA_SEPERATOR, value.second);

                // Converts the stored date to the calendar view's 1-based month.
                Calendar val = getSchemeCalendar(datePost.get(java.util.Calendar.YEAR), datePost.get(java.util.Calendar.MONTH) + 1, datePost.get(java.util.Calendar.DAY_OF_MONTH), score);
                mCalendarScheme.put(val.toString(), val);
            }
            if(mCalendarView != null)
                mCalendarView.setSchemeDate(mCalendarScheme);


            if(!mGoal.getRoutineHistoryMap().isEmpty()){
                mLastStatus = mGoal.getLastStatus(mGoal.getRoutineHistoryMap());
                mTxtLastStatus.setText(Formatter.getShortDateFormat(mLastStatus.getTime()));
            }else{
                mTxtLastStatus.setText("None");
            }
        }
    }


    /**
     * Fills the weekly, week-over-week and monthly percentage texts with one decimal place.
     */
    public void updateRoutineStatistics(){
        if(mGoal != null) {
            //#region mTxtWeeklySuccess
            double weeklySuccess = RoutineController.calcWeekStatistics(mGoal, 0);
            mTxtWeeklySuccess.setText(String.format(Locale.getDefault(), "%.1f%%", weeklySuccess));
            //#endregion

            //#region mTxtWeeklyDifSuccess
            double weeklyDifSuccess = RoutineController.calcWeekVSLastWeekStatistics(mGoal);
            mTxtWeeklyDifSuccess.setText(String.format(Locale.getDefault(), "%.1f%%", weeklyDifSuccess));
            // Positive change is green, negative uses the alizarin color and zero the primary dark
            // color.
            if (weeklyDifSuccess > 0) {
                mTxtWeeklyDifSuccess.setTextColor(ResourceManager.getColor(R.color.green_nice));
            } else if (weeklyDifSuccess < 0) {
                mTxtWeeklyDifSuccess.setTextColor(ResourceManager.getColor(R.color.fbutton_color_alizarin));
            } else {
                mTxtWeeklyDifSuccess.setTextColor(ResourceManager.getColor(R.color.colorPrimaryDark));
            }
            //#endregion

            //#region mTxtMonthlySuccess
            double monthlySuccess = RoutineController.calcMonthlyStatistics(mGoal);
            mTxtMonthlySuccess.setText(String.format(Locale.getDefault(), "%.1f%%", monthlySuccess));
            //#endregion
        }
    }

    /**
     * Builds the calendar view's own day object carrying a white scheme color and the encoded
     * state and count as its scheme text.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, String score) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(0xFFFFFFFF);
        calendar.setScheme(score);
        return calendar;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view_activity, menu);
        return true;
    }

    /**
     * Does nothing while the goal has not been loaded yet.
     */
    public void editGoal(Goal goalData){
        if(goalData == null){
            return;
        }
        EditGoalDialog.show(getSupportFragmentManager(), RoutineStatisticsActivity.this, this, goalData);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                startMainActivity();
                return true;
            case R.id.edit_goal:
                editGoal(mGoal);
                return true;
            case R.id.delete_goal:
                // Deletion runs only after the user confirms; onGoalDeleted then shows a toast and
                // returns to the main screen.
                ConfirmationDialog.show(this, "Are you sure you want to delete this goal?", new Callable<Void>() {
                    @Override
                    public Void call() {
                        mMainController.deleteGoal(mGoal, 0);
                        return null;
                    }
                });
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the whole subgoal list from the recycler items, giving each the id "<goal
     * id>_<position>" and its position as order; the third item of goal 42 becomes "42_2".
     */
    private void updateSubgoals(ArrayList<FlexibleRecyclerItem> data){
        ArrayList<SubGoal> subGoalsArr = new ArrayList<>();
        for(int i = 0; i < data.size(); i++){
            FlexibleRecyclerItem item = data.get(i);
            String subID = String.format("%d_%d", mReceivedID, i);
            subGoalsArr.add(new SubGoal(subID , i, item.getTitle(), item.isChecked(), mReceivedID));
        }

        saveSubgoals(subGoalsArr);
    }

    /**
     * Saves on a background thread and shows a confirmation toast on the main thread when done.
     */
    public void saveSubgoals(ArrayList<SubGoal> subGoalsArr){
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                DataManager.getInstance().updateSubGoalsByGoalId(mGoal, subGoalsArr);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Toast.makeText(App.getContext(), "Subgoals updated successfully", Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    @Override
    public void onChangeData(ArrayList<FlexibleRecyclerItem> datasetItems) {
        updateSubgoals(datasetItems);
    }

    @Override
    public void onGoalCreated(Goal goal) {
        // Opens a new instance of this screen for the newly created goal.
        Intent intent = new Intent(App.getContext(), RoutineStatisticsActivity.class);
        intent.putExtra(EXTRA_GOAL_ID, goal.getId());
        startActivity(intent);
    }



    /**
     * Requires mGoal to be loaded; redraws text, calendar marks, statistics and the chart from it.
     */
    private void updateControls(){
        mTxtGoalTitle.setText(mGoal.getTitle());
        mTxtDueDate.setText(String.format("Due Date - %s", Formatter.getShortDateFormat(mGoal.getTargetTime())));
        // Update Routine Text
        String routineText = String.format("%s Until %s", RoutineController.getRoutineText(mGoal.getRoutineType()), mGoal.getRoutineTime());
        mTxtRoutineTxt.setText(routineText);
        updateSchemeCalendar();
        updateRoutineStatistics();
        setChartData();
    }

    /**
     * Counts only Success entries from the current year and the year before, by 0-based month; a
     * success on 15 March of the current year increments mCurrentYearArr at index 2. Both lists
     * are recreated first so repeated redraws do not add to old counts.
     */
    private void setChartData(){
        java.util.Calendar today = java.util.Calendar.getInstance();
        mLastYearArr = new ArrayList<>(Collections.nCopies(12, 0));
        mCurrentYearArr = new ArrayList<>(Collections.nCopies(12, 0));
        if(mGoal != null){
            for(Map.Entry<Date, Pair<State, Integer>> entry : mGoal.getRoutineHistoryMap().entrySet()){
                Date rDate = entry.getKey();
                java.util.Calendar datePost = java.util.Calendar.getInstance();
                datePost.setTime(rDate);
                if(entry.getValue().first.equals(State.Success)){
                    if(datePost.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR)){
                        int count = mCurrentYearArr.get(datePost.get(java.util.Calendar.MONTH));
                        mCurrentYearArr.set(datePost.get(java.util.Calendar.MONTH), ++count);
                    }
                    if(datePost.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR)- 1){
                        int count = mLastYearArr.get(datePost.get(java.util.Calendar.MONTH));
                        mLastYearArr.set(datePost.get(java.util.Calendar.MONTH), ++count);
                    }
                }
            }

            mRoutineChart.buildGraph(mLastYearArr, mCurrentYearArr);
        }

    }

    @Override
    public void onGoalUpdated(Goal goalData, int returnPosition, boolean showSnackbar) {
        // Clears the shared pressed-item marker in the goals list adapter.
        GoalsRecyclerAdapter.currentPressed = -1;
        mGoal = goalData;
        if(showSnackbar){
            Toast.makeText(App.getContext(), "Goal updated successfully", Toast.LENGTH_SHORT).show();
        }
        updateControls();
    }

    @Override
    public void onGoalDeleted(Goal goalData, int returnPosition) {
        Toast.makeText(App.getContext(), "Goal deleted successfully", Toast.LENGTH_SHORT).show();
        startMainActivity();
    }

    @Override
    public void onGoalCompleted(Goal goalData, int returnPosition) {
        // Picks a random greeting from the string array loaded in onCreate.
        int index = new Random().nextInt(mGreetings.size());
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(RoutineStatisticsActivity.this)
                .content(mGreetings.get(index))
                .positiveText("Continue to my next goal")
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        ((MaterialDialog)dialog).getWindow().setDimAmount(0.0f);
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent mainIntent = new Intent(App.getContext(), MainActivity.class);
                        // Opens the main screen with request code 1 after the user accepts.
                        startActivityForResult(mainIntent, 1);
                    }
                });

        dialogBuilder.build();
        dialogBuilder.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown ticker and unregisters from ObservableRoutine so no reload reaches a
        // destroyed activity.
        clearMemory();
        ObservableRoutine.getInstance().deleteObserver(this);
    }

    public void clearMemory(){
        if(mTimeChangeHandler != null){
            mTimeChangeHandler.removeCallbacksAndMessages(null);
        }
        System.gc();
    }

    protected void storeActivity() {
        String str = getClass().toString();
        // Class.toString returns "class " followed by the qualified name, so index 1 is the
        // qualified class name.
        String activitytName = str.split(" ") [1];
    }

    @Override
    public String getToolbarTitle() {
        // An empty title leaves the toolbar without text; the goal title is shown in its own view.
        return "";
    }


    @Override
    public void update(Observable observable, Object data) {
        if(observable instanceof ObservableRoutine){
            // Any ObservableRoutine notification reloads the goal from DataManager and redraws
            // once the load finishes.
            getGoalInfo(false);
        }
    }
}

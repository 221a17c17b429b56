/*
 * Shows one goal, loaded by the id in the launching intent, with a live countdown, a pause and
 * play control, a subgoal checklist, tag, reminder and routine details, and menu actions. onCreate
 * binds the views and observers and calls getGoalInfo(true). That call loads the goal on a
 * background task and, on the first successful load only, starts the one-second tick, attaches the
 * toggle and complete handlers and fetches the subgoals. Later reloads from onResume and routine
 * updates only refresh the controls. Changes go through MainController, whose callbacks refresh
 * the screen or leave it. mGoal is the state most handlers share.
 */
package com.valtadex.nexigoal.ui.activities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ads.AdsManager;
import com.valtadex.nexigoal.controllers.MainController;
import com.valtadex.nexigoal.controllers.ReminderController;
import com.valtadex.nexigoal.controllers.RoutineController;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.data.prefs.PreferencesManager;
import com.valtadex.nexigoal.observables.ObservableNotifications;
import com.valtadex.nexigoal.observables.ObservableRoutine;
import com.valtadex.nexigoal.services.notifications.NotificationAction;
import com.valtadex.nexigoal.ui.ResourceManager;
import com.valtadex.nexigoal.ui.adapters.GoalsRecyclerAdapter;
import com.valtadex.nexigoal.ui.dialogs.ConfirmationDialog;
import com.valtadex.nexigoal.ui.dialogs.EditGoalDialog;
import com.valtadex.nexigoal.ui.dialogs.EditTargetTimeDialog;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.models.SubGoal;
import com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler.FlexibleRecycler;
import com.valtadex.nexigoal.ui.recyclers.FlexibleRecycler.FlexibleRecyclerItem;
import com.valtadex.nexigoal.ui.recyclers.SubgoalsRecycler;
import com.valtadex.nexigoal.utils.Formatter;
import com.valtadex.nexigoal.utils.TimeUtils;
import com.tomer.fadingtextview.FadingTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.concurrent.Callable;

import nl.dionsegijn.konfetti.KonfettiView;

/**
 * Acts as listener for three sources: FlexibleRecycler edits of the subgoal list, MainController
 * goal callbacks, and java.util.Observer updates from the notification and routine singletons.
 */
public class ViewGoalActivity extends BaseActivity implements FlexibleRecycler.FlexibleRecyclerListener, MainController.GoalsControllerListener,
        Observer {
    /**
     * Extra keys read in onCreate; openRoutineStatistics passes the same keys on to
     * RoutineStatisticsActivity.
     */
    public static final String EXTRA_GOAL_ID = "Goal_ID";
    public static final String EXTRA_SOURCE_TYPE = "Source_Type";
    public static final String SOURCE_TYPE_OUTSIDE = "OUTSIDE";
    public static final String SOURCE_TYPE_APP = "APP";

    public static final String EXTRA_GOAL_TITLE = "Goal_Title";

    TextView mTxtGoalTitle;
    private TextView txtTimeLeft;
    private TextView txtTimeInfo;

    private FloatingActionButton mTogglePauseBtn;
    /**
     * Cached copy of mGoal.isPaused(), kept in step by getGoalInfo, the toggle handler and
     * updateTogglePauseButton; setTimeLeft reads it on each tick.
     */
    private boolean isPaused;
    private List<String> mGreetings;
    /**
     * Stays null until the first successful load calls registerTimeChange, which is why
     * clearMemory checks it.
     */
    Handler mTimeChangeHandler;
    /**
     * Defaults to 0 when the extra is absent; used to load the goal and its subgoals and to build
     * subgoal ids.
     */
    private long mReceivedID;
    private String mSourceType;
    private FrameLayout btnComplete;

    private Chip mChipAddSubgoal;

    private SubgoalsRecycler recyclerSubgoals;
    private LinearLayout mEmptyView;

    private Goal mGoal;
    private Chip mChipCompleteGoal;

    /**
     * Animates the countdown text color between green and light gray; animateBlinking configures
     * and starts it, and cancelBlinking stops it.
     */
    private ValueAnimator txtAnimation;

    private KonfettiView mKonfettiView;

    /**
     * Built with this activity as its listener, so updates, deletes and completions come back
     * through onGoalUpdated, onGoalDeleted and onGoalCompleted.
     */
    private MainController mMainController = new MainController(this);

    private TextView mTxtTag;
    private TextView mTxtReminder;
    private TextView mTxtRoutine;

    private Menu mMenu;
    private LinearLayout mBtnRoutineStatistics;
    private LinearLayout mWrapperRoutineStatistics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_goal);

        mToolbar = findViewById(R.id.toolbar);
        setBackHome(mToolbar);

        AdView mAdView = findViewById(R.id.adView);
        FrameLayout adViewLayout = findViewById(R.id.adViewWrapper);

        // The banner is built when no earned due date is stored or that date is not after now, and
        // it is removed otherwise. For example, a date set to tomorrow hides the banner, and
        // yesterday's date shows it.
        Date earnedDueDate = PreferencesManager.getEarnedDueDate();
        Calendar ecalendar = Calendar.getInstance();

        if (mAdView != null)
        {
            if (earnedDueDate == null || !earnedDueDate.after(ecalendar.getTime())) {
                adViewLayout.setVisibility(View.VISIBLE);
                AdsManager.getInstance().buildBanner(mAdView, adViewLayout);
            }
            else
                AdsManager.getInstance().removeBanner(mAdView, adViewLayout);
        }


        FadingTextView txtMotivationQuotes = findViewById(R.id.txt_motivations);

        Typeface kaushanRegular = Typeface.createFromAsset(getAssets(),"fonts/kaushanscript_regular.otf");
        txtMotivationQuotes.setTypeface(kaushanRegular);

        recyclerSubgoals = findViewById(R.id.recycler_subgoals);

        // getLongExtra returns 0 when the extra is missing, so the load then asks DataManager for
        // id 0.
        mReceivedID =  getIntent().getLongExtra(EXTRA_GOAL_ID, 0);
        mSourceType =  getIntent().getStringExtra(EXTRA_SOURCE_TYPE);

        String[] greetings = getResources().getStringArray(R.array.greetings);
        mGreetings = Arrays.asList(greetings);

        txtTimeLeft = findViewById(R.id.txt_time_left);
        txtTimeInfo = findViewById(R.id.txt_time_info);

        txtAnimation = ObjectAnimator.ofInt(txtTimeLeft,  "textColor",
                new int[] {ResourceManager.getColor(R.color.green_nice), ResourceManager.getColor(R.color.light_gray)});

        mKonfettiView = findViewById(R.id.konfettiView);
        mEmptyView = findViewById(R.id.empty_view);

        mTxtGoalTitle = findViewById(R.id.txt_goal_title);
        mTxtTag = findViewById(R.id.txt_tag);
        mTxtReminder = findViewById(R.id.txt_reminder);
        mTxtRoutine = findViewById(R.id.txt_routine);
        mBtnRoutineStatistics = findViewById(R.id.btn_routine_statistics);
        mWrapperRoutineStatistics = findViewById(R.id.wrapper_routine_statistics);

        mBtnRoutineStatistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRoutineStatistics();
            }
        });

        // Registers with both singletons so update() receives notification actions and routine
        // changes; clearMemory deletes both registrations.
        ObservableNotifications.getInstance().removeObservables();
        ObservableNotifications.getInstance().addObserver(this);

        ObservableRoutine.getInstance().removeObservables();
        ObservableRoutine.getInstance().addObserver(this);

        // The true flag makes this the one load that also starts the ticker and loads the
        // subgoals.
        getGoalInfo(true);

        ImageView imgLandscape = findViewById(R.id.img_landscape);

        recyclerSubgoals.setNestedScrollingEnabled(true);

        txtTimeLeft.setClickable(true);
        final ViewGoalActivity activity = this;
        txtTimeLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTargetTimeDialog.show(getSupportFragmentManager(), activity, activity, mGoal, 0);
            }
        });

       // Keeps the display awake while the countdown is shown; onResume sets the flag again.
       setScreenOn();

        /* Forward add-subgoal clicks to the add button */
        final FloatingActionButton btnAdd = findViewById(R.id.btn_add);

        mChipAddSubgoal = findViewById(R.id.chip_add_subgoal);
        mChipAddSubgoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAdd.performClick();
            }
        });
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAdd.performClick();
            }
        });

        mTxtGoalTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editGoal(mGoal);
            }
        });

        // Bound here, but their click listeners are attached in registerTimeChange, only after the
        // goal has loaded, so those handlers can read mGoal without a null check.
        mChipCompleteGoal = findViewById(R.id.chip_complete_goal);
        mTogglePauseBtn = findViewById(R.id.btn_toggle_state);
    }

    /**
     * Runs once, from the first successful load. The runnable recomputes the goal's remaining
     * time, redraws it and reposts itself every 1000 ms on the main thread until clearMemory
     * removes it.
     */
    private void registerTimeChange()
    {
        mTimeChangeHandler = new Handler();
        mTimeChangeHandler.postDelayed(new Runnable() {
            public void run() {
                if (mGoal != null)
                    mGoal.setTimeLeft();

                setTimeLeft();
                mTimeChangeHandler.postDelayed(this, 1000);
            }
        }, 1000);

        mTogglePauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A goal with no target time cannot be paused or resumed, so the tap is ignored.
                if (!mGoal.hasTime())
                    return;

                // Stays disabled until onGoalUpdated re-enables it, so repeated taps are dropped
                // while the update is pending.
                mTogglePauseBtn.setEnabled(false);
                if (mGoal.isPaused())
                {
                    mGoal.playTimer();
                    cancelBlinking();
                }
                else
                {
                    mGoal.pauseTimer();
                    animateBlinking();
                }

               // Passes false for showMessage, so onGoalUpdated shows no toast for a pause or
               // play.
               mMainController.updateGoal(mGoal, 0, false);

               isPaused = mGoal.isPaused();

               updateTogglePauseButton();
            }
        });

        mChipCompleteGoal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Completion happens only after confirmation; the controller then reports back
                // through onGoalCompleted.
                ConfirmationDialog.show(ViewGoalActivity.this, "Are you sure you completed this goal?", new Callable<Void>() {
                    @Override
                    public Void call() {
                        mMainController.completeGoal(mGoal, 0, true);
                        return null;
                    }
                });
            }
        });
    }

    private void setScreenOn()
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void cancelBlinking()
    {
        // Cancelling leaves the text at whatever mid-fade color it had, so green is set explicitly
        // afterward.
        txtAnimation.cancel();
        txtTimeLeft.setTextColor(ResourceManager.getColor(R.color.green_nice));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // On first start this runs right after onCreate's load, so the goal is fetched twice; only
        // the call with true starts the ticker and loads the subgoals.
        getGoalInfo(false);
        setScreenOn();
    }

    private void animateBlinking() {
        txtAnimation.setDuration(500);
        // ArgbEvaluator blends each color channel separately; without it the two color ints would
        // be interpolated as plain numbers.
        txtAnimation.setEvaluator(new ArgbEvaluator());
        txtAnimation.setRepeatCount(Animation.INFINITE);
        // A 500 ms duration with infinite REVERSE repeats gives green to gray and back once per
        // second, until cancelBlinking or clearMemory.
        txtAnimation.setRepeatMode(ValueAnimator.REVERSE);
        txtAnimation.start();
    }

    /**
     * Prints the four values from TimeUtils under the DAYS, HURS, MINS and SECS labels, each
     * padded to at least two digits.
     */
    private void setTimeLeft() {
        if (mGoal != null) {
            if (mGoal.hasTime()) {
                int[] dhms = TimeUtils.getHMSFromSeconds(mGoal.getTimeLeftSec().intValue());
                String time = String.format(Locale.getDefault(), "%02d    %02d   %02d   %02d", dhms[0], dhms[1],
                        dhms[2], dhms[3]);

                String extra = "";
                // A day count wider than two digits pushes the other fields right, so the label
                // line is padded to match. For 123 days, the length is 3, which gives 9 spaces
                // after DAYS. Counts up to 99 add no padding.
                if (dhms[0] > 99) {
                    int length = Integer.toString(dhms[0]).length();
                    // new String(new char[n]) is n NUL characters, and replace turns them into n
                    // spaces.
                    extra = new String(new char[length * 3]).replace("\0", " ");
                }

                String timeInfo = String.format(Locale.getDefault(), "DAYS%s      HURS      MINS      SECS", extra);

                txtTimeLeft.setText(time);
                txtTimeInfo.setText(timeInfo);
            } else {
                txtTimeLeft.setText("Set Due Time");
                if (!isPaused)
                    mTogglePauseBtn.callOnClick();
                // Redrawn on every tick while no due time is set, so the button shows the play
                // icon in the half-tone color.
                ResourceManager.loadDrawableIntoActionButton(App.getContext(), mTogglePauseBtn, R.drawable.play_button_2, R.color.colorControlNormalHalf);

            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Reads the goal on a background thread and assigns mGoal there. onPostExecute, on the main
     * thread, then leaves the screen if no goal exists, or syncs the pause state, the blinking,
     * the time text and the controls.
     */
    private void getGoalInfo(final boolean isFirstTime) {
        new AsyncTask<Void, Void, Goal>() {

            @Override
            protected Goal doInBackground(Void... params) {
                mGoal = DataManager.getInstance().getGoal(mReceivedID);
                return mGoal;
            }

            @Override
            protected void onPostExecute(Goal goal) {
                if (mGoal == null)
                {
                    backMainActivity();
                    return;
                }

                // Guards against a second ticker: only the load from onCreate registers the
                // handler and builds the subgoal list.
                if (isFirstTime) {
                    registerTimeChange();
                    getSubgoals();
                }
                isPaused = mGoal.isPaused();

                if (isPaused)
                    animateBlinking();
                else
                    cancelBlinking();

                // Recomputes the remaining time now so the first frame is current, rather than up
                // to a second stale before the next tick.
                mGoal.setTimeLeft();
                setTimeLeft();
                updateControls();
            }
        }.execute();
    }

    /**
     * Maps each SubGoal to a title and checked item in the stored order. The recycler gets this
     * activity as its listener, so edits return through onChangeData.
     */
    private void getSubgoals() {
        final ViewGoalActivity activity = this;
        new AsyncTask<Void, Void, ArrayList<SubGoal>>() {

            @Override
            protected ArrayList<SubGoal> doInBackground(Void... params) {
                return DataManager.getInstance().getSubGoalsByGoalId(mReceivedID);
            }

            @Override
            protected void onPostExecute(ArrayList<SubGoal> subgoalsList) {
                ArrayList<FlexibleRecyclerItem> items = new ArrayList<>();

                for (int i = 0; i < subgoalsList.size(); i++)
                {
                    SubGoal subGoal = subgoalsList.get(i);
                    items.add(new FlexibleRecyclerItem(subGoal.getTitle(), subGoal.isChecked()));
                }

                recyclerSubgoals.build(activity, items, activity, activity, false, true, mGoal);
            }
        }.execute();
    }

    public void updateTogglePauseButton()
    {
        // Writes isPaused as well as the icon: a paused goal shows the play icon in the complete
        // color, and a running goal shows the pause icon.
        if (mGoal.isPaused()) {
            isPaused = true;
            ResourceManager.loadDrawableIntoActionButton(App.getContext(), mTogglePauseBtn, R.drawable.play_button_2, R.color.complete_color);
        }
        else {
            isPaused = false;
            ResourceManager.loadDrawableIntoActionButton(App.getContext(), mTogglePauseBtn, R.drawable.pause_button_2, R.color.conf1);
        }
    }

    /**
     * mMenu is null until this runs, which is why updateControls checks it before touching the
     * statistics item. The menu is often built before the goal has loaded; getGoalInfo then
     * updates the controls, or leaves the screen when no goal is found.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored before inflating so updateControls can toggle the statistics item.
        mMenu = menu;
        getMenuInflater().inflate(R.menu.menu_view_activity, menu);
        if (mGoal != null)
            updateControls();
        return true;
    }

    public void editGoal(Goal goal)
    {
        // Skips the dialog when the goal has not loaded yet, for example after an early tap on the
        // title.
        if (goal != null)
            EditGoalDialog.show(getSupportFragmentManager(), this, this, goal);
    }

    /**
     * Screens opened from within the app return with back. Any other source, including a missing
     * extra, starts MainActivity explicitly and closes this screen.
     */
    public void backMainActivity()
    {
        if (mSourceType != null && mSourceType.equals(SOURCE_TYPE_APP))
            onBackPressed();
        else {
            startActivity(new Intent(App.getContext(), MainActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Uses backMainActivity rather than plain back, so screens opened from outside the
                // app land in MainActivity.
                backMainActivity();
                return true;
            case R.id.edit_goal:
                editGoal(mGoal);
                return true;
            case R.id.delete_goal:
                // Deletion happens only after confirmation; onGoalDeleted then shows a toast and
                // leaves the screen.
                ConfirmationDialog.show(this, "Are you sure you want to delete this goal?", new Callable<Void>() {
                    @Override
                    public Void call() {
                        mMainController.deleteGoal(mGoal, 0);
                        return null;
                    }
                });
                return true;
            case R.id.view_statistics:
                openRoutineStatistics();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rebuilds the whole list from the recycler items. Each item's index becomes its order and
     * part of its id, so for goal 42 the third item is "42_2". Moving an item therefore gives it a
     * different id.
     */
    private void updateSubgoals(ArrayList<FlexibleRecyclerItem> data)
    {
        ArrayList<SubGoal> subGoals = new ArrayList<>();

        for (int i = 0; i < data.size(); i++)
        {
            FlexibleRecyclerItem currentItem = data.get(i);
            String dbID = String.format("%d_%d", mReceivedID, i);
            SubGoal subGoal = new SubGoal(dbID, i, currentItem.getTitle(), currentItem.isChecked(), mReceivedID);
            subGoals.add(subGoal);
        }

        saveSubgoals(subGoals);
    }

    /**
     * Writes the full list for the goal on a background thread, then shows a toast on the main
     * thread.
     */
    public void saveSubgoals(final ArrayList<SubGoal> subGoals)
    {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                DataManager.getInstance().updateSubGoalsByGoalId(mGoal, subGoals);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                Toast.makeText(App.getContext(), "Subgoals updated successfully", Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    @Override
    public void onChangeData(ArrayList<FlexibleRecyclerItem> data) {
        updateSubgoals(data);
    }

    @Override
    public void onGoalCreated(Goal goal) {
        // Opens a new screen for the created goal without a source extra, so its back action
        // restarts MainActivity.
        Intent intent = new Intent(App.getContext(), ViewGoalActivity.class);
        intent.putExtra(ViewGoalActivity.EXTRA_GOAL_ID, goal.getId());
        startActivity(intent);
    }

    /**
     * Needs a loaded mGoal. A routine goal shows its routine text with "Until" and the routine
     * time, and shows both statistics entry points. Any other goal hides them and shows its target
     * date.
     */
    private void updateControls()
    {
        updateTogglePauseButton();

        mTxtTag.setText(String.format("%s", mGoal.getTag()));
        mTxtReminder.setText(String.format("Remind Me %s", ReminderController.getReminderText(mGoal.getReminderType())));
        if (mGoal.isRoutine())
        {
            String routineText = String.format("%s Until %s", RoutineController.getRoutineText(mGoal.getRoutineType()), mGoal.getRoutineTime());
            mTxtRoutine.setText(routineText);
            mWrapperRoutineStatistics.setVisibility(View.VISIBLE);

            if (mMenu != null)
                mMenu.findItem(R.id.view_statistics).setVisible(true);
        }
        else
        {
            mWrapperRoutineStatistics.setVisibility(View.GONE);

            if (mMenu != null)
                mMenu.findItem(R.id.view_statistics).setVisible(false);

            String dueDate = Formatter.getDateFormatSlash(mGoal.getTargetTime());
            mTxtRoutine.setText(String.format("Due %s ", dueDate));
        }

        mTxtGoalTitle.setText(mGoal.getTitle());
    }

    /**
     * Does nothing before the goal loads. The APP source extra tells the statistics screen it was
     * opened from inside the app.
     */
    public void openRoutineStatistics()
    {
        if (mGoal != null)
        {
            Intent intent = new Intent(App.getContext(), RoutineStatisticsActivity.class);
            intent.putExtra(ViewGoalActivity.EXTRA_GOAL_ID, mGoal.getId());
            intent.putExtra(ViewGoalActivity.EXTRA_SOURCE_TYPE, ViewGoalActivity.SOURCE_TYPE_APP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Takes the goal returned by the controller as the new mGoal, re-enables the toggle that was
     * disabled on tap, and refreshes the controls.
     */
    @Override
    public void onGoalUpdated(Goal goal, int position, boolean showMessage) {
        GoalsRecyclerAdapter.currentPressed = -1;
        mGoal = goal;

        if (mTogglePauseBtn != null)
            mTogglePauseBtn.setEnabled(true);

        if (showMessage)
            Toast.makeText(App.getContext(), "Goal updated successfully", Toast.LENGTH_SHORT).show();
        updateControls();
    }

    @Override
    public void onGoalDeleted(Goal goal, int position) {
        Toast.makeText(App.getContext(), "Goal deleted successfully", Toast.LENGTH_SHORT).show();
        backMainActivity();
    }

    /**
     * Picks one greeting at random; nextInt throws if the greetings array is empty. The positive
     * button opens MainActivity.
     */
    @Override
    public void onGoalCompleted(Goal goal, int position) {
        Random rand = new Random();
        String message = mGreetings.get(rand.nextInt(mGreetings.size()));

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .content(message)
                .positiveText("Continue to my next goal")
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        ((MaterialDialog) dialog).getWindow().setDimAmount(0.0f);
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(App.getContext(), MainActivity.class);
                        startActivityForResult(intent, 1);
                    }
                });

        MaterialDialog dialog = builder.build();
        dialog.show();

        mMainController.applauseForCompletion(mKonfettiView);
    }

    @Override
    public String getToolbarTitle() {
        // Left empty because the goal title is shown in mTxtGoalTitle.
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the ticker, the blinking and both observer registrations so none outlive the
        // activity.
        clearMemory();
    }

    public void clearMemory()
    {
        // Without this, the runnable would keep posting every second and holding this activity
        // after it is destroyed; the same goes for a paused goal's endless blinking and for the
        // two singletons this screen observes.
        if (mTimeChangeHandler != null)
            mTimeChangeHandler.removeCallbacksAndMessages(null);
        txtAnimation.cancel();
        ObservableNotifications.getInstance().deleteObserver(this);
        ObservableRoutine.getInstance().deleteObserver(this);
        System.gc();
    }

    protected void storeActivity() {
        String className = getClass().toString();
        String[] classNameList = className.split(" ");
    }

    /**
     * Notification updates carry a Pair of goal id and NotificationAction and are applied only to
     * the goal shown here. Routine updates reload the goal without restarting the ticker.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof ObservableNotifications)
        {
            Pair pairData = (Pair)arg;
            int goalID = (int)pairData.first;
            NotificationAction action = (NotificationAction)pairData.second;

            if (mGoal != null && mGoal.getId() == goalID)
            {
                // Acts only when the action changes the state. With the goal paused, PLAY triggers
                // the toggle, while a second PAUSE is ignored so it does not flip the goal back.
                // The click path also saves the change and updates the icon.
                if ((action.equals(NotificationAction.PAUSE) && !mGoal.isPaused()) || (action.equals(NotificationAction.PLAY) && mGoal.isPaused()))
                    mTogglePauseBtn.callOnClick();
            }
        }
        if (o instanceof ObservableRoutine)
        {
            getGoalInfo(false);
        }
    }
}

/*
 * Shows one stored timer, counts its remaining time down once a second, and lets the user pause,
 * resume, reset, extend, retime and retitle it, and change its cover, alarm and session count.
 * onCreate reads the timer id from the intent, sets up the banner and views, subscribes to
 * notification events and starts GetTimerInfoTask. That task's onPostExecute assigns mTimer and,
 * on the first load only, calls initTimer, which starts the tick loop and attaches every listener,
 * so no listener can run before mTimer is set. Each change is written to the store by
 * UpdateTimerTask off the main thread, which then refreshes the session, title and alarm labels.
 * Remaining time comes from calcEndTimeDiff while the timer runs and from getPauseLeftTime while
 * it is paused, a choice repeated wherever time is shown.
 */
package com.valtadex.nexigoal.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.ikovac.timepickerwithseconds.MyTimePickerDialog;
import com.ikovac.timepickerwithseconds.TimePicker;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ads.AdsManager;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.data.prefs.PreferencesManager;
import com.valtadex.nexigoal.observables.ObservableNotifications;
import com.valtadex.nexigoal.services.notifications.NotificationAction;
import com.valtadex.nexigoal.ui.ResourceManager;
import com.valtadex.nexigoal.ui.custom.ProgressView;
import com.valtadex.nexigoal.ui.custom.TimerText;
import com.valtadex.nexigoal.ui.custom.covers.CoverAdapter;
import com.valtadex.nexigoal.ui.custom.covers.CoversLoader;
import com.valtadex.nexigoal.ui.custom.covers.RecyclerItemClickListener;
import com.valtadex.nexigoal.ui.dialogs.ChooseAlarmTypeDialog;
import com.valtadex.nexigoal.ui.dialogs.EditTimerNumSessionsDialog;
import com.valtadex.nexigoal.ui.dialogs.EditTimerTitleDialog;
import com.valtadex.nexigoal.ui.models.Cover;
import com.valtadex.nexigoal.ui.models.Timer;
import com.valtadex.nexigoal.utils.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Registered as an Observer of ObservableNotifications; update expects a Pair of timer id and
 * NotificationAction as its data.
 */
public class TimerActivity extends BaseActivity implements Observer {
    /**
     * Intent extra key for the timer id; when the extra is absent the id read is 0.
     */
    public static final String EXTRA_TIMER_ID = "TIMER_ID";

    /**
     * Same object as this, kept so anonymous listeners and tasks can reach the activity without
     * TimerActivity.this.
     */
    private TimerActivity mActivity;

    /**
     * Application context, used by Glide when a cover is picked from the bottom sheet.
     */
    private Context mContext;

    private View mBottomSheet;
    private RecyclerView mRecyclerView;
    private Dialog mBottomSheetDialog;
    private Timer mTimer;
    private TextView mTitle;

    private FloatingActionButton mTogglePauseBtn;
    /**
     * Filled from TimeUtils.getHMSFromSeconds; only indexes 1, 2 and 3 are read, as hours, minutes
     * and seconds.
     */
    private int[] hmsArr;
    /**
     * Kept after onCreate so notification updates can reload the same timer.
     */
    private int mReceivedID;
    private Chip mAdd15Seconds;
    private CircleImageView mCoverView;

    private TimerText mTimerText;
    private TimerText mTimerTextDuration;
    private FrameLayout mTitleLayout;
    private TextView mTvAlarmType;

    private Handler mUpdateProgressHandler;
    private ProgressView mProgressView;
    private ImageView mCoversButton;
    private ImageView mMusicButton;
    private ImageView mReplayButton;
    private Chip mBtnSessions;
    private AdView mAdView;
    private FrameLayout mAdViewWrapper;
    private View mContainer;
    private TextView mTvDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        setContentView(R.layout.activity_timer);

        mAdView = findViewById(R.id.adView);
        mAdViewWrapper = findViewById(R.id.adLayout);
        mContainer = findViewById(R.id.activity_timer);

        Date earnedDueDate = PreferencesManager.getEarnedDueDate();
        Calendar now = Calendar.getInstance();

        // The layout may not contain a banner, so both ad calls are skipped when the view is
        // missing.
        if (mAdView != null) {
            // The banner is removed only while the earned due date lies in the future; a null or
            // past date builds it.
            if (earnedDueDate != null && earnedDueDate.after(now.getTime())) {
                AdsManager.getInstance().removeBanner(mAdView, mAdViewWrapper);
            } else {
                AdsManager.getInstance().buildBanner(mAdView, mAdViewWrapper);
            }
        }

        mContext = getApplicationContext();
        mToolbar = findViewById(R.id.toolbar);

        setBackHome(mToolbar);

        // With no extra the id is 0; if the store has no such timer, GetTimerInfoTask finishes
        // this screen and opens MainActivity.
        mReceivedID = getIntent().getIntExtra(EXTRA_TIMER_ID, 0);

        mTimerText = findViewById(R.id.time_container);
        mTitle = findViewById(R.id.tv_title);
        mCoverView = findViewById(R.id.cover);
        mTitleLayout = findViewById(R.id.frame_title);

        // A plain Dialog serves as the covers bottom sheet; its content and window layout are set
        // in initTimer.
        mBottomSheetDialog = new Dialog(this);
        mBottomSheet = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        mRecyclerView = mBottomSheet.findViewById(R.id.recyclerView);

        mCoversButton = findViewById(R.id.gallery);
        mMusicButton = findViewById(R.id.music);
        mReplayButton = findViewById(R.id.replay);

        mTogglePauseBtn = findViewById(R.id.btn_toggle_play);
        mTvAlarmType = findViewById(R.id.tv_alarm_type);
        mProgressView = findViewById(R.id.progress);
        mAdd15Seconds = findViewById(R.id.btn_add_15s);
        mTvDuration = findViewById(R.id.tv_duration);
        mBtnSessions = findViewById(R.id.btn_sessions);

        ObservableNotifications.getInstance().removeObservables();
        // update ignores events until mTimer is set, because of its null check, so registering
        // before the first load is harmless.
        ObservableNotifications.getInstance().addObserver(this);

        // Passing true marks the first load, so onPostExecute also loads the cover image and calls
        // initTimer.
        new GetTimerInfoTask(this).execute(mReceivedID, true);
    }

    /**
     * Must run once, after mTimer is assigned; only the first-load path of GetTimerInfoTask calls
     * it. A second call would create a new handler while the earlier loop kept reposting on the
     * old one, which clearMemory would no longer reach.
     */
    public void initTimer() {
        // Update time text view every second

        mTimeChangeHandler = new Handler();

        // Tick period in milliseconds; the runnable reposts itself, so the loop lasts until
        // clearMemory removes the handler's callbacks.
        final int delay = 1000;

        mTimeChangeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: a running timer whose end is 90 seconds away gives 90, shown as
                // 00:01:30; a paused one shows its stored left time instead.
                int diffSeconds = 0;
                if (mTimer.isRunning()) {
                    diffSeconds = mTimer.calcEndTimeDiff();
                } else {
                    diffSeconds = mTimer.getPauseLeftTime();
                }

                // A negative remaining time means the end has passed while ticking, so the timer
                // is set up again and saved, and its full time is shown.
                if (diffSeconds < 0) {
                    resetTimer();
                    diffSeconds = mTimer.getPauseLeftTime();
                }

                hmsArr = TimeUtils.getHMSFromSeconds(diffSeconds);

                mTimerText.setTime(hmsArr[1], hmsArr[2], hmsArr[3]);
                setProgress();

                // Reposting at the end keeps one pending tick at a time.
                mTimeChangeHandler.postDelayed(this, delay);
            }
        }, delay);

        // Bottom Sheet and Co.
        mBottomSheetDialog.setContentView(mBottomSheet);
        // The window is stretched to full width, sized to its content and pinned to the bottom, so
        // the dialog looks like a bottom sheet.
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Covers scroll horizontally in a single row.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<Cover> covers = CoversLoader.getInstance(this).getCovers();
        mRecyclerView.setAdapter(new CoverAdapter(covers));
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final TextView nameView = view.findViewById(R.id.tvName);
                // The shown cover name is turned into a drawable name, for example "Deep Forest"
                // becomes "deep_forest"; the same string is stored on the timer and looked up
                // again on the next first load.
                String resName = nameView.getText().toString().toLowerCase().replace(' ', '_');
                final int imageResource = ResourceManager.getDrawableByName(resName);

                Glide.with(mContext)
                        .load(imageResource)
                        .fitCenter()
                        .into(mCoverView);

                mBottomSheetDialog.dismiss();

                mTimer.setImageResName(resName);
                // Saved with true, so a snackbar confirms the change.
                new UpdateTimerTask(mActivity).execute(mTimer, true);
            }
        }));
        mCoversButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.show();
            }
        });
        mMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseAlarmTypeDialog.show(mActivity, mTimer);
            }
        });
        mReplayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetTimer();
            }
        });
        mBtnSessions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditTimerNumSessionsDialog.show(mActivity, mTimer, mContainer);
            }
        });
        mTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditTimerTitleDialog.show(mActivity, mTimer, mContainer);
            }
        });
        mTimerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is prefilled with the full duration, not the remaining time.
                int[] hmsArr = TimeUtils.getHMSFromSeconds(mTimer.getDuration());

                MyTimePickerDialog timePicker =
                        new MyTimePickerDialog(TimerActivity.this, new MyTimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hours, int minutes, int seconds) {
                                // An all-zero duration is refused with a toast and the timer is
                                // left unchanged.
                                if (hours == 0 && minutes == 0 && seconds == 0) {
                                    Toast.makeText(mActivity, "Invalid timer time", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                mTimer.setDuration(hours, minutes, seconds);
                                mTimerText.setTime(hours, minutes, seconds);
                                mTvDuration.setText(String.format(Locale.getDefault(), "Duration %02d:%02d:%02d", hours, minutes, seconds));
                                // resetTimer sets the timer up again paused at the new duration,
                                // redraws progress and text, and saves it.
                                resetTimer();
                            }
                        }, hmsArr[1], hmsArr[2], hmsArr[3], true);
                timePicker.show();
            }
        });
        mTogglePauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button both pauses and resumes, choosing by the timer's current running
                // state.
                if (mTimer.isRunning()) {
                    pauseTimer();
                } else {
                    playTimer();
                }
            }
        });
        mAdd15Seconds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addSeconds returns the new remaining seconds; for example 20 seconds left
                // becomes 35, shown as 00:00:35.
                int timeLeft = mTimer.addSeconds(15);
                setProgress();

                int[] hms = TimeUtils.getHMSFromSeconds(timeLeft);
                mTimerText.setTime(hms[1], hms[2], hms[3]);

                // Saved without a snackbar, as with pause, play and reset.
                new UpdateTimerTask(mActivity).execute(mTimer, false);
            }
        });

        // Keeps the screen on once the timer is loaded; onResume and onPause then toggle the flag
        // as the screen is shown or left.
        setScreenOn();
    }

    private void setScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void unsetScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenOn();
    }

    @Override
    public void onPause() {
        super.onPause();
        unsetScreenOn();
    }

    /**
     * Guarded so that a timer that is already paused is not saved again; the button icon is then
     * taken from the timer's state after pausing.
     */
    private void pauseTimer() {
        if (mTimer.isRunning()) {
            mTimer.pauseTimer();
            new UpdateTimerTask(mActivity).execute(mTimer, false);

            updateTogglePauseButton(!mTimer.isRunning());
        }
    }

    /**
     * Not guarded; the toggle listener calls it only when the timer is not running.
     */
    private void playTimer() {
        mTimer.playTimer();
        new UpdateTimerTask(mActivity).execute(mTimer, false);

        updateTogglePauseButton(!mTimer.isRunning());
    }

    /**
     * Used by the replay button, by the ticker when time has run out and after a new duration is
     * picked. The button shows play before setupTimer runs, and the text shows the full duration.
     */
    private void resetTimer() {
        updateTogglePauseButton(true);

        mTimer.setupTimer();
        setProgress();

        int[] hms = TimeUtils.getHMSFromSeconds(mTimer.getDuration());
        mTimerText.setTime(hms[1], hms[2], hms[3]);

        new UpdateTimerTask(mActivity).execute(mTimer, false);
    }

    /**
     * Progress is the elapsed share of the duration: with a duration of 120 and 30 seconds left,
     * (120 - 30) / 120 * 100 = 75.
     */
    private void setProgress() {
        int leftTime;

        if (mTimer.isRunning()) {
            leftTime = mTimer.calcEndTimeDiff();
        } else {
            leftTime = mTimer.getPauseLeftTime();
        }

        // The subtraction is in int and the division in float, so the percent keeps its fraction
        // until the int cast truncates it.
        float percent = ((mTimer.getDuration() - leftTime) / (mTimer.getDuration() * 1.0f)) * 100.0f;
        onUpdateProgress((int) percent);
    }

    /**
     * The progress view may be missing from the layout, in which case progress is not shown.
     */
    private void onUpdateProgress(int progress) {
        if (mProgressView != null) {
            mProgressView.setProgress(progress);
        }
    }

    /**
     * Lets the user set the remaining time directly; the picker starts at 00:00:00 rather than at
     * the current value.
     */
    private void setLeftTime() {
        TimeUtils.getHMSFromSeconds(mTimer.getDuration());

        MyTimePickerDialog timePicker =
                new MyTimePickerDialog(mActivity, new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hours, int minutes, int seconds) {

                        // A rejected value leaves the timer unchanged and shows the allowed range,
                        // which ends one second below the duration: a duration of 600 gives
                        // 00:09:59.
                        if (!mTimer.setLeftTime(hours, minutes, seconds)) {
                            int duration = mTimer.getDuration();
                            int[] hms = TimeUtils.getHMSFromSeconds(duration - 1);

                            String message = String.format(Locale.getDefault(), "Invalid left time, must be in range 00:00:01 - %02d:%02d:%02d", hms[1], hms[2], hms[3]);
                            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                        } else {
                            // On success the progress and the text are both redrawn from the
                            // timer's new remaining time before it is saved.
                            setProgress();

                            int diffSeconds = 0;
                            if (mTimer.isRunning()) {
                                diffSeconds = mTimer.calcEndTimeDiff();
                            } else {
                                diffSeconds = mTimer.getPauseLeftTime();
                            }
                            int[] hms = TimeUtils.getHMSFromSeconds(diffSeconds);

                            mTimerText.setTime(hms[1], hms[2], hms[3]);
                            new UpdateTimerTask(mActivity).execute(mTimer, false);
                        }
                    }
                }, 0, 0,
                        0, true);
        timePicker.show();
    }

    /**
     * showPlay is true when the timer is not running, so the button offers to start it; otherwise
     * it shows the pause icon.
     */
    public void updateTogglePauseButton(boolean showPlay) {
        if (showPlay) {
            ResourceManager.loadDrawableIntoActionButton(App.getContext(),
                    mTogglePauseBtn, R.drawable.baseline_play_arrow_white_48dp, -1, -1);
        } else {
            ResourceManager.loadDrawableIntoActionButton(App.getContext(),
                    mTogglePauseBtn, R.drawable.pause_borderless, -1, -1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_timer_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handled items return true; any other item goes to the superclass.
        switch (id) {
            case R.id.set_left_time:
                setLeftTime();
                break;
            case R.id.delete_timer:
                // Deletion runs in the background; its onPostExecute then closes this screen.
                new DeleteTimerTask(mActivity).execute();
                break;

            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        finish();

        super.onBackPressed();
    }

    @Override
    public void update(Observable observable, Object data) {
        Pair<Integer, NotificationAction> pair = (Pair<Integer, NotificationAction>) data;
        int timerID = pair.first;
        NotificationAction notificationAction = pair.second;

        if (mTimer != null && mTimer.getId() == timerID) {
            new GetTimerInfoTask(this).execute(mReceivedID, false);
        }
    }

    /**
     * Takes the activity as a parameter because the static tasks call it through their weak
     * reference. A count above 1 gives text such as "3 sessions"; any other count shows "1
     * session".
     */
    private void updateControls(TimerActivity activity) {
        String sessions = activity.mTimer.getNumSessions() > 1 ? String.format(Locale.getDefault(), "%d sessions", activity.mTimer.getNumSessions()) : "1 session";
        activity.mBtnSessions.setText(sessions);

        activity.mTitle.setText(activity.mTimer.getTitle());

        activity.mTvAlarmType.setText(activity.mTimer.getAlarmType().getTitle());
    }

    /**
     * params[0] is the timer id as an Integer and params[1] the first-load flag as a Boolean; the
     * result pairs the loaded timer with that flag.
     */
    private static class GetTimerInfoTask extends AsyncTask<Object, Void, Pair<Timer, Boolean>> {
        private WeakReference<TimerActivity> activityReference;

        GetTimerInfoTask(TimerActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        protected Pair<Timer, Boolean> doInBackground(Object... params) {
            TimerActivity activity = activityReference.get();
            // The activity is held weakly, so work is skipped once it is collected or finishing.
            if (activity == null || activity.isFinishing()) {
                return null;
            }

            int timerID = (int) params[0];
            boolean firstLoad = (boolean) params[1];
            Timer timer = DataManager.getInstance().getTimer(timerID);

            // With no stored timer for the id the screen is replaced by MainActivity, and the null
            // result makes onPostExecute return at once.
            if (timer == null) {
                activity.finish();
                activity.startActivity(new Intent(App.getContext(), MainActivity.class));
                return null;
            }
            return new Pair<>(timer, firstLoad);
        }

        @Override
        protected void onPostExecute(Pair<Timer, Boolean> res) {
            if (res == null) return;

            Timer timer = res.first;
            boolean firstLoad = res.second;

            TimerActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Assigned first, because setProgress, updateControls and the listeners all read
            // mTimer.
            activity.mTimer = timer;

            int diffSeconds = 0;
            boolean paused = false;
            if (timer.isRunning()) {
                diffSeconds = timer.calcEndTimeDiff();
            } else {
                diffSeconds = timer.getPauseLeftTime();
            }

            // A timer whose time has run out while away is set up again as paused with its full
            // time, and later saved through UpdateTimerTask.
            if (diffSeconds <= 0) {
                timer.setupTimer();
                paused = true;
                diffSeconds = timer.getPauseLeftTime();
            }

            int[] hms = TimeUtils.getHMSFromSeconds(diffSeconds);
            activity.mTimerText.setTime(hms[1], hms[2], hms[3]);

            activity.updateControls(activity);

            int[] hmsDur = TimeUtils.getHMSFromSeconds(timer.getDuration());
            activity.mTvDuration.setText(String.format(Locale.getDefault(), "Duration %02d:%02d:%02d", hmsDur[1], hmsDur[2], hmsDur[3]));

            activity.setProgress();
            // The icon follows the loaded state, so a running timer shows pause and a reset one
            // shows play.
            activity.updateTogglePauseButton(!activity.mTimer.isRunning());

            if (firstLoad) {
                final int imageResource = ResourceManager.getDrawableByName(timer.getImageResName());

                Glide.with(activity)
                        .load(imageResource)
                        .fitCenter()
                        .into(activity.mCoverView);

                activity.initTimer();
            }

            // Only a timer that was set up again on load needs saving; an unchanged timer is not
            // written back.
            if (paused) {
                new UpdateTimerTask(activity)
                        .execute(activity.mTimer, false);
            }
        }
    }

    /**
     * tasks[0] is the Timer to save and tasks[1] a Boolean choosing whether a snackbar confirms
     * it.
     */
    public static class UpdateTimerTask extends AsyncTask<Object, Void, Boolean> {
        private WeakReference<TimerActivity> activityReference;

        // only retain a weak reference to the activity
        public UpdateTimerTask(TimerActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Boolean doInBackground(Object... tasks) {
            Timer timer = (Timer) tasks[0];
            boolean showSnackbar = (boolean) tasks[1];

            // The write happens before the activity check, so the timer is saved even when the
            // screen is already gone.
            DataManager.getInstance().updateTimer(timer);

            TimerActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) {
                return null;
            }

            // mTimer is set to the saved timer, so later reads use the object that was written.
            activity.mTimer = timer;

            return showSnackbar;
        }

        @Override
        protected void onPostExecute(Boolean showSnackbar) {
            TimerActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Labels are refreshed after every save, which is how title, session and alarm edits
            // made in the dialogs become visible.
            activity.updateControls(activity);

            if (showSnackbar) {
                Snackbar.make(activity.mContainer, "Timer updated successfully", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Removes the shown timer from the store, then leaves the screen.
     */
    public static class DeleteTimerTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<TimerActivity> activityReference;

        // only retain a weak reference to the activity
        public DeleteTimerTask(TimerActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            TimerActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) {
                return null;
            }

            // The timer is set up again before it is deleted from the store.
            activity.mTimer.setupTimer();
            DataManager.getInstance().deleteTimer(activity.mTimer);

            return null;
        }

        // onPostExecute runs on main thread
        @Override
        protected void onPostExecute(Void tasks) {
            TimerActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Closes the screen through onBackPressed once deletion has finished.
            activity.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the tick loop and unregisters from notifications, so neither can reach this
        // activity after it is destroyed.
        super.onDestroy();
        clearMemory();
        ObservableNotifications.getInstance().deleteObserver(this);
    }

    /**
     * Removes every pending tick from mTimeChangeHandler; the handler is still null when initTimer
     * never ran, for example when no timer was found.
     */
    public void clearMemory() {
        if (mTimeChangeHandler != null) {
            mTimeChangeHandler.removeCallbacksAndMessages(null);
        }
        System.gc();
    }

    /**
     * Created in initTimer and drives the once-a-second update loop.
     */
    Handler mTimeChangeHandler;
}

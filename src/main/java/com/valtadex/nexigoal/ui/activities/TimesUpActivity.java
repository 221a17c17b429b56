/*
 * Full-screen alert shown when a goal or timer ends: it wakes the device, shows the item's title,
 * and runs a one-second loop that updates an elapsed label and vibrates. onCreate reads the item
 * type and ID from the intent, starts the loop, then loads the goal or timer off the main thread.
 * When the data arrives, onPostExecute sets mGoal or mTimer and starts the alarm animation and
 * sound. closeActivity is shared by the stop button, pause and the timeout, and it is the only
 * path that stops the player and, for goals, opens the goal screen.
 */
package com.valtadex.nexigoal.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.ads.AdsManager;
import com.valtadex.nexigoal.controllers.AlarmController;
import com.valtadex.nexigoal.controllers.AlarmType;
import com.valtadex.nexigoal.controllers.NotificationsController;
import com.valtadex.nexigoal.data.DataManager;
import com.valtadex.nexigoal.data.prefs.PreferencesManager;
import com.valtadex.nexigoal.ui.models.Goal;
import com.valtadex.nexigoal.ui.models.Timer;
import com.valtadex.nexigoal.utils.TimeUtils;
import com.tomer.fadingtextview.FadingTextView;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimesUpActivity extends AppCompatActivity {

    public static final String EXTRA_GOAL_ID = "GOAL_ID";
    public static final String EXTRA_TIMER_ID = "TIMER_ID";
    public static final String EXTRA_TYPE = "TYPE";

    private TextView mTvElapsed;
    private LottieAnimationView mAnimationView;
    private TextView mTvTitle;
    private TextView mTvDuration;
    private Long mReceivedID;
    private String mReceivedType;
    private AudioManager mAudio;
    private MediaPlayer mPlayer;
    private Button mBtnStop;
    private Goal mGoal;
    private Timer mTimer;

    private Handler mTimeChangeHandler;

    /**
     * Shown as the seconds label, then incremented. Ticks show "+1sec" through "+30sec"; after the
     * 30th tick it becomes 31, which exceeds timeout and closes the screen about 30 seconds after
     * opening.
     */
    private int counter = 1;
    private boolean mActive = true;
    /**
     * Set only on timeout, so the end notification is posted only when nobody dismissed the alert.
     */
    private boolean mShowNotification = false;
    private int timeout = 30;
    final int delay = 1000;
    private TimesUpActivity mActivity;
    private AdView mAdView;
    private FrameLayout mAdViewWrapper;
    FadingTextView mFtvMotivations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_times_up);
        // Lets the alert appear over the lock screen, turn the display on and keep it on while the
        // loop runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mAdView = findViewById(R.id.adView);
        mAdViewWrapper = findViewById(R.id.adViewWrapper);
        mFtvMotivations=findViewById(R.id.txt_motivations);

        Typeface typeFace= Typeface.createFromAsset(getAssets(), "fonts/kaushanscript_regular.otf");
        mFtvMotivations.setTypeface(typeFace);
        mActivity = TimesUpActivity.this;
        mTvElapsed = findViewById(R.id.tv_elapsed);
        mAnimationView = findViewById(R.id.animation_view);
        mTvTitle = findViewById(R.id.tv_title);
        mTvDuration = findViewById(R.id.tv_duration);
        mReceivedType = getIntent().getStringExtra(EXTRA_TYPE);
        // Goal IDs arrive as long extras and timer IDs as int extras; both are stored as Long and
        // passed to the tasks as int.
        if (mReceivedType.equals("goal")) {
            mReceivedID = getIntent().getLongExtra(EXTRA_GOAL_ID, 0);

        } else {
            mReceivedID = (long) getIntent().getIntExtra(EXTRA_TIMER_ID, 0);
        }

        mAudio = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
        mBtnStop = findViewById(R.id.btn_stop);

        Date earnedDueDate=PreferencesManager.getEarnedDueDate();
        Calendar today= Calendar.getInstance();
        if(mAdView!=null) {
            // Banner is removed while an earned due date lies in the future; otherwise the wrapper
            // is made visible and a banner is built.
            if(earnedDueDate!=null&&earnedDueDate.after(today.getTime()))
                AdsManager.getInstance().removeBanner(mAdView,mAdViewWrapper);

            else {
                mAdViewWrapper.setVisibility(View.VISIBLE);
                AdsManager.getInstance().buildBanner(mAdView,mAdViewWrapper);
            }
        }
        // The loop starts before the data task finishes, so vibration begins at once while the
        // sound waits for loadAlarm; until then mPlayer is null.
        mainLoop();

        if (mReceivedType.equals("goal")) {
            new GetGoalInfoTask(this).execute(mReceivedID.intValue());
        } else {

            new GetTimerInfoTask(this).execute(mReceivedID.intValue());
        }
    }

    public void mainLoop() {
        mBtnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        mTimeChangeHandler = new Handler();
        mTimeChangeHandler.postDelayed(new Runnable() {
            public void run() {

                if (mActive) {
                    mTvElapsed.setText(String.format(Locale.getDefault(), "+%dsec", counter));
                    counter++;
                    handleVibration();
                    handleMuteSound();
                    // The next tick is queued before the timeout check. After mActive becomes
                    // false, that queued run does nothing and posts no further tick, so the loop
                    // stops.
                    mTimeChangeHandler.postDelayed(this, delay);
                    if (counter > timeout) {
                        mActive = false;
                        mShowNotification = true;
                        closeActivity();
                    }
                }

            }
        }, delay);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen in any way ends the alert, so the alarm does not keep ringing in the
        // background.
        closeActivity();
    }

    /**
     * Can run more than once, for example after a timeout and then again from the onPause that
     * finish() brings. The player cleanup tolerates that, and only the call that finishes the
     * screen goes on, so the goal screen opens once.
     */
    public void closeActivity() {
        mActive = false;
        try {
            mPlayer.stop();
            mPlayer.release();
        } catch (Exception ex) {
            // the player may not be created yet or already released
        }
        if (isFinishing())
            return;
        finish();

        // mGoal stays null for timers and for goals not yet loaded, so in those cases the screen
        // just finishes.
        if (mGoal != null) {


            if (mShowNotification) {
                // The notification uses the goal ID as an int together with the goal's title.
                NotificationsController.getInstance().setEndNotification(mGoal.getId().intValue(), mGoal.getTitle());
            }
            Intent i = new Intent(App.getContext(), ViewGoalActivity.class);
            i.putExtra("Goal_ID", mGoal.getId());
            i.putExtra("Source_Type", "OUTSIDE");
            startActivity(i);
        }
    }

    public void loadAlarm() {
        // The pair's first value is the animation resource and its second the sound resource.
        // Goals use the default pair, and timers replace it with the pair for their own alarm
        // type.
        Pair<Integer, Integer> alarmInfo = AlarmController.getInstance().getAlarmInfo();
        if (mReceivedType.equals("timer")) {
            AlarmType type = mTimer.getAlarmType();
            alarmInfo = AlarmController.getInstance().getAlarmInfo(type);
        }
        mAnimationView.setAnimation(alarmInfo.first);
        mAnimationView.playAnimation();
        mPlayer = MediaPlayer.create(TimesUpActivity.this, alarmInfo.second);
    }

    public void playSound() {
        // Sound starts only in normal ringer mode; in silent or vibrate mode the alert only
        // vibrates and animates.
        if (mAudio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            mPlayer.start();
        }
    }

    private void handleMuteSound() {
        // Runs every tick, so switching the ringer out of normal mode stops the sound. Returning
        // to normal mode does not restart it.
        if (mAudio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stop();
            }
        }
    }

    private void handleVibration() {
        vibrate();
    }

    private void vibrate() {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (v != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Each tick requests a 500 ms pulse; with the 1000 ms tick this gives half a
                // second of vibration per second. Devices before API 26 use the duration-only
                // call.
                v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(500);
            }
        }
    }


    private static class GetGoalInfoTask extends AsyncTask<Integer, Void, Goal> {
        private WeakReference<TimesUpActivity> activityReference;

        GetGoalInfoTask(TimesUpActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Goal doInBackground(Integer... integers) {
            int goalID = integers[0];
            return DataManager.getInstance().getGoal(goalID);
        }

        @Override
        protected void onPostExecute(Goal goal) {
            TimesUpActivity activity = activityReference.get();
            // The screen may already be closing, for example after onPause, so the result is
            // dropped rather than starting audio on a finished activity.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // A missing goal ends the alert without opening the goal screen, because mGoal stays
            // null.
            if (goal == null) {
                activity.finish();
                return;
            }
            activity.mGoal = goal;

            activity.mTvTitle.setText(goal.getTitle());
            activity.loadAlarm();
            activity.playSound();
        }
    }

    private static class GetTimerInfoTask extends AsyncTask<Integer, Void, Timer> {
        private WeakReference<TimesUpActivity> activityReference;

        GetTimerInfoTask(TimesUpActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Timer doInBackground(Integer... integers) {
            int timerID = integers[0];
            Timer timer = DataManager.getInstance().getTimer(timerID);
            // The timer is reset and saved on the background thread before any UI work.
            timer.setupTimer();
            DataManager.getInstance().updateTimer(timer);
            return timer;
        }

        @Override
        protected void onPostExecute(Timer timer) {
            TimesUpActivity activity = activityReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.mTimer = timer;
            int[] durationInfo = TimeUtils.getHMSFromSeconds(timer.getDuration());
            // Shows elements 1 to 3 of the returned array as hh:mm:ss; element 0 is not shown.
            activity.mTvDuration.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", durationInfo[1], durationInfo[2], durationInfo[3]));
            activity.mTvTitle.setText(timer.getTitle());
            activity.loadAlarm();
            activity.playSound();
        }
    }
}

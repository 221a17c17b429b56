/*
 * Lets the user watch a rewarded ad to push forward a saved due date, and shows a live countdown
 * to that date. onCreate sets up the views and starts loading an ad. It also posts a task that
 * calls setTimeLeft every second. Each time the user earns the reward, 12 hours are added to the
 * date stored through PreferencesManager. The text blinks between green and gray while there is no
 * future due date, and is held steady green while the countdown runs. onDestroy removes the
 * repeating task.
 */
package com.valtadex.nexigoal.ui.activities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.data.prefs.PreferencesManager;
import com.valtadex.nexigoal.ui.ResourceManager;
import com.valtadex.nexigoal.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RemoveAdsActivity extends BaseActivity {

    /**
     * A tap is refused once 23 or more whole hours remain, so with 12-hour rewards only about two
     * can be stacked; for example, 11.5 hours left plus a reward gives 23.5 hours, and the next
     * tap is refused.
     */
    private static int HOUR_LIMIT = 23;
    RemoveAdsActivity mActivity;
    private TextView mTxtEarnTime;
    Handler mTimeChangeHandler;
    private ValueAnimator txtAnimation;
    private RewardedAd rewardedAd;
    private Button mBtnEarn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remove_ads);
        mActivity = this;
        mToolbar = findViewById(R.id.toolbar);
        mTxtEarnTime = findViewById(R.id.txtEarnTime);
        // Created once and reused by both blink methods; animating "textColor" calls setTextColor,
        // and the ArgbEvaluator set in animateBlinking makes the values blend per color channel
        // instead of as raw integers.
        txtAnimation = ObjectAnimator.ofInt(mTxtEarnTime, "textColor", ResourceManager.getColor(R.color.green_nice), ResourceManager.getColor(R.color.light_gray));
        mBtnEarn = findViewById(R.id.earn_free_time);
        Calendar endCalendar = Calendar.getInstance();
        Date earnedDate = PreferencesManager.getEarnedDueDate();

        // Blinking marks that nothing is earned: there is no saved date, or it has already passed.
        if (earnedDate == null || endCalendar.getTime().after(earnedDate))
            animateBlinking();

        loadRewardedAd();
        mBtnEarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Calendar endCalendar = Calendar.getInstance();
                Date earnedDate = PreferencesManager.getEarnedDueDate();
                if (earnedDate != null &&
                        earnedDate.after(endCalendar.getTime())) {

                    // Integer division truncates, so 23h59m left gives 23 and is refused, while
                    // 22h59m gives 22 and is allowed.
                    Long diffInHours = (earnedDate.getTime() - endCalendar.getTime().getTime()) / (60 * 60 * 1000);
                    if (diffInHours >= HOUR_LIMIT) {
                        Toast.makeText(App.getContext(), "You passed the limit, try again  later!", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // If the ad has not loaded yet, the tap only logs, and the user must tap again
                // later.
                if (rewardedAd.isLoaded()) {
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdOpened() {
                            // Ad opened.
                        }

                        @Override
                        public void onRewardedAdClosed() {
                            // A fresh ad object is loaded after each close, so the next tap has
                            // something to show; loadRewardedAd also assigns the field itself.
                            rewardedAd = loadRewardedAd();
                        }

                        @Override
                        public void onUserEarnedReward(RewardItem reward) {
                            Date earnedDate = PreferencesManager.getEarnedDueDate();
                            Calendar c = Calendar.getInstance();
                            // Extends from the later of now and the saved date: with 5 hours still
                            // left the result is 17 hours ahead, while an expired date restarts
                            // from now plus 12 hours.
                            if (earnedDate != null && earnedDate.after(c.getTime()))
                                c.setTime(earnedDate);

                            c.add(Calendar.HOUR_OF_DAY, 12);
                            PreferencesManager.setEarnedDueDate(c.getTime());
                        }

                        @Override
                        public void onRewardedAdFailedToShow(int errorCode) {
                            // Ad failed to display.
                        }
                    };
                    rewardedAd.show(mActivity, adCallback);

                } else {
                    Log.d("TAG", "The rewarded ad wasn't loaded yet.");
                }
            }
        });

        mTimeChangeHandler = new Handler();

        // The first tick comes after one second, so until then the text keeps its layout value;
        // every tick schedules the next one on the same handler.
        mTimeChangeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setTimeLeft();
                // re-run the setTimeLeft every 1 second
                mTimeChangeHandler.postDelayed(this, 1000);
            }
        }, 1000);


        setBackHome(mToolbar);
    }

    private RewardedAd loadRewardedAd() {

        // Builds a new ad with the unit id from resources; the load callbacks do nothing, so
        // isLoaded in the click handler is the only readiness check.
        rewardedAd = new RewardedAd(this, ResourceManager.getString(R.string.rewardedAdId));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;

    }

    private void setTimeLeft() {
        // Shown when there is no saved date or it has passed, because the final setText always
        // writes timer.
        String timer = "00   00   00   00";
        String format;
        Date earnedDate = PreferencesManager.getEarnedDueDate();
        if (earnedDate != null) {
            Calendar endCalendar = Calendar.getInstance();
            if (earnedDate.after(endCalendar.getTime())) {

                Long diffInSeconds = (earnedDate.getTime() - endCalendar.getTime().getTime()) / 1000;
                // Index 0 is treated as days, as the padding check below shows; the seconds
                // difference is narrowed to int before conversion.
                int[] result = TimeUtils.getHMSFromSeconds(diffInSeconds.intValue());
                format = "%02d    %02d   %02d   %02d";
                timer = String.format(Locale.getDefault(),
                        format,
                        result[0],
                        result[1],
                        result[2],
                        result[3]
                );
                String padding = "";
                //we need to pad if days more than 99
                int daysLen = result[0] > 99 ? Integer.toString(result[0]).length() * 3 : -1;
                if (daysLen != -1) {
                    StringBuilder sb = new StringBuilder(new String(new char[daysLen]).replace("\0", " "));
                    padding = sb.toString();
                }
                format = "DAYS%s      HURS      MINS      SECS";
                format = String.format(Locale.getDefault(), format, padding);
                mTxtEarnTime.setText(timer);
                // Cancelling alone could leave the text at an in-between color, so green is set
                // explicitly.
                cancelBlinking();
            } else {
                animateBlinking();
            }
        }
        mTxtEarnTime.setText(timer);

    }

    private void cancelBlinking() {
        txtAnimation.cancel();
        mTxtEarnTime.setTextColor(ResourceManager.getColor(R.color.green_nice));
    }

    /**
     * Each 500 ms pass reverses direction without end, giving a green-to-gray-to-green cycle every
     * second.
     */
    private void animateBlinking() {
        txtAnimation.setDuration(500);
        txtAnimation.setEvaluator(new ArgbEvaluator());
        txtAnimation.setRepeatCount(ValueAnimator.INFINITE);
        txtAnimation.setRepeatMode(ValueAnimator.REVERSE);
        txtAnimation.start();
    }

    @Override
    public String getToolbarTitle() {
        return "Remove Ads";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting countdown, which would otherwise run on after the screen is gone.
        mTimeChangeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Back and the toolbar Up button both lead to startMainActivity instead of the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        startMainActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                startMainActivity();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

package com.valtadex.nexigoal.ads;

import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.valtadex.nexigoal.App;
import com.valtadex.nexigoal.R;
import com.valtadex.nexigoal.data.prefs.PreferencesManager;
import com.valtadex.nexigoal.ui.ResourceManager;

/**
 * Lazily created singleton; getInstance is not synchronized, so use it from one thread.
 */
public class AdsManager {
    // static variable single_instance of type Singleton
    private static AdsManager single_instance = null;

    private InterstitialAd mInterstitialAd;
    private Runnable mCallback;

    private AdsManager() {
    }

    // static method to create instance of Singleton class
    public static AdsManager getInstance() {
        if (single_instance == null)
            single_instance = new AdsManager();

        return single_instance;
    }

    public void init() {
        // Needs App.getContext() to be non-null, so call only after App.onCreate has run.
        final String admobId = ResourceManager.getString(R.string.admobId);
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(App.getContext(), admobId);
    }


    /**
     * Every banner request registers the test device id from resources.
     */
    public void buildBanner(AdView adView, View adViewWrapper) {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(ResourceManager.getString(R.string.testDevice))
                .build();

        adView.setVisibility(View.VISIBLE);
        adViewWrapper.setVisibility(View.VISIBLE);
        adView.loadAd(adRequest);
    }

    public void removeBanner(AdView adView, View adViewWrapper) {
        adView.destroy();
        adView.setVisibility(View.GONE);
        adViewWrapper.setVisibility(View.GONE);
    }

    /**
     * Each call replaces the previous interstitial; the listener is attached after loadAd has
     * started.
     */
    public void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(App.getContext());
        mInterstitialAd.setAdUnitId(ResourceManager.getString(R.string.interstitialAdId));
        // now load an ad with your request
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // Runs a callback the last showInterstitialAd stored and that has not run yet;
                // otherwise it is null and nothing runs.
                if (mCallback != null) {
                    runCallback();
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                if (mCallback != null) {
                    runCallback();
                }
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                if (mCallback != null) {
                    // The callback runs 2000 ms after the ad opens, or on an earlier click or close;
                    // it runs only once.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Do something after 2s = 2000ms
                            runCallback();
                        }
                    }, 2000);
                }
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the ad is clicked.
                if (mCallback != null) {
                    runCallback();
                }
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                if (mCallback != null) {
                    runCallback();
                }
            }
        });
    }

    /**
     * Runs the stored callback once: it is cleared before it runs.
     */
    private void runCallback() {
        Runnable callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * With ratio 4, an ad is due only when numCompleted is 4, 8, 12 and so on; zero never
     * qualifies.
     */
    public void showInterstitialAd(Runnable callback) {
        int numCompleted = PreferencesManager.getNumCompleted();
        int ratio = 4;

        if (numCompleted > 0 && numCompleted % ratio == 0) {
            // Bumped before showing, so a repeat call at the same count does not qualify again.
            PreferencesManager.incrementNumCompleted();

            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                // Stored after show(); the first listener event that runs it clears it.
                mCallback = callback;

            } else {
                // With no ad loaded, the caller continues at once.
                callback.run();
            }

        } else {
            callback.run();
        }
    }

}

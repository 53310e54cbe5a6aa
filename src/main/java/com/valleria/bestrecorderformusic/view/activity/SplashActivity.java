/*
 * Runs the launch screen. It initialises ads, then either waits for the start button on a first
 * launch or starts the splash flow at once for a returning user. The flow rotates tips, shows the
 * loading view, starts an ad load and decides after 8 seconds. A returning user gets a continue
 * button, while a first launch marks itself as opened and shows the ad if it loaded. If an ad is
 * shown, waitingForAdReturn defers navigation to onResume. Otherwise it goes straight to
 * MainActivity, with onboarding on top once.
 */
package com.valleria.bestrecorderformusic.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ActivitySplashBinding;
import unnamed.AdInitializer;
import unnamed.AdListener;
import unnamed.AdManager;
import unnamed.AdTimer;
import unnamed.AppPrefs;
import unnamed.AudioUtils;
import unnamed.BaseActivity;
import unnamed.DurationFormatter;
import unnamed.EventTracker;

public class SplashActivity extends BaseActivity<AudioUtils, ActivitySplashBinding> {
    /**
     * Holds only the 8-second decision, so onDestroy can cancel it.
     */
    private final Handler delayHandler = new Handler();
    /**
     * Index of the next tip. It passes the list end, and the resulting exception is what ends the
     * rotation.
     */
    private int tipIndex;
    /**
     * True while a shown ad is expected to return control; onResume consumes it.
     */
    private boolean waitingForAdReturn;

    @Override
    public void initListeners() {

        binding.btnStart.setOnClickListener(v -> startSplashFlow());

        binding.tvPolicy.setOnClickListener(v -> {
            DurationFormatter.getInstance().openPolicy(this);
        });
        binding.btnContinue.setOnClickListener(v -> {
            try {
                binding.layoutContinue.setVisibility(View.GONE);
                waitingForAdReturn = EventTracker.getInstance().showAd(this, "it_splash");
                // A false result means no ad was shown, so the user moves on at once. An exception
                // also leads to main, so the button never leaves the user stuck.
                if (!waitingForAdReturn) {
                    navigateToMain();
                }
            } catch (Exception e) {
                e.printStackTrace();
                navigateToMain();
            }

        });
    }

    @Override
    protected void initData() {
        AdInitializer.getInstance(this).initialize();

        if (!AppPrefs.hasOpenedBefore(this)) {
            return;
        }
        startSplashFlow();
    }

    private void startSplashFlow() {
        EventTracker.getInstance().setCallback(null);
        AdManager.getInstance().init();
        startTipRotation();

        binding.layoutLoading.setVisibility(View.VISIBLE);
        binding.tvPolicy.setVisibility(View.INVISIBLE);

        loadSplashAd();
    }

    private void loadSplashAd() {
        // An AtomicBoolean lets the load callback and the delayed runnable share a flag through an
        // effectively final local.
        AtomicBoolean adLoaded = new AtomicBoolean();
        AdTimer.reset(0L);
        EventTracker.getInstance().setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(String error) {
                super.onAdFailedToLoad(error);
                // A failed load navigates immediately instead of waiting out the 8-second delay.
                navigateToMain();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded.set(true);
                Log.d("TAG", "onAdLoaded: 1");
            }
        });
        EventTracker.getInstance().loadAd(this);

        delayHandler.postDelayed(() -> {
            // Returning users get a continue button instead of the ad being shown right away
            if (AppPrefs.hasOpenedBefore(this)) {
                binding.layoutContinue.setVisibility(View.VISIBLE);
                binding.layoutLoading.setVisibility(View.GONE);
                return;
            }
            // Set here, on the first-launch path only, so the next launch auto-starts in initData
            // and gets the continue button.
            AppPrefs.setOpenedBefore(this);

            try {
                // The ad is shown only if it loaded within the 8 seconds and is still available
                // when they end.
                if (adLoaded.get() && EventTracker.getInstance().isAdAvailable(this)) {
                    waitingForAdReturn = EventTracker.getInstance().showAd(this, "it_splash");
                    if (!waitingForAdReturn) {
                        navigateToMain();
                    }
                } else {
                    navigateToMain();
                }
            } catch (Exception e) {
                navigateToMain();
            }
        }, 8000);
    }

    private void startTipRotation() {
        List<String> tips = new ArrayList<>();
        tips.add("100% Offline Voice Recorder");
        tips.add("Simple editing: trim, cut audio");
        tips.add("Mini built-in MP3 player");
        tips.add("Set audio as ringtone");
        tips.add("Freely edit audio after recording");
        tips.add("Record in the background");
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Tips appear at 100 ms, 2100 ms and so on up to 10100 ms for index 5. At
                    // 12100 ms get(6) throws before the repost, so the rotation stops on the last
                    // tip.
                    String textTips = tips.get(SplashActivity.this.tipIndex);
                    binding.tvTips.setText(textTips);
                    handler.postDelayed(this, 2000);
                    tipIndex++;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 100);
    }

    private void navigateToMain() {
        // MainActivity is started first, so onboarding opens above it and backing out of
        // onboarding lands in main.
        MainActivity.start(this);
        if (AppPrefs.shouldShowOnboarding(this)) {
            OnBoardingActivity.start(this);
            AppPrefs.setOnboardingShown(this);
        }
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its code, goes to MainActivity and skips the onboarding check.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delayHandler == null) {
            return;
        }
        // The null token removes every pending callback, so the 8-second decision cannot run after
        // the activity is destroyed.
        delayHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (waitingForAdReturn) {
            // Clearing the flag first means a later resume does not navigate a second time.
            waitingForAdReturn = false;
            navigateToMain();
        }
    }
}

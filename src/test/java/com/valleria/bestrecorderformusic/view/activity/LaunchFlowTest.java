/*
 * Follows the splash screen through a first launch and a later one on the simulated clock of the
 * main looper. On a first launch the splash waits for the start button, then shows loading with
 * changing tips for about eight seconds. It then opens MainActivity with OnBoardingActivity above
 * it and finishes; the onboarding pager has seven pages and shows its done button only on the
 * last. On a later launch loading runs without a tap and is followed by a continue button that
 * opens MainActivity alone.
 */
package com.valleria.bestrecorderformusic.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that comes due, so
        // timers in the screens fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void assertStarted(ShadowActivity shadow, Class<?> screen) {
        assertEquals(screen.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    private static SplashActivity firstLaunchUntilMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_start).performClick();
        // 8100 ms matches the 100 + 2000 + 6000 ms that the first test waits after the tap before
        // the next screens open.
        idle(8100);
        return splash;
    }

    @Test
    public void firstLaunchWaitsForStartThenOpensMainWithOnboardingOnTop() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View loading = splash.findViewById(R.id.layout_loading);
        TextView tips = splash.findViewById(R.id.tv_tips);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_start).getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        // Nine seconds without a tap must start nothing: on a first launch the splash does not
        // move on by itself.
        idle(9000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.btn_start).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle(100);
        // The tip is read 100 ms after the tap, once one is shown, and compared two seconds later
        // to prove the tips change.
        String firstTip = tips.getText().toString();
        assertTrue(firstTip.length() > 0);
        idle(2000);
        assertNotEquals(firstTip, tips.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        idle(6000);
        // getNextStartedActivity hands back the most recent first: the onboarding is on top of Main.
        ShadowActivity shadow = shadowOf(splash);
        // peek leaves the onboarding intent in the queue for the assertions below while keeping it
        // for building that screen.
        Intent onboarding = shadow.peekNextStartedActivity();
        assertStarted(shadow, OnBoardingActivity.class);
        assertStarted(shadow, MainActivity.class);
        assertTrue(splash.isFinishing());

        OnBoardingActivity intro = Robolectric.buildActivity(OnBoardingActivity.class, onboarding).setup().get();
        ViewPager pager = intro.findViewById(R.id.view_pager);
        View done = intro.findViewById(R.id.btn_done);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(View.GONE, done.getVisibility());
        // Pages 1 to 5 keep the done button hidden; page 0 was checked right after setup.
        for (int page = 1; page < 6; page++) {
            pager.setCurrentItem(page);
            assertEquals(View.GONE, done.getVisibility());
        }
        pager.setCurrentItem(6);
        // idle(0) runs the tasks already queued without moving the clock, before the button's
        // visibility is read.
        idle(0);
        assertEquals(View.VISIBLE, done.getVisibility());
        // Takes the fragment for the last page, index 6, from the adapter; its tv_intro must show
        // the intro7 string.
        Fragment last = (Fragment) pager.getAdapter().instantiateItem(pager, 6);
        assertEquals(intro.getString(R.string.intro7),
                ((TextView) last.requireView().findViewById(R.id.tv_intro)).getText().toString());

        done.performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void secondLaunchShowsContinueWhichOpensMainWithoutOnboarding() {
        // A full first launch comes first so the next splash behaves as a later launch; the
        // intents it started are cleared so the checks below see only what the second splash
        // starts.
        shadowOf(firstLaunchUntilMain()).clearNextStartedActivities();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View continueLayout = splash.findViewById(R.id.layout_continue);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layout_loading).getVisibility());
        assertEquals(View.GONE, continueLayout.getVisibility());

        // After the same 8100 ms the loading gives way to the continue button, but nothing opens
        // until it is tapped.
        idle(8100);
        assertEquals(View.VISIBLE, continueLayout.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.layout_loading).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.btn_continue).performClick();
        assertStarted(shadowOf(splash), MainActivity.class);
        // Only MainActivity is started; unlike the first launch there is no onboarding on top of
        // it.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}

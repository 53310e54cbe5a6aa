/*
 * Checks the reminder alarms MainActivity schedules through AlarmManager, and what the back key
 * does on that screen. Alarms are found in the shadow AlarmManager by the AlarmReceiver intent
 * they carry and its KEY_REQUEST_CODE extra. Setup must arm reminders 1 and 2 but not 3, and
 * firing one must post a notification and arm it again a day later. The back key first shows
 * RateDialog, then ExitDialog, whose confirm button arms reminder 3 and finishes the activity.
 */
package com.valleria.bestrecorderformusic.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valleria.bestrecorderformusic.receiver.AlarmReceiver;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ExitDialog;
import unnamed.RateDialog;

/** Reminder alarms, and the back key on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainRemindersTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Returns the first scheduled alarm whose intent targets AlarmReceiver with the given request
     * code, or null if none does; a missing extra reads as 0.
     */
    private ScheduledAlarm reminder(int code) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(AlarmReceiver.class.getName())
                    && intent.getIntExtra("KEY_REQUEST_CODE", 0) == code) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void startArmsRemindersOneAndTwoAndAFiredOneNotifiesAndArmsAgain() {
        long start = System.currentTimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();
        // 1800000 ms is 30 minutes and 19800000 ms is 5.5 hours after start; the 1000 ms tolerance
        // covers the time setup takes.
        assertEquals(start + 1800000L, reminder(1).triggerAtTime, 1000);
        assertEquals(start + 19800000L, reminder(2).triggerAtTime, 1000);
        assertNull(reminder(3));
        // Firing reminder 2 runs AlarmReceiver; after idling, exactly one notification must be
        // posted and the alarm must be armed again INTERVAL_DAY from now.
        alarms.fireAlarm(reminder(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, reminder(2).triggerAtTime, 1000);
    }

    @Test
    public void backShowsRateFirstThenExitWhoseConfirmArmsReminderThreeAndCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog);
        // Once the rate dialog is dismissed, the next back press shows the exit dialog instead.
        rate.dismiss();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog);
        exit.findViewById(R.id.btn_exit_cancel).performClick();
        // Cancel closes the exit dialog and leaves the activity running.
        assertFalse(exit.isShowing() || main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_confirm).performClick();
        // Confirming exit arms reminder 3 for 1800000 ms, 30 minutes, ahead and finishes the
        // activity.
        assertEquals(System.currentTimeMillis() + 1800000L, reminder(3).triggerAtTime, 1000);
        assertTrue(main.isFinishing());
    }
}

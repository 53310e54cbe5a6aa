/*
 * Robolectric tests of scheduled recordings, from the list screen and the form with its date and
 * time pickers to the database, the alarms ScheduleManager arms, and what happens when an alarm
 * fires. Rows are inserted through the DAO of App's database, then screens are opened over them.
 * fireLectureAlarm runs RecordingService and ServiceManager as the host would, optionally
 * recording, then refreshes the schedules and fires the next alarm. Date checks truncate to whole
 * seconds, because tomorrowAt10 keeps the current millisecond field.
 */
package com.valleria.bestrecorderformusic.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valleria.bestrecorderformusic.App;
import com.valleria.bestrecorderformusic.model.Schedule;
import com.valleria.bestrecorderformusic.receiver.ScheduleReceiver;
import com.valleria.bestrecorderformusic.service.RecordingService;
import com.valleria.bestrecorderformusic.service.ServiceManager;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import unnamed.ScheduleDao;
import unnamed.ScheduleManager;

@RunWith(RobolectricTestRunner.class)
public class ScheduleFlowTest {
    /**
     * The OK button id shared by the library's date and time dialogs.
     */
    private static final int MDTP_OK = com.wdullaer.materialdatetimepicker.R.id.mdtp_ok;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by fireLectureAlarm; destroyed after the test when it was set.
     */
    private ServiceController<ServiceManager> manager;

    @After
    public void stopServices() {
        if (manager != null) {
            manager.destroy();
        }
    }

    private ScheduleDao dao() {
        return App.getInstance().getDatabase().scheduleDao();
    }

    private static long tomorrowAt10() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        // This set call leaves MILLISECOND untouched, so the line below cuts it off: 10:00:00.437
        // becomes 10:00:00.000.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 10, 0, 0);
        return c.getTimeInMillis() / 1000 * 1000;
    }

    private Schedule save(String name, long date, boolean missed) {
        Schedule s = new Schedule();
        s.setName(name);
        s.setDate(date);
        // 36000000 ms is 10 hours; refreshArms checks that it reaches the alarm intent unchanged.
        s.setDuration(36000000L);
        s.setMissed(missed);
        dao().insert(s);
        // The row is read back rather than returning s, so the caller works with what the database
        // stored.
        return dao().getAll().get(0);
    }

    /** Picks the hour, on the minute, in the form's time picker. */
    private static void pickTime(SetTimeActivity form, int hour) {
        form.findViewById(R.id.tv_time).performClick();
        idle();
        // The picker opened by the tap is fetched from the form's fragment manager.
        TimePickerDialog time = (TimePickerDialog) form.getSupportFragmentManager().findFragmentByTag("");
        ((RadialPickerLayout) time.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker))
                .setTime(new Timepoint(hour, 0));
        // setTime only moves the dial; OK writes the time into the form.
        time.getDialog().findViewById(MDTP_OK).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View row(ScheduleActivity list) {
        // The first child of the RecyclerView, the top visible row.
        return ((RecyclerView) list.findViewById(R.id.rv_schedule)).getChildAt(0);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Runs the services as the host would, then arms and fires Lecture's alarm. */
    private Schedule fireLectureAlarm(boolean recording) {
        // The recorder's binder is registered before ServiceManager is created, so its bind finds
        // it.
        RecordingService recorder = Robolectric.buildService(RecordingService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecordingService.class),
                recorder.onBind(new Intent(app, RecordingService.class)));
        manager = Robolectric.buildService(ServiceManager.class).create().startCommand(0, 1);
        if (recording) {
            // Recording before the alarm makes the alarm arrive mid-recording.
            recorder.startRecording();
        }
        Schedule lecture = save("Lecture", tomorrowAt10(), false);
        // refresh arms the alarm; idling lets that work finish before the next scheduled alarm is
        // fired.
        ScheduleManager.getInstance().refresh(app);
        idle();
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();
        if (recording) {
            // Stopped only after the alarm has been handled, so the alarm still sees an active
            // recording.
            recorder.stopRecording();
        }
        return lecture;
    }

    @Test
    public void noScheduleShowsEmptyViewAndAddOpensEmptyForm() {
        ScheduleActivity list = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_empty).getVisibility());
        list.findViewById(R.id.btn_add).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SetTimeActivity.class.getName(), next.getComponent().getClassName());
        // No "data" extra means the form opens empty, for a new schedule.
        assertNull(next.getSerializableExtra("data"));
    }

    @Test
    public void emptyNameIsRefusedAndLectureTomorrowAt10IsSavedAndListed() {
        SetTimeActivity form = Robolectric.buildActivity(SetTimeActivity.class).setup().get();
        EditText name = form.findViewById(R.id.edt_name);
        form.findViewById(R.id.btn_save).performClick();
        // An empty name leaves the form open, shows the field error and stores nothing.
        assertEquals("Not empty in field", name.getError().toString());
        assertFalse(form.isFinishing());
        assertTrue(dao().getAll().isEmpty());

        name.setText("Lecture");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        form.findViewById(R.id.tv_date).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) form.getSupportFragmentManager().findFragmentByTag("");
        // The day is chosen in code, then OK confirms it.
        date.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        date.getDialog().findViewById(MDTP_OK).performClick();
        idle();
        pickTime(form, 10);
        form.findViewById(R.id.btn_save).performClick();
        assertTrue(form.isFinishing());
        // Both sides are truncated to seconds, since the stored date may keep a millisecond part.
        assertEquals(tomorrowAt10(), dao().getAll().get(0).getDate() / 1000 * 1000);

        ScheduleActivity list = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.layout_empty).getVisibility());
        assertEquals("Lecture", text(row(list), R.id.tv_schedule_name));
        assertEquals("10:00", text(row(list), R.id.tv_schedule_time));
    }

    @Test
    public void tapOpensFilledFormAndRenameUpdatesSameRow() {
        Schedule lecture = save("Lecture", tomorrowAt10(), false);
        ScheduleActivity list = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        row(list).performClick();
        SetTimeActivity form = Robolectric.buildActivity(SetTimeActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        EditText name = form.findViewById(R.id.edt_name);
        assertEquals("Lecture", name.getText().toString());
        name.setText("Exam");
        // Only the time is picked: the stored date stays.
        pickTime(form, 11);
        form.findViewById(R.id.btn_save).performClick();

        // Still one row with the same id, so saving edits the row rather than adding one.
        assertEquals(1, dao().getAll().size());
        assertEquals("Exam", dao().getById(lecture.getId()).getName());
        // Moving from 10:00 to 11:00 adds 3600000 ms.
        assertEquals(lecture.getDate() + 3600000L, dao().getById(lecture.getId()).getDate() / 1000 * 1000);
    }

    @Test
    public void refreshArmsAnExactAlarmOnlyForComingSchedules() {
        // A past schedule, a missed one and a coming one; only the coming one should get an alarm.
        save("Past", System.currentTimeMillis() - 60000L, false);
        save("Missed", tomorrowAt10(), true);
        Schedule lecture = save("Lecture", tomorrowAt10(), false);
        // Opening the list is what arms the alarms here.
        Robolectric.buildActivity(ScheduleActivity.class).setup();

        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(lecture.getDate(), alarm.triggerAtTime);
        // The alarm's pending intent targets ScheduleReceiver and carries the row's id, name, date
        // and duration.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ScheduleReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(lecture.getId(), fired.getIntExtra("", -1));
        assertEquals("Lecture", fired.getStringExtra("name"));
        assertEquals(lecture.getDate(), fired.getLongExtra("date", 0));
        assertEquals(36000000L, fired.getLongExtra("duration", 0));
    }

    @Test
    public void alarmWhileIdlePostsTimeToRecord() {
        fireLectureAlarm(false);
        // The reminder is posted as notification 0 when no recording is running, and the row stays
        // not missed.
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("It's time to record Lecture", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertFalse(dao().getAll().get(0).isMissed());
    }

    @Test
    public void alarmWhileRecordingMarksTheScheduleMissed() {
        Schedule lecture = fireLectureAlarm(true);
        // An alarm during recording marks the row missed, and the list then shows the missed
        // label.
        assertTrue(dao().getById(lecture.getId()).isMissed());
        ScheduleActivity list = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        assertEquals(View.VISIBLE, row(list).findViewById(R.id.tv_schedule_missed).getVisibility());
    }
}

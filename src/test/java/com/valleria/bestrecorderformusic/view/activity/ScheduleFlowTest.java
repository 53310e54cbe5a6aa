package com.valleria.bestrecorderformusic.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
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
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import unnamed.ScheduleDao;

@RunWith(RobolectricTestRunner.class)
public class ScheduleFlowTest {
    private static final int MDTP_OK = com.wdullaer.materialdatetimepicker.R.id.mdtp_ok;

    static ScheduleDao dao() {
        return App.getInstance().getDatabase().scheduleDao();
    }

    static long tomorrowAt10() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static Schedule save(String name, long date, boolean missed) {
        Schedule s = new Schedule();
        s.setName(name);
        s.setDate(date);
        s.setDuration(36000000L);
        s.setMissed(missed);
        dao().insert(s);
        return dao().getAll().get(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ScheduleActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.rv_schedule);
        return rv.getChildAt(position);
    }

    @Test
    public void noScheduleShowsEmptyView() {
        ScheduleActivity list = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void addOpensEmptyForm() {
        ScheduleActivity list = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        list.findViewById(R.id.btn_add).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SetTimeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getSerializableExtra("data"));
    }

    @Test
    public void emptyNameIsRefused() {
        SetTimeActivity form = Robolectric.buildActivity(SetTimeActivity.class).setup().get();
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Not empty in field", ((EditText) form.findViewById(R.id.edt_name)).getError().toString());
        assertFalse(form.isFinishing());
        assertTrue(dao().getAll().isEmpty());
    }

    @Test
    public void lectureTomorrowAt10IsSavedAndListed() {
        ActivityController<ScheduleActivity> list = Robolectric.buildActivity(ScheduleActivity.class).setup();
        SetTimeActivity form = Robolectric.buildActivity(SetTimeActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edt_name)).setText("Lecture");
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(tomorrowAt10());
        form.findViewById(R.id.tv_date).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) form.getSupportFragmentManager().findFragmentByTag("");
        date.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getDialog().findViewById(MDTP_OK).performClick();
        idle();
        form.findViewById(R.id.tv_time).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) form.getSupportFragmentManager().findFragmentByTag("");
        ((RadialPickerLayout) time.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker))
                .setTime(new Timepoint(10, 0));
        time.getDialog().findViewById(MDTP_OK).performClick();
        idle();
        assertEquals("10:00", ((TextView) form.findViewById(R.id.tv_time)).getText().toString());
        form.findViewById(R.id.btn_save).performClick();
        assertTrue(form.isFinishing());

        Schedule saved = dao().getAll().get(0);
        assertEquals(tomorrowAt10(), saved.getDate() / 1000 * 1000);
        assertFalse(saved.isMissed());
        list.pause().resume();
        idle();
        assertEquals(View.GONE, list.get().findViewById(R.id.layout_empty).getVisibility());
        View row = row(list.get(), 0);
        assertEquals("Lecture", ((TextView) row.findViewById(R.id.tv_schedule_name)).getText().toString());
        assertEquals("10:00", ((TextView) row.findViewById(R.id.tv_schedule_time)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_schedule_missed).getVisibility());
    }

    @Test
    public void tapOpensFilledFormAndRenameUpdatesSameRow() {
        Schedule lecture = save("Lecture", tomorrowAt10(), false);
        ScheduleActivity list = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        row(list, 0).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        SetTimeActivity form = Robolectric.buildActivity(SetTimeActivity.class, edit).setup().get();
        EditText name = form.findViewById(R.id.edt_name);
        assertEquals("Lecture", name.getText().toString());
        assertEquals("10:00", ((TextView) form.findViewById(R.id.tv_time)).getText().toString());
        name.setText("Exam");
        form.findViewById(R.id.btn_save).performClick();

        List<Schedule> all = dao().getAll();
        assertEquals(1, all.size());
        assertEquals(lecture.getId(), all.get(0).getId());
        assertEquals("Exam", all.get(0).getName());
        assertEquals(lecture.getDate(), all.get(0).getDate());
    }

    @Test
    public void refreshArmsAnExactAlarmOnlyForComingSchedules() {
        save("Past", System.currentTimeMillis() - 60000L, false);
        save("Missed", tomorrowAt10(), true);
        Schedule lecture = save("Lecture", tomorrowAt10(), false);
        Robolectric.buildActivity(ScheduleActivity.class).setup();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(lecture.getDate(), alarm.triggerAtTime);
        assertTrue(alarm.isAllowWhileIdle());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ScheduleReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(lecture.getId(), fired.getIntExtra("", -1));
        assertEquals("Lecture", fired.getStringExtra("name"));
        assertEquals(lecture.getDate(), fired.getLongExtra("date", 0));
        assertEquals(36000000L, fired.getLongExtra("duration", 0));
    }
}

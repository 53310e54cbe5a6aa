package com.valleria.bestrecorderformusic.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valleria.bestrecorderformusic.App;
import com.valleria.bestrecorderformusic.model.Schedule;
import com.valleria.bestrecorderformusic.service.RecordingService;
import com.valleria.bestrecorderformusic.service.ServiceManager;

import org.junit.After;
import org.junit.Before;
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

/** A schedule's alarm as it fires: ServiceManager and RecordingService run as the host would run them. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RecordingService recorder;
    private ServiceController<ServiceManager> manager;
    private Schedule lecture;

    @Before
    public void startServicesAndArmLecture() {
        recorder = Robolectric.buildService(RecordingService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecordingService.class),
                recorder.onBind(new Intent(app, RecordingService.class)));
        manager = Robolectric.buildService(ServiceManager.class).create().startCommand(0, 1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        lecture = new Schedule();
        lecture.setName("Lecture");
        lecture.setDate(tomorrow.getTimeInMillis());
        dao().insert(lecture);
        lecture = dao().getAll().get(0);
        ScheduleManager.getInstance().refresh(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServices() {
        manager.destroy();
    }

    private static ScheduleDao dao() {
        return App.getInstance().getDatabase().scheduleDao();
    }

    private void fireAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void whileIdleItPostsTimeToRecord() {
        fireAlarm();
        boolean posted = false;
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            posted |= "It's time to record Lecture".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        assertTrue(posted);
        assertFalse(dao().getById(lecture.getId()).isMissed());
    }

    @Test
    public void whileRecordingItMarksTheScheduleMissed() {
        recorder.startRecording();
        fireAlarm();
        recorder.stopRecording();
        assertTrue(dao().getById(lecture.getId()).isMissed());
    }
}

/*
 * Robolectric tests of recording through MainActivity, the ServiceManager service and the
 * RecordingService it binds to, with ShadowAudioRecord fed from a Mic instance and WAV set as the
 * format. setUp creates RecordingService first and registers its binder, then creates
 * ServiceManager and idles, so that ServiceManager's bind is answered before any test runs. The
 * recorder writes on its own threads, so the tests wait in real time and then idle the looper.
 * Tests act through the activity's buttons, the recording notification's pending intents,
 * synthetic accelerometer shakes and a phone-state broadcast, and they check the file on disk, the
 * timer text and the services' flags.
 */
package com.valleria.bestrecorderformusic.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.*;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.valleria.bestrecorderformusic.RecordingStorage;
import com.valleria.bestrecorderformusic.service.RecordingService;
import com.valleria.bestrecorderformusic.service.ServiceManager;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.RandomAccessFile;

import unnamed.ActivityMainBinding;
import unnamed.AppPrefs;
import unnamed.Mic;
import unnamed.NotificationHelper;
import unnamed.RecordSettings;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * The three permissions are granted together in openMain and passed back as the request's
     * permission array in deniedPermissionsShowPermissionDenied.
     */
    private static final String[] PERMS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<RecordingService> rs;
    private ServiceController<ServiceManager> sm;
    private ActivityController<MainActivity> main;
    /**
     * Built over the activity's content view, so each field is a view on the live screen.
     */
    private ActivityMainBinding b;
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        // The source is set before any recording starts and is cleared in tearDown, so later tests
        // do not inherit it.
        ShadowAudioRecord.setSource(new Mic());
        // WAV is chosen so that the file ends in .wav and has the 44-byte header that the save
        // test reads.
        RecordSettings.setFormat("wav");
        // Without this accelerometer, getDefaultSensor in shake() would have no sensor to send
        // events for.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The host's part: create both services and hand ServiceManager the binder of RecordingService.
        rs = Robolectric.buildService(RecordingService.class).create().startCommand(0, 1);
        // Any bindService call aimed at RecordingService now receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RecordingService.class), rs.get().onBind(null));
        sm = Robolectric.buildService(ServiceManager.class).create().startCommand(0, 1);
        // Delivers the pending service connection to ServiceManager.
        idle();
    }

    @After
    public void tearDown() {
        // main stays null in the tests that drive the services directly.
        if (main != null) main.pause().stop().destroy();
        sm.destroy();
        rs.destroy();
        ShadowAudioRecord.clearSource();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the sleep lets the UI updates those threads posted run on the main looper.
     */
    private void sleep(long ms) throws InterruptedException { // real time: the recorder's threads run
        Thread.sleep(ms);
        idle();
    }

    private void openMain(boolean granted) {
        if (granted) shadowOf(app).grantPermissions(PERMS);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        b = new ActivityMainBinding(main.get().findViewById(android.R.id.content));
    }

    /**
     * Returns the file ServiceManager reports once Start has been clicked with all permissions
     * granted.
     */
    private File startOnMain() {
        openMain(true);
        b.btnStart.performClick();
        idle();
        return sm.get().getRecordingFile();
    }

    private int icon() {
        return shadowOf(b.btnPauseResume.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startRecordsGrowingWavAndTimerFollowsService() throws Exception {
        File file = startOnMain();
        assertEquals(View.INVISIBLE, b.btnStart.getVisibility());
        assertEquals(View.VISIBLE, b.layoutRecordActions.getVisibility());
        assertEquals(new File(RecordingStorage.DIRECTORY), file.getParentFile());
        assertTrue(file.getName().endsWith(".wav"));
        long first = file.length();
        // Polls at most 50 times at 100 ms, about 5 s, until the timer leaves 00:00, so a slow
        // start does not fail the test early.
        for (int i = 0; i < 50 && b.tvTime.getText().toString().equals("00:00"); i++) sleep(100);
        assertTrue(file.length() > first);
        // Matches only 00:01 through 00:09.
        assertTrue(b.tvTime.getText().toString().matches("00:0[1-9]"));
        assertTrue(sm.get().getRecordingService().isStarted());
    }

    @Test
    public void pauseStopsGrowthAndResumeGoesOn() throws Exception {
        File file = startOnMain();
        b.btnPauseResume.performClick();
        sleep(400);
        // While paused the button shows ic_record; after resuming it shows ic_recording.
        assertEquals(R.drawable.ic_record, icon());
        long paused = file.length();
        // 600 ms with an unchanged length shows that nothing is written while paused.
        sleep(600);
        assertEquals(paused, file.length());
        b.btnPauseResume.performClick();
        sleep(600);
        assertEquals(R.drawable.ic_recording, icon());
        assertTrue(file.length() > paused);
    }

    @Test
    public void saveLeavesValidWavNotifiesAndOpensList() throws Exception {
        File file = startOnMain();
        sleep(500);
        b.btnSave.performClick();
        idle();
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // In the standard 44-byte WAV header, bytes 40 to 43 hold the data size in
            // little-endian order; readInt reads big-endian, hence reverseBytes. A 10044-byte file
            // must store 10000 there.
            raf.seek(40);
            assertEquals(file.length() - 44, Integer.reverseBytes(raf.readInt()));
        }
        assertTrue(file.length() > 44);
        boolean notified = false;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Any one notification whose title contains the text is enough; the |= keeps a hit
            // once found.
            notified |= String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)).contains("Done Recording");
        }
        assertTrue(notified);
        assertEquals(ListFileActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAsksThenStopsAndRemovesFile() throws Exception {
        File file = startOnMain();
        b.btnDelete.performClick();
        idle();
        // The delete click alone already pauses recording, before the dialog is confirmed.
        assertFalse(sm.get().isRecording());
        // Confirming in the latest dialog stops the service, removes the file and resets the
        // timer.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_delete).performClick();
        idle();
        assertFalse(file.exists());
        assertFalse(sm.get().getRecordingService().isStarted());
        assertEquals("00:00", b.tvTime.getText().toString());
    }

    @Test
    public void deniedPermissionsShowPermissionDenied() {
        openMain(false);
        b.btnStart.performClick();
        // The request made when Start is clicked without permissions uses request code 1000, which
        // the callback below reuses.
        assertEquals(1000, shadowOf(main.get()).getLastRequestedPermission().requestCode);
        // A first denial: the system would still ask again, so no settings dialog.
        for (String p : PERMS) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        int d = PackageManager.PERMISSION_DENIED;
        // The result callback is called directly with every permission denied.
        main.get().onRequestPermissionsResult(1000, PERMS, new int[]{d, d, d});
        assertEquals(app.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationPauseAndStopButtons() throws Exception {
        shadowOf(app).grantPermissions(PERMS);
        sm.get().startRecording();
        // Starting on ServiceManager switches notification 1002 to the recording layout.
        assertEquals(R.layout.layout_notification_recording, shadowOf(nm).getNotification(1002).contentView.getLayoutId());
        // The pending intent for a notification view id is sent as a tap on that view would send
        // it; pause keeps the service started, and stop ends it and restores the default layout.
        NotificationHelper.getInstance().createPendingIntent(app, R.id.ll_pause).send();
        idle();
        assertFalse(sm.get().isRecording());
        assertTrue(sm.get().getRecordingService().isStarted());
        NotificationHelper.getInstance().createPendingIntent(app, R.id.ll_stop).send();
        idle();
        assertFalse(sm.get().getRecordingService().isStarted());
        assertEquals(R.layout.layout_notification_manager_default, shadowOf(nm).getNotification(1002).contentView.getLayoutId());
    }

    private void shake() throws InterruptedException {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Seven readings alternate 15 and 0 on all three axes, 120 ms apart in real time, about
        // 840 ms in all.
        for (int i = 0; i < 7; i++) {
            float v = i % 2 == 0 ? 15f : 0f;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{v, v, v}).build());
            sleep(120);
        }
    }

    @Test
    public void shakeWithToggleOnStartsThenStops() throws Exception {
        AppPrefs.setSecondToggleOn(app, true);
        shadowOf(app).grantPermissions(PERMS);
        shake();
        assertTrue(sm.get().isRecording());
        // Waits 2.1 s before the second shake, which the test expects to stop the recording.
        Thread.sleep(2100);
        shake();
        assertFalse(sm.get().getRecordingService().isStarted());
    }

    @Test
    public void aSecondStartCommandStillTogglesOncePerShake() throws Exception {
        AppPrefs.setSecondToggleOn(app, true);
        shadowOf(app).grantPermissions(PERMS);
        // A second start command, startId 2; the test expects one shake to start recording rather
        // than toggle twice.
        sm.startCommand(0, 2);
        shake();
        assertTrue(sm.get().isRecording());
    }

    @Test
    public void shakeWithoutTheBoundRecorderDoesNothing() throws Exception {
        AppPrefs.setSecondToggleOn(app, true);
        // Disconnecting the first bound connection leaves ServiceManager without the recorder, so
        // the shake must not start anything.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
        shake();
        assertFalse(sm.get().isRecording());
    }

    @Test
    public void ringingCallPauses() {
        sm.get().startRecording();
        // A ringing phone-state broadcast pauses recording but leaves the service started.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle();
        assertFalse(sm.get().isRecording());
        assertTrue(sm.get().getRecordingService().isStarted());
    }
}

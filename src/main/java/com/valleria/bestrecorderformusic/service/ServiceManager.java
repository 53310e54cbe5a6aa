/*
 * Runs a long-lived service that owns the app's recording controls. It starts and binds a separate
 * recording service, keeps an ongoing notification with record, pause, stop, home, playlist and
 * settings buttons, and turns shakes into start or stop. Notification taps arrive as broadcasts at
 * actionReceiver, which switches on the clicked view id and calls the start, pause, resume and
 * stop methods. Each of those calls into the bound recorder, broadcasts a state action for the UI
 * and redraws the notification. The elapsed seconds and the recordFailed flag are shared by these
 * methods and decide which notification layout is drawn. The controls depend on onStartCommand,
 * which publishes the static instance, binds the recorder and registers the receiver.
 */
package com.valleria.bestrecorderformusic.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;
import com.valleria.bestrecorderformusic.App;
import com.valleria.bestrecorderformusic.view.activity.ListFileActivity;
import com.valleria.bestrecorderformusic.view.activity.MainActivity;
import com.valleria.bestrecorderformusic.view.activity.SettingActivity;
import com.valleria.bestrecorderformusic.view.activity.TransparentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.DurationFormatter;
import unnamed.NotificationHelper;
import unnamed.PermissionUtils;
import unnamed.SettingsUtils;
import unnamed.Tracker;

public class ServiceManager extends Service implements ShakeDetector.OnShakeListener {

    /**
     * Returned from onBind; LocalBinder declares no members, so other code reaches this service
     * through getInstance.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Null until the bind completes and again after a disconnect. isRecording and getMediaRecorder
     * check for null, but the start, stop, pause and resume methods call it directly.
     */
    private RecordingService recordingService;
    /**
     * Set when startRecording throws and cleared by the next start that does not throw. While it
     * is set, the notification shows the idle layout and stopRecording skips its toast.
     */
    private boolean recordFailed;
    /**
     * Seconds reported by the recorder's progress listener; reset to 0 on start and stop. The
     * notification shows it as milliseconds, so 75 is formatted from 75000.
     */
    private int elapsedSeconds;
    /**
     * Set by onStartCommand only when empty, and cleared in onDestroy.
     */
    private static ServiceManager instance;
    private ShakeDetector shakeDetector;
    private NotificationManager notificationManager;
    /**
     * Failed starts since the last successful one. openHome shows the transparent activity only
     * while it is 0, which means only on the first failure in a row.
     */
    private int errorCount;

    private static void setInstance(ServiceManager serviceManager) {
        instance = serviceManager;
    }

    private final ServiceConnection serviceConnection;

    {
        // Keeps the first recorder handed over; a later connect does not replace a recorder that
        // is already held.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (recordingService == null) {
                    recordingService = ((RecordingService.RecordingBinder) service).getService();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                recordingService = null;
            }
        };
    }


    /**
     * The idle layout is used when the last start failed, when no recorder is bound, or when the
     * recorder is neither recording nor started; otherwise the recording layout shows the timer
     * and the pause and stop buttons. Home, playlist and settings are wired in both layouts. Each
     * PendingIntent is made from a view id, and these are the same ids that actionReceiver
     * switches on.
     */
    private Notification buildNotification(Context context) {
        RemoteViews remoteViews;
        if (recordFailed || recordingService == null || (!recordingService.isRecording() && !recordingService.isStarted()))
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_manager_default);
        else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification_recording);

            remoteViews.setOnClickPendingIntent(R.id.ll_pause,
                    NotificationHelper.getInstance().createPendingIntent(context, R.id.ll_pause));

            remoteViews.setTextViewText(R.id.tv_record,
                    DurationFormatter.getInstance().format(elapsedSeconds * 1000L));

            remoteViews.setOnClickPendingIntent(R.id.ll_stop,
                    NotificationHelper.getInstance().createPendingIntent(context, R.id.ll_stop));
            // Shows the pause icon while recording and the resume icon while started but paused.
            remoteViews.setImageViewResource(R.id.iv_pause, recordingService.isRecording() ?
                    R.drawable.ic_notifi_pause : R.drawable.ic_notifi_resume);
        }

        // Same test as above, so the record button gets a click target only in the idle layout.
        if (recordFailed || recordingService == null || (!recordingService.isRecording() && !recordingService.isStarted())) {
            remoteViews.setOnClickPendingIntent(R.id.ll_record,
                    NotificationHelper.getInstance().createPendingIntent(context, R.id.ll_record));
        }

        remoteViews.setOnClickPendingIntent(R.id.ll_home,
                NotificationHelper.getInstance().createPendingIntent(context, R.id.ll_home));

        remoteViews.setOnClickPendingIntent(R.id.ll_playlist,
                NotificationHelper.getInstance().createPendingIntent(context, R.id.ll_playlist));

        remoteViews.setOnClickPendingIntent(R.id.ll_setting,
                NotificationHelper.getInstance().createPendingIntent(context, R.id.ll_setting));

        return createNotification(context, remoteViews);
    }

    private Notification createNotification(Context context, RemoteViews remoteViews) {
        // The channel id must match the one created in createNotificationChannel, because on
        // Android O and later a notification posted to a channel that does not exist is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1002");
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setSmallIcon(R.drawable.ic_small_launcher);
        builder.setCustomContentView(remoteViews);
        return builder.build();
    }

    /**
     * The recorder is started only if it is not already running, then bound. Being started keeps
     * it alive after unbinding. Errors are only logged, and recordingService then stays null.
     */
    private void bindRecordingService() {
        try {
            Intent recordingIntent = new Intent(this, RecordingService.class);
            if (!isRecordingServiceRunning()) {
                startService(recordingIntent);
            }
            bindService(recordingIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is posted when notifications are off in settings, or before notificationManager is
     * set (only createNotificationChannel sets it). Posting under id 1002 replaces the foreground
     * notification in place.
     */
    private void updateNotification() {
        if (!SettingsUtils.isNotificationEnabled(this)) {
            return;
        }
        if (notificationManager == null) return;
        try {
            notificationManager.notify(1002, buildNotification(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current seconds under "data" for the UI, then redraws the notification. This runs
     * once at start and again on every progress tick.
     */
    private void broadcastTimeRecording() {
        Intent timeRecord = new Intent("ACTION_TIME_RECORDING");
        timeRecord.putExtra("data", elapsedSeconds);
        sendBroadcast(timeRecord);
        updateNotification();
    }

    /**
     * Low importance with no sound, so the frequent timer redraws stay silent. This method is also
     * the only place notificationManager is assigned.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        try {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            List<NotificationChannel> channelList = new ArrayList<NotificationChannel>();
            NotificationChannel channel = new NotificationChannel("1002",
                    getString(com.ironsource.sdk.mediation.R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.enableVibration(true);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channelList.add(channel);
            notificationManager.createNotificationChannels(channelList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the two actions registered in onStartCommand: a scheduled-recording reminder, and
     * notification button clicks that carry the clicked view id.
     */
    @SuppressLint("NonConstantResourceId")
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @SuppressLint("UnspecifiedImmutableFlag")
        private void showScheduleNotification(String name, String fileName) {
            String title = "It's time to record " + name;
            String subTitle = "The recording schedule of " + name + " At " + fileName + " starts now. Click here to activate";

            Intent intent = new Intent(ServiceManager.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ServiceManager.this, "channel_id");
            builder.setContentTitle(title)
                    .setContentText(subTitle)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.BigTextStyle())
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
                    .setSmallIcon(R.drawable.ic_small_launcher)
                    .setContentIntent(PendingIntent.getActivity(ServiceManager.this, 0, intent, 0))
                    .setAutoCancel(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        "channel_id", "Title Notifi", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationManager.notify(0, builder.build());
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reminders return early. A missing date falls back to the current time, and the
            // formatted date is passed as the second argument.
            if (intent.getAction().equals("ACTION_PERMISSION_RECORD")) {
                String name = intent.getStringExtra("name");
                long date = intent.getLongExtra("date", System.currentTimeMillis());
                showScheduleNotification(name, DurationFormatter.getInstance().formatDateTime(date, true, true, false));
                return;
            }
            // Any other action is treated as a button click. A missing extra gives -1, which
            // matches no case and does nothing.
            int extra = intent.getIntExtra("extra click button", -1);
            switch (extra) {
                case R.id.ll_home:
                    openMainActivity();
                    closeSystemDialogs();
                    Tracker.getInstance().logEvent("click_toolbar_home");
                    break;
                case R.id.ll_pause:
                    Tracker.getInstance().logEvent("click_toolbar_pause_record");
                    // Toggles: pauses while recording, otherwise resumes.
                    if (recordingService.isRecording())
                        pauseRecording();
                    else
                        resumeRecording();
                    break;
                case R.id.ll_playlist:
                    Tracker.getInstance().logEvent("click_toolbar_playlist");
                    openPlaylist();
                    closeSystemDialogs();
                    break;
                case R.id.ll_record:
                    Tracker.getInstance().logEvent("click_toolbar_start_record");
                    // Without all three permissions, recording does not start and the main screen
                    // opens instead.
                    if (!PermissionUtils.hasPermissions(ServiceManager.this, getRecordPermissions())) {
                        Toast.makeText(ServiceManager.this, "Record permission is not allowed!",
                                Toast.LENGTH_SHORT).show();
                        openMainActivity();
                        closeSystemDialogs();
                        break;
                    }
                    startRecording();
                    closeSystemDialogs();
                    break;
                case R.id.ll_setting:
                    Tracker.getInstance().logEvent("click_toolbar_setting");
                    openSettings();
                    closeSystemDialogs();
                    break;
                case R.id.ll_stop:
                    Tracker.getInstance().logEvent("click_toolbar_stop_record");
                    // After stopping, posts a completion notice that opens the recordings list.
                    stopRecording();
                    Intent listIntent = new Intent(ServiceManager.this, ListFileActivity.class);
                    NotificationHelper.getInstance().showNotification(ServiceManager.this,
                            "\uD83D\uDCFCDone Recording! \uD83D\uDC4F", "\uD83C\uDF08Congrats! \uD83D\uDCDFYou can check recorded audios here",
                            listIntent);
                    closeSystemDialogs();
                    break;
            }
        }
    };

    public void closeSystemDialogs() {
        // Collapses the notification shade so that the activity just opened, or the new state, is
        // visible.
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Returns null before the first onStartCommand and after onDestroy.
     */
    public static ServiceManager getInstance() {
        return instance;
    }

    private String[] getRecordPermissions() {
        return new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    /**
     * Looks for RecordingService by class name among the running services the system reports.
     */
    private boolean isRecordingServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (RecordingService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void openMainActivity() {
        openHome(false);
    }

    /**
     * The transparent activity is shown only when called for a failure (isShowNotifi) and no
     * earlier failure is counted. Every other case opens MainActivity with CLEAR_TOP.
     */
    private void openHome(boolean isShowNotifi) {
        if (errorCount == 0 && isShowNotifi) {
            Log.d("AndroidLog", "openHome: ");
            TransparentActivity.start(this);
        } else {
            Intent home = new Intent(this, MainActivity.class);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
        }
    }

    private void openPlaylist() {
        Intent playlist = new Intent(this, ListFileActivity.class);
        playlist.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(playlist);
    }

    private void openSettings() {
        Intent settings = new Intent(this, SettingActivity.class);
        settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(settings);
    }

    /**
     * If the recorder is not already recording, starts it, resets the timer and broadcasts 0, then
     * installs a listener that stores each reported second count and rebroadcasts it. On any
     * exception it flags the failure, stops the recorder, opens home (openHome sees errorCount
     * before the increment), counts the error and returns before ACTION_PLAY is sent.
     */
    public void startRecording() {
        try {
            if (!recordingService.isRecording()) {
                recordingService.startRecording();
                elapsedSeconds = 0;
                broadcastTimeRecording();
                recordingService.setProgressListener(seconds -> {
                    elapsedSeconds = seconds;
                    broadcastTimeRecording();
                });
                errorCount = 0;
                Toast.makeText(this, "Started Recording...", Toast.LENGTH_SHORT).show();
            }
            // Also reached when the recorder was already recording, so a repeated start only
            // clears the flag and resends ACTION_PLAY.
            recordFailed = false;
        } catch (Exception e) {
            recordFailed = true;
            e.printStackTrace();
            Log.d("AndroidLog", "startRecording: " + e.getMessage());
            // recordFailed is already true here, so the "Stopped" toast is suppressed.
            stopRecording();
            Toast.makeText(this, "Error recording in background, you can record voice on status bar or open app to record",
                    Toast.LENGTH_LONG).show();
            openHome(true);
            errorCount++;
            return;
        }
        sendBroadcast(new Intent("ACTION_PLAY"));
        updateNotification();
    }


    /**
     * Zeroes the timer, stops the recorder and asks the media scanner to index the output file.
     * ACTION_STOP and the redraw after the try run even when a step inside it throws.
     */
    public void stopRecording() {
        try {
            if (!recordFailed) {
                Toast.makeText(this, "Stopped Recording...", Toast.LENGTH_SHORT).show();
            }
            elapsedSeconds = 0;
            recordingService.stopRecording();
            updateNotification();

            // Runs after the recorder is stopped, so the file being scanned is the finished
            // recording.
            App.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(recordingService.getOutputFile()))); // Update gallery
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendBroadcast(new Intent("ACTION_STOP"));
        updateNotification();
    }

    /**
     * Toggles recording. ShakeDetector already limits calls to one every two seconds.
     */
    @Override
    public void onShake() {
        if (!SettingsUtils.isShakeEnabled(this)) {
            // Shake to start record not enabled.
            return;
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isScreenOn()) {
            // Only shake to start record when screen on.
            return;
        }
        if (recordingService == null) {
            // The recorder is not bound yet, or no longer.
            return;
        }
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        v.vibrate(500);
        if (!recordingService.isRecording()) {
            startRecording();
        } else {
            stopRecording();
        }
        closeSystemDialogs();
    }

    /**
     * Below Android O it returns without going foreground. Otherwise it creates the channel and
     * goes foreground with the current-state notification. When called from onCreate no recorder
     * is bound yet, so that notification is the idle layout.
     */
    public void startForegroundNotification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            createNotificationChannel();
            startForeground(1002, buildNotification(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the user has turned notifications off, foreground status is dropped right after being
        // taken.
        if (!SettingsUtils.isNotificationEnabled(this)) {
            stopForegroundNotification();
        }
    }

    /**
     * Does nothing if notificationManager was never set, for example below Android O or when
     * channel creation threw. Otherwise it removes foreground status, deletes the channel and
     * cancels the notification.
     */
    public void stopForegroundNotification() {
        if (notificationManager != null) {
            try {
                stopForeground(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel("1002");
                }
                notificationManager.cancel(1002);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public File getRecordingFile() {
        return recordingService.getOutputFile();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All steps share one try, so an exception in any step skips every step after it.
        try {
            unregisterReceiver(actionReceiver);
            unbindService(serviceConnection);
            setInstance(null);
            shakeDetector.stop();
            stopForeground(true);
        } catch (Exception ignore) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the first instance; later start commands do not overwrite it.
        if (ServiceManager.getInstance() == null) {
            ServiceManager.setInstance(this);
        }

        // onStartCommand runs on every start request, so the old detector is unregistered first,
        // leaving a single sensor listener.
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
        shakeDetector = new ShakeDetector(this);
        shakeDetector.setListener(this);
        shakeDetector.start();

        try {
            bindRecordingService();
        } catch (Exception e) {
            e.printStackTrace();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("acction click notification");
        intentFilter.addAction("ACTION_PERMISSION_RECORD");
        // Unregistering first keeps repeated start commands from registering the receiver twice.
        // The exception thrown when it was never registered is ignored.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, intentFilter);
        }

        // The system recreates the service after killing it and calls this again, which rebinds
        // the recorder and re-registers the receiver.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (recordingService != null && recordingService.isStarted()) {
            stopRecording();
        }
    }

    /**
     * Null when no recorder is bound.
     */
    public MediaRecorder getMediaRecorder() {
        return recordingService != null ? recordingService.getMediaRecorder() : null;
    }

    public RecordingService getRecordingService() {
        return recordingService;
    }

    public boolean isRecording() {
        return recordingService != null && recordingService.isRecording();
    }

    public class LocalBinder extends Binder {

    }

    /**
     * ACTION_PAUSE is broadcast and the notification redrawn even if the recorder call throws.
     */
    public void pauseRecording() {
        try {
            recordingService.pauseRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendBroadcast(new Intent("ACTION_PAUSE"));
        updateNotification();
    }

    /**
     * Same as pauseRecording: ACTION_RESUME is sent even if the recorder call throws.
     */
    public void resumeRecording() {
        try {
            recordingService.resumeRecording();

        } catch (Exception e) {
            e.printStackTrace();
        }
        sendBroadcast(new Intent("ACTION_RESUME"));
        updateNotification();
    }

}

/*
 * Main recording screen: starts, pauses, resumes, saves or discards a recording through the
 * ServiceManager singleton, and reflects the service's state from broadcasts. recordReceiver maps
 * each broadcast action to a UI state method, and those methods set the shared recording flag. A
 * background thread reads that flag every 5 ms and feeds recorder amplitudes or zeros into
 * waveView. The screen also handles storage permission, reminder alarms, the exit and rate
 * dialogs, and navigation to the list, settings and schedule screens.
 */
package com.valleria.bestrecorderformusic.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.elnodex.openad.OpenAdEvent;
import com.melletia.UpdateDialog;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;
import com.valleria.bestrecorderformusic.model.Audio;
import com.valleria.bestrecorderformusic.service.ServiceManager;

import java.io.File;
import java.util.List;

import unnamed.ActivityMainBinding;
import unnamed.AdsManager;
import unnamed.AlarmScheduler;
import unnamed.AppPrefs;
import unnamed.AudioListListener;
import unnamed.AudioUtils;
import unnamed.BannerHelper;
import unnamed.BaseActivity;
import unnamed.DeleteDialog;
import unnamed.DurationFormatter;
import unnamed.EventTracker;
import unnamed.ExitDialog;
import unnamed.PermissionUtils;
import unnamed.RateCallback;
import unnamed.RateDialog;
import unnamed.ServiceStarter;
import unnamed.NotificationHelper;
import unnamed.Tracker;

public class MainActivity extends BaseActivity<AudioUtils, ActivityMainBinding> implements AudioListListener, DialogInterface.OnDismissListener {

    private static final String TAG = MainActivity.class.getName();
    /**
     * At most one draw thread is kept. startDrawing interrupts any previous thread before starting
     * a new one, and stopDrawing interrupts it and clears the reference.
     */
    private Thread drawThread;
    /**
     * Written on the UI thread by the state methods and the buttons, and read by the draw thread.
     * togglePauseResume also uses it to choose between pause and resume.
     */
    private boolean recording;

    /**
     * Turns service broadcasts into screen states. For ACTION_TIME_RECORDING the "data" extra is a
     * count that is multiplied by 1000 before formatting, for example 65 becomes 65000 ms.
     */
    private final BroadcastReceiver recordReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_TIME_RECORDING")) {
                runOnUiThread(() -> {
                    int count = intent.getExtras().getInt("data");
                    binding.tvTime.setText(DurationFormatter.getInstance().format(count * 1000L));
                });
            } else if (intent.getAction().equals("ACTION_PLAY")) {
                showRecordingState();
            } else if (intent.getAction().equals("ACTION_PAUSE")) {
                showPausedState();
            } else if (intent.getAction().equals("ACTION_RESUME")) {
                showResumedState();
            } else if (intent.getAction().equals("ACTION_STOP")) {
                showStoppedState();
            }
        }
    };

    // Feeds the wave view with the recorder's amplitude until the thread is interrupted
    private final Runnable amplitudeTask = new Runnable() {
        @Override
        public void run() {
            //noinspection InfiniteLoopStatement
            while (true) {
                if (recording) {
                    try {
                        int maxAmplitude = 0;
                        if (ServiceManager.getInstance().getMediaRecorder() != null) {
                            // The raw amplitude is scaled by 4, so a reading of 2000 is drawn as
                            // 8000. If there is no recorder the value stays 0.
                            maxAmplitude = ServiceManager.getInstance().getMediaRecorder().getMaxAmplitude() * 4;
                        }
                        // Copied into an effectively final local so the UI-thread lambda can
                        // capture it.
                        int amp = maxAmplitude;
                        runOnUiThread(() -> binding.waveView.addAmplitude(amp));
                        Log.d(TAG, "run: " + amp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // While paused or stopped, zeros keep the wave moving as a flat line.
                    runOnUiThread(() -> binding.waveView.addAmplitude(0));
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    };

    /**
     * Used when a permission was denied and the system will no longer show its own prompt. The
     * button opens this app's details page in Settings, and the dialog cannot be dismissed by
     * tapping outside it.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning!");
        builder.setView(R.layout.layout_content_setting);
        builder.setPositiveButton("Setting", (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }).setNegativeButton("Cancel", null);
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void handleBackPress() {
        // The exit dialog appears when the rate prompt is not due or the app is already rated;
        // otherwise the rate dialog appears. Both send their dismissal to onDismiss.
        if (!AppPrefs.shouldShowRate(this) || AppPrefs.isRated(this)) {
            ExitDialog exitDialog = new ExitDialog(this);
            exitDialog.setCancelable(false);
            exitDialog.setOnConfirmListener((key, value) -> {
                exitDialog.dismiss();
                // The alarm is set 30 minutes after exit, with the value 3.
                AlarmScheduler.getInstance().schedule(this, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR, 3);
                finish();
            });
            exitDialog.setOnDismissListener(this);
            exitDialog.show();
        } else {
            RateDialog dialog = new RateDialog(this);
            dialog.setCancelable(false);
            dialog.setCallback(new RateCallback() {
                @Override
                public void onRate() {
                    DurationFormatter.getInstance().openRatePage(MainActivity.this);
                    AppPrefs.markRated(MainActivity.this);
                }

                @Override
                public void onError(String message) {
                    Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLater() {

                }
            });
            dialog.setOnDismissListener(this);
            dialog.show();

            // Recorded as soon as the dialog is shown, whatever the user then picks.
            AppPrefs.markRateShown(this);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    private void startBlinkAnimation() {
        DurationFormatter.getInstance().animate(binding.tvTime, R.anim.anim_blink);
    }

    /**
     * Clears the wave and pre-fills it with 1000 samples of 1 before live samples arrive. Any
     * earlier draw thread is interrupted first, so repeated calls never leave two threads feeding
     * the view.
     */
    private void startDrawing() {
        binding.waveView.clear();

        for (int i = 0; i < 1000; i++) {
            binding.waveView.addAmplitude(1);
        }

        Log.d("TAG", "startDrawing: ");

        if (drawThread != null) {
            drawThread.interrupt();
            drawThread = null;
        }

        drawThread = new Thread(amplitudeTask);
        drawThread.start();
    }

    private void checkPermissionAndRecord() {

        // Below API 23, missing permissions just make the method return without recording or
        // asking.
        if (!PermissionUtils.hasPermissions(this, getStoragePermissions())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 1000 tells onRequestPermissionsResult to start recording once
                // access is granted.
                requestPermissions(getStoragePermissions(), 1000);
            }
            return;
        }
        startRecording();
    }

    private void startRecordService() {
        // Starts the service only when isServiceRunning does not find it, and any exception from
        // starting it is logged and ignored.
        Intent serviceIntent = new Intent(this, ServiceManager.class);
        try {
            if (!isServiceRunning()) {
                ServiceStarter.start(this, serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fadeInTimer() {
        // Hides the timer until 100 ms after the animation callback fires, then restores it to
        // full opacity.
        binding.tvTime.setAlpha(0);
        binding.tvTime.clearAnimation();
        DurationFormatter.getInstance().animate(binding.tvTime, R.anim.anim_zoomout2, (key, value) ->
                new Handler().postDelayed(() -> binding.tvTime.setAlpha(1), 100));
    }

    /**
     * Called from onPause and on stop. The thread ends at its next sleep, and the wave is cleared.
     */
    private void stopDrawing() {
        try {
            if (drawThread != null) {
                drawThread.interrupt();
                drawThread = null;
            }
            binding.waveView.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPausedState() {
        // With the flag false, the draw thread feeds zeros, and the timer blinks while paused.
        recording = false;
        binding.btnPauseResume.setImageResource(R.drawable.ic_record);
        binding.waveView.setChunkColor(Color.parseColor("#1A2239"));
        startBlinkAnimation();
    }

    /**
     * Runs for ACTION_PLAY and from onResume while the service is recording. Either way it swaps
     * the idle layout for the record controls and restarts the draw thread.
     */
    private void showRecordingState() {
        recording = true;
        binding.waveView.setChunkColor(Color.parseColor("#FF6B6B")); // red #FF6B6B
        binding.layoutControls.setVisibility(View.VISIBLE);
        binding.layoutRecordActions.setVisibility(View.VISIBLE);
        binding.layoutIdle.setVisibility(View.INVISIBLE);
        binding.btnStart.setVisibility(View.INVISIBLE);

        startDrawing();
        DurationFormatter.getInstance().animate(binding.tvTime, R.anim.anim_zoomout, (key, value) ->
                findViewById(R.id.fr_wave).setVisibility(View.VISIBLE));
    }

    private void showResumedState() {
        recording = true;
        fadeInTimer();
        binding.btnPauseResume.setImageResource(R.drawable.ic_recording);
        binding.waveView.setChunkColor(Color.parseColor("#FF6B6B")); // red #FF6B6B
    }

    @SuppressLint("SetTextI18n")
    private void showStoppedState() {
        binding.layoutRecordActions.setVisibility(View.INVISIBLE);
        binding.btnStart.setVisibility(View.VISIBLE);
        binding.layoutIdle.setVisibility(View.VISIBLE);
        binding.tvTime.setText("00:00");
        binding.btnPauseResume.setImageResource(R.drawable.ic_recording);
        recording = false;
        stopDrawing();
        DurationFormatter.getInstance().animate(binding.tvTime, R.anim.anim_zoomin, (key, value) -> {
        });
    }

    @SuppressLint("SetTextI18n")
    private void confirmDelete() {
        // Forcing the flag to true makes togglePauseResume take its pause branch, so the recording
        // is paused while the dialog is open.
        recording = true;
        togglePauseResume();

        DeleteDialog deleteDialog = new DeleteDialog(this);
        deleteDialog.setCancelable(false);
        deleteDialog.setOnConfirmListener((key, value) -> {
            if (key.equals("KEY_DELETE")) {
                // Recording is stopped before the file is deleted, and the file path is read after
                // the stop. No "done recording" notification: the recording is thrown away.
                ServiceManager.getInstance().stopRecording();

                File file = new File(ServiceManager.getInstance().getRecordingFile().getAbsolutePath());
                file.delete();

                deleteDialog.dismiss();
                binding.tvTime.setText("00:00");
            }
        });
        deleteDialog.show();

        Tracker.getInstance().logEvent("click_delete_recorder");
    }

    private void togglePauseResume() {
        // The branch depends on the recording flag, which changes only when the service's
        // broadcasts reach recordReceiver, so it must match the service's real state. Any failure
        // shows a toast instead of propagating.
        try {
            if (recording) {
                ServiceManager.getInstance().pauseRecording();
            } else {
                ServiceManager.getInstance().resumeRecording();
            }
            Tracker.getInstance().logEvent("click_pause_resume");
        } catch (Exception e) {
            Toast.makeText(this, "Error! Try a gain ", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
    private void startRecording() {
        try {
            ServiceManager.getInstance().startRecording();
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.voice_recorder_illegal_exception), Toast.LENGTH_SHORT).show();
            recording = false;
        }
    }

    @SuppressLint("SetTextI18n")
    private void finishRecording() {
        // After stopping, a notification is posted whose intent opens ListFileActivity.
        ServiceManager.getInstance().stopRecording();

        Intent intent = new Intent(MainActivity.this, ListFileActivity.class);
        NotificationHelper.getInstance().showNotification(this, "\uD83D\uDCFCDone Recording! \uD83D\uDC4F",
                "\uD83C\uDF08Congrats! \uD83D\uDCDFYou can check recorded audios here", intent);
    }

    private boolean hasStoragePermissions() {
        return PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * Unregistering first keeps repeated calls from registering the receiver twice. Unregistering
     * a receiver that is not registered throws IllegalArgumentException, which the catch absorbs
     * on the first call.
     */
    private void registerRecordReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_TIME_RECORDING");
        filter.addAction("ACTION_PLAY");
        filter.addAction("ACTION_PAUSE");
        filter.addAction("ACTION_STOP");
        filter.addAction("ACTION_RESUME");
        try {
            unregisterReceiver(recordReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerReceiver(recordReceiver, filter);
    }

    private boolean isServiceRunning() {
        // Matches running services by ServiceManager's class name. From API 26 getRunningServices
        // reports only the caller's own services, which is enough for this check.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ServiceManager.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void bindButtons() {
        binding.btnPauseResume.setOnClickListener(v -> togglePauseResume());

        binding.btnSave.setOnClickListener(v -> {
            recording = true;
            finishRecording();
            ListFileActivity.start(MainActivity.this);
            EventTracker.getInstance().logEvent(MainActivity.this, "it_save_record");
            Tracker.getInstance().logEvent("click_stop_recorder");
        });

        binding.btnStart.setOnClickListener(v -> {
            Tracker.getInstance().logEvent("click_start_recorder");
            checkPermissionAndRecord();
        });

        binding.btnDelete.setOnClickListener(v -> confirmDelete());

        binding.btnListFile.setOnClickListener(v -> {
            Tracker.getInstance().logEvent("click_show_list_file");
            // The list screen opens whether or not permission is held; the event is logged only
            // when it is.
            startActivity(new Intent(MainActivity.this, ListFileActivity.class));
            if (hasStoragePermissions()) {
                EventTracker.getInstance().logEvent(MainActivity.this, "it_listfile2home");
            }
        });

        binding.btnSetting.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, SettingActivity.class));
            Tracker.getInstance().logEvent("click_setting");
        });

        binding.btnHidden.setVisibility(View.GONE);

        binding.btnSchedule.setOnClickListener(v -> {
            ScheduleActivity.start(MainActivity.this);
            Tracker.getInstance().logEvent("click_schedule");
        });
    }

    @Override
    protected void onPostInflate() {
        presenter = new AudioUtils(this);
    }

    @Override
    protected void initActivity() {
        AdsManager.getInstance().init(this);
        UpdateDialog.show(this);

        // Reminders are scheduled only when the user has them enabled in AppPrefs.
        if (AppPrefs.isRemindersEnabled(this)) {
            // The alarms fire at 30 minutes, with value 1, and at 19,800,000 ms (5.5 hours), with
            // value 2, after start-up.
            AlarmScheduler.getInstance().schedule(this, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR, 1);
            AlarmScheduler.getInstance().schedule(this, System.currentTimeMillis() + 18000000L + AlarmManager.INTERVAL_HALF_HOUR, 2);
        }

        registerRecordReceiver();

        BannerHelper.load(this, binding.adContainer, "nt_bn_recording");
        startRecordService();

        // The && chain checks for null before calling isRecording, so recording auto-starts only
        // when the preference is set and a service instance exists but is idle.
        if (AppPrefs.shouldResumeRecording(this) && ServiceManager.getInstance() != null && ServiceManager.getInstance().getRecordingService() != null && !ServiceManager.getInstance().getRecordingService().isRecording()) {
            checkPermissionAndRecord();
        }

        Log.d("AndroidLog", "initView: " + getIntent().getStringExtra("is_record"));

    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerRecordReceiver in initActivity.
        unregisterReceiver(recordReceiver);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both the exit dialog and the rate dialog send their dismissal here.
        OpenAdEvent.post(this, false);
    }

    @Override
    public void onAudioList(List<Audio> audios) {

    }

    @Override
    protected void onPause() {
        // The draw thread is stopped whenever the screen leaves the foreground. onResume restarts
        // it only if the service is still recording.
        super.onPause();
        stopDrawing();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permission)) {
                    showSettingsDialog();
                    return;
                }
            }
        }

        // Otherwise recording starts only when all storage permissions are now held and the
        // request came from checkPermissionAndRecord with code 1000.
        if (!PermissionUtils.hasPermissions(this, getStoragePermissions())) {
            Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        } else {
            if (requestCode == 1000) {
                startRecording();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the recording UI and draw thread when the service is still recording, for
        // example after onPause stopped the draw thread.
        if (ServiceManager.getInstance() != null && ServiceManager.getInstance().getRecordingService() != null && ServiceManager.getInstance().getRecordingService().isRecording()) {
            showRecordingState();
        }

        Log.d("AndroidLog", "onResume: ");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}

/*
 * Handles a scheduled-recording alarm. If the recording service exists and is idle, it
 * rebroadcasts the schedule's name and date as an ACTION_PERMISSION_RECORD intent so another
 * component can start recording. Otherwise it marks the stored schedule as missed in the database.
 */
package com.valleria.bestrecorderformusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valleria.bestrecorderformusic.App;
import com.valleria.bestrecorderformusic.model.Schedule;
import com.valleria.bestrecorderformusic.service.ServiceManager;

public class ScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int scheduleId = intent.getIntExtra("", 0);
        String audioName = intent.getStringExtra("name");
        long audioDate = intent.getLongExtra("date", 0);
        intent.getLongExtra("duration", 0);
        Log.d("AndroidLog", "onReceive: " + audioName);
        // The else branch also runs when the manager or its service is null, so a schedule that
        // fires while neither is available is recorded as missed rather than started.
        if (ServiceManager.getInstance() != null && ServiceManager.getInstance().getRecordingService() != null
                && !ServiceManager.getInstance().getRecordingService().isRecording()) {
            Intent autoRecordIntent = new Intent("ACTION_PERMISSION_RECORD");
            autoRecordIntent.putExtra("name", audioName);
            autoRecordIntent.putExtra("date", audioDate);
            context.sendBroadcast(autoRecordIntent);
        } else {
            Schedule schedule = App.getInstance().getDatabase().scheduleDao().getById(scheduleId);
            // An id with no stored schedule ends here without writing anything.
            if (schedule == null) {
                return;
            }
            schedule.setMissed(true);
            App.getInstance().getDatabase().scheduleDao().update(schedule);
        }
    }
}

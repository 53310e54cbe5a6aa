package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valleria.bestrecorderformusic.App;
import com.valleria.bestrecorderformusic.model.Schedule;
import com.valleria.bestrecorderformusic.receiver.ScheduleReceiver;

/**
 * Arms the alarms of the saved schedules; each fires ScheduleReceiver at the schedule's date.
 */
public class ScheduleManager {
    private static final ScheduleManager INSTANCE = new ScheduleManager();

    public static ScheduleManager getInstance() {
        return INSTANCE;
    }

    /**
     * One exact alarm per schedule still to come and not missed. The schedule's id is the request
     * code, so arming it again after an edit replaces its alarm.
     */
    public void refresh(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        for (Schedule schedule : App.getInstance().getDatabase().scheduleDao().getAll()) {
            if (schedule.isMissed() || schedule.getDate() <= now) {
                continue;
            }
            Intent intent = new Intent(context, ScheduleReceiver.class);
            // ScheduleReceiver reads the id under the empty key.
            intent.putExtra("", schedule.getId());
            intent.putExtra("name", schedule.getName());
            intent.putExtra("date", schedule.getDate());
            intent.putExtra("duration", schedule.getDuration());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, schedule.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, schedule.getDate(), pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, schedule.getDate(), pendingIntent);
            }
        }
    }
}

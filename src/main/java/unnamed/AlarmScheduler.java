package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valleria.bestrecorderformusic.receiver.AlarmReceiver;

/**
 * Arms the reminder alarms. The request code tells the reminders apart (1 and 2 after start, 3
 * after exit): arming one again replaces it.
 */
public class AlarmScheduler {
    private static final AlarmScheduler INSTANCE = new AlarmScheduler();

    public static AlarmScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(Context context, long triggerAtMs, int requestCode) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("KEY_REQUEST_CODE", requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMs, pendingIntent);
    }

    /**
     * Arms the same reminder again one day from now.
     */
    public void scheduleAlarm(Context context, int requestCode) {
        schedule(context, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, requestCode);
    }
}

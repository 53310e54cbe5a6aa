package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

/**
 * Plain notifications that open a screen, and the broadcasts behind the status-bar buttons of
 * ServiceManager.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "channel_id";
    private static final NotificationHelper INSTANCE = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Shows a notification that opens target when tapped. One notification per title: a second one
     * with the same title replaces the first.
     */
    public void showNotification(Context context, String title, String body, Intent target) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        int id = title.hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_small_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, target, PendingIntent.FLAG_UPDATE_CURRENT));
        manager.notify(id, builder.build());
    }

    /**
     * The broadcast a status-bar button sends: ServiceManager's receiver tells the buttons apart by
     * the view id in the extra.
     */
    public PendingIntent createPendingIntent(Context context, int viewId) {
        Intent intent = new Intent("acction click notification");
        intent.putExtra("extra click button", viewId);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, viewId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}

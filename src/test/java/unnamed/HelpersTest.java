/*
 * Checks small helpers under Robolectric: DurationFormatter's switch from mm:ss to h:mm:ss,
 * NotificationHelper's button PendingIntents and posted notification, and PermissionUtils
 * requiring every listed permission. Each test reads its results back through Robolectric shadows
 * of the PendingIntent, the NotificationManager or the application.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valleria.bestrecorderformusic.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void formatSwitchesToHoursAtOneHour() {
        DurationFormatter formatter = DurationFormatter.getInstance();
        // Milliseconds are truncated, not rounded: 5999 ms is 5 s, so it prints 00:05.
        assertEquals("00:05", formatter.format(5999));
        assertEquals("59:59", formatter.format(3599999));
        // At exactly 3600000 ms the output gains an hour field. Hours are not zero-padded, while
        // 36123000 ms (10 h 2 min 3 s) keeps two-digit minutes and seconds.
        assertEquals("1:00:00", formatter.format(3600000));
        assertEquals("10:02:03", formatter.format(36123000));
    }

    @Test
    public void notificationButtonBroadcastsItsViewIdToThisApp() {
        // The view id is both the request code and an extra. PendingIntents with the same request
        // code and equal intents, extras ignored, are reused, so distinct codes keep stop from
        // carrying pause's 11; the check on stop relies on this.
        PendingIntent pause = NotificationHelper.getInstance().createPendingIntent(app, 11);
        PendingIntent stop = NotificationHelper.getInstance().createPendingIntent(app, 12);
        ShadowPendingIntent shadow = shadowOf(pause);
        assertTrue(shadow.isBroadcast());
        assertEquals(11, shadow.getRequestCode());
        Intent sent = shadow.getSavedIntent();
        assertEquals("acction click notification", sent.getAction());
        assertEquals(11, sent.getIntExtra("extra click button", -1));
        // Setting the package keeps the broadcast inside this app.
        assertEquals(app.getPackageName(), sent.getPackage());
        assertEquals(12, shadowOf(stop).getSavedIntent().getIntExtra("extra click button", -1));
    }

    @Test
    public void notificationOpensItsTarget() {
        NotificationHelper.getInstance().showNotification(app, "Title", "Body", new Intent(app, MainActivity.class));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification must be posted on the "channel_id" channel, and its tap intent must
        // open MainActivity.
        assertEquals("channel_id", notification.getChannelId());
        assertEquals("Title", shadowOf(notification).getContentTitle().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void permissionsCountOnlyWhenAllAreGranted() {
        String[] needed = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With only RECORD_AUDIO granted the check fails; it passes only once both permissions are
        // granted.
        assertFalse(PermissionUtils.hasPermissions(app, needed));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(PermissionUtils.hasPermissions(app, needed));
    }
}

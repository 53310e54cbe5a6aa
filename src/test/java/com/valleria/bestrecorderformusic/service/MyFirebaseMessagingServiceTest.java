/*
 * Checks how MyFirebaseMessagingService turns an incoming message into a notification. Each test
 * builds the message as a Bundle of raw fields, hands it to a service set up by Robolectric, and
 * reads what the NotificationManager recorded. A message with notification fields must post one
 * notification with the same title and text, and a data-only message must post none.
 */
package com.valleria.bestrecorderformusic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private NotificationManager receive(Bundle message) {
        // Every test message gets a sender field, as a delivered message would carry.
        message.putString("from", "sender");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void notificationMessageIsPosted() {
        Bundle message = new Bundle();
        // The gcm.n. keys carry the notification part of the message; gcm.n.e set to 1 marks it as
        // a notification message.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "New feature");
        message.putString("gcm.n.body", "Try the editor");
        // get(0) throws if nothing was posted, which also fails the test.
        Notification posted = shadowOf(receive(message)).getAllNotifications().get(0);
        assertEquals("New feature", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Try the editor", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        Bundle message = new Bundle();
        message.putString("campaign", "spring");
        assertTrue(shadowOf(receive(message)).getAllNotifications().isEmpty());
    }
}

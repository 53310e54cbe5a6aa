/*
 * Reacts to an alarm broadcast by showing one reminder notification picked at random, then
 * scheduling the next alarm. The request code carried in the intent selects one of two fixed
 * message pools. NotificationHelper posts the chosen title and body with an intent that opens
 * MainActivity. AlarmScheduler is then called with the same request code, so the reminders keep
 * repeating.
 */
package com.valleria.bestrecorderformusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valleria.bestrecorderformusic.model.Notification;
import com.valleria.bestrecorderformusic.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.AlarmScheduler;
import unnamed.NotificationHelper;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Builds a fresh list on every call. Request codes of 2 or below, including 0 and negatives,
     * get the four-entry pool, and anything above 2 (for example 3) gets the five-entry pool, so
     * the list is never empty.
     */
    private List<Notification> buildNotifications(int requestCode) {
        List<Notification> notificationList = new ArrayList<>();
        if (requestCode <= 2) {
            notificationList.add(new Notification("", "\uD83C\uDF08Let's continue recording\uD83D\uDCFC your awesome audios!\uD83C\uDFA5"));
            notificationList.add(new Notification("\uD83D\uDE4C Record & Edit audio\uD83D\uDE0E", "\u2694\uD83C\uDF9E\uD83C\uDFACYou're cutting \uD83C\uDF8A& trimming your audio!\uD83D\uDCC5"));
            notificationList.add(new Notification("\uD83D\uDE2D\uD83D\uDE30Remember me, darling? ", "\uD83D\uDD25\uD83C\uDF08 I & you have recorded something, check it out\uD83C\uDF1E\uD83D\uDE07"));
            notificationList.add(new Notification("\uD83D\uDE30\uD83D\uDE31You've not used me today!", "\uD83D\uDCFC\uD83D\uDCDF Hope you're OK\uD83D\uDE07\u2763\uFE0FVoice Recorder is with you"));
        } else {
            notificationList.add(new Notification("", "\uD83D\uDC49\uD83C\uDF99your recent files haven't been saved\uD83D\uDC48"));
            notificationList.add(new Notification("\uD83D\uDE30Oops! I'm still here, can you here me! ", "\uD83D\uDCE3\uD83D\uDC49Haven't finished your recording audios, \u270C\uFE0Fcontinue now! "));
            notificationList.add(new Notification("\uD83D\uDE0DHi there,\uD83D\uDD90\uFE0F Finish your editing now", "\uD83D\uDE0D\uD83D\uDD90\uFE0FContinue trimming audio, you're doing so great! "));
            notificationList.add(new Notification("\u2763\uFE0F\uD83D\uDD25 How's your day?", "\uD83C\uDFA4\uD83C\uDFB5Let's sing a song\uFE0F\uD83C\uDFBC & record your beautiful voice!"));
            notificationList.add(new Notification("\uD83C\uDF89\uD83C\uDF08 Hope you're doing well ", "\u26C8\uFE0FSo sad \uD83D\uDE2Dwhen I'm not doing my job, I want to record something"));
        }
        return notificationList;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Bundle.getInt yields 0 when the key is absent, which selects the four-entry pool.
        int requestCode = intent.getExtras().getInt("KEY_REQUEST_CODE");
        List<Notification> notificationList = buildNotifications(requestCode);
        // nextInt(size) returns a value from 0 to size-1. With the five-entry pool each message
        // therefore has a one-in-five chance, and because the list is never empty, nextInt never
        // receives 0.
        Notification notification = notificationList.get(new Random().nextInt(notificationList.size()));
        Intent main = new Intent(context, MainActivity.class);
        NotificationHelper.getInstance().showNotification(context, notification.getTitle(), notification.getBody(), main);
        // Re-arms the alarm with the request code this broadcast arrived with, after the
        // notification is posted; without this call no further reminder is scheduled from here.
        AlarmScheduler.getInstance().scheduleAlarm(context, requestCode);
    }
}

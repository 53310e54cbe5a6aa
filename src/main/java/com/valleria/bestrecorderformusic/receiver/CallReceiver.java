/*
 * Pauses an active recording as soon as an incoming call starts ringing, using the call events
 * that PhoneStateReceiver derives from phone-state broadcasts; every other call event is ignored.
 */
package com.valleria.bestrecorderformusic.receiver;

import android.content.Context;

import com.valleria.bestrecorderformusic.service.ServiceManager;

import java.util.Date;

public class CallReceiver extends PhoneStateReceiver {

    @Override
    protected void onIncomingCallRinging(Context context, String number, Date start) {
        // The manager is null-checked before use, and the pause happens only while it reports
        // recording, so a ring during an existing pause changes nothing.
        if (ServiceManager.getInstance() != null && ServiceManager.getInstance().isRecording()) {
            ServiceManager.getInstance().pauseRecording();
        }
    }

    @Override
    protected void onIncomingCallAnswered(Context context, String number, Date start) {

    }

    @Override
    protected void onIncomingCallEnded(Context context, String number, Date start, Date end) {

    }

    @Override
    protected void onOutgoingCallStarted(Context context, String number, Date start) {

    }

    @Override
    protected void onOutgoingCallEnded(Context context, String number, Date start, Date end) {

    }

    @Override
    protected void onMissedCall(Context context, String number, Date start) {

    }
}

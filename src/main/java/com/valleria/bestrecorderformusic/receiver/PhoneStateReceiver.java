/*
 * Turns raw phone-state broadcasts into call events delivered to abstract hooks that subclasses
 * implement. onReceive either stores the dialed number from an outgoing-call broadcast, or maps
 * the state extra to a TelephonyManager constant and passes it to handleStateChange.
 * handleStateChange compares the new state with the previous one to decide which hook fires. The
 * last state, start time, direction and number are static, so every instance of every subclass
 * shares them between broadcasts. The outgoing number must arrive before the off-hook state for
 * onOutgoingCallStarted to receive it.
 */
package com.valleria.bestrecorderformusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

public abstract class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * Starts at idle, so the first ringing or off-hook broadcast counts as a change.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String phoneNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            phoneNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
        } else {
            String stateString = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String incomingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // Stays 0 if the string matches none of the three states; 0 equals CALL_STATE_IDLE, so
            // an unrecognised state is treated as idle.
            int state = 0;
            if (stateString.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                state = TelephonyManager.CALL_STATE_IDLE;
            } else if (stateString.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (stateString.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                state = TelephonyManager.CALL_STATE_RINGING;
            }

            handleStateChange(context, state, incomingNumber);
        }
    }

    // Turns call state transitions into incoming/outgoing/missed call events.
    public void handleStateChange(Context context, int state, String incomingNumber) {
        // Repeated broadcasts of the same state are dropped, so each hook fires at most once per
        // transition.
        if (lastState == state) {
            return;
        }

        Date now;
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                now = new Date();
                callStartTime = now;
                phoneNumber = incomingNumber;
                onIncomingCallRinging(context, incomingNumber, now);
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Off-hook reached from idle means a call was dialed out; off-hook right after
                // ringing means an incoming call was answered. For example, idle then offhook
                // calls onOutgoingCallStarted with the number saved from the outgoing-call
                // broadcast.
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = false;
                    now = new Date();
                    callStartTime = now;
                    onOutgoingCallStarted(context, phoneNumber, now);
                } else {
                    isIncoming = true;
                    now = new Date();
                    callStartTime = now;
                    onIncomingCallAnswered(context, phoneNumber, now);
                }
                break;

            case TelephonyManager.CALL_STATE_IDLE:
                // Ringing followed by idle, with no off-hook in between, is a missed call.
                // Otherwise isIncoming, set at the last ringing or off-hook step, picks the end
                // hook, which gets callStartTime from that step.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    onMissedCall(context, phoneNumber, callStartTime);
                } else if (isIncoming) {
                    onIncomingCallEnded(context, phoneNumber, callStartTime, new Date());
                } else {
                    onOutgoingCallEnded(context, phoneNumber, callStartTime, new Date());
                }
                break;
        }

        // Updated only after the hooks run, so every comparison above sees the previous state.
        lastState = state;
    }

    protected abstract void onIncomingCallRinging(Context context, String number, Date start);

    protected abstract void onIncomingCallAnswered(Context context, String number, Date start);

    protected abstract void onIncomingCallEnded(Context context, String number, Date start, Date end);

    protected abstract void onOutgoingCallStarted(Context context, String number, Date start);

    protected abstract void onOutgoingCallEnded(Context context, String number, Date start, Date end);

    protected abstract void onMissedCall(Context context, String number, Date start);
}

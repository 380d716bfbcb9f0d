/*
 * Schedules or cancels a wakeup alarm that broadcasts to CmasAlertReceiver, based on the
 * "pref_alert_reminder" preference. activateCMASAlarm reads the setting and does one of three
 * things: it cancels the alarm, sets a single alarm one minute ahead, or sets an alarm that
 * repeats every 2 or 15 minutes. stopCMASAlarm cancels the alarm by rebuilding the same
 * PendingIntent.
 */
package com.motorola.cmas.transaction;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

public class CmasAlertReminder {

    private final Context mContext;
    private long mInterval;
    private static final long mOneMin = 60 * 1000;

    public CmasAlertReminder(Context context) {
        mContext = context;
    }

    public void activateCMASAlarm() {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        String reminderTime = myPrefs.getString("pref_alert_reminder", "0");

        // "0" is also the default when the key is absent, so reminders stay off by cancelling any
        // pending alarm.
        if (reminderTime.equals("0")) {
            stopCMASAlarm();
        } else {
            if (reminderTime.equals("2")) {
                mInterval = 2 * mOneMin;
            } else if (reminderTime.equals("15")) {
                mInterval = 15 * mOneMin;
            } else if (reminderTime.equals("1")) {
                mInterval = mOneMin;
            } else {
                // Any other value returns here and leaves an alarm that is already scheduled
                // untouched.
                return;
            }

            Intent intent = new Intent(mContext, CmasAlertReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
            // Times are on the elapsed-realtime clock. For "15", the first broadcast fires 900,000
            // ms from now and then repeats at that interval.
            long firstTime = SystemClock.elapsedRealtime();
            firstTime += mInterval;

            AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            if (reminderTime.equals("1")) {
                // For 1 minutes, one time alarm
                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, pendingIntent);
            } else {
                // For 2 min and 15min repeating alarms
                am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, mInterval, pendingIntent);
            }
        }
    }

    public void stopCMASAlarm() {
        Intent intent = new Intent(mContext, CmasAlertReceiver.class);
        // Built with the same target, request code 0 and flags as in activateCMASAlarm. The
        // PendingIntent therefore matches the scheduled one, and cancel removes it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }
}

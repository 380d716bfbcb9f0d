/*
 * Shared alert helpers for both the 3GPP and the CDMA path. They cover service category constants,
 * localized labels and icons, telephony state checks, per-category subscription preferences,
 * read-state updates, time formatting and a single status-bar notification. updateNotification and
 * updateNewCmasIndicator both build the notification through createPendingNotification. That
 * method counts rows matching cmas_read=0 and builds a summary notification, a single-message
 * notification or none. Only the new-alert path adds vibration, a tone and LED settings. Every
 * notification posted here uses NOTIFICATION_ID, so each post replaces the last and
 * clearNotification removes it. The reminder helpers create a fresh CmasAlertReminder per call and
 * stop it only when nothing is unread.
 */
package com.motorola.cmas.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.text.format.Time;

import com.motorola.cmas.R;
import com.motorola.cmas.provider.CmasProvider;
import com.motorola.cmas.transaction.CmasAlertReminder;
import com.motorola.cmas.transaction.CmasMessage;
import com.motorola.cmas.ui.CmasCbDetailActivity;
import com.motorola.cmas.ui.CmasInboxActivity;
import com.motorola.cmas.ui.CmasListAdapter;
import com.motorola.cmas.ui.CmasSbDetailActivity;
import com.motorola.cmas.ui.EmergencyDialogActivity;

// This class supports parameters that are generic to both 3gpp as well as cdma,
// and general utilities shared across classes and packages.
//
public class CmasUtils {

    // Service Categories
    public static final int CMAS_SERVICE_PRESIDENTIAL   = 1;
    /**
     * The values follow presidential (1) in a fixed order up to CMAS_SERVICE_UNKNOWN (8). Both
     * bearer utilities return these numbers, so changing one alters how existing stored values are
     * interpreted.
     */
    public static final int CMAS_SERVICE_EXTREME        = 2;
    public static final int CMAS_SERVICE_SEVERE         = 3;
    public static final int CMAS_SERVICE_AMBER          = 4;
    public static final int CMAS_SERVICE_RMT            = 5;
    public static final int CMAS_SERVICE_EXERCISE       = 6;
    public static final int CMAS_SERVICE_DEFINED        = 7;
    /**
     * These values are stored in the service column, and getService, checkCmasPrefs,
     * needToShowdialog and getIconId switch on them.
     */
    public static final int CMAS_SERVICE_UNKNOWN        = 8;

    // Notification ID
    public static final int NOTIFICATION_ID             = 123;

    /**
     * Used both to count unread rows and to fetch the single unread row, so the count and the
     * fetched message use the same filter.
     */
    private static final String SELECTION_READ = "cmas_read=0";

    /**
     * Takes a CmasMessage severity code, not a CmasUtils service category. Any code without a case
     * gets the cmas_reserved label. The same scheme is used by getUrgency and getCertainty.
     */
    public static String getSeverity(Context context, int id) {
        Resources r = context.getResources();
        String severity;

        switch (id) {
            case CmasMessage.CMAS_SEVERITY_EXTREME:
                severity = r.getString(R.string.cmae_severity_type_extreme);
                break;
            case CmasMessage.CMAS_SEVERITY_SEVERE:
                severity = r.getString(R.string.cmae_severity_type_severe);
                break;
            default:
                severity = r.getString(R.string.cmas_reserved);
                break;
        }

        return severity;
    }

    public static String getUrgency(Context context, int id) {
        Resources r = context.getResources();
        String urgency;

        switch (id) {
            case CmasMessage.CMAS_URGENCY_IMMEDIATE:
                urgency = r.getString(R.string.cmae_urgency_type_immediate);
                break;
            case CmasMessage.CMAS_URGENCY_EXPECTED:
                urgency = r.getString(R.string.cmae_urgency_type_expected);
                break;
            default:
                urgency = r.getString(R.string.cmas_reserved);
                break;
        }

        return urgency;
    }

    public static String getCertainty(Context context, int id) {
        Resources r = context.getResources();
        String certainty;

        switch (id) {
            case CmasMessage.CMAS_CERTAINTY_OBSERVED:
                certainty = r.getString(R.string.cmae_certainty_type_observed);
                break;
            case CmasMessage.CMAS_CERTAINTY_LIKELY:
                certainty = r.getString(R.string.cmae_certainty_type_likely);
                break;
            default:
                certainty = r.getString(R.string.cmas_reserved);
                break;
        }

        return certainty;
    }

    /**
     * Unmatched categories, including CMAS_SERVICE_UNKNOWN, get the cmae_unknown string here, not
     * cmas_reserved as in the other label lookups.
     */
    public static String getService(Context context, int serviceCategory) {
        Resources r = context.getResources();
        String title;

        switch (serviceCategory) {
            case CMAS_SERVICE_PRESIDENTIAL:
                title = r.getString(R.string.title_presidential_alert);
                break;
            case CMAS_SERVICE_EXTREME:
                title = r.getString(R.string.title_extreme_alert);
                break;
            case CMAS_SERVICE_SEVERE:
                title = r.getString(R.string.title_severe_alert);
                break;
            case CMAS_SERVICE_AMBER:
                title = r.getString(R.string.title_amber_alert);
                break;
            case CMAS_SERVICE_RMT:
                title = r.getString(R.string.title_rmt_alert);
                break;
            case CMAS_SERVICE_EXERCISE:
                title = r.getString(R.string.title_exercise_alert);
                break;
            case CMAS_SERVICE_DEFINED:
                title = r.getString(R.string.title_defined_alert);
                break;
            default:
                title = r.getString(R.string.cmae_unknown);
                break;
        }

        return title;
    }

    // Determines if there is a active call session.
    public static boolean isInCallSession(Context context) {
        TelephonyManager mTelephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // OFFHOOK or RINGING counts as a call and IDLE does not. setRingTone uses this to play
        // only a short beep while a call is in progress.
        int state = mTelephonyManager.getCallState();
        return (state == TelephonyManager.CALL_STATE_OFFHOOK ||
                state == TelephonyManager.CALL_STATE_RINGING);
    }

    // Determine if the phone is currently using data network.
    public static boolean isInDataSession(Context context) {
        TelephonyManager mTelephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = mTelephonyManager.getDataState();
        // Only DATA_CONNECTED counts. Connecting, suspended or disconnected states all return
        // false.
        return (state == TelephonyManager.DATA_CONNECTED);
    }

    public static boolean checkCmasPrefs(Context context, int serviceCategory) {
        boolean prefs = false;
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Each subscription preference defaults to true when the user never set it, so alerts are
        // received until explicitly turned off. CMAS_SERVICE_UNKNOWN and any other value match no
        // branch and return false.
        if (serviceCategory == CMAS_SERVICE_PRESIDENTIAL) {
            prefs = pref.getBoolean("pref_presidential_alert_subscribe", true);
        } else if (serviceCategory == CMAS_SERVICE_EXTREME) {
            prefs = pref.getBoolean("pref_extreme_alert_subscribe", true);
        } else if (serviceCategory == CMAS_SERVICE_SEVERE) {
            prefs = pref.getBoolean("pref_severe_alert_subscribe", true);
        } else if (serviceCategory == CMAS_SERVICE_AMBER) {
            prefs = pref.getBoolean("pref_amber_alert_subscribe", true);
        } else if (serviceCategory == CMAS_SERVICE_RMT) {
            prefs = pref.getBoolean("pref_rmt_alert_subscribe", true);
        } else if (serviceCategory == CMAS_SERVICE_EXERCISE) {
            prefs = pref.getBoolean("pref_exercise_alert_subscribe", true);
        } else if (serviceCategory == CMAS_SERVICE_DEFINED) {
            prefs = pref.getBoolean("pref_defined_alert_subscribe", true);
        }
        return prefs;
    }

    public static void markAsRead(Context context, Uri msg_url){

        ContentValues values = new ContentValues();
        // The message is marked read, but the status-bar notification is not refreshed here.
        // Callers that need the count reflected must call updateNotification.
        values.put("cmas_read", true);

        StorageUtils.update(context, msg_url, values, null, null);
    }

    public static int getUnreadCmasCount(Context context) {

        int result = 0;

        Cursor c = context.getContentResolver().query(
                CmasProvider.CONTENT_URI,
                null,
                SELECTION_READ,
                null,
                null);

        // A null cursor from the resolver is treated as zero unread messages.
        if (c != null) {
            try {
                result = c.getCount();
            } finally {
                c.close();
            }
        }
        return result;

    }

    public static void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NOTIFICATION_ID);
    }

    public static void updateNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The old notification is cancelled first, so when nothing is unread (n is null) the
        // notification simply disappears. No vibration or tone is set on this path.
        nm.cancel(NOTIFICATION_ID);
        Notification n = createPendingNotification(context);
        if (n != null) {
            nm.notify(NOTIFICATION_ID, n);
        }
    }

    private static Notification createPendingNotification(Context context) {

        int unread_count = getUnreadCmasCount(context);

        Notification n = null;

        // Zero unread returns null. Exactly one unread builds a message-specific notification. Two
        // or more build a summary that opens the inbox.
        if (unread_count == 0) {
            return n;
        }

        if (unread_count == 1) {
            Cursor c = context.getContentResolver().query(CmasProvider.CONTENT_URI,
                    CmasListAdapter.PROJECTION, SELECTION_READ, null, null);
            if (c != null) {
                try {
                    // If the unread row is marked read between the count and this query,
                    // moveToFirst fails and null is returned, so no notification is posted.
                    if (c.moveToFirst()) {
                        n = singleMessageNotification(context, c);
                    }
                } finally {
                    c.close();
                }
            }
        } else {
            n = multipleMessageNotification(context, unread_count);
        }

        return n;
    }

    private static Notification multipleMessageNotification(Context context, int unread_count) {

        Intent intent = new Intent(context, CmasInboxActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        String description = context.getString(R.string.unread_messages);
        String title = context.getString(R.string.new_messages);
        Notification n = new Notification(R.drawable.picture_emergency, title, System.currentTimeMillis());
        n.setLatestEventInfo(context, title,
                description.replaceAll("%s", Integer.toString(unread_count)), pendingIntent);
        return n;
    }

    private static Notification singleMessageNotification(Context context, Cursor c) {

        Intent intent;

        // Columns are read by position, so this depends on the order of
        // CmasListAdapter.PROJECTION. Index 0 is used as the row id, index 2 as the service
        // category passed to getService, and index 3 as the notification text.
        int message_id = c.getInt(0);
        String category = getService(context, c.getInt(2));
        String contents = c.getString(3);
        Uri messageUri = ContentUris.withAppendedId(CmasProvider.CONTENT_URI, message_id);
        // The detail screen is chosen from the phone's current type, not from the bearer the
        // stored message arrived on.
        if (isConnectionTypeCdma()) {
            intent = new Intent(context, CmasSbDetailActivity.class);
        } else {
            intent = new Intent(context, CmasCbDetailActivity.class);
        }
        intent.setData(messageUri);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        Notification n = new Notification(R.drawable.picture_emergency, category, System.currentTimeMillis());
        n.setLatestEventInfo(context, category, contents, pendingIntent);
        return n;
    }

    public static void updateNewCmasIndicator(Context context, int serviceCategory) {

        // When nothing is unread, n is null and the existing notification is left as it is.
        // Vibration, tone and LED settings are applied before posting because they are read from
        // the Notification object when it is posted.
        Notification n = createPendingNotification(context);
        if (n != null) {
            setVibrate(context, n);
            setRingTone(context, serviceCategory, n);
            // set LED etc..
            setNotificationFlags(n);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(NOTIFICATION_ID);
            nm.notify(NOTIFICATION_ID, n);
        }

    }

    private static void setRingTone(Context context, int serviceCategory, Notification n) {

        // A short beep is used during a call or for RMT, exercise and defined alerts. All other
        // categories, including CMAS_SERVICE_UNKNOWN, get the full alert tone.
        if (isInCallSession(context) || !needToShowdialog(serviceCategory)) {
            n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/short_beep");
        } else {
            n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/cmas_alert_tone");
        }
    }

    private static void setNotificationFlags(Notification n) {

        // The |= keeps any flags already set. The LED is opaque green, on for 500 ms and off for
        // 2000 ms per cycle.
        n.flags |= Notification.FLAG_SHOW_LIGHTS;
        n.audioStreamType = Notification.STREAM_DEFAULT;
        n.ledARGB = 0xff00ff00;
        n.ledOnMS = 500; //Set led blink
        n.ledOffMS = 2000; //Set led blink
    }

    private static void setVibrate(Context context, Notification n) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Vibration is off unless the preference was explicitly set to true.
        boolean vibrateOn = pref.getBoolean("pref_alert_vibrate", false);
        // vibrate only if it is enabled in the settings.
        if (vibrateOn) {
            // The first entry is the start delay (0 ms). After that, entries alternate between on
            // and off durations in milliseconds, giving one pattern of 10500 ms in total.
            n.vibrate = new long[]{0, 2000, 500, 1000, 500, 1000, 500, 2000, 500, 1000, 500, 1000};
        }

    }

    /**
     * Returns false only for RMT, exercise and defined alerts. Every other value, including
     * CMAS_SERVICE_UNKNOWN, returns true.
     */
    private static boolean needToShowdialog(int serviceCategory) {
        boolean needdialog = true;
        switch (serviceCategory) {
            case CmasUtils.CMAS_SERVICE_RMT:
            case CmasUtils.CMAS_SERVICE_EXERCISE:
            case CmasUtils.CMAS_SERVICE_DEFINED:
                needdialog = false;
                break;

            default:
                needdialog = true;
        }
        return needdialog;
    }

    public static void stopAlertReminderIfNotNeeded(Context context) {

        CmasAlertReminder car = new CmasAlertReminder(context);

        // The reminder is stopped only when no unread message remains. Otherwise it keeps running.
        if (getUnreadCmasCount(context) == 0) {
            car.stopCMASAlarm();
        }
    }

    public static void startAlertReminderIfActivated(Context context) {

        CmasAlertReminder car = new CmasAlertReminder(context);
        car.activateCMASAlarm();
    }

    public static String formatTimeStampString(Context context, long when, boolean fullFormat) {
        Time then = new Time();
        // Time objects use the default time zone, so both timestamps are compared as local
        // calendar dates.
        then.set(when);
        Time now = new Time();
        now.set(System.currentTimeMillis());

        String formatString;
        boolean format24 = get24HourMode(context);
        // fullFormat always shows the full date and time, in 12- or 24-hour form as set on the
        // device. Otherwise a timestamp from earlier today gets the same-day pattern, one from an
        // earlier day this year gets the same-year pattern, and one from another year keeps
        // time_stamp_full. The same-day test is nested under the year check, so the same month and
        // day in a different year does not count as today.
        if (fullFormat) {
            formatString = format24 ? context.getString(R.string.time_stamp_full_time_24)
                    : context.getString(R.string.time_stamp_full_time_12);
        } else {
            formatString = context.getString(R.string.time_stamp_full);
            if (then.year == now.year) {
                if (then.month == now.month && then.monthDay == now.monthDay) {
                    formatString = format24 ? context.getString(R.string.time_stamp_same_day_24_format) :
                            context.getString(R.string.time_stamp_same_day_12_format);
                } else {
                    formatString = context.getString(R.string.time_stamp_same_year);
                }
            }
        }
        return then.format(formatString);
    }

    public static String formatTimeStampString(Context context, long when) {
        return formatTimeStampString(context, when, false);
    }

    //
    // Return whether 24 hour time format is selected.
    // @return true if 24 hour time format is selected, false otherwise.
    //
    static boolean get24HourMode(final Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static int getIconId(int serviceCategory, boolean dialog) {
        int id;
        // dialog selects the large dialog icon rather than the list thumbnail. In the default
        // branch, dialog has no effect.
        switch (serviceCategory) {

            case CMAS_SERVICE_PRESIDENTIAL:
                id = (dialog ? R.drawable.ic_dialog_cmas_pres : R.drawable.ic_thb_cmas_pres);
                break;
            case CMAS_SERVICE_EXTREME:
                id = (dialog ? R.drawable.ic_dialog_cmas_immdis : R.drawable.ic_thb_cmas_immdis);
                break;
            case CMAS_SERVICE_SEVERE:
                id = (dialog ? R.drawable.ic_dialog_cmas_immdis_severe : R.drawable.ic_thb_cmas_immdis_severe);
                break;
            case CMAS_SERVICE_AMBER:
                id = (dialog ? R.drawable.ic_dialog_cmas_amber : R.drawable.ic_thb_cmas_amber);
                break;
            // default don't care case, we will use this icon for
            // CMAS_SERVICE_RMT
            // CMAS_SERVICE_EXERCISE,
            // CMAS_SERVICE_DEFINED,
            // and CMAS_SERVICE_UNKNOWN.
            default:
                id = R.drawable.picture_emergency;
        }
        return id;
    }

    public static void displayCmasMessage(Context context, Uri uri) {
        Intent intent = new Intent(context, EmergencyDialogActivity.class);
        intent.setData(uri);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity. Combined with
        // FLAG_ACTIVITY_MULTIPLE_TASK, each call opens a separate task, so several alerts each get
        // their own dialog rather than reusing one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(intent);
    }

    public static boolean isConnectionTypeCdma() {
        // The phone type comes from the static default TelephonyManager instead of a context. Any
        // type other than CDMA, including GSM or no phone, returns false.
        int currentPhoneType = TelephonyManager.getDefault().getPhoneType();
        return (currentPhoneType == TelephonyManager.PHONE_TYPE_CDMA);
    }


}

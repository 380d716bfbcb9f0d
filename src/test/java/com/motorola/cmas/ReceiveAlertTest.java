/*
 * Sends alerts through the receiver as the radio would and checks what the provider stores, the
 * notification posted, the pop-up started and any reminder alarm. GSM tests vary channel and
 * serial octets, and CDMA tests vary CMAE payloads built by Alerts, with the phone type reset to
 * GSM after each test. The last test drives EmergencyDialogActivity's buttons with the very intent
 * the receiver started.
 */
package com.motorola.cmas;

import static com.motorola.cmas.Alerts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.motorola.cmas.provider.CmasProvider;
import com.motorola.cmas.transaction.CmasAlertReceiver;
import com.motorola.cmas.ui.CmasCbDetailActivity;
import com.motorola.cmas.ui.CmasInboxActivity;
import com.motorola.cmas.ui.EmergencyDialogActivity;
import com.motorola.cmas.util.CmasUtils;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/** Alerts from the radio through the app's receiver, and the pop-up dialog. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveAlertTest {

    @After
    public void backToGsm() {
        phoneType(TelephonyManager.PHONE_TYPE_GSM);
    }

    private static Intent nextStarted() {
        // Reads activities started from the application context, where the receiver starts the
        // pop-up; each call takes one intent off the queue and returns null once it is empty.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void gsmAlertIsStoredNotifiedAndShown() {
        gsm(102, "Flood warning", 0x45, 0x93);

        List<ContentValues> rows = messages();
        assertEquals(1, rows.size());
        ContentValues row = rows.get(0);
        assertEquals("Flood warning", row.getAsString("text"));
        assertEquals(CmasUtils.CMAS_SERVICE_EXTREME, (int) row.getAsInteger("service"));
        assertEquals(0, (int) row.getAsInteger("sevirity"));
        assertEquals(0, (int) row.getAsInteger("urgency"));
        assertEquals(0, (int) row.getAsInteger("certainty"));
        // Serial 0x4593 splits into 2, 10 and 4 bits: geo scope 1, message code 89, update number
        // 3.
        assertEquals(1, (int) row.getAsInteger("geo_scope"));
        assertEquals(89, (int) row.getAsInteger("message_code"));
        assertEquals(3, (int) row.getAsInteger("update_number"));
        assertEquals(0, (int) row.getAsInteger("cmas_read"));
        // The receiver also writes an id table row whose msgs_rowid points at the new message row.
        List<ContentValues> ids = rows(CmasProvider.CONTENT_ID_URI);
        assertEquals(1, ids.size());
        assertEquals(row.getAsInteger("_id"), ids.get(0).getAsInteger("msgs_rowid"));

        Notification n = notification();
        assertEquals("Extreme Alert", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Flood warning", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent dialog = nextStarted();
        assertEquals(EmergencyDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The pop-up gets the message URI built from the row's _id.
        assertEquals(Uri.withAppendedPath(CmasProvider.CONTENT_URI, row.getAsString("_id")), dialog.getData());
    }

    @Test
    public void gsmRepeatIsDuplicateAndHigherUpdateRewritesTheRow() {
        gsm(102, "Flood warning", 0x45, 0x93);
        // The row is marked read and its pop-up intent taken off the queue, so the checks below
        // see only what the repeat does.
        CmasUtils.markAsRead(app(), Uri.withAppendedPath(CmasProvider.CONTENT_URI, "1"));
        nextStarted();

        // Same channel and serial is a duplicate: the read flag stays 1 and no pop-up starts.
        gsm(102, "Flood warning", 0x45, 0x93);
        assertEquals(1, (int) messages().get(0).getAsInteger("cmas_read"));
        assertNull(nextStarted());

        // 0x94 carries update number 4, above the stored 3, so the same row is rewritten, unread
        // again, and the pop-up shows again.
        gsm(102, "Flood is over", 0x45, 0x94);
        List<ContentValues> rows = messages();
        assertEquals(1, rows.size());
        assertEquals("Flood is over", rows.get(0).getAsString("text"));
        assertEquals(4, (int) rows.get(0).getAsInteger("update_number"));
        assertEquals(0, (int) rows.get(0).getAsInteger("cmas_read"));
        assertEquals(4, (int) rows(CmasProvider.CONTENT_ID_URI).get(0).getAsInteger("update_number"));
        assertNotNull(nextStarted());

        // A lower update number than the stored one is a duplicate too.
        gsm(102, "Old news", 0x45, 0x92);
        // 0x92 carries update number 2, below the stored 4, so nothing changes.
        assertEquals("Flood is over", messages().get(0).getAsString("text"));
    }

    @Test
    public void settingsFilterAndCategoryDecideStoreAndDialog() {
        // With the extreme subscription off, channel 102 is dropped before storing or notifying.
        pref("pref_extreme_alert_subscribe", false);
        gsm(102, "Filtered", 0x45, 0x93);
        assertEquals(0, messages().size());
        assertNull(notification());

        // Channel 111 is stored and notified as Required Monthly Test but starts no pop-up.
        gsm(111, "Monthly test", 0x00, 0x10);
        assertEquals(1, messages().size());
        assertEquals("Required Monthly Test", notification().extras.getString(Notification.EXTRA_TITLE));
        assertNull(nextStarted());

        // A channel outside the CMAS lists has no category and is never stored.
        gsm(4370, "Unknown channel", 0x00, 0x10);
        assertEquals(1, messages().size());
    }

    @Test
    public void twoUnreadAlertsNotifyTheCountAndOpenTheInbox() {
        gsm(101, "First", 0x00, 0x10);
        gsm(110, "Second", 0x00, 0x10);

        Notification n = notification();
        // With two unread alerts the notification gives their count and opens the inbox instead of
        // one alert.
        assertEquals("2 unread emergency alerts", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(CmasInboxActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cdmaAlertIsParsedStoredShownAndReminded() throws Exception {
        phoneType(TelephonyManager.PHONE_TYPE_CDMA);
        // A reminder setting of "2" is expected to become a repeating alarm every 2 minutes.
        pref("pref_alert_reminder", "2");

        // Category 4097 maps to Extreme, and identifier 0x1234 is stored as cmas_id 0x1234.
        cdma(4097, 3, 7, cmae(text(2, "Tornado warning"), type(1, 0, 0, 1, 1), id(0x1234, 27, 5, 20, 18, 30, 0)));

        List<ContentValues> rows = messages();
        assertEquals(1, rows.size());
        ContentValues row = rows.get(0);
        assertEquals("Tornado warning", row.getAsString("text"));
        assertEquals(0x1234, (int) row.getAsInteger("cmas_id"));
        assertEquals(CmasUtils.CMAS_SERVICE_EXTREME, (int) row.getAsInteger("service"));
        assertEquals(1, (int) row.getAsInteger("category"));
        assertEquals(0, (int) row.getAsInteger("response_type"));
        assertEquals(0, (int) row.getAsInteger("sevirity"));
        assertEquals(1, (int) row.getAsInteger("urgency"));
        assertEquals(1, (int) row.getAsInteger("certainty"));
        assertEquals(1, (int) row.getAsInteger("language"));
        // Expiry is read back in the default time zone, so the asserted fields match the fields
        // sent.
        Calendar expires = Calendar.getInstance();
        expires.setTimeInMillis(row.getAsLong("expires"));
        assertEquals(2027, expires.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, expires.get(Calendar.MONTH));
        assertEquals(20, expires.get(Calendar.DAY_OF_MONTH));
        assertEquals(18, expires.get(Calendar.HOUR_OF_DAY));

        assertEquals(EmergencyDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Extreme Alert", notification().extras.getString(Notification.EXTRA_TITLE));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
                (AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // 2 × 60 × 1000 = 120000 ms.
        assertEquals(2 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(CmasAlertReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cdmaCharSetsGiveTheTextAsSentAndSameIdentifierIsDuplicate() throws Exception {
        phoneType(TelephonyManager.PHONE_TYPE_CDMA);

        // Charset 4 sends UTF-16 and charset 9 GSM 7-bit; both texts must come back exactly as
        // sent.
        cdma(4098, 3, 1, cmae(text(4, "Évacuez – ΔΣ"), id(1, 27, 0, 1, 0, 0, 0)));
        cdma(4099, 3, 2, cmae(text(9, "Child taken, blue car"), id(2, 27, 0, 1, 0, 0, 0)));
        // Same identifier and category with a new bearer message id is still a duplicate, so the
        // CMAE identifier decides.
        cdma(4099, 3, 3, cmae(text(9, "Same identifier again"), id(2, 27, 0, 1, 0, 0, 0)));

        // messages() lists newest first, so the AMBER alert is index 0.
        List<ContentValues> rows = messages();
        assertEquals(2, rows.size());
        assertEquals("Child taken, blue car", rows.get(0).getAsString("text"));
        assertEquals(CmasUtils.CMAS_SERVICE_AMBER, (int) rows.get(0).getAsInteger("service"));
        assertEquals("Évacuez – ΔΣ", rows.get(1).getAsString("text"));
        // Without E-record 1 the type fields keep their -1 markers.
        assertEquals(-1, (int) rows.get(1).getAsInteger("category"));
    }

    @Test
    public void cdmaBroadcastsTheParserRefusesAreIgnored() throws Exception {
        phoneType(TelephonyManager.PHONE_TYPE_CDMA);

        // Priority 2 is refused.
        cdma(4097, 2, 1, cmae(text(2, "Not emergency priority")));
        // A payload without a text record is refused.
        cdma(4097, 3, 2, cmae(type(1, 0, 0, 0, 0)));
        // Category 4101 is not accepted.
        cdma(4101, 3, 3, cmae(text(2, "Not a CMAS category")));
        // Version byte 1 instead of 0.
        cdma(4097, 3, 4, new byte[] {1, 0, 2, 0, 0});
        // A two-byte id record is too short for its fields; the alert is still stored, with
        // expires -1.
        cdma(4097, 3, 5, cmae(text(2, "Short expiry record"), Alerts.record(2, new byte[] {0, 9})));

        List<ContentValues> rows = messages();
        assertEquals(1, rows.size());
        assertEquals("Short expiry record", rows.get(0).getAsString("text"));
        assertEquals(-1, (long) rows.get(0).getAsLong("expires"));
    }

    @Test
    public void dialogShowsTheAlertAndItsButtonsCloseOrOpenTheDetail() {
        gsm(102, "Flood warning", 0x45, 0x93);
        Intent started = nextStarted();

        Activity activity = Robolectric.buildActivity(EmergencyDialogActivity.class, started).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Flood warning", shadowOf(dialog).getMessage().toString());
        assertEquals("Extreme Alert", shadowOf(dialog).getTitle().toString());
        // OK only closes the dialog, which finishes the activity without starting another.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity = Robolectric.buildActivity(EmergencyDialogActivity.class, started).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // More opens the GSM detail with the same URI, and dismissing the dialog finishes the
        // activity as well.
        assertTrue(activity.isFinishing());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CmasCbDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(started.getData(), detail.getData());

        Intent gone = new Intent(app(), EmergencyDialogActivity.class)
                .setData(Uri.withAppendedPath(CmasProvider.CONTENT_URI, "99"));
        // No row 99 exists, so the activity finishes without showing a dialog.
        assertTrue(Robolectric.buildActivity(EmergencyDialogActivity.class, gone).setup().get().isFinishing());
    }
}

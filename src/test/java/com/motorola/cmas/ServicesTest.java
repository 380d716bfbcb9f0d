/*
 * Robolectric tests that drive the app's background work through its public entry points. They
 * cover the reminder alarm that CmasUtils schedules from pref_alert_reminder, the tone played when
 * that alarm reaches CmasAlertReceiver, the boot broadcast that clears stored ids and registers
 * channels, and the notification refresh. They also cover the content provider's URIs, the CDMA
 * cap on stored alerts, and how StorageUtils handles write errors. Each test sets state through
 * the static Alerts helpers (preferences, phone type, stored or received alerts), sends a
 * broadcast or calls a utility, then runs the main looper with idle() before checking alarms,
 * players, rows or toasts.
 */
package com.motorola.cmas;

import static com.motorola.cmas.Alerts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.motorola.cmas.provider.CmasProvider;
import com.motorola.cmas.transaction.CmasAlertReceiver;
import com.motorola.cmas.transaction.UpdateNotificationReceiver;
import com.motorola.cmas.util.CmasUtils;
import com.motorola.cmas.util.StorageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The reminder and its tone, boot, notification refresh, the provider, low storage. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * The phone type is shared state, so a test that switches to CDMA would otherwise leave it in
     * place for the tests that run after it.
     */
    @After
    public void backToGsm() {
        phoneType(TelephonyManager.PHONE_TYPE_GSM);
    }

    /**
     * Writes the reminder setting and asks CmasUtils to start the reminder if the setting calls
     * for one. It then returns the next alarm the shadow AlarmManager holds, or null when none is
     * scheduled, so one call both sets a value and reads back its effect.
     */
    private static ScheduledAlarm reminder(String value) {
        pref("pref_alert_reminder", value);
        CmasUtils.startAlertReminderIfActivated(app());
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void reminderFollowsItsSetting() {
        // A setting of "1" gives a single wake-up alarm one minute after the current elapsed time,
        // with interval 0, aimed at CmasAlertReceiver.
        ScheduledAlarm once = reminder("1");
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, once.getType());
        assertEquals(SystemClock.elapsedRealtime() + 60 * 1000, once.getTriggerAtMs());
        assertEquals(0, once.getIntervalMs());
        assertEquals(CmasAlertReceiver.class.getName(),
                shadowOf(once.operation).getSavedIntent().getComponent().getClassName());
        // "2" repeats every two minutes and "15" every fifteen; "7" is expected to come out as
        // fifteen minutes, and "0" leaves no alarm at all.
        assertEquals(2 * 60 * 1000, reminder("2").getIntervalMs());
        assertEquals(15 * 60 * 1000, reminder("15").getIntervalMs());
        assertEquals(15 * 60 * 1000, reminder("7").getIntervalMs());
        assertNull(reminder("0"));

        reminder("2");
        // The first stored row is taken to have id 1, which is the URI markAsRead addresses below.
        store(CmasUtils.CMAS_SERVICE_EXTREME, "Unread", 1000, false);
        CmasUtils.stopAlertReminderIfNotNeeded(app());
        assertNotNull(reminder("2"));
        CmasUtils.markAsRead(app(), Uri.withAppendedPath(CmasProvider.CONTENT_URI, "1"));
        // With its only unread alert now read, the reminder is no longer needed, so this call
        // cancels it and the shadow holds no alarm.
        CmasUtils.stopAlertReminderIfNotNeeded(app());
        assertNull(shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    @Test
    public void alarmPlaysToneBeepOrNothing() {
        // Collects the shadow of each MediaPlayer the app creates, in creation order, so the final
        // check can compare what each one played.
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        for (String tone : new String[] {"cmas_alert_tone", "short_beep"}) {
            // Both raw tones are registered with a 1000 ms duration so the shadow player accepts
            // their android.resource URIs; each id is looked up by the resource name.
            int id = app().getResources().getIdentifier(tone, "raw", app().getPackageName());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app().getPackageName()
                    + "/" + id), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        Intent alarm = new Intent(app(), CmasAlertReceiver.class);

        // With nothing unread, the alarm plays nothing.
        app().sendBroadcast(alarm);
        idle();
        assertTrue(players.isEmpty());

        // Three alarms follow with one unread alert: idle call state, an off-hook call, then idle
        // with data connected. The list checked below expects the full alert tone for the first
        // and the short beep for each of the other two.
        store(CmasUtils.CMAS_SERVICE_EXTREME, "Unread", 1000, false);
        app().sendBroadcast(alarm);
        idle();
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        app().sendBroadcast(alarm);
        idle();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(tm).setDataState(TelephonyManager.DATA_CONNECTED);
        app().sendBroadcast(alarm);
        idle();

        List<DataSource> played = new ArrayList<DataSource>();
        for (ShadowMediaPlayer player : players) {
            // Every created player must have reached STARTED, not just been prepared.
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            played.add(player.getDataSource());
        }
        assertEquals(Arrays.asList(
                DataSource.toDataSource("android.resource://com.motorola.cmas/" + R.raw.cmas_alert_tone),
                DataSource.toDataSource("android.resource://com.motorola.cmas/" + R.raw.short_beep),
                DataSource.toDataSource("android.resource://com.motorola.cmas/" + R.raw.short_beep)), played);
    }

    /**
     * Filters all broadcasts sent so far for the channel registration action. The list grows with
     * each boot, so index 0 is the first boot's and index 1 the second's.
     */
    private static List<Intent> channelBroadcasts() {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            if ("com.motorola.cmas.REGISTER_CHANNELS".equals(sent.getAction())) {
                found.add(sent);
            }
        }
        return found;
    }

    private static void boot() {
        // Idling afterwards lets the receiver's work finish before the caller's asserts run.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
    }

    @Test
    public void bootResetsIdsStoresTheSettingAndRegistersChannels() {
        // One GSM alert on channel 102 arrives before boot, so an id row and a notification exist
        // for the boot to act on.
        gsm(102, "Flood warning", 0x45, 0x93);
        boot();

        // Boot empties the id table, writes a single messaging setting with value 1, and leaves
        // the alert's notification showing its text.
        assertEquals(0, rows(CmasProvider.CONTENT_ID_URI).size());
        List<ContentValues> settings = rows(CmasProvider.CONTENT_SETTINGS_URI);
        assertEquals(1, settings.size());
        assertEquals("cmas_messaging_setting", settings.get(0).getAsString("cmas_setting_name"));
        assertEquals(1, (int) settings.get(0).getAsInteger("cmas_setting_value"));
        assertEquals("Flood warning", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With default preferences, the first registration lists channels 101 to 110.
        assertEquals(Arrays.asList(101, 102, 103, 104, 105, 106, 107, 108, 109, 110),
                channelBroadcasts().get(0).getIntegerArrayListExtra("activateChannels"));

        // After these three preferences are set, the second boot registers 101, 104 to 109 and
        // 111. Writing the setting again still leaves one row rather than adding a second.
        pref("pref_presidential_alert_subscribe", true);
        pref("pref_severe_alert_subscribe", true);
        pref("pref_rmt_alert_subscribe", true);
        boot();
        assertEquals(1, rows(CmasProvider.CONTENT_SETTINGS_URI).size());
        assertEquals(Arrays.asList(101, 104, 105, 106, 107, 108, 109, 111),
                channelBroadcasts().get(1).getIntegerArrayListExtra("activateChannels"));

        // After boot the same alert is new again, as the ids were cleared.
        gsm(102, "Flood warning", 0x45, 0x93);
        assertEquals(2, messages().size());

        // On CDMA the boot sends no registration, so the count stays at the two from the GSM
        // boots.
        phoneType(TelephonyManager.PHONE_TYPE_CDMA);
        boot();
        assertEquals(2, channelBroadcasts().size());
    }

    @Test
    public void updateNotificationRequestFollowsTheUnreadCount() {
        // The refresh posts a notification titled AMBER Alert while the AMBER alert is unread, and
        // removes it once that alert is read.
        Intent refresh = new Intent(app(), UpdateNotificationReceiver.class);
        Uri uri = store(CmasUtils.CMAS_SERVICE_AMBER, "Child missing", 1000, false);
        app().sendBroadcast(refresh);
        idle();
        assertEquals("AMBER Alert", notification().extras.getString(Notification.EXTRA_TITLE));

        CmasUtils.markAsRead(app(), uri);
        app().sendBroadcast(refresh);
        idle();
        assertNull(notification());
    }

    @Test
    public void providerServesOtherAppsThroughItsUris() {
        ContentResolver resolver = app().getContentResolver();
        // Stored with times 1000 and 2000; messages() lists the newer one first.
        Uri older = store(CmasUtils.CMAS_SERVICE_SEVERE, "Older", 1000, false);
        Uri newer = store(CmasUtils.CMAS_SERVICE_SEVERE, "Newer", 2000, false);
        assertEquals("Newer", messages().get(0).getAsString("text"));

        ContentValues values = new ContentValues();
        values.put("text", "Changed");
        // The item URI matches one row. Adding the selection cmas_read=1 matches nothing because
        // the row is unread, so zero rows change.
        assertEquals(1, resolver.update(older, values, null, null));
        assertEquals(0, resolver.update(older, values, "cmas_read=1", null));
        Cursor c = resolver.query(older, new String[] {"text"}, null, null, null);
        c.moveToFirst();
        assertEquals("Changed", c.getString(0));
        c.close();
        // Item URIs report the item MIME type, and the collection URI reports the directory type.
        assertEquals(CmasProvider.CONTENT_ITEM_TYPE, resolver.getType(older));
        assertEquals(CmasProvider.CONTENT_TYPE, resolver.getType(CmasProvider.CONTENT_URI));

        // The id table accepts insert, then update and delete through the URI that insert
        // returned.
        ContentValues id = new ContentValues();
        id.put("cmas_id", 5);
        Uri idUri = resolver.insert(CmasProvider.CONTENT_ID_URI, id);
        id.put("msgs_rowid", 9);
        assertEquals(1, resolver.update(idUri, id, null, null));
        assertEquals(9, (int) rows(idUri).get(0).getAsInteger("msgs_rowid"));
        assertEquals(1, resolver.delete(idUri, null, null));
        ContentValues setting = new ContentValues();
        setting.put("cmas_setting_name", "x");
        // A settings insert returns a URI, while a messages insert with null values returns null.
        assertNotNull(resolver.insert(CmasProvider.CONTENT_SETTINGS_URI, setting));
        assertNull(resolver.insert(CmasProvider.CONTENT_URI, null));

        // Deleting the newer item leaves only the older row, which the collection delete then
        // removes, giving 1.
        assertEquals(1, resolver.delete(newer, null, null));
        assertEquals(1, resolver.delete(CmasProvider.CONTENT_URI, null, null));
        // Each call must throw IllegalArgumentException: query, insert and update on an unknown
        // path, delete on the settings URI, and getType on the id URI. fail() throws
        // AssertionError, which the catch does not swallow.
        Uri unknown = Uri.parse("content://" + CmasProvider.AUTHORITY + "/other");
        for (Runnable call : new Runnable[] {
            () -> resolver.query(unknown, null, null, null, null),
            () -> resolver.insert(unknown, values),
            () -> resolver.update(unknown, values, null, null),
            () -> resolver.delete(CmasProvider.CONTENT_SETTINGS_URI, null, null),
            () -> resolver.getType(CmasProvider.CONTENT_ID_URI)}) {
            try {
                call.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void cdmaKeepsAtMostFifteenAlerts() {
        // On CDMA the 16th alert pushes the oldest out, so 15 remain with Alert 2 last in the
        // newest-first list. Back on GSM the 17th is added without that cap, giving 16.
        phoneType(TelephonyManager.PHONE_TYPE_CDMA);
        for (int i = 1; i <= 16; i++) {
            store(CmasUtils.CMAS_SERVICE_EXTREME, "Alert " + i, i * 1000, false);
        }
        List<ContentValues> rows = messages();
        assertEquals(15, rows.size());
        assertEquals("Alert 2", rows.get(14).getAsString("text"));

        phoneType(TelephonyManager.PHONE_TYPE_GSM);
        store(CmasUtils.CMAS_SERVICE_EXTREME, "Alert 17", 17000, false);
        assertEquals(16, messages().size());
    }

    /** A provider whose every write fails with the given SQLite error. */
    public static class FailingProvider extends ContentProvider {
        /**
         * The error every write throws. The test sets it before each call and reaches it through
         * the class, because Robolectric builds the provider from the class.
         */
        static SQLiteException sError;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // Insert, update and delete all throw the same shared error, so each StorageUtils path
            // meets it.
            throw sError;
        }

        public int delete(Uri uri, String s, String[] a) {
            throw sError;
        }

        public int update(Uri uri, ContentValues values, String s, String[] a) {
            throw sError;
        }
    }

    @Test
    public void fullDiskShowsTheLowStorageToastOtherErrorsReachTheCaller() {
        Robolectric.setupContentProvider(FailingProvider.class, "failing");
        Uri uri = Uri.parse("content://failing/x");
        ContentValues values = new ContentValues();

        // A full disk is absorbed by StorageUtils: insert gives null, update and delete give -1,
        // and each shows the low-memory toast, three in all.
        FailingProvider.sError = new SQLiteFullException("database or disk is full");
        assertNull(StorageUtils.insert(app(), uri, values));
        assertEquals(-1, StorageUtils.update(app(), uri, values, null, null));
        assertEquals(-1, StorageUtils.delete(app(), uri, null, null));
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(app().getText(com.android.internal.R.string.low_memory).toString(), ShadowToast.getTextOfLatestToast());

        // Any other SQLite error reaches the caller with its message unchanged.
        FailingProvider.sError = new SQLiteException("no such table: x");
        try {
            StorageUtils.insert(app(), uri, values);
            fail();
        } catch (SQLiteException expected) {
            assertEquals("no such table: x", expected.getMessage());
        }
    }
}

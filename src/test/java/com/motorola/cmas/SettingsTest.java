/*
 * Robolectric tests for the two settings screens. On the CDMA screen the launching intent decides
 * what happens: it shows preferences, asks the first-alert question, stores an RMT value, or
 * answers an RMT query. The GSM screen is checked for its category switches. Preferences are
 * changed through the shown Preference objects or the Alerts.pref helper and read back from the
 * default SharedPreferences. Alerts then sent through the Alerts cdma and gsm helpers show which
 * categories reach the message store and which reminder gets scheduled.
 */
package com.motorola.cmas;

import static com.motorola.cmas.Alerts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.motorola.cmas.ui.CdmaAlertPreferenceActivity;
import com.motorola.cmas.ui.GsmAlertPreferenceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The CDMA and GSM settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * One test switches the shared phone type to CDMA; this puts it back after every test.
     */
    @After
    public void backToGsm() {
        phoneType(TelephonyManager.PHONE_TYPE_GSM);
    }

    /**
     * The tests read these preferences to see what the screens stored.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /**
     * Points the intent at the CDMA screen and runs the full create, start and resume setup. It
     * then idles the main looper so any dialog, toast or finish() made during start-up has
     * happened before the caller checks.
     */
    private static CdmaAlertPreferenceActivity cdmaSettings(Intent intent) {
        intent.setClass(app(), CdmaAlertPreferenceActivity.class);
        CdmaAlertPreferenceActivity activity =
                Robolectric.buildActivity(CdmaAlertPreferenceActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void cdmaSettingsDecideWhatIsStoredAndTheReminder() throws Exception {
        // The screen shows receiving_alerts without the exercise switch. Vibrate starts off and
        // extreme starts on.
        CdmaAlertPreferenceActivity settings = cdmaSettings(new Intent());
        assertNotNull(settings.findPreference("receiving_alerts"));
        assertNull(settings.findPreference("pref_exercise_alert_subscribe"));
        assertFalse(((CheckBoxPreference) settings.findPreference("pref_alert_vibrate")).isChecked());
        CheckBoxPreference extreme = (CheckBoxPreference) settings.findPreference("pref_extreme_alert_subscribe");
        assertTrue(extreme.isChecked());
        extreme.setChecked(false);
        ((ListPreference) settings.findPreference("pref_alert_reminder")).setValue("2");

        // With extreme turned off and a two-minute reminder chosen, the alert the test labels
        // extreme is dropped and sets no alarm. The severe one is stored and schedules the
        // two-minute repeat.
        phoneType(TelephonyManager.PHONE_TYPE_CDMA);
        cdma(4097, 3, 1, cmae(text(2, "Extreme, switched off")));
        assertEquals(0, messages().size());
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        cdma(4098, 3, 2, cmae(text(2, "Severe, still on")));
        assertEquals(1, messages().size());
        assertEquals(2 * 60 * 1000, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void setRmtStoresZeroAsOffAndAnythingElseAsOn() {
        // SET_RMT with value 0 turns the RMT preference off, shows a toast and finishes. Value 5
        // counts as on, and with no value extra the preference also ends up on.
        Activity activity = cdmaSettings(new Intent("com.android.mms.action.SET_RMT").putExtra("value", 0));
        assertFalse(prefs().getBoolean("pref_rmt_alert_subscribe", true));
        assertEquals("Required monthly test alerts turned off", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        cdmaSettings(new Intent("com.android.mms.action.SET_RMT").putExtra("value", 5));
        assertTrue(prefs().getBoolean("pref_rmt_alert_subscribe", false));
        assertEquals("Required monthly test alerts turned on", ShadowToast.getTextOfLatestToast());

        pref("pref_rmt_alert_subscribe", false);
        cdmaSettings(new Intent("com.android.mms.action.SET_RMT"));
        assertTrue(prefs().getBoolean("pref_rmt_alert_subscribe", false));
    }

    @Test
    public void getRmtAnswersWithTheStoredFlag() {
        // GET_RMT finishes with RESULT_OK and an RMT_VAL intent. Its boolean value extra mirrors
        // pref_rmt_alert_subscribe: false at first here, true once set.
        Activity activity = cdmaSettings(new Intent("com.android.mms.action.GET_RMT"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("com.android.mms.action.RMT_VAL", shadowOf(activity).getResultIntent().getAction());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("value", true));
        assertTrue(activity.isFinishing());

        pref("pref_rmt_alert_subscribe", true);
        activity = cdmaSettings(new Intent("com.android.mms.action.GET_RMT"));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("value", false));
    }

    @Test
    public void firstAlertQuestionYesConfirmsNoOpensTheAlertList() {
        // Answering yes clears pref_first_cmas_message and shows the future-alerts notice, whose
        // button finishes the screen.
        Activity activity = cdmaSettings(new Intent().putExtra("first_cmas", true));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(prefs().getBoolean("pref_first_cmas_message", true));
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app().getString(R.string.emergency_alerts_future), shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        // Relaunched with the flag already cleared, the screen finishes at once and asks nothing.
        assertTrue(cdmaSettings(new Intent().putExtra("first_cmas", true)).isFinishing());

        pref("pref_first_cmas_message", true);
        // Answering no also clears the flag, but keeps the screen open on receiving_alerts.
        CdmaAlertPreferenceActivity settings = cdmaSettings(new Intent().putExtra("first_cmas", true));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(prefs().getBoolean("pref_first_cmas_message", true));
        assertEquals("receiving_alerts", settings.getPreferenceScreen().getKey());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void gsmSettingsListEveryCategoryAndFilterAlerts() {
        // The GSM screen lists all nine keys, and the presidential switch is shown but disabled.
        GsmAlertPreferenceActivity settings =
                Robolectric.buildActivity(GsmAlertPreferenceActivity.class).setup().get();
        for (String key : new String[] {"pref_presidential_alert_subscribe", "pref_extreme_alert_subscribe",
            "pref_severe_alert_subscribe", "pref_amber_alert_subscribe", "pref_rmt_alert_subscribe",
            "pref_exercise_alert_subscribe", "pref_defined_alert_subscribe", "pref_alert_reminder",
            "pref_alert_vibrate"}) {
            assertNotNull(key, settings.findPreference(key));
        }
        assertFalse(settings.findPreference("pref_presidential_alert_subscribe").isEnabled());

        ((CheckBoxPreference) settings.findPreference("pref_exercise_alert_subscribe")).setChecked(true);
        // With exercise on, the channel 112 alert is stored; the channel 113 alert is dropped,
        // leaving one message.
        gsm(112, "Exercise", 0x00, 0x10);
        gsm(113, "Defined, off by default", 0x00, 0x10);
        assertEquals(1, messages().size());
        assertEquals("Exercise", messages().get(0).getAsString("text"));
    }
}

/*
 * A CDMA emergency-alert settings screen that also handles two intent actions without showing a
 * screen, and can show a one-time prompt on the first alert. onCreate turns the launching intent
 * into flags: the "first_cmas" extra sets dialog mode, and the SET_RMT and GET_RMT actions set
 * their own flags. The preference list is loaded there only outside dialog mode. onStart acts on
 * those flags through the shared preferences: SET_RMT stores "pref_rmt_alert_subscribe", GET_RMT
 * returns it as the activity result, and dialog mode asks the user once, tracked by
 * "pref_first_cmas_message".
 */
package com.motorola.cmas.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import com.motorola.cmas.R;

public class CdmaAlertPreferenceActivity extends EmergencyAlertPreferenceActivity {
    private static final String TAG = CdmaAlertPreferenceActivity.class.getSimpleName();
    /**
     * Copy of the stored "pref_first_cmas_message" flag; it is refreshed on every onStart,
     * defaulting to true when nothing is stored yet.
     */
    private boolean mFirstCmas = false;
    /**
     * True when the launching intent carries first_cmas=true; it stops onCreate from loading the
     * preference list so that only the prompt appears.
     */
    private boolean mShowDialog = false;
    private PreferenceManager mPreferenceManager;
    private boolean mSetRmt = false;
    private boolean mGetRmt = false;
    /**
     * Assigned only on the SET_RMT path; on the GET_RMT path it is just the fallback for a missing
     * stored value, so it is false unless this instance set it.
     */
    private boolean mRmtValue;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShowDialog = getIntent().getBooleanExtra("first_cmas", false);

        String action = getIntent().getAction();
        if (action != null) {
            if (action.equals("com.android.mms.action.SET_RMT")) {
                mSetRmt = true;
            }
            if (action.equals("com.android.mms.action.GET_RMT")) {
                mGetRmt = true;
            }
        }
        Log.d(TAG, "value of mSet_rmt: " + mSetRmt);
        Log.d(TAG, "value of mGet_rmt: " + mGetRmt);

        // In dialog mode the screen stays empty until the user answers "no", at which point
        // setInnerScreen loads the same XML.
        if (!mShowDialog) {
            addPreferencesFromResource(R.xml.cdma_cmas_ui_preferences);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetched here so that both the onStart branches and the dialog listeners, which run
        // later, can reach the same shared preferences.
        mPreferenceManager = getPreferenceManager();

        if (mSetRmt) {

            mRmtValue = true;
            // A missing extra defaults to 1, so only an explicit 0 unsubscribes; for example
            // value=0 gives false, while value=2 or no extra gives true.
            if (getIntent().getIntExtra("value", 1) == 0) {
                mRmtValue = false;
            }

            // commit() writes synchronously, so the stored value is in place before the toast and
            // finish().
            mPreferenceManager.getSharedPreferences().edit()
              .putBoolean("pref_rmt_alert_subscribe", mRmtValue).commit();

            if (mRmtValue) {
                Toast.makeText(CdmaAlertPreferenceActivity.this, R.string.rmt_alert_set, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(CdmaAlertPreferenceActivity.this, R.string.rmt_alert_reset, Toast.LENGTH_SHORT).show();
            }
            finish();
        }

        if (mGetRmt) {
            Intent resultIntent = new Intent();
            // The caller receives the stored boolean under "value", with RMT_VAL as the action of
            // the result intent.
            resultIntent.putExtra("value", mPreferenceManager.getSharedPreferences().getBoolean(
                "pref_rmt_alert_subscribe", mRmtValue));
            resultIntent.setAction("com.android.mms.action.RMT_VAL");
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        mFirstCmas = mPreferenceManager.getSharedPreferences().getBoolean("pref_first_cmas_message", true);
            // There are three cases: first alert in dialog mode shows the prompt; dialog mode
            // after the prompt was already answered finishes at once; outside dialog mode the
            // preference list stays shown.
            if (mFirstCmas && mShowDialog) {
                showDialog();

            } else if (mShowDialog && !mFirstCmas) {
                finish();
            }
    }

    /**
     * Both answers clear the first-alert flag, so the prompt appears only once. "Yes" opens a
     * second informational dialog whose OK finishes the activity. "No" loads the preferences and
     * shows the alert-reception sub-screen.
     */
    private void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_messages);
        builder.setMessage(R.string.message_detail_first_cmas_dialog_message);
        builder.setInverseBackgroundForced(true);
        final CdmaAlertPreferenceActivity activity = this;

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mPreferenceManager.getSharedPreferences().edit()
                    .putBoolean("pref_first_cmas_message", false).commit();

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.alert_messages);
                builder.setMessage(R.string.emergency_alerts_future);
                builder.setInverseBackgroundForced(true);

                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.show();
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mPreferenceManager.getSharedPreferences().edit()
                    .putBoolean("pref_first_cmas_message", false).commit();
                setInnerScreen();
            }
        });
        builder.show();
    }

    private void setInnerScreen() {
        // The XML has to be loaded first, because findPreference looks the "receiving_alerts" key
        // up in the hierarchy that this call creates.
        addPreferencesFromResource(R.xml.cdma_cmas_ui_preferences);
        setPreferenceScreen((PreferenceScreen) findPreference("receiving_alerts"));
    }

}

/*
 * Runs on a broadcast and resets CMAS state. It deletes every row behind CONTENT_ID_URI, writes
 * the default messaging setting into the settings table and refreshes the CMAS indicator. When the
 * connection is not CDMA, it collects cell broadcast channel numbers from the CMAS package's
 * default preferences and broadcasts them with the REGISTER_CHANNELS action. mChannels is created
 * anew on each such run before getChannelsToRegisterOnBootUp fills it through addChannels, so
 * those helpers depend on that order.
 */
package com.motorola.cmas.transaction;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.motorola.cmas.R;
import com.motorola.cmas.provider.CmasProvider;
import com.motorola.cmas.util.CmasUtils;
import com.motorola.cmas.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class CmasBootUp extends BroadcastReceiver {
    private ArrayList<Integer> mChannels;
    private static final String TAG = CmasBootUp.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Integer cmasMessagingSetting;

        // Null selection deletes all id rows, so the duplicate lookup in CmasCellBroadcast starts
        // empty afterwards.
        StorageUtils.delete(context, CmasProvider.CONTENT_ID_URI, null, null);

        ContentValues values = new ContentValues();

        Resources r = context.getResources();
        cmasMessagingSetting = r.getInteger(R.integer.def_cmas_messaging_setting);

        values.put("cmas_setting_name", "cmas_messaging_setting");
        values.put("cmas_setting_value", cmasMessagingSetting.toString());

        // Update-then-insert: a settings row is inserted only when the update changed no rows.
        int rows = StorageUtils.update(context, CmasProvider.CONTENT_SETTINGS_URI, values, null,
                null);
        if (rows == 0) {
            StorageUtils.insert(context, CmasProvider.CONTENT_SETTINGS_URI, values);
        }

        // Check for if we have to put the CMAS indicator
        CmasUtils.updateNotification(context);

        // Channel registration is skipped entirely on CDMA.
        if (!CmasUtils.isConnectionTypeCdma()) {
            mChannels = new ArrayList<Integer>();
            Context cmasContext = null;

            try {
                // Reads preferences through the CMAS package context. On NameNotFoundException it
                // falls back to the receiving context.
                cmasContext = context.createPackageContext("com.motorola.cmas",
                        Context.MODE_PRIVATE);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                // if cmas package doesn't exist then context will be set to
                // default here
                Log.i(TAG, "Exception caught. Cmas package doesn't exist");
                cmasContext = context;
            }
            // Get channels to register from prefs

            getChannelsToRegisterOnBootUp(cmasContext);

            // The list is non-empty whenever preferences were obtained, because the presidential
            // channel is always added first.
            if (mChannels.size() != 0) {
                // Send Intent to gsm settings to enable channels
                Intent myIntent = new Intent("com.motorola.cmas.REGISTER_CHANNELS");
                myIntent.putIntegerArrayListExtra("activateChannels", mChannels);
                context.sendBroadcast(myIntent);
            }
        }
    }

    /**
     * Fills mChannels, which must already be a fresh list, from the default preferences of the
     * given context.
     */
    private void getChannelsToRegisterOnBootUp(Context context) {
        SharedPreferences cmasPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (cmasPrefs != null) {
            // Presidential channel 101 is added regardless of the saved choices.
            addChannels(CmasMessage.presChannelsList);

            // Only when the presidential key exists are the per-category booleans consulted, each
            // defaulting to false. Otherwise the extreme, severe and amber lists are added, giving
            // channels 101 to 110, ten in all.
            if (cmasPrefs.contains("pref_presidential_alert_subscribe")) {
                Log.i(TAG, "channels shud come from prefs");
                if (cmasPrefs.getBoolean("pref_extreme_alert_subscribe", false))
                    addChannels(CmasMessage.extremeChannelsList);

                if (cmasPrefs.getBoolean("pref_severe_alert_subscribe", false))
                    addChannels(CmasMessage.severeChannelsList);

                if (cmasPrefs.getBoolean("pref_amber_alert_subscribe", false))
                    addChannels(CmasMessage.amberChannelsList);

                if (cmasPrefs.getBoolean("pref_rmt_alert_subscribe", false))
                    addChannels(CmasMessage.rmtChannelsList);

                if (cmasPrefs.getBoolean("pref_exercise_alert_subscribe", false))
                    addChannels(CmasMessage.exerChannelsList);

                if (cmasPrefs.getBoolean("pref_defined_alert_subscribe", false))
                    addChannels(CmasMessage.definedChannelsList);
            } else {
                addChannels(CmasMessage.extremeChannelsList);
                addChannels(CmasMessage.severeChannelsList);
                addChannels(CmasMessage.amberChannelsList);
            }
            Log.i(TAG, "Channel size on bootup to register :" + mChannels.size());
        }
    }

    /**
     * Appends without a duplicate check. The CmasMessage lists used here do not overlap, so each
     * channel is added once.
     */
    private void addChannels(List<Integer> channelArray) {
        for (Integer channel : channelArray) {
            mChannels.add(channel);
        }
    }
}

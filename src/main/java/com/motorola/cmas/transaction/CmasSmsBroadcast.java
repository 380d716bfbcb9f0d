/*
 * Handles an incoming CMAS broadcast intent. The first SMS in the intent is parsed with
 * CmasParser, and a parse failure drops the message silently. The service category is then mapped,
 * and the message goes on only if the user's preferences allow that service and its identifier is
 * not already recorded. The alert row and its identifier row are then stored. Notification,
 * display and reminder happen only when the alert row insert returns a URI.
 */
package com.motorola.cmas.transaction;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import com.motorola.cmas.provider.CmasProvider;
import com.motorola.cmas.util.CmasSbUtils;
import com.motorola.cmas.util.CmasUtils;
import com.motorola.cmas.util.StorageUtils;

import java.util.Calendar;

public class CmasSmsBroadcast {

	private static final String TAG = "CmasSmsBroadcast";

	public void handleCmasReceived(Context context, Intent intent) {
		CmasMessage cmas;
		SmsMessage[] msg = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		try {
			CmasParser parserObj = new CmasParser();
			// Only the first message of the intent is parsed.
			cmas = parserObj.parseBroadcastSms(msg[0]);
		} catch (CmasException ex) {
			Log.v(TAG, "Parser failed: Ignore CMAS message");
			return;
		}
		int service = CmasSbUtils.getServiceCategory(context, cmas.cmasService);
		boolean prefsEnabled = CmasUtils.checkCmasPrefs(context, service);
		if (prefsEnabled){
		int cmasId = cmas.cmaeIdentifier;

		Log.v(TAG, "value of cmasId is=" + cmasId);
		// Duplicates are detected through the separate identifier table, so an alert is stored
		// once for each identifier.
		boolean isDuplicate = duplicateCmasCheck(context, cmasId);
		Log.v(TAG, "value of isDuplicate is=" + isDuplicate);
		if (isDuplicate == false) {
			ContentValues values = extractContentValues(cmas, service);
			Uri messageUri = StorageUtils.insert(context,
					CmasProvider.CONTENT_URI, values);
			// insert cmas id for reference
			ContentValues idValues = new ContentValues();
			idValues.put("cmas_id", cmasId);
			// The identifier row is written whether or not the alert insert returned a URI.
			StorageUtils.insert(context, CmasProvider.CONTENT_ID_URI, idValues);
			if (messageUri != null) {
				CmasUtils.updateNewCmasIndicator(context, service);
				CmasUtils.displayCmasMessage(context, messageUri);
				CmasUtils.startAlertReminderIfActivated(context);
			}
		}
	}
	}

	/**
	 * Maps the parsed fields onto the provider's columns for one new, unread alert row.
	 */
	private ContentValues extractContentValues(CmasMessage cmas, int service) {

		ContentValues values = new ContentValues();
		// The calendar starts at the current time, so fields not set below, such as milliseconds,
		// keep their current values.
		Calendar calender = Calendar.getInstance();
		values.put("cmas_id", cmas.cmaeIdentifier);
		values.put("text", cmas.cmaeAlertText);
		values.put("service", service);
		values.put("response_type", cmas.cmaeResponseType);
		values.put("sevirity", cmas.cmaeSeverity);
		values.put("urgency", cmas.cmaeUrgency);
		values.put("certainty", cmas.cmaeCertainty);
		values.put("category", cmas.cmaeCategory);
		// An expiry year of -1 is stored as expires -1; any other year byte n becomes year 2000 +
		// n.
		if (cmas.cmaeExpiresYear != -1) {
			calender.set(Calendar.YEAR, 2000 + cmas.cmaeExpiresYear);
			// the alert's month is one-based, Calendar's zero-based
			calender.set(Calendar.MONTH, cmas.cmaeExpiresMonth - 1);
			calender.set(Calendar.DAY_OF_MONTH, cmas.cmaeExpiresDay);
			calender.set(Calendar.HOUR_OF_DAY, cmas.cmaeExpiresHours);
			calender.set(Calendar.MINUTE, cmas.cmaeExpiresMinutes);
			calender.set(Calendar.SECOND, cmas.cmaeExpiresSeconds);
			values.put("expires", calender.getTimeInMillis());
		} else {
			values.put("expires", -1);
		}
		values.put("language", cmas.cmaeLanguage);
		values.put("alert_handling", cmas.cmaeAlertHandling);
		values.put("rcvd_date", System.currentTimeMillis());
		// initially set the new Cmas alert as not read
		values.put("cmas_read", 0);
		return values;
	}

	/**
	 * Returns true if any identifier row matches, and false when the query returns no rows or a
	 * null cursor.
	 */
	private boolean duplicateCmasCheck(Context context, int cmasId) {

		String selection = "cmas_id" + " = "
				+ String.valueOf(cmasId);

		final String[] PROJECTION = new String[] { "cmas_id", };

		Cursor cursor = context.getContentResolver().query(
				CmasProvider.CONTENT_ID_URI, PROJECTION, selection, null, null);
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					Log.v(TAG, "Duplicate message is found for cmas");
					return true;
				}
			} finally {
				cursor.close();
			}
		}
		return false;
	}

}

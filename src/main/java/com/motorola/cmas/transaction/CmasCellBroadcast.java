/*
 * Handles a received cell broadcast carrying a CMAS alert. It decodes the alert from intent
 * extras, drops it if its category is disabled, and stores or updates it through the content
 * provider before raising the indicator and possibly a dialog. An id table keyed by geo scope,
 * message code, message id and update number detects duplicates, and its msgs_rowid column points
 * at the stored message row. query finds the id row and handleCmasReceived chooses insert, update
 * or duplicate. storeCmasMessage followed by insertCmasIdsTable or updateCmasIdsTable keeps the
 * two tables in step.
 */
package com.motorola.cmas.transaction;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.motorola.cmas.provider.CmasProvider;
import com.motorola.cmas.util.CmasCbUtils;
import com.motorola.cmas.util.CmasUtils;
import com.motorola.cmas.util.StorageUtils;

public class CmasCellBroadcast {

    private static final String TAG = "CmasCellBroadcast";

    /**
     * Decoded fields of one broadcast. The serial number octets are split by bit layout, and
     * severity, urgency, certainty and category are derived from the message id.
     */
    private static class CmasData {
        public int mGeoScope;

        public int mMessageCode;

        public int mMessageId;

        public int mUpdateNumber;

        public String mMessageData;

        public int mSeverity;

        public int mUrgency;

        public int mCertainty;

        public int mServiceCategory; // CMAS category

        CmasData(Intent intent) {
            mMessageData = intent.getStringExtra("CELL_BROADCAST");
            mMessageId = intent.getIntExtra("MESSAGE_ID", -1);

            int serialNumberOctet1 = intent.getIntExtra("SERIAL_NUMBER_OCTET1", -1);
            int serialNumberOctet2 = intent.getIntExtra("SERIAL_NUMBER_OCTET2", -1);

            // Worked example with octets 0x5A and 0x37: the geo scope is the top two bits of
            // octet1, (0x5A & 0xC0) >> 6 = 1.
            mGeoScope = ((serialNumberOctet1 & 0xC0) >> 6);
            // The message code is the low six bits of octet1 followed by the high nibble of
            // octet2: (0x1A << 4) | 3 = 0x1A3 = 419.
            mMessageCode = ((serialNumberOctet1 & 0x3F) << 4) | ((serialNumberOctet2 & 0xF0) >> 4);
            // The update number is the low nibble of octet2 (0 to 15), here 7. A missing octet
            // extra defaults to -1, which is all ones and gives geo scope 3, message code 1023 and
            // update number 15.
            mUpdateNumber = (serialNumberOctet2 & 0x0F);
            mSeverity = CmasCbUtils.getSeverity(mMessageId);
            mUrgency = CmasCbUtils.getUrgency(mMessageId);
            mCertainty = CmasCbUtils.getCertainity(mMessageId);
            mServiceCategory = CmasCbUtils.getServiceCategory(mMessageId);

        }
    }

    public void handleCmasReceived(Context context, Intent intent) {
        Uri messageUri = null;
        CmasData c = new CmasData(intent);

        Log.i(TAG, "mGeoScope: " + c.mGeoScope);
        Log.i(TAG, "mMessageCode: " + c.mMessageCode);
        Log.i(TAG, "mUpdateNumber: " + c.mUpdateNumber);
        Log.i(TAG, "mSeverity: " + c.mSeverity);
        Log.i(TAG, "mUrgency: " + c.mUrgency);
        Log.i(TAG, "mCertainty: " + c.mCertainty);
        Log.i(TAG, "mServiceCategory: " + c.mServiceCategory);
        Log.i(TAG, "mMessageId: " + c.mMessageId);

        // Disabled categories get no storage and no notification.
        boolean prefsEnabled = CmasUtils.checkCmasPrefs(context, c.mServiceCategory);

        if (prefsEnabled) {
            // Check if the message received is a duplicate or not
            Cursor cursor = query(context, c);

            // A row here has the same geo scope, message code and id. Its stored update number
            // then decides between update and duplicate.
            if ((cursor != null) && (cursor.moveToFirst())) {
                try {

                    // Example: stored 2 and incoming 5 is an update, while incoming 1 or 2 is a
                    // duplicate. An incoming 8 or more only matches a stored row with exactly that
                    // number, so it always lands in the duplicate branch.
                    int updateNumber = cursor.getInt(cursor
                            .getColumnIndexOrThrow("update_number"));
                    // A stored message is only replaced by a higher update
                    // number in the range 1-7; anything else is a duplicate
                    if (c.mUpdateNumber < 8 && c.mUpdateNumber > updateNumber) {
                        Log.i(TAG, "Update or new message");
                        int id = cursor.getInt(cursor
                                .getColumnIndexOrThrow("msgs_rowid"));
                        // A non-positive msgs_rowid leaves messageUri null, so storeCmasMessage
                        // inserts a fresh message row instead.
                        if (id > 0) {
                            messageUri = ContentUris.withAppendedId(CmasProvider.CONTENT_URI, id);
                        }

                        int rowid = cursor.getInt(cursor
                                .getColumnIndexOrThrow("_id"));
                        // Store the data in the content provider.
                        messageUri = storeCmasMessage(context, c, messageUri);

                        // Points the existing id row at the message row and records the new update
                        // number. Nothing is written if storing returned null.
                        updateCmasIdsTable(context, rowid, c, messageUri);

                    } else {
                        // This is a duplicate message. So do nothing
                        Log.i(TAG, "Duplicate message. Nothing to do");
                    }
                } finally {
                    cursor.close();
                }
            }

            // It is a new message hence the cursor will be null or empty

            else {
                // An empty cursor still has to be closed.
                if (cursor != null) {
                    cursor.close();
                }
                Log.i(TAG, "cursor is empty or null. So new message");
                // Insert the data into the content provider
                messageUri = storeCmasMessage(context, c, messageUri);
                // Insert a row also in cmasIds table
                insertCmasIdsTable(context, c, messageUri);
            }
            // Runs for new and updated messages alike. For a duplicate, messageUri is still null
            // and nothing is shown.
            displayNotification(context, c, messageUri);
        }
    }

    /**
     * Inserts when messageUri is null and returns the provider's new uri, which may be null.
     * Otherwise it updates the given row in place and returns the same uri.
     */
    private Uri storeCmasMessage(Context context, CmasData c, Uri messageUri) {
        ContentValues values = setContentValues(c, messageUri == null);

        if (messageUri == null) {
            messageUri = StorageUtils.insert(context, CmasProvider.CONTENT_URI, values);
        } else {
            StorageUtils.update(context, messageUri, values, null, null);
        }

        return messageUri;
    }

    private void displayNotification(Context context, CmasData c, Uri messageUri) {
        if (messageUri != null) {
            boolean showDialog = needToShowdialog(c.mServiceCategory);
            CmasUtils.updateNewCmasIndicator(context, c.mServiceCategory);
            if (showDialog) {
                CmasUtils.displayCmasMessage(context, messageUri);
            }
        }
    }

    /**
     * RMT, exercise and defined alerts only update the indicator, and every other category also
     * opens the dialog.
     */
    private boolean needToShowdialog(int serviceCategory) {
        return (serviceCategory != CmasUtils.CMAS_SERVICE_RMT // notification only
                && serviceCategory != CmasUtils.CMAS_SERVICE_EXERCISE // -do-
                && serviceCategory != CmasUtils.CMAS_SERVICE_DEFINED); // -do-

    }

    /**
     * Identity and classification columns are written only for a new row. Every write refreshes
     * the text, update number and receive time, and sets cmas_read back to 0.
     */
    private ContentValues setContentValues(CmasData c, boolean isNew) {
        ContentValues values = new ContentValues();
        if (isNew) {
            values.put("cmas_id", c.mMessageId);
            values.put("geo_scope", c.mGeoScope);
            values.put("message_code", c.mMessageCode);
            values.put("service", c.mServiceCategory);
            values.put("sevirity", c.mSeverity);
            values.put("urgency", c.mUrgency);
            values.put("certainty", c.mCertainty);
        }

        values.put("text", c.mMessageData);
        values.put("update_number", c.mUpdateNumber);
        values.put("rcvd_date", System.currentTimeMillis());
        values.put("cmas_read", 0);

        return values;
    }

    /**
     * id is the _id of the existing id-table row. uri is the stored message uri whose row id is
     * copied into msgs_rowid.
     */
    private void updateCmasIdsTable(Context context, int id, CmasData c, Uri uri) {
        if (uri != null) {
            // Got here so mMessageData needs to be updated.
            ContentValues values = new ContentValues();
            values.put("update_number", c.mUpdateNumber);

            // Expects the second path segment to be the numeric row id, so a path such as /a/42
            // yields 42. A non-numeric segment throws NumberFormatException.
            int msgsRowId = Integer.parseInt(uri.getPathSegments().get(1));

            values.put("msgs_rowid", msgsRowId);

            Uri updateUri = ContentUris.withAppendedId(CmasProvider.CONTENT_ID_URI, id);
            StorageUtils.update(context, updateUri, values, null, null);
        }
    }

    /**
     * Returns the new id-row uri. It returns null without inserting when the message was not
     * stored.
     */
    private Uri insertCmasIdsTable(Context context, CmasData c, Uri uri) {
        Uri newUri = null;
        if (uri != null) {
            ContentValues values = new ContentValues();
            values.put("cmas_id", c.mMessageId);
            values.put("geo_scope", c.mGeoScope);
            values.put("message_code", c.mMessageCode);
            values.put("update_number", c.mUpdateNumber);
            int id = Integer.parseInt(uri.getPathSegments().get(1));
            values.put("msgs_rowid", id);

            newUri = StorageUtils.insert(context, CmasProvider.CONTENT_ID_URI, values);
        }

        return newUri;
    }

    /**
     * All selection values are ints, appended directly into the string.
     */
    private Cursor query(Context context, CmasData c) { // Check if this is a
        // new message or not.
        String selection = "geo_scope" + "=" + String.valueOf(c.mGeoScope)
                + " and " + "message_code" + "="
                + String.valueOf(c.mMessageCode) + " and "
                + "cmas_id" + "=" + String.valueOf(c.mMessageId);

        // Update numbers of 8 or more must match exactly. Lower numbers match any stored row below
        // 8, so the caller can compare against it.
        if (c.mUpdateNumber >= 8) {
            selection += " and " + "update_number" + "="
                    + String.valueOf(c.mUpdateNumber);
        } else {
            selection += " and " + "update_number" + "<"
                    + Integer.toString(8);
        }
        Log.i(TAG, "query selection : " + selection);

        String[] PROJECTION = {
                "_id", "update_number",
                "msgs_rowid"
        };

        Cursor cursor = context.getContentResolver().query(CmasProvider.CONTENT_ID_URI, PROJECTION,
                selection, null, null);

        return cursor;
    }
}

/*
 * Looks up CMAS attributes of a 3GPP cell broadcast message. It finds the service category,
 * severity, certainty and urgency by testing whether an id is in channel lists held as static
 * fields of CmasMessage, so each answer depends on what those lists contain at the moment of the
 * call. It also turns a comma-separated channel string into integers. When a message is deleted,
 * it writes -1 into the msgs_rowid of the linked cmas-ids rows. That write goes through
 * StorageUtils.update, so storage errors there follow StorageUtils' handling.
 */
package com.motorola.cmas.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.motorola.cmas.transaction.CmasMessage;
import android.util.Log;

import com.motorola.cmas.provider.CmasProvider;

import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

//
// This class is designed specifically to support CMAS parameters that are
// specific to the 3gpp cell broadcast messages.
//
public class CmasCbUtils {

    private static final String TAG = "CmasCbUtils";

    /**
     * Returned by the severity, certainty and urgency lookups when no list matches. Also used as
     * the msg_rowid value that means "detach every cmas-ids row" in updateCmasIdsTableOnDelete.
     */
    public static final int CMAS_UNKNOWN     = -1;

    public static int getServiceCategory(int msg_id){

        // The lists are tested top to bottom and the first hit wins. An id present in both the
        // extreme and the severe list therefore maps to CMAS_SERVICE_EXTREME (2). An id found in
        // no list maps to CMAS_SERVICE_UNKNOWN (8).
        return
            (CmasMessage.presChannelsList.contains(msg_id))      ? CmasUtils.CMAS_SERVICE_PRESIDENTIAL :
            (CmasMessage.extremeChannelsList.contains(msg_id))   ? CmasUtils.CMAS_SERVICE_EXTREME :
            (CmasMessage.severeChannelsList.contains(msg_id))    ? CmasUtils.CMAS_SERVICE_SEVERE :
            (CmasMessage.amberChannelsList.contains(msg_id))     ? CmasUtils.CMAS_SERVICE_AMBER :
            (CmasMessage.rmtChannelsList.contains(msg_id))       ? CmasUtils.CMAS_SERVICE_RMT :
            (CmasMessage.exerChannelsList.contains(msg_id))      ? CmasUtils.CMAS_SERVICE_EXERCISE :
            (CmasMessage.definedChannelsList.contains(msg_id))   ? CmasUtils.CMAS_SERVICE_DEFINED : CmasUtils.CMAS_SERVICE_UNKNOWN ;
    }

    public static boolean isExtremeOrSevere(int msg_id){
        // True when the id is in either list. Presence in the presidential list alone gives false,
        // even though getServiceCategory would rank such an id higher.
        return (CmasMessage.extremeChannelsList.contains(msg_id) || CmasMessage.severeChannelsList.contains(msg_id));
    }

    // Detach the entries in cmas-ids from the deleted message (all of them for CMAS_UNKNOWN)
    public static void updateCmasIdsTableOnDelete(Context context, long msg_rowid){

        ContentValues values = new ContentValues();
        // A msgs_rowid of -1 marks a cmas-ids row as no longer tied to any message.
        values.put("msgs_rowid", -1);

        if (msg_rowid == CMAS_UNKNOWN) {

            // With a null selection, the update covers every row under CONTENT_ID_URI.
            StorageUtils.update(context, CmasProvider.CONTENT_ID_URI, values, null, null);

        } else {
            // The row id is concatenated into the selection rather than bound as an argument. Any
            // long value gives a valid numeric comparison.
            String where = "msgs_rowid=" + String.valueOf(msg_rowid);
        
            String[] PROJECTION = {
                "_id",
                "msgs_rowid",
            };
        
            Cursor cursor = 
                context.getContentResolver().query(CmasProvider.CONTENT_ID_URI,
                    PROJECTION,
                    where,
                    null,
                    null);

            if (cursor != null) {
                try {
                    // Only the first matching row is updated, through its own id URI. An empty
                    // cursor leaves the table unchanged.
                    if (cursor.moveToFirst()){
                        int rowId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        Uri ids_row_url = 
                            ContentUris.withAppendedId(CmasProvider.CONTENT_ID_URI,
                            rowId);

                        StorageUtils.update(context, ids_row_url, values, null, null);
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even if
                    // StorageUtils.update rethrows an SQLiteException.
                    cursor.close();
                }
            }

        }
    }

    /**
     * Null or empty input returns null rather than an empty list. "4370" gives [4370] and
     * "4370,4371" gives [4370, 4371]. Only PatternSyntaxException is caught here, so a
     * NumberFormatException from a non-numeric entry such as " 4371" reaches the caller.
     */
    public static ArrayList<Integer> getCmasChannels(String str){

        if(str == null || str.length() == 0)
            return null;

        try {
            String[] channels = str.split(",");
            ArrayList<Integer> result = new ArrayList<Integer>();
            // With a single element the whole string is parsed directly, which gives the same
            // value as the loop would.
            if (channels.length == 1){
                result.add(Integer.parseInt(str));
                return result;
            } else {
                for (String ch: channels)
                    result.add(Integer.parseInt(ch));
                return result;
            }
        } catch (PatternSyntaxException e) {
            Log.e(TAG,"Exception caught " + e.toString());
            e.printStackTrace();
        }

        return null;
    }

    public static int getSeverity(int serviceCategory){

        // The extreme list is checked before the severe list, so a category listed in both gets
        // CMAS_SEVERITY_EXTREME. A category in neither gets CMAS_UNKNOWN (-1).
        return (CmasMessage.sevExtremeChannels.contains(serviceCategory) ? 
            CmasMessage.CMAS_SEVERITY_EXTREME : (CmasMessage.sevSevereChannels.contains(serviceCategory) ? 
            CmasMessage.CMAS_SEVERITY_SEVERE : CMAS_UNKNOWN));
    }

    public static int getCertainity(int serviceCategory){

        // Same pattern as getSeverity: observed is checked first, then likely, else -1.
        return (CmasMessage.cerObservedChannels.contains(serviceCategory) ? 
            CmasMessage.CMAS_CERTAINTY_OBSERVED : (CmasMessage.cerLikelyChannels.contains(serviceCategory) ? 
            CmasMessage.CMAS_CERTAINTY_LIKELY : CMAS_UNKNOWN));
    }

    public static int getUrgency(int serviceCategory){

        // Immediate is checked before expected, and a category in neither list yields -1.
        return (CmasMessage.urgImmediateChannels.contains(serviceCategory) ? 
            CmasMessage.CMAS_URGENCY_IMMEDIATE : (CmasMessage.urgExpectedChannels.contains(serviceCategory) ? 
            CmasMessage.CMAS_URGENCY_EXPECTED : CMAS_UNKNOWN));
    }

}

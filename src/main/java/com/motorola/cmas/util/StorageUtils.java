/*
 * Runs ContentResolver update, delete and insert with shared error handling. The return value is
 * -1 or null when the call fails instead of returning normally. An SQLiteException, including
 * SQLiteFullException, goes to checkSQLiteException. That method shows the platform's low-memory
 * toast when the message contains one of two known texts, and otherwise rethrows to the caller.
 * Any other Throwable is logged and swallowed.
 */
package com.motorola.cmas.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

public class StorageUtils {

    private static final String TAG = "StorageUtils";

    private static final String SQLITE_EXCEPTION_DETAIL_MESSAGE1 =
            "unable to open database file";
    private static final String SQLITE_EXCEPTION_DETAIL_MESSAGE2 =
            "database or disk is full";

    public static int update(Context context, Uri uri, ContentValues values, String selection,
                             String[] selectionArgs) {
        // -1 separates a failed call from a successful update that matched zero rows.
        int count = -1;
        try {
            count = context.getContentResolver().update(uri, values, selection, selectionArgs);
        } catch (SQLiteFullException exception) {
            checkSQLiteException(context, exception);
        } catch (SQLiteException exception) {
            Log.w(TAG, "Caught a SQLiteException on update: ", exception);
            checkSQLiteException(context, exception);
        } catch (Throwable exception) {
            Log.w(TAG, "Caught an exception on update: ", exception);
        }
        return count;
    }

    public static int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
        int count = -1;
        try {
            count = context.getContentResolver().delete(uri, selection, selectionArgs);
        } catch (SQLiteFullException exception) {
            checkSQLiteException(context, exception);
        } catch (SQLiteException exception) {
            Log.w(TAG, "Caught a SQLiteException on delete: ", exception);
            checkSQLiteException(context, exception);
        } catch (Throwable exception) {
            Log.w(TAG, "Caught an exception on delete: ", exception);
        }
        return count;
    }

    public static Uri insert(Context context, Uri uri, ContentValues values) {
        Uri insertUri = null;
        try {
            insertUri = context.getContentResolver().insert(uri, values);
        } catch (SQLiteFullException exception) {
            checkSQLiteException(context, exception);
        } catch (SQLiteException exception) {
            Log.w(TAG, "Caught a SQLiteException on insert: ", exception);
            checkSQLiteException(context, exception);
        } catch (Throwable exception) {
            Log.w(TAG, "Caught an exception on insert: ", exception);
        }
        return insertUri;
    }

    private static boolean isLowMemory(SQLiteException e) {
        // Matching is by substring of the exception message. An exception whose message contains
        // neither text is treated as a real error.
        return (e.getMessage().contains(SQLITE_EXCEPTION_DETAIL_MESSAGE1) ||
                e.getMessage().contains(SQLITE_EXCEPTION_DETAIL_MESSAGE2));
    }

    public static void checkSQLiteException(Context context, SQLiteException e) {
        if (isLowMemory(e)) {
            // framework low memory message
            Toast.makeText(context, com.android.internal.R.string.low_memory,
                    Toast.LENGTH_SHORT).show();
        } else {
            // The rethrow happens inside a catch clause of update, delete or insert. The later
            // Throwable catch of the same try therefore does not intercept it, and it reaches the
            // caller.
            throw e;
        }
    }

}

/*
 * Serves emergency alert data to other components through a content provider backed by one SQLite
 * database with three tables: alert messages, message ids and name/value settings. Each incoming
 * URI is turned into an integer code by a static matcher, and every query, insert, update and
 * delete call switches on that code to pick the table and, for item URIs, to add an _id clause.
 * The database helper is built in onCreate, and each call then opens the database through it,
 * which creates the tables on first use. When the connection is CDMA, a message insert first trims
 * the oldest stored alert so the table stays at fifteen rows. Deletes, updates and message inserts
 * announce the change through the content resolver so that cursors returned by query can refresh.
 */
package com.motorola.cmas.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.motorola.cmas.util.CmasUtils;

public class CmasProvider extends ContentProvider {

    private static final String TAG = "CmasProvider";

    /**
     * Matcher codes for the whole message table and for one message chosen by its numeric _id.
     */
    private static final int mCmasMsgs = 1;

    private static final int mCmasMsgId = 2;

    /**
     * Matcher codes for the whole id table and for one id row chosen by its numeric _id.
     */
    private static final int mCmasIds = 3;

    private static final int mCmasIdsId = 4;

    // The authority is the symbolic name for the Cmas provider
    public static final String AUTHORITY = "com.motorola.cmas";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/cmas_msgs");

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.motorola.cmas_msg";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.motorola.cmas_msg";

    public static final Uri CONTENT_ID_URI = Uri.parse("content://" + AUTHORITY + "/cmas_ids");

    public static final String CONTENT_ID_TYPE = "vnd.android.cursor.dir/vnd.motorola.cmas_id";

    public static final String CONTENT_ID_ITEM_TYPE = "vnd.android.cursor.item/vnd.motorola.cmas_id";

    //cmas_msgs table columns
    public static final String DEFAULT_SORT_ORDER = "rcvd_date DESC";

    /**
     * Used both as the default sort column and as the key for trimming the oldest message.
     */
    public static final String RCVD_DATE = "rcvd_date";

    public static final String CMAS_ID = "cmas_id";

    public static final String CMAS_SERVICE = "service";

    public static final String CMAS_TEXT = "text";

    public static final String CMAE_CATEGORY = "category";

    public static final String CMAE_RESPONSE_TYPE = "response_type";

    public static final String CMAE_SEVERITY = "sevirity";

    public static final String CMAE_URGENCY = "urgency";

    public static final String CMAE_CERTAINTY = "certainty";

    public static final String CMAE_EXPIRES = "expires";

    public static final String CMAE_LANGUAGE = "language";

    public static final String CMAE_ALERT_HANDLING = "alert_handling";

    public static final String CMAS_READ = "cmas_read";

    public static final String CMAS_MESSAGING_SETTING = "cmas_messaging_setting";

    public static final String CMAS_GEO_SCOPE = "geo_scope";

    public static final String CMAS_MESSAGE_CODE = "message_code";

    public static final String CMAS_UPDATE_NUMBER = "update_number";

    //cmas_ids table columns
    public static final String CMAS_MSGS_ROWID = "msgs_rowid";

    /**
     * The database file name and schema version are passed to the helper; a stored file with a
     * lower version makes onUpgrade rebuild every table.
     */
    private static final String mDataBase_name = "cmas.db";

    private static final int mDataBase_version = 3;

    /**
     * Cap on stored messages, enforced only on the CDMA insert path.
     */
    private static final long mMaxMsgs = 15;

    private static final String mCmas_table_name = "cmas_msgs";

    private static final String mCmasIds_table_name = "cmas_ids";

    private static final String mCmasSettings_table_name = "cmas_settings";

    //cmas_settings table columns
    public static final String CMAS_SETTING_NAME = "cmas_setting_name";

    public static final String CMAS_SETTING_VALUE = "cmas_setting_value";

    /**
     * Settings have only a list URI and no item form, so they cannot be deleted, typed or
     * addressed by _id.
     */
    public static final Uri CONTENT_SETTINGS_URI = Uri.parse("content://" + AUTHORITY + "/cmas_settings");

    private static final int mCmasSettings = 5;

    /**
     * Maps URIs to the codes above; an unknown path gives NO_MATCH, which each switch turns into
     * an IllegalArgumentException.
     */
    private static final UriMatcher mCmasUriMatcher;

    static {

        mCmasUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mCmasUriMatcher.addURI(AUTHORITY, "cmas_msgs", mCmasMsgs);

        // The # wildcard matches only a numeric segment, so segment 1 of a matched item URI is
        // always the digits used in the _id clauses below.
        mCmasUriMatcher.addURI(AUTHORITY, "cmas_msgs/#", mCmasMsgId);

        mCmasUriMatcher.addURI(AUTHORITY, "cmas_ids", mCmasIds);

        mCmasUriMatcher.addURI(AUTHORITY, "cmas_ids/#", mCmasIdsId);

        mCmasUriMatcher.addURI(AUTHORITY, "cmas_settings", mCmasSettings);
    }

    /**
     * Set once in onCreate and shared by every call; the database itself is opened lazily by
     * getWritableDatabase or getReadableDatabase.
     */
    private CMASDatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open or create the file, so startup stays cheap and any
        // schema work waits for the first data call.
        mOpenHelper = new CMASDatabaseHelper(getContext());
        return true;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {

        SQLiteDatabase mDataBase = mOpenHelper.getWritableDatabase();

        int num;

        String msgId;

        String id;

        // The settings code has no case here, so deleting through the settings URI throws.
        switch(mCmasUriMatcher.match(uri)) {

            case mCmasMsgs:
                // A null where deletes every message row and returns how many were removed.
                num = mDataBase.delete(mCmas_table_name, where, whereArgs);
                break;

            case mCmasMsgId:
                msgId = uri.getPathSegments().get(1);

                // The caller's where is wrapped in parentheses and ANDed with the id, so
                // cmas_msgs/7 with where cmas_read=0 becomes _id=7 AND (cmas_read=0); whereArgs
                // still bind to that where's placeholders.
                num = mDataBase.delete(mCmas_table_name,"_id=" + msgId + 
                (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);

                break;

            case mCmasIds:
                num = mDataBase.delete(mCmasIds_table_name, where, whereArgs);
                break;

            case mCmasIdsId:

                id = uri.getPathSegments().get(1);

                num = mDataBase.delete(mCmasIds_table_name,"_id=" + id +
                (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);

                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies on the URI as given, so observers of that URI or its ancestors are told even
        // when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return num;
    }

    @Override
    public String getType(Uri uri) {

        String result;

        // Only the two message URIs have MIME types; id and settings URIs throw here.
        switch(mCmasUriMatcher.match(uri)) {
            case mCmasMsgs:
                result = CONTENT_TYPE;
                break;
            case mCmasMsgId:
                result = CONTENT_ITEM_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        Uri result;

        // A null ContentValues returns null before the URI is matched, so no exception is raised
        // even for an unknown URI.
        if(values == null) {

            Log.e(TAG, "Insert failed due to NULL ContentValues");
            result = null;

        } else {

            switch(mCmasUriMatcher.match(uri)) {
                case mCmasMsgs:
                    result = insertIntoCmasMsgs(values);
                    break;
                case mCmasIds:
                    result = insertIntoCmasIds(values);
                    break;
                case mCmasSettings:
                    result = insertIntoCmasSettings(values);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown Uri" + uri);
            }
        }
        return result;
    }

    private Uri insertIntoCmasMsgs(ContentValues values) {

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        long rowID;

        Uri cmasUri = null;

        //On CDMA, drop the oldest message once the table holds mMaxMsgs messages
        if(CmasUtils.isConnectionTypeCdma()) {
            // The trim runs before the insert so the count it reads does not include the new row.
            deleteMinRcvdDateMessage(db);
        }

        // SQLiteDatabase.insert returns -1 on failure, which the rowID check below turns into a
        // null result.
        rowID = db.insert(mCmas_table_name, null, values);

        if(rowID > 0) {

            cmasUri = ContentUris.withAppendedId(CONTENT_URI, rowID);
            // Only this message path notifies observers; id and settings inserts return their URI
            // without a change notice.
            getContext().getContentResolver().notifyChange(cmasUri, null);
            Log.v(TAG, "value of cmasUri is=" + cmasUri);
        }
        return cmasUri;
    }

    private Uri insertIntoCmasIds(ContentValues values) {

        SQLiteDatabase mDataBase = mOpenHelper.getWritableDatabase();

        long rowID;

        Uri cmasIdUri = null;

        // A failed id insert leaves cmasIdUri null for the caller.
        rowID = mDataBase.insert(mCmasIds_table_name, null, values);

        if(rowID > 0) {

            cmasIdUri = ContentUris.withAppendedId(CONTENT_ID_URI, rowID);
            Log.v(TAG, "value of cmasIdUri is=" + cmasIdUri);
        }

        return cmasIdUri;
    }

    private Uri insertIntoCmasSettings(ContentValues values) {

        SQLiteDatabase mDataBase = mOpenHelper.getWritableDatabase();

        long rowID;

        Uri cmasSettingUri = null;

        // The settings table has no unique constraint on the name, so inserting an existing name
        // adds a second row instead of replacing it.
        rowID = mDataBase.insert(mCmasSettings_table_name, null, values);

        if(rowID > 0) {

            cmasSettingUri = ContentUris.withAppendedId(CONTENT_SETTINGS_URI, rowID);
            Log.v(TAG, "value of cmasSettingUri is=" + cmasSettingUri);
        }

        return cmasSettingUri;
    }

   private void deleteMinRcvdDateMessage(SQLiteDatabase db) {

        SQLiteStatement st1, st2;

        // Counts every message row, read or unread.
        String query1 = "SELECT COUNT(*) FROM " + mCmas_table_name + ";";

        st1 = db.compileStatement(query1);

        long msgsNum = st1.simpleQueryForLong();

        st1.close();

        // The trim runs once the count reaches mMaxMsgs. For example, with 15 rows stored, the
        // oldest is removed before the new row goes in, so the table holds 15 again afterwards. An
        // empty table gives a count of 0 and nothing is deleted.
        if(msgsNum >= mMaxMsgs) {

            // MIN over an INTEGER column gives the earliest received date, read back as a long.
            String query2 = "SELECT MIN(" + RCVD_DATE + ") FROM " + mCmas_table_name + ";";

            st2 = db.compileStatement(query2);

            long value = st2.simpleQueryForLong();

            st2.close();

            // Deletes every row carrying that minimum date, so two messages received at the same
            // instant are removed together and the table can drop below fifteen.
            String statement = "DELETE FROM " + mCmas_table_name + " WHERE " + RCVD_DATE + "=" + value + ";";

            db.execSQL(statement);

        }

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        // A fresh builder per call keeps the table and where clause of one query from leaking into
        // another.
        SQLiteQueryBuilder mQueryBuilder = new SQLiteQueryBuilder();

        String orderBy;

        Cursor mCursor;

        switch(mCmasUriMatcher.match(uri)) {

            case mCmasMsgs:

                mQueryBuilder.setTables(mCmas_table_name);
                break;

            case mCmasMsgId:

                mQueryBuilder.setTables(mCmas_table_name);
                // appendWhere is combined by AND with the caller's selection, so an item query can
                // narrow but never widen beyond that _id.
                mQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case mCmasIds:
                mQueryBuilder.setTables(mCmasIds_table_name);
                break;

            case mCmasIdsId:

                mQueryBuilder.setTables(mCmasIds_table_name);
                mQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;

            case mCmasSettings:
                mQueryBuilder.setTables(mCmasSettings_table_name);
                break;

            default:
                // No cursor is produced for an unmatched URI; the exception reaches the caller
                // instead.
                throw new IllegalArgumentException("Unknown Uri" + uri);
        }

        // A missing sort order falls back to rcvd_date DESC, except for the cmas_ids list, its
        // items and settings, whose tables have no rcvd_date column and get a null order.
        if(TextUtils.isEmpty(sortOrder) && (mCmasUriMatcher.match(uri) != mCmasIds) &&
                (mCmasUriMatcher.match(uri) != mCmasIdsId) &&
                (mCmasUriMatcher.match(uri) != mCmasSettings)) {
            // If no sort order is specified use the default
            orderBy = DEFAULT_SORT_ORDER;
        } else {
            // otherwise, use the sort order provided
            orderBy = sortOrder;
        }

        // Reads use the readable handle, which normally returns the same writable connection the
        // other methods use.
        SQLiteDatabase mDataBase = mOpenHelper.getReadableDatabase();
        // Passes the query to the database
        mCursor = mQueryBuilder.query(mDataBase, projection, selection, selectionArgs, null, null,
                orderBy);

        if(mCursor != null) {
            // Tells the Cursor what URI to watch, so it knows when its source data changes
            mCursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return mCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {

        // Update supports all five codes, unlike delete, so settings can be changed in place
        // through where and whereArgs.
        SQLiteDatabase mDataBase = mOpenHelper.getWritableDatabase();

        int num;

        String msgId, cmasId;

        switch(mCmasUriMatcher.match(uri)) {

            case mCmasMsgs:

                // A null where updates every message row, for example marking all alerts read in
                // one call.
                num = mDataBase.update(mCmas_table_name, values, where, whereArgs);

                break;
            case mCmasMsgId:

                msgId = uri.getPathSegments().get(1);

                // Same id-plus-where pattern as delete, so cmas_msgs/3 with where cmas_read=0
                // updates row 3 only if it is still unread.
                num = mDataBase.update(mCmas_table_name, values, "_id=" + msgId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);

                break;

            case mCmasIds:

                num = mDataBase.update(mCmasIds_table_name, values, where, whereArgs);

                break;

            case mCmasIdsId:

                cmasId = uri.getPathSegments().get(1);

                num = mDataBase.update(mCmasIds_table_name, values, "_id=" + cmasId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);

                break;

            case mCmasSettings:

                // Settings are addressed only by the caller's where, typically on
                // cmas_setting_name.
                num = mDataBase.update(mCmasSettings_table_name, values, where, whereArgs);

                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

        // Notifies on the given URI even when num is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return num;
    }


    /**
     * Owns schema creation and version changes for the provider's single database file.
     */
    private static class CMASDatabaseHelper extends SQLiteOpenHelper {

        private static final String TAG = "CMASDatabaseHelper";

        CMASDatabaseHelper(Context context) {
            // A null cursor factory gives standard SQLiteCursor results.
            super(context, mDataBase_name, null, mDataBase_version);
        }

        private void createCmasTable(SQLiteDatabase db, String tableName) {

            // _id INTEGER PRIMARY KEY makes _id the SQLite row id, which is the value insert
            // returns and the value the item URIs match.
            String statement = "CREATE TABLE " + tableName
                    + " (_id INTEGER PRIMARY KEY," + CMAS_ID + " INTEGER,"
                    + CMAS_SERVICE + " INTERGER," + CMAS_TEXT + " TEXT,"
                    + CMAE_CATEGORY + " INTEGER," + CMAE_RESPONSE_TYPE + " INTEGER,"
                    + CMAE_SEVERITY + " INTEGER," + CMAE_URGENCY + " INTEGER,"
                    + CMAE_CERTAINTY + " TEXT," + CMAE_EXPIRES + " INTEGER,"
                    + CMAE_LANGUAGE + " TEXT," + CMAE_ALERT_HANDLING + " boolean,"
                    + RCVD_DATE + " INTEGER," + CMAS_READ + " boolean,"
                    + CMAS_GEO_SCOPE + " INTEGER," + CMAS_MESSAGE_CODE + " INTEGER," + CMAS_UPDATE_NUMBER + " INTEGER"
                    + ");";

            db.execSQL(statement);
        }

        private void createCmasIdTable(SQLiteDatabase db, String tableName) {

            // Holds the identifying fields of a message (id, geo scope, message code, update
            // number) plus msgs_rowid; no foreign key is declared, so removing a message leaves
            // its id row in place.
            String statement = "CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY,"
            + CMAS_ID + " INTEGER," + CMAS_GEO_SCOPE + " INTEGER,"
            + CMAS_MESSAGE_CODE + " INTEGER," + CMAS_UPDATE_NUMBER + " INTEGER,"
            + CMAS_MSGS_ROWID + " INTEGER" + ");" ;

            db.execSQL(statement);
        }

        private void createCmasSettingsTable(SQLiteDatabase db, String tableName) {

            // Stores one integer value per setting name.
            String statement = "CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY,"
            + CMAS_SETTING_NAME + " TEXT," + CMAS_SETTING_VALUE + " INTEGER" + ");";

            db.execSQL(statement);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Runs only when the database file does not exist yet; all three tables are created
            // together.
            createCmasTable(db, mCmas_table_name);

            createCmasIdTable(db, mCmasIds_table_name);

            createCmasSettingsTable(db, mCmasSettings_table_name);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", with out destroying old data");

            // Every stored message, id and setting is discarded here; onCreate then rebuilds empty
            // tables with the current schema.
            String Statement = "DROP TABLE IF EXISTS " + mCmas_table_name + ";";
            db.execSQL(Statement);

            String Statement2 = "DROP TABLE IF EXISTS " + mCmasIds_table_name + ";";
            db.execSQL(Statement2);

            String Statement3 = "DROP TABLE IF EXISTS " + mCmasSettings_table_name + ";";
            db.execSQL(Statement3);

            onCreate(db);
        }
    }
}

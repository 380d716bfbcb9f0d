/*
 * Lists the stored alerts newest first, each row drawn as a CmasHeaderView through
 * CmasListAdapter. onResume queries afresh and hands the cursor to the adapter, creating the
 * adapter on the first call. onStop swaps the cursor out for null, and both swaps are guarded by
 * mCursorLock. A tap opens the CDMA or GSM detail screen for the row's URI, a long press offers
 * deletion of one message, and the options menu offers delete-all and preferences. Each confirmed
 * deletion also updates the notification, the ids table on non-CDMA and the alert reminder.
 */
package com.motorola.cmas.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.motorola.cmas.R;
import com.motorola.cmas.provider.CmasProvider;
import com.motorola.cmas.util.CmasCbUtils;
import com.motorola.cmas.util.CmasUtils;
import com.motorola.cmas.util.StorageUtils;

/**
 * Display CMAS alerts in a list view
 */
public class CmasInboxActivity extends ListActivity {

    private static final int MENU_PREFERENCES = 0;
    private static final int MENU_DELETE = 1;
    private static final int MENU_DELETE_ALL = 1;
    private CmasListAdapter mListAdapter;
    /**
     * Serializes the cursor swaps in onResume and onStop on the adapter.
     */
    private Object mCursorLock = new Object();
    /**
     * The selection passed to the query; it stays null, so every stored alert is listed.
     */
    private String mQuery;

    private static final String sTAG = "CmasInboxActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.cmas_list_screen);
        ListView listView = getListView();
        listView.setOnCreateContextMenuListener(mCmasListOnCreateContextMenuListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spinner is shown here and hidden by getCursor once the query returns.
        setProgressBarIndeterminateVisibility(true);

        synchronized (mCursorLock) {
            if (mListAdapter != null) {
                // CursorAdapter.changeCursor closes the previous cursor, so each resume replaces
                // the old result without leaking it.
                mListAdapter.changeCursor(getCursor());
            } else {
                setListAdapter();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Don't want to look at the cursor any more.
        synchronized (mCursorLock) {
            if (mListAdapter != null && mListAdapter.getCursor() != null) {
                // This releases and closes the cursor while the list is hidden; onResume queries
                // again.
                mListAdapter.changeCursor(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The menu is rebuilt every time it opens, so delete-all appears only while at least one
        // row exists.
        Cursor cursor = mListAdapter.getCursor();
        menu.clear();
        if (cursor != null && cursor.getCount() > 0) {
            menu.add(0, MENU_DELETE_ALL, 0, R.string.message_delete_all).setIcon(R.drawable.ic_menu_delete);
        }

        menu.add(0, MENU_PREFERENCES, 0, R.string.menu_preferences).setIcon(
            android.R.drawable.ic_menu_preferences);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case MENU_PREFERENCES: {            
                Intent intent = new Intent();

                if (CmasUtils.isConnectionTypeCdma()) {
                    intent.setClass(this, CdmaAlertPreferenceActivity.class);
                } else {
                    intent.setClass(this, GsmAlertPreferenceActivity.class);
                }
                // A request code of -1 means no result is expected back.
                startActivityIfNeeded(intent, -1);
                break;
            }       
            case MENU_DELETE_ALL: {
                // -1 is the marker that showConfirmDialog treats as delete-all.
                showConfirmDialog(-1);
                break;
            }
            default:
                break;
        }

        return retVal;
    }

    private final View.OnCreateContextMenuListener mCmasListOnCreateContextMenuListener =
            new View.OnCreateContextMenuListener() {
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.add(0, MENU_DELETE, 0, R.string.erase);
        }
    };

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        // Only rows of type CmasHeaderView carry a header with a message id.
        if (v instanceof CmasHeaderView) {
            CmasHeaderView headerView = (CmasHeaderView) v;

            // Open the selected message 
            CmasHeader ch = headerView.getCmasHeader();
            openMessage(ch.getMessageId());
        }
    }

    private void openMessage(long messageId) {
        Intent intent;

        if (CmasUtils.isConnectionTypeCdma()) {
            intent = new Intent(this,CmasSbDetailActivity.class);
        } else {
            intent = new Intent(this, CmasCbDetailActivity.class);
        }

        // The id is appended as a path segment, for example id 42 becomes CONTENT_URI/42, which
        // the detail screens query.
        Uri data = ContentUris.withAppendedId(CmasProvider.CONTENT_URI, messageId);

        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Cursor cursor = mListAdapter.getCursor();
        // Move to the long-pressed row before reading its id
        if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
            cursor.moveToPosition(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        }
        // Column 0 of the projection is the message id.
        long messageId = cursor.getLong(0);

        // Check if user selected "Delete" menu item
        switch (item.getItemId()) {
        case MENU_DELETE:
            showConfirmDialog(messageId);
            // This runs as soon as the dialog opens, before the user answers; the "Yes" handler
            // repeats the check after deleting.
            CmasUtils.stopAlertReminderIfNotNeeded(this);
            break;

        default:
            break;
        }
        return super.onContextItemSelected(item);
    }

    private void showConfirmDialog(final long messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm);

        // messageId -1 selects the delete-all wording, and any other value the single-message
        // wording.
        if (messageId != -1) {
            builder.setMessage(R.string.message_delete_confirm);
        } else {
            builder.setMessage(R.string.message_delete_all_confirm);
        }

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A single delete recomputes the notification, while delete-all clears it, since
                // nothing is left.
                if (messageId != -1) {
                    StorageUtils.delete(CmasInboxActivity.this, ContentUris.withAppendedId(
                        CmasProvider.CONTENT_URI, messageId), null, null);
                    CmasUtils.updateNotification(CmasInboxActivity.this);
                } else {
                    StorageUtils.delete(CmasInboxActivity.this, CmasProvider.CONTENT_URI, null, null);
                    CmasUtils.clearNotification(CmasInboxActivity.this);
                }

                if (!CmasUtils.isConnectionTypeCdma()) {
                    // After a delete-all, -1 is passed here as the id.
                    CmasCbUtils.updateCmasIdsTableOnDelete(CmasInboxActivity.this, messageId);
                }
                CmasUtils.stopAlertReminderIfNotNeeded(CmasInboxActivity.this);
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.show();
    }

    private void setListAdapter() {
        // The adapter receives the first cursor straight away; later cursors come through
        // changeCursor in onResume.
        mListAdapter = new CmasListAdapter(this, getCursor(), getListView());
        setListAdapter(mListAdapter);
    }

    private Cursor getCursor() {
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(CmasProvider.CONTENT_URI, CmasListAdapter.PROJECTION,
                mQuery, null, "rcvd_date DESC");

        // The spinner turned on in onResume is hidden once the query returns.
        setProgressBarIndeterminateVisibility(false);
        return cursor;
    }

    public Cursor runQuery(CharSequence query) {

        // Clear the query so no selection is applied
        mQuery = null;
        // Returns a new cursor over every stored alert, sorted newest first, and leaves mQuery
        // null for later queries.
        return getCursor();
    }
}

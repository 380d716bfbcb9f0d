/*
 * Base screen that shows one stored alert, given as the intent's data URI. onCreate requires the
 * URI and sets the layout. onStart looks up every view and queries mCursor with
 * CmasListAdapter.PROJECTION, which subclasses then read after calling super.onStart. Its single
 * menu item confirms, deletes the message, updates the notification and, on non-CDMA, updates the
 * ids table. When the activity is finishing, onStop marks the message read; on every stop it
 * closes the cursor.
 */
package com.motorola.cmas.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.motorola.cmas.R;
import com.motorola.cmas.util.CmasCbUtils;
import com.motorola.cmas.util.CmasUtils;
import com.motorola.cmas.util.StorageUtils;

public class CmasDetailActivity extends Activity {
    private static final String TAG = "CmasDetailActivity";
    /**
     * The view fields are protected so that subclasses can fill them, and they are only valid
     * after onStart has run.
     */
    protected TextView mService_category;
    protected TextView mAlert_type;
    protected TextView mSeverity;
    protected TextView mUrgency;
    protected TextView mAlert_response_type;
    protected TextView mAlert_category;
    protected TextView mCertainty;
    protected TextView mDate_time;
    protected TextView mMessage_text;
    protected TextView mExpiration;
    protected View mIconView;
    protected View mLineView;
    protected TextView mMessageInfo;
    /**
     * Reopened on every onStart and closed on every onStop, so subclasses may use it only between
     * those two calls.
     */
    protected Cursor mCursor;

    private static final int MENU_ERASE = 0;

    private Uri mMessageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This URI is used for the query, the mark-as-read call and the delete.
        mMessageUri = getIntent().getData();

        if (mMessageUri == null) {
            // Calling finish() inside onCreate makes Android skip onStart and onStop and go
            // straight to onDestroy, so a null URI never reaches the query.
            finish();
        } else {
            setContentView(R.layout.message_detail_screen);
            setTitle(R.string.cmas_message_detail_screen_title);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        mService_category = (TextView) findViewById(R.id.service_category);
        mDate_time = (TextView) findViewById(R.id.d_date_time);
        mMessage_text = (TextView) findViewById(R.id.message_text);
        mAlert_type = (TextView) findViewById(R.id.d_alert_type);
        mSeverity = (TextView) findViewById(R.id.d_severity);
        mUrgency = (TextView) findViewById(R.id.d_urgency);
        mAlert_response_type = (TextView) findViewById(R.id.d_alert_response_type);
        mAlert_category = (TextView) findViewById(R.id.d_alert_category);
        mCertainty = (TextView) findViewById(R.id.d_certainty);
        mExpiration = (TextView) findViewById(R.id.d_expiration);
        mIconView = findViewById(R.id.cmas_msg_icon);
        mLineView = findViewById(R.id.message_line);
        mMessageInfo = (TextView) findViewById(R.id.message_info);
        // The result is sorted by rcvd_date, newest first; subclasses read only the first row.
        mCursor = getContentResolver().query(mMessageUri, CmasListAdapter.PROJECTION, null, null,
                    "rcvd_date DESC");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The menu is cleared before adding, so the erase item is never duplicated.
        menu.clear();

        menu.add(0, MENU_ERASE, 0, R.string.erase).setIcon(R.drawable.ic_menu_delete);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        switch (item.getItemId()) {
        case MENU_ERASE:
            showConfirmDialog();
            break;
        default:
            // Returning false for unknown items lets the framework handle them.
            retVal = false;
            break;
        }

        return retVal;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Mark the message as read and refresh the notification if the activity is finishing.
        if (isFinishing()) {
            CmasUtils.markAsRead(this, mMessageUri);
            CmasUtils.updateNotification(this);
        }

        // The null check covers a stop that happens before onStart ever assigned the cursor.
        if (mCursor != null) {
            mCursor.close();
        }
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm);
        builder.setMessage(R.string.message_delete_confirm);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The delete runs before the notification update, so the notification reflects the
                // remaining messages.
                StorageUtils.delete(CmasDetailActivity.this, mMessageUri, null, null);
                CmasUtils.updateNotification(CmasDetailActivity.this);

                if (!CmasUtils.isConnectionTypeCdma()) {
                    // Path segment 1 is parsed as the numeric id; for a path such as /alerts/42
                    // this gives "42", and a non-numeric segment would throw
                    // NumberFormatException.
                    String id = mMessageUri.getPathSegments().get(1);
                    CmasCbUtils.updateCmasIdsTableOnDelete(CmasDetailActivity.this,Integer.parseInt(id));
                }
                // The screen closes only after a confirmed delete; "No" just dismisses the dialog.
                finish();
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.show();
    }
}

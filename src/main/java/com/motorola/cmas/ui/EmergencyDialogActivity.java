package com.motorola.cmas.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.motorola.cmas.R;
import com.motorola.cmas.util.CmasUtils;

/**
 * Pop-up for a newly received alert, started by CmasUtils.displayCmasMessage with the message URI.
 * OK closes it; More opens the detail screen for the phone type. Without the row it closes.
 */
public class EmergencyDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Uri messageUri = getIntent().getData();
        Cursor cursor = getContentResolver().query(messageUri, CmasListAdapter.PROJECTION, null,
                null, null);
        if (cursor == null) {
            finish();
            return;
        }

        try {
            if (!cursor.moveToFirst()) {
                finish();
                return;
            }
            // The column indexes follow CmasListAdapter.PROJECTION: 2 service, 3 text.
            int service = cursor.getInt(2);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(CmasUtils.getIconId(service, true));
            builder.setTitle(CmasUtils.getService(this, service));
            builder.setMessage(cursor.getString(3));
            builder.setPositiveButton(R.string.ok, null);
            builder.setNegativeButton(R.string.more, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent;
                    if (CmasUtils.isConnectionTypeCdma()) {
                        intent = new Intent(EmergencyDialogActivity.this, CmasSbDetailActivity.class);
                    } else {
                        intent = new Intent(EmergencyDialogActivity.this, CmasCbDetailActivity.class);
                    }
                    intent.setData(messageUri);
                    startActivity(intent);
                }
            });

            // Every way out of the dialog, either button or back, closes the activity.
            AlertDialog dialog = builder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
        } finally {
            cursor.close();
        }
    }
}

/*
 * Fills the CDMA alert detail screen from the inherited cursor and views when the screen starts,
 * reading only the first row. Each field shows a localized label, a space, then the decoded value,
 * so the layout needs no separate label views.
 */
package com.motorola.cmas.ui;

import android.view.View;

import com.motorola.cmas.R;
import com.motorola.cmas.util.CmasSbUtils;
import com.motorola.cmas.util.CmasUtils;

/**
 * Detail screen for CDMA alerts. Besides what the GSM screen shows, it has the category, the
 * response type and the expiry that the CDMA alert records carry.
 */
public class CmasSbDetailActivity extends CmasDetailActivity {

    @Override
    protected void onStart() {
        super.onStart();

        // An empty cursor, as when the alert row no longer exists, closes the screen instead of
        // leaving the fields blank.
        if (!mCursor.moveToFirst()) {
            finish();
        } else {
            // The column indexes follow CmasListAdapter.PROJECTION.
            int service_category = mCursor.getInt(2);
            // The service name is kept because it fills both the heading and the alert type line
            // below.
            String service = CmasUtils.getService(this, service_category);

            mIconView.setBackgroundResource(CmasUtils.getIconId(service_category, false));
            mService_category.setText(service);
            mDate_time.setText(CmasUtils.formatTimeStampString(this, mCursor.getLong(12), true));
            mMessage_text.setText(mCursor.getString(3));

            mAlert_type.setText(getString(R.string.message_info_alert_type) + " " + service);
            mSeverity.setText(getString(R.string.message_info_severity) + " "
                    + CmasUtils.getSeverity(this, mCursor.getInt(6)));
            mUrgency.setText(getString(R.string.message_info_urgency) + " "
                    + CmasUtils.getUrgency(this, mCursor.getInt(7)));
            mCertainty.setText(getString(R.string.message_info_certainty) + " "
                    + CmasUtils.getCertainty(this, mCursor.getInt(8)));
            // Response type (column 5) and category (column 4) are decoded by CmasSbUtils, the
            // CDMA helper, unlike the shared fields above.
            mAlert_response_type.setText(getString(R.string.message_info_alert_response_type) + " "
                    + CmasSbUtils.getResponseType(this, mCursor.getInt(5)));
            mAlert_category.setText(getString(R.string.message_info_alert_category) + " "
                    + CmasSbUtils.getCategory(this, mCursor.getInt(4)));

            // CmasSmsBroadcast stores -1 when the alert carried no expiry.
            long expires = mCursor.getLong(9);
            if (expires != -1) {
                mExpiration.setText(getString(R.string.message_info_expiration) + " "
                        + CmasUtils.formatTimeStampString(this, expires, true));
            } else {
                // The expiry line is hidden rather than showing -1 formatted as a time.
                mExpiration.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Fills the shared detail layout with one GSM cell-broadcast alert. The parent's onStart binds the
 * views and opens mCursor, and this class then reads fixed column positions from the first row.
 * Column 1 decides whether the severity, urgency and certainty block is shown or hidden. The type,
 * response, category and expiration fields are hidden in every case.
 */
package com.motorola.cmas.ui;

import android.os.Bundle;
import android.view.View;

import com.motorola.cmas.R;
import com.motorola.cmas.util.CmasCbUtils;
import com.motorola.cmas.util.CmasUtils;

public class CmasCbDetailActivity extends CmasDetailActivity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // This must run first, because the parent's onStart looks up every view and opens mCursor;
        // without it both are null here.
        super.onStart();

        // An empty result, for example when the message was deleted meanwhile, closes the screen
        // instead of showing blanks.
        if (!mCursor.moveToFirst()) {
            finish();
        } else {
            // The indexes follow the order of CmasListAdapter.PROJECTION: 2 is the numeric service
            // category, 1 the value tested for extreme or severe, 3 the text and 12 the receive
            // time.
            int service_category = mCursor.getInt(2);
            boolean isExtremeSevere = CmasCbUtils.isExtremeOrSevere(mCursor.getInt(1));

            // The icon comes from the numeric category, with the same false flag that the list row
            // uses.
            mIconView.setBackgroundResource(CmasUtils.getIconId(service_category, false));

            if (String.valueOf(service_category) != null) {
                mService_category.setText(CmasUtils.getService(getBaseContext(),service_category));
            } else {
                mService_category.setText("");
            }

            if (String.valueOf(mCursor.getInt(12)) != null) {
                // Column 12 is read as a long timestamp and formatted for display.
                String received_time = CmasUtils.formatTimeStampString(this, mCursor.getLong(12),
                        true);
                mDate_time.setText(received_time);
            } else {
                mDate_time.setText("");
            }

            // A null text column becomes an empty label rather than the string "null".
            if (mCursor.getString(3) != null) {
                mMessage_text.setText(mCursor.getString(3));
            } else {
                mMessage_text.setText("");
            }

            if (isExtremeSevere) {
                if (String.valueOf(mCursor.getInt(6)) != null) {
                    // Each line is built as the localized label, a space, then the decoded value
                    // of column 6; columns 7 and 8 follow the same pattern.
                    mSeverity.setText(getString(R.string.message_info_severity) + " "
                            + CmasUtils.getSeverity(this, mCursor.getInt(6)));
                } else {
                    mSeverity.setText("");
                }

                if (String.valueOf(mCursor.getInt(7)) != null) {
                    mUrgency.setText(getString(R.string.message_info_urgency) + " "
                            + CmasUtils.getUrgency(this, mCursor.getInt(7)));
                } else {
                    mUrgency.setText("");
                }

                if (String.valueOf(mCursor.getInt(8)) != null) {
                    mCertainty.setText(getString(R.string.message_info_certainty) + " "
                            + CmasUtils.getCertainty(this, mCursor.getInt(8)));
                } else {
                    mCertainty.setText("");
                }
            } else {
                // Not extreme or severe: hide the message info fields
                mSeverity.setVisibility(View.GONE);
                mUrgency.setVisibility(View.GONE);
                mCertainty.setVisibility(View.GONE);
                mLineView.setVisibility(View.GONE);
                mMessageInfo.setVisibility(View.GONE);
            }

            // hide the text fields which are not applicable to GSM CMAS
            mAlert_type.setVisibility(View.GONE);
            mAlert_response_type.setVisibility(View.GONE);
            mAlert_category.setVisibility(View.GONE);
            mExpiration.setVisibility(View.GONE);
        }
    }

}

/*
 * A list row that draws one CmasHeader. onFinishInflate caches the child views once after
 * inflation from XML. bind may then be called many times as rows are reused, and each call
 * rewrites the text, visibility and icon for the new header. Unread messages get a bold category
 * and a visible unread marker.
 */
package com.motorola.cmas.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.HideReturnsTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.motorola.cmas.R;
import com.motorola.cmas.util.CmasUtils;

public class CmasHeaderView extends LinearLayout {

    /**
     * The header most recently bound; the inbox reads it on click to get the message id.
     */
    private CmasHeader mCmasHeader;

    private TextView mServiceCategoryView;
    private TextView mMessageTextView;
    private TextView mDateTimeView;
    private View mIconView;
    private View mUnreadIndicator;

    public CmasHeaderView(Context context) {
        super(context);
    }

    /**
     * This is the constructor that layout inflation calls when the row is declared in XML.
     */
    public CmasHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mServiceCategoryView = (TextView) findViewById(R.id.service_category);
        mMessageTextView = (TextView) findViewById(R.id.messageText);
        mDateTimeView = (TextView) findViewById(R.id.date_view);
        mIconView = findViewById(R.id.cmas_ac);
        mUnreadIndicator = findViewById(R.id.read_status);

        // The message text and the date always use the regular face; only the category label
        // switches to bold.
        mMessageTextView.setTypeface(Typeface.DEFAULT);
        mDateTimeView.setTypeface(Typeface.DEFAULT);
    }

    public CmasHeader getCmasHeader() {
        return mCmasHeader;
    }

    /**
     * Every branch sets its view explicitly, so a reused row keeps nothing from the header it
     * showed before.
     */
    public final void bind(Context context, final CmasHeader cmas_header, final CmasListAdapter adapter) {
        mCmasHeader = cmas_header;

        Typeface typeFace;
        boolean isUnRead = !cmas_header.isRead();
        if (isUnRead) {
            typeFace = Typeface.DEFAULT_BOLD;
        } else {
            typeFace = Typeface.DEFAULT;
        }

        if (cmas_header.getServiceCategory().length() != 0) {
            mServiceCategoryView.setText(cmas_header.getServiceCategory());
            // The bold or regular face is set only when there is category text to show.
            mServiceCategoryView.setTypeface(typeFace);
        } else {
            mServiceCategoryView.setText("");
        }

        // The transformation keeps carriage returns in the message from being displayed.
        mMessageTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        if (cmas_header.getMessageText().length() != 0) {
            mMessageTextView.setText(cmas_header.getMessageText());
        } else {
            mMessageTextView.setText("");
        }

        // A null date becomes an empty label.
        if (cmas_header.getDateTime() != null) {
            mDateTimeView.setText(cmas_header.getDateTime());
        } else {
            mDateTimeView.setText("");
        }

        // Both states are set explicitly, since a reused row may still show the marker from an
        // earlier unread message.
        if (isUnRead) {
            mUnreadIndicator.setVisibility(View.VISIBLE);
        } else {
            mUnreadIndicator.setVisibility(View.GONE);
        }

        // The icon comes from the numeric category, with the same false flag that the detail
        // screens use.
        mIconView.setBackgroundResource(CmasUtils.getIconId(cmas_header.getServiceCategoryInt(), false));

    }

}

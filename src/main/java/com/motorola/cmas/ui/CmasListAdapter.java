package com.motorola.cmas.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.motorola.cmas.R;
import com.motorola.cmas.provider.CmasProvider;
import com.motorola.cmas.util.CmasUtils;

/**
 * Inbox list over the cmas_msgs table. Each row is a CmasHeaderView bound from a CmasHeader.
 */
public class CmasListAdapter extends CursorAdapter {

    /**
     * Every cmas_msgs column in the order CmasProvider creates them. Callers read by position:
     * 0 id, 1 cmas id, 2 service, 3 text, 6 severity, 7 urgency, 8 certainty, 12 received date.
     */
    public static final String[] PROJECTION = new String[] {
        "_id", CmasProvider.CMAS_ID, CmasProvider.CMAS_SERVICE, CmasProvider.CMAS_TEXT,
        CmasProvider.CMAE_CATEGORY, CmasProvider.CMAE_RESPONSE_TYPE, CmasProvider.CMAE_SEVERITY,
        CmasProvider.CMAE_URGENCY, CmasProvider.CMAE_CERTAINTY, CmasProvider.CMAE_EXPIRES,
        CmasProvider.CMAE_LANGUAGE, CmasProvider.CMAE_ALERT_HANDLING, CmasProvider.RCVD_DATE,
        CmasProvider.CMAS_READ, CmasProvider.CMAS_GEO_SCOPE, CmasProvider.CMAS_MESSAGE_CODE,
        CmasProvider.CMAS_UPDATE_NUMBER
    };

    private final LayoutInflater mInflater;

    public CmasListAdapter(Context context, Cursor cursor, ListView listView) {
        // Requeries on the provider's change notifications, so a delete shows at once.
        super(context, cursor, true);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.cmas_list_row_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int service = cursor.getInt(2);
        CmasHeader header = new CmasHeader(cursor.getLong(0), CmasUtils.getService(context, service),
                cursor.getString(3), cursor.getInt(13) != 0,
                CmasUtils.formatTimeStampString(context, cursor.getLong(12)), service);
        ((CmasHeaderView) view).bind(context, header, this);
    }
}

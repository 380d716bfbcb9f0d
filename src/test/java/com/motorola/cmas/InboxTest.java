/*
 * Exercises the inbox list, the GSM and CDMA detail screens and deleting, on rows either stored
 * directly or delivered through the receiver by the Alerts helpers. Activities are built with
 * Robolectric, dialogs are answered through ShadowAlertDialog, and menu choices go through
 * clickMenuItem or onContextItemSelected. Each test ends by resetting the phone type to GSM.
 */
package com.motorola.cmas;

import static com.motorola.cmas.Alerts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.motorola.cmas.provider.CmasProvider;
import com.motorola.cmas.ui.CdmaAlertPreferenceActivity;
import com.motorola.cmas.ui.CmasCbDetailActivity;
import com.motorola.cmas.ui.CmasInboxActivity;
import com.motorola.cmas.ui.CmasSbDetailActivity;
import com.motorola.cmas.ui.GsmAlertPreferenceActivity;
import com.motorola.cmas.util.CmasUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The inbox, the two detail screens and deleting. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    @After
    public void backToGsm() {
        // Resets a phone type a test switched to CDMA, so it does not carry into later tests.
        phoneType(TelephonyManager.PHONE_TYPE_GSM);
    }

    /** The inbox, keeping what its menu starts through startActivityIfNeeded, which the host does not record. */
    public static class Inbox extends CmasInboxActivity {
        /**
         * Last intent handed to startActivityIfNeeded; null until the menu starts something.
         */
        Intent mStarted;

        @Override
        public boolean startActivityIfNeeded(Intent intent, int requestCode) {
            mStarted = intent;
            // Returning true reports the start as done without launching anything.
            return true;
        }
    }

    private static Inbox inbox() {
        Inbox inbox = Robolectric.buildActivity(Inbox.class).setup().get();
        // Lets the cursor load and the list lay out, so the rows exist as child views.
        idle();
        return inbox;
    }

    private static String shown(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the given button of the newest dialog, then idles so the confirmed action and any
     * requery finish.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void inboxListsAlertsNewestFirstWithTheUnreadLook() {
        long now = System.currentTimeMillis();
        // Stored out of order with receive times now-3000, now-1000 and now-2000, so the list must
        // sort them newest first.
        store(CmasUtils.CMAS_SERVICE_AMBER, "Oldest, read", now - 3000, true);
        store(CmasUtils.CMAS_SERVICE_PRESIDENTIAL, "Newest", now - 1000, false);
        store(CmasUtils.CMAS_SERVICE_EXTREME, "Middle", now - 2000, false);

        ListView list = inbox().getListView();
        assertEquals(3, list.getChildCount());
        String[] texts = {"Newest", "Middle", "Oldest, read"};
        String[] titles = {"Presidential Alert", "Extreme Alert", "AMBER Alert"};
        int[] icons = {R.drawable.ic_thb_cmas_pres, R.drawable.ic_thb_cmas_immdis, R.drawable.ic_thb_cmas_amber};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(texts[i], shown(row, R.id.messageText));
            assertEquals(titles[i], shown(row, R.id.service_category));
            assertFalse(shown(row, R.id.date_view).isEmpty());
            assertEquals(icons[i], shadowOf(row.findViewById(R.id.cmas_ac).getBackground()).getCreatedFromResId());
            // Only the oldest row is read; unread rows get a bold title and a visible read marker.
            boolean unread = i < 2;
            assertEquals(unread ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT,
                    ((TextView) row.findViewById(R.id.service_category)).getTypeface());
            assertEquals(unread ? View.VISIBLE : View.GONE, row.findViewById(R.id.read_status).getVisibility());
        }
    }

    @Test
    public void openingARowPicksTheDetailScreenForThePhoneType() {
        Uri uri = store(CmasUtils.CMAS_SERVICE_EXTREME, "Tap me", 1000, false);
        Inbox inbox = inbox();
        ListView list = inbox.getListView();

        // Passes the row's id, so the started detail screen gets that row's URI.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent opened = shadowOf(inbox).getNextStartedActivity();
        assertEquals(CmasCbDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(uri, opened.getData());

        // Switching the phone type after the inbox is built still changes the screen opened, so
        // the choice is made at click time.
        phoneType(TelephonyManager.PHONE_TYPE_CDMA);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals(CmasSbDetailActivity.class.getName(),
                shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());

        // Menu item 0 opens the settings screen for the current phone type through
        // startActivityIfNeeded, captured in mStarted.
        shadowOf(inbox).clickMenuItem(0);
        assertEquals(CdmaAlertPreferenceActivity.class.getName(), inbox.mStarted.getComponent().getClassName());
        phoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(inbox).clickMenuItem(0);
        assertEquals(GsmAlertPreferenceActivity.class.getName(), inbox.mStarted.getComponent().getClassName());
    }

    @Test
    public void gsmDetailShowsTheAlertAndLeavingMarksItRead() {
        // Row 1 becomes the Extreme alert on channel 102 and row 2 the AMBER alert on channel 110.
        gsm(102, "Flood warning", 0x45, 0x93);
        gsm(110, "Child missing", 0x00, 0x10);
        Intent intent = new Intent(app(), CmasCbDetailActivity.class)
                .setData(Uri.withAppendedPath(CmasProvider.CONTENT_URI, "1"));

        ActivityController<CmasCbDetailActivity> controller =
                Robolectric.buildActivity(CmasCbDetailActivity.class, intent).setup();
        CmasCbDetailActivity detail = controller.get();
        assertEquals("Extreme Alert", shown(detail.getWindow().getDecorView(), R.id.service_category));
        assertEquals("Flood warning", shown(detail.getWindow().getDecorView(), R.id.message_text));
        // A GSM broadcast stores 0 for severity, urgency and certainty, and the screen shows those
        // as Extreme, Immediate and Observed.
        assertEquals("Severity: Extreme", shown(detail.getWindow().getDecorView(), R.id.d_severity));
        assertEquals("Urgency: Immediate", shown(detail.getWindow().getDecorView(), R.id.d_urgency));
        assertEquals("Certainty: Observed", shown(detail.getWindow().getDecorView(), R.id.d_certainty));
        assertEquals(View.GONE, detail.findViewById(R.id.d_expiration).getVisibility());

        detail.finish();
        // Leaving the screen marks row 1 read; messages() lists newest first, so that row is at
        // index 1.
        controller.pause().stop();
        assertEquals(1, (int) messages().get(1).getAsInteger("cmas_read"));
        // With one unread alert left, the notification shows that alert's text rather than a
        // count.
        assertEquals("Child missing", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // An AMBER alert is neither extreme nor severe: the info block is hidden.
        intent.setData(Uri.withAppendedPath(CmasProvider.CONTENT_URI, "2"));
        detail = Robolectric.buildActivity(CmasCbDetailActivity.class, intent).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.d_severity).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.message_info).getVisibility());
    }

    @Test
    public void cdmaDetailShowsCategoryResponseTypeAndExpiry() throws Exception {
        phoneType(TelephonyManager.PHONE_TYPE_CDMA);
        // Category 4098 shows as Severe Alert; type(1, 0, 1, 0, 1) gives category 1, response 0
        // and severity 1, shown as Meteorological, Shelter and Severe, and expiry 27, 5, 20 reads
        // as May 20, 2027.
        cdma(4098, 3, 1, cmae(text(2, "Storm"), type(1, 0, 1, 0, 1), id(1, 27, 5, 20, 18, 30, 0)));
        // This alert has no type or id record, so category stays -1, shown as Reserved, and
        // expires stays -1, which hides the expiry line.
        cdma(4098, 3, 2, cmae(text(2, "No expiry")));

        Intent intent = new Intent(app(), CmasSbDetailActivity.class)
                .setData(Uri.withAppendedPath(CmasProvider.CONTENT_URI, "1"));
        CmasSbDetailActivity detail = Robolectric.buildActivity(CmasSbDetailActivity.class, intent).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("Storm", shown(screen, R.id.message_text));
        assertEquals("Alert type: Severe Alert", shown(screen, R.id.d_alert_type));
        assertEquals("Severity: Severe", shown(screen, R.id.d_severity));
        assertEquals("Category: Meteorological", shown(screen, R.id.d_alert_category));
        assertEquals("Response type: Shelter", shown(screen, R.id.d_alert_response_type));
        assertTrue(shown(screen, R.id.d_expiration).startsWith("Expires: May 20, 2027"));

        intent.setData(Uri.withAppendedPath(CmasProvider.CONTENT_URI, "2"));
        detail = Robolectric.buildActivity(CmasSbDetailActivity.class, intent).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.d_expiration).getVisibility());
        assertEquals("Category: Reserved", shown(detail.getWindow().getDecorView(), R.id.d_alert_category));

        // No row 9 exists, so moveToFirst fails and the screen finishes.
        intent.setData(Uri.withAppendedPath(CmasProvider.CONTENT_URI, "9"));
        assertTrue(Robolectric.buildActivity(CmasSbDetailActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void detailEraseAsksAndDetachesTheIds() {
        gsm(102, "Flood warning", 0x45, 0x93);
        Intent intent = new Intent(app(), CmasCbDetailActivity.class)
                .setData(Uri.withAppendedPath(CmasProvider.CONTENT_URI, "1"));

        CmasCbDetailActivity detail = Robolectric.buildActivity(CmasCbDetailActivity.class, intent).setup().get();
        // Menu item 0 is Erase, which asks before deleting.
        shadowOf(detail).clickMenuItem(0);
        // Declining keeps both the row and the screen.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, messages().size());
        assertFalse(detail.isFinishing());

        shadowOf(detail).clickMenuItem(0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, messages().size());
        // The id table row outlives the deleted message, with msgs_rowid set to -1.
        assertEquals(-1, (int) rows(CmasProvider.CONTENT_ID_URI).get(0).getAsInteger("msgs_rowid"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void inboxDeletesOneOrAllAfterConfirming() {
        gsm(102, "Flood warning", 0x45, 0x93);
        gsm(110, "Child missing", 0x00, 0x10);
        gsm(104, "Storm", 0x00, 0x10);
        final CmasInboxActivity inbox = inbox();
        final ListView list = inbox.getListView();

        // Long press on the second row (newest first: "Child missing"), then Erase.
        inbox.onContextItemSelected(new RoboMenuItem(1) {
            // Item 1 is the context menu's Erase; the menu info a long press would supply is given
            // here for position 1.
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
            }
        });
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, messages().size());
        for (ContentValues row : messages()) {
            assertNotEquals("Child missing", row.getAsString("text"));
        }
        // The id table lists rows in storing order, so index 1 is the second broadcast, now
        // detached from its message.
        assertEquals(-1, (int) rows(CmasProvider.CONTENT_ID_URI).get(1).getAsInteger("msgs_rowid"));
        // The adapter has dropped the row without any manual refresh.
        assertEquals(2, list.getAdapter().getCount());

        RoboMenu menu = new RoboMenu();
        // Options item 1, delete all, is offered while messages exist.
        inbox.onPrepareOptionsMenu(menu);
        assertNotNull(menu.findItem(1));
        shadowOf(inbox).clickMenuItem(1);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, messages().size());

        shadowOf(inbox).clickMenuItem(1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, messages().size());
        assertEquals(0, list.getAdapter().getCount());
        // Deleting everything also clears the notification.
        assertNull(notification());
        menu = new RoboMenu();
        inbox.onPrepareOptionsMenu(menu);
        // With no messages left, the delete-all item is no longer offered.
        assertNull(menu.findItem(1));
    }
}

/*
 * Checks that the package's launcher intent resolves to CmasInboxActivity, and that the inbox
 * opened with that intent shows its title and one row for a stored alert.
 */
package com.motorola.cmas;

import static com.motorola.cmas.Alerts.*;
import static org.junit.Assert.*;

import android.app.ListActivity;
import android.content.Intent;

import com.motorola.cmas.ui.CmasInboxActivity;
import com.motorola.cmas.util.CmasUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens the app's inbox. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherIntentOpensTheInbox() {
        assertTrue(app() instanceof CmasApp);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(CmasInboxActivity.class.getName(), launch.getComponent().getClassName());
        // Stored before the inbox is built, so its first query already finds the row.
        store(CmasUtils.CMAS_SERVICE_EXTREME, "Stored alert", 1000, false);

        ListActivity inbox = Robolectric.buildActivity(CmasInboxActivity.class, launch).setup().get();
        idle();
        assertEquals("Emergency Alerts", inbox.getTitle().toString());
        // One child means the stored row was bound into the list.
        assertEquals(1, inbox.getListView().getChildCount());
    }
}

package com.motorola.cmas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on this machine, not a test: Robolectric stands in for Android (see README).
 * Alert texts in the property "alerts" (separated by '|') first arrive as 3GPP cell broadcasts
 * on channel "channel" (101 if not given) through the app's alert receiver; then the launcher's
 * intent opens the app. It prints what the inbox shows and writes target/inbox.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] alerts = System.getProperty("alerts", "").split("\\|");
        for (int i = 0; i < alerts.length; i++) {
            if (alerts[i].isEmpty()) {
                continue;
            }
            // Each alert gets its own message code, so none is taken for a duplicate.
            Alerts.gsm(Integer.getInteger("channel", 101), alerts[i], (i >> 4) & 0x3F, (i & 0xF) << 4);
        }

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity inbox = Robolectric.buildActivity(main, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + inbox.getTitle());
        ListView list = inbox.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            StringBuilder line = new StringBuilder(
                    row.findViewById(R.id.read_status).getVisibility() == View.VISIBLE ? "* " : "  ");
            for (int id : new int[] {R.id.service_category, R.id.messageText, R.id.date_view}) {
                line.append(((TextView) row.findViewById(id)).getText()).append(" | ");
            }
            System.out.println(line);
        }
        if (list.getAdapter().getCount() == 0) {
            System.out.println("(no alerts)");
        }

        View screen = inbox.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/inbox.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/inbox.png");
    }
}

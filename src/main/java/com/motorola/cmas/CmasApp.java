/*
 * Application subclass whose onCreate adds nothing beyond the platform's default startup.
 */
package com.motorola.cmas;

import android.app.Application;

public class CmasApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}

package com.motorola.cmas.ui;

import android.os.Bundle;

import com.motorola.cmas.R;

/**
 * Preference screen for 3GPP cell broadcast alerts, exercise and operator defined ones included.
 */
public class GsmAlertPreferenceActivity extends EmergencyAlertPreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.gsm_cmas_ui_preference);
    }
}

package com.motorola.cmas.ui;

import android.preference.PreferenceActivity;

/**
 * Base of the CDMA and GSM alert settings screens.
 */
public class EmergencyAlertPreferenceActivity extends PreferenceActivity {
}

package com.motorola.cmas.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.motorola.cmas.util.CmasUtils;

/**
 * Receives the radio's cell broadcast and hands it on by phone type: CDMA broadcast SMS to
 * CmasSmsBroadcast, 3GPP cell broadcast to CmasCellBroadcast.
 */
public class CmasReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CmasUtils.isConnectionTypeCdma()) {
            new CmasSmsBroadcast().handleCmasReceived(context, intent);
        } else {
            new CmasCellBroadcast().handleCmasReceived(context, intent);
        }
    }
}

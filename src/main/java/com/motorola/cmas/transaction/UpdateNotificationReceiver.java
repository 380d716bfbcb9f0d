/*
 * Refreshes the CMAS notification through CmasUtils whenever a broadcast for this receiver is
 * delivered.
 */
package com.motorola.cmas.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.motorola.cmas.util.CmasUtils;

public class UpdateNotificationReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		CmasUtils.updateNotification(context);
	}

}

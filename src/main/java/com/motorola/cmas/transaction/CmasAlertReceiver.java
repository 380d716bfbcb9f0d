/*
 * Plays an alert sound when a broadcast arrives and at least one CMAS message is unread. It uses a
 * short beep instead of the full alert tone while a call or data session is active. The player is
 * stopped and released by its own completion callback, which also clears the shared field.
 */
package com.motorola.cmas.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.motorola.cmas.R;
import com.motorola.cmas.util.CmasUtils;

public class CmasAlertReceiver extends BroadcastReceiver {

    /**
     * Shared between onReceive and the completion callback that releases it. It is null when
     * nothing is playing or when creation failed.
     */
    private volatile MediaPlayer mCmasAlertPlayer = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        int cmasUnreadCount = CmasUtils.getUnreadCmasCount(context);
        int alertToneResource = R.raw.cmas_alert_tone;

        if (cmasUnreadCount > 0) {
            if (CmasUtils.isInCallSession(context) || CmasUtils.isInDataSession(context)) {
                alertToneResource = R.raw.short_beep;
            }

            // MediaPlayer.create returns null when the resource cannot be prepared, and playback
            // is then skipped.
            mCmasAlertPlayer = MediaPlayer.create(context, alertToneResource);
            if (mCmasAlertPlayer != null) {
                mCmasAlertPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        cleanupMediaPlayer();
                    }
                });

                mCmasAlertPlayer.start();
            }
        }
    }

    private void cleanupMediaPlayer() {
        if (mCmasAlertPlayer != null) {
            try {
                mCmasAlertPlayer.stop();
                mCmasAlertPlayer.release();
            } finally {
                // Cleared in finally, so the field ends up null even if stop or release throws.
                mCmasAlertPlayer = null;
            }
        }
    }
}

/*
 * Drives the app end to end under Robolectric: gsm and cdma build the intents the radio sends,
 * broadcast them with RECEIVE_SMS and run the main looper, so the receiver's work is finished
 * before a test reads results. The cmae, text, type, id and record helpers build CDMA alert
 * payloads byte by byte. pref, phoneType and store prepare settings, the phone type and rows
 * beforehand, while rows, messages and notification read back what the app stored and posted.
 */
package com.motorola.cmas;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.GsmAlphabet;
import com.android.internal.telephony.cdma.SmsMessage;
import com.android.internal.telephony.cdma.sms.BearerData;
import com.android.internal.telephony.cdma.sms.CdmaSmsAddress;
import com.android.internal.telephony.cdma.sms.SmsEnvelope;
import com.android.internal.telephony.cdma.sms.UserData;
import com.android.internal.util.BitwiseOutputStream;
import com.motorola.cmas.provider.CmasProvider;
import com.motorola.cmas.util.CmasUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Test helper: delivers alerts as the radio does, through the app's alert receiver, and reads the provider back. */
final class Alerts {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs everything queued on the main looper, so broadcasts, receiver work and posted UI
        // steps are done when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's notification as posted now, or null. */
    static Notification notification() {
        // Returns null when nothing is posted under CmasUtils.NOTIFICATION_ID, which the
        // delete-all test relies on.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(CmasUtils.NOTIFICATION_ID);
    }

    static void phoneType(int type) {
        // Code that branches on CmasUtils.isConnectionTypeCdma, such as the receiver and the
        // choice of detail and settings screens, follows this value in the tests.
        shadowOf(TelephonyManager.getDefault()).setPhoneType(type);
    }

    static void pref(String key, Object value) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(app()).edit();
        // Only Boolean and String values are handled; any other type fails the String cast below.
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else {
            e.putString(key, (String) value);
        }
        // commit writes synchronously, so the setting is in place before the next broadcast is
        // handled.
        e.commit();
    }

    /** A 3GPP cell broadcast with the serial number octets. */
    static void gsm(int channel, String text, int octet1, int octet2) {
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_CB_RECEIVED_ACTION);
        intent.putExtra("CELL_BROADCAST", text);
        intent.putExtra("MESSAGE_ID", channel);
        // Octets 0x45 and 0x93 form serial 0x4593; the tests expect geo scope 1, message code 89
        // and update number 3, which are its top 2 bits, next 10 bits and low 4 bits.
        intent.putExtra("SERIAL_NUMBER_OCTET1", octet1);
        intent.putExtra("SERIAL_NUMBER_OCTET2", octet2);
        app().sendBroadcast(intent, Manifest.permission.RECEIVE_SMS);
        idle();
    }

    /** A CDMA broadcast SMS (language 1) whose user data is the CMAE payload. */
    static void cdma(int serviceCategory, int priority, int messageId, byte[] payload) throws Exception {
        BearerData bearer = new BearerData();
        bearer.messageType = BearerData.MESSAGE_TYPE_DELIVER;
        bearer.messageId = messageId;
        // Alerts the tests expect to be stored use priority 3; one test shows priority 2 is
        // refused.
        bearer.priorityIndicatorSet = true;
        bearer.priority = priority;
        bearer.languageIndicatorSet = true;
        bearer.language = 1;
        bearer.userData = new UserData();
        bearer.userData.msgEncoding = UserData.ENCODING_OCTET;
        bearer.userData.msgEncodingSet = true;
        bearer.userData.payload = payload;
        SmsEnvelope env = new SmsEnvelope();
        env.messageType = SmsEnvelope.MESSAGE_TYPE_BROADCAST;
        env.serviceCategory = serviceCategory;
        env.bearerData = BearerData.encode(bearer);
        CdmaSmsAddress addr = CdmaSmsAddress.parse("0");
        env.origAddress = addr;
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_CB_RECEIVED_ACTION);
        // The PDU goes in an Object array under "pdus", with format "3gpp2" marking it as a CDMA
        // message.
        intent.putExtra("pdus", new Object[] {new SmsMessage(addr, env).getPdu()});
        intent.putExtra("format", "3gpp2");
        app().sendBroadcast(intent, Manifest.permission.RECEIVE_SMS);
        idle();
    }

    /** CMAE protocol version 0 followed by the records. */
    static byte[] cmae(byte[]... records) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Version byte; a payload that starts with 1 instead, as one test sends, is refused.
        out.write(0);
        for (byte[] record : records) {
            out.write(record, 0, record.length);
        }
        return out.toByteArray();
    }

    /** E-record 0: five bits of char set, then the text (2: 7-bit ASCII, 4: UTF-16, 9: GSM 7-bit). */
    static byte[] text(int charSet, String text) throws Exception {
        BitwiseOutputStream bits = new BitwiseOutputStream(16);
        // Example: text(2, "Storm") writes 5 + 5 × 7 = 40 bits, five data bytes, so the record
        // becomes 0, 5 and those five bytes.
        bits.write(5, charSet);
        for (char c : text.toCharArray()) {
            if (charSet == 4) {
                // UTF-16 is written high byte first, 16 bits per char.
                bits.write(8, c >> 8);
                bits.write(8, c);
            } else {
                // Only the low 7 bits go out, so charset 2 suits ASCII text, and charset 9 first
                // maps each char to its GSM alphabet code.
                bits.write(7, charSet == 9 ? GsmAlphabet.charToGsm(c) : c);
            }
        }
        // toByteArray pads the last byte: 15 chars in charset 2 are 110 bits, sent as 14 bytes.
        return record(0, bits.toByteArray());
    }

    /** E-record 1: category, response type, severity, urgency and certainty. */
    static byte[] type(int category, int response, int severity, int urgency, int certainty) {
        // Severity and urgency share one byte as high and low nibble, and certainty fills the high
        // nibble of the next; type(1, 0, 0, 1, 1) gives 1, 0, 0x01, 0x10.
        return record(1, new byte[] {(byte) category, (byte) response,
            (byte) (severity << 4 | urgency), (byte) (certainty << 4)});
    }

    /** E-record 2: identifier, alert handling, expiry (year after 2000, month 1-12) and language. */
    static byte[] id(int identifier, int... expiry) {
        // The identifier takes two bytes high first (0x1234 gives 0x12, 0x34), then alert handling
        // 0, six expiry fields and language 1; fewer than six expiry values fail on indexing.
        // id(1, 27, 5, 20, 18, 30, 0) reads back as May 20, 2027, 18:30.
        return record(2, new byte[] {(byte) (identifier >> 8), (byte) identifier, 0, (byte) expiry[0],
            (byte) expiry[1], (byte) expiry[2], (byte) expiry[3], (byte) expiry[4], (byte) expiry[5], 1});
    }

    static byte[] record(int type, byte[] data) {
        byte[] record = new byte[data.length + 2];
        record[0] = (byte) type;
        record[1] = (byte) data.length;
        System.arraycopy(data, 0, record, 2, data.length);
        return record;
    }

    /** Every row behind the uri, in the provider's order. */
    static List<ContentValues> rows(Uri uri) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        // A null projection returns every column; each row is copied out so the cursor can be
        // closed before returning.
        Cursor c = app().getContentResolver().query(uri, null, null, null, null);
        while (c.moveToNext()) {
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(c, row);
            rows.add(row);
        }
        c.close();
        return rows;
    }

    static List<ContentValues> messages() {
        return rows(CmasProvider.CONTENT_URI);
    }

    /** Stores a message row directly, as another app may. */
    static Uri store(int service, String text, long rcvdDate, boolean read) {
        ContentValues values = new ContentValues();
        // Every stored row gets the same cmas_id 102.
        values.put("cmas_id", 102);
        values.put("service", service);
        values.put("text", text);
        values.put("rcvd_date", rcvdDate);
        values.put("cmas_read", read);
        // -1 is the no-expiry marker, which makes the detail screens hide the expiry line.
        values.put("expires", -1);
        return app().getContentResolver().insert(CmasProvider.CONTENT_URI, values);
    }
}

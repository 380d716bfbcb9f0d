/*
 * Decodes a CDMA emergency broadcast SMS into a CmasMessage. parseBroadcastSms checks the bearer
 * data priority, service category and language, then walks the user data as a series of
 * type-length records. Records 0, 1 and 2 are handed to the parseERecord methods, which fill
 * fields of the shared cmas object from the shared uData array. Because of that shared state, the
 * record parsers are only valid while parseBroadcastSms is running. Record 0 holds the alert text,
 * and the stripOff5Bits and extractSeptets helpers unpack it bit by bit.
 */
package com.motorola.cmas.transaction;

import android.telephony.SmsMessage;
import android.util.Log;

import com.android.internal.telephony.GsmAlphabet;
import com.android.internal.telephony.cdma.sms.BearerData;
import com.android.internal.util.BitwiseInputStream;

import java.io.UnsupportedEncodingException;

public class CmasParser {
	private static final String LOG_TAG = "CMASParser";
	private static final boolean LOCAL_DEBUG = true;

	/**
	 * Result being built, replaced at the start of each parseBroadcastSms call.
	 */
	CmasMessage cmas;
	/**
	 * User data of the current message, indexed by the record parsers.
	 */
	byte[] uData;

	public CmasMessage parseBroadcastSms(SmsMessage msg) throws CmasException {

		this.cmas = new CmasMessage();
		// The host's SmsMessage keeps priority, message id and language in the bearer data of
		// the CDMA message it wraps, and the service category in that message's envelope.
		com.android.internal.telephony.cdma.SmsMessage cdmaMsg =
				(com.android.internal.telephony.cdma.SmsMessage) msg.mWrappedSmsMessage;
		BearerData bearerData = BearerData.decode(cdmaMsg.getEnvelopeBearerData());

		// Any failed check throws CmasException, so the caller gets either a complete message or
		// nothing.
		if (bearerData.priority == BearerData.PRIORITY_EMERGENCY) {

		if (cdmaMsg.getEnvelopeServiceCategory() >= CmasMessage.CMAS_SERVICE_PRESIDENTIAL && cdmaMsg.getEnvelopeServiceCategory() <=CmasMessage.CMAS_SERVICE_RMT){
			if (LOCAL_DEBUG)
		Log.v(LOG_TAG, "msg.getMessageId in CMAS parser is:" + bearerData.messageId);
			// Provisional identifier; record 2, when present, overwrites it.
			cmas.cmaeIdentifier = bearerData.messageId;
			cmas.cmasService = cdmaMsg.getEnvelopeServiceCategory();
		}
		else {
			throw new CmasException("Invalid Service Category");
		}

		if (bearerData.language == BearerData.LANGUAGE_UNKNOWN
				|| bearerData.language == BearerData.LANGUAGE_ENGLISH)
		{

			uData = msg.getUserData();
			// Three bytes is the smallest useful payload: the protocol version byte plus one
			// record's type and length bytes.
			if (uData == null || uData.length < 3) {
				if (LOCAL_DEBUG)
					Log.e(LOG_TAG, "Received SMS without user data");
				throw new CmasException("Insufficient or no User Data");
			}

			int recordPos = 0;

			cmas.cmaeProtocolVersion = uData[recordPos++];

			if (cmas.cmaeProtocolVersion != 0) {
				if (LOCAL_DEBUG)
					Log.e(LOG_TAG, "CMAE Protocol is not 0x00");
				throw new CmasException("CMAE Protocol is not 0x00");
			}

			int eRecordType = -1, eRecordLen = -1;
			boolean eRecord2Present = false, eRecord1Present = false, eRecord0Present = false;

			// The loop runs only while at least two bytes remain, so the type and length bytes can
			// both be read.
			while (recordPos < uData.length - 1) {
				eRecordType = uData[recordPos++];
				// record length is an unsigned byte
				eRecordLen = uData[recordPos++] & 0xFF;
				if (LOCAL_DEBUG)
					Log.v(LOG_TAG, "Record type is" + eRecordType);

				// now break out of the entire while loop
				if ((recordPos + eRecordLen) > uData.length)
					break;
				// Only the first record of each type is parsed and later duplicates are skipped;
				// unknown types are stepped over by their length.
				switch (eRecordType) {
				case 0:
					if (!eRecord0Present) {
						eRecord0Present = true;
						parseERecordZero(recordPos, eRecordLen);
					}
					break;
				case 1:
					if (!eRecord1Present) {
						eRecord1Present = true;
						parseERecordOne(recordPos, eRecordLen);
					}
					break;
				case 2:
					if (!eRecord2Present) {
						eRecord2Present = true;
						parseERecordTwo(recordPos, eRecordLen);
					}
					break;
				default:
					break;

				}

				recordPos += eRecordLen;
			}

			// Record 0 carries the alert text and is mandatory, whereas records 1 and 2 are
			// optional.
			if (!eRecord0Present) {
				if (LOCAL_DEBUG)
					Log.e(LOG_TAG, "No E Record 0 present in CMAS message");
				throw new CmasException("No E Record 0 present in CMAS message");
			}

		} else {
			throw new CmasException("Language is not set to English");
		}
		} else {
			throw new CmasException("Priority is not set to 0x3 (Emergency)");
		}
		return cmas;

	}

	private void parseERecordZero(int recordPos, int eRecordLen) {

		if (eRecordLen < 1) {
			cmas.cmaeAlertText = "";
			cmas.cmaeAlertTextLength = 0;
			return;
		}

		// The top five bits of the first byte select the character set, and the text bits follow
		// them.
		cmas.cmaeCharSet = (uData[recordPos] >> 3) & 0x1f;
		byte[] textField = new byte[eRecordLen];
		System.arraycopy(uData, recordPos, textField, 0, eRecordLen);
		// clear the 5 char set bits of the first byte
		textField[0] = (byte) (textField[0] & 0x07);

		// now parse based on the char set
		try {
			switch (cmas.cmaeCharSet) {
			case 2:

				int unusedBits = 5;
				// For example, eRecordLen 5 gives (40 - 5) / 7 = 5 characters.
				int lengthSeptets = ((eRecordLen * 8) - unusedBits) / 7;
				// SMS defaults to 8bit encoding so need to extract 7bit
				// character stream
				byte[] tData = stripOff5Bits(textField);
				byte sepData[] = extractSeptets(tData);
				cmas.cmaeAlertText = new String(sepData, 0, lengthSeptets,
						"US-ASCII");
				break;

			case 4:

				// need to strip off the 5 spare bits; the padding after the
				// last whole character is left out
				byte[] tempData = stripOff5Bits(textField);
				// The length keeps only whole 16-bit units; for eRecordLen 5 it is (40 - 5) / 16 *
				// 2 = 4 bytes, which is 2 characters.
				cmas.cmaeAlertText = new String(tempData, 0,
						((eRecordLen * 8) - 5) / 16 * 2, "UTF-16");
				break;

			case 9:

				/*
				 * Reverse the byte order, decode as packed GSM 7-bit and
				 * reverse the decoded text again.
				 */

				byte[] tempField = new byte[textField.length];
				for (int i = 0; i < textField.length; i++) {
					tempField[i] = textField[textField.length-1-i];
				}
				
				// For eRecordLen 4 this gives 27 % 7 = 6 unused bits and (32 - 6) / 7 = 3 septets.
				unusedBits = (((eRecordLen * 8) - 5) % 7);
				lengthSeptets = ((eRecordLen * 8) - unusedBits) / 7;

				StringBuilder strBuffer = new StringBuilder(GsmAlphabet
						.gsm7BitPackedToString(tempField, 0, lengthSeptets,
								unusedBits, 0, 0));

				// Reversing the decoded string restores the order that was undone by reversing the
				// bytes.
				cmas.cmaeAlertText = strBuffer.reverse().toString();
				break;

			default:
				cmas.cmaeAlertText = "";
				break;
			}

			// The length is taken after decoding, so it counts characters rather than bytes.
			cmas.cmaeAlertTextLength = cmas.cmaeAlertText.length();
		} catch (UnsupportedEncodingException ex) {
			if (LOCAL_DEBUG)
				Log.e(LOG_TAG, "Unsupported Encoding Exception in Record 0");
		}

	}

	private void parseERecordOne(int recordPos, int eRecordLen) {

		if (eRecordLen >= 4) {
			cmas.cmaeCategory = uData[recordPos++];
			cmas.cmaeResponseType = uData[recordPos++];
			// The third byte packs severity in its high nibble and urgency in its low nibble;
			// certainty is the high nibble of the fourth byte.
			cmas.cmaeSeverity = (uData[recordPos] >> 4) & 0xF;
			cmas.cmaeUrgency = uData[recordPos] & 0xF;
			cmas.cmaeCertainty = (uData[++recordPos] >> 4) & 0xF;
		}

	}

	private void parseERecordTwo(int recordPos, int eRecordLen) {

		if (eRecordLen >= 10) {
			// The first byte gives the top 8 bits and the next byte the low 8; bytes 0x12 and 0x34
			// give 0x1234.
			cmas.cmaeIdentifier = ((uData[recordPos] >> 4) & 0xF) << 12;
			cmas.cmaeIdentifier = cmas.cmaeIdentifier
					+ ((uData[recordPos] & 0xF) << 8);
			cmas.cmaeIdentifier = cmas.cmaeIdentifier + (uData[++recordPos] & 0xFF);
			cmas.cmaeAlertHandling = uData[++recordPos];
			// year starts with 00 so need to convert to 4 digit number
			cmas.cmaeExpiresYear = uData[++recordPos];
			cmas.cmaeExpiresMonth = uData[++recordPos];
			cmas.cmaeExpiresDay = uData[++recordPos];
			cmas.cmaeExpiresHours = uData[++recordPos];
			cmas.cmaeExpiresMinutes = uData[++recordPos];
			cmas.cmaeExpiresSeconds = uData[++recordPos];
			cmas.cmaeLanguage = uData[++recordPos];
		}
	}

	// function to strip off 1st 5 bits
	private byte[] stripOff5Bits(byte[] tData) {
		byte[] rData;
		try {

			BitwiseInputStream tstream = new BitwiseInputStream(tData);
			// Drops the five leading bits and returns the rest repacked from bit zero, or null if
			// the stream cannot be read.
			int remainingBits = (tData.length * 8) - 5;
			tstream.skip(5);
			rData = tstream.readByteArray(remainingBits);

		} catch (BitwiseInputStream.AccessException ex) {
			if (LOCAL_DEBUG)
				Log.e(LOG_TAG, "Access Exception in Bitstream");
			rData = null;
		}
		return rData;
	}

	// function to extract septets
	private byte[] extractSeptets(byte[] sepStream) {
		byte[] extractData = null;

		try {
			BitwiseInputStream textstream = new BitwiseInputStream(sepStream);
			// Every full 7-bit group becomes one byte, so 5 input bytes (40 bits) give 5 septets.
			int septetCount = (sepStream.length * 8) / 7;
			extractData = new byte[septetCount];

			for (int i = 0; i < septetCount; i++) {
				extractData[i] = (byte) textstream.read(7);
			}
		} catch (BitwiseInputStream.AccessException ex) {
			if (LOCAL_DEBUG)
				Log.e(LOG_TAG, "Access Exception in Bitstream");
		}

		return extractData;
	}
}

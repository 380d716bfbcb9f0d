/*
 * Holds CMAS alert constants and per-alert fields. The constants cover service category codes;
 * category, response, severity, urgency, certainty and language codes; and cell broadcast channel
 * numbers grouped by alert type and by classification. CmasBootUp reads several of the channel
 * lists to build its registration list. An instance has no behaviour and only carries one alert's
 * values in public fields.
 */
package com.motorola.cmas.transaction;

import java.util.Arrays;
import java.util.List;

public class CmasMessage {

    // Service Categories
    public static final int CMAS_SERVICE_PRESIDENTIAL = 0x1000;
    public static final int CMAS_SERVICE_EXTREME = 0x1001;
    public static final int CMAS_SERVICE_SEVERE = 0x1002;
    public static final int CMAS_SERVICE_AMBER = 0x1003;
    public static final int CMAS_SERVICE_RMT = 0x1004;

    // CMAC Representation
    public static final int CMAS_CATEGORY_GEO = 0;
    public static final int CMAS_CATEGORY_MET = 1;
    public static final int CMAS_CATEGORY_SAFETY = 2;
    public static final int CMAS_CATEGORY_SECURITY = 3;
    public static final int CMAS_CATEGORY_RESCUE = 4;
    public static final int CMAS_CATEGORY_FIRE = 5;
    public static final int CMAS_CATEGORY_HEALTH = 6;
    public static final int CMAS_CATEGORY_ENV = 7;
    public static final int CMAS_CATEGORY_TRANSPORT = 8;
    public static final int CMAS_CATEGORY_INFRA = 9;
    public static final int CMAS_CATEGORY_CBRNE = 10;
    public static final int CMAS_CATEGORY_OTHER = 11;

    public static final int CMAS_RESPONSE_SHELTER = 0;
    public static final int CMAS_RESPONSE_EVACUATE = 1;
    public static final int CMAS_RESPONSE_PREPARE = 2;
    public static final int CMAS_RESPONSE_EXECUTE = 3;
    public static final int CMAS_RESPONSE_MONITOR = 4;
    public static final int CMAS_RESPONSE_ASSESS = 5;
    public static final int CMAS_RESPONSE_NONE = 6;

    public static final int CMAS_SEVERITY_EXTREME = 0;
    public static final int CMAS_SEVERITY_SEVERE = 1;

    public static final int CMAS_URGENCY_IMMEDIATE = 0;
    public static final int CMAS_URGENCY_EXPECTED = 1;

    public static final int CMAS_CERTAINTY_OBSERVED = 0;
    public static final int CMAS_CERTAINTY_LIKELY = 1;

    public static final int CMAS_LANGUAGE_UNKNOWN = 0;
    public static final int CMAS_LANGUAGE_ENGLISH = 1;
    public static final int CMAS_LANGUAGE_FRENCH = 2;
    public static final int CMAS_LANGUAGE_SPANISH = 3;
    public static final int CMAS_LANGUAGE_JAPANESE = 4;
    public static final int CMAS_LANGUAGE_KOREAN = 5;
    public static final int CMAS_LANGUAGE_CHINESE = 6;
    public static final int CMAS_LANGUAGE_HEBREW = 7;

    /**
     * Arrays.asList gives fixed-size lists, so adding or removing throws. The per-type lists
     * together cover channels 101 to 113 with no overlap.
     */
    public static final List<Integer> extremeChannelsList = Arrays.asList(102, 103);
    public static final List<Integer> severeChannelsList = Arrays
            .asList(104, 105, 106, 107, 108, 109);
    public static final List<Integer> amberChannelsList = Arrays.asList(110);    
    
    public static final List<Integer> rmtChannelsList = Arrays.asList(111);    
    public static final List<Integer> exerChannelsList = Arrays.asList(112);    
    public static final List<Integer> definedChannelsList = Arrays.asList(113);    
    public static final List<Integer> presChannelsList = Arrays.asList(101);   
    /**
     * All thirteen alert channels, which is the union of the per-type lists above.
     */
    public static final List<Integer> cmasCBChannels = Arrays.asList(101, 102, 103, 104, 105,
            106, 107, 108, 109, 110, 111, 112, 113);
    
    // Severity
	public static final List<Integer> sevExtremeChannels = Arrays.asList(102, 103,
			104, 105);
	/**
	 * Channels 102 to 105 are extreme and 106 to 109 severe, so each of 102 to 109 falls in
	 * exactly one severity list. Urgency splits the same eight channels in pairs and certainty by
	 * alternation; for example, 107 is severe, immediate and likely.
	 */
	public static final List<Integer> sevSevereChannels = Arrays.asList(106, 107,
			108, 109);

	// Urgency
	public static final List<Integer> urgImmediateChannels = Arrays.asList(102, 103,
			106, 107);
	public static final List<Integer> urgExpectedChannels = Arrays.asList(104, 105,
			108, 109);

	// Certainty
	public static final List<Integer> cerObservedChannels = Arrays.asList(102, 104,
			106, 108);
	public static final List<Integer> cerLikelyChannels = Arrays.asList(103, 105,
			107, 109);

	private static final String LOG_TAG = "CMAS";
	private static final boolean LOCAL_DEBUG = true;
	
    /**
     * Public and set directly by callers, with no constructor or check constraining the values.
     */
    public int cmasService;

    public byte cmaeProtocolVersion;

    public int cmaeIdentifier;

    public byte cmaeAlertHandling;

    public int cmaeCharSet;

    public byte cmaeLanguage;

    public int cmaeAlertTextLength;

    public String cmaeAlertText;

    /**
     * Category, response type, severity, urgency and certainty start at -1, which is outside every
     * code defined above. An unset value is therefore distinguishable from a real code such as 0.
     */
    public byte cmaeCategory = -1;

    public byte cmaeResponseType = -1;

    public int cmaeSeverity = -1;

    public int cmaeUrgency = -1;

    public int cmaeCertainty = -1;

    /**
     * Only the expiry year starts at -1. The month to seconds fields keep Java's default of 0.
     */
    public byte cmaeExpiresYear = -1;

    public byte cmaeExpiresMonth;

    public byte cmaeExpiresDay;

    public byte cmaeExpiresHours;

    public byte cmaeExpiresMinutes;

    public byte cmaeExpiresSeconds;
}

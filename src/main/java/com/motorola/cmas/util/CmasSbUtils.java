/*
 * Turns CDMA service-broadcast alert codes into displayable strings or CMAS service categories,
 * with a switch per method. getCategory and getResponseType read a string resource from the given
 * context at call time, so the text follows the current locale. Codes without a case resolve to
 * the shared reserved string. getServiceCategory translates CmasMessage's CDMA service category
 * values into the CmasUtils numbering. Codes without a case there become CMAS_SERVICE_UNKNOWN.
 * Nothing is cached or shared between calls.
 */
package com.motorola.cmas.util;

import android.content.Context;
import android.content.res.Resources;

import com.motorola.cmas.R;
import com.motorola.cmas.transaction.CmasMessage;

//
// This class is designed specifically to support CMAS parameters that are
// specific to the cdma service broadcast mechanism.
//
public class CmasSbUtils {

    public static String getCategory(Context context, int id) {
        Resources r = context.getResources();
        String category;

        // Each case label must be a compile-time constant. Because labels 12 to 15 appear below,
        // none of the named CMAS_CATEGORY constants can equal 12 to 15 without a duplicate-label
        // compile error.
        switch (id) {
            case CmasMessage.CMAS_CATEGORY_GEO:
                category = r.getString(R.string.cmae_category_geo);
                break;
            case CmasMessage.CMAS_CATEGORY_MET:
                category = r.getString(R.string.cmae_category_met);
                break;
            case CmasMessage.CMAS_CATEGORY_SAFETY:
                category = r.getString(R.string.cmae_category_safety);
                break;
            case CmasMessage.CMAS_CATEGORY_SECURITY:
                category = r.getString(R.string.cmae_category_security);
                break;
            case CmasMessage.CMAS_CATEGORY_RESCUE:
                category = r.getString(R.string.cmae_category_rescue);
                break;
            case CmasMessage.CMAS_CATEGORY_FIRE:
                category = r.getString(R.string.cmae_category_fire);
                break;
            case CmasMessage.CMAS_CATEGORY_HEALTH:
                category = r.getString(R.string.cmae_category_health);
                break;
            case CmasMessage.CMAS_CATEGORY_ENV:
                category = r.getString(R.string.cmae_category_env);
                break;
            case CmasMessage.CMAS_CATEGORY_TRANSPORT:
                category = r.getString(R.string.cmae_category_transport);
                break;
            case CmasMessage.CMAS_CATEGORY_INFRA:
                category = r.getString(R.string.cmae_category_infra);
                break;
            case CmasMessage.CMAS_CATEGORY_CBRNE:
                category = r.getString(R.string.cmae_category_cbrne);
                break;
            case CmasMessage.CMAS_CATEGORY_OTHER:
                category = r.getString(R.string.cmae_category_other);
                break;
            // Codes 12 to 15 fall through to default. Their listing does not change the result:
            // any unmatched code, negative or large, also gets the cmas_reserved string.
            case 12:
            case 13:
            case 14:
            case 15:
            default:
                category = r.getString(R.string.cmas_reserved);
                break;
        }

        return category;
    }

    //
    // Maps the cdma service category of the alert to the CMAS service category.
    //
    public static int getServiceCategory(Context context, int serviceCategory) {
        int category;

        // Only five CDMA codes are translated. The CmasMessage values and the CmasUtils values are
        // separate numberings, so one must not be assumed equal to the other. A code for exercise
        // or operator-defined alerts, or any other value, is not handled here and maps to
        // CMAS_SERVICE_UNKNOWN (8).
        switch (serviceCategory) {

            case CmasMessage.CMAS_SERVICE_PRESIDENTIAL:
                category = CmasUtils.CMAS_SERVICE_PRESIDENTIAL;
                break;
            case CmasMessage.CMAS_SERVICE_EXTREME:
                category = CmasUtils.CMAS_SERVICE_EXTREME;
                break;
            case CmasMessage.CMAS_SERVICE_SEVERE:
                category = CmasUtils.CMAS_SERVICE_SEVERE;
                break;
            case CmasMessage.CMAS_SERVICE_AMBER:
                category = CmasUtils.CMAS_SERVICE_AMBER;
                break;
            case CmasMessage.CMAS_SERVICE_RMT:
                category = CmasUtils.CMAS_SERVICE_RMT;
                break;
            default:
                category = CmasUtils.CMAS_SERVICE_UNKNOWN;
                break;
        }

        return category;
    }

    /**
     * The code is looked up against CmasMessage's response constants. The result is a localized
     * string read through the context's resources.
     */
    public static String getResponseType(Context context, int id) {
        Resources r = context.getResources();
        String resType;

        switch (id) {
            case CmasMessage.CMAS_RESPONSE_SHELTER:
                resType = r.getString(R.string.cmae_response_type_shelter);
                break;
            case CmasMessage.CMAS_RESPONSE_EVACUATE:
                resType = r.getString(R.string.cmae_response_type_evacuate);
                break;
            case CmasMessage.CMAS_RESPONSE_PREPARE:
                resType = r.getString(R.string.cmae_response_type_prepare);
                break;
            case CmasMessage.CMAS_RESPONSE_EXECUTE:
                resType = r.getString(R.string.cmae_response_type_execute);
                break;
            case CmasMessage.CMAS_RESPONSE_MONITOR:
                resType = r.getString(R.string.cmae_response_type_monitor);
                break;
            case CmasMessage.CMAS_RESPONSE_ASSESS:
                resType = r.getString(R.string.cmae_response_type_assess);
                break;
            case CmasMessage.CMAS_RESPONSE_NONE:
                resType = r.getString(R.string.cmae_response_type_none);
                break;
            // The case 7 label means no named response constant equals 7. Code 7 and every other
            // unmatched value share the cmas_reserved string.
            case 7:
            default:
                resType = r.getString(R.string.cmas_reserved);
                break;
        }
        return resType;
    }


}

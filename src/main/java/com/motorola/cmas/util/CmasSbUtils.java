package com.motorola.cmas.util;

import android.content.Context;
import android.content.res.Resources;

import com.motorola.cmas.R;

//
// This class is designed specifically to support CMAS parameters that are
// specific to the cdma service broadcast mechanism.
//
public class CmasSbUtils {

    /**
     * Maps a cdma alert category code to its display string. Codes 0 to 11 each have their own
     * string, and 12 to 15 or any other value show the reserved string.
     */
    public static String getCategory(Context context, int id) {
        Resources r = context.getResources();
        String category;

        switch (id) {
            case 0:
                category = r.getString(R.string.cmae_category_geo);
                break;
            case 1:
                category = r.getString(R.string.cmae_category_met);
                break;
            case 2:
                category = r.getString(R.string.cmae_category_safety);
                break;
            case 3:
                category = r.getString(R.string.cmae_category_security);
                break;
            case 4:
                category = r.getString(R.string.cmae_category_rescue);
                break;
            case 5:
                category = r.getString(R.string.cmae_category_fire);
                break;
            case 6:
                category = r.getString(R.string.cmae_category_health);
                break;
            case 7:
                category = r.getString(R.string.cmae_category_env);
                break;
            case 8:
                category = r.getString(R.string.cmae_category_transport);
                break;
            case 9:
                category = r.getString(R.string.cmae_category_infra);
                break;
            case 10:
                category = r.getString(R.string.cmae_category_cbrne);
                break;
            case 11:
                category = r.getString(R.string.cmae_category_other);
                break;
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

        // Only 4096 to 4100 map to a CMAS category, in the order presidential, extreme, severe,
        // amber, RMT. For example 4098 gives CMAS_SERVICE_SEVERE (3). Any other code gives
        // CMAS_SERVICE_UNKNOWN, so exercise and defined are never returned here.
        switch (serviceCategory) {

            case 4096:
                category = CmasUtils.CMAS_SERVICE_PRESIDENTIAL;
                break;
            case 4097:
                category = CmasUtils.CMAS_SERVICE_EXTREME;
                break;
            case 4098:
                category = CmasUtils.CMAS_SERVICE_SEVERE;
                break;
            case 4099:
                category = CmasUtils.CMAS_SERVICE_AMBER;
                break;
            case 4100:
                category = CmasUtils.CMAS_SERVICE_RMT;
                break;
            default:
                category = CmasUtils.CMAS_SERVICE_UNKNOWN;
                break;
        }

        return category;
    }

    /**
     * Response type codes 0 to 6 each have a string. 7 and any other value show the reserved
     * string.
     */
    public static String getResponseType(Context context, int id) {
        Resources r = context.getResources();
        String resType;

        switch (id) {
            case 0:
                resType = r.getString(R.string.cmae_response_type_shelter);
                break;
            case 1:
                resType = r.getString(R.string.cmae_response_type_evacuate);
                break;
            case 2:
                resType = r.getString(R.string.cmae_response_type_prepare);
                break;
            case 3:
                resType = r.getString(R.string.cmae_response_type_execute);
                break;
            case 4:
                resType = r.getString(R.string.cmae_response_type_monitor);
                break;
            case 5:
                resType = r.getString(R.string.cmae_response_type_assess);
                break;
            case 6:
                resType = r.getString(R.string.cmae_response_type_none);
                break;
            case 7:
            default:
                resType = r.getString(R.string.cmas_reserved);
                break;
        }
        return resType;
    }


}

package app.ui;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Device checks for the privacy pages: whether the user is in a region where the GDPR applies,
 * and whether the privacy statement is taken from the app's assets.
 */
public class EsDeviceUtils {

    /** The EU and EEA countries and the United Kingdom. */
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB"));

    /** The SIM's country decides; without a SIM, the locale's. */
    public static boolean isGdprRegion(Context context) {
        String country = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getSimCountryIso();
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return GDPR_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }

    /** The statement that the consent screen shows is the one in the app's assets. */
    public static boolean useLocalPrivacyPage(Context context) {
        return isGdprRegion(context);
    }
}

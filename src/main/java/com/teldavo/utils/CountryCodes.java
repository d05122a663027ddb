/*
 * Maps two-letter country codes to international dialing prefixes and works out which country the
 * device is in, so a caller can look up that country's prefix. The static block fills the public,
 * shared map once, when the class loads, and the map keeps that insertion order. getCurrentCountry
 * returns an uppercase code taken from the SIM, then from the network, then from the default
 * locale. Because the keys here are uppercase, its result can be used directly as a key into the
 * map.
 */
package com.teldavo.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The Class CountryCodes.
 */
public class CountryCodes {

    /** The country dial codes. */
    public static LinkedHashMap<String, String> countryDialCodes = new LinkedHashMap<String, String>();

    static {
        // Keys are uppercase two-letter codes in alphabetical insertion order, and values are
        // digit strings with no plus sign. A lookup for a code that was never put here returns
        // null from get.
        countryDialCodes.put("AD", "376");
        countryDialCodes.put("AE", "971");
        countryDialCodes.put("AF", "93");
        countryDialCodes.put("AL", "355");
        countryDialCodes.put("AM", "374");
        countryDialCodes.put("AN", "599");
        countryDialCodes.put("AO", "244");
        countryDialCodes.put("AQ", "672");
        countryDialCodes.put("AR", "54");
        countryDialCodes.put("AT", "43");
        countryDialCodes.put("AU", "61");
        countryDialCodes.put("AW", "297");
        countryDialCodes.put("AZ", "994");
        countryDialCodes.put("BA", "387");
        countryDialCodes.put("BD", "880");
        countryDialCodes.put("BE", "32");
        countryDialCodes.put("BF", "226");
        countryDialCodes.put("BG", "359");
        countryDialCodes.put("BH", "973");
        countryDialCodes.put("BI", "257");
        countryDialCodes.put("BJ", "229");
        countryDialCodes.put("BL", "590");
        countryDialCodes.put("BN", "673");
        countryDialCodes.put("BO", "591");
        countryDialCodes.put("BR", "55");
        countryDialCodes.put("BT", "975");
        countryDialCodes.put("BW", "267");
        countryDialCodes.put("BY", "375");
        countryDialCodes.put("BZ", "501");
        // Several keys share a prefix: CA, PR and US all map to "1". Searching values to find a
        // country is therefore not unique, and the first match in insertion order wins.
        countryDialCodes.put("CA", "1");
        // CC shares "61" with AU and CX, so a reverse lookup on "61" would give AU, which comes
        // first.
        countryDialCodes.put("CC", "61");
        countryDialCodes.put("CD", "243");
        countryDialCodes.put("CF", "236");
        countryDialCodes.put("CG", "242");
        countryDialCodes.put("CH", "41");
        countryDialCodes.put("CI", "225");
        countryDialCodes.put("CK", "682");
        countryDialCodes.put("CL", "56");
        countryDialCodes.put("CM", "237");
        countryDialCodes.put("CN", "86");
        countryDialCodes.put("CO", "57");
        countryDialCodes.put("CR", "506");
        countryDialCodes.put("CU", "53");
        countryDialCodes.put("CV", "238");
        countryDialCodes.put("CX", "61");
        countryDialCodes.put("CY", "357");
        countryDialCodes.put("CZ", "420");
        countryDialCodes.put("DE", "49");
        countryDialCodes.put("DJ", "253");
        countryDialCodes.put("DK", "45");
        countryDialCodes.put("DZ", "213");
        countryDialCodes.put("EC", "593");
        countryDialCodes.put("EE", "372");
        countryDialCodes.put("EG", "20");
        countryDialCodes.put("ER", "291");
        countryDialCodes.put("ES", "34");
        countryDialCodes.put("ET", "251");
        countryDialCodes.put("FI", "358");
        countryDialCodes.put("FJ", "679");
        countryDialCodes.put("FK", "500");
        countryDialCodes.put("FM", "691");
        countryDialCodes.put("FO", "298");
        countryDialCodes.put("FR", "33");
        countryDialCodes.put("GA", "241");
        countryDialCodes.put("GB", "44");
        countryDialCodes.put("GE", "995");
        countryDialCodes.put("GH", "233");
        countryDialCodes.put("GI", "350");
        countryDialCodes.put("GL", "299");
        countryDialCodes.put("GM", "220");
        countryDialCodes.put("GN", "224");
        countryDialCodes.put("GQ", "240");
        countryDialCodes.put("GR", "30");
        countryDialCodes.put("GT", "502");
        countryDialCodes.put("GW", "245");
        countryDialCodes.put("GY", "592");
        countryDialCodes.put("HK", "852");
        countryDialCodes.put("HN", "504");
        countryDialCodes.put("HR", "385");
        countryDialCodes.put("HT", "509");
        countryDialCodes.put("HU", "36");
        countryDialCodes.put("ID", "62");
        countryDialCodes.put("IE", "353");
        countryDialCodes.put("IL", "972");
        // IM shares "44" with GB, which is inserted earlier, so a reverse lookup on "44" yields
        // GB.
        countryDialCodes.put("IM", "44");
        countryDialCodes.put("IN", "91");
        countryDialCodes.put("IQ", "964");
        countryDialCodes.put("IR", "98");
        countryDialCodes.put("IT", "39");
        countryDialCodes.put("JO", "962");
        countryDialCodes.put("JP", "81");
        countryDialCodes.put("KE", "254");
        countryDialCodes.put("KG", "996");
        countryDialCodes.put("KH", "855");
        countryDialCodes.put("KI", "686");
        countryDialCodes.put("KM", "269");
        countryDialCodes.put("KP", "850");
        countryDialCodes.put("KR", "82");
        countryDialCodes.put("KW", "965");
        // KZ and RU both map to "7". KZ is inserted first, so a search by value stops at KZ.
        countryDialCodes.put("KZ", "7");
        countryDialCodes.put("LA", "856");
        countryDialCodes.put("LB", "961");
        countryDialCodes.put("LI", "423");
        countryDialCodes.put("LK", "94");
        countryDialCodes.put("LR", "231");
        countryDialCodes.put("LS", "266");
        countryDialCodes.put("LT", "370");
        countryDialCodes.put("LU", "352");
        countryDialCodes.put("LV", "371");
        countryDialCodes.put("LY", "218");
        countryDialCodes.put("MA", "212");
        countryDialCodes.put("MC", "377");
        countryDialCodes.put("MD", "373");
        countryDialCodes.put("ME", "382");
        countryDialCodes.put("MG", "261");
        countryDialCodes.put("MH", "692");
        countryDialCodes.put("MK", "389");
        countryDialCodes.put("ML", "223");
        countryDialCodes.put("MM", "95");
        countryDialCodes.put("MN", "976");
        countryDialCodes.put("MO", "853");
        countryDialCodes.put("MR", "222");
        countryDialCodes.put("MT", "356");
        countryDialCodes.put("MU", "230");
        countryDialCodes.put("MV", "960");
        countryDialCodes.put("MW", "265");
        countryDialCodes.put("MX", "52");
        countryDialCodes.put("MY", "60");
        countryDialCodes.put("MZ", "258");
        countryDialCodes.put("NA", "264");
        countryDialCodes.put("NC", "687");
        countryDialCodes.put("NE", "227");
        countryDialCodes.put("NG", "234");
        countryDialCodes.put("NI", "505");
        countryDialCodes.put("NL", "31");
        countryDialCodes.put("NO", "47");
        countryDialCodes.put("NP", "977");
        countryDialCodes.put("NR", "674");
        countryDialCodes.put("NU", "683");
        countryDialCodes.put("NZ", "64");
        countryDialCodes.put("OM", "968");
        countryDialCodes.put("PA", "507");
        countryDialCodes.put("PE", "51");
        countryDialCodes.put("PF", "689");
        countryDialCodes.put("PG", "675");
        countryDialCodes.put("PH", "63");
        countryDialCodes.put("PK", "92");
        countryDialCodes.put("PL", "48");
        countryDialCodes.put("PM", "508");
        countryDialCodes.put("PN", "870");
        countryDialCodes.put("PR", "1");
        countryDialCodes.put("PT", "351");
        countryDialCodes.put("PW", "680");
        countryDialCodes.put("PY", "595");
        countryDialCodes.put("QA", "974");
        countryDialCodes.put("RO", "40");
        countryDialCodes.put("RS", "381");
        countryDialCodes.put("RU", "7");
        countryDialCodes.put("RW", "250");
        countryDialCodes.put("SA", "966");
        countryDialCodes.put("SB", "677");
        countryDialCodes.put("SC", "248");
        countryDialCodes.put("SD", "249");
        countryDialCodes.put("SE", "46");
        countryDialCodes.put("SG", "65");
        countryDialCodes.put("SH", "290");
        countryDialCodes.put("SI", "386");
        countryDialCodes.put("SK", "421");
        countryDialCodes.put("SL", "232");
        countryDialCodes.put("SM", "378");
        countryDialCodes.put("SN", "221");
        countryDialCodes.put("SO", "252");
        countryDialCodes.put("SR", "597");
        countryDialCodes.put("ST", "239");
        countryDialCodes.put("SV", "503");
        countryDialCodes.put("SY", "963");
        countryDialCodes.put("SZ", "268");
        countryDialCodes.put("TD", "235");
        countryDialCodes.put("TG", "228");
        countryDialCodes.put("TH", "66");
        countryDialCodes.put("TJ", "992");
        countryDialCodes.put("TK", "690");
        countryDialCodes.put("TL", "670");
        countryDialCodes.put("TM", "993");
        countryDialCodes.put("TN", "216");
        countryDialCodes.put("TO", "676");
        countryDialCodes.put("TR", "90");
        countryDialCodes.put("TV", "688");
        countryDialCodes.put("TW", "886");
        countryDialCodes.put("TZ", "255");
        countryDialCodes.put("UA", "380");
        countryDialCodes.put("UG", "256");
        // US is inserted after CA and PR, so a reverse search for "1" never reaches this entry.
        countryDialCodes.put("US", "1");
        countryDialCodes.put("UY", "598");
        countryDialCodes.put("UZ", "998");
        // VA shares "39" with IT, which is inserted earlier in the map.
        countryDialCodes.put("VA", "39");
        countryDialCodes.put("VE", "58");
        countryDialCodes.put("VN", "84");
        countryDialCodes.put("VU", "678");
        countryDialCodes.put("WF", "681");
        countryDialCodes.put("WS", "685");
        countryDialCodes.put("YE", "967");
        countryDialCodes.put("YT", "262");
        countryDialCodes.put("ZA", "27");
        countryDialCodes.put("ZM", "260");
        countryDialCodes.put("ZW", "263");
    }

    /**
     * Gets the current country.
     *
     * @param context the context
     * @return the current country
     */
    public static String getCurrentCountry(Context context) {
        // getSystemService can return null when telephony isn't available, so the branches below
        // fall back to the locale in that case.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            // The SIM's country comes first because it reflects the issuing country.
            // TextUtils.isEmpty treats both null and "" as missing, so a device without a SIM
            // falls through to the network check.
            if (!TextUtils.isEmpty(manager.getSimCountryIso())) {
                // Uppercasing with Locale.US keeps the conversion independent of the user's locale
                // (for example a Turkish dotted i), so "us" becomes "US" and matches the map keys.
                return manager.getSimCountryIso().toUpperCase(Locale.US);
            } else if (!TextUtils.isEmpty(manager.getNetworkCountryIso())) {
                // The network's country is used when the SIM gives none. For example, a registered
                // network reporting "gb" yields "GB".
                return manager.getNetworkCountryIso().toUpperCase(Locale.US);
            } else {
                // Locale.getCountry already returns an uppercase code, but it is empty when the
                // default locale has no country. A map lookup with that value then returns null.
                return Locale.getDefault().getCountry();
            }
        } else {
            // Without a TelephonyManager the locale is the only source. Callers get the same
            // format as from the branch above, so they must handle an empty result.
            return Locale.getDefault().getCountry();
        }
    }
}

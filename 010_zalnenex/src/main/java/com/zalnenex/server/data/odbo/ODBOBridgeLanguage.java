/*
 * Maps a Java Locale to numeric primary and sub language IDs. Each mapping compares the Locale
 * against fixed constants with Locale.equals, and the first match wins. A locale with no match
 * gets primary ID 0 and sub ID 1.
 */
package com.zalnenex.server.data.odbo;

import java.util.Locale;

/**
 * Maps Java locales to Microsoft primary and sub language IDs.
 */

public class ODBOBridgeLanguage {
    // known primary language codes of Microsoft
    final static int LANG_ARABIC=1;
    final static int LANG_CZECH=5;
    final static int LANG_GREEK=8;
    final static int LANG_GERMAN=7;
    final static int LANG_SPANISH=10;
    final static int LANG_FRENCH=12;
    final static int LANG_HUNGARIAN=14;
    final static int LANG_ITALIAN=16;
    final static int LANG_JAPANESE=17;
    final static int LANG_KOREAN=18;
    final static int LANG_POLISH=21;
    final static int LANG_PORTUGUESE=22;
    final static int LANG_RUSSIAN=25;
    final static int LANG_TURKISH=31;
    
    /**
     * Simplified and traditional Chinese share this primary ID; only getSubLanguageID separates
     * them.
     */
    final static int LANG_CHINESE=4;

    final static int LANG_ENGLISH=9;

    // known sub language codes
    final static int SUBLANG_ENGLISH_UK=2;
    /**
     * Equal to SUBLANG_ENGLISH_UK; a sub ID only has meaning together with its primary ID.
     */
    final static int SUBLANG_CHINESE_SIMPLIFIED=2;
    
    /**
     * Locale.equals compares language, country and variant, so new Locale("de", "DE") does not
     * equal DE and maps to 0.
     */
    static final Locale EN = new Locale("en");
    static final Locale EN_US = new Locale("en", "US");
    
    static final Locale AR = new Locale("ar");
    static final Locale CS = new Locale("cs");
    static final Locale EL = new Locale("el");
    static final Locale DE = new Locale("de");
    static final Locale ES = new Locale("es");
    static final Locale FR = new Locale("fr");
    static final Locale HU = new Locale("hu");
    static final Locale IT = new Locale("it");
    static final Locale JA = new Locale("ja");
    static final Locale KO = new Locale("ko");
    static final Locale PL = new Locale("pl");
    static final Locale PT = new Locale("pt");
    static final Locale RU = new Locale("ru");
    static final Locale TR = new Locale("tr");
    
    // Simplified Chinese
    static final Locale ZH_CN = Locale.SIMPLIFIED_CHINESE;
    // Traditional Chinese
    static final Locale ZH_TW = Locale.TRADITIONAL_CHINESE;
    
    /**
     * Exact match only. Examples: Locale.GERMANY gives 0, new Locale("ru") gives 25, and null
     * matches nothing, so it gives 0.
     */
    public static int getPrimaryLanguageID(Locale locale) {
        if ((AR.equals(locale))) {
            return LANG_ARABIC;
        } else if ((CS.equals(locale))) {
            return LANG_CZECH;
        } else if ((EL.equals(locale))) {
            return LANG_GREEK;
        } else if ((DE.equals(locale))) {
            return LANG_GERMAN;
        } else if ((ES.equals(locale))) {
            return LANG_SPANISH;
        } else if ((FR.equals(locale))) {
            return LANG_FRENCH;
        } else if ((HU.equals(locale))) {
            return LANG_HUNGARIAN;
        } else if ((IT.equals(locale))) {
            return LANG_ITALIAN;
        } else if ((JA.equals(locale))) {
            return LANG_JAPANESE;
        } else if ((KO.equals(locale))) {
            return LANG_KOREAN;
        } else if ((PL.equals(locale))) {
            return LANG_POLISH;
        } else if ((PT.equals(locale))) {
            return LANG_PORTUGUESE;
        } else if ((RU.equals(locale))) {
            return LANG_RUSSIAN;
        } else if ((TR.equals(locale))) {
            return LANG_TURKISH;
        } else if ((ZH_CN.equals(locale))) {
            return LANG_CHINESE;
        } else if ((ZH_TW.equals(locale))) {
            return LANG_CHINESE;
        } else if ((EN.equals(locale) || EN_US.equals(locale))) {
            return LANG_ENGLISH;
        }
        // 0 marks a locale outside the table.
        return 0; // if none of the language registered above occurs
    }
    
    public static int getSubLanguageID(Locale locale) {
        // Plain "en" without a country is given the UK sub ID 2, while "en_US" falls through to 1.
        if ((EN.equals(locale))) {
            return SUBLANG_ENGLISH_UK;
        }
        // Only simplified Chinese gets a specific sub ID; ZH_TW and all other locales get 1.
        if ((ZH_CN.equals(locale))) {
            return SUBLANG_CHINESE_SIMPLIFIED;
        }
        // else it has default
        return 1;
    }
}

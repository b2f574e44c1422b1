package com.obdero.androidjn.shared;

/**
 * App-wide constants and the e-paper cover shown last.
 */
public class Const {

    /**
     * Fake section id of the premium section. Its articles come from
     * "GetNews/2/" + CONST_N_PREMIUM_LINK. 5001 ("Ao Minuto") and 5002 ("Weekend") are the
     * other fake ids.
     */
    public static final int CONST_N_PREMIUM_FAKE_ID = 5000;

    /**
     * Name of the premium section in its "GetNews/2/..." link.
     */
    public static final String CONST_N_PREMIUM_LINK = "Premium";

    /**
     * Name of the "Ao Minuto" section (fake id 5001), whose link comes from the configuration.
     */
    public static final String CONST_AO_MINUTO_LINK = "AoMinuto";

    /**
     * Source of the latest e-paper cover image, kept when the homepage header shows it.
     */
    public static String epaperSource;
}

/*
 * Declares AdMob identifier strings for the app, a native ad unit and an interstitial ad unit.
 */
package com.oblerio.sunandmoon.utills;

public class Constants {

    public static final String ADMOB_APP_ID="YOUR_ADMOB_APP_ID";
    public static final String ADMOB_NATIVE_AD_UNIT_ID="YOUR_ADMOB_AD_UNIT_ID";
    public static final String ADMOB_Interstitial_AD_UNIT_ID="YOUR_ADMOB_AD_UNIT_ID";
    

}

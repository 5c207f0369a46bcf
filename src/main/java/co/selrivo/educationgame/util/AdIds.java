/*
 * Holds static, reassignable ad unit and test device id strings that AdBanner reads when it builds
 * and loads its banner.
 */
package co.selrivo.educationgame.util;

public class AdIds {
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String[] testDeviceIds = {
            "YOUR_TEST_DEVICE_ID_1",
            "YOUR_TEST_DEVICE_ID_2",
            "YOUR_TEST_DEVICE_ID_3"
    };
}

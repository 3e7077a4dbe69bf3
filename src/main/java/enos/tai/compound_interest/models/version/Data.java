package enos.tai.compound_interest.models.version;

/**
 * The latest version of the app on the backend, and the interstitial limit that goes with it.
 */
public class Data {
    private int versionCode;
    private int interstitialLimit;

    public int getVersionCode() {
        return versionCode;
    }
    public int getInterstitialLimit() {
        return interstitialLimit;
    }
}

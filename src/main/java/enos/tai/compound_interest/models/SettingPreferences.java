package enos.tai.compound_interest.models;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences so that they survive a restart. One instance
 * serves each Application.
 */
public class SettingPreferences {
    private static final String INTERSTITIAL_COUNTER = "interstitial_counter";
    private static final String INTERSTITIAL_LIMIT = "interstitial_limit";
    private static final String UPDATE_INFO_VERSION = "update_info_version";
    // Calculations between two interstitials until the server sends its own limit
    private static final int DEFAULT_INTERSTITIAL_LIMIT = 5;
    private static SettingPreferences instance;
    private final Context context;
    private final SharedPreferences preferences;

    private SettingPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
    public static synchronized SettingPreferences getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new SettingPreferences(application);
        }
        return instance;
    }
    public int getInterstitialCounter() {
        return preferences.getInt(INTERSTITIAL_COUNTER, 0);
    }
    public void putInterstitialCounter(int counter) {
        preferences.edit().putInt(INTERSTITIAL_COUNTER, counter).apply();
    }
    public int getInterstitialLimit() {
        return preferences.getInt(INTERSTITIAL_LIMIT, DEFAULT_INTERSTITIAL_LIMIT);
    }
    public void putInterstitialLimit(int limit) {
        preferences.edit().putInt(INTERSTITIAL_LIMIT, limit).apply();
    }
    /**
     * The last app version for which the recommended-app dialog was handled, 0 before any.
     */
    public int getUpdateInfoVersion() {
        return preferences.getInt(UPDATE_INFO_VERSION, 0);
    }
    public void putUpdateInfoVersion(int version) {
        preferences.edit().putInt(UPDATE_INFO_VERSION, version).apply();
    }
}

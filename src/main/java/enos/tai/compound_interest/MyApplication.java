package enos.tai.compound_interest;

import android.app.Application;

public class MyApplication extends Application {
    /**
     * Holds the first Application created. getInstance returns null until onCreate has run.
     */
    private static MyApplication instance;
    public static MyApplication getInstance() {
        return instance;
    }
    /**
     * The system property backend.url, when set, points the app at another backend.
     */
    public String getBaseUrl() {
        return System.getProperty("backend.url", "https://www.app-backend.example/api/compound_interest/");
    }
    @Override
    public void onCreate() {
        super.onCreate();
        if (instance == null) {
            instance = this;
        }
    }
}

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
    public String getBaseUrl() {
        return "https://www.app-backend.example/api/compound_interest/";
    }
    @Override
    public void onCreate() {
        super.onCreate();
        if (instance == null) {
            instance = this;
        }
    }
}

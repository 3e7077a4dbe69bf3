package enos.tai.compound_interest.models.version;

/**
 * The backend's answer to the version check, read from JSON such as
 * {"status":"success","data":{"versionCode":2,"interstitialLimit":5}}.
 */
public class Version {
    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }
    public Data getData() {
        return data;
    }
}

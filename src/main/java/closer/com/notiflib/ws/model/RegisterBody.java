/*
 * Registration payload that Gson turns into JSON: five strings under the server's field names,
 * with getters only for the app ID, the token and the app user ID.
 */
package closer.com.notiflib.ws.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the device registration.
 */
public class RegisterBody {
    @SerializedName("AppID")
    private String appID;
    // "1" for a tablet, "0" otherwise
    @SerializedName("IsTablet")
    private String isTablet;
    // firebase token
    @SerializedName("DeviceToken")
    private String deviceToken;
    @SerializedName("UDID")
    private String UDID;
    @SerializedName("AppUserID")
    private String appUserID;

    /**
     * Values are stored as given, with no null or format checks.
     */
    public RegisterBody(String appID, String isTablet, String deviceToken, String UDID, String appUserID) {
        this.appID = appID;
        this.isTablet = isTablet;
        this.deviceToken = deviceToken;
        this.UDID = UDID;
        this.appUserID = appUserID;
    }

    public String getAppID() {
        return appID;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getAppUserID() {
        return appUserID;
    }
}

/*
 * Holds four strings that Gson writes under the server's field names AppID, UDID, Latitude and
 * Longitude, so the coordinates travel as text rather than numbers.
 */
package closer.com.notiflib.ws.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the location update.
 */
public class Coordinates {
    @SerializedName("AppID")
    private String appID;
    @SerializedName("UDID")
    private String UDID;
    @SerializedName("Latitude")
    private String latitude;
    @SerializedName("Longitude")
    private String longitude;

    public Coordinates(String appID, String UDID, String latitude, String longitude) {
        this.appID = appID;
        this.UDID = UDID;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

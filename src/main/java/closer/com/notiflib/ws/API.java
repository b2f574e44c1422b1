package closer.com.notiflib.ws;

import closer.com.notiflib.ws.model.Coordinates;
import closer.com.notiflib.ws.model.InAppMessagesResponse;
import closer.com.notiflib.ws.model.RegisterBody;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Notification server calls, relative to the environment's base URL.
 */
public interface API {
    @POST("RegisterDevice")
    Call<String> registerDevice(@Body RegisterBody body);

    // JSON {LastDate, NumOpens, AppID, UDID}
    @POST("SendCountOfAppStarts")
    Call<String> sendCountOFAppStarts(@Body RequestBody body);

    // JSON {FK_Notification, AppID, UDID}
    @POST("SendNotificationClick")
    Call<String> sendNotificationClick(@Body RequestBody body);

    @POST("UpdateLocation")
    Call<String> updateLocation(@Body Coordinates coordinates);

    // a null appUserID leaves the parameter out
    @GET("GetInAppMessages")
    Call<InAppMessagesResponse> getInAppMessages(@Query("AppID") String appID, @Query("UDID") String UDID, @Query("AppUserID") String appUserID);

    @POST("SendQuizResults")
    Call<String> sendQuizResults(@Body RequestBody body);
}

/*
 * Wraps a Retrofit client for the notification service and exposes static calls that register the
 * device, send its location, fetch in-app messages, post quiz results, and report notification
 * clicks and app-start counts. Constructing an instance stores the base URL and builds the shared
 * static API client. Every static call checks that client and throws a RuntimeException if no
 * instance has been created yet. Each call reads the app ID from shared preferences and the device
 * UDID where needed, builds a request and enqueues it, so results arrive asynchronously through
 * the optional listener. With debug mode on, the register and in-app calls also broadcast their
 * outcome as an Intent.
 */
package closer.com.notiflib.ws;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import closer.com.notiflib.utils.Constants;
import closer.com.notiflib.utils.DeviceUtils;
import closer.com.notiflib.utils.SharedPreferencesUtils;
import closer.com.notiflib.ws.interfaces.INotificationClickResult;
import closer.com.notiflib.ws.interfaces.ISendCountOFAppStarts;
import closer.com.notiflib.ws.model.Coordinates;
import closer.com.notiflib.ws.model.IInAppMessages;
import closer.com.notiflib.ws.model.IRegisterDevice;
import closer.com.notiflib.ws.model.IResponse;
import closer.com.notiflib.ws.model.IUpdateLocation;
import closer.com.notiflib.ws.model.InAppMessagesResponse;
import closer.com.notiflib.ws.model.RegisterBody;

import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class EasyNotificationClient {
    /**
     * Static, so the most recently constructed instance sets the endpoint for every caller, and
     * each construction rebuilds CLIENT against its URL.
     */
    private static String endpoint;
    private static API CLIENT;
    public static final String ACTION_REGISTER = ".ACTION_REGISTER";
    public static final String ACTION_GET_INAPP = ".ACTION_GET_INAPP";
    public static final String EXTRA_RESPONSE = ".EXTRA_RESPONSE";
    public static final String EXTRA_SUCCESS = ".EXTRA_SUCCESS";
    /**
     * Only gates the diagnostic broadcasts; requests and listener calls behave the same either
     * way.
     */
    private static boolean DEBUG_MODE = false;


    /**
     * The instance holds no state of its own; get() returns the shared static client.
     */
    public EasyNotificationClient(final String endpoint) {
        EasyNotificationClient.endpoint = endpoint;
        setup();
    }

    public static String getBaseURL() {
        return endpoint;
    }

    public API get(){
        return CLIENT;
    }

    private static void setup() {
        // The scalars converter is added before Gson, and Retrofit uses the first factory that
        // accepts a type. So String request and response types are sent and returned as raw text
        // instead of being parsed as JSON.
        CLIENT = new Retrofit.Builder()
                .baseUrl(endpoint)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(API.class);
    }

    // Register App Related Methods

    public static void registerUserDevice(final Context context, final IRegisterDevice response) {
        // Registers with a null app user ID, which is passed into RegisterBody as is.
        registerUserDevice(context, null, response);
    }

    public static void registerUserDevice(final Context context, final String appUserID, final IRegisterDevice response) {
        if (CLIENT != null) {
            // The tablet flag is sent as the string "1" or "0".
            final String isTablet = DeviceUtils.isTablet(context)?"1":"0";
            final String registerToken = SharedPreferencesUtils.getFirebaseToken(context);
            final String UDID = DeviceUtils.getUDID(context);
            final String appID = SharedPreferencesUtils.getAppId(context);
            final RegisterBody registerBody = new RegisterBody(appID, isTablet, registerToken, UDID, appUserID);
            // The callback captures registerBody, so after success it stores exactly the values
            // that were sent rather than values read again later.
            CLIENT.registerDevice(registerBody).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, final Response<String> responseF) {
                    // The debug broadcast carries whether the status was 200, plus a text with the
                    // code and body, for a receiver filtering on ACTION_REGISTER.
                    if (DEBUG_MODE && responseF != null) {
                        Intent intent = new Intent(ACTION_REGISTER);
                        intent.putExtra(EXTRA_SUCCESS, responseF.code() == 200);
                        intent.putExtra(EXTRA_RESPONSE, "Code: " + responseF.code() + " response: " + (responseF.body() != null ? responseF.body().toString() : "No body received") );
                        context.sendBroadcast(intent);
                    }
                    // Only status 200 counts as success, so other 2xx codes go to
                    // onDeviceRegisterError. Saving the registered app ID, user ID and token lets
                    // later starts skip registration when none of them changed.
                    if (responseF.code() == 200) {
                        SharedPreferencesUtils.deviceRegistered(context, registerBody.getAppID(), registerBody.getAppUserID(), registerBody.getDeviceToken());
                        if (response != null) {
                            response.onDeviceRegistered(context);
                        }
                    } else {
                        if (response != null) {
                            response.onDeviceRegisterError(call, context);
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // On a network failure the debug broadcast is skipped when the throwable has
                    // no message, but the listener is still told.
                    if (DEBUG_MODE && t != null && t.getMessage() != null) {
                        Intent intent = new Intent(ACTION_REGISTER);
                        intent.putExtra(EXTRA_SUCCESS, false);
                        intent.putExtra(EXTRA_RESPONSE, t.getMessage());
                        context.sendBroadcast(intent);
                    }

                    if (response != null) {
                        response.onDeviceRegisterError(call, context);
                    }

                }
            });
        } else {
            throw new RuntimeException("You must set the enviroment first before calling this method. Call new EasyNotificationClient(UrlEnum option)");
        }
    }

    // GeoPosition Related Methods

    public static void updateLocation(final Context context, final double latitude, final double longitude) {
        updateLocation(context, latitude, longitude, null);
    }

    public static void updateLocation(final Context context, final double latitude, final double longitude, final IUpdateLocation response) {
        if (CLIENT != null) {
            final String UDID = DeviceUtils.getUDID(context);
            final String appID = SharedPreferencesUtils.getAppId(context);
            // Coordinates are sent as decimal strings made by Double.toString; for example,
            // 40.4168 becomes "40.4168".
            Coordinates coor = new Coordinates(appID, UDID, Double.toString(latitude), Double.toString(longitude));
            CLIENT.updateLocation(coor).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> responseF) {
                    if (response != null) {
                        // The listener gets the raw HTTP status, whatever it is, and judges
                        // success itself.
                        response.onLocationUpdated(responseF.code());
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (response != null) {
                        response.onLocationUpdateError();
                    }
                }
            });
        } else {
            throw new RuntimeException("You must set the enviroment first before calling this method. Call new EasyNotificationClient(UrlEnum option)");
        }
    }

    // InApp Related Methods

    public static void getInAppMessage(final Context context, final String appUserID, final IInAppMessages response) {
        if (CLIENT != null) {
            final String UDID = DeviceUtils.getUDID(context);
            final String appID = SharedPreferencesUtils.getAppId(context);
            CLIENT.getInAppMessages(appID, UDID, appUserID).enqueue(new Callback<InAppMessagesResponse>() {
                @Override
                public void onResponse(Call<InAppMessagesResponse> call, Response<InAppMessagesResponse> responseFromServer) {
                    if (DEBUG_MODE && responseFromServer!=null) {
                        Intent intent = new Intent(ACTION_GET_INAPP);
                        intent.putExtra(EXTRA_SUCCESS, responseFromServer.code() == 200);
                        // The debug text shows the message link for a 200 with a body; otherwise
                        // the HTTP reason phrase from the raw response; otherwise a fallback text.
                        intent.putExtra(EXTRA_RESPONSE, "Code: " + responseFromServer.code() + " response: " + (responseFromServer.body() != null && responseFromServer.code() == 200 ? responseFromServer.body().getLink() : (responseFromServer.raw() != null && responseFromServer.raw().message() != null)?responseFromServer.raw().message():"No body received") );
                        context.sendBroadcast(intent);
                    }
                    // Any response with a body counts as received, whatever its status. Retrofit
                    // leaves body() null for non-2xx responses, so those go to
                    // onInAppMessagesError.
                    if (responseFromServer.body() == null) {
                        response.onInAppMessagesError();
                    } else {
                        response.onInAppMessagesReceived(responseFromServer.body());
                    }
                }

                @Override
                public void onFailure(Call<InAppMessagesResponse> call, Throwable t) {
                    if (DEBUG_MODE && t!=null && t.getMessage() != null) {
                        Intent intent = new Intent(ACTION_GET_INAPP);
                        intent.putExtra(EXTRA_SUCCESS, false);
                        intent.putExtra(EXTRA_RESPONSE, t.getMessage());
                        context.sendBroadcast(intent);
                    }
                    response.onInAppMessagesError();
                }
            });
        } else {
            throw new RuntimeException("You must set the enviroment first before calling this method. Call new EasyNotificationClient(UrlEnum option)");
        }
    }

    public static void setDebugMode(boolean debugMode) {
        DEBUG_MODE = debugMode;
    }

    // InAppQuizResults Related Methods

    public static void sendQuizResults(final String data, final IResponse response) {
        if (CLIENT != null) {
            // The caller's string is sent unchanged as a JSON body, so it must already be valid
            // JSON.
            final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
            CLIENT.sendQuizResults(body).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> responseFromServer) {
                    // Every HTTP response, error statuses included, is reported through onSuccess
                    // with the body, which Retrofit leaves null for non-2xx statuses.
                    if (response != null) response.onSuccess(responseFromServer.body());
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (response != null) response.onError(t.getMessage());
                }
            });
        } else {
            throw new RuntimeException("You must set the enviroment first before calling this method. Call new EasyNotificationClient(UrlEnum option)");
        }
    }

    // Analytics Related Methods

    public static void onNotificationClick(final Context context, final String notificationId) {
        onNotificationClick(context, notificationId, null);
    }

    public static void onNotificationClick(final Context context, final String notificationId, final INotificationClickResult response) {
        if (CLIENT != null) {
            final String appID = SharedPreferencesUtils.getAppId(context);
            final String UDID = DeviceUtils.getUDID(context);
            // The keys are the field names the server expects for a click report.
            JSONObject object = new JSONObject();
            try {
                object.put("FK_Notification", notificationId);
                object.put("AppID", appID);
                object.put("UDID", UDID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

            CLIENT.sendNotificationClick(body).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> resultServer) {
                    if (response != null) {
                        // Success needs status 200 and a body exactly equal to the JSON string
                        // literal "1", quotes included, because the scalars converter returns the
                        // body text unparsed.
                        if (resultServer.code() == 200 && resultServer.body().equals("\"1\"")) {
                            response.onSuccess();
                        } else {
                            response.onError();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.e("sendNotificationClick", "Error");
                    if (response != null) {
                        response.onError();
                    }
                }
            });
        } else {
            throw new RuntimeException("You must set the enviroment first before calling this method. Call new EasyNotificationClient(UrlEnum option)");
        }
    }

    /**
     * Package-private, so only code in this package reports app starts.
     */
    static void sendAppStarts(final Context context, final int appStarts, final long lastStartDate) {
        sendAppStarts(context, appStarts, lastStartDate, null);
    }

    static void sendAppStarts(final Context context, final int appStarts, final long lastStartDate, final ISendCountOFAppStarts response) {
        if (CLIENT != null) {
            final String appID = SharedPreferencesUtils.getAppId(context);
            final String UDID = DeviceUtils.getUDID(context);
            JSONObject object = new JSONObject();
            try {
                // lastStartDate is in epoch milliseconds and is formatted with the shared date
                // pattern from Constants.
                object.put("LastDate", Constants.SIMPLE_DATE_FORMAT.format(new Date(lastStartDate)));
                object.put("NumOpens", appStarts);
                object.put("AppID", appID);
                object.put("UDID", UDID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

            CLIENT.sendCountOFAppStarts(body).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> resultServer) {
                    if (response != null ) {
                        // Uses the same success rule as notification clicks: status 200 and a raw
                        // body of "1" with its quotes.
                        if (resultServer.code() == 200 && resultServer.body().equals("\"1\"")) {
                            response.onSuccess();
                        } else {
                            response.onError();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Log.e("sendAppStarts", "Error");
                    if (response != null) {
                        response.onError();
                    }
                }
            });
        } else {
            throw new RuntimeException("You must set the enviroment first before calling this method. Call new EasyNotificationClient(UrlEnum option)");
        }
    }
}

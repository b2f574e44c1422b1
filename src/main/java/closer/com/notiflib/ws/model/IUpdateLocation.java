package closer.com.notiflib.ws.model;

public interface IUpdateLocation {
    // code is the HTTP status of the server's answer
    void onLocationUpdated(int code);

    void onLocationUpdateError();
}

/*
 * Callback delivering a request's outcome as a string, success or error.
 */
package closer.com.notiflib.ws.model;

public interface IResponse {
    void onSuccess(String response);

    void onError(String error);
}

/*
 * Callback pair reporting only whether a request succeeded or failed.
 */
package closer.com.notiflib.ws.interfaces;

public interface INotificationClickResult {
    void onSuccess();

    void onError();
}

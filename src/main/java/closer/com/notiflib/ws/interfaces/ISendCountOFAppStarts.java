/*
 * Callback pair signalling success or failure, carrying no result data.
 */
package closer.com.notiflib.ws.interfaces;

public interface ISendCountOFAppStarts {
    void onSuccess();

    void onError();
}

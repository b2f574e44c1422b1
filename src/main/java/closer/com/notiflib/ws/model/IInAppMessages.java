/*
 * Callback receiving the parsed in-app message response, or a detail-free error.
 */
package closer.com.notiflib.ws.model;

public interface IInAppMessages {
    void onInAppMessagesReceived(InAppMessagesResponse response);

    void onInAppMessagesError();
}

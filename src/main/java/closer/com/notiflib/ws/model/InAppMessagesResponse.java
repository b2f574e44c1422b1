package closer.com.notiflib.ws.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the in-app messages request: the link of the message to show, or none.
 */
public class InAppMessagesResponse {
    @SerializedName("Link")
    private String link;

    public String getLink() {
        return link;
    }
}

// Stand-in for the Gemius Audience SDK page-view event (not served by any registry): sendEvent sends nothing.
package com.gemius.sdk.audience;

import android.content.Context;

import java.util.HashMap;

public class AudienceEvent extends BaseEvent {

    public AudienceEvent(Context context) {
    }

    public void setHitCollectorHost(String hitCollectorHost) {
    }

    public void setScriptIdentifier(String scriptIdentifier) {
    }

    public void setEventType(EventType eventType) {
    }

    public void setExtraParameters(HashMap<String, String> extraParameters) {
    }

    public void sendEvent() {
    }
}

// Stand-in for the Gemius Audience SDK base event (not served by any registry).
package com.gemius.sdk.audience;

public abstract class BaseEvent {

    public enum EventType {
        FULL_PAGEVIEW, PARTIAL_PAGEVIEW
    }
}

// Stand-in for the Gemius Audience SDK configuration (not served by any registry): no collector is configured.
package com.gemius.sdk.audience;

public class AudienceConfig {

    private static final AudienceConfig SINGLETON = new AudienceConfig();

    public static AudienceConfig getSingleton() {
        return SINGLETON;
    }

    public String getHitCollectorHost() {
        return null;
    }

    public String getScriptIdentifier() {
        return null;
    }
}

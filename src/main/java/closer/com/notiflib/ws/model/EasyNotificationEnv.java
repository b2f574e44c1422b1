package closer.com.notiflib.ws.model;

/**
 * Notification server the library talks to. The base URL ends with "/" as Retrofit needs; the
 * system property jn.notification.url replaces it.
 */
public enum EasyNotificationEnv {
    PRODUCTION("https://notifications.example.com/");

    private final String url;

    EasyNotificationEnv(String url) {
        this.url = url;
    }

    public String get() {
        return System.getProperty("jn.notification.url", url);
    }
}

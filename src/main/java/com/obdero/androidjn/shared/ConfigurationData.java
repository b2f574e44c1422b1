package com.obdero.androidjn.shared;

import android.app.Activity;
import android.content.Context;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.utils.NetworkUtils;
import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.ConfigurationService;
import com.obdero.androidjn.ws.models.Content;
import com.obdero.androidjn.ws.models.ExternalService;
import com.obdero.androidjn.ws.models.Uri;

import java.util.List;

/**
 * Values read from the device configuration in use (MainActivity.cs): authentication and
 * external service links, the opinion source and section limits.
 */
public class ConfigurationData {

    /**
     * Configuration asked of the device configuration service, one per kind of device.
     */
    private static final String DEVICE_CONFIG_TABLET = "Tablet";
    private static final String DEVICE_CONFIG_PHONE = "Phone";

    /**
     * Names of the AuthenticationServices entries.
     */
    private static final String AUTHENTICATION_SERVICE_LOGIN = "Login";
    private static final String AUTHENTICATION_SERVICE_USER_DATA = "UserData";

    private static final String NAME_CONTENT_OPINION = "Opinião";
    private static final String NAME_TEMPLATE_DEFAULT = "Default";
    private static final String SECTION_LINK_MARKER = "GetAreaNews/2/";
    private static final int SECTION_DEFAULT_LIMIT = 20;

    /**
     * Gets the device configuration. With a network the configuration is fetched again and
     * replaces the cached one; without one the cached configuration (WSJSON row 0) is used. Null
     * when neither gives one.
     */
    public static ConfigurationService getConfigurationService(MainActivity activity) {
        boolean refresh = NetworkUtils.isNetworkAvailable(activity.getBaseContext());
        String device = ScreenUtils.isTablet(activity) ? DEVICE_CONFIG_TABLET : DEVICE_CONFIG_PHONE;
        return UserConfiguration.getDeviceConfiguration(refresh, device);
    }

    /**
     * @return the login page link, or null when the configuration has none.
     */
    public static String getAuthenticationService(Context ctx) {
        return getAuthenticationServiceText(AUTHENTICATION_SERVICE_LOGIN);
    }

    /**
     * @return the user data link (with an "@Token" placeholder), or null when the configuration
     * has none.
     */
    public static String getUserDataService(Context ctx) {
        return getAuthenticationServiceText(AUTHENTICATION_SERVICE_USER_DATA);
    }

    /**
     * Looks the name up among the authentication services first, then among the external
     * services.
     *
     * @return the service link, or null when neither has that name.
     */
    public static String getServiceUrl(Context ctx, String name) {
        String url = getAuthenticationServiceText(name);
        if (url == null) {
            ConfigurationService cs = MainActivity.cs;
            if (cs != null && cs.getExternalServices() != null) {
                ExternalService service = cs.getExternalServices().getServiceByName(name);
                if (service != null) {
                    url = service.getText();
                }
            }
        }
        return url;
    }

    /**
     * @return the "Default" link of the "Opinião" item of the "Menu" content, or null when the
     * configuration has none.
     */
    public static String getOpinionSourceUri(Context ctx) {
        ConfigurationService cs = MainActivity.cs;
        if (cs == null) {
            return null;
        }
        Content opinion = findChild(cs.getContentByName(ConfigurationService.NAME_CONTENT_MENU), NAME_CONTENT_OPINION);
        if (opinion == null || opinion.getUris() == null || opinion.getUris().getUri() == null) {
            return null;
        }
        for (Uri uri : opinion.getUris().getUri()) {
            if (NAME_TEMPLATE_DEFAULT.equals(uri.getTemplate())) {
                return uri.getText();
            }
        }
        return null;
    }

    /**
     * Finds the content whose link is ".../GetAreaNews/2/<sectionId>" (anywhere in the content
     * tree) and returns the "@To" of its first Uri.
     *
     * @return that limit, or 20 when no content links to the section or it gives no number.
     */
    public static int getSectionDefaultLimit(Activity activity, String sectionId) {
        ConfigurationService cs = MainActivity.cs;
        if (cs != null) {
            Uri uri = findSectionUri(cs.getContents(), sectionId);
            if (uri != null && uri.getTo() != null) {
                try {
                    return Integer.parseInt(uri.getTo().trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return SECTION_DEFAULT_LIMIT;
    }

    private static String getAuthenticationServiceText(String name) {
        ConfigurationService cs = MainActivity.cs;
        if (cs == null || cs.getAuthenticationServices() == null) {
            return null;
        }
        ExternalService service = cs.getAuthenticationServices().getServiceByName(name);
        return service != null ? service.getText() : null;
    }

    private static Content findChild(Content parent, String name) {
        if (parent == null || parent.getContent() == null) {
            return null;
        }
        for (Content child : parent.getContent()) {
            if (name.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Depth first: the first Uri of the first content whose first link names the section, the
     * way SectionFragment reads the id back from it.
     */
    private static Uri findSectionUri(List<Content> contents, String sectionId) {
        if (contents == null) {
            return null;
        }
        for (Content content : contents) {
            if (content.getUris() != null && content.getUris().getUri() != null && !content.getUris().getUri().isEmpty()) {
                Uri first = content.getUris().getUri().get(0);
                String link = first.getText();
                if (link != null && link.contains(SECTION_LINK_MARKER)
                        && link.substring(link.indexOf(SECTION_LINK_MARKER) + SECTION_LINK_MARKER.length()).replace("/", "").equals(sectionId)) {
                    return first;
                }
            }
            Uri found = findSectionUri(content.getContent(), sectionId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Keeps the signed-in user's session and app settings in static fields that the whole app shares:
 * auth token, profile fields, premium flag, saved and last-read article ids, search history, alert
 * tags and popup-link counters. Login state loads lazily, since the first isLogged call reads
 * stored preferences through getSavedUserToken, and a stored token goes to setAuthToken.
 * setAuthToken marks the user logged, posts a LoginChangeEvent and then calls getWsUserData, which
 * fetches the profile, subscription and alerts and writes the settings back. Web-service calls run
 * on a new thread that the caller joins, so each caller blocks until the call ends. Article id
 * lists persist through SerializedPreferences, and settings persist in the activity's own
 * preferences.
 */
package com.obdero.androidjn.shared;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import closer.com.notiflib.ws.EasyNotificationClient;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.controllers.ArticleController;
import com.obdero.androidjn.model.ArticleTag;
import com.obdero.androidjn.model.eventbus.LoginChangeEvent;
import com.obdero.androidjn.singleton.NotificationCallbackHandler;
import com.obdero.androidjn.viewsetup.ActionBarSetup;
import com.obdero.androidjn.ws.WsClient;
import com.obdero.androidjn.ws.WsPost;
import com.obdero.androidjn.ws.models.Alert;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.ConfigurationService;
import com.obdero.androidjn.ws.models.Favorite;
import com.obdero.androidjn.ws.models.PublicationPersonalized;
import com.obdero.androidjn.ws.models.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserConfiguration {

    public static String email = "";
    public static String location = "";

    /**
     * Keys in the activity's preferences, written together by saveSavedUserData and read back by
     * getSavedUserToken.
     */
    public static final String SP_PUSH_NOTIFICATIONS="pushNotifications";
    static final String SP_AUTO_UPDATE="autoUpdate";
    static final String SP_DEFAULT_HOME="defaultHome";
    static final String SP_FONT_SIZE="fontSize";
    public static final String SP_AUTH_USERID="authUserId";
    static final String SP_AUTH_TOKEN="authToken";
    static final String SP_POPUP_LAST_LINK ="lastPopupLink";
    static final String SP_POPUP_LAST_SHOWN_DATE ="lastPopupLinkLastShownDate";
    static final String SP_POPUP_REMAINING_DAYS ="popupLinkRemainingDays";

    /**
     * Placeholder profile values that getWsUserData replaces with the user-info response.
     */
    public static String name = "NAME";
    public static String surname = "SURNAME";
    public static String password = "PASSWORD";
    public static String username = "USERNAME";


    /**
     * Same value as Context.MODE_PRIVATE, used for every preferences lookup in this class.
     */
    static final int MODE_PRIVATE =0 ;
    public static String defaultHome = "home_fra";
    /**
     * Default of 1 matches the fallback in getSavedUserToken and the reset value in
     * removeSavedUserData.
     */
    public static int defaultIntHome = 1;

    public static boolean pushAlerts = true;
    public static boolean autoUpdate = true;


    /**
     * Saved-article ids, newest first; null until getUserSavedArticles loads them from the
     * "savedArticles" entry or addSavedArticles creates the list.
     */
    public static List<Integer> savedArticles;
    /**
     * Last-read ids, newest first; getUserLastReadArticles replaces this list from storage on
     * every call.
     */
    public static List<Integer> lastReadArticles;
    /**
     * Cache of Article objects for savedArticles; it is set to null whenever the id list changes
     * so getUserSavedArticles rebuilds it.
     */
    static List<Article> savedList;
    /**
     * Cycles through 0, 1 and 2 via toggleFontSize; persisted only when saveSavedUserData runs.
     */
    public static int fontType = 1;
    private static List<String> lastSearches = new ArrayList<String>();
    private static boolean loadCompleted = false;
    private static String authToken = null;
    static UserInfo wsUserInfo;
    /**
     * Makes isLogged read stored preferences only on its first call.
     */
    static boolean checkedStorage = false;
    private static String lastPopupLink ="";
    private static int popupLinkRemainingDays =1;
    private static long lastPopupLinkLastShownDate = 0;
    private static WsClient ws;
    /**
     * Configuration cached by getDeviceConfiguration until a refresh is requested.
     */
    private static ConfigurationService hConfigurationService;

    private static List <ArticleTag> tags = new ArrayList<ArticleTag>();
    private static String mUserID = "";


    private static boolean premium,logged;
    /**
     * Raw end date of the first subscription, set by getWsUserData and formatted by
     * getSubscriptionDteEnd.
     */
    private static String subscriptionDteEnd = "";

    public static String getLastPopupLink() {
        return lastPopupLink;
    }

    public static void setLastPopupLink(String lastPopupLink) {
        UserConfiguration.lastPopupLink = lastPopupLink;
    }

    public static boolean isPremium() {
        return premium;
    }

    public static void logout(){
        // Premium is read before it is cleared, so the visible fragment is rebuilt only when a
        // premium session ends.
        boolean refresh = isPremium();
        removeSavedUserData();
        logged=false;
        premium=false;
        authToken=null;

        //Register the device again without a user

        Boolean notificationEnabled = MainActivity.getInstance().getSharedPreferences("MyPref", MODE_PRIVATE)
                .getBoolean("isNotificationEnabled", true);
        // The flag lives in the "MyPref" file and defaults to true; this call gives no user id, so
        // the device is registered without one.
        if(notificationEnabled) {
            EasyNotificationClient.registerUserDevice(MainActivity.getInstance(), NotificationCallbackHandler.create());
        }

        //Delete all cookies
        CookieSyncManager.createInstance(MainActivity.getInstance());
        // Creating the sync manager first lets CookieManager work on older Android versions.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        // Accepting cookies again lets the next login set fresh session cookies.
        cookieManager.setAcceptCookie(true);
        if(refresh) {
            refreshCurrentFragment();
        }
    }

    public static void subscribePremium(){
        premium=true;
    }

    public static boolean getPremium() {
        return premium;
    }

    public static List<String> getLastSearches() {
        return lastSearches;
    }


    public static void addLastSearch(String lastSearch) {
        // Inserts at the front so the newest search comes first; there is no size limit and no
        // check for duplicates.
        lastSearches.add(0,lastSearch);
    }



    public static List<ArticleTag> getTags() {
        return tags;
    }

    public static void setTags (List<ArticleTag> tags) {
        // Replaces the list reference, so later addTags calls append to the caller's list.
        UserConfiguration.tags=tags;
    }

    public static void addTags(ArticleTag tag) {
        tags.add(tag);
    }


    private static void init() {
        if (ws == null) {
            ws = new WsClient();
        }
    }

    /**
     * Runs the fetch on a worker thread and waits for it; getConfiguration receives the negation
     * of refresh. If the wait is interrupted, the previous cached value is returned, which may be
     * null.
     */
    public static ConfigurationService getDeviceConfiguration(final boolean refresh, final String device) {
        init();
        if (refresh || hConfigurationService == null) {
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    hConfigurationService = ws.getConfiguration(!refresh, device);
                }
            });
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return hConfigurationService;
    }


    /**
     * Puts contentID first, then copies at most the first 25 old ids and skips any equal to
     * contentID, so the list holds at most 26 ids. For example, [5,7,9] plus 7 becomes [7,5,9].
     * Storage errors are logged and not thrown.
     */
    public static void addLastReadArticles(Context ctx,int contentID) {
        if(lastReadArticles!=null) {
            List<Integer> tempList = new ArrayList<Integer>();
            tempList.add(contentID);
            int temp =25;
            if(lastReadArticles.size()<=25) {
                temp = lastReadArticles.size();
            }
            for(int x=0;x<temp;x++) {
                if(contentID!=lastReadArticles.get(x)) {
                    tempList.add(lastReadArticles.get(x));
                }
            }
            lastReadArticles = tempList;
        }else {
            lastReadArticles = new ArrayList<Integer>();
            lastReadArticles.add(contentID);
        }
        try {
            SerializedPreferences.saveObjectInPreferences(ctx, "readArticles", lastReadArticles);
        }catch(Exception e) {
            Log.e("UserConfig-saveObject",e.toString());
        }
    }


    /**
     * A new id goes in front only when it is absent, and the old list is trimmed to its first 3
     * ids, so at most 4 remain. For example, [4,3,2,1,0] plus 9 gives [9,4,3,2]. The server
     * favourite call is sent in every case with the saved flag.
     */
    public static void addSavedArticles(Context ctx,Article article, boolean saved) {
        int contentID = article.getContentID();
        if(savedArticles!=null) {
            List<Integer> tempList = new ArrayList<Integer>();
            if (!savedArticles.contains(contentID)) {
                tempList.add(contentID);
            }
            if (savedArticles.size() > 3) {
                savedArticles = savedArticles.subList(0, 3);
            }
            tempList.addAll(savedArticles);
            savedArticles = tempList;
            savedList = null;
        }else {
            savedArticles = new ArrayList<Integer>();
            savedArticles.add(contentID);
        }

        SerializedPreferences.saveObjectInPreferences(ctx,"savedArticles",savedArticles);

        WsPost.sendNewsToFavourites(ctx,article.getLink(),saved);

    }

    /**
     * Removes entries whose id matches by index, then persists the list and drops the savedList
     * cache. The server removal is requested even when the id was not stored locally.
     */
    public static void removeSavedArticle(Context ctx,Article article) {
        if(savedArticles!=null && savedArticles.contains(article.getContentID())) {
            for (int cur = 0; cur < savedArticles.size(); cur++) {
                if (savedArticles.get(cur) == article.getContentID()) {
                    savedArticles.remove(cur);
                }
            }
            SerializedPreferences.saveObjectInPreferences(ctx,"savedArticles",savedArticles);
            savedList = null;
        }
        WsPost.removeArticleFromFavourites(ctx, article);
    }

    /**
     * Returns the shared list itself, so edits by callers change this state; the empty list
     * returned for null is not kept.
     */
    public static List<Integer> getUserSavedArticlesReference() {
        if(savedArticles == null){
            return new ArrayList<Integer>();
        }
        return savedArticles;
    }

    @SuppressWarnings("unchecked")
    public static List<Article> getUserLastReadArticles(List<Article> articles,Context ctx){
        boolean found = false;
        List<Article> temp = new ArrayList<Article>();
        lastReadArticles = (List<Integer>) SerializedPreferences.getObjectInPreferences(ctx, "readArticles");

        if(lastReadArticles != null && articles != null) {
            for (int item = 0; item < lastReadArticles.size(); item++) {
                found = false;
                outerloop1:
                for (Article article : articles) {
                    if (!found) {
                        if (article.getContentID() == lastReadArticles.get(item)) {
                            found = true;
                            temp.add(article);
                            break outerloop1;
                        }
                    } else {
                        break outerloop1;
                    }
                }
            }
        }
        return temp;
    }

    @SuppressWarnings("unchecked")
    public static List<Article> getUserSavedArticles() {
        boolean found = false;
        if(savedArticles == null) {
            try {
                Object ob = SerializedPreferences.getObjectInPreferences(MainActivity.getInstance(), "savedArticles");
                if (ob instanceof List) {
                    savedArticles = (List<Integer>) ob;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        if(savedList==null){
            savedList = new ArrayList<Article>();
        }
        if(savedArticles!=null) {
            for (int currentSaved = 0; currentSaved < savedArticles.size(); currentSaved++) {
                found = false;
                outerloop2:
                for (Article article : savedList) {
                    try {
                        if (savedArticles.get(currentSaved) == article.getContentID()) {
                            found = true;
                            break outerloop2;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Breaking to this label leaves the whole if block once a loaded article matches;
                // articles with id -1 are skipped.
                outerloop3:
                if (!found) {
                    for (Article article : ArticleController.getArticles()) {
                        if (article != null && article.getContentID() != -1) {
                            if (article.getContentID() == savedArticles.get(currentSaved)) {
                                found = true;
                                savedList.add(article);
                                break outerloop3;
                            }
                        }
                    }
                }
                if (!found) {
                    Article lastRecentArticle = null;
                    try {
                        lastRecentArticle = ArticleController.getArticleById(savedArticles.get(currentSaved), ArticleController.getArticleDetail(true, savedArticles.get(currentSaved)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (lastRecentArticle != null)
                        savedList.add(lastRecentArticle);
                }
            }
        }
        return savedList;
    }


    public static void toggleFontSize() {
        // Any value of 2 or more wraps to 0, so 0→1→2→0.
        if(fontType>=2) {
            fontType = 0;
        }else {
            fontType=fontType+1;
        }
        setFontSize(fontType);
    }

    public static void finishedLoading () {
        loadCompleted =true;
    }


    public static boolean isLoaded () {
        return loadCompleted;
    }


    public static boolean setAuthToken(final Context ctx, final String authToken, final boolean refresh) {
        // The token is stored even when empty; a null or empty token returns false and leaves the
        // logged flag as it was.
        UserConfiguration.authToken=authToken;

        if(TextUtils.isEmpty(authToken) || authToken.length()<=0){
            return false;
        }else{
            logged = true;
            // The event is posted before the user data is fetched, so listeners see the logged
            // state before profile fields update.
            EventBus.getDefault().post(new LoginChangeEvent());
            getWsUserData(ctx,refresh);

            return true;
        }
    }

    public static String getAuthToken() {
        return authToken;
    }


    /**
     * The first call may block on the network, because a stored token leads to setAuthToken and
     * then getWsUserData.
     */
    public static boolean isLogged(Context ctx) {
        if(!checkedStorage) {
            getSavedUserToken(ctx);
            checkedStorage =true;
        }
        return logged;
    }

    public static boolean validateUserToken(final Context ctx){
        // Requires MainActivity.cs and a non-empty token. It returns true once the fetch is
        // started and joined, whatever that fetch finds.
        if(MainActivity.cs!=null && getAuthToken()!=null && getAuthToken().length() > 0) {
            getWsUserData(ctx, false);
            return true;
        }else{
            return false;
        }
    }

    /**
     * Fetches on a new thread and joins it, so the caller waits for the whole update, including
     * the preference write at the end. Nothing happens when MainActivity.cs is null.
     */
    public static void getWsUserData(final Context ctx,final boolean refresh) {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                if(MainActivity.cs!=null) {
                    String url = ConfigurationData.getUserDataService(ctx);
                    wsUserInfo = (new WsClient()).getUserInfo(url, UserConfiguration.getAuthToken());
                    // A null response is treated as a failed login, and logout also clears the
                    // stored token.
                    if(wsUserInfo == null){
                        UserConfiguration.logout();
                    }
                    else{
                        username = wsUserInfo.getNickNameInCurrentPublication();
                        name = wsUserInfo.getName();
                        surname = wsUserInfo.getSurname();
                        if(wsUserInfo.getEmail()!=null)
                            setEmail(wsUserInfo.getEmail());
                        if(wsUserInfo.getCity()!=null)
                            setLocation(wsUserInfo.getCity().toString());
                        // Only a positive user id sets mUserID and registers the device for
                        // notifications under that id.
                        if(wsUserInfo.getUserID()>0) {
                            setUserID("" + wsUserInfo.getUserID());
                            String userId = getUserID();

                            Boolean notificationEnabled = MainActivity.getInstance().getSharedPreferences("MyPref", MODE_PRIVATE)
                                    .getBoolean("isNotificationEnabled", true);
                            if(notificationEnabled) {
                                EasyNotificationClient.registerUserDevice(MainActivity.getInstance(), userId, NotificationCallbackHandler.create());
                            }
                        }

                        // Premium depends only on a non-null first subscription, whose end date is
                        // kept for display.
                        if(wsUserInfo.getUserSubscriptions()!=null && wsUserInfo.getUserSubscriptions().size()>0 && wsUserInfo.getUserSubscriptions().get(0)!=null) {
                            subscribePremium();
                            subscriptionDteEnd = wsUserInfo.getUserSubscriptions().get(0).getDteEnd();
                        }

                        // Fetched favourites are only written to the debug log; savedArticles is
                        // not changed.
                        List<Favorite> userFavourites = (new WsClient()).getUserFavourites(ctx);
                        if(userFavourites!=null && userFavourites != null){
                            for(Favorite favorite:userFavourites){
                                Log.d("<JSmith>", "New favourite: "+favorite.getFavouriteNewsID()+ " : "+favorite.getUrl());
                            }
                        }

                        if(wsUserInfo.getPublicationPersonalized() != null){
                            // Tags are replaced only when personalization data is present;
                            // otherwise the earlier tags stay.
                            tags = new ArrayList<ArticleTag>();
                            for(PublicationPersonalized publicationPersonalized: wsUserInfo.getPublicationPersonalized()){
                                if(publicationPersonalized.getAlerts() != null){
                                    for(Alert alert : publicationPersonalized.getAlerts()){
                                        // The third argument is true when the alert text is longer
                                        // than 6 characters.
                                        addTags(new ArticleTag(alert.getPublicationID(), alert.getAlertText(), alert.getAlertText().length()>6, true));
                                    }
                                }
                            }
                        }

                        if(UserConfiguration.premium)
                            refreshCurrentFragment();

                        // Persists the token, user id and settings, so a later start can restore
                        // this session.
                        saveSavedUserData();
                    }
                }
            }
        });
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Log.d("UserConfiguration", "Error verifing login");
            e.printStackTrace();
        }
    }


    /**
     * Recreates the view of the last active fragment by detaching and attaching it on the UI
     * thread, which lets getWsUserData call this from its worker thread. The action bar is set for
     * NavigationManager.currentFragment, and pending transactions run at once; runtime exceptions
     * from that are printed, not thrown.
     */
    public static void refreshCurrentFragment() {
        final List<Fragment> ar = NavigationManager.getActiveFragments();
        if(ar!=null && ar.size()>0) {

            final Fragment frg = ar.get(ar.size() - 1);
            if(frg!=null) {
                if (ar.size() > 0) {
                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                        public void run() {

                            FragmentTransaction tr = MainActivity.getInstance().getFragmentManager().beginTransaction();
                            tr.detach(frg);
                            tr.attach(frg);
                            ActionBarSetup.setupActionBar(MainActivity.getInstance(), NavigationManager.currentFragment);

                            tr.commit();
                            try {
                                MainActivity.getInstance().getFragmentManager().executePendingTransactions();
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }


    public static String getUsername() {
        return username;
    }

    public static String getName(){
        return name;
    }

    public static String getSurname(){
        return surname;
    }

    public static String getSubscriptionDteEnd() {

        if (subscriptionDteEnd != null && !subscriptionDteEnd.isEmpty()) {

            // Strips the "/Date(" and ")/" wrapper and drops everything from a "+" or "-" offset on, so
            // "/Date(1234+0100)/" becomes 1234 milliseconds since the epoch; the offset is ignored
            // and the date is formatted in the device's default time zone.
            String newStringDate = subscriptionDteEnd.replaceAll("\\/Date\\(", "").replaceAll("\\)\\/", "");
            // The lookbehind needs a digit before the sign, so a leading minus survives:
            // "/Date(-5000)/" parses to -5000.
            String[] split = newStringDate.split("(?<=\\d)[+-]");
            Date d = new Date(Long.parseLong(split[0]));
            SimpleDateFormat df2 = new SimpleDateFormat("dd/MM/yyyy");
            return df2.format(d);
        }else {
            return "";
        }
    }

    /**
     * Joins the first word of a multi-word name with the last word of the surname, so "Ana María"
     * and "García López" give "Ana López". A null or empty surname returns the name unchanged.
     */
    public static String getFullName(){
        String temp = name;
        if(surname!=null && !surname.isEmpty()) {
            String[] part = name.split("\\s+");
            if (part.length > 1) {
                temp = part[0];
            }
            part = surname.split("\\s+");
            temp = temp + " " + part[part.length - 1];
        }
        return  temp;
    }

    public static String getNameInitials(){
        String n = getFullName();
        if (n == null) {
            return "";
        }
        n = n.trim();
        String parts[] = n.split("\\s+");
        // An empty string splits into one empty part, so the isEmpty check is what stops charAt(0)
        // on an empty string.
        if (parts.length == 0 || n.isEmpty()) {
            return "";
        }
        if (parts.length == 1) {
            return Character.toString(n.charAt(0));

        }
        // Takes the first letters of the first and last words, so "Ana López" gives "AL".
        return Character.toString(parts[0].charAt(0)) + Character.toString(parts[parts.length - 1].charAt(0));
    }

    public static boolean getAutoUpdateState(){
        return autoUpdate;
    }

    public static void setAutoUpdateState(boolean state){
        autoUpdate = state;
    }

    public static boolean getPushAlertsState(){
        return pushAlerts;
    }

    public static void setPushAlertsState(boolean state){
        pushAlerts = state;
    }

    public static void setDefaultHome(int defaultHome){
        defaultIntHome = defaultHome;
    }

    public static int getDefaultHome(){
        return defaultIntHome;
    }

    public static void saveSavedUserData(){
        // Writes all settings in one editor, and apply() saves them to disk in the background.
        SharedPreferences.Editor editor = MainActivity.getInstance().getPreferences(MODE_PRIVATE).edit();
        editor.putString(SP_AUTH_TOKEN, getAuthToken());
        editor.putString(SP_AUTH_USERID, getUserID());
        editor.putInt(SP_DEFAULT_HOME, getDefaultHome());
        editor.putInt(SP_FONT_SIZE, getFontSize());
        editor.putBoolean(SP_PUSH_NOTIFICATIONS, getPushAlertsState());
        editor.putBoolean(SP_AUTO_UPDATE, getAutoUpdateState());
        editor.putString(SP_POPUP_LAST_LINK, lastPopupLink);
        editor.putLong(SP_POPUP_LAST_SHOWN_DATE, lastPopupLinkLastShownDate);
        editor.putInt(SP_POPUP_REMAINING_DAYS, popupLinkRemainingDays);
        editor.apply();

    }

    /**
     * Only the stored values and the user id change; pushAlerts, autoUpdate, fontType and
     * defaultIntHome in memory keep their values.
     */
    public static void removeSavedUserData(){
        SharedPreferences.Editor editor = MainActivity.getInstance().getPreferences(MODE_PRIVATE).edit();
        // Clears the token and the user id and resets settings, but leaves the popup fields in place.
        setUserID("");
        editor.putString(SP_AUTH_TOKEN, "");
        editor.putString(SP_AUTH_USERID, "");
        editor.putInt(SP_DEFAULT_HOME, 1);
        editor.putInt(SP_FONT_SIZE, 1);
        editor.putBoolean(SP_PUSH_NOTIFICATIONS, false);
        editor.putBoolean(SP_AUTO_UPDATE, false);
        editor.apply();

    }

    public static void getSavedUserToken(Context ctx) {
        // Settings come from MainActivity's preferences whatever ctx is passed; ctx is only handed
        // on to setAuthToken.
        SharedPreferences prefs = MainActivity.getInstance().getPreferences(MODE_PRIVATE);

        String login = prefs.getString(SP_AUTH_TOKEN, null);
        // A missing key sets the user id to null, which getUserType treats as anonymous.
        setUserID(prefs.getString(SP_AUTH_USERID, null));
        setDefaultHome(prefs.getInt(SP_DEFAULT_HOME,1));
        setFontSize(prefs.getInt(SP_FONT_SIZE,1));
        // Defaults are the current field values, so missing keys leave those fields unchanged.
        setPushAlertsState(prefs.getBoolean(SP_PUSH_NOTIFICATIONS,pushAlerts));
        setAutoUpdateState(prefs.getBoolean(SP_AUTO_UPDATE,autoUpdate));
        setLastPopupLink(prefs.getString(SP_POPUP_LAST_LINK,lastPopupLink));
        setLastPopupLinkLastShownDate(prefs.getLong(SP_POPUP_LAST_SHOWN_DATE,lastPopupLinkLastShownDate));
        setPopupLinkRemainingDays(prefs.getInt(SP_POPUP_REMAINING_DAYS, popupLinkRemainingDays));
        if(!TextUtils.isEmpty(login)){
            // Passing false as refresh still fetches the user data synchronously inside
            // setAuthToken.
            setAuthToken(ctx,login,false);
        }else{
            logged=false;
        }

    }

    public static String getEmail() {
        return email;
    }

    public static void setEmail(String email) {
        UserConfiguration.email = email;
    }

    public static String getLocation() {
        return location;
    }

    public static void setLocation(String location) {
        UserConfiguration.location = location;
    }

    public static void setUserID(String in){
        mUserID = in;
    }

    public static String getUserID(){
        return mUserID;
    }

    /**
     * Returns the shared list when present, or a new empty list that is not kept.
     */
    public static List<Integer> getFavourites(){
        if(savedArticles!=null){
            return savedArticles;
        }else {
            return new ArrayList<Integer>();
        }
    }


    public static int getFontSize() {
        return fontType;
    }

    public static void setFontSize(int fontType){
        UserConfiguration.fontType = fontType;
    }

    public static int getPopupLinkRemainingDays() {
        return popupLinkRemainingDays;
    }

    public static void setPopupLinkRemainingDays(int popupLinkRemainingDays) {
        UserConfiguration.popupLinkRemainingDays = popupLinkRemainingDays;
    }

    public static void decrementPopupLinkRemainingDays() {
        // Has no lower bound, so repeated calls can make the count negative.
        UserConfiguration.popupLinkRemainingDays--;
    }

    public static long getLastPopupLinkLastShownDate() {
        return lastPopupLinkLastShownDate;
    }

    public static void setLastPopupLinkLastShownDate(long lastPopupLinkLastShownDate) {
        UserConfiguration.lastPopupLinkLastShownDate = lastPopupLinkLastShownDate;
    }

    public static String getUserType(){
        // The type follows the user id rather than the logged flag: an empty or null id means
        // "Anonymous", and otherwise premium decides between "Subscriber" and "Logged".
        if(getUserID() == null || getUserID().isEmpty()){
            return "Anonymous";
        }else {
            if(isPremium()){
                return "Subscriber";
            }else {
                return "Logged";
            }
        }
    }
}

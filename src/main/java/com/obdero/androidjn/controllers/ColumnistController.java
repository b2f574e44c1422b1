/*
 * Keeps web-service results for columnist articles, columnist sections, one section's articles and
 * weekend opinion in static fields that every caller shares. Each fetch runs WsClient on a new
 * thread that the caller joins at once, so the calling thread waits for the request and then reads
 * the field the thread wrote. The refresh variants fetch when asked or when nothing is cached. The
 * plain getters return the cache when present and fetch only otherwise. Instances add a
 * wrap-around position over an author list, which is also static.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;

import com.obdero.androidjn.model.Author;
import com.obdero.androidjn.ws.WsClient;
import com.obdero.androidjn.ws.models.Article;
import com.obdero.androidjn.ws.models.HomepageColumn;

import java.util.ArrayList;
import java.util.List;

public class ColumnistController {

    private static WsClient ws;

    static  HomepageColumn hcColumnists;
    static  HomepageColumn hcSections;
    static  HomepageColumn hcSectionArticles;
    private static int hcSectionArticlesID;
    static  HomepageColumn hcWeekend;
    private static List<Author> authors = new ArrayList<Author>();
    private static int lastShownAuthor = 0;

    /**
     * Resets the shared author position and refreshes the columnists and sections caches, so
     * constructing one blocks until both requests return.
     */
    public ColumnistController(Context context){
        lastShownAuthor = 0;
        getColumnistsArticles(true);
        getColumnistsSections(true, context);
    }

    // Private methods

    private static void init() {
        if (ws == null)
            ws = new WsClient();
    }


    // Columnists

    public static List<Article> getColumnistsArticles(final boolean refresh) {
        init();

        // Fetches when refresh is set or nothing is cached, and the client receives !refresh. If
        // the join is interrupted, the method goes on with whatever the field holds at that
        // moment, which may be the old value or null.
        if (refresh || hcColumnists == null) {
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    hcColumnists = ws.getColumnists(!refresh);
                }
            });

            t.start();

            try {
                t.join();
            } catch (InterruptedException e) {

            }
        }

        if (hcColumnists != null)
            return hcColumnists.getItem();
        else
            return null;
    }

    public static List<Article> getColumnists() {
        if (hcColumnists != null)
            return hcColumnists.getItem();

        // Only reached with no cache, and returns null if the forced fetch leaves it empty.
        getColumnistsArticles(true);

        if (hcColumnists != null)
            return hcColumnists.getItem();
        else
            return null;

    }

    // Sections

    public static List<Article> getColumnistsSections(final boolean refresh, final Context context) {
        init();
        if (refresh || hcSections == null) {
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    hcSections = ws.getColumnistsSections(!refresh, context);
                }
            });

            t.start();

            try {
                t.join();
            } catch (InterruptedException e) {

            }
        }

        if (hcSections != null)
            return hcSections.getItem();
        else
            return null;

    }

    public static List<Article> getSections(Context context) {
        // An empty cached list counts as missing here, and after a fetch the caller gets an empty
        // list instead of null.
        if (hcSections != null && hcSections.getItem().size() > 0)
            return hcSections.getItem();

        getColumnistsSections(true, context);

        if (hcSections != null)
            return hcSections.getItem();
        else
            return new ArrayList<>();

    }

    // Section's articles

    public static List<Article> getSectionArticles(final boolean refresh, final int sectionID) {
        return getSectionArticles(refresh, sectionID, 0, 20);
    }

    public static List<Article> getSectionArticles(final boolean refresh, final int sectionID, final int startIndex, final int numElements) {
        init();
        // One slot serves every section. With refresh false and something cached, the cached list
        // comes back even if it belongs to another sectionID. The ID is recorded on the worker
        // thread together with the result.
        if (refresh || hcSectionArticles == null) {
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    hcSectionArticles = ws.getSectionArticles(!refresh, sectionID, startIndex, numElements );
                    hcSectionArticlesID = sectionID;
                }
            });

            t.start();

            try {
                t.join();
            } catch (InterruptedException e) {

            }
        }

        if (hcSectionArticles != null)
            return hcSectionArticles.getItem();
        else
            return null;

    }

    public static List<Article> getSectionsArticles(int sectionID) {
        // Unlike the overload above, this reuses the cache only when it belongs to sectionID, and
        // fetches otherwise.
        if (hcSectionArticles != null && hcSectionArticlesID == sectionID)
            return hcSectionArticles.getItem();

        getSectionArticles(true, sectionID);

        return (hcSectionArticles != null) ? hcSectionArticles.getItem() : null;

    }


    // Auxiliar navigator methods

    public int getLastShownAuthor() {
        return lastShownAuthor;
    }

    /**
     * Writes the static field, so the position is shared by every instance.
     */
    public void setLastShownAuthor(int lastShownAuthor) {
        this.lastShownAuthor = lastShownAuthor;
    }

    /**
     * Wraps around the author list: with 3 authors and position 2 the next is 0. With no authors
     * it returns 0.
     */
    public int getNextAuthorPos (){
        return (lastShownAuthor + 1 < authors.size()) ? lastShownAuthor + 1 : 0;
    }

    /**
     * With position 0 and 3 authors the previous is 2. On an empty list the result is -1.
     */
    public int getPreviousAuthorPos (){
        return (lastShownAuthor - 1 < 0) ? (authors.size() - 1) : lastShownAuthor - 1;
    }

    public int goToNextAuthor() {
        int nextAuthorPos = getNextAuthorPos();
        setLastShownAuthor(nextAuthorPos);

        return nextAuthorPos;
    }

    public int goToPreviousAuthor() {
        int previousAuthorPos = getPreviousAuthorPos();
        setLastShownAuthor(previousAuthorPos);

        return previousAuthorPos;
    }

    // Weekend articles
    public static List<Article> getWeekendArticles(final boolean refresh) {
        init();

        // Uses its own cache field, separate from the columnists cache.
        if (refresh || hcWeekend == null) {
            // Unlike the other fetchers, this client call takes no refresh flag, and an
            // interrupted join is logged rather than ignored.
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    hcWeekend = ws.getWeekendOpinion();
                }
            });

            t.start();

            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (hcWeekend != null)
            return hcWeekend.getItem();
        else
            return null;
    }


}

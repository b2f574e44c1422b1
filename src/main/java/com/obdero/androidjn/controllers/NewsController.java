/*
 * Turns the flat article list from the web service into display rows for the home page recycler.
 * On phones, Must articles and OpinionGallery articles are folded into one group row each, placed
 * at fixed indexes. On tablets, filterTabletItems first drops incoming ads, folds OpinionGallery
 * articles into one group and inserts ad placeholders at fixed sizes. convertNews4Tablet then
 * assigns templates by absolute position and packs articles into rows. The tablet methods rename
 * the input articles in place.
 */
package com.obdero.androidjn.controllers;

import android.content.Context;

import com.obdero.androidjn.utils.ScreenUtils;
import com.obdero.androidjn.ws.models.Article;

import java.util.ArrayList;
import java.util.List;

public class NewsController {

    /**
     * Phone layout: "Must" articles go into one widgetMust row and OpinionGallery articles into
     * one group; the rest keep their order. With 8 plain rows, the group goes to index 6 and the
     * widget to index min(9, 9) = 9. With 6 or fewer plain rows, the group goes last.
     */
    public static ArrayList<Article> convertNews4Phone(List<Article> articles) {
        ArrayList<Article> dataSet = new ArrayList<Article>();
        // Created up front but only added when at least one Must article was found.
        Article xPerLine = new Article();
        xPerLine.setTemplateName("widgetMust");
        xPerLine.setArticleGroup(new ArrayList<Article>());
        Article opinionGalleryGroup = null;
        for (Article art : articles) {
            boolean valid = true;

            for (Article item : dataSet) {
                // flags duplicates by content id; the flag is not used afterwards
                if(art.getContentID()>0){
                    if(item.getContentID()==art.getContentID())
                        valid = false;
                }
            }
            if (art.getAreaName() != null && art.getAreaName().equals("Must")) {
                xPerLine.addToArticleGroup(art);


            } else {


                if ("OpinionGallery".equals(art.getTemplateName())) {
                    if (opinionGalleryGroup == null) {
                        opinionGalleryGroup = new Article();
                        opinionGalleryGroup.setTemplateName("OpinionGalleryGroup");
                    }
                    opinionGalleryGroup.addToArticleGroup(art);

                } else {

                    dataSet.add(art);

                }
            }
        }
        if (opinionGalleryGroup != null) {
            dataSet.add(Math.min(6, dataSet.size()), opinionGalleryGroup);
        }
        if (xPerLine.getArticleGroup().size() > 0) {
            dataSet.add(Math.min(9, dataSet.size()), xPerLine);
        }
        return dataSet;
    }

    /**
     * size is the absolute position of the first article in originalDataSet, so appended pages
     * continue the same slot pattern.
     */
    public static List<Article> convertNews4Tablet(List<Article> originalDataSet, boolean appendAds, Context context, int size) {
        List<Article> mDataSetModified = new ArrayList<Article>();
        List<Article> previewList = filterTabletItems(originalDataSet);
        // Two articles per row in portrait, three in landscape.
        int itemsPerLine = 2;
        if (ScreenUtils.isLandscape(context)) {
            itemsPerLine = 3;
        }
        Article header = new Article();
        header.setTemplateName("NewsAndWebview");
        Article xPerLine = new Article();
        xPerLine.setTemplateName("widgetMust");
        xPerLine.setArticleGroup(new ArrayList<Article>());
        Article line = null;
        boolean openTitle = true;
        for (int position = 0; position < previewList.size(); position++) {
            int ABSOLUTEpOS = position + size;
            Article art = previewList.get(position);
            // Leaderboards, the opinion group and whatever sits at absolute position 13 skip
            // templating and are added unchanged at the end of the loop.
            if (!"Ads_leaderboard".equals(art.getTemplateName()) && !"OpinionGalleryGroup".equals(art.getTemplateName())
                    && ABSOLUTEpOS != 13) {
                // All Must articles join one widgetMust row, placed where the first of them
                // appeared. They get no row of their own.
                if (art.getAreaName() != null && art.getAreaName().equals("Must")) {
                    if (xPerLine.getArticleGroup().size() == 0) {
                        mDataSetModified.add(xPerLine);
                    }
                    if (!xPerLine.getArticleGroup().contains(art)) {
                        xPerLine.addToArticleGroup(art);
                    }
                    continue;
                }

                // Absolute positions 0 and 27 become full headers.
                if (ABSOLUTEpOS == 0 || ABSOLUTEpOS == 27) {
                    art.setTemplateName("Header");
                } else if ((ABSOLUTEpOS >= 1 && ABSOLUTEpOS <= 12) || (ABSOLUTEpOS >= 14 && ABSOLUTEpOS <= 26)) {
                    // Positions 1 to 12 and 14 to 26 are packed into rows. The first article met
                    // for a row is renamed XPerLine, added as the row and also counted in its own
                    // group. The row closes when its group reaches itemsPerLine, so in portrait
                    // the next two such articles form one row.
                    if (line == null) {

                        art.setTemplateName("XPerLine");
                        mDataSetModified.add(art);
                        line = art;

                    }
                    // Slots 12 and 26 are marked Ads but stay in their row's group.
                    if (ABSOLUTEpOS == 12 || ABSOLUTEpOS == 26) {
                        art.setTemplateName("Ads");
                    }
                    line.addToArticleGroup(art);
                    if (line.getArticleGroup().size() == itemsPerLine) {
                        line = null;
                    }
                    continue;
                } else if (header.getArticleGroupSize() < 3 && openTitle) {
                    // Later articles become titles. The first three also go into the
                    // NewsAndWebview header, which is inserted just before the first of them, and
                    // each one is still added as its own row.
                    if (header.getArticleGroupSize() == 0) {
                        mDataSetModified.add(header);
                    }
                    art.setTemplateName("Title");
                    header.addToArticleGroup(art);

                } else {
                    // Once the header holds three, every further article is only a plain title
                    // row.
                    art.setTemplateName("Title");
                    openTitle = false;
                }


            }
            mDataSetModified.add(art);
        }
        return mDataSetModified;
    }

    /**
     * The first OpinionGallery article becomes the group itself: it is renamed and holds itself as
     * first member, and later ones join it. None of them is added as its own row.
     */
    private static ArrayList<Article> filterTabletItems(List<Article> originalDataSet) {
        ArrayList<Article> dataSet = new ArrayList<Article>();
        Article opinionGalleryGroup = null;
        for (Article art : originalDataSet) {
            if ("Ads".equals(art.getTemplateName())) //Remove the original Ads
                continue;
            if ("OpinionGallery".equals(art.getTemplateName())) {
                if (opinionGalleryGroup == null) {
                    art.setTemplateName("OpinionGalleryGroup");
                    opinionGalleryGroup = art;
                }
                opinionGalleryGroup.addToArticleGroup(art);
            } else {
                dataSet.add(art);
            }
            // An Ads placeholder follows whenever the list reaches 12 or 26 entries, so it sits at
            // index 12 or 26. Placeholders count toward the size.
            if (dataSet.size() == 12 || dataSet.size() == 26) {
                Article ads = new Article();
                ads.setTemplateName("Ads");
                dataSet.add(ads);
            }
            // With a group, the entry after that Ads, at index 13, is the group. Without one, the
            // article that lands at index 13 is renamed Header.
            if (dataSet.size() == 13 && opinionGalleryGroup != null) {
                dataSet.add(opinionGalleryGroup);
            } else if (dataSet.size() == 14 && opinionGalleryGroup == null) {
                art.setTemplateName("Header");
            }

            // Either way, a leaderboard follows at index 14.
            if (dataSet.size() == 14) {
                Article ads = new Article();
                ads.setTemplateName("Ads_leaderboard");
                dataSet.add(ads);
            }
            // Past 30 entries, a leaderboard is added whenever the size reaches a multiple of 12,
            // at index 36, then 48, and so on.
            if (dataSet.size() > 30 && dataSet.size() % 12 == 0) {
                Article ads = new Article();
                ads.setTemplateName("Ads_leaderboard");
                dataSet.add(ads);
            }
        }
        // A group whose articles come after its place, or in a list too short to reach it, goes
        // at index 13 or at the end.
        if (opinionGalleryGroup != null && !dataSet.contains(opinionGalleryGroup))
            dataSet.add(Math.min(13, dataSet.size()), opinionGalleryGroup);
        return dataSet;
    }

}

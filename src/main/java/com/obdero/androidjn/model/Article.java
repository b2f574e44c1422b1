/*
 * Holds one news article's display data in mutable fields. Each constructor fills a different
 * subset of fields and leaves the rest at Java defaults (null, 0, false). The image URL starts
 * from a built-in default. Among the constructors, only the full one and the six-argument one
 * replace it, and the six-argument one picks one of five sample URLs at random. Getters expose
 * every stored value. Setters exist only for the id, headline, headline text, text, image id and
 * image URL. The date getter returns a fixed string, not stored data.
 */
package com.obdero.androidjn.model;

import java.util.Random;

public class Article {

    /**
     * Constructors that never assign imageUrl keep this value, so getImageUrl returns it instead
     * of null for articles built by them.
     */
    private String imageUrl = "http://cdn.newsportal.example/2013-09/OriginalSize$2013_09_19_01_07_14_207190.jpg";
    private String preTitle,postTitle,plainText, headline, headlineText, text, authorEmail, section;
    private int commentsCount, facebookSharesCount,twitterSharesCount,googlePlusSharesCount, areaId,articleId, imgId;

    private String areaName;
    private boolean IsPremium,hasAttachment, isOpinionArticle;

    public Article() {
    }


    /**
     * Assigns every field from its arguments. A null imageUrl here replaces the default, so
     * getImageUrl then returns null.
     */
    public Article(String preTitle, String postTitle, String plainText, int commentsCount, int facebookSharesCount, int twitterSharesCount,
                   int googlePlusSharesCount, int areaId, String areaName, boolean isPremium, boolean hasAttachment,
                   String section, String imageUrl, String headline, String headlineText, String text, int imgId, String authorEmail, int articleId, boolean isOpinionArticle) {
        this.preTitle = preTitle;
        this.postTitle = postTitle;
        this.plainText = plainText;
        this.commentsCount = commentsCount;
        this.facebookSharesCount = facebookSharesCount;
        this.twitterSharesCount = twitterSharesCount;
        this.googlePlusSharesCount = googlePlusSharesCount;
        this.areaId = areaId;
        this.areaName = areaName;
        this.IsPremium = isPremium;
        this.hasAttachment = hasAttachment;
        this.section = section;
        this.imageUrl = imageUrl;
        this.headline = headline;
        this.headlineText = headlineText;
        this.text = text;
        this.imgId = imgId;
        this.authorEmail = authorEmail;
        this.articleId = articleId;
        this.isOpinionArticle = isOpinionArticle;
    }

    /**
     * Counts stay 0, and section, area and the pre/post/plain titles stay null. hasAttachment and
     * isOpinionArticle stay false, and IsPremium is forced to false.
     */
    public Article(int articleId, String headline, String headlineText, String text, int imgId, String authorEmail) {
        this.articleId = articleId;
        this.headline = headline;
        this.headlineText = headlineText;
        this.text = text;
        this.imgId = imgId;
        Random rand = new Random();
        rand.nextInt(10);
        this.IsPremium = false;
        this.authorEmail = authorEmail;

        // pick a sample image from a random number in [15, 80]
        int n = 66 ;
        int m = 15;
        // The checks below run in order, so a value divisible by several of 5, 4, 3 and 2 takes
        // the first match. For example, a = 20 takes the %5 URL and a = 16 the %4 URL. Likewise a
        // = 21 takes the %3 URL, a = 22 the %2 URL, and a = 17 falls through to the last one.
        int a = new Random().nextInt(n) + m;

        if (a%5 == 0) {
            imageUrl = "http://cdn.newsportal.example/2013-09/OriginalSize$2013_09_19_01_07_14_207190.jpg";
        } else if (a%4 == 0) {
            imageUrl = "http://cdn.newsportal.example/2013-05/OriginalSize$2013_05_06_20_46_56_199949.jpg";
        } else if (a%3 == 0){
            imageUrl = "http://cdn.newsportal.example/2014-07/OriginalSize$2014_07_06_21_45_40_227308.jpg";
        } else if (a%2 == 0){
            imageUrl = "http://cdn.newsportal.example/2014-07/OriginalSize$2014_07_07_22_26_45_227411.jpg";
        } else {
            imageUrl = "http://cdn.newsportal.example/2013-10/OriginalSize$2013_10_02_22_59_33_207843.jpg";
        }
    }

    /**
     * imageUrl is not assigned here, so it keeps the field default. Counts, area and the
     * pre/post/plain titles stay at 0 or null.
     */
    public Article(int articleId, String headline, String headlineText, String text, int imgId, String authorEmail, boolean isPremium, boolean hasAttachment, boolean isOpinionArticle, String section) {
        this.articleId = articleId;
        this.headline = headline;
        this.headlineText = headlineText;
        this.text = text;
        this.imgId = imgId;
        this.hasAttachment = hasAttachment;
        this.isOpinionArticle = isOpinionArticle;
        this.section = section;
        this.IsPremium = isPremium;
    }

    public boolean IsOpinionArticle() {
        return isOpinionArticle;
    }

    public boolean hasAttachment() {
        return hasAttachment;
    }

    /**
     * Sets only the titles, counts, area and the two flags. headline, text, section, authorEmail
     * and the ids stay null or 0, and imageUrl keeps the default.
     */
    public Article(String preTitle, String postTitle, String plainText, int commentsCount, int facebookSharesCount,
                   int twitterSharesCount, int googlePlusSharesCount, int areaId,
                   String areaName, boolean IsPremium, boolean hasAttachment) {
        this.preTitle = preTitle;
        this.postTitle = postTitle;
        this.plainText = plainText;
        this.commentsCount = commentsCount;
        this.facebookSharesCount = facebookSharesCount;
        this.twitterSharesCount = twitterSharesCount;
        this.googlePlusSharesCount = googlePlusSharesCount;
        this.areaId = areaId;
        this.areaName = areaName;
        this.IsPremium = IsPremium;
        this.hasAttachment = hasAttachment;
    }



    public String getPreTitle(){
        return preTitle;
    }

    public String getPostTitle(){
        return postTitle;
    }

    public String getPlainText(){
        return plainText;
    }

    public int getCommentsCount(){
        return commentsCount;
    }

    public int getFacebookSharesCount(){
        return facebookSharesCount;
    }

    public int getTwitterSharesCount(){
        return twitterSharesCount;
    }

    public int getGooglePlusSharesCount(){
        return googlePlusSharesCount;
    }

    public int getAreaId(){
        return areaId;
    }

    public String getAreaName(){
        return areaName;
    }

    public boolean isIsPremium() {
        return IsPremium;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getHeadlineText() {
        return headlineText;
    }

    public void setHeadlineText(String headlineText) {
        this.headlineText = headlineText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getSection() {
        return section;
    }

   /**
    * Does the same assignment as setArticleId but returns this, so calls can be chained, e.g. new
    * Article().setId(5).getHeadline().
    */
   public Article setId(int articleId) {
        this.articleId = articleId;
        return this;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns the same constant for every article, whatever its content; no date field is stored
     * or read.
     */
    public String getDate() {
        return "09:20";
    }
}

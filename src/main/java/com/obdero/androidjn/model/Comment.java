/*
 * Holds one reader comment: content fields kept as plain Objects, vote counts, and flags for
 * reply, registered, anonymous and most-voted status. The full constructor sets content, reply and
 * votes. The three status flags can only be switched on, through their no-argument setters, and
 * nothing clears them. The vote difference is its own field and is not recomputed from up and down
 * votes.
 */
package com.obdero.androidjn.model;

import com.obdero.androidjn.ws.models.ArticleAuthors;
import com.obdero.androidjn.ws.models.Guid;

import java.util.HashMap;
import java.util.Map;

public class Comment  {

    private Guid guid;
    /**
     * Typed as Object, so any value can be stored and readers must cast it themselves.
     */
    private Object author;
    private Object articleAuthors;
    private boolean mostVoted;
    private Object title;
    private Object description;
    private Object pubDate;
    private Object contentID;
    private Object text;
    /**
     * Starts as an empty map, but the constructor and setAdditionalProperties store the caller's
     * map reference in its place, which may be null.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    private boolean reply = false;
    private boolean registedUser = false;
    private boolean anonymous = false;
    private int downVotes = 0;
    private int upVotes = 0;
    /**
     * Kept only as given. For example, setUpVotes(7) leaves this unchanged, so callers must update
     * it themselves.
     */
    private int diffrenceVotes = 0;
    private String email;

    /**
     * 
     * @return
     *     The guid
     */
    public Guid getGuid() {
        return guid;
    }

    /**
     * 
     * @param guid
     *     The guid
     */
    public void setGuid(Guid guid) {
        this.guid = guid;
    }

    /**
     * 
     * @return
     *     The author
     */
    public Object getAuthor() {
        return author;
    }

    /**
     * 
     * @param author
     *     The author
     */
    public void setAuthor(Object author) {
        this.author = author;
    }

    /**
     * 
     * @return
     *     The articleAuthors
     */
    public Object getArticleAuthors() {
        return articleAuthors;
    }

    /**
     * 
     * @param articleAuthors
     *     The articleAuthors
     */
    public void setArticleAuthors(ArticleAuthors articleAuthors) {
        // The Object overload further down writes the same field. A call with an ArticleAuthors
        // argument resolves to this overload as the more specific type, while getArticleAuthors
        // still returns Object.
        this.articleAuthors = articleAuthors;
    }

    /**
     * 
     * @return
     *     The title
     */
    public Object getTitle() {
        return title;
    }

    /**
     * 
     * @param title
     *     The title
     */
    public void setTitle(Object title) {
        this.title = title;
    }

    /**
     * 
     * @return
     *     The description
     */
    public Object getDescription() {
        return description;
    }

    /**
     * 
     * @param description
     *     The description
     */
    public void setDescription(Object description) {
        this.description = description;
    }

    /**
     * 
     * @return
     *     The pubDate
     */
    public String getPubDate() {
        // Casts the stored Object, so a pubDate that is not a String throws ClassCastException
        // here; null passes through as null.
        return (String) pubDate;
    }

    /**
     * 
     * @param pubDate
     *     The pubDate
     */
    public void setPubDate(Object pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * 
     * @return
     *     The contentID
     */
    public Object getContentID() {
        return contentID;
    }

    /**
     * 
     * @param contentID
     *     The contentID
     */
    public void setContentID(Object contentID) {
        this.contentID = contentID;
    }

    /**
     * 
     * @return
     *     The text
     */
    public Object getText() {
        return text;
    }

    /**
     * 
     * @param text
     *     The text
     */
    public void setText(Object text) {
        this.text = text;
    }

    /**
     * registedUser, anonymous and mostVoted stay false and email stays null. Only setRegistedUser,
     * setAnonymous and setMostVoted change the three flags afterwards.
     */
    public Comment(Guid guid, Object author, Object articleAuthors, Object title, Object description,
                   Object pubDate, Object contentID, Object text,Map<String, Object> additionalProperties,
                   boolean reply, int upVotes, int downVotes, int diffrenceVotes) {
        this.guid = guid;
        this.author = author;
        this.articleAuthors = articleAuthors;
        this.title = title;
        this.description = description;
        this.pubDate = pubDate;
        this.contentID = contentID;
        this.text = text;
        this.additionalProperties=additionalProperties;
        this.reply = reply;
        this.upVotes = upVotes;
        this.downVotes = downVotes;
        this.diffrenceVotes = diffrenceVotes;
    }

    /**
     * 
     * @return
     *     The additionalProperties
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * 
     * @param additionalProperties
     *     The additionalProperties
     */
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    public boolean isReply() {
        return reply;
    }

    public int getDownVotes() {
        return downVotes;
    }

    public void setDownVotes(int downVotes) {
        this.downVotes = downVotes;
    }

    public int getUpVotes() {
        return upVotes;
    }

    public void setUpVotes(int upVotes) {
        this.upVotes = upVotes;
    }

    public int getDiffrenceVotes() {
        return diffrenceVotes;
    }

    public void setDiffrenceVotes(int diffrenceVotes) {
        this.diffrenceVotes = diffrenceVotes;
    }

    public void setArticleAuthors(Object articleAuthors) {
        this.articleAuthors = articleAuthors;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    /**
     * One-way: sets the flag to true with no way back. setAnonymous and setMostVoted behave the
     * same.
     */
    public void setRegistedUser() {
        this.registedUser = true;
    }

    public boolean isRegisteredUser() {
        return this.registedUser;
    }

    public void setAnonymous() {
        this.anonymous = true;
    }

    public boolean isAnonymous() {
        return this.anonymous;
    }

    public void setMostVoted() {
        this.mostVoted = true;
    }

    public String getEmail() {
        return email;
    }
}

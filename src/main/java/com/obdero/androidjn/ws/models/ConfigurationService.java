/*
 * Models the app configuration document: ads, analytics, external services, popout screen,
 * authentication, subscriptions, and a tree of named Content entries. Jackson fills it, and
 * unknown keys go into additionalProperties. The lookup helpers scan these lists in order and
 * return the first entry whose name, type or template equals the argument, or null when nothing
 * matches. getDestaquesHighlightsByDay chains two of these lookups, from the top-level homepage
 * entry down to its child named "Destaques", and then filters that child's Uris.
 */
package com.obdero.androidjn.ws.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "Ads",
    "Analytics",
    "ExternalServices",
    "PopoutScreen",
    "AuthenticationServices",
    "Subscriptions",
    "Contents"
})
public class ConfigurationService {
	// Names of top-level Content entries. Only NAME_CONTENT_HOMEPAGE is passed to getContentByName
	// inside this class.
	public static final String NAME_CONTENT_MENU = "Menu";
	public static final String NAME_CONTENT_HOMEPAGE = "Homepage";
	public static final String NAME_CONTENT_HEADER = "Header";
	
    @JsonProperty("Ads")
    private Ads Ads;
    @JsonProperty("Analytics")
    private Analytics Analytics;
    @JsonProperty("ExternalServices")
    private ExternalServices ExternalServices;
    @JsonProperty("PopoutScreen")
    private PopoutScreen PopoutScreen;
    @JsonProperty("AuthenticationServices")
    private AuthenticationServices AuthenticationServices;
    @JsonProperty("Subscriptions")
    private Subscriptions Subscriptions;
    @JsonProperty("Contents")
    private List<Content> Contents = new ArrayList<Content>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return
     *     The Ads
     */
    @JsonProperty("Ads")
    public Ads getAds() {
        return Ads;
    }

    /**
     * @return
     *     The Analytics
     */
    @JsonProperty("Analytics")
    public Analytics getAnalytics() {
        return Analytics;
    }
    
    // Expects content, its Uris wrapper and the Uri list to be non-null. Each Uri's template is
    // the receiver of equals, so it must be set, while templateName may be null and simply never
    // matches.
    public Uri getUriWithTemplateName(Content content, String templateName){
    	List<Uri> uris = content.getUris().getUri();
    	for (Uri uri : uris) {
			if(uri.getTemplate().equals(templateName)){
				return uri;
			}
		}
    	return null;
    }
    
    // Requires the homepage entry and its "Destaques" child to exist, because each lookup result
    // is dereferenced directly. Each Uri checked must carry an "@DaysInterval" additional
    // property, whose value is compared with day through equals. The text of the first matching
    // Uri is returned.
    public String getDestaquesHighlightsByDay(String day){
    	Content cMenu = getContentByName(NAME_CONTENT_HOMEPAGE);
    	Content cDestaques = getContentByName(cMenu, "Destaques");
    	List<Uri> uris = cDestaques.getUris().getUri();
    	for (Uri uri : uris) {
			if(uri.getAdditionalProperties().get("@DaysInterval").equals(day)){
				return uri.getText();
			}
		}
    	return null;
    }
    
    // Needs Ads to have been set. It returns the first Ad whose type equals the argument, so a
    // later Ad with the same type is never reached.
    public Ad getAdByType(String type){
    	List<Ad> ads = Ads.getAd();
    	for (Ad ad : ads) {
			if(ad.getType().equals(type)){
				return ad;
			}
		}
    	return null;
    }
    
    // Top-level search by exact, case-sensitive name. Each Content must have a name, since the
    // name is the receiver of equals.
    public Content getContentByName(String name){
    	List<Content> contents = Contents;
    	for (Content content : contents) {
    		if(content.getName().equals(name)){
    			return content;
    		}
    	}
    	return null;
    }
    
    // Searches only the direct children of the given Content, not deeper levels, and returns the
    // first child with that exact name.
    public Content getContentByName(Content content, String name){
    	List<Content> contents = content.getContent();
    	for (Content content1 : contents) {
    		if(content1.getName().equals(name)){
    			return content1;
    		}
    	}
    	return null;
    }

    /**
     * @param Ads
     *     The Ads
     */
    @JsonProperty("Ads")
    public void setAds(Ads Ads) {
        this.Ads = Ads;
    }

    @JsonProperty("ExternalServices")
	public ExternalServices getExternalServices() {
		return ExternalServices;
	}

    @JsonProperty("ExternalServices")
	public void setExternalServices(ExternalServices ExternalServices) {
		this.ExternalServices = ExternalServices;
	}

    @JsonProperty("PopoutScreen")
	public PopoutScreen getPopoutScreen() {
		return PopoutScreen;
	}

    @JsonProperty("PopoutScreen")
	public void setPopoutScreen(PopoutScreen PopoutScreen) {
		this.PopoutScreen = PopoutScreen;
	}

    @JsonProperty("AuthenticationServices")
    public AuthenticationServices getAuthenticationServices() {
        return AuthenticationServices;
    }

    @JsonProperty("AuthenticationServices")
    public void setAuthenticationServices(AuthenticationServices AuthenticationServices) {
        this.AuthenticationServices = AuthenticationServices;
    }
    
    @JsonProperty("Subscriptions")
    public Subscriptions getSubscriptions() {
        return Subscriptions;
    }

    @JsonProperty("Subscriptions")
    public void setSubscriptions(Subscriptions Subscriptions) {
        this.Subscriptions = Subscriptions;
    }
    
    /**
     * @return
     *     The Contents
     */
    @JsonProperty("Contents")
    public List<Content> getContents() {
        return Contents;
    }

    /**
     * @param Contents
     *     The Contents
     */
    @JsonProperty("Contents")
    public void setContents(List<Content> Contents) {
        this.Contents = Contents;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Both hashing and equals reflect over every field, including the extra-properties map and
        // the constants-free instance state.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}

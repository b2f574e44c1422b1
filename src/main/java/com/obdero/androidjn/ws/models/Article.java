/*
 * Holds one news article as Jackson maps it from a JSON feed, and carries it between Android
 * components as a Parcelable. Jackson fills the annotated fields through the setters, leaves out
 * null fields when writing, and keeps every JSON key it does not recognise in
 * additionalProperties. Equality, hashing and sort order all rest on ContentID alone, and larger
 * IDs sort first. Helper predicates classify the article by its authors, area name or video data,
 * and ArticleGroup lets one Article carry a list of others. The Parcel constructor and
 * writeToParcel must handle the fields in exactly the same order.
 */
package com.obdero.androidjn.ws.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obdero.androidjn.utils.TextUtils;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * NON_NULL drops null fields from serialized output, and the order list fixes the sequence of keys
 * when Jackson writes JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "guid",
    "author",
    "ArticleAuthors",
    "AdType",
    "title",
    "description",
    "pubDate",
    "link",
    "media:content",
    "HighlightTitle",
    "HighlightLead",
    "ContentID",
    "GetUri",
    "PreTitle",
    "PostTitle",
    "Text",
    "CommentsCount",
    "AreaID",
    "AreaName",
    "IsPremium",
    "TemplateName",
	"HighlightBehavior",
    "Images",
	"PhotoGalleries",
	"Videos",
	"Infographics",
    "Keywords",
    "RelatedItems"
})
public class Article implements Comparable<Article>, Parcelable {

	@JsonProperty("AdType")
	private String adType;

	@JsonProperty("guid")
	private Guid guid;

	@JsonProperty("author")
	private String	author;

	@JsonProperty("ArticleAuthors")
	private ArticleAuthors ArticleAuthors;

	@JsonProperty("title")
	private String title;

	@JsonProperty("description")
	private String description;

	@JsonProperty("pubDate")
	private String pubDate;

	@JsonProperty("link")
	private String link;
    
	@JsonProperty("LinkMobile")
	private String LinkMobile;


    // The feed key contains a colon, so the JSON name is given explicitly. The list starts empty,
    // but the Parcel constructor replaces it with the list that createTypedArrayList builds.
    @JsonProperty("media:content")
	private ArrayList<MediaContent> mediaContent = new ArrayList<MediaContent>();

	@JsonProperty("HighlightTitle")
	private String highlightTitle;

	@JsonProperty("HighlightLead")
	private String highlightLead;

	// This is a primitive, so a missing key leaves it at 0, and that value feeds equals, hashCode
	// and compareTo.
	@JsonProperty("ContentID")
	private int ContentID;

	@JsonProperty("GetUri")
	private String GetUri;

	@JsonProperty("PreTitle")
	private String PreTitle;

	@JsonProperty("PostTitle")
	private String PostTitle;

	@JsonProperty("Text")
	private String Text;

	@JsonProperty("CommentsCount")
	private String CommentsCount;

	@JsonProperty("AreaID")
	private String AreaID;

	@JsonProperty("AreaName")
	private String AreaName;

	@JsonProperty("IsPremium")
	private String IsPremium;

	@JsonProperty("HighlightBehavior")
	private String highlightBehavior;

	@JsonProperty("TemplateName")
	private String TemplateName;

	@JsonProperty("Images")
	private Images Images;

	private PhotoGalleries PhotoGalleries;

    @JsonProperty("Videos")
	private Videos Videos;

	@JsonProperty("Infographics")
	private Infographics_ Infographics;

	@JsonProperty("Keywords")
	private String Keywords;

	@JsonProperty("RelatedItems")
	private RelatedItems RelatedItems;

	// Collects the JSON keys that match no declared property, filled through
	// setAdditionalProperty; JsonIgnore stops the map from being handled as an ordinary property
	// as well.
	@JsonIgnore
	private HashMap<String, Object> additionalProperties = new HashMap<String, Object>();
	// Starts at 0 and is carried through the Parcel after the additional-properties map.
	private int WsSource = 0;
	// Not written to the Parcel, so an Article rebuilt from a Parcel has a null group until
	// setArticleGroup or addToArticleGroup is called.
	private List<Article> ArticleGroup;
	// Public, and starts at -1 until setSectionSource assigns it; it is the last value written to
	// the Parcel.
	public int sectionSource = -1;
	 
     /**
     * No args constructor for use in serialization
     * 
     */
    public Article() {
    }
    
	@JsonProperty("HighlightBehavior")
	public String getHighlightBehavior() {
		return highlightBehavior;
	}

	@JsonProperty("HighlightBehavior")
	public void setHighlightBehavior(String highlightBehavior) {
		this.highlightBehavior = highlightBehavior;
	}

	@JsonProperty("AdType")
	public String getAdType() {
		return adType;
	}

	@JsonProperty("AdType")
	public void setAdType(String adType) {
		this.adType = adType;
	}

	@JsonProperty("guid")
	public Guid getGuid() {
		return guid;
	}

	@JsonProperty("guid")
	public void setGuid(Guid guid) {
		this.guid = guid;
	}

	@JsonProperty("author")
	public String getAuthor() {
		return author;
	}

	@JsonProperty("author")
	public void setAuthor(String author) {
		this.author = author;
	}

	@JsonProperty("ArticleAuthors")
	public ArticleAuthors getArticleAuthors() {
		return ArticleAuthors;
	}

	@JsonProperty("ArticleAuthors")
	public void setArticleAuthors(ArticleAuthors ArticleAuthors) {
		this.ArticleAuthors = ArticleAuthors;
	}

	@JsonProperty("title")
	public String getTitle() {
		return title;
	}

	@JsonProperty("title")
	public void setTitle(String title) {
		this.title = title;
	}

	@JsonProperty("description")
	public String getDescription() {
		return description;
	}

	@JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	}

	@JsonProperty("pubDate")
	public String getPubDate() {
		return pubDate;
	}

	@JsonProperty("pubDate")
	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	@JsonProperty("link")
	public String getLink() {
		return link;
	}

	@JsonProperty("link")
	public void setLink(String link) {
		this.link = link;
	}
	 @JsonProperty("LinkMobile")
	 public String getLinkMobile() {
		    return LinkMobile;
		}
	
	@JsonProperty("LinkMobile")
	  public void setLinkMobile(String LinkMobile) {
		    this.LinkMobile = LinkMobile;
		}
	// Returns the field itself, so a caller that adds to the returned list changes this Article's
	// media.
	@JsonProperty("media:content")
	public List<MediaContent> getMediaContent() {
		return mediaContent;
	}

	@JsonProperty("media:content")
	public void setMediaContent(ArrayList<MediaContent> mediaContent) {
		this.mediaContent = mediaContent;
	}

	@JsonProperty("ContentID")
	public int getContentID() {
		return ContentID;
	}

	@JsonProperty("ContentID")
	public void setContentID(int ContentID) {
		this.ContentID = ContentID;
	}

	@JsonProperty("GetUri")
	public String getGetUri() {
		return GetUri;
	}

	@JsonProperty("GetUri")
	public void setGetUri(String GetUri) {
		this.GetUri = GetUri;
	}

	// Declared to return Object even though the field and the setter use String, so callers must
	// cast before treating it as text.
	@JsonProperty("PreTitle")
	public Object getPreTitle() {
		return PreTitle;
	}

	@JsonProperty("PreTitle")
	public void setPreTitle(String PreTitle) {
		this.PreTitle = PreTitle;
	}

	// Like getPreTitle, this returns Object over a String field.
	@JsonProperty("PostTitle")
	public Object getPostTitle() {
		return PostTitle;
	}

	@JsonProperty("PostTitle")
	public void setPostTitle(String PostTitle) {
		this.PostTitle = PostTitle;
	}

	@JsonProperty("Text")
	public String getText() {
		return Text;
	}

	@JsonProperty("Text")
	public void setText(String Text) {
		this.Text = Text;
	}

	@JsonProperty("CommentsCount")
	public String getCommentsCount() {
		return CommentsCount;
	}

	@JsonProperty("CommentsCount")
	public void setCommentsCount(String CommentsCount) {
		this.CommentsCount = CommentsCount;
	}

	@JsonProperty("AreaID")
	public String getAreaID() {
		return AreaID;
	}

	@JsonProperty("AreaID")
	public void setAreaID(String AreaID) {
		this.AreaID = AreaID;
	}

	@JsonProperty("AreaName")
	public String getAreaName() {
		return AreaName;
	}

	@JsonProperty("AreaName")
	public void setAreaName(String AreaName) {
		this.AreaName = AreaName;
	}

	@JsonProperty("IsPremium")
	public String getIsPremium() {
		return IsPremium;
	}

	@JsonProperty("IsPremium")
	public void setIsPremium(String IsPremium) {
		this.IsPremium = IsPremium;
	}

	@JsonProperty("TemplateName")
	public String getTemplateName() {
		return TemplateName;
	}

	@JsonProperty("TemplateName")
	public void setTemplateName(String TemplateName) {
		this.TemplateName = TemplateName;
	}

	@JsonProperty("Images")
	public Images getImages() {
		return Images;
	}

	@JsonProperty("Images")
	public void setImages(Images Images) {
		this.Images = Images;
	}
	
	@JsonProperty("PhotoGalleries")
	public PhotoGalleries getPhotoGalleries() {
		return PhotoGalleries;
	}

	@JsonProperty("PhotoGalleries")
	public void setPhotoGalleries(PhotoGalleries PhotoGalleries) {
		this.PhotoGalleries = PhotoGalleries;
	}
	
	@JsonProperty("Videos")
	public Videos getVideos() {
		return Videos;
	}
	
	// True only when the Videos object, its multimedia item and the first item's video source are
	// all non-null. Any null along that chain gives false.
	public boolean hasVideos() {
		return (getVideos() == null || getVideos().getMultimediaItem() == null|| getVideos().getFirstMultimediaItem().getVideoSource() == null)? false : true;
	}

	@JsonProperty("Videos")
	public void setVideos(Videos Videos) {
		this.Videos = Videos;
	}
	
	@JsonProperty("Infographics")
	public Infographics_ getInfographics() {
		return Infographics;
	}

	@JsonProperty("Infographics")
	public void setInfographics(Infographics_ Infographics) {
		this.Infographics = Infographics;
	}

	@JsonProperty("Keywords")
	public String getKeywords() {
		return Keywords;
	}

	@JsonProperty("Keywords")
	public void setKeywords(String Keywords) {
		this.Keywords = Keywords;
	}

	@JsonProperty("RelatedItems")
	public RelatedItems getRelatedItems() {
		return RelatedItems;
	}

	@JsonProperty("RelatedItems")
	public void setRelatedItems(RelatedItems RelatedItems) {
		this.RelatedItems = RelatedItems;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	// The hash is built from ContentID only, matching the fields that equals compares.
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(ContentID).toHashCode();
	}

	// Two Articles are equal only when the argument has a ContentID above 0 that matches this one.
	// Every other field is ignored, so an argument with ContentID 0 or below compares equal only
	// to the same instance.
	// Objects that are not Articles fall through to reflective field comparison.
	@Override
	public boolean equals(Object o) {
		if(o == this)
			return true;
		if(o instanceof Article) {
			Article a = (Article)o;
			if(a == null || a.getContentID() <= 0 || a.getContentID() != getContentID())
				return false;
			
			return true;
		}

		return EqualsBuilder.reflectionEquals(this, o);
	}

	// During serialization, Jackson writes each entry of this map as a top-level key next to the
	// declared properties.
	@JsonAnyGetter
	public HashMap<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}

	// Jackson calls this once for each unknown key. A repeated key overwrites the value stored
	// earlier.
	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		additionalProperties.put(name, value);
	}

	// Delegates the decision to TextUtils, passing the link and the area name, either of which may
	// be null.
	public boolean isOpinionArticle() {
		return TextUtils.isOpinionArticle(getLink(), getAreaName());
	}


	// Subtracts this article's ID from the other's, giving a descending order by ContentID. For
	// example, if this has 5 and another has 9, the result is 4, which is positive, so this sorts
	// after the article with the larger ID.
	@Override
	public int compareTo(Article another) {

		return another.getContentID() - getContentID();
	}

	public void setSectionSource(int sectionSource) {
		this.sectionSource = sectionSource;
	}

	public int getSectionSource() {
		return this.sectionSource;
	}

	public String getHighlightLead() {
		return highlightLead;
	}

	public void setHighlightLead(String highlightLead) {
		this.highlightLead = highlightLead;
	}

	public String getHighlightTitle() {
		return highlightTitle;
	}

	public void setHighlightTitle(String highlightTitle) {
		this.highlightTitle = highlightTitle;
	}

	public int getWsSource() {
		return WsSource;
	}

	public void setWsSource(int wsSource) {
		WsSource = wsSource;
	}

	public List<Article> getArticleGroup() {
		return ArticleGroup;
	}

	public void setArticleGroup(List<Article> articleGroup) {
		ArticleGroup = articleGroup;
	}
	
	// Creates the list on first use, so a fresh Article needs no setup before grouping. Duplicates
	// and null entries are appended as given.
	public void addToArticleGroup(Article article) {
		if(ArticleGroup == null)
			ArticleGroup = new ArrayList<Article>();
		
		ArticleGroup.add(article);
	}
	
	// Reports 0 for a group that was never created, so callers need no null check.
	public int getArticleGroupSize() {
		return ArticleGroup == null? 0 : ArticleGroup.size();
	}
	
	// Walks the author list and returns true at the first non-null author whose non-empty name
	// equals a fixed publication name, ignoring case. It returns false when ArticleAuthors or its
	// list is null, or when no name matches.
	public boolean isWallStreetJournalArticle(){
		 
	    ArticleAuthors authors =  getArticleAuthors();
	    if( authors == null || authors.getArticleAuthor() == null)
	    	return false;
	     
	    for (ArticleAuthor a : authors.getArticleAuthor()) {
	        if ( a != null ) {
	        	String name = a.getName();
	        	if ( name != null && !name.isEmpty() && 
	        	     "The Wall Street Journal".equalsIgnoreCase(name) )
	        		return true;
	        }
	    }
	    return false;
	}

	public boolean isCStudioArticle(){
		String areaName = getAreaName();
		// Rejects a null, empty or blank area name, then trims it and uppercases both sides before
		// comparing. An area name with extra spaces around it, or written in lower case, still
		// matches.
		return (areaName != null && !areaName.isEmpty() && !areaName.trim().isEmpty() &&  "C-Studio".toUpperCase().equals(areaName.trim().toUpperCase()));
	}

	// Uses the same trim and uppercase comparison as isCStudioArticle, against a different fixed
	// area name.
	public boolean isNegociosEmRedeArticle(){
		String areaName = getAreaName();
		return (areaName != null && !areaName.isEmpty() && !areaName.trim().isEmpty() &&  "Negócios Em Rede".toUpperCase().equals(areaName.trim().toUpperCase()));
	}

	// Android uses this factory to rebuild Articles, and arrays of them, from a Parcel. It
	// delegates to the protected Parcel constructor.
	public static final Parcelable.Creator<Article> CREATOR =  new Parcelable.Creator<Article>(){

		@Override
		public Article createFromParcel(Parcel source) {
			return new Article(source);
		}

		@Override
		public Article[] newArray(int size) {
			return new Article[size];
		}
		
	};
	
	// Reads the values in the same order writeToParcel wrote them. Adding, removing or reordering
	// a read without the matching write shifts every later field.
	protected Article(Parcel in) {
        this.adType = in.readString();
        this.guid = in.readParcelable(Guid.class.getClassLoader());
        this.author = in.readString();
        this.ArticleAuthors = in.readParcelable(ArticleAuthors.class.getClassLoader()); 
        this.title = in.readString();
        this.description = in.readString();
        this.pubDate = in.readString();
        this.link = in.readString();
        this.LinkMobile = in.readString();
        // This pairs with writeTypedList, and MediaContent.CREATOR rebuilds each element.
        this.mediaContent = in.createTypedArrayList(MediaContent.CREATOR); 
        this.highlightTitle = in.readString();
        this.highlightLead = in.readString();
        this.ContentID = in.readInt();
        this.GetUri = in.readString();
        this.PreTitle = in.readString();
        this.PostTitle = in.readString();
        this.Text = in.readString();
        this.CommentsCount = in.readString();
        this.AreaID = in.readString();
        this.AreaName = in.readString();
        this.IsPremium = in.readString();
        this.highlightBehavior = in.readString();
        this.TemplateName = in.readString();
        this.Images = in.readParcelable(Images.class.getClassLoader()); 
        this.PhotoGalleries = in.readParcelable(PhotoGalleries.class.getClassLoader()); 
        this.Videos = in.readParcelable(Videos.class.getClassLoader());
        this.Infographics = in.readParcelable(Infographics_.class.getClassLoader());
        this.Keywords = in.readString();
        this.RelatedItems = in.readParcelable(RelatedItems.class.getClassLoader());
        // The map comes back through Java serialization, so the cast is unchecked. Every value
        // stored through the any-setter must be Serializable, or writeToParcel fails.
        this.additionalProperties = (HashMap<String, Object>) in.readSerializable();
        this.WsSource = in.readInt();
        this.sectionSource = in.readInt();
	}
	
	// Returns 0 because nothing here writes file descriptors into the Parcel.
	@Override
	public int describeContents() {
		return 0;
	}

	// Nested Parcelables are written with flag 0, and writeParcelable records a marker for null
	// references, so null fields come back as null. ContentID, WsSource and sectionSource are the
	// only primitives written.
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.adType);
		dest.writeParcelable(this.guid, 0);
		dest.writeString(this.author);
		dest.writeParcelable(this.ArticleAuthors, 0);
		dest.writeString(this.title);
		dest.writeString(this.description);
	    dest.writeString(this.pubDate);
	    dest.writeString(this.link);
	    dest.writeString(this.LinkMobile);
		dest.writeTypedList(mediaContent);
		dest.writeString(highlightTitle);
		dest.writeString(highlightLead);
		dest.writeInt(ContentID);
		dest.writeString(GetUri);
		dest.writeString(PreTitle);
		dest.writeString(PostTitle);
		dest.writeString(Text);
		dest.writeString(CommentsCount);
		dest.writeString(AreaID);
		dest.writeString(AreaName);
		dest.writeString(IsPremium);
		dest.writeString(highlightBehavior);
		dest.writeString(TemplateName);
		dest.writeParcelable(Images, 0);
		dest.writeParcelable(PhotoGalleries, 0);
		dest.writeParcelable(Videos, 0);
		dest.writeParcelable(Infographics, 0);
		dest.writeString(Keywords);
		dest.writeParcelable(RelatedItems, 0);
		dest.writeSerializable(additionalProperties);
		dest.writeInt(WsSource);
		dest.writeInt(sectionSource);
	}
}

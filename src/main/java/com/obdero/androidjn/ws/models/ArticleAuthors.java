/*
 * Wraps the list of authors of one article so that Jackson can map the "ArticleAuthor" array and
 * Parcel can carry it. Equality and hashing compare every field by reflection. The Parcel
 * constructor must read the list and then the map, in the order writeToParcel writes them.
 */
package com.obdero.androidjn.ws.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "ArticleAuthor"
})
public class ArticleAuthors implements Parcelable {

    @JsonProperty("ArticleAuthor")
    private ArrayList<ArticleAuthor> ArticleAuthor = new ArrayList<ArticleAuthor>();
    @JsonIgnore
    private HashMap<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public ArticleAuthors() {
    }

    /**
     * @return
     *     The ArticleAuthor
     */
    @JsonProperty("ArticleAuthor")
    public ArrayList<ArticleAuthor> getArticleAuthor() {
        return ArticleAuthor;
    }

    /**
     * @param ArticleAuthor
     *     The ArticleAuthor
     */
    @JsonProperty("ArticleAuthor")
    public void setArticleAuthor(ArrayList<ArticleAuthor> ArticleAuthor) {
        this.ArticleAuthor = ArticleAuthor;
    }
    

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
    
    @Override
    public int hashCode() {
        // Hashing and equals both reflect over the author list and the extra-properties map, so
        // two instances with the same authors but different extra keys are not equal.
        return HashCodeBuilder.reflectionHashCode(this);
    }
    
    @Override
    public boolean equals(Object obj) {
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @JsonAnyGetter
    public HashMap<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // The value parameter is a String, so Jackson passes only values it can bind as text into this
    // map.
    @JsonAnySetter
    public void setAdditionalProperty(String name, String value) {
        this.additionalProperties.put(name, value);
    }

	public static final Parcelable.Creator<ArticleAuthors> CREATOR =  new Parcelable.Creator<ArticleAuthors>(){

		@Override
		public ArticleAuthors createFromParcel(Parcel source) {
			return new ArticleAuthors(source);
		}

		@Override
		public ArticleAuthors[] newArray(int size) {
			return new ArticleAuthors[size];
		}	
	};
   
	// Rebuilds the list with readList, using ArticleAuthor's class loader, into a fresh ArrayList,
	// and then reads the serialized map.
	protected ArticleAuthors(Parcel in) {
		ArticleAuthor = new ArrayList<ArticleAuthor>();
        in.readList(ArticleAuthor, com.obdero.androidjn.ws.models.ArticleAuthor.class.getClassLoader()); 
        this.additionalProperties = (HashMap<String, Object>) in.readSerializable();
    } 

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeList stores each element by its runtime type, so the reading side needs the element
		// class loader.
		dest.writeList(ArticleAuthor);
		dest.writeSerializable(additionalProperties);
	}
}

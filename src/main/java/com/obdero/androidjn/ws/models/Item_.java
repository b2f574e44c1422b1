/*
 * Binds a related article or reply from JSON and carries it across Parcels. Jackson fills guid,
 * title and ContentID from their keys and keeps every other key in additionalProperties.
 * writeToParcel writes guid, title, ContentID and the map in that order, and the Parcel
 * constructor reads them back in the same order, with the guid rebuilt by Guid's own Parcel code.
 * equals, hashCode and toString are reflective, so they include the nested Guid and the extra
 * keys.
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

import java.util.HashMap;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The article (or comment reply) of a related item, with the same keys as an article: "guid",
 * "title", "ContentID". Every other key (author, ArticleAuthors, description, Text, CommentInfo, ...)
 * is kept in additionalProperties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "guid",
        "title",
        "ContentID"
})
public class Item_ implements Parcelable {

    @JsonProperty("guid")
    private Guid guid;
    @JsonProperty("title")
    private String title;
    // Kept as the string of the JSON; callers parse it.
    @JsonProperty("ContentID")
    private String ContentID;
    @JsonIgnore
    private HashMap<String, Object> additionalProperties = new HashMap<String, Object>();

    public Item_() {
    }

    // Reads in the order writeToParcel writes.
    protected Item_(Parcel in) {
        // Passing Guid's class loader lets readParcelable locate Guid.CREATOR.
        guid = in.readParcelable(Guid.class.getClassLoader());
        title = in.readString();
        ContentID = in.readString();
        // The cast relies on the map having been written by writeSerializable as a HashMap, which
        // writeToParcel ensures.
        additionalProperties = (HashMap<String, Object>) in.readSerializable();
    }

    @JsonProperty("guid")
    public Guid getGuid() {
        return guid;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("ContentID")
    public String getContentID() {
        return ContentID;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        // Reflective equality compares the Guid through its own equals, so two items match only
        // when the id text, title, ContentID and all extra keys match.
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public HashMap<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with Item_(Parcel).
        dest.writeParcelable(guid, 0);
        dest.writeString(title);
        dest.writeString(ContentID);
        dest.writeSerializable(additionalProperties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Item_> CREATOR = new Creator<Item_>() {
        @Override
        public Item_ createFromParcel(Parcel in) {
            return new Item_(in);
        }

        @Override
        public Item_[] newArray(int size) {
            return new Item_[size];
        }
    };
}

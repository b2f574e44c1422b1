/*
 * Holds one author of an article, filled from JSON by Jackson and passed between Android
 * components as a Parcelable. The name and the Images block come from their keys, and any other
 * key goes to additionalProperties. writeToParcel and the Parcel constructor carry all three
 * fields in the same order, and CREATOR turns a parcel back into an author.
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
 * One author of an article, e.g. {"Name":"...","Images":{"Image":[...]}}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Name",
        "Images"
})
public class ArticleAuthor implements Parcelable {

    @JsonProperty("Name")
    private String Name;
    @JsonProperty("Images")
    private Images Images;
    // Typed as HashMap rather than Map because writeSerializable needs a Serializable, which
    // HashMap is. Every value put in the map must also be Serializable, or writing the parcel
    // fails.
    @JsonIgnore
    private HashMap<String, Object> additionalProperties = new HashMap<String, Object>();

    // Jackson needs this constructor: it builds the object with it before setting the fields.
    public ArticleAuthor() {
    }

    // Reads in the order writeToParcel writes.
    protected ArticleAuthor(Parcel in) {
        Name = in.readString();
        // Images is itself Parcelable, and its class loader is passed so the nested object can be
        // rebuilt. A null written by writeToParcel reads back as null.
        Images = in.readParcelable(com.obdero.androidjn.ws.models.Images.class.getClassLoader());
        additionalProperties = (HashMap<String, Object>) in.readSerializable();
    }

    /**
     * @return The Name
     */
    @JsonProperty("Name")
    public String getName() {
        return Name;
    }

    /**
     * @return The Images (author pictures)
     */
    @JsonProperty("Images")
    public com.obdero.androidjn.ws.models.Images getImages() {
        return Images;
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
        // Keep this order in step with ArticleAuthor(Parcel).
        dest.writeString(Name);
        dest.writeParcelable(Images, 0);
        dest.writeSerializable(additionalProperties);
    }

    // Returns 0 because the author holds no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArticleAuthor> CREATOR = new Creator<ArticleAuthor>() {
        @Override
        public ArticleAuthor createFromParcel(Parcel in) {
            return new ArticleAuthor(in);
        }

        @Override
        public ArticleAuthor[] newArray(int size) {
            return new ArticleAuthor[size];
        }
    };
}

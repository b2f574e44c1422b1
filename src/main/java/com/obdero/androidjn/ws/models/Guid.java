/*
 * Wraps the article id read from a "guid" object and carries it across Parcels. Jackson fills Text
 * from "#text" and sends every other attribute to additionalProperties. writeToParcel writes the
 * text and then the map, and the Parcel constructor reads them back in that order. equals and
 * hashCode are reflective, so two Guids with the same text but different attributes are not equal.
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
 * The article id, e.g. {"@isPermaLink":"false","#text":"123"}. "#text" holds an integer string;
 * "@isPermaLink" is kept in additionalProperties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "#text"
})
public class Guid implements Parcelable {

    @JsonProperty("#text")
    private String Text;
    @JsonIgnore
    private HashMap<String, Object> additionalProperties = new HashMap<String, Object>();

    public Guid() {
    }

    // Reads in the order writeToParcel writes.
    protected Guid(Parcel in) {
        Text = in.readString();
        // The map read back is a new copy, and a map written as null reads back as null.
        additionalProperties = (HashMap<String, Object>) in.readSerializable();
    }

    /**
     * @return The #text
     */
    @JsonProperty("#text")
    public String getText() {
        return Text;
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
        // Keep this order in step with Guid(Parcel).
        dest.writeString(Text);
        dest.writeSerializable(additionalProperties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Guid> CREATOR = new Creator<Guid>() {
        @Override
        public Guid createFromParcel(Parcel in) {
            return new Guid(in);
        }

        @Override
        public Guid[] newArray(int size) {
            return new Guid[size];
        }
    };
}

/*
 * Keeps one media entry of an article as an untyped map and carries it across Parcels. Jackson
 * stores every attribute it reads in additionalProperties and writes them back as top-level keys.
 * The Parcel form is that one map, written with writeSerializable and read back with
 * readSerializable.
 */
package com.obdero.androidjn.ws.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One "media:content" entry of an article. No attribute is read by name; all are kept in
 * additionalProperties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MediaContent implements Parcelable {

    @JsonIgnore
    private HashMap<String, Object> additionalProperties = new HashMap<String, Object>();

    public MediaContent() {
    }

    protected MediaContent(Parcel in) {
        // This map is the only value in the Parcel, so no field order applies; the cast needs the
        // map that writeToParcel wrote.
        additionalProperties = (HashMap<String, Object>) in.readSerializable();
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
        // Reflective over the map alone, so two entries are equal exactly when their attribute
        // maps are equal.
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
        // Values must be serializable; Jackson's untyped results (maps, lists, strings, numbers,
        // booleans) are.
        dest.writeSerializable(additionalProperties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaContent> CREATOR = new Creator<MediaContent>() {
        @Override
        public MediaContent createFromParcel(Parcel in) {
            return new MediaContent(in);
        }

        @Override
        public MediaContent[] newArray(int size) {
            return new MediaContent[size];
        }
    };
}

/*
 * Wraps the single multimedia item of an article's infographic and carries it across Parcels.
 * Jackson binds "MultimediaItem" into the field and keeps any other key in additionalProperties.
 * writeToParcel writes the item as a nested Parcelable followed by the map, and the Parcel
 * constructor reads them back in that order. With no setters, the field is set only by Jackson or
 * by the Parcel constructor.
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
 * The infographic of an article (JSON key "Infographics"): {"MultimediaItem":{...}} (one item).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "MultimediaItem"
})
public class Infographics_ implements Parcelable {

    @JsonProperty("MultimediaItem")
    private MultimediaItem multimediaItem;
    @JsonIgnore
    private HashMap<String, Object> additionalProperties = new HashMap<String, Object>();

    public Infographics_() {
    }

    // Reads in the order writeToParcel writes: the item, then the map.
    protected Infographics_(Parcel in) {
        // The class loader of MultimediaItem is passed so readParcelable can find that class's
        // CREATOR; an item written as null comes back null.
        multimediaItem = in.readParcelable(MultimediaItem.class.getClassLoader());
        additionalProperties = (HashMap<String, Object>) in.readSerializable();
    }

    /**
     * @return The MultimediaItem
     */
    @JsonProperty("MultimediaItem")
    public MultimediaItem getMultimediaItem() {
        return multimediaItem;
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
        // Keep this order in step with Infographics_(Parcel).
        dest.writeParcelable(multimediaItem, 0);
        // The extra keys must all be serializable values, which holds for the maps, lists,
        // strings, numbers and booleans Jackson builds for untyped JSON.
        dest.writeSerializable(additionalProperties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Infographics_> CREATOR = new Creator<Infographics_>() {
        @Override
        public Infographics_ createFromParcel(Parcel in) {
            return new Infographics_(in);
        }

        @Override
        public Infographics_[] newArray(int size) {
            return new Infographics_[size];
        }
    };
}

/*
 * Holds the list of sizes for one picture, bound from the "Image" array, and carries it across
 * Parcels. Jackson fills the list through setImage. writeToParcel writes the list with
 * writeTypedList, each element through Image's own writeToParcel, and then the extra-key map. The
 * Parcel constructor reads both back in that order using Image.CREATOR. equals and hashCode are
 * reflective over the list and the map.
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
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Wrapper for the "Image" JSON array: the sizes available for one picture.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Image"
})
public class Images implements Parcelable {

    @JsonProperty("Image")
    private ArrayList<Image> images = new ArrayList<Image>();
    @JsonIgnore
    private HashMap<String, Object> additionalProperties = new HashMap<String, Object>();

    public Images() {
    }

    // Reads in the order writeToParcel writes: the list, then the map.
    protected Images(Parcel in) {
        // Image.CREATOR must match the element type that writeTypedList wrote; a list written as
        // null reads back as null.
        images = in.createTypedArrayList(Image.CREATOR);
        additionalProperties = (HashMap<String, Object>) in.readSerializable();
    }

    /**
     * @return The Image
     */
    @JsonProperty("Image")
    public List<Image> getImage() {
        return images;
    }

    /**
     * @param Image The Image
     */
    @JsonProperty("Image")
    public void setImage(ArrayList<Image> Image) {
        // Stores the given list itself, not a copy; a null argument sets the field to null.
        this.images = Image;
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
        // Keep this order in step with Images(Parcel).
        dest.writeTypedList(images);
        dest.writeSerializable(additionalProperties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Images> CREATOR = new Creator<Images>() {
        @Override
        public Images createFromParcel(Parcel in) {
            return new Images(in);
        }

        @Override
        public Images[] newArray(int size) {
            return new Images[size];
        }
    };
}

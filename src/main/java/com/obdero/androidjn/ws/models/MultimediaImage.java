/*
 * Holds the sizes of one picture within a multimedia item, bound from the "Image" array, and
 * carries them across Parcels. writeToParcel writes the list with writeTypedList, each Image
 * through its own writeToParcel, and then the extra-key map. The Parcel constructor reads both
 * back in that order using Image.CREATOR. Unknown JSON keys are kept in additionalProperties and
 * written back by the any-getter.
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

/**
 * One picture of a multimedia item, e.g. a gallery photo: {"Image":[sizes...]}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Image"
})
public class MultimediaImage implements Parcelable {

    @JsonProperty("Image")
    private ArrayList<Image> images = new ArrayList<Image>();
    @JsonIgnore
    private HashMap<String, Object> additionalProperties = new HashMap<String, Object>();

    public MultimediaImage() {
    }

    // Reads in the order writeToParcel writes: the list, then the map.
    protected MultimediaImage(Parcel in) {
        // createTypedArrayList returns a new ArrayList, which matches the field's type; a list
        // written as null reads back as null.
        images = in.createTypedArrayList(Image.CREATOR);
        additionalProperties = (HashMap<String, Object>) in.readSerializable();
    }

    /**
     * @return The Image
     */
    @JsonProperty("Image")
    public ArrayList<Image> getImage() {
        // Returns the live list, so a caller's changes show in this object and in whatever
        // writeToParcel writes next.
        return images;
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
        // Reflective, so equality compares the size lists element by element through Image.equals,
        // along with the extra keys.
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
        // Keep this order in step with MultimediaImage(Parcel).
        dest.writeTypedList(images);
        dest.writeSerializable(additionalProperties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MultimediaImage> CREATOR = new Creator<MultimediaImage>() {
        @Override
        public MultimediaImage createFromParcel(Parcel in) {
            return new MultimediaImage(in);
        }

        @Override
        public MultimediaImage[] newArray(int size) {
            return new MultimediaImage[size];
        }
    };
}

/*
 * Binds the "MultimediaImage" JSON array to a list of MultimediaImage objects and keeps any other
 * keys in a map. Jackson fills the list, and unknown keys arrive through setAdditionalProperty.
 * The object can be passed between Android components as a Parcel. The Parcel constructor and
 * writeToParcel must handle the same two fields in the same order, and CREATOR is how Android
 * rebuilds the object. Equality, hash and string form are computed by reflection, so both the list
 * and the extra keys count.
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
 * Wrapper for the "MultimediaImage" JSON array of a multimedia item.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "MultimediaImage"
})
public class MultimediaImages implements Parcelable {

    // Starts empty, so a response without this key leaves an empty list rather than null.
    @JsonProperty("MultimediaImage")
    private ArrayList<MultimediaImage> multimediaImages = new ArrayList<MultimediaImage>();
    // Holds every key Jackson has no property for. @JsonIgnore stops the map being written as a
    // field of its own, and the any-getter writes its entries back flat.
    @JsonIgnore
    private HashMap<String, Object> additionalProperties = new HashMap<String, Object>();

    public MultimediaImages() {
    }

    // Reads in the order writeToParcel writes: the list, then the map.
    protected MultimediaImages(Parcel in) {
        // Builds a new ArrayList, using MultimediaImage.CREATOR to rebuild each element that
        // writeTypedList wrote.
        multimediaImages = in.createTypedArrayList(MultimediaImage.CREATOR);
        // The unchecked cast relies on writeToParcel having written this map. The round trip needs
        // every value in it to be Serializable.
        additionalProperties = (HashMap<String, Object>) in.readSerializable();
    }

    /**
     * @return The MultimediaImage
     */
    @JsonProperty("MultimediaImage")
    public List<MultimediaImage> getMultimediaImage() {
        // Returns the live list, so callers that change it change this object.
        return multimediaImages;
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
        // Compares every non-static, non-transient field with equals, so two wrappers match only
        // if their lists and extra keys both match.
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public HashMap<String, Object> getAdditionalProperties() {
        // The live map is returned, so Jackson and callers see the same entries.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A second value under the same name replaces the first.
        this.additionalProperties.put(name, value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with MultimediaImages(Parcel).
        dest.writeTypedList(multimediaImages);
        // Uses Java serialization for the whole map, in contrast to the typed list above.
        dest.writeSerializable(additionalProperties);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the Parcel.
        return 0;
    }

    // Android finds this through the public static field named CREATOR when unparcelling. Renaming
    // it breaks readParcelable and createTypedArrayList callers.
    public static final Creator<MultimediaImages> CREATOR = new Creator<MultimediaImages>() {
        @Override
        public MultimediaImages createFromParcel(Parcel in) {
            return new MultimediaImages(in);
        }

        @Override
        public MultimediaImages[] newArray(int size) {
            // Only allocates the array; the slots stay null until filled.
            return new MultimediaImages[size];
        }
    };
}

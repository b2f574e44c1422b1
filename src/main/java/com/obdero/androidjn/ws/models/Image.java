/*
 * Binds one size of a picture from JSON and carries it across Parcels. Jackson converts "@Width"
 * and "@Height" into the int fields and "Source" into a string, and keeps unknown keys in
 * additionalProperties. writeToParcel writes width, height, source and the map in that order, and
 * the Parcel constructor reads them back the same way. With no setters, after binding an Image
 * changes only through its extra-key map.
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
 * One size of a picture, e.g. {"@Width":"640","@Height":"360","Source":"http://..."}. The sizes
 * arrive as numeric strings or numbers and are bound as ints (0 when absent).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "@Width",
        "@Height",
        "Source"
})
public class Image implements Parcelable {

    @JsonProperty("@Width")
    private int Width;
    @JsonProperty("@Height")
    private int Height;
    @JsonProperty("Source")
    private String Source;
    @JsonIgnore
    private HashMap<String, Object> additionalProperties = new HashMap<String, Object>();

    public Image() {
    }

    // Reads in the order writeToParcel writes.
    protected Image(Parcel in) {
        Width = in.readInt();
        Height = in.readInt();
        // Source may be null; readString restores a null as null.
        Source = in.readString();
        // readSerializable yields a fresh HashMap copy of the extra keys, and the cast restores it
        // to the field's type.
        additionalProperties = (HashMap<String, Object>) in.readSerializable();
    }

    /**
     * @return The @Width in pixels
     */
    @JsonProperty("@Width")
    public int getWidth() {
        return Width;
    }

    /**
     * @return The @Height in pixels
     */
    @JsonProperty("@Height")
    public int getHeight() {
        return Height;
    }

    /**
     * @return The Source (image URL)
     */
    @JsonProperty("Source")
    public String getSource() {
        return Source;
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
        // Reflective: two sizes are equal only when width, height, source and extra keys all
        // match. For example, 640x360 and 640x361 with the same source differ.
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
        // Keep this order in step with Image(Parcel).
        dest.writeInt(Width);
        dest.writeInt(Height);
        dest.writeString(Source);
        dest.writeSerializable(additionalProperties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}

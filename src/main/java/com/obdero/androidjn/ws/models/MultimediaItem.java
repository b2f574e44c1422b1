/*
 * Binds one multimedia entry: an optional MultimediaImages wrapper, a VideoSource, a text string,
 * and any unknown keys in a map. The object is Parcelable. The nested images wrapper travels as a
 * Parcelable of its own, while the video source is flattened to its string and rebuilt on read.
 * writeToParcel and the Parcel constructor must keep the same four steps in the same order, or
 * every later read gets the wrong value.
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
 * One video, photo gallery or infographic: {"MultimediaImages":{...},"VideoSource":{"VideoSource":"..."},
 * "Text":"..."}. "Text" holds the embed markup of an infographic.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "MultimediaImages",
        "VideoSource",
        "Text"
})
public class MultimediaItem implements Parcelable {

    // With NON_NULL on the class, these three stay out of serialized JSON while null.
    @JsonProperty("MultimediaImages")
    private MultimediaImages multimediaImages;
    @JsonProperty("VideoSource")
    private VideoSource videoSource;
    @JsonProperty("Text")
    private String text;
    @JsonIgnore
    private HashMap<String, Object> additionalProperties = new HashMap<String, Object>();

    public MultimediaItem() {
    }

    // Reads in the order writeToParcel writes. VideoSource is not Parcelable, so only its source
    // string travels and a VideoSource is rebuilt around it.
    protected MultimediaItem(Parcel in) {
        // The class loader lets readParcelable find MultimediaImages by the class name
        // writeParcelable stored. It returns null when null was written.
        multimediaImages = in.readParcelable(MultimediaImages.class.getClassLoader());
        String source = in.readString();
        // A null string means no VideoSource was written, so the field stays null. A VideoSource
        // whose own string was null also comes back as null, because both cases write the same
        // null.
        if (source != null) {
            videoSource = new VideoSource();
            videoSource.setVideoSource(source);
        }
        // Must come after the source string, matching the write order.
        text = in.readString();
        // The unchecked cast matches the HashMap written last by writeToParcel.
        additionalProperties = (HashMap<String, Object>) in.readSerializable();
    }

    /**
     * @return The MultimediaImages
     */
    @JsonProperty("MultimediaImages")
    public MultimediaImages getMultimediaImages() {
        // May be null when the entry has no images, for example an infographic.
        return multimediaImages;
    }

    /**
     * @return The VideoSource
     */
    @JsonProperty("VideoSource")
    public VideoSource getVideoSource() {
        // Null when the JSON had no "VideoSource" key.
        return videoSource;
    }

    /**
     * @return The Text
     */
    @JsonProperty("Text")
    public String getText() {
        return text;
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
        // The live map, also used as the source for the flat extra keys on serialization.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with MultimediaItem(Parcel).
        dest.writeParcelable(multimediaImages, 0);
        // Writes only the source string. Any other state of the VideoSource is not carried through
        // the Parcel.
        dest.writeString(videoSource == null ? null : videoSource.getVideoSource());
        dest.writeString(text);
        // Written last, so the constructor reads it last.
        dest.writeSerializable(additionalProperties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Android reaches this field reflectively by its name CREATOR, as PhotoGalleries does through
    // readParcelable.
    public static final Creator<MultimediaItem> CREATOR = new Creator<MultimediaItem>() {
        @Override
        public MultimediaItem createFromParcel(Parcel in) {
            return new MultimediaItem(in);
        }

        @Override
        public MultimediaItem[] newArray(int size) {
            return new MultimediaItem[size];
        }
    };
}

/*
 * Models one node of a tree read from JSON by Jackson. The annotated fields bind "@Name", "Uris"
 * and a nested "Content" array of this same type. Any other key goes into additionalProperties
 * through the any-setter, and the any-getter writes it back out. The class is also Parcelable, so
 * a whole subtree can pass through an Android Parcel: writeToParcel writes the children with
 * writeTypedList, and the Parcel constructor rebuilds them through this class's CREATOR, recursing
 * once per level. equals, hashCode and toString are reflective, so they cover every instance
 * field, children and extra keys included.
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
 * One node of the configuration tree: a name, its Uris and its child contents.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "@Name",
        "Uris",
        "Content"
})
public class Content implements Parcelable {

    @JsonProperty("@Name")
    private String name;
    @JsonProperty("Uris")
    private Uris uris;
    @JsonProperty("Content")
    private List<Content> contents = new ArrayList<Content>();
    @JsonIgnore
    private HashMap<String, Object> additionalProperties = new HashMap<String, Object>();

    public Content() {
    }

    // Reads in the order writeToParcel writes: name, uris, children, then the map.
    protected Content(Parcel in) {
        name = in.readString();
        uris = in.readParcelable(Uris.class.getClassLoader());
        // Passing this class's own CREATOR means each child is rebuilt by this same constructor,
        // so the subtree is read depth first; a list written as null reads back as null.
        contents = in.createTypedArrayList(CREATOR);
        // readSerializable returns a new map, so after a round trip the extra keys are a copy of
        // the map that was written, not the same object.
        additionalProperties = (HashMap<String, Object>) in.readSerializable();
    }

    @JsonProperty("@Name")
    public String getName() {
        return name;
    }

    @JsonProperty("@Name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("Uris")
    public Uris getUris() {
        return uris;
    }

    @JsonProperty("Uris")
    public void setUris(Uris uris) {
        this.uris = uris;
    }

    /**
     * @return The child contents
     */
    @JsonProperty("Content")
    public List<Content> getContent() {
        return contents;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // Reflective, so it hashes the name, the uris, every child recursively and the extra keys;
        // the static CREATOR is left out.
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with Content(Parcel).
        dest.writeString(name);
        dest.writeParcelable(uris, 0);
        // Each child is written through its own writeToParcel, so a deep tree is written
        // recursively in list order.
        dest.writeTypedList(contents);
        // Every value in the map must be serializable or the write fails; the values Jackson
        // builds for untyped JSON (maps, lists, strings, numbers, booleans) are.
        dest.writeSerializable(additionalProperties);
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}

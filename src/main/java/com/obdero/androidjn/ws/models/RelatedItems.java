/*
 * Binds the "RelatedItem" array of an article into a list of RelatedItem, with unknown keys in a
 * map, and lets it travel in a Parcel. Parcelling is nested: this list is written with
 * writeTypedList, each RelatedItem writes its own Item_ list, and reading walks back down through
 * RelatedItem.CREATOR and Item_.CREATOR. The Parcel constructor must read the list and then the
 * map, in the order writeToParcel writes them.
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
 * Wrapper for the "RelatedItem" JSON array of an article (related articles, or the replies of a
 * comment).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "RelatedItem"
})
public class RelatedItems implements Parcelable {

    // An empty default keeps the getter non-null when the key is absent, for example an article
    // with no related entries.
    @JsonProperty("RelatedItem")
    private List<RelatedItem> relatedItems = new ArrayList<RelatedItem>();
    @JsonIgnore
    private HashMap<String, Object> additionalProperties = new HashMap<String, Object>();

    public RelatedItems() {
    }

    // Reads in the order writeToParcel writes: the list, then the map.
    protected RelatedItems(Parcel in) {
        // Each element is rebuilt by RelatedItem.CREATOR into a new ArrayList.
        relatedItems = in.createTypedArrayList(RelatedItem.CREATOR);
        // The unchecked cast matches the HashMap written second.
        additionalProperties = (HashMap<String, Object>) in.readSerializable();
    }

    /**
     * @return The RelatedItem
     */
    @JsonProperty("RelatedItem")
    public List<RelatedItem> getRelatedItem() {
        // The live list; changes made through it change this object.
        return relatedItems;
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
        // Reflective, so equality descends through each RelatedItem and its Item_ list.
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public HashMap<String, Object> getAdditionalProperties() {
        // The same map the any-setter fills, written back flat by Jackson.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Later values win for repeated names.
        this.additionalProperties.put(name, value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with RelatedItems(Parcel).
        dest.writeTypedList(relatedItems);
        // Java serialization of the whole map; its values must be Serializable.
        dest.writeSerializable(additionalProperties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Reached by Android under the field name CREATOR when this wrapper is unparcelled.
    public static final Creator<RelatedItems> CREATOR = new Creator<RelatedItems>() {
        @Override
        public RelatedItems createFromParcel(Parcel in) {
            return new RelatedItems(in);
        }

        @Override
        public RelatedItems[] newArray(int size) {
            return new RelatedItems[size];
        }
    };
}

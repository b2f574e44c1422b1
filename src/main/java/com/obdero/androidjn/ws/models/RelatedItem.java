/*
 * Binds one related entry as a list of Item_ under "Item", with unknown keys in a map, and lets it
 * travel in a Parcel. Jackson fills the list. writeToParcel writes the list as typed Parcelables
 * and then the map. The Parcel constructor reads them back in that order, using Item_.CREATOR for
 * each element. RelatedItems relies on this CREATOR to rebuild whole lists of these entries.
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
 * One related entry of an article: {"Item":[{...}]}. Callers use the first item only.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Item"
})
public class RelatedItem implements Parcelable {

    // Starts empty, so the getter never returns null for a response without "Item". A
    // first-element lookup still needs a size check.
    @JsonProperty("Item")
    private List<Item_> item = new ArrayList<Item_>();
    @JsonIgnore
    private HashMap<String, Object> additionalProperties = new HashMap<String, Object>();

    public RelatedItem() {
    }

    // Reads in the order writeToParcel writes: the list, then the map.
    protected RelatedItem(Parcel in) {
        // Creates a fresh ArrayList, so the empty list from the initializer is replaced, not added
        // to.
        item = in.createTypedArrayList(Item_.CREATOR);
        // The unchecked cast relies on the map having been written second.
        additionalProperties = (HashMap<String, Object>) in.readSerializable();
    }

    /**
     * @return The Item
     */
    @JsonProperty("Item")
    public List<Item_> getItem() {
        // Returns the live list.
        return item;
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
        // Reflective: compares the Item_ list through its equals and the extra keys map.
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public HashMap<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Repeated names overwrite earlier values.
        this.additionalProperties.put(name, value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with RelatedItem(Parcel).
        dest.writeTypedList(item);
        // Java serialization is used for the map, so every value must be Serializable for the
        // round trip.
        dest.writeSerializable(additionalProperties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Used by RelatedItems through createTypedArrayList to rebuild each element.
    public static final Creator<RelatedItem> CREATOR = new Creator<RelatedItem>() {
        @Override
        public RelatedItem createFromParcel(Parcel in) {
            return new RelatedItem(in);
        }

        @Override
        public RelatedItem[] newArray(int size) {
            return new RelatedItem[size];
        }
    };
}

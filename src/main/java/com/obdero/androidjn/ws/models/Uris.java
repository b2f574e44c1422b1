/*
 * Wraps a list of Uri entries found under the JSON key Uri, keeps unknown keys in a map, and
 * carries both across Android parcels. writeToParcel writes the list and then the map, and the
 * parcel constructor reads them back in that same order.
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

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Uri"
})
public class Uris implements Parcelable{

    public Uris() {}

    // readList appends into the existing list rather than returning a new one. This works because
    // the field initializer has already created an empty ArrayList before this body runs. The Uri
    // class loader lets each Parcelable element be rebuilt.
    protected Uris(Parcel in) {
        in.readList(Uri, com.obdero.androidjn.ws.models.Uri.class.getClassLoader());
        additionalProperties = (HashMap)in.readSerializable();
    }

    // Starts as an empty list, so JSON without a Uri key still yields a usable list and the parcel
    // constructor has a list to fill.
    @JsonProperty("Uri")
    private ArrayList<Uri> Uri = new ArrayList<>();
    @JsonIgnore
    private HashMap<String, Object> additionalProperties = new HashMap<>();

    /**
     * @return The Uri
     */
    @JsonProperty("Uri")
    public ArrayList<com.obdero.androidjn.ws.models.Uri> getUri() {
        // Returns the live list; changes made by callers alter this object's state, its hash and
        // what gets parcelled.
        return Uri;
    }

    /**
     * @param Uri The Uri
     */
    @JsonProperty("Uri")
    public void setUri(ArrayList<com.obdero.androidjn.ws.models.Uri> Uri) {
        this.Uri = Uri;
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
        // Compares the list element by element through Uri's own equals, then the extra-key maps.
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
        // The list goes first and the map second; the parcel constructor depends on this order.
        dest.writeList(Uri);
        dest.writeSerializable(additionalProperties);
    }

    public static final Creator<Uris> CREATOR = new Creator<Uris>() {
        @Override
        public Uris createFromParcel(Parcel in) {
            return new Uris(in);
        }

        @Override
        public Uris[] newArray(int size) {
            return new Uris[size];
        }
    };
}

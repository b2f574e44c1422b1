/*
 * Maps a JSON object whose MultimediaItem key holds an array into a list of items, and lets that
 * list travel between Android components as a Parcelable. Jackson fills the list through the
 * annotated setter and sends other keys to the extras map. writeToParcel flattens the list and the
 * map, and CREATOR rebuilds them through the protected constructor.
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
 * The class used to map json objects for the videos
 * 
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
	"MultimediaItem"
})
public class Videos implements Parcelable {

	@JsonProperty("MultimediaItem")
	private ArrayList<MultimediaItem> multimediaItems;
	@JsonIgnore
	private HashMap<String, Object> additionalProperties = new HashMap<String, Object>();

	public Videos() {

	}

	protected Videos(Parcel in) {
		// Reads must follow the write order in writeToParcel, typed list first and then the
		// serialised map. A list written as null comes back as null.
		multimediaItems = in.createTypedArrayList(MultimediaItem.CREATOR);

		@SuppressWarnings("unchecked")
		HashMap<String, Object> data = (HashMap<String, Object>) in.readSerializable();
		// Replaces the empty map from the field initialiser with the one read from the parcel.
		additionalProperties = data;
	}

	/**
	 * Get all the video items
	 * 
	 * @return
	 *     The MultimediaItem
	 */
	@JsonProperty("MultimediaItem")
	public ArrayList<MultimediaItem> getMultimediaItem() {
		return multimediaItems;
	}

	/**
	 * Get the first video from the list
	 * @return The video, or null if there is none
	 */
	public MultimediaItem getFirstMultimediaItem() {
		// A list of three items yields the first; a null or empty list yields null instead of
		// throwing.
		if (multimediaItems != null && multimediaItems.size() > 0) {
			return multimediaItems.get(0);
		}

		return null;
	}

	/**
	 * Set all videos
	 * 
	 * @param MultimediaItem
	 *     The MultimediaItem
	 */
	@JsonProperty("MultimediaItem")
	public void setMultimediaItem(ArrayList<MultimediaItem> MultimediaItem) {
		this.multimediaItems = MultimediaItem;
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
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(multimediaItems);
		// Written with Java serialisation, so every extra value must be Serializable for this to
		// succeed.
		dest.writeSerializable(additionalProperties);
	}

	// The framework finds this static field by the name CREATOR, and newArray returns an array
	// filled with nulls.
	public static final Creator<Videos> CREATOR = new Creator<Videos>() {
		@Override
		public Videos createFromParcel(Parcel in) {
			return new Videos(in);
		}

		@Override
		public Videos[] newArray(int size) {
			return new Videos[size];
		}
	};

}

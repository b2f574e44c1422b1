/*
 * Wraps a single JSON string under the key VideoSource and keeps any other keys in a side map, so
 * they survive a Jackson read and re-serialisation. Equality, hash and text form are derived by
 * reflection from both fields.
 */
package com.obdero.androidjn.ws.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
	"VideoSource"
})
public class VideoSource {

	// Stays null if the key is missing, and is then omitted from output under the class-level
	// NON_NULL rule.
	@JsonProperty("VideoSource")
	private String VideoSource;
	@JsonIgnore
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * 
	 * @return
	 *     The VideoSource
	 */
	@JsonProperty("VideoSource")
	public String getVideoSource() {
		return VideoSource;
	}

	/**
	 * 
	 * @param VideoSource
	 *     The VideoSource
	 */
	@JsonProperty("VideoSource")
	public void setVideoSource(String VideoSource) {
		this.VideoSource = VideoSource;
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
	public Map<String, Object> getAdditionalProperties() {
		// Returns the live map, so a caller's changes appear in the serialised JSON.
		return this.additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		// When a name appears twice, the later value replaces the earlier one.
		this.additionalProperties.put(name, value);
	}

}

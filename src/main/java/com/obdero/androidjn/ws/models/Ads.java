/*
 * Binds the "Ad" array of the configuration to a list of Ad objects with Jackson. Each element is
 * read by Ad's own mapping, and keys other than "Ad" beside the array are kept in
 * additionalProperties and written back at the same level.
 */
package com.obdero.androidjn.ws.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Wrapper for the "Ad" JSON array of the configuration.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Ad"
})
public class Ads {

    // Starts as an empty list, so getAd returns an empty list rather than null when the JSON has
    // no "Ad" key.
    @JsonProperty("Ad")
    private List<Ad> Ad = new ArrayList<com.obdero.androidjn.ws.models.Ad>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The Ad
     */
    @JsonProperty("Ad")
    public List<com.obdero.androidjn.ws.models.Ad> getAd() {
        // The list itself is returned, so callers that add or remove entries change this object.
        return Ad;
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
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}

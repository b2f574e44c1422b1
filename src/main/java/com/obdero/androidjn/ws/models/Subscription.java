/*
 * Binds one subscription offer from six "@"-prefixed JSON keys into plain strings, with unknown
 * keys kept in a map. Jackson sets the private fields through their annotations, and there are no
 * setters. No value is parsed or checked here, so price, flags and codes reach callers exactly as
 * the JSON held them.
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

/**
 * A subscription offer of the configuration. "@Code" is the store product id.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "@Store",
        "@BestPrice",
        "@Name",
        "@Price",
        "@Description",
        "@Code"
})
public class Subscription {

    // The field names start with capitals, but the annotation alone decides the JSON key.
    @JsonProperty("@Store")
    private String Store;
    // "1" marks the best offer.
    @JsonProperty("@BestPrice")
    private String BestPrice;
    @JsonProperty("@Name")
    private String Name;
    // Kept as text, with no number parsing or currency handling here.
    @JsonProperty("@Price")
    private String Price;
    @JsonProperty("@Description")
    private String Description;
    // Passed through unchanged; callers that look up a store product need it exactly as sent.
    @JsonProperty("@Code")
    private String Code;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("@Store")
    public String getStore() {
        // Null when the JSON had no "@Store" key.
        return Store;
    }

    @JsonProperty("@BestPrice")
    public String getBestPrice() {
        // Compare as a string; with the meaning noted on the field, any value other than "1",
        // including null, is not the best offer.
        return BestPrice;
    }

    @JsonProperty("@Name")
    public String getName() {
        return Name;
    }

    @JsonProperty("@Price")
    public String getPrice() {
        return Price;
    }

    @JsonProperty("@Description")
    public String getDescription() {
        return Description;
    }

    @JsonProperty("@Code")
    public String getCode() {
        return Code;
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
        // Reflective over all seven fields, so offers differing only in an unknown key are
        // unequal.
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A later value replaces an earlier one with the same name.
        this.additionalProperties.put(name, value);
    }
}

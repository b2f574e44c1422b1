/*
 * Keeps the invoicing block of a profile as an untyped key/value map. Jackson's any-setter stores
 * each key it reads, and the any-getter writes the same keys back as top-level properties when the
 * object is serialized.
 */
package com.obdero.androidjn.ws.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The invoicing block of a user profile. No key is read by name; all are kept in additionalProperties.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InvoicingInformation {

    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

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
        // Each JSON key becomes one entry: nested objects arrive as maps, arrays as lists, and a
        // repeated key keeps the last value.
        this.additionalProperties.put(name, value);
    }
}

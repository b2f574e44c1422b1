/*
 * Binds one followed alert with Jackson. "PublicationID" and "AlertText" fill the two fields and
 * other keys go to additionalProperties; on output, null fields are dropped and the extra keys are
 * written at the top level.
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
 * A news alert the user follows, e.g. {"PublicationID":1,"AlertText":"..."}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "PublicationID",
        "AlertText"
})
public class Alert {

    // Because this is an int, a missing key leaves it at 0, and the NON_NULL rule never drops it
    // on output, since a primitive cannot be null.
    @JsonProperty("PublicationID")
    private int PublicationID;
    @JsonProperty("AlertText")
    private String AlertText;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("PublicationID")
    public int getPublicationID() {
        return PublicationID;
    }

    @JsonProperty("AlertText")
    public String getAlertText() {
        return AlertText;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    // Reflection compares both fields and the extra-key map, so two alerts with the same text and
    // publication but different unknown keys are not equal.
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

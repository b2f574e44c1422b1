/*
 * Binds one name/URL pair of the configuration from JSON. There are no setters, so Jackson writes
 * the "@Name" and "#text" values straight into the private fields and keeps any other key in
 * additionalProperties.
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
 * A named service URL of the configuration, e.g. {"@Name":"SyndicationBaseUrl","#text":"http://..."}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "@Name",
        "#text"
})
public class ExternalService {

    @JsonProperty("@Name")
    private String Name;
    @JsonProperty("#text")
    private String Text;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The @Name
     */
    @JsonProperty("@Name")
    public String getName() {
        return Name;
    }

    /**
     * @return The #text (the service URL)
     */
    @JsonProperty("#text")
    public String getText() {
        return Text;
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
        // Reflective: two services are equal only when name, URL and extra keys all match.
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated unknown key replaces the earlier value, since HashMap.put keeps one entry per
        // key.
        this.additionalProperties.put(name, value);
    }
}

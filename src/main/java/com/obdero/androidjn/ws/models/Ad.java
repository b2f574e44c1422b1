/*
 * Binds one ad entry of the configuration JSON with Jackson. The three "@"-prefixed keys fill the
 * matching private fields through their @JsonProperty names, and any other key is stored in
 * additionalProperties by the any-setter, so an unknown key does not fail the read. When the
 * object is written back, null fields are left out and the extra keys are written at the top level
 * beside the named ones.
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
 * An ad slot of the configuration, e.g. {"@Type":"SPLASH_VERTICAL_ANDROID","@Image":"...","@Link":"..."}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "@Type",
        "@Image",
        "@Link"
})
public class Ad {

    // Jackson sets this private field directly through the annotation, since the class has no
    // setters; a missing key leaves it null.
    @JsonProperty("@Type")
    private String Type;
    @JsonProperty("@Image")
    private String Image;
    @JsonProperty("@Link")
    private String Link;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The @Type
     */
    @JsonProperty("@Type")
    public String getType() {
        return Type;
    }

    /**
     * @return The @Image
     */
    @JsonProperty("@Image")
    public String getImage() {
        return Image;
    }

    /**
     * @return The @Link
     */
    @JsonProperty("@Link")
    public String getLink() {
        return Link;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    // Compares every field by reflection, the extra-key map included, so two ads with the same
    // three values but different unknown keys are not equal.
    @Override
    public boolean equals(Object other) {
        return EqualsBuilder.reflectionEquals(this, other);
    }

    // Returns the live map, not a copy, so a caller's changes alter this object and its equals and
    // hashCode.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}

/*
 * Binds the configuration's popout page from "@"-prefixed JSON keys into three strings, with
 * unknown keys kept in a map. No setters exist: Jackson writes the private fields directly through
 * their @JsonProperty annotations, and callers only read them. It is not Parcelable, unlike the
 * multimedia models, so it cannot be put into a Bundle as is.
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
 * The promotional page of the configuration, e.g. {"@Url":"...","@Title":"...","@ShowDaysNumber":"3"}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "@Url",
        "@Title",
        "@ShowDaysNumber"
})
public class PopoutScreen {

    // The capitalised field names do not matter to Jackson, because the annotation fixes the JSON
    // key.
    @JsonProperty("@Url")
    private String Url;
    @JsonProperty("@Title")
    private String Title;
    // Kept as the numeric string of the JSON; the caller parses it.
    @JsonProperty("@ShowDaysNumber")
    private String ShowDaysNumber;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The @Url
     */
    @JsonProperty("@Url")
    public String getUrl() {
        // Returned as sent; no URL checking is done here.
        return Url;
    }

    /**
     * @return The @Title
     */
    @JsonProperty("@Title")
    public String getTitle() {
        return Title;
    }

    /**
     * @return The @ShowDaysNumber
     */
    @JsonProperty("@ShowDaysNumber")
    public String getShowDaysNumber() {
        // Null when the key is missing, so a caller that parses it must handle null as well as
        // non-numeric text.
        return ShowDaysNumber;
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
        // Reflective, so the extra keys take part in equality too.
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map; Jackson's any-getter writes its entries back as flat keys.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // The same name set twice keeps only the last value.
        this.additionalProperties.put(name, value);
    }
}

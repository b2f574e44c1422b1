/*
 * Holds the named service entries read from the "ExternalService" array and looks one up by name.
 * Lookups walk the list in JSON order, so when names repeat the first entry with a given name
 * wins.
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
 * Wrapper for the "ExternalService" JSON array of the configuration.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ExternalService"
})
public class ExternalServices {

    @JsonProperty("ExternalService")
    private List<ExternalService> ExternalService = new ArrayList<com.obdero.androidjn.ws.models.ExternalService>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The ExternalService
     */
    @JsonProperty("ExternalService")
    public List<com.obdero.androidjn.ws.models.ExternalService> getExternalService() {
        return ExternalService;
    }

    // Returns the first service whose name equals the argument (case-sensitive), or null.
    public com.obdero.androidjn.ws.models.ExternalService getServiceByName(String name) {
        // Linear scan with one equals call per entry, stopping at the first match.
        for (com.obdero.androidjn.ws.models.ExternalService service : ExternalService) {
            // Calling equals on the argument means the argument must not be null, while an entry
            // with a null name simply does not match. Example: for entries named A, B, A, asking
            // for A returns the first of the two A entries.
            if (name.equals(service.getName())) {
                return service;
            }
        }
        return null;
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

/*
 * Binds the list of authentication services in the configuration and looks one up by name. Jackson
 * fills the list from the "AuthenticationService" array, reading each element as an
 * ExternalService, and keeps any other key in additionalProperties. getServiceByName then scans
 * that list in order.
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
 * Wrapper for the "AuthenticationService" JSON array of the configuration. Its elements have the
 * same shape as the external services ("@Name", "#text").
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "AuthenticationService"
})
public class AuthenticationServices {

    // Starts empty, so a configuration without the key gives an empty list, and getServiceByName
    // returns null instead of failing.
    @JsonProperty("AuthenticationService")
    private List<ExternalService> AuthenticationService = new ArrayList<ExternalService>();
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return The AuthenticationService
     */
    @JsonProperty("AuthenticationService")
    public List<ExternalService> getAuthenticationService() {
        return AuthenticationService;
    }

    // Returns the first service whose name equals the argument (case-sensitive), or null.
    public ExternalService getServiceByName(String name) {
        for (ExternalService service : AuthenticationService) {
            // The argument is the receiver, so a service whose name is null just fails to match,
            // but a null argument, or a null entry in the list, throws NullPointerException.
            // Looking up "B" in services named "A", "B", "B" returns the second one.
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

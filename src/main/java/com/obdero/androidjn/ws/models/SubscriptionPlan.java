/*
 * Holds one subscription plan as a Jackson data object. JSON is read into the twelve named
 * properties through the annotated setters, and any key with no matching property goes into
 * additionalProperties instead of failing the read. On writing, the named properties come out in
 * the @JsonPropertyOrder sequence, followed by the stored extra keys as top-level entries. equals,
 * hashCode and toString are all driven by reflection over the instance fields, so they follow the
 * field list without being edited when a field is added.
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
 * NON_NULL drops only null references from output. A plan with a null Description omits that key,
 * while the primitive fields are always written, so an unset DurationInDays appears as 0 and an
 * unset IsPromotion as false.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "BestPrice",
        "Description",
        "DurationDescription",
        "DurationInDays",
        "Identifier",
        "IsPromotion",
        "IsSelfRenewable",
        "Name",
        "Price",
        "PublicationID",
        "SubscriptionPlanID",
        "Type"
})
public class SubscriptionPlan {

    // Each field and its two accessors carry the same @JsonProperty name, which binds them to one
    // capitalised JSON key. Without the annotations, Jackson would derive names such as bestPrice
    // from the accessors and stop matching these keys.
    @JsonProperty("BestPrice")
    private boolean BestPrice;
    @JsonProperty("Description")
    private String Description;
    @JsonProperty("DurationDescription")
    private String DurationDescription;
    @JsonProperty("DurationInDays")
    private int DurationInDays;
    @JsonProperty("Identifier")
    private String Identifier;
    @JsonProperty("IsPromotion")
    private boolean IsPromotion;
    @JsonProperty("IsSelfRenewable")
    private boolean IsSelfRenewable;
    @JsonProperty("Name")
    private String Name;
    // Price is a double, so a JSON value such as 4.99 is stored as the nearest binary fraction,
    // and any arithmetic or display of amounts works from that approximation.
    @JsonProperty("Price")
    private double Price;
    @JsonProperty("PublicationID")
    private int PublicationID;
    @JsonProperty("SubscriptionPlanID")
    private int SubscriptionPlanID;
    @JsonProperty("Type")
    private String Type;
    // Collects JSON keys that match no named property. @JsonIgnore keeps the map itself from being
    // written as a key named additionalProperties, since its contents are emitted through the
    // any-getter instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * @return The BestPrice
     */
    @JsonProperty("BestPrice")
    public boolean isBestPrice() {
        return BestPrice;
    }

    /**
     * @param BestPrice The BestPrice
     */
    @JsonProperty("BestPrice")
    public void setBestPrice(boolean BestPrice) {
        this.BestPrice = BestPrice;
    }

    /**
     * @return The Description
     */
    @JsonProperty("Description")
    public String getDescription() {
        return Description;
    }

    /**
     * @param Description The Description
     */
    @JsonProperty("Description")
    public void setDescription(String Description) {
        this.Description = Description;
    }

    /**
     * @return The DurationDescription
     */
    @JsonProperty("DurationDescription")
    public String getDurationDescription() {
        return DurationDescription;
    }

    /**
     * @param DurationDescription The DurationDescription
     */
    @JsonProperty("DurationDescription")
    public void setDurationDescription(String DurationDescription) {
        this.DurationDescription = DurationDescription;
    }

    /**
     * @return The DurationInDays
     */
    @JsonProperty("DurationInDays")
    public int getDurationInDays() {
        return DurationInDays;
    }

    /**
     * @param DurationInDays The DurationInDays
     */
    @JsonProperty("DurationInDays")
    public void setDurationInDays(int DurationInDays) {
        this.DurationInDays = DurationInDays;
    }

    /**
     * @return The Identifier
     */
    @JsonProperty("Identifier")
    public String getIdentifier() {
        return Identifier;
    }

    /**
     * @param Identifier The Identifier
     */
    @JsonProperty("Identifier")
    public void setIdentifier(String Identifier) {
        this.Identifier = Identifier;
    }

    /**
     * @return The IsPromotion
     */
    @JsonProperty("IsPromotion")
    public boolean isIsPromotion() {
        // The doubled Is in the accessor name does not reach the JSON, because the explicit
        // @JsonProperty fixes the key as IsPromotion for both reading and writing.
        return IsPromotion;
    }

    /**
     * @param IsPromotion The IsPromotion
     */
    @JsonProperty("IsPromotion")
    public void setIsPromotion(boolean IsPromotion) {
        this.IsPromotion = IsPromotion;
    }

    /**
     * @return The IsSelfRenewable
     */
    @JsonProperty("IsSelfRenewable")
    public boolean isIsSelfRenewable() {
        // Same naming rule as IsPromotion: the JSON key stays IsSelfRenewable despite the isIs
        // accessor name.
        return IsSelfRenewable;
    }

    /**
     * @param IsSelfRenewable The IsSelfRenewable
     */
    @JsonProperty("IsSelfRenewable")
    public void setIsSelfRenewable(boolean IsSelfRenewable) {
        this.IsSelfRenewable = IsSelfRenewable;
    }

    /**
     * @return The Name
     */
    @JsonProperty("Name")
    public String getName() {
        return Name;
    }

    /**
     * @param Name The Name
     */
    @JsonProperty("Name")
    public void setName(String Name) {
        this.Name = Name;
    }

    /**
     * @return The Price
     */
    @JsonProperty("Price")
    public double getPrice() {
        return Price;
    }

    /**
     * @param Price The Price
     */
    @JsonProperty("Price")
    public void setPrice(double Price) {
        this.Price = Price;
    }

    /**
     * @return The PublicationID
     */
    @JsonProperty("PublicationID")
    public int getPublicationID() {
        return PublicationID;
    }

    /**
     * @param PublicationID The PublicationID
     */
    @JsonProperty("PublicationID")
    public void setPublicationID(int PublicationID) {
        this.PublicationID = PublicationID;
    }

    /**
     * @return The SubscriptionPlanID
     */
    @JsonProperty("SubscriptionPlanID")
    public int getSubscriptionPlanID() {
        return SubscriptionPlanID;
    }

    /**
     * @param SubscriptionPlanID The SubscriptionPlanID
     */
    @JsonProperty("SubscriptionPlanID")
    public void setSubscriptionPlanID(int SubscriptionPlanID) {
        this.SubscriptionPlanID = SubscriptionPlanID;
    }

    /**
     * @return The Type
     */
    @JsonProperty("Type")
    public String getType() {
        return Type;
    }

    /**
     * @param Type The Type
     */
    @JsonProperty("Type")
    public void setType(String Type) {
        this.Type = Type;
    }

    @Override
    public String toString() {
        // Prints every instance field, additionalProperties included, so extra keys received in
        // the JSON also appear in the text.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // The hash covers every instance field, including additionalProperties. Changing any
        // property or adding an extra key after the plan is placed in a HashSet, or used as a
        // HashMap key, leaves it filed under its old hash, where lookups no longer find it.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        // Two plans are equal only when every instance field matches, extra keys included. For
        // example, plans with the same SubscriptionPlanID but a different Price are not equal. A
        // null argument gives false.
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so callers that add or remove entries change what is serialized
        // and what equals and hashCode see.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Jackson calls this once per unmatched key. A repeated key overwrites the earlier value,
        // and a JSON null is stored as a null map value.
        this.additionalProperties.put(name, value);
    }

}

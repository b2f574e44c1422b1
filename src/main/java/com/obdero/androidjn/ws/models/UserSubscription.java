/*
 * Holds one subscription record that Jackson reads from or writes to JSON, with one field per
 * known key and a side map for every other key. On reading, Jackson fills the annotated fields
 * through the setters and sends any key it does not recognise to setAdditionalProperty. On
 * writing, it emits the known keys in the annotated order, then the collected extras through
 * getAdditionalProperties. Equality, hashing and the string form are computed by reflection over
 * the instance fields, so they include the extras map.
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
 * Only null properties are dropped on output, so the int and boolean fields are always written, as
 * 0 or false when never set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
	"Dte_End",
	"Dte_Init",
	"Duration",
	"IsSelfRenewable",
	"PaypalWallet",
	"Promotion",
	"PublicationID",
	"RenewCancelDate",
	"RenewDate",
	"StateDescription",
	"SubscriptionID",
	"SubscriptionPlan",
	"TypeDescription",
	"UnicreWallet"
})
public class UserSubscription {

	// Date-like values are kept as the raw JSON strings, and nothing in this class parses or
	// checks their format.
	@JsonProperty("Dte_End")
	private String DteEnd;
	@JsonProperty("Dte_Init")
	private String DteInit;
	// Declared as Object, so Jackson stores whatever JSON shape arrives: a String, a Number, a
	// Boolean, a Map for an object, a List for an array, or null. Callers must check the type
	// before casting, and the same holds for the other Object fields.
	@JsonProperty("Duration")
	private Object Duration;
	// This is a primitive, so a missing key leaves it false and an absent value cannot be told
	// apart from an explicit false.
	@JsonProperty("IsSelfRenewable")
	private boolean IsSelfRenewable;
	@JsonProperty("PaypalWallet")
	private Object PaypalWallet;
	@JsonProperty("Promotion")
	private boolean Promotion;
	// A missing key leaves this at 0, the same as an explicit zero.
	@JsonProperty("PublicationID")
	private int PublicationID;
	@JsonProperty("RenewCancelDate")
	private Object RenewCancelDate;
	@JsonProperty("RenewDate")
	private String RenewDate;
	@JsonProperty("StateDescription")
	private Object StateDescription;
	@JsonProperty("SubscriptionID")
	private int SubscriptionID;
	// A nested JSON object bound to its own model type; it stays null when the key is absent and
	// is then left out of output.
	@JsonProperty("SubscriptionPlan")
	private SubscriptionPlan SubscriptionPlan;
	@JsonProperty("TypeDescription")
	private String TypeDescription;
	@JsonProperty("UnicreWallet")
	private String UnicreWallet;
	// Unknown JSON keys land here instead of failing deserialisation, so they survive a
	// read-then-write round trip.
	@JsonIgnore
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * 
	 * @return
	 *     The DteEnd
	 */
	@JsonProperty("Dte_End")
	public String getDteEnd() {
		return DteEnd;
	}

	/**
	 * 
	 * @param DteEnd
	 *     The Dte_End
	 */
	@JsonProperty("Dte_End")
	public void setDteEnd(String DteEnd) {
		this.DteEnd = DteEnd;
	}

	/**
	 * 
	 * @return
	 *     The DteInit
	 */
	@JsonProperty("Dte_Init")
	public String getDteInit() {
		return DteInit;
	}

	/**
	 * 
	 * @param DteInit
	 *     The Dte_Init
	 */
	@JsonProperty("Dte_Init")
	public void setDteInit(String DteInit) {
		this.DteInit = DteInit;
	}

	/**
	 * 
	 * @return
	 *     The Duration
	 */
	@JsonProperty("Duration")
	public Object getDuration() {
		return Duration;
	}

	/**
	 * 
	 * @param Duration
	 *     The Duration
	 */
	@JsonProperty("Duration")
	public void setDuration(Object Duration) {
		this.Duration = Duration;
	}

	/**
	 * 
	 * @return
	 *     The IsSelfRenewable
	 */
	@JsonProperty("IsSelfRenewable")
	public boolean isIsSelfRenewable() {
		// The getter name doubles the prefix, but the annotation keeps the JSON key as
		// IsSelfRenewable.
		return IsSelfRenewable;
	}

	/**
	 * 
	 * @param IsSelfRenewable
	 *     The IsSelfRenewable
	 */
	@JsonProperty("IsSelfRenewable")
	public void setIsSelfRenewable(boolean IsSelfRenewable) {
		this.IsSelfRenewable = IsSelfRenewable;
	}

	/**
	 * 
	 * @return
	 *     The PaypalWallet
	 */
	@JsonProperty("PaypalWallet")
	public Object getPaypalWallet() {
		return PaypalWallet;
	}

	/**
	 * 
	 * @param PaypalWallet
	 *     The PaypalWallet
	 */
	@JsonProperty("PaypalWallet")
	public void setPaypalWallet(Object PaypalWallet) {
		this.PaypalWallet = PaypalWallet;
	}

	/**
	 * 
	 * @return
	 *     The Promotion
	 */
	@JsonProperty("Promotion")
	public boolean isPromotion() {
		return Promotion;
	}

	/**
	 * 
	 * @param Promotion
	 *     The Promotion
	 */
	@JsonProperty("Promotion")
	public void setPromotion(boolean Promotion) {
		this.Promotion = Promotion;
	}

	/**
	 * 
	 * @return
	 *     The PublicationID
	 */
	@JsonProperty("PublicationID")
	public int getPublicationID() {
		return PublicationID;
	}

	/**
	 * 
	 * @param PublicationID
	 *     The PublicationID
	 */
	@JsonProperty("PublicationID")
	public void setPublicationID(int PublicationID) {
		this.PublicationID = PublicationID;
	}

	/**
	 * 
	 * @return
	 *     The RenewCancelDate
	 */
	@JsonProperty("RenewCancelDate")
	public Object getRenewCancelDate() {
		return RenewCancelDate;
	}

	/**
	 * 
	 * @param RenewCancelDate
	 *     The RenewCancelDate
	 */
	@JsonProperty("RenewCancelDate")
	public void setRenewCancelDate(Object RenewCancelDate) {
		this.RenewCancelDate = RenewCancelDate;
	}

	/**
	 * 
	 * @return
	 *     The RenewDate
	 */
	@JsonProperty("RenewDate")
	public String getRenewDate() {
		return RenewDate;
	}

	/**
	 * 
	 * @param RenewDate
	 *     The RenewDate
	 */
	@JsonProperty("RenewDate")
	public void setRenewDate(String RenewDate) {
		this.RenewDate = RenewDate;
	}

	/**
	 * 
	 * @return
	 *     The StateDescription
	 */
	@JsonProperty("StateDescription")
	public Object getStateDescription() {
		return StateDescription;
	}

	/**
	 * 
	 * @param StateDescription
	 *     The StateDescription
	 */
	@JsonProperty("StateDescription")
	public void setStateDescription(Object StateDescription) {
		this.StateDescription = StateDescription;
	}

	/**
	 * 
	 * @return
	 *     The SubscriptionID
	 */
	@JsonProperty("SubscriptionID")
	public int getSubscriptionID() {
		return SubscriptionID;
	}

	/**
	 * 
	 * @param SubscriptionID
	 *     The SubscriptionID
	 */
	@JsonProperty("SubscriptionID")
	public void setSubscriptionID(int SubscriptionID) {
		this.SubscriptionID = SubscriptionID;
	}

	/**
	 * 
	 * @return
	 *     The SubscriptionPlan
	 */
	@JsonProperty("SubscriptionPlan")
	public SubscriptionPlan getSubscriptionPlan() {
		return SubscriptionPlan;
	}

	/**
	 * 
	 * @param SubscriptionPlan
	 *     The SubscriptionPlan
	 */
	@JsonProperty("SubscriptionPlan")
	public void setSubscriptionPlan(SubscriptionPlan SubscriptionPlan) {
		this.SubscriptionPlan = SubscriptionPlan;
	}

	/**
	 * 
	 * @return
	 *     The TypeDescription
	 */
	@JsonProperty("TypeDescription")
	public String getTypeDescription() {
		return TypeDescription;
	}

	/**
	 * 
	 * @param TypeDescription
	 *     The TypeDescription
	 */
	@JsonProperty("TypeDescription")
	public void setTypeDescription(String TypeDescription) {
		this.TypeDescription = TypeDescription;
	}

	/**
	 * 
	 * @return
	 *     The UnicreWallet
	 */
	@JsonProperty("UnicreWallet")
	public String getUnicreWallet() {
		return UnicreWallet;
	}

	/**
	 * 
	 * @param UnicreWallet
	 *     The UnicreWallet
	 */
	@JsonProperty("UnicreWallet")
	public void setUnicreWallet(String UnicreWallet) {
		this.UnicreWallet = UnicreWallet;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

	// The hash is built from all non-static fields, the extras included, so mutating an instance
	// while it sits in a hash-based collection makes it unfindable.
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}

	// Two subscriptions with the same known values but different extra keys compare unequal.
	@Override
	public boolean equals(Object other) {
		return EqualsBuilder.reflectionEquals(this, other);
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		// Returns the live map rather than a copy, so entries a caller adds are written out as
		// top-level JSON keys.
		return this.additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		// A repeated name overwrites the earlier value, so the last occurrence wins.
		this.additionalProperties.put(name, value);
	}

}

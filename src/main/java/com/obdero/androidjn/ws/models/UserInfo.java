/*
 * Holds a user's profile from a JSON response, bound by Jackson through the annotated setters on
 * read and the getters on write. Nested values are handed to other model types for address data,
 * invoicing information, per-publication personalisation and subscriptions. Keys with no named
 * property are kept in additionalProperties and written back out after the listed keys. Five
 * properties are typed as Object, so their Java type depends on the JSON that arrives. equals,
 * hashCode and toString reflect over every instance field, nested objects and lists included.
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
 * With NON_NULL, null references among the String, Object, nested and list properties are left out
 * of output. The int IDs are always written and show 0 when the JSON never supplied them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "Address",
    "AddressData",
    "AvatarBigInCurrentPublication",
    "AvatarSmallInCurrentPublication",
    "BirthDate",
    "City",
    "Country",
    "CountryID",
    "CurrentPublicationID",
    "Email",
    "FootballClub",
    "FootballClubID",
    "Gender",
    "InvoicingInformation",
    "Name",
    "NickNameInCurrentPublication",
    "PhoneNumber",
    "PublicationPersonalized",
    "Surname",
    "UserID",
    "UserSubscriptions",
    "ZipCode"
})
public class UserInfo {

    // Typed as Object, so Jackson stores whatever JSON shape arrives: a string becomes a String, a
    // number an Integer, Long or Double, an object a LinkedHashMap and an array an ArrayList.
    // Callers must check the type before casting.
    @JsonProperty("Address")
    private Object Address;
    // Bound to its own model type, so a nested JSON object here is converted by that class's
    // mapping rather than kept as a map.
    @JsonProperty("AddressData")
    private AddressData AddressData;
    @JsonProperty("AvatarBigInCurrentPublication")
    private String AvatarBigInCurrentPublication;
    @JsonProperty("AvatarSmallInCurrentPublication")
    private String AvatarSmallInCurrentPublication;
    // Kept as the raw string from the JSON. No date parsing happens here, so any format check or
    // conversion is left to the caller.
    @JsonProperty("BirthDate")
    private String BirthDate;
    // Like Address, holds an untyped value; a JSON null leaves it null, and NON_NULL then omits it
    // on output.
    @JsonProperty("City")
    private Object City;
    @JsonProperty("Country")
    private Object Country;
    // Primitive, so a missing CountryID reads as 0, and under Jackson's default settings a JSON
    // null is coerced to 0 rather than failing. The same holds for the other int IDs.
    @JsonProperty("CountryID")
    private int CountryID;
    @JsonProperty("CurrentPublicationID")
    private int CurrentPublicationID;
    @JsonProperty("Email")
    private String Email;
    @JsonProperty("FootballClub")
    private String FootballClub;
    @JsonProperty("FootballClubID")
    private int FootballClubID;
    @JsonProperty("Gender")
    private String Gender;
    // Bound through its own model type, like AddressData, and stays null when the key is absent.
    @JsonProperty("InvoicingInformation")
    private InvoicingInformation InvoicingInformation;
    @JsonProperty("Name")
    private String Name;
    @JsonProperty("NickNameInCurrentPublication")
    private String NickNameInCurrentPublication;
    // Also untyped, so a value sent as the number 5551234 arrives as an Integer while the string
    // "5551234" stays a String, and the two do not compare equal.
    @JsonProperty("PhoneNumber")
    private Object PhoneNumber;
    // Starts empty, so a response that omits the key still gives an empty list rather than null.
    // An explicit JSON null passes through the setter and replaces the list with null.
    @JsonProperty("PublicationPersonalized")
    private List<PublicationPersonalized> PublicationPersonalized = new ArrayList<>();
    @JsonProperty("Surname")
    private String Surname;
    @JsonProperty("UserID")
    private int UserID;
    // Same rule as PublicationPersonalized: empty when the key is absent, null when the JSON sends
    // null, and each element is bound by UserSubscription's own mapping.
    @JsonProperty("UserSubscriptions")
    private List<UserSubscription> UserSubscriptions = new ArrayList<>();
    @JsonProperty("ZipCode")
    private Object ZipCode;
    // Receives keys with no named property, so extra fields in the response do not break reading.
    // The map is excluded as a property itself, and its entries are written flat through the
    // any-getter.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * @return The Address
     */
    @JsonProperty("Address")
    public Object getAddress() {
        return Address;
    }

    /**
     * @param Address The Address
     */
    @JsonProperty("Address")
    public void setAddress(Object Address) {
        this.Address = Address;
    }

    /**
     * @return The AddressData
     */
    @JsonProperty("AddressData")
    public AddressData getAddressData() {
        return AddressData;
    }

    /**
     * @param AddressData The AddressData
     */
    @JsonProperty("AddressData")
    public void setAddressData(AddressData AddressData) {
        this.AddressData = AddressData;
    }

    /**
     * @return The AvatarBigInCurrentPublication
     */
    @JsonProperty("AvatarBigInCurrentPublication")
    public String getAvatarBigInCurrentPublication() {
    return AvatarBigInCurrentPublication;
}

    /**
     * @param AvatarBigInCurrentPublication The AvatarBigInCurrentPublication
     */
    @JsonProperty("AvatarBigInCurrentPublication")
    public void setAvatarBigInCurrentPublication(String AvatarBigInCurrentPublication) {
        this.AvatarBigInCurrentPublication = AvatarBigInCurrentPublication;
    }

    /**
     * @return The AvatarSmallInCurrentPublication
     */
    @JsonProperty("AvatarSmallInCurrentPublication")
    public String getAvatarSmallInCurrentPublication() {
        return AvatarSmallInCurrentPublication;
    }

    /**
     * @param AvatarSmallInCurrentPublication The AvatarSmallInCurrentPublication
     */
    @JsonProperty("AvatarSmallInCurrentPublication")
    public void setAvatarSmallInCurrentPublication(String AvatarSmallInCurrentPublication) {
        this.AvatarSmallInCurrentPublication = AvatarSmallInCurrentPublication;
    }

    /**
     * @return The BirthDate
     */
    @JsonProperty("BirthDate")
    public String getBirthDate() {
        return BirthDate;
    }

    /**
     * @param BirthDate The BirthDate
     */
    @JsonProperty("BirthDate")
    public void setBirthDate(String BirthDate) {
        this.BirthDate = BirthDate;
    }

    /**
     * @return The City
     */
    @JsonProperty("City")
    public Object getCity() {
        return City;
    }

    /**
     * @param City The City
     */
    @JsonProperty("City")
    public void setCity(Object City) {
        this.City = City;
    }

    /**
     * @return The Country
     */
    @JsonProperty("Country")
    public Object getCountry() {
        return Country;
    }

    /**
     * @param Country The Country
     */
    @JsonProperty("Country")
    public void setCountry(Object Country) {
        this.Country = Country;
    }

    /**
     * @return The CountryID
     */
    @JsonProperty("CountryID")
    public int getCountryID() {
        return CountryID;
    }

    /**
     * @param CountryID The CountryID
     */
    @JsonProperty("CountryID")
    public void setCountryID(int CountryID) {
        this.CountryID = CountryID;
    }

    /**
     * @return The CurrentPublicationID
     */
    @JsonProperty("CurrentPublicationID")
    public int getCurrentPublicationID() {
        return CurrentPublicationID;
    }

    /**
     * @param CurrentPublicationID The CurrentPublicationID
     */
    @JsonProperty("CurrentPublicationID")
    public void setCurrentPublicationID(int CurrentPublicationID) {
        this.CurrentPublicationID = CurrentPublicationID;
    }

    /**
     * @return The Email
     */
    @JsonProperty("Email")
    public String getEmail() {
        return Email;
    }

    /**
     * @param Email The Email
     */
    @JsonProperty("Email")
    public void setEmail(String Email) {
        this.Email = Email;
    }

    /**
     * @return The FootballClub
     */
    @JsonProperty("FootballClub")
    public String getFootballClub() {
        return FootballClub;
    }

    /**
     * @param FootballClub The FootballClub
     */
    @JsonProperty("FootballClub")
    public void setFootballClub(String FootballClub) {
        this.FootballClub = FootballClub;
    }

    /**
     * @return The FootballClubID
     */
    @JsonProperty("FootballClubID")
    public int getFootballClubID() {
        return FootballClubID;
    }

    /**
     * @param FootballClubID The FootballClubID
     */
    @JsonProperty("FootballClubID")
    public void setFootballClubID(int FootballClubID) {
        this.FootballClubID = FootballClubID;
    }

    /**
     * @return The Gender
     */
    @JsonProperty("Gender")
    public String getGender() {
        return Gender;
    }

    /**
     * @param Gender The Gender
     */
    @JsonProperty("Gender")
    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    /**
     * @return The InvoicingInformation
     */
    @JsonProperty("InvoicingInformation")
    public InvoicingInformation getInvoicingInformation() {
        return InvoicingInformation;
    }

    /**
     * @param InvoicingInformation The InvoicingInformation
     */
    @JsonProperty("InvoicingInformation")
    public void setInvoicingInformation(InvoicingInformation InvoicingInformation) {
        this.InvoicingInformation = InvoicingInformation;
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
     * @return The NickNameInCurrentPublication
     */
    @JsonProperty("NickNameInCurrentPublication")
    public String getNickNameInCurrentPublication() {
    return NickNameInCurrentPublication;
}

    /**
     * @param NickNameInCurrentPublication The NickNameInCurrentPublication
     */
    @JsonProperty("NickNameInCurrentPublication")
    public void setNickNameInCurrentPublication(String NickNameInCurrentPublication) {
        this.NickNameInCurrentPublication = NickNameInCurrentPublication;
    }

    /**
     * @return The PhoneNumber
     */
    @JsonProperty("PhoneNumber")
    public Object getPhoneNumber() {
        return PhoneNumber;
    }

    /**
     * @param PhoneNumber The PhoneNumber
     */
    @JsonProperty("PhoneNumber")
    public void setPhoneNumber(Object PhoneNumber) {
        this.PhoneNumber = PhoneNumber;
    }

    /**
     * @return The PublicationPersonalized
     */
    @JsonProperty("PublicationPersonalized")
    public List<com.obdero.androidjn.ws.models.PublicationPersonalized> getPublicationPersonalized() {
        // Returns the live list; adding to it changes this object's equals and hashCode results
        // and what is serialized.
        return PublicationPersonalized;
    }

    /**
     * @param PublicationPersonalized The PublicationPersonalized
     */
    @JsonProperty("PublicationPersonalized")
    public void setPublicationPersonalized(List<com.obdero.androidjn.ws.models.PublicationPersonalized> PublicationPersonalized) {
        // Stores the given list as is, so later changes the caller makes to that list show through
        // this object.
        this.PublicationPersonalized = PublicationPersonalized;
    }

    /**
     * @return The Surname
     */
    @JsonProperty("Surname")
    public String getSurname() {
        return Surname;
    }

    /**
     * @param Surname The Surname
     */
    @JsonProperty("Surname")
    public void setSurname(String Surname) {
        this.Surname = Surname;
    }

    /**
     * @return The UserID
     */
    @JsonProperty("UserID")
    public int getUserID() {
        return UserID;
    }

    /**
     * @param UserID The UserID
     */
    @JsonProperty("UserID")
    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    /**
     * @return The UserSubscriptions
     */
    @JsonProperty("UserSubscriptions")
    public List<com.obdero.androidjn.ws.models.UserSubscription> getUserSubscriptions() {
        return UserSubscriptions;
    }

    /**
     * @param UserSubscriptions The UserSubscriptions
     */
    @JsonProperty("UserSubscriptions")
    public void setUserSubscriptions(List<com.obdero.androidjn.ws.models.UserSubscription> UserSubscriptions) {
        // Same as the PublicationPersonalized setter: the list is stored as is, and a null
        // argument makes the getter return null.
        this.UserSubscriptions = UserSubscriptions;
    }

    /**
     * @return The ZipCode
     */
    @JsonProperty("ZipCode")
    public Object getZipCode() {
        return ZipCode;
    }

    /**
     * @param ZipCode The ZipCode
     */
    @JsonProperty("ZipCode")
    public void setZipCode(Object ZipCode) {
        this.ZipCode = ZipCode;
    }

    @Override
    public String toString() {
        // Reflection output includes nested objects through their own toString and the additional
        // properties, so the whole profile, e-mail and phone included, ends up in the text.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        // The hash depends on every field, lists and nested objects included, so a UserInfo
        // mutated after being placed in a hashed collection is filed under a stale hash.
        return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public boolean equals(Object other) {
        // Compares every instance field using each nested object's and list's own equals. For
        // example, an Address holding Integer 5 and one holding String "5" are not equal.
        return EqualsBuilder.reflectionEquals(this, other);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map; entries added through it are written out by Jackson along with the
        // named properties.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated unknown key keeps only its last value.
        this.additionalProperties.put(name, value);
    }

}

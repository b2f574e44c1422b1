/*
 * Holds one URI entry made of six string values, readable from JSON by Jackson and passable
 * between Android components as a Parcelable. The parcel constructor and writeToParcel must handle
 * the same seven values in the same order: the six strings, then the serialized map of extra JSON
 * keys. CREATOR is the entry point Android uses to rebuild instances from a parcel.
 */
package com.obdero.androidjn.ws.models;

import android.os.Parcel;
import android.os.Parcelable;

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
 * The @-prefixed and #text names are matched literally as JSON keys.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "@Template",
        "@From",
        "@To",
        "@MoreLoad",
        "#text"
})
public class Uri implements Parcelable{

    public Uri() {}

    // Reads back in exactly the order writeToParcel wrote; reordering either side shifts every
    // later string into the wrong field. The field initializers have already run when this body
    // starts, so the empty additionalProperties map created there is replaced by the deserialized
    // one.
    protected Uri(Parcel in) {
        Template = in.readString();
        From = in.readString();
        To = in.readString();
        MoreLoad = in.readString();
        Text = in.readString();
        RedAreas = in.readString();
        additionalProperties = (HashMap)in.readSerializable();
    }

    @JsonProperty("@Template")
    private String Template;
    @JsonProperty("@From")
    private String From;
    @JsonProperty("@To")
    private String To;
    @JsonProperty("@MoreLoad")
    private String MoreLoad;
    @JsonProperty("#text")
    private String Text;
    // RedAreas is bound through the field annotation alone, since it has no setter. Because it is
    // not listed in @JsonPropertyOrder, it is written after the listed keys.
    @JsonProperty("@RedAreas")
    private String RedAreas;
    // Declared as HashMap so it can be passed straight to writeSerializable, which takes a
    // Serializable. Every stored value must itself be serializable for writing the parcel to
    // succeed.
    @JsonIgnore
    private HashMap<String, Object> additionalProperties = new HashMap<>();

    /**
     * @return The Template
     */
    @JsonProperty("@Template")
    public String getTemplate() {
        return Template;
    }

    /**
     * @param Template The @Template
     */
    @JsonProperty("@Template")
    public void setTemplate(String Template) {
        this.Template = Template;
    }

    /**
     * @return The From
     */
    @JsonProperty("@From")
    public String getFrom() {
        return From;
    }

    /**
     * @param From The @From
     */
    @JsonProperty("@From")
    public void setFrom(String From) {
        this.From = From;
    }

    /**
     * @return The To
     */
    @JsonProperty("@To")
    public String getTo() {
        return To;
    }

    /**
     * @param To The @To
     */
    @JsonProperty("@To")
    public void setTo(String To) {
        this.To = To;
    }

    /**
     * @return The MoreLoad
     */
    @JsonProperty("@MoreLoad")
    public String getMoreLoad() {
        return MoreLoad;
    }

    /**
     * @param MoreLoad The @MoreLoad
     */
    @JsonProperty("@MoreLoad")
    public void setMoreLoad(String MoreLoad) {
        this.MoreLoad = MoreLoad;
    }

    /**
     * @return The Text
     */
    @JsonProperty("#text")
    public String getText() {
        return Text;
    }

    /**
     * @return The RedAreas
     */
    @JsonProperty("@RedAreas")
    public String getRedAreas() { return RedAreas; }

    /**
     * @param Text The #text
     */
    @JsonProperty("#text")
    public void setText(String Text) {
        this.Text = Text;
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


    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Template);
        dest.writeString(From);
        dest.writeString(To);
        dest.writeString(MoreLoad);
        dest.writeString(Text);
        dest.writeString(RedAreas);
        // Written last, after the six strings, to match the read at the end of the parcel
        // constructor.
        dest.writeSerializable(additionalProperties);
    }

    // Android looks this field up by the name CREATOR. newArray only allocates slots, each of
    // which stays null until filled.
    public static final Creator<Uri> CREATOR = new Creator<Uri>() {
        @Override
        public Uri createFromParcel(Parcel in) {
            return new Uri(in);
        }

        @Override
        public Uri[] newArray(int size) {
            return new Uri[size];
        }
    };
}

/*
 * Holds branding colours, a slogan and a logo bitmap, read from JSON through Gson annotations and
 * passed on either by Java serialization or as a Parcel. The colour and slogan fields travel both
 * ways. The logo travels only through Java serialization, where writeObject and readObject turn it
 * into PNG bytes and back, so a copy rebuilt from a Parcel always has a null logo.
 */
package com.syvinor.shake.internal.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Data from branding feature.
 */
public class LocalBranding implements Serializable, Parcelable {
    /**
     * Each exposed field maps to the JSON key in its SerializedName, so renaming a Java field does
     * not change the JSON format.
     */
    @Expose
    @SerializedName("background")
    private String backgroundColor;

    @Expose
    @SerializedName("text_color")
    private String textColor;

    @Expose
    @SerializedName("placeholder_color")
    private String placeholderColor;

    @Expose
    @SerializedName("slogan")
    private String slogan;

    @Expose
    @SerializedName("highlighted_text_color")
    private String highlightedTextColor;

    /**
     * Transient, so default serialization skips the Bitmap; writeObject and readObject carry it by
     * hand instead.
     */
    @Expose
    @SerializedName("logo")
    private transient Bitmap logo;

    public LocalBranding() {
    }

    /**
     * Reads in the order writeObject wrote: the default fields first, then one extra object
     * holding the PNG bytes. A null or empty array leaves logo null.
     */
    private void readObject(ObjectInputStream aInputStream) throws
            IOException, ClassNotFoundException {
        aInputStream.defaultReadObject();

        byte[] logoBytes = (byte[]) aInputStream.readObject();

        if (logoBytes != null && logoBytes.length > 0) {
            logo = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
        }
    }

    /**
     * Writes the default fields, then the logo as PNG bytes, or a null marker when there is no
     * logo, which readObject reads back as no logo. PNG is lossless, so the quality value of 100
     * has no effect.
     */
    private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
        aOutputStream.defaultWriteObject();

        if (logo != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            boolean success = logo.compress(Bitmap.CompressFormat.PNG, 100, stream);
            if (success) {
                aOutputStream.writeObject(stream.toByteArray());
            }
        } else {
            aOutputStream.writeObject(null);
        }
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getHighlightedTextColor() {
        return highlightedTextColor;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public String getPlaceholderColor() {
        return placeholderColor;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setHighlightedTextColor(String highlightedTextColor) {
        this.highlightedTextColor = highlightedTextColor;
    }

    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }

    public void setPlaceholderColor(String placeholderColor) {
        this.placeholderColor = placeholderColor;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five strings in a fixed order that the Parcel constructor reads back in the same
     * order, so adding a field means changing both places together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(textColor);
        dest.writeString(backgroundColor);
        dest.writeString(placeholderColor);
        dest.writeString(slogan);
        dest.writeString(highlightedTextColor);
    }

    public LocalBranding(Parcel in) {
        this.textColor = in.readString();
        this.backgroundColor = in.readString();
        this.placeholderColor = in.readString();
        this.slogan = in.readString();
        this.highlightedTextColor = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<LocalBranding> CREATOR = new Parcelable.Creator<LocalBranding>() {
        @Override
        public LocalBranding createFromParcel(Parcel source) {
            return new LocalBranding(source);
        }

        @Override
        public LocalBranding[] newArray(int size) {
            return new LocalBranding[size];
        }
    };
}

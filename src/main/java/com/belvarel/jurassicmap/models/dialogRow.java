package com.belvarel.jurassicmap.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One resource pack of an add-on: its name and the colour of its row in the pack picker
 * (a colour string such as "#4CAF50").
 */
public class dialogRow implements Parcelable {

    private String name;
    private String color;

    public dialogRow(String name, String color) {
        this.name = name;
        this.color = color;
    }

    protected dialogRow(Parcel in) {
        name = in.readString();
        color = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<dialogRow> CREATOR = new Creator<dialogRow>() {
        @Override
        public dialogRow createFromParcel(Parcel in) {
            return new dialogRow(in);
        }

        @Override
        public dialogRow[] newArray(int size) {
            return new dialogRow[size];
        }
    };
}

/*
 * Holds one catalogue entry or guide item and carries it between screens as a Parcelable. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them: name, type,
 * icon, url_bp, url_rp, info_file, rNames, extra. A field added or moved must change in both
 * places in step, or every later field is read from the wrong place in the parcel.
 */
package com.belvarel.jurassicmap.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A map or add-on of the catalogue (from assets/mansions.json), or a text and picture item of
 * the guide and info screens, where name holds the HTML text and icon the picture (0: none).
 * Sent to MainActivity as the "Maps" extra.
 */
public class Maps implements Parcelable {

    private String name;
    private String type;
    private int icon;
    private String url_bp;
    private ArrayList<String> url_rp;
    private String info_file;
    private ArrayList<dialogRow> rNames;
    /** Every caller passes null. */
    private String extra;

    public Maps(String name, String type, int icon, String url_bp, ArrayList<String> url_rp,
                String info_file, ArrayList<dialogRow> rNames, String extra) {
        this.name = name;
        this.type = type;
        this.icon = icon;
        this.url_bp = url_bp;
        this.url_rp = url_rp;
        this.info_file = info_file;
        this.rNames = rNames;
        this.extra = extra;
    }

    protected Maps(Parcel in) {
        name = in.readString();
        type = in.readString();
        icon = in.readInt();
        url_bp = in.readString();
        // writeStringList(null) writes a marker that createStringArrayList turns back into null,
        // so a null url list survives the trip as null.
        url_rp = in.createStringArrayList();
        info_file = in.readString();
        // Each pack is read back by dialogRow.CREATOR, which reads name then color, the order
        // dialogRow.writeToParcel writes them.
        rNames = in.createTypedArrayList(dialogRow.CREATOR);
        extra = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getUrl_bp() {
        return url_bp;
    }

    public ArrayList<String> getUrl_rp() {
        return url_rp;
    }

    public String getInfo_file() {
        return info_file;
    }

    public ArrayList<dialogRow> getrNames() {
        return rNames;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeInt(icon);
        dest.writeString(url_bp);
        dest.writeStringList(url_rp);
        dest.writeString(info_file);
        // writeTypedList writes each dialogRow through its own writeToParcel, matching
        // createTypedArrayList above.
        dest.writeTypedList(rNames);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Maps> CREATOR = new Creator<Maps>() {
        @Override
        public Maps createFromParcel(Parcel in) {
            return new Maps(in);
        }

        @Override
        public Maps[] newArray(int size) {
            return new Maps[size];
        }
    };
}

/*
 * Carries one phone contact (name, number, optional photo and a selection flag) between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, and CREATOR is what rebuilds instances from a Parcel.
 */
package com.alremex.mytaman.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class to facilitate Contact Picker data traffic
 */
public class ContactPicker implements Parcelable{

    private String name, email, number;
    private boolean isSelected = false;
    private Bitmap picture;

    public ContactPicker(String name, String number,
                    Bitmap picture) {
        this.name = name;
        // Email is never taken from the caller here; it is always set to an empty string.
        this.email = "";
        this.number = number;
        this.picture = picture;
    }

    /**
     * Reads back name, email, number, picture, then the selection byte, matching writeToParcel;
     * changing one order without the other shifts every later value.
     */
    protected ContactPicker(Parcel in) {
        name = in.readString();
        email = in.readString();
        number = in.readString();
        picture = in.readParcelable(Bitmap.class.getClassLoader());
        isSelected = in.readByte() != 0;
    }

    public static final Creator<ContactPicker> CREATOR = new Creator<ContactPicker>() {
        @Override
        public ContactPicker createFromParcel(Parcel in) {
            return new ContactPicker(in);
        }

        @Override
        public ContactPicker[] newArray(int size) {
            return new ContactPicker[size];
        }
    };

    public String getName() {
        return name;
    }
    public String getEmail() {
        return email;
    }
    public String getNumber() {
        return number;
    }
    public Bitmap getPicture() {
        return picture;
    }
    public boolean isSelected() {
        return isSelected;
    }
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(email);
        parcel.writeString(number);
        parcel.writeParcelable(picture, i);
        // Selection is written as byte 1 or 0, and the Parcel constructor treats any non-zero byte
        // as true.
        parcel.writeByte((byte) (isSelected ? 1 : 0));
    }
}

/*
 * Holds one follower's id, name, phone number, photo bitmap, photo URL and address, with a checked
 * flag for selection. Fields are set once in the constructor. The checked flag is the only state
 * that changes afterwards, through setChecked.
 */
package com.selroren.boleci.model;

import android.graphics.Bitmap;
import android.util.Log;

public class Contact {
    private String followerID;
    private String name;
    private String phoneNumber;
    private Bitmap photo;
    private String urlPhoto;
    private String iFollowerAddress;
    private boolean isChecked;

    public Contact(String followerID, String name, String phoneNumber, Bitmap photo, String urlPhoto, String iFollowerAddress) {
        this.followerID = followerID;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.photo = photo;
        this.urlPhoto = urlPhoto;
        this.iFollowerAddress = iFollowerAddress;

        // Every contact starts unchecked, so a selection is built only by later calls to
        // setChecked.
        isChecked = false;
    }

    public String getFollowerID() {
        return followerID;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public String getPhotoUrl() {
        return urlPhoto;
    }

    public String getAddress() {
        return iFollowerAddress;
    }

    /**
     * Writes the name and phone number under the tag "Contact" and the address under the tag
     * "Address".
     */
    public void debug() {
        Log.i("Contact", name);
        Log.i("Contact", phoneNumber);
        Log.i("Address", iFollowerAddress);
    }
}

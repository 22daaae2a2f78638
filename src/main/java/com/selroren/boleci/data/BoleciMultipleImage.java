package com.selroren.boleci.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of an item on the edit screen, as kept in the local image table. Status is not
 * stored: null for a picture already on the server, "from local" for a new or replaced picture,
 * "delete" or "delete_from_local" for one the user removed. It travels to the save service as a
 * Parcelable.
 */
public class BoleciMultipleImage implements Parcelable {

    private String ItemId;
    private String ImageId;
    private String MultipleId;
    private String ImageUrl;
    private String LocalPath;
    private String Status;

    public BoleciMultipleImage() {
    }

    protected BoleciMultipleImage(Parcel in) {
        ItemId = in.readString();
        ImageId = in.readString();
        MultipleId = in.readString();
        ImageUrl = in.readString();
        LocalPath = in.readString();
        Status = in.readString();
    }

    public static final Creator<BoleciMultipleImage> CREATOR = new Creator<BoleciMultipleImage>() {
        @Override
        public BoleciMultipleImage createFromParcel(Parcel in) {
            return new BoleciMultipleImage(in);
        }

        @Override
        public BoleciMultipleImage[] newArray(int size) {
            return new BoleciMultipleImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ItemId);
        dest.writeString(ImageId);
        dest.writeString(MultipleId);
        dest.writeString(ImageUrl);
        dest.writeString(LocalPath);
        dest.writeString(Status);
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getImageId() {
        return ImageId;
    }

    public void setImageId(String imageId) {
        ImageId = imageId;
    }

    public String getMultipleId() {
        return MultipleId;
    }

    public void setMultipleId(String multipleId) {
        MultipleId = multipleId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getLocalPath() {
        return LocalPath;
    }

    public void setLocalPath(String localPath) {
        LocalPath = localPath;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}

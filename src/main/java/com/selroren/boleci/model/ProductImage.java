package com.selroren.boleci.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture picked on the create-item screen: its slot id, the local file it was saved to
 * (the image name, decoded and uploaded from there) and the path the picker gave. It travels to
 * the save service as a Parcelable.
 */
public class ProductImage implements Parcelable {

    private int image_id;
    private String imageName;
    private String imagePath;

    public ProductImage() {
    }

    protected ProductImage(Parcel in) {
        image_id = in.readInt();
        imageName = in.readString();
        imagePath = in.readString();
    }

    public static final Creator<ProductImage> CREATOR = new Creator<ProductImage>() {
        @Override
        public ProductImage createFromParcel(Parcel in) {
            return new ProductImage(in);
        }

        @Override
        public ProductImage[] newArray(int size) {
            return new ProductImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(image_id);
        dest.writeString(imageName);
        dest.writeString(imagePath);
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}

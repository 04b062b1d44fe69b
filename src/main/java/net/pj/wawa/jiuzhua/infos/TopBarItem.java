/*
 * Holds one top-bar entry (image URL, data string and title) and makes it Parcelable so it can
 * pass between Android components. writeToParcel and CREATOR handle the three strings in the same
 * fixed order.
 */
package net.pj.wawa.jiuzhua.infos;

import android.os.Parcel;
import android.os.Parcelable;

public class TopBarItem implements Parcelable {
    private String imgUrl;
    private String data;
    private String title;

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    public String getData() {
        return data;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(data);
        dest.writeString(title);
    }

    public static final Creator<TopBarItem> CREATOR = new Creator<TopBarItem>() {
        @Override
        public TopBarItem createFromParcel(Parcel source) {
            // Reads the three strings back in write order through the setters. A null string comes
            // back as null.
            TopBarItem item = new TopBarItem();
            item.setImgUrl(source.readString());
            item.setData(source.readString());
            item.setTitle(source.readString());
            return item;
        }

        @Override
        public TopBarItem[] newArray(int size) {
            return new TopBarItem[size];
        }
    };
}

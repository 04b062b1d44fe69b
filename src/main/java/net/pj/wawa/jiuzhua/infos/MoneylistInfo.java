/*
 * Holds one money-list record (creation time, description, explanation, amount and id) and lets it
 * move between Android components as a Parcelable. writeToParcel writes the five fields in a fixed
 * order, and CREATOR reads them back in that same order through the setters, so the two sequences
 * must stay in step.
 */
package net.pj.wawa.jiuzhua.infos;

import android.os.Parcel;
import android.os.Parcelable;

public class MoneylistInfo implements Parcelable{
    private String create_time;
    private String description;
    private String explain;
    /**
     * Held as a long, so amounts past the int limit of 2,147,483,647 still fit.
     */
    private long get_money;
    private String id;

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDescription() {
        return description;
    }

    public String getExplain() {
        return explain;
    }

    public long getGet_money() {
        return get_money;
    }

    public String getId() {
        return id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setGet_money(long get_money) {
        this.get_money = get_money;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A Parcel carries no field names, so any field added, removed or reordered here must be
     * changed the same way in createFromParcel, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(create_time);
        dest.writeString(description);
        dest.writeString(explain);
        dest.writeLong(get_money);
        dest.writeString(id);
    }

    public static final Creator<MoneylistInfo> CREATOR = new Creator<MoneylistInfo>() {
        @Override
        public MoneylistInfo createFromParcel(Parcel source) {
            // Starts from the no-argument constructor and fills each field by reading in the exact
            // order writeToParcel wrote them. A null string written by writeString comes back as
            // null.
            MoneylistInfo info = new MoneylistInfo();
            info.setCreate_time(source.readString());
            info.setDescription(source.readString());
            info.setExplain(source.readString());
            info.setGet_money(source.readLong());
            info.setId(source.readString());
            return info;
        }

        @Override
        public MoneylistInfo[] newArray(int size) {
            return new MoneylistInfo[size];
        }
    };
}

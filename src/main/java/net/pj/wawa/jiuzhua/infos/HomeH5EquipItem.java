/*
 * Parcelable bean for one equipment item with eleven String fields, so it can travel between
 * Android components in a Bundle or Intent. writeToParcel writes the fields in a fixed order (eid
 * first, tagPrice last) that differs from the declaration order. CREATOR reads them back in
 * exactly that order into a fresh instance through the setters.
 */
package net.pj.wawa.jiuzhua.infos;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeH5EquipItem implements Parcelable {
	/** 游戏币 **/
	private String price;
	/** 娃娃像素图 **/
	private String pic;
	/** 基础币 **/
	private String tagPrice;
	/** 游戏币标签 **/
	private String flag;
	/** 积分标签 **/
	private String flag2;
	/** 碎片标签 **/
	private String flag_rand;
	/** 活动标签 **/
	private String luckyFlag;
	/** 尺寸标签 **/
	private String dollSize;
	private String sortId;
	/** 娃娃名称 **/
	private String name;
	/**
	 * Written first and read first in the parcel.
	 */
	private String eid;

	@Override
	public int describeContents() {
		// 0 tells Android the parcel holds no file descriptors; every value here is a string.
		return 0;
	}

	public String getDollSize() {
		return dollSize;
	}

	public String getEid() {
		return eid;
	}

	public String getFlag() {
		return flag;
	}

	public String getFlag2() {
		return flag2;
	}

	public String getFlag_rand() {
		return flag_rand;
	}

	public String getLuckyFlag() {
		return luckyFlag;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getPrice() {
		return price;
	}

	public String getSortId() {
		return sortId;
	}

	public String getTagPrice() {
		return tagPrice;
	}

	public void setDollSize(String dollSize) {
		this.dollSize = dollSize;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setFlag2(String flag2) {
		this.flag2 = flag2;
	}

	public void setFlag_rand(String flag_rand) {
		this.flag_rand = flag_rand;
	}

	public void setLuckyFlag(String luckyFlag) {
		this.luckyFlag = luckyFlag;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public void setTagPrice(String tagPrice) {
		this.tagPrice = tagPrice;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the format itself: Parcel strings carry no field names, so
		// createFromParcel must read in the same sequence. A new field has to go in at the same
		// position in both methods.
		dest.writeString(eid);
		dest.writeString(name);
		dest.writeString(pic);
		dest.writeString(price);
		dest.writeString(dollSize);
		dest.writeString(flag);
		dest.writeString(flag2);
		dest.writeString(flag_rand);
		dest.writeString(luckyFlag);
		dest.writeString(sortId);
		dest.writeString(tagPrice);
	}

	public static final Creator<HomeH5EquipItem> CREATOR = new Creator<HomeH5EquipItem>() {
		public HomeH5EquipItem createFromParcel(Parcel source) {
			HomeH5EquipItem item = new HomeH5EquipItem();
			// Reads mirror writeToParcel one to one. Swapping two reads would silently put, say,
			// the name into eid, because both are strings.
			item.setEid(source.readString());
			item.setName(source.readString());
			item.setPic(source.readString());
			item.setPrice(source.readString());
			item.setDollSize(source.readString());
			item.setFlag(source.readString());
			item.setFlag2(source.readString());
			item.setFlag_rand(source.readString());
			item.setLuckyFlag(source.readString());
			item.setSortId(source.readString());
			item.setTagPrice(source.readString());
			return item;
		}

		// Called when unparcelling arrays; it returns an array of nulls for the caller to fill.
		public HomeH5EquipItem[] newArray(int size) {
			return new HomeH5EquipItem[size];
		}
	};
}

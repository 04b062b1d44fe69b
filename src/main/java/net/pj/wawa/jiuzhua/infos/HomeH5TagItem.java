/*
 * Parcelable bean for one tab: a name, a sort id and a list of strings. writeToParcel and CREATOR
 * move these three fields through a Parcel in the same order: name, sortId, then the list.
 */
package net.pj.wawa.jiuzhua.infos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomeH5TagItem implements Parcelable {
	/** tab名称 **/
	private String name;
	/** tab排序ID **/
	private String sortId;
	/**
	 * Stored and returned by reference, so callers that change the list also change this object's
	 * list.
	 */
	private List<String> equip_list;

	@Override
	public int describeContents() {
		// 0 means no file descriptors; the parcel holds only strings.
		return 0;
	}

	public List<String> getEquip_list() {
		return equip_list;
	}

	public String getName() {
		return name;
	}

	public String getSortId() {
		return sortId;
	}

	public void setEquip_list(List<String> equip_list) {
		this.equip_list = equip_list;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(sortId);
		// writeStringList writes the size and then each string. A null list is written as a marker
		// and comes back as null.
		dest.writeStringList(equip_list);
	}

	public static final Creator<HomeH5TagItem> CREATOR = new Creator<HomeH5TagItem>() {
		@Override
		public HomeH5TagItem createFromParcel(Parcel source) {
			HomeH5TagItem item = new HomeH5TagItem();
			item.setName(source.readString());
			item.setSortId(source.readString());
			// createStringArrayList always rebuilds a new ArrayList, so the restored item never
			// shares the list of the original.
			item.setEquip_list(source.createStringArrayList());
			return item;
		}

		@Override
		public HomeH5TagItem[] newArray(int size) {
			return new HomeH5TagItem[size];
		}
	};
}

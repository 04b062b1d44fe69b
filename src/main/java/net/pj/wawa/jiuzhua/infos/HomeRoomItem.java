/*
 * Parcelable bean for one room, holding an int id and thirteen String fields for the stream codes,
 * images, name, details, state, tags, price, size, doll id and discount price. writeToParcel
 * writes the id and then the strings in a fixed order. CREATOR reads the same order back into a
 * new instance through the setters, so both methods must change together.
 */
package net.pj.wawa.jiuzhua.infos;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeRoomItem implements Parcelable {
	/**
	 * The only int field. It is written with writeInt and read with readInt, first in both
	 * methods, before any string.
	 */
	private int id;
	/** 广播直播码 **/
	private String roomEid;
	/** 房间背景图 **/
	private String roomBgImg;
	/** 娃娃名称 **/
	private String roomName;
	/** 娃娃详情 **/
	private String roomInfo;
	/** 房间状态 free0,busy1,entering2 **/
	private String roomState;
	/** 游戏币标签 **/
	private String roomTag;
	/** 游戏币 **/
	private String roomPrice;
	/** 尺寸标签 **/
	private String roomSize;
	/** 积分标签 **/
	private String roomTag2;
	/** 前推流 **/
	private String frontStream;
	/** 侧推流 **/
	private String sideStream;
	/** 娃娃id **/
	private String dollId;
	/**折扣价格**/
	private String discountPrice;

	@Override
	public int describeContents() {
		// 0 means no file descriptors are among the parcelled values.
		return 0;
	}

	/**
	 * Prices are kept as text. Code that does arithmetic on roomPrice or discountPrice must parse
	 * them, and a null or non-numeric value would make that parse fail.
	 */
	public String getDiscountPrice() {
		return discountPrice;
	}

	public String getDollId() {
		return dollId;
	}

	public String getFrontStream() {
		return frontStream;
	}

	public int getId() {
		return id;
	}

	public String getRoomBgImg() {
		return roomBgImg;
	}

	public String getRoomEid() {
		return roomEid;
	}

	public String getRoomInfo() {
		return roomInfo;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getRoomPrice() {
		return roomPrice;
	}

	public String getRoomSize() {
		return roomSize;
	}

	/**
	 * Returned exactly as set; nothing here restricts it to the three values listed on the field.
	 */
	public String getRoomState() {
		return roomState;
	}

	public String getRoomTag() {
		return roomTag;
	}

	public String getRoomTag2() {
		return roomTag2;
	}

	public String getSideStream() {
		return sideStream;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public void setDollId(String dollId) {
		this.dollId = dollId;
	}

	public void setFrontStream(String frontStream) {
		this.frontStream = frontStream;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRoomBgImg(String roomBgImg) {
		this.roomBgImg = roomBgImg;
	}

	public void setRoomEid(String roomEid) {
		this.roomEid = roomEid;
	}

	public void setRoomInfo(String roomInfo) {
		this.roomInfo = roomInfo;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setRoomPrice(String roomPrice) {
		this.roomPrice = roomPrice;
	}

	public void setRoomSize(String roomSize) {
		this.roomSize = roomSize;
	}

	public void setRoomState(String roomState) {
		this.roomState = roomState;
	}

	public void setRoomTag(String roomTag) {
		this.roomTag = roomTag;
	}

	public void setRoomTag2(String roomTag2) {
		this.roomTag2 = roomTag2;
	}

	public void setSideStream(String sideStream) {
		this.sideStream = sideStream;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence of one int then thirteen strings is the parcel layout; Parcel records no
		// names or types.
		dest.writeInt(id);
		dest.writeString(roomEid);
		dest.writeString(roomBgImg);
		dest.writeString(roomName);
		dest.writeString(roomInfo);
		dest.writeString(roomState);
		dest.writeString(roomTag);
		dest.writeString(roomPrice);
		dest.writeString(roomSize);
		dest.writeString(roomTag2);
		dest.writeString(frontStream);
		dest.writeString(sideStream);
		// dollId and discountPrice come last in both methods. A field added only here would shift
		// nothing on read but would leave data unread, and one added only in createFromParcel
		// would read past the written values.
		dest.writeString(dollId);
		dest.writeString(discountPrice);
	}

	public static final Creator<HomeRoomItem> CREATOR = new Creator<HomeRoomItem>() {
		public HomeRoomItem createFromParcel(Parcel source) {
			HomeRoomItem item = new HomeRoomItem();
			// Must mirror writeToParcel exactly. If readInt came after a readString, the id would
			// be taken from string bytes and every later field would be misaligned.
			item.setId(source.readInt());
			item.setRoomEid(source.readString());
			item.setRoomBgImg(source.readString());
			item.setRoomName(source.readString());
			item.setRoomInfo(source.readString());
			item.setRoomState(source.readString());
			item.setRoomTag(source.readString());
			item.setRoomPrice(source.readString());
			item.setRoomSize(source.readString());
			item.setRoomTag2(source.readString());
			item.setFrontStream(source.readString());
			item.setSideStream(source.readString());
			item.setDollId(source.readString());
			item.setDiscountPrice(source.readString());
			return item;
		}

		// Called when unparcelling arrays; it returns an array of nulls for the caller to fill.
		public HomeRoomItem[] newArray(int size) {
			return new HomeRoomItem[size];
		}
	};
}

/*
 * Holds a message with an H5 detail link, add time, highlighted text, title, description and a
 * list of extra MessageItem values, alongside read, process, member, store, bill and type strings.
 * isReadMessage and isProcessMessage map those codes to booleans. The message travels as a
 * Parcelable in which writeToParcel and CREATOR.createFromParcel share one field order with
 * H5Detail and add_time placed last, and toString prints it as JSON.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.List;

public class MessagesInfo implements Parcelable {
	private long id;
	
	private String H5Detail;//H5url
	
	private int add_time;
	private String HeightLightTxt;//需要高亮的标题 (卡券名/活动名)
	private String Title;
	private String Desc;
	/**
	 * The list is parcelled with writeList and readArrayList, so every element must be a value
	 * Parcel.writeValue can write. A null list is written as a negative length and read back as
	 * null.
	 */
	private List<MessageItem> ExtenVals;
	private String thumb;
	private String is_process;// 是否处理
	private String is_read;// 是否读
	private String member_id;// 会员id
	private String store_id;// 商户id
	private String bill_id;// 消息关联ID
	private String type;// 消息类型
	
	public String getH5Detail() {
		return H5Detail;
	}

	public void setH5Detail(String h5Detail) {
		H5Detail = h5Detail;
	}

	public int getAdd_time() {
		return add_time;
	}

	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Only the exact string "Y" counts as read. "y", "N" and null all give false, and null cannot
	 * throw because the literal is the receiver of equals.
	 */
	public boolean isReadMessage() {
		if ("Y".equals(is_read)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uses the same rule as Messages.isProcessMessage: "Y" or "C" gives true, and anything else,
	 * including null, gives false.
	 */
	public boolean isProcessMessage() {
		if ("Y".equals(is_process) || "C".equals(is_process)) {
			return true;
		} else {
			return false;
		}
	}


	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getBill_id() {
		return bill_id;
	}

	public void setBill_id(String bill_id) {
		this.bill_id = bill_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHeightLightTxt() {
		return HeightLightTxt;
	}

	public void setHeightLightTxt(String heightLightTxt) {
		HeightLightTxt = heightLightTxt;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public List<MessageItem> getExtenVals() {
		return ExtenVals;
	}

	public void setExtenVals(List<MessageItem> extenVals) {
		ExtenVals = extenVals;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getIs_process() {
		return is_process;
	}

	public void setIs_process(String is_process) {
		this.is_process = is_process;
	}

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	@Override
	public String toString() {
		// ExtenVals goes in as its toString text, not as a nested JSON array. If ExtenVals is
		// null, that call throws, the catch prints the stack trace, and the returned JSON holds
		// only id, HeightLightTxt, Title and Desc.
		JsonObject json = new JsonObject();
		try {
			json.addProperty("id", id);
			json.addProperty("HeightLightTxt", HeightLightTxt);
			json.addProperty("Title", Title);
			json.addProperty("Desc", Desc);
			json.addProperty("ExtenVals", ExtenVals.toString());
			json.addProperty("thumb",thumb);
			json.addProperty("is_process", is_process);
			json.addProperty("is_read", is_read);
			json.addProperty("member_id", member_id);
			json.addProperty("store_id", store_id);
			json.addProperty("bill_id", bill_id);
			json.addProperty("type", type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order: long id, three strings, the list, seven strings, then the H5Detail string and the
		// add_time int. createFromParcel reads in exactly this order.
		dest.writeLong(id);
		dest.writeString(HeightLightTxt);
		dest.writeString(Title);
		dest.writeString(Desc);
		dest.writeList(ExtenVals);
		dest.writeString(thumb);
		dest.writeString(is_process);
		dest.writeString(is_read);
		dest.writeString(member_id);
		dest.writeString(store_id);
		dest.writeString(bill_id);
		dest.writeString(type);
		dest.writeString(H5Detail);
		dest.writeInt(add_time);
	}

	public static Creator<MessagesInfo> CREATOR = new Creator<MessagesInfo>() {

		@Override
		public MessagesInfo createFromParcel(Parcel source) {
			MessagesInfo t = new MessagesInfo();
			t.setId(source.readLong());
			t.setHeightLightTxt(source.readString());
			t.setTitle(source.readString());
			t.setDesc(source.readString());
			// MessageItem's class loader is passed so that elements can be resolved when
			// unmarshalled. readArrayList returns an untyped ArrayList, which is assigned to the
			// List<MessageItem> field.
			t.setExtenVals(source.readArrayList(MessageItem.class.getClassLoader()));
			t.setThumb(source.readString());
			t.setIs_process(source.readString());
			t.setIs_read(source.readString());
			t.setMember_id(source.readString());
			t.setStore_id(source.readString());
			t.setBill_id(source.readString());
			t.setType(source.readString());
			t.setH5Detail(source.readString());
			t.setAdd_time(source.readInt());
			return t;
		}

		@Override
		public MessagesInfo[] newArray(int size) {
			// Returns an array of the requested length with every element null.
			return new MessagesInfo[size];
		}
	};
}

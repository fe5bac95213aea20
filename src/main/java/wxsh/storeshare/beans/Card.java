/*
 * Holds one membership card record: long ids for the card, store, member and card type, the
 * is_trusttee int with its trusttee text, the card number, store name and tel, a BalanceArray
 * string, three tl_ strings and an address. It adds no logic beyond Parcelable support.
 * writeToParcel writes all sixteen fields in declaration order. CREATOR rebuilds a Card by reading
 * them back in that same order, with a matching type for each.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Card implements Parcelable {
	private long id;
	private long store_id; 
	private long member_id;
	private String vip_sn;
	private int is_trusttee;
	private String trusttee;
	private long cardtype_id;
	private String card_no;
	private String store_name;
	private String store_tel;
	private String cardtype_name;
	/**
	 * BalanceArray is a plain String here, and this class never parses it.
	 */
	private String BalanceArray;
	private String tl_imgurl;
	private String tl_bagurl;
	private String tl_bagurl1;
	/**
	 * address is declared last and is also written and read last in both parcel methods.
	 */
	private String address;
	
	
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getAddress() {
		return address;
	}
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getStore_id() {
		return store_id;
	}

	public void setStore_id(long store_id) {
		this.store_id = store_id;
	}

	public long getMember_id() {
		return member_id;
	}

	public void setMember_id(long member_id) {
		this.member_id = member_id;
	}

	public String getVip_sn() {
		return vip_sn;
	}

	public void setVip_sn(String vip_sn) {
		this.vip_sn = vip_sn;
	}

	public int getIs_trusttee() {
		return is_trusttee;
	}

	public void setIs_trusttee(int is_trusttee) {
		this.is_trusttee = is_trusttee;
	}

	public String getTrusttee() {
		return trusttee;
	}

	public void setTrusttee(String trusttee) {
		this.trusttee = trusttee;
	}

	public long getCardtype_id() {
		return cardtype_id;
	}

	public void setCardtype_id(long cardtype_id) {
		this.cardtype_id = cardtype_id;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_tel() {
		return store_tel;
	}

	public void setStore_tel(String store_tel) {
		this.store_tel = store_tel;
	}

	public String getCardtype_name() {
		return cardtype_name;
	}

	public void setCardtype_name(String cardtype_name) {
		this.cardtype_name = cardtype_name;
	}

	public String getBalanceArray() {
		return BalanceArray;
	}

	public void setBalanceArray(String balanceArray) {
		BalanceArray = balanceArray;
	}

	

	public String getTl_imgurl() {
		return tl_imgurl;
	}

	public void setTl_imgurl(String tl_imgurl) {
		this.tl_imgurl = tl_imgurl;
	}

	public String getTl_bagurl() {
		return tl_bagurl;
	}

	public void setTl_bagurl(String tl_bagurl) {
		this.tl_bagurl = tl_bagurl;
	}

	public String getTl_bagurl1() {
		return tl_bagurl1;
	}

	public void setTl_bagurl1(String tl_bagurl1) {
		this.tl_bagurl1 = tl_bagurl1;
	}

	/**
	 * Builds instances for the framework when a Card is unmarshalled. newArray only allocates a
	 * typed array of the requested size, with every slot null.
	 */
	public static Creator<Card> CREATOR = new Creator<Card>() {
		
		@Override
		public Card[] newArray(int size) {
			return new Card[size];
		}

		@Override
		public Card createFromParcel(Parcel source) {
			// With mixed types the order matters most. is_trusttee is the only int and is read
			// fifth, and cardtype_id is a long read seventh. A read of the wrong type at any
			// position throws off every value after it.
			Card card = new Card();
			card.setId(source.readLong());
			card.setStore_id(source.readLong());
			card.setMember_id(source.readLong());
			card.setVip_sn(source.readString());
			card.setIs_trusttee(source.readInt());
			card.setTrusttee(source.readString());
			card.setCardtype_id(source.readLong());
			card.setCard_no(source.readString());
			card.setStore_name(source.readString());
			card.setStore_tel(source.readString());
			card.setCardtype_name(source.readString());
			card.setBalanceArray(source.readString());
			card.setTl_imgurl(source.readString());
			card.setTl_bagurl(source.readString());
			card.setTl_bagurl1(source.readString());
			card.setAddress(source.readString());
			return card;
		}
	};
	
	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Unset string fields survive the round trip, because writeString records null and readString
	 * returns null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(store_id);
		dest.writeLong(member_id);
		dest.writeString(vip_sn);
		dest.writeInt(is_trusttee);
		dest.writeString(trusttee);
		dest.writeLong(cardtype_id);
		dest.writeString(card_no);
		dest.writeString(store_name);
		dest.writeString(store_tel);
		dest.writeString(cardtype_name);
		dest.writeString(BalanceArray);
		dest.writeString(tl_imgurl);
		dest.writeString(tl_bagurl);
		dest.writeString(tl_bagurl1);
		dest.writeString(address);
	}

}

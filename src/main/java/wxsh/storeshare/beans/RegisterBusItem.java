/*
 * Collects the form fields for registering a store, covering the store details, the delivery
 * recipient and address, and the payment and area values. It passes them between Android
 * components as a Parcelable. Every field is a String, so the Parcel layout is eighteen
 * writeString calls, and createFromParcel reads them back one to one in the same sequence. Nothing
 * here validates or parses the values.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterBusItem implements Parcelable {  
    
	/**
	 * Each field here is declared in the same order that the Parcel uses, which makes it easy to
	 * check that the writer and reader match.
	 */
	private String storename;
	private String phone;
	private String cid;
	private String year;
	private String pid;
	private String snum;
	private String isopen;
	private String address;
	private String agentphone;
	private String industryname;
	private String systemname;
	
	private String recipient;
	private String contactnumber;
	private String fulladdress;
	private String freight;
	private String openhead;	
	
	private String aliPay;

	private String area;
	
	
	public void setAliPay(String aliPay) {
		this.aliPay = aliPay;
	}
	
	public String getAliPay() {
		return aliPay;
	}
	
	public void setSystemname(String systemname) {
		this.systemname = systemname;
	}
	
	public String getSystemname() {
		return systemname;
	}
	
	/**
	 * The accessors for industryname are spelled getIndustryName and setIndustryName. Reflection
	 * or serializers that match by name will see the property as IndustryName, not industryname.
	 */
	public String getIndustryName() {
		return industryname;
	}

	public void setIndustryName(String industryname) {
		this.industryname = industryname;
	}
	
	/**
	 * createFromParcel needs this no-argument constructor, and it leaves every field null.
	 */
	public RegisterBusItem(){}
	
	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
	
	public String getYear() {
		return year;
	}


	public void setYear(String year) {
		this.year = year;
	}
	

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getSnum() {
		return snum;
	}


	public void setSnum(String snum) {
		this.snum = snum;
	}


	public String getIsopen() {
		return isopen;
	}

	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAgentphone() {
		return agentphone;
	}

	public void setAgentphone(String agentphone) {
		this.agentphone = agentphone;
	}

	
	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getContactnumber() {
		return contactnumber;
	}

	public void setContactnumber(String contactnumber) {
		this.contactnumber = contactnumber;
	}

	public String getFulladdress() {
		return fulladdress;
	}

	public void setFulladdress(String fulladdress) {
		this.fulladdress = fulladdress;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getOpenhead() {
		return openhead;
	}

	public void setOpenhead(String openhead) {
		this.openhead = openhead;
	}
	
	public void setArea(String area) {
	    this.area = area;
	}

	public String getArea() {
	    return area;
	}
	
	@Override  
    public int describeContents() {  
		return 0;  
    }  
  
    @Override    
    public void writeToParcel(Parcel dest, int flags) {
    	// The string order here is the Parcel contract. A new field has to be added at the same
    	// position in both this method and createFromParcel, and appending at the end is simplest.
    	dest.writeString(storename);
		dest.writeString(phone);
		dest.writeString(cid);
		dest.writeString(year);
		dest.writeString(pid);
		dest.writeString(snum);
		dest.writeString(isopen);
		dest.writeString(address);
		dest.writeString(agentphone);
		
		// industryname and systemname come straight after agentphone, and the reader takes them in
		// the same place.
		dest.writeString(industryname);
		dest.writeString(systemname);
		
		dest.writeString(recipient);
		dest.writeString(contactnumber);
		dest.writeString(fulladdress);
		dest.writeString(freight);
		dest.writeString(openhead);
		
		// aliPay and area are written last, and they are also the last two reads in
		// createFromParcel.
		dest.writeString(aliPay);
		dest.writeString(area);
		
    }
    
    public static Parcelable.Creator<RegisterBusItem> CREATOR = new Creator<RegisterBusItem>(){  
    	  
        @Override  
        public RegisterBusItem[] newArray(int size) {  
        	return new RegisterBusItem[size];
        }  
  
        @Override  
        public RegisterBusItem createFromParcel(Parcel source) {  
        	// Reads the eighteen strings in writeToParcel's order. Because all of them are
        	// Strings, a mismatch would not throw. Values would silently land in the wrong fields.
        	RegisterBusItem registerBusItem = new RegisterBusItem();
        	
        	registerBusItem.setStorename(source.readString());
        	registerBusItem.setPhone(source.readString());
        	registerBusItem.setCid(source.readString());
        	registerBusItem.setYear(source.readString());
        	registerBusItem.setPid(source.readString());
        	registerBusItem.setSnum(source.readString());
        	registerBusItem.setIsopen(source.readString());
        	registerBusItem.setAddress(source.readString());
        	registerBusItem.setAgentphone(source.readString());
        	
        	registerBusItem.setIndustryName(source.readString());
        	registerBusItem.setSystemname(source.readString());
        	
        	registerBusItem.setRecipient(source.readString());
        	registerBusItem.setContactnumber(source.readString());
        	registerBusItem.setFulladdress(source.readString());
        	registerBusItem.setFreight(source.readString());
        	registerBusItem.setOpenhead(source.readString());
        	registerBusItem.setAliPay(source.readString());
        	registerBusItem.setArea(source.readString());
            return registerBusItem;  
        }  
    };  
}

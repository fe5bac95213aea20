/*
 * Holds one store's entry within a group, plus loan, borrow and transfer amounts, accounts and a
 * contact, and moves it between Android components as a Parcelable. writeToParcel writes all 28
 * fields in a fixed sequence, and CREATOR.createFromParcel reads them back through the setters in
 * that same sequence. The two lists form a single contract: inserting, removing or reordering a
 * field in one but not the other shifts every later value onto the wrong field. The three money
 * getters round on the way out, while the stored and parceled values stay raw.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

import wxsh.storeshare.util.CommonUtil;

/**
 * 关联门店信息
 */
public class GroupStore implements Parcelable {

	/**
	 * Rebuilds an instance with the no-argument constructor and then one setter per value; every
	 * setter here only assigns, so the read order alone decides which value lands in which field.
	 */
	public static Creator<GroupStore> CREATOR = new Creator<GroupStore>() {

		@Override
		public GroupStore[] newArray(int size) {
			// Only allocates the array; its slots stay null until createFromParcel fills them.
			return new GroupStore[size];
		}

		@Override
		public GroupStore createFromParcel(Parcel source) {
			GroupStore gp = new GroupStore();
			// The first six reads are two longs and four ints, matching the first six writes;
			// reading a long where an int was written would misalign every field after it.
			gp.setGroup_id(source.readLong());
			gp.setStore_id(source.readLong());
			gp.setIs_main(source.readInt());
			gp.setIs_opencard(source.readInt());
			gp.setIs_recharge(source.readInt());
			gp.setAdd_time(source.readInt());
			// Both doubles are taken raw from the parcel; rounding happens only in their getters.
			gp.setLoanMoney(source.readDouble());
			gp.setBorrowMoney(source.readDouble());
			// readString returns null where null was written, so a missing name, image or phone
			// comes back as null.
			gp.setStore_name(source.readString());
			gp.setStore_img(source.readString());
			gp.setStore_phone(source.readString());
			gp.setSvc_id(source.readString());
			// The long and string fields alternate from here on, exactly as in writeToParcel, so a
			// new field must go into both methods at the same position.
			gp.setBorrow_store_id(source.readLong());
			gp.setType(source.readString());
			gp.setMoney(source.readDouble());
			gp.setStatus(source.readInt());
			gp.setPayable_account(source.readString());
			gp.setRecipt_account(source.readString());
			gp.setMemo(source.readString());
			gp.setAdd_user(source.readString());
			gp.setLast_user(source.readString());
			gp.setPay_way(source.readString());
			gp.setLoan_store_id(source.readLong());
			gp.setLoan_store_name(source.readString());
			gp.setLast_store_id(source.readLong());
			gp.setBorrow_store_name(source.readString());
			gp.setStaff_name(source.readString());
			gp.setStaff_phone(source.readString());
			return gp;
		}
	};

	private String svc_id;
	private long borrow_store_id;
	private String type;
	private double money;
	private int status;
	/**
	 * 付款账号
	 */
	private String payable_account;
	/**
	 * 收款账号
	 */
	private String recipt_account;
	private String memo;
	private String add_user;
	private String last_user;
	private String pay_way;
	private long loan_store_id;
	private String loan_store_name;
	private long last_store_id;
	private String borrow_store_name;
	/**
	 * 客服名称
	 */
	private String staff_name;
	/**
	 * 客服手机号
	 */
	private String staff_phone;

	public String getSvc_id() {
		return svc_id;
	}

	public void setSvc_id(String svc_id) {
		this.svc_id = svc_id;
	}

	public long getBorrow_store_id() {
		return borrow_store_id;
	}

	public void setBorrow_store_id(long borrow_store_id) {
		this.borrow_store_id = borrow_store_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns CommonUtil.roundDouble(money, 2) while the field keeps the unrounded amount;
	 * writeToParcel sends the raw field, so a copy rebuilt from a Parcel gives the same getter
	 * result as the original.
	 */
	public double getMoney() {
		return CommonUtil.roundDouble(money, 2);
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPayable_account() {
		return payable_account;
	}

	public void setPayable_account(String payable_account) {
		this.payable_account = payable_account;
	}

	public String getRecipt_account() {
		return recipt_account;
	}

	public void setRecipt_account(String recipt_account) {
		this.recipt_account = recipt_account;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getAdd_user() {
		return add_user;
	}

	public void setAdd_user(String add_user) {
		this.add_user = add_user;
	}

	public String getLast_user() {
		return last_user;
	}

	public void setLast_user(String last_user) {
		this.last_user = last_user;
	}

	public String getPay_way() {
		return pay_way;
	}

	public void setPay_way(String pay_way) {
		this.pay_way = pay_way;
	}

	public long getLoan_store_id() {
		return loan_store_id;
	}

	public void setLoan_store_id(long loan_store_id) {
		this.loan_store_id = loan_store_id;
	}

	public String getLoan_store_name() {
		return loan_store_name;
	}

	public void setLoan_store_name(String loan_store_name) {
		this.loan_store_name = loan_store_name;
	}

	public long getLast_store_id() {
		return last_store_id;
	}

	public void setLast_store_id(long last_store_id) {
		this.last_store_id = last_store_id;
	}

	public String getBorrow_store_name() {
		return borrow_store_name;
	}

	public void setBorrow_store_name(String borrow_store_name) {
		this.borrow_store_name = borrow_store_name;
	}

	/**
	 * Although declared after the transfer fields, group_id and store_id are the first two values
	 * in the parcel sequence; declaration order plays no part in parceling.
	 */
	private long group_id;
	private long store_id;
	/**
	 * 店铺名
	 */
	private String store_name;
	/**
	 * 0 不是主门店 1 是主店
	 */
	private int is_main;
	/**
	 * 是否可以开会员卡 0 不可以 1 可以
	 */
	private int is_opencard;
	/**
	 * 是否可以充值 0 不可以 1 可以
	 */
	private int is_recharge;

	/**
	 * Kept as an int, so it is written and read with writeInt and readInt, not as a long.
	 */
	private int add_time;
	/**
	 * 赊欠额度
	 */
	private double LoanMoney;
	/**
	 * 借款金额
	 */
	private double BorrowMoney;
	/**
	 * 头像信息
	 */
	private String store_img;
	/**
	 * 手机号
	 */
	private String store_phone;

	public long getGroup_id() {
		return group_id;
	}

	public void setGroup_id(long group_id) {
		this.group_id = group_id;
	}

	public long getStore_id() {
		return store_id;
	}

	public void setStore_id(long store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public int getIs_main() {
		return is_main;
	}

	public void setIs_main(int is_main) {
		this.is_main = is_main;
	}

	public int getIs_opencard() {
		return is_opencard;
	}

	public void setIs_opencard(int is_opencard) {
		this.is_opencard = is_opencard;
	}

	public int getIs_recharge() {
		return is_recharge;
	}

	public void setIs_recharge(int is_recharge) {
		this.is_recharge = is_recharge;
	}

	public int getAdd_time() {
		return add_time;
	}

	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}

	/**
	 * Rounded on read, like getMoney; setLoanMoney stores whatever it is given.
	 */
	public double getLoanMoney() {
		return CommonUtil.roundDouble(LoanMoney, 2);
	}

	public void setLoanMoney(double loanMoney) {
		LoanMoney = loanMoney;
	}

	/**
	 * Same read-time rounding; toString prints the raw BorrowMoney instead.
	 */
	public double getBorrowMoney() {
		return CommonUtil.roundDouble(BorrowMoney, 2);
	}

	public void setBorrowMoney(double borrowMoney) {
		BorrowMoney = borrowMoney;
	}

	public String getStore_img() {
		return store_img;
	}

	public void setStore_img(String store_img) {
		this.store_img = store_img;
	}

	public String getStore_phone() {
		return store_phone;
	}

	public void setStore_phone(String store_phone) {
		this.store_phone = store_phone;
	}

	public String getStaff_name() {
		return staff_name;
	}

	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}

	public String getStaff_phone() {
		return staff_phone;
	}

	public void setStaff_phone(String staff_phone) {
		this.staff_phone = staff_phone;
	}

	@Override
	public String toString() {
		// Prints only the ids, the three flags, add_time, the two raw loan amounts and store_name,
		// so this text does not show every value that parceling carries.
		StringBuffer buffer = new StringBuffer();
		buffer.append("group_id         = " + this.group_id + "\n")
				.append("store_id         = " + this.store_id + "\n")
				.append("is_main         = " + this.is_main + "\n")
				.append("is_opencard         = " + this.is_opencard + "\n")
				.append("is_recharge         = " + this.is_recharge + "\n")
				.append("add_time       = " + this.add_time + "\n")
				.append("LoanMoney       = " + this.LoanMoney + "\n")
				.append("BorrowMoney       = " + this.BorrowMoney + "\n")
				.append("store_name       = " + this.store_name + "\n");

		return buffer.toString();
	}

	@Override
	public int describeContents() {
		// Returns 0, meaning no file descriptors are among the written values.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Mirrors createFromParcel line for line; flags goes unused because only primitives and
		// strings are written.
		dest.writeLong(group_id);
		dest.writeLong(store_id);
		dest.writeInt(is_main);
		dest.writeInt(is_opencard);
		dest.writeInt(is_recharge);
		dest.writeInt(add_time);
		dest.writeDouble(LoanMoney);
		dest.writeDouble(BorrowMoney);
		dest.writeString(store_name);
		dest.writeString(store_img);
		dest.writeString(store_phone);
		dest.writeString(svc_id);
		dest.writeLong(borrow_store_id);
		dest.writeString(type);
		dest.writeDouble(money);
		dest.writeInt(status);
		dest.writeString(payable_account);
		dest.writeString(recipt_account);
		dest.writeString(memo);
		dest.writeString(add_user);
		dest.writeString(last_user);
		dest.writeString(pay_way);
		dest.writeLong(loan_store_id);
		dest.writeString(loan_store_name);
		dest.writeLong(last_store_id);
		dest.writeString(borrow_store_name);
		dest.writeString(staff_name);
		dest.writeString(staff_phone);
	}

}

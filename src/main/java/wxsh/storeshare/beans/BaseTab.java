/*
 * Holds a tab entry's name, type code and count. It also defines int codes for the product and
 * package tabs and for the recharge, TRADCAMERA, deposit and checkout message lists. It is a plain
 * holder, not Parcelable.
 */
package wxsh.storeshare.beans;

public class BaseTab {
	
	/**
	 * The codes run from 10000 to 10022 and must stay distinct from one another. 10002 and 10003
	 * are not defined in this class.
	 */
	public static final int TYPE_PRODUCT=10000;//商品
	public static final int TYPE_PACKAGE=10001;//套餐
	
	// 充值流水列表
	public static final int TYPE_DEPOSIT_MSG_RECHARGE = 10014; // 充值交易流水
	public static final int TYPE_DEPOSIT_MSG_CHECKOUT = 10015; // 消费交易消息
	public static final int TYPE_DEPOSIT_MSG_TRADCAMERA = 10016;
	public static final int TYPE_DEPOSIT_MSG_DEPOSIT = 10017;
	
	// 充值消息
	public static final int TYPE_RECHARGE_MSG_ALL = 10004; // 充值消息全部
	public static final int TYPE_RECHARGE_MSG_WIAIT = 10005; // 充值消息未审核
	public static final int TYPE_RECHARGE_MSG_GONE = 10006; // 充值消息审核通过
	public static final int TYPE_RECHARGE_MSG_DOWN = 10007;
	public static final int TYPE_RECHARGE_MSG_CANCEL = 10008;// 充值消息撤消

	// 撤消返单
	public static final int TYPE_TRADCAMERA_MSG_ALL = 10009;
	/**
	 * Each message group lists ALL, WIAIT, GONE, DOWN and CANCEL as five consecutive codes in that
	 * order. For example, this group runs from 10009 to 10013.
	 */
	public static final int TYPE_TRADCAMERA_MSG_WIAIT = 10010;
	public static final int TYPE_TRADCAMERA_MSG_GONE = 10011;
	public static final int TYPE_TRADCAMERA_MSG_DOWN = 10012;
	public static final int TYPE_TRADCAMERA_MSG_CANCEL = 10013;

	// 消费消息
	public static final int TYPE_CHECKOUT_MSG_ALL = 10018; // 消费消息全部
	public static final int TYPE_CHECKOUT_MSG_WIAIT = 10019; // 消费消息未审核
	public static final int TYPE_CHECKOUT_MSG_GONE = 10020; // 消费消息审核通过
	public static final int TYPE_CHECKOUT_MSG_DOWN = 10021;
	public static final int TYPE_CHECKOUT_MSG_CANCEL = 10022;// 消费消息撤消

	private String name;// 消息名称或套餐名称
	/**
	 * type is a plain int, and nothing checks that it matches one of the constants above.
	 */
	private int type;
	private int num;// 数量

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}

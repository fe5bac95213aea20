/*
 * Holds one stock-check record as a Serializable bean with plain getters and setters: its id,
 * store id, check id, a formatted add time and the operator's name.
 */
package wxsh.storeshare.beans;

import java.io.Serializable;

/***
 * 库存表
 */
public class StockBean implements Serializable {
	/**
	 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding,
	 * removing or renaming a field changes it and stops older serialized forms from being read.
	 */
	private int id;// ID
	private int bdstore_id;// 百度门店ID门店ID
	private String check_id;// 百度盘点ID商户号+盘点日期+“-”+盘点流水号
	private String AddTimeShow;// 格式化后的添加时间
	private String UName; // 操作管理员名称

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAddTimeShow() {
		return AddTimeShow;
	}

	public void setAddTimeShow(String addTimeShow) {
		AddTimeShow = addTimeShow;
	}

	public int getBdstore_id() {
		return bdstore_id;
	}

	public void setBdstore_id(int bdstore_id) {
		this.bdstore_id = bdstore_id;
	}

	public String getCheck_id() {
		return check_id;
	}

	public void setCheck_id(String check_id) {
		this.check_id = check_id;
	}

	public String getUName() {
		return UName;
	}

	public void setUName(String uName) {
		UName = uName;
	}

}

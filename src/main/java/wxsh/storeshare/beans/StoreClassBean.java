/*
 * Pairs a store class id and name with a store name and a list of IndustryTypeBean entries, as a
 * Serializable bean built on BaseEntity with plain accessors.
 */
package wxsh.storeshare.beans;

import java.io.Serializable;
import java.util.List;

public class StoreClassBean extends BaseEntity implements Serializable{
	
	private String store_class_id;
	private String store_class_name;
	private String store_name;
	/**
	 * The list stays null until setList is called. setList stores the reference and getList
	 * returns it as is, so edits made through either side change this bean.
	 */
	private List<IndustryTypeBean> list;
	
	
	
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getStore_class_name() {
		return store_class_name;
	}
	public void setStore_class_name(String store_class_name) {
		this.store_class_name = store_class_name;
	}
	public String getStore_class_id() {
		return store_class_id;
	}
	public void setStore_class_id(String store_class_id) {
		this.store_class_id = store_class_id;
	}
	public List<IndustryTypeBean> getList() {
		return list;
	}
	public void setList(List<IndustryTypeBean> list) {
		this.list = list;
	}
	
	
	
	

}

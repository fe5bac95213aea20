/*
 * Stores the package item that a bill view binds, shared by the bill subclasses through getItem
 * and setItem.
 */
package wxsh.storeshare.ui.fragment.updata.view;

import android.content.Context;

/**
 * 账单基类视图
 */
public abstract class BaseBillView extends BaseView{

	private PackagesItem item; 
	
	public BaseBillView(Context context) {
		super(context);
	}
	
	public PackagesItem getItem() {
		return item;
	}

	public void setItem(PackagesItem item) {
		this.item = item;
	}

}

/*
 * Keeps the recharge item bound to a member view so subclasses can read it back after setItem.
 */
package wxsh.storeshare.ui.fragment.updata.view;

import android.content.Context;

public abstract class BaseRechargeView extends BaseView{

	private RechargesItem item; 
	
	public BaseRechargeView(Context context) {
		super(context);
	}
	
	public RechargesItem getItem() {
		return item;
	}

	public void setItem(RechargesItem item) {
		this.item = item;
	}

}

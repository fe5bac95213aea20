/*
 * Holds the activity holder bound to a view, so subclasses such as the list row can read it back
 * through getItem after setItem.
 */
package wxsh.storeshare.ui.fragment.updata.view;

import android.content.Context;

public abstract class BaseActiveView extends BaseView{

	private ActiveCommonHolder item; 
	
	public BaseActiveView(Context context) {
		super(context);
	}
	public ActiveCommonHolder getItem() {
		return item;
	}
	public void setItem(ActiveCommonHolder item) {
		this.item = item;
	}
	
}

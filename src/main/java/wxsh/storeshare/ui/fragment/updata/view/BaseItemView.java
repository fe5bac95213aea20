/*
 * Generic form of the item-holding base views: it stores one item of type T and leaves binding to
 * subclasses through setItemData.
 */
package wxsh.storeshare.ui.fragment.updata.view;

import android.content.Context;

public abstract class BaseItemView <T> extends BaseView {

	private T item; 
	
	public BaseItemView(Context context) {
		super(context);
	}
	
	public T getItem() {
		return item;
	}

	public void setItem(T item) {
		this.item = item;
	}

	/**
	 * Binds the view to the given item.
	 */
	public abstract void setItemData(T item);

}

/*
 * Base for the row views: its constructor stores the context, calls the subclass's initView to
 * build the layout, then makes the layout vertical.
 */
package wxsh.storeshare.ui.fragment.updata.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class BaseView extends LinearLayout{
	
	protected Context context;
	protected View parentView;
	private View[] subContentViews;
	
	public BaseView(Context context) {
		super(context);
		
		this.context = context;
		// This runs before subclass field initializers and constructor bodies, so a subclass field
		// given an initializer would lose the value set here.
		initView();
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public abstract void initView();
	
	public View getParentView() {
		return parentView;
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	public View[] getSubContentView() {
		return subContentViews;
	}

	public void setSubContentView(View... subContentViews) {
		this.subContentViews = subContentViews;
	}

	protected static View inflateLayout(Context context, int resource, ViewGroup root) {
		return LayoutInflater.from(context).inflate(resource, root, true);
	}
}

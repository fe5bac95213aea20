/*
 * Custom LinearLayout that inflates the store_activity_bottom layout into itself on construction;
 * the context must be an Activity because its LayoutInflater is obtained through a cast.
 */
package wxsh.storeshare.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import wxsh.storeshare.R;

public class StoreBottomView extends LinearLayout 
{

	public StoreBottomView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		//绑定
		((Activity) context).getLayoutInflater().inflate(R.layout.store_activity_bottom,this);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.BottomMain);
		
	}

	
	
}

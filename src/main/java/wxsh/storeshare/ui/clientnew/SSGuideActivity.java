/*
 * Shows the guide layout for 1000 ms, then opens NewLoginActivity and finishes itself so Back does
 * not return here.
 */
package wxsh.storeshare.ui.clientnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import wxsh.storeshare.R;

public final class SSGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_ss);
		new Handler().postDelayed(new Runnable() {

			@Override
			public final void run() {
				Intent splash = new Intent(SSGuideActivity.this
						, NewLoginActivity.class);
				SSGuideActivity.this.startActivity(splash);
				finish();
			}
			
		}, 1000);
	}
}

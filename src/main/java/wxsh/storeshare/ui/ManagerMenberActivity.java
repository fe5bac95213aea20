/*
 * Displays the activity_manager_menber layout only, with no data loading or click handling.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;

import wxsh.storeshare.R;

public class ManagerMenberActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_menber);
	}

}

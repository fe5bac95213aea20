/*
 * Text field that blocks long-press and the text selection menu and turns off input suggestions.
 * Each constructor calls initEditor, which installs a selection callback that starts no menu and
 * disables long clicks.
 */
package wxsh.storeshare.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * 禁用长按和文本选择菜单的EditText
 */
@SuppressLint("NewApi")
public class MyEditText extends EditText {

	private Context context;

	public MyEditText(Context context) {
		super(context);
		this.context = context;
		initEditor();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initEditor();
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initEditor();
	}

	private void initEditor() {
		this.setCustomSelectionActionModeCallback(new SelectionCallback());
		this.setLongClickable(false);
	}

	@Override
	public boolean isSuggestionsEnabled() {
		// Returning false turns off the suggestion popup for this field.
		return false;
	}

	private class SelectionCallback implements ActionMode.Callback {

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Returning false aborts the action mode, so the copy and paste bar never appears.
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {

		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

	}

}

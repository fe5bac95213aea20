package wxsh.storeshare.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * TextWatchers for number fields. Money fields keep at most two decimal places; float fields
 * also report each new value (0 for an empty or unreadable field) to a listener.
 */
public class InputWatchers {

	/** Receives the field's value; override either method. */
	public abstract static class FloatValueListener {

		public void onValueChanged(float value) {
		}

		public void onFloatChanged(float value) {
			onValueChanged(value);
		}
	}

	private static class DecimalWatcher implements TextWatcher {

		private final EditText editText;
		private final int decimals;
		private final FloatValueListener listener;

		DecimalWatcher(EditText editText, int decimals, FloatValueListener listener) {
			this.editText = editText;
			this.decimals = decimals;
			this.listener = listener;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			int dot = text.indexOf('.');
			if (dot >= 0 && text.length() - dot - 1 > decimals) {
				// Cuts the extra places; the edit fires this watcher once more with the short text.
				s.delete(dot + decimals + 1, text.length());
				editText.setSelection(s.length());
				return;
			}
			if (dot == 0) {
				s.insert(0, "0");
				return;
			}
			if (listener != null) {
				float value = 0f;
				try {
					value = text.isEmpty() ? 0f : Float.parseFloat(text);
				} catch (NumberFormatException e) {
					value = 0f;
				}
				listener.onFloatChanged(value);
			}
		}
	}

	public static TextWatcher create(EditText editText) {
		return new DecimalWatcher(editText, 2, null);
	}

	public static TextWatcher amountWatcher(EditText editText) {
		return new DecimalWatcher(editText, 2, null);
	}

	public static TextWatcher moneyWatcher(EditText editText) {
		return new DecimalWatcher(editText, 2, null);
	}

	public static TextWatcher createFloatWatcher(EditText editText, FloatValueListener listener) {
		return new DecimalWatcher(editText, 2, listener);
	}

	public static TextWatcher floatWatcher(EditText editText, FloatValueListener listener) {
		return new DecimalWatcher(editText, 2, listener);
	}

	/** A discount out of ten, such as 8.5: one decimal place. */
	public static TextWatcher discountWatcher(EditText editText, FloatValueListener listener) {
		return new DecimalWatcher(editText, 1, listener);
	}
}

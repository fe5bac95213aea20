package wxsh.storeshare.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets through only input that keeps the field a number not above max, with at most the given
 * number of decimal places (two for the two-argument form, as money is written). min is the
 * lowest value the field is meant for; a smaller number is let through while it is being typed.
 */
public class DecimalInputFilter implements InputFilter {

	private final double max;
	private final int decimals;

	public DecimalInputFilter(double min, double max, int decimals) {
		this.max = max;
		this.decimals = decimals;
	}

	public DecimalInputFilter(double min, double max) {
		this(min, max, 2);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		if (result.isEmpty()) {
			return null;
		}
		int dot = result.indexOf('.');
		if (dot >= 0 && (decimals == 0 || result.length() - dot - 1 > decimals || result.indexOf('.', dot + 1) >= 0)) {
			return "";
		}
		if (".".equals(result)) {
			return "";
		}
		try {
			// Only the upper bound is enforced while typing: 1 may be on its way to 10.
			return Double.parseDouble(result) > max ? "" : null;
		} catch (NumberFormatException e) {
			return "";
		}
	}
}

package wxsh.storeshare.util.picker;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

import wxsh.storeshare.util.TimeUtils;

/** Date pickers that open on today. */
public class DatePickerHelper {

	/** The chosen day and time, in seconds. */
	public interface OnTimeSelectedListener {
		void onTimeSelected(int seconds);
	}

	private static DatePickerHelper instance;

	public static synchronized DatePickerHelper getInstance() {
		if (instance == null) {
			instance = new DatePickerHelper();
		}
		return instance;
	}

	/** A date picker with a title; the listener gets the day as the picker gives it. */
	public void showDatePicker(Context context, String title, DatePickerDialog.OnDateSetListener listener) {
		Calendar now = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(context, listener, now.get(Calendar.YEAR),
				now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(title);
		dialog.show();
	}

	/** A date picker, then a time picker; the listener gets the chosen minute in seconds. */
	public void showDatePicker(Context context, OnTimeSelectedListener listener) {
		showDatePicker(context, listener, 0L);
	}

	/** As above, with no day later than maxAheadMillis from now offered (0: no limit). */
	public void showDatePicker(final Context context, final OnTimeSelectedListener listener, long maxAheadMillis) {
		final Calendar now = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, final int year, final int month, final int dayOfMonth) {
				new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						listener.onTimeSelected(TimeUtils.getDateTime(year, month, dayOfMonth, hourOfDay, minute));
					}
				}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
			}
		}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		if (maxAheadMillis > 0) {
			dialog.getDatePicker().setMaxDate(now.getTimeInMillis() + maxAheadMillis);
		}
		dialog.show();
	}

	public void show(Context context, OnTimeSelectedListener listener) {
		showDatePicker(context, listener);
	}
}

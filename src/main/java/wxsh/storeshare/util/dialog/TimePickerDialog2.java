/*
 * An AlertDialog holding a TimePicker from a custom layout, with one positive button. Pressing it
 * sends the picker's current hour and minute to the TimeSetCallback. Save and restore carry the
 * time and the 24-hour flag across re-creation.
 */
package wxsh.storeshare.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import wxsh.storeshare.R;

public class TimePickerDialog2 extends AlertDialog implements DialogInterface.OnClickListener,
        TimePicker.OnTimeChangedListener {

    private TimeSetCallback listener;

    private final TimePicker timePicker;

    /**
     * These hold only the constructor's starting values; later picks are read from timePicker.
     */
    int hour, minute;
    boolean is24Hour;

    public TimePickerDialog2(Context context, int theme, TimeSetCallback l,int hourOfDay, int minutes, boolean is24HourView) {
        super(context, theme);
        this.listener = l;
        hour = hourOfDay;
        minute = minutes;
        is24Hour = is24HourView;
        setIcon(0);
        setTitle("");
        final Context themeContext = getContext();
        // This dialog is its own click listener, so a press reaches notifyTimeSet with
        // BUTTON_POSITIVE.
        setButton(BUTTON_POSITIVE, "", this);
        final LayoutInflater inflater = (LayoutInflater) themeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_timepicker_dialog, null);

        setView(view);
        timePicker = (TimePicker) view.findViewById(R.id.view_timepicker_dialog_timePicker);
        timePicker.setIs24HourView(is24Hour);
        // setCurrentHour takes 0 to 23 whatever the 24-hour setting.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public Bundle onSaveInstanceState() {
        final Bundle state = super.onSaveInstanceState();
        // Each value is read back in onRestoreInstanceState under the same key, so the keys must
        // change together.
        state.putInt("hour", timePicker.getCurrentHour());
        state.putInt("minute", timePicker.getCurrentMinute());
        state.putBoolean("", timePicker.is24HourView());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        final int hour = savedInstanceState.getInt("hour");
        final int minute = savedInstanceState.getInt("minute");
        timePicker.setIs24HourView(savedInstanceState.getBoolean(""));
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        notifyTimeSet(which);
    }

    /**
     * Left empty: the time is read only when the button is pressed.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    }

    private void notifyTimeSet(int whichButton) {
        if (listener != null) {
            // Clearing focus commits any value being typed into the picker before it is read.
            timePicker.clearFocus();
            listener.onTimeSet(whichButton, timePicker,
                    timePicker.getCurrentHour(),
                    timePicker.getCurrentMinute());
        }
    }

}

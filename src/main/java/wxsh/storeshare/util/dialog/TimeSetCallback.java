/*
 * Reports the pressed button, the picker, the hour (0 to 23) and the minute.
 */
package wxsh.storeshare.util.dialog;

import android.widget.TimePicker;

public interface TimeSetCallback {

    void onTimeSet(int whichButton, TimePicker view, int hourOfDay, int minute);
}

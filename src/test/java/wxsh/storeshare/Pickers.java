package wxsh.storeshare;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import console.Phone;

import java.util.Calendar;

import org.robolectric.shadows.ShadowDialog;

/** Answers the date dialog that is showing, then the time dialog that follows it, as a person would. */
public final class Pickers {

    private Pickers() {
    }

    public static void dateTime(Phone phone, int addDays, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, addDays);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.pass(300);
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        t.updateTime(hour, minute);
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.pass(300);
    }
}

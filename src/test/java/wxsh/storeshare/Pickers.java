/*
 * Test helpers that drive the app's pickers the way a user would. dateTime sets the most recent
 * DatePickerDialog to today plus addDays and confirms it, then, after a pause, sets and confirms
 * the TimePickerDialog that follows. crop waits until ShearImageActivity is on top and its
 * ImageCropView holds at least one float view, then taps save.
 */
package wxsh.storeshare;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import console.Phone;

import wxsh.storeshare.ui.ShearImageActivity;
import wxsh.storeshare.view.imageopt.ImageCropView;

import java.util.Calendar;

import org.robolectric.shadows.ShadowDialog;

/**
 * Answers the pickers showing as a person would: the date dialog, then the time dialog that follows
 * it; the crop screen, once its frame shows over the picture.
 */
public final class Pickers {

    private Pickers() {
    }

    public static void dateTime(Phone phone, int addDays, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls the month and year over, so day 30 of a 31-day month plus 3 lands on
        // day 2 of the next month.
        c.add(Calendar.DAY_OF_MONTH, addDays);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The next dialog is read only after this pass, and the cast below assumes the time dialog
        // has become the latest dialog by then.
        phone.pass(300);
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        t.updateTime(hour, minute);
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.pass(300);
    }

    public static void crop(Phone phone) {
        // Both conditions must hold within 8000: the crop screen is on top and its float-view list
        // is not empty. If either is missing, the test fails with a dump of the screen.
        if (!phone.waitFor(() -> phone.top() instanceof ShearImageActivity
                && !((ImageCropView) phone.top().findViewById(R.id.act_shearimage_cropimg)).getmFloatViews().isEmpty(), 8000)) {
            throw new AssertionError("no crop frame:\n" + phone.screen());
        }
        phone.tap("act_shearimage_save");
    }
}

package wxsh.storeshare.util.dialog;

/** util.picker.DatePickerHelper under the package some screens import it from. */
public class DatePickerHelper extends wxsh.storeshare.util.picker.DatePickerHelper {
}

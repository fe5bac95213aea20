package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import wxsh.storeshare.R;
import wxsh.storeshare.SignedIn;

/** Job 13, store coupons, create: marketing tab -> coupons -> add; fill the form and save; the coupon is in the draft list. */
@RunWith(RobolectricTestRunner.class)
public class CouponCreateJobTest {

    private static void pickDate(Phone phone, int addDays) {
        Dialog d = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, addDays);
        ((DatePickerDialog) d).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((DatePickerDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.pass(300);
        Dialog t = ShadowDialog.getLatestDialog();
        ((TimePickerDialog) t).updateTime(10, 0);
        ((TimePickerDialog) t).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.pass(300);
    }

    @Test
    public void savedCouponIsListedAsDraft() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("marketingLL");
        phone.tap("marketCoupon");
        phone.tap("activity_coupon_add");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponAddEditActivity, 10000));
        phone.pass(1000);

        phone.type("activity_couponaddedit_name", "Birthday treat");
        phone.type("activity_couponaddedit_parvalue", "20");
        phone.type("activity_couponaddedit_circulation", "50");
        phone.type("activity_couponaddedit_limitunit", "1");
        phone.tap("activity_couponaddedit_proway");
        phone.pass(500);
        phone.tap("门店领取");

        phone.tap("activity_couponaddedit_memberrang");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Gold card"), 10000));
        phone.tap("Gold card");
        phone.tap("activity_rang_saveview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponAddEditActivity, 10000));

        phone.tap("activity_couponaddedit_starttime");
        pickDate(phone, 1);
        phone.tap("activity_couponaddedit_endtime");
        pickDate(phone, 30);

        phone.tap("activity_couponaddedit_saveadd");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponActivity, 10000));
        phone.tap("activity_coupon_nopublish");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Birthday treat"), 10000));
    }

    @Test
    public void couponWithoutMemberRangeIsNotSent() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("marketingLL");
        phone.tap("marketCoupon");
        phone.tap("activity_coupon_add");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CouponAddEditActivity, 10000));
        phone.pass(1000);
        phone.type("activity_couponaddedit_name", "Birthday treat");
        phone.type("activity_couponaddedit_parvalue", "20");
        phone.tap("activity_couponaddedit_proway");
        phone.pass(500);
        phone.tap("门店领取");

        phone.tap("activity_couponaddedit_saveadd");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_mem_rang), ShadowToast.getTextOfLatestToast());
        assertEquals(CouponAddEditActivity.class, phone.top().getClass());
    }
}

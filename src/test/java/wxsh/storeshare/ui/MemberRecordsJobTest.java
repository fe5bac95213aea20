/*
 * Every test starts from openFile, which signs in staff, opens 会员管理, taps member Li and waits
 * until the file's views are laid out. Each test then taps one area of the member file and waits
 * for the matching activity to show a known value. The write-off test also follows an amount
 * across screens: 120.00 owed, 50 written off, 70.00 left, shown both on the write-off screen and
 * back on the file.
 */
package wxsh.storeshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wxsh.storeshare.ShopModules;
import wxsh.storeshare.SignedIn;

/**
 * From a member's file, the points record lists the member's point changes, the
 * consumption records list the member's purchases of every date, the balance
 * lists the member's packages, a coupon the member holds opens as that coupon, and part of the
 * signed bills is written off, shown again on reopening the file.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberRecordsJobTest {

    @Test
    public void memberFileOpensThePointsRecord() throws Exception {
        Phone phone = openFile();
        phone.tap("activity_memberdetials_integralView");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof IntegralMemberDetialsListActivity && phone.screen().contains("Points for purchase B1001"), 8000));
    }

    @Test
    public void memberFileListsTheConsumptionRecords() throws Exception {
        Phone phone = openFile();
        phone.tap("activity_memberdetials_consumeView");
        // The amount is formatted with ¥ and two decimals, so 40 reads "¥40.00".
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberCousumeRecordActivity
                && "¥40.00".equals(phone.text("listview_billdetials_item_money")), 8000));
    }

    @Test
    public void balanceListsTheMembersPackages() throws Exception {
        Phone phone = openFile();
        phone.tap("activity_memberdetials_balanceView");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberBalanceActivity && phone.screen().contains("Top up 100 get 20"), 8000));
    }

    @Test
    public void memberCouponOpensItsDetail() throws Exception {
        Phone phone = openFile();
        phone.tap("activity_memberdetials_couponView");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberCouponActivity && phone.screen().contains("10 off 50"), 8000));
        phone.tap("10 off 50");
        // This waits for the condition's TextView to appear in the screen dump, with its quoted
        // text, before its value is read below.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberCouponDetialsActivity
                && phone.screen().contains("activity_membercoupondetials_condition  TextView  \""), 8000));
        assertEquals("10 off 50", phone.text("activity_membercoupondetials_couponname"));
        // The app builds the condition text from the coupon's threshold, so 50 reads as 50.00
        // inside the sentence.
        assertEquals("满50.00元可用", phone.text("activity_membercoupondetials_condition"));
    }

    @Test
    public void writesOffPartOfTheSignedBills() throws Exception {
        Phone phone = openFile();
        // Before anything is written off, the file shows 120.00 of signed bills outstanding.
        assertTrue(phone.screen(), phone.waitFor(() -> "120.00".equals(phone.text("activity_memberdetials_writeoffNum")), 8000));
        phone.tap("activity_memberdetials_writeoffView");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberSignWriteOffActivity
                && phone.screen().contains("120.00元"), 8000));
        phone.tap("activity_membersignwriteoff_waitview");
        phone.type("activity_memberwriteoff_money", "50");
        phone.type("activity_memberwriteoff_remark", "Paid in cash");
        // Confirming opens a custom dialog, and its confirm button must be tapped as well before
        // the write-off is sent.
        phone.tap("activity_memberwriteoff_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("fragmen_dialog_custom_layout_confirm"), 3000));
        phone.tap("fragmen_dialog_custom_layout_confirm");
        // 120.00 minus 50 leaves 70.00; this screen adds the 元 unit, while the file shows the bare
        // number.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberSignWriteOffActivity
                && "70.00元".equals(phone.text("activity_membersignwriteoff_waitmoney")), 8000));
        assertEquals("50.00元", phone.text("activity_membersignwriteoff_writeoffmoney"));
        // Returning to the file reloads its figure, which must also read 70.00.
        phone.back();
        assertTrue(phone.screen(), phone.waitFor(() -> "70.00".equals(phone.text("activity_memberdetials_writeoffNum")), 8000));
    }

    /**
     * The wait is for the points view's id rather than a member value, so callers start once the
     * file's views exist and do their own waiting for data.
     */
    private static Phone openFile() throws Exception {
        Phone phone = SignedIn.staff();
        ShopModules.open(phone, "会员管理");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof UserInfoActivity && phone.screen().contains("880001"), 8000));
        phone.tap("Li");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberDetialsActivity
                && phone.screen().contains("activity_memberdetials_integralView"), 8000));
        return phone;
    }
}

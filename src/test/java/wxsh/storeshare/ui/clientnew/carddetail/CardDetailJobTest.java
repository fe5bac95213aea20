/*
 * Member-side tests around one card in the wallet. openCard signs in as the member after setting
 * the storeshare.location property, waits for the wallet's card, and opens it. It then waits until
 * NewCardDetialsActivity shows a balance starting with ￥; a static overload does the same for a
 * Phone that is already signed in. From the card page, each test follows one entry: goods,
 * recharge packages and their unpaid orders, points gifts and exchange records, coupons,
 * consumption and statement records, trade photos, deposit, or campaigns. Assertions read view
 * texts by id, the screen() dump (which lists each view by id, type and quoted text), and toasts.
 * One test also fetches the order's JSON straight from the storeshare.server URL.
 */
package wxsh.storeshare.ui.clientnew.carddetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import console.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.R;
import wxsh.storeshare.SignedIn;
import wxsh.storeshare.ui.ShopActivity;
import wxsh.storeshare.ui.TradCameraDetialsActivity;
import wxsh.storeshare.ui.TradePhotoJobTest;
import wxsh.storeshare.ui.WebViewNewActivity;
import wxsh.storeshare.ui.cardpackage.CardPackageCouponInvalidActivity;
import wxsh.storeshare.ui.cardpackage.CardPackageCouponReceivableActivity;
import wxsh.storeshare.ui.cardpackage.CardPackageMainActivity;
import wxsh.storeshare.ui.clientnew.NewExchangeDetialsActivity;
import wxsh.storeshare.ui.clientnew.NewExchangeRecordActivity;
import wxsh.storeshare.ui.clientnew.NewLoginActivity;
import wxsh.storeshare.ui.clientnew.activiev3.ActiveAwardActivity;
import wxsh.storeshare.ui.clientnew.MemberPackagesEditActivity;
import wxsh.storeshare.ui.clientnew.MemberPackagesPayMoney;
import wxsh.storeshare.ui.clientnew.NewCouponDetialsActivity;

/** From a card of the wallet: my coupons, card detail, recharge packages, points gifts, records, campaigns. */
@RunWith(RobolectricTestRunner.class)
public class CardDetailJobTest {

    private Phone openCard() throws Exception {
        // Set before SignedIn.member() is called, so the property is already in place during
        // sign-in and the wallet load.
        System.setProperty("storeshare.location", "31.385,120.98");
        return openCard(SignedIn.member());
    }

    /**
     * For a Phone that is already signed in. tradePhotoOpensAndStaysCancelled uses it after
     * switching to the member, and sets storeshare.location itself.
     */
    private static Phone openCard(Phone phone) {
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("cpVipCardBg"), 10000));
        phone.tap("cpVipCardBg");
        // The balance entry beginning with ￥ shows the card's data has arrived, not only that the
        // activity is on top.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewCardDetialsActivity
                && phone.screen().contains("activity_carddetials_balance  TextView  \"￥"), 10000));
        return phone;
    }

    /** The recharge entry's first package, on its order screen. */
    private static void openPackage(Phone phone) {
        // Each step waits up to 10000 ms, and the order screen counts as ready once 50.00 appears
        // on it.
        phone.tap("linear_memger_recharges");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberRecharegsActivity
                && phone.screen().contains("Save 200 get 50"), 10000));
        phone.tap("Save 200 get 50");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberPackagesEditActivity
                && phone.screen().contains("50.00"), 10000));
    }

    /** The card page shows the card's balance, points and store from the stand-in, and lists the store's goods. */
    @Test
    public void cardPageShowsBalancePointsAndStore() throws Exception {
        Phone phone = openCard();
        // These are the values served for this member's card: a balance of 200.00 with the ￥ sign,
        // 350 points, card number V5001, and the store's street.
        assertEquals("￥200.00", phone.text("activity_carddetials_balance"));
        assertEquals("350", phone.text("activity_carddetials_integral"));
        assertEquals("V5001", phone.text("activity_carddetials_cardsn"));
        assertEquals("1 Lake Road", phone.text("activity_carddetials_addressh"));
        phone.tap("linear_memger_all");
        // The all-goods entry must list Latte as a product name row.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberALLGoodActivity
                && phone.screen().contains("listview_productlist_item_name  TextView  \"Latte\""), 10000));
    }

    /**
     * A package bought from the recharge entry goes to the pay screen; the pay services
     * (Alipay, WeChat) answer unpaid, so the order waits under the recharge records' first tab.
     */
    @Test
    public void boughtPackageWaitsForPaymentInTheRechargeRecords() throws Exception {
        Phone phone = openCard();
        openPackage(phone);
        phone.tap("activity_order_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberPackagesPayMoney, 10000));
        // The order number is read while the pay screen shows it, and its form is checked once the
        // records have been reached.
        String order = phone.text("fragment_packages_orderno");
        phone.tap("listview_selected_item_checkedalipay");
        phone.tap("activity_order_immediatelyconfirm");
        // Alipay is tried first and reports 支付未完成.
        assertTrue(phone.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()), 10000));
        phone.tap("listview_selected_item_checkedwechat"); // WeChat's answer (cancelled) shows when the screen does again
        phone.tap("activity_order_immediatelyconfirm");
        assertTrue(phone.waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // activity_recharges_backorder and then two backs lead to the card page, which is awaited
        // by its grid of entries.
        phone.tap("activity_recharges_backorder");
        phone.back();
        phone.back();
        assertTrue(phone.waitFor(() -> phone.top() instanceof NewCardDetialsActivity
                && phone.screen().contains("gridview_carditem_name"), 10000));
        // The entry grid is tapped by its label.
        phone.tap("充值记录");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof RechargeRecordActivity
                && phone.screen().contains("listview_rechargelist_item_status"), 10000));
        // The new order shows the package name, its 200 price, and 等待确认, since it was never paid.
        assertEquals("Save 200 get 50", phone.text("listview_rechargelist_item_name"));
        assertEquals("￥ 200", phone.text("listview_rechargelist_item_money"));
        assertEquals("等待确认", phone.text("listview_rechargelist_item_status"));
        // Dated today, as formatted by SimpleDateFormat in the JVM's default time zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), phone.text("listview_rechargelist_item_time"));
        // RC followed by digits only.
        assertTrue(order, order.matches("RC\\d+"));
        phone.tap("activity_rechargerecord_down"); // the confirmed tab: the store's earlier top-up of 100
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("listview_rechargelist_item_name  TextView  \"Top up 100 get 20\"")
                && phone.screen().contains("listview_rechargelist_item_money  TextView  \"￥ 100\""), 10000));
    }

    /** Two of a package bought: the order is payable for both, not for one. */
    @Test
    public void twoPackagesBoughtArePayableForBoth() throws Exception {
        Phone phone = openCard();
        openPackage(phone);
        // One tap on the add control raises the count from one to two.
        phone.tap("listview_buygiftsendlist_item_addedit");
        phone.tap("activity_order_confirm");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof MemberPackagesPayMoney, 10000));
        String order;
        // Fetches the order from the server directly, by the number the pay screen shows;
        // storeshare.server holds the base URL.
        try (java.util.Scanner s = new java.util.Scanner(new java.net.URL(System.getProperty("storeshare.server")
                + "/api/recharge/GetRecharge?rcorder_id=" + phone.text("fragment_packages_orderno")).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // body as one token.
            order = s.useDelimiter("\\A").next();
        }
        // Two packages at 200 each make 400. The pattern accepts 400 or 400.0, quoted or not,
        // followed by a comma or a closing brace, so 4000 and 400.5 both fail.
        assertTrue(order, order.matches(".*\"money_payable\":\"?400(\\.0)?\"?[,}].*"));
    }

    /** The points entry lists the gifts, a gift shows its validity; the exchange records list waiting and confirmed exchanges under their tabs, and a record opens its detail. */
    @Test
    public void pointsEntryListsGiftsAndExchangesByState() throws Exception {
        Phone phone = openCard();
        phone.tap("activity_carddetials_integralview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewIntegralManagerActivity
                && phone.screen().contains("Mug"), 10000));
        phone.tap("Mug");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewExchangeDetialsActivity, 10000));
        // The validity is two dates in this century, each as year-month-day, joined by ~.
        assertTrue(phone.screen(), phone.text("activity_integralexchangedetials_time").matches("20\\d\\d-\\d\\d-\\d\\d~20\\d\\d-\\d\\d-\\d\\d"));
        phone.back();
        // The record entry opens the exchange list on its waiting tab, where Mug waits with 等待确认.
        phone.tap("activity_integralmanager_recordviewh");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewExchangeRecordActivity
                && phone.screen().contains("listview_integralmessagelist_item_status"), 10000));
        assertEquals("Mug", phone.text("listview_integralmessagelist_item_productname"));
        assertEquals("等待确认", phone.text("listview_integralmessagelist_item_status"));
        // The confirmed tab holds Tote bag, marked 已确认.
        phone.tap("activity_integralmessage_downviewh");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Tote bag"), 10000));
        assertEquals("已确认", phone.text("listview_integralmessagelist_item_status"));
        phone.tap("Tote bag"); // a record opens as itself
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewExchangeDetialsActivity, 10000));
        assertEquals("Tote bag", phone.text("activity_integralexchangedetials_name"));
        // The detail shows the record's own points cost with the 积分 suffix, and its own
        // description.
        assertEquals("150积分", phone.text("activity_integralexchangedetials_integral"));
        assertEquals("A canvas bag", phone.text("activity_integralexchangedetials_desc"));
    }

    /**
     * A coupon collected from the card page is listed with my coupons, with its dates;
     * collecting it again is refused, and used coupons sit under their own tab.
     */
    @Test
    public void collectedCouponIsListedWithMyCoupons() throws Exception {
        Phone phone = openCard();
        // Waits for the coupon grid to show the 5.00 tile before any tile state is read.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("gridview_coupon_item_money  TextView  \"5.00\""), 10000));
        // At the start, 10.00 is already collected and 5.00 is not; tileStatus gives null while no
        // tile matches.
        assertEquals("已领取", tileStatus(phone, "10.00"));
        assertEquals("未领取", tileStatus(phone, "5.00"));
        phone.tap("5.00");
        assertTrue(phone.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Polled, because the grid reloads after a collect.
        assertTrue(phone.screen(), phone.waitFor(() -> "已领取".equals(tileStatus(phone, "5.00")), 10000));
        phone.tap("5.00");
        // A second tap on the same tile is refused with 您已领取过该优惠券.
        assertTrue(phone.waitFor(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // the card's grid reloads after a collect: its coupon tile is tapped once it shows again
        assertTrue(phone.screen(), phone.waitFor(() -> {
            try {
                phone.tap("优惠券");
                return true;
            } catch (IllegalArgumentException notShown) {
                return false;
            }
        }, 10000));
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewCouponActivity
                && phone.screen().contains("5 off 30"), 10000));
        // The newly collected 5 off 30 and the earlier 10 off 50 are both listed, each with its
        // validity as a start and an end joined by 至.
        assertTrue(phone.screen(), phone.screen().contains("10 off 50"));
        assertTrue(phone.screen(), phone.screen().contains("2025-01-01 至 2037-12-31"));
        phone.tap("5 off 30"); // the member's coupon opens as itself
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewCouponDetialsActivity
                && phone.screen().contains("listview_coupon_item_namedf  TextView  \"5 off 30\""), 10000));
        phone.back();
        assertTrue(phone.waitFor(() -> phone.top() instanceof NewCouponActivity, 5000));
        // The used tab lists Free cake.
        phone.tap("activity_coupon_hasusedview");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Free cake"), 10000));
        phone.back();
        // After going back, the card page's coupon entry opens the list again with the new coupon
        // still in it.
        phone.tap("优惠券");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewCouponActivity
                && phone.screen().contains("5 off 30"), 10000));
        // The wallet's coupon tab: nothing left to collect, and the used and expired ones under 失效券.
        phone.back();
        // The second back; the wallet is awaited next.
        phone.back();
        assertTrue(phone.waitFor(() -> phone.top() instanceof CardPackageMainActivity, 10000));
        phone.tap("优惠券");
        // The wallet's coupon tab is ready once cpGoActivities shows.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("cpGoActivities"), 10000));
        phone.tap("cpGoActivities");
        // The check waits until the progress dialog's message is gone, so a missing 5 off 30 means
        // it is no longer offered, not that the list is still loading.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CardPackageCouponReceivableActivity
                && !phone.screen().contains("view_myprogressdialog_message"), 10000));
        assertFalse(phone.screen(), phone.screen().contains("5 off 30"));
        phone.back();
        // Back on the wallet's coupon tab, the invalid coupons entry must list Free cake.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("cpVipSeeInvalidCoupons"), 10000));
        phone.tap("cpVipSeeInvalidCoupons");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof CardPackageCouponInvalidActivity
                && phone.screen().contains("Free cake"), 10000));
    }

    /** My coupons turned with the phone are rebuilt as every screen is: the member is sent to sign in again. */
    @Test
    public void myCouponsTurnedGoBackToSignIn() throws Exception {
        Phone phone = openCard();
        assertTrue(phone.waitFor(() -> phone.screen().contains("gridview_carditem_name"), 10000));
        phone.tap("优惠券");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewCouponActivity
                && phone.screen().contains("10 off 50"), 10000));
        // After the rotation, the login screen is expected on top within 5000 ms.
        phone.rotate();
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewLoginActivity, 5000));
    }

    /** What the card page's coupon tile showing this amount says of it: collected or not. */
    private static String tileStatus(Phone phone, String money) {
        // Reads only the grid's current child views, so a tile must be laid out to be found. A
        // missing grid, or no tile with a matching amount, gives null.
        GridView grid = phone.top().findViewById(R.id.activity_carddetials_coupongridview);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            // contentEquals compares the String with the TextView's CharSequence by content,
            // whatever class that CharSequence is.
            if (money.contentEquals(((TextView) tile.findViewById(R.id.gridview_coupon_item_money)).getText())) {
                return String.valueOf(((TextView) tile.findViewById(R.id.gridview_coupon_item_status)).getText());
            }
        }
        return null;
    }

    /** The consumption records list the member's confirmed orders at this store. */
    @Test
    public void consumptionRecordsListConfirmedOrders() throws Exception {
        Phone phone = openCard();
        assertTrue(phone.waitFor(() -> phone.screen().contains("gridview_carditem_name"), 10000));
        phone.tap("消费记录");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ConsumRecordActivity, 10000));
        // The confirmed tab lists the order at 25.00, shown after ￥ and a space.
        phone.tap("activity_consumrecord_down");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("listview_consumlist_item_money"), 10000));
        assertEquals("￥ 25.00", phone.text("listview_consumlist_item_money"));
    }

    /** The statement of recharges keeps to the dates picked and sums them. */
    @Test
    public void statementKeepsToThePickedDates() throws Exception {
        Phone phone = openCard();
        assertTrue(phone.waitFor(() -> phone.screen().contains("gridview_carditem_name"), 10000));
        // The statement entry, then its recharge side; before any search, the total reads 0.00.
        phone.tap("对账单");
        phone.tap("activity_bill_recharge");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewBillActivity
                && "0.00".equals(phone.text("fragment_billconsumdetials_totalmoney")), 10000));
        // DatePickerDialog months count from zero, so 10 is November and 11 is December: the
        // search runs from the 10th of November to the 31st of December.
        pickDate(phone, "fragment_billconsumdetials_startTime", 2025, 10, 10);
        pickDate(phone, "fragment_billconsumdetials_endTime", 2025, 11, 31);
        phone.tap("fragment_billconsumdetials_searchBtn");
        // Only the one top-up of 100 falls inside this range, so the total is 100.00 and its name
        // appears exactly once.
        assertTrue(phone.screen(), phone.waitFor(() -> "100.00".equals(phone.text("fragment_billconsumdetials_totalmoney")), 10000));
        assertEquals(1, phone.screen().split("\"Top up 100 get 20\"", -1).length - 1);
    }

    /**
     * Taps the date view, sets the latest dialog's date, and confirms it. Then 300 ms pass before
     * the next step.
     */
    private static void pickDate(Phone phone, String view, int year, int month, int day) {
        phone.tap(view);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.pass(300);
    }

    /** A trade photo the store took opens from the card's 交易照片, and cancelled there it opens again as cancelled. */
    @Test
    public void tradePhotoOpensAndStaysCancelled() throws Exception {
        System.setProperty("storeshare.location", "31.385,120.98");
        // Staff take the photo first, through TradePhotoJobTest's helper, so the member has one to
        // see.
        Phone phone = SignedIn.staff();
        TradePhotoJobTest.takeTradePhoto(phone, "Green scarf kept behind the bar");
        // Backs out until the shop screen is on top; the switch to the member starts from there.
        while (!(phone.top() instanceof ShopActivity)) {
            phone.back();
        }
        // Signs in again as the member and waits for the wallet.
        SignedIn.switchTo(phone, SignedIn.MEMBER, "member123", CardPackageMainActivity.class);
        openCard(phone);
        assertTrue(phone.waitFor(() -> phone.screen().contains("gridview_carditem_name"), 10000));
        phone.tap("交易照片");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Green scarf kept behind the bar"), 10000));
        phone.tap("Green scarf kept behind the bar");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TradCameraDetialsActivity
                && "等待确认".equals(phone.text("activity_tradcameradetials_status")), 10000));
        // Cancelling from the detail changes its status to 已取消 in place.
        phone.tap("activity_tradcameradetials_cancel");
        assertTrue(phone.screen(), phone.waitFor(() -> "已取消".equals(phone.text("activity_tradcameradetials_status")), 10000));
        phone.back();
        // The list's cancelled tab must hold the photo, which then opens again still showing the
        // cancelled status.
        phone.tap("activity_tradcamera_cancel");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Green scarf kept behind the bar"), 10000));
        phone.tap("Green scarf kept behind the bar");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TradCameraDetialsActivity
                && "已取消".equals(phone.text("activity_tradcameradetials_status")), 10000));
    }

    /** The deposit entry lists the store's staff; the one asked to keep the card shows chosen when it is opened again. */
    @Test
    public void depositRequestIsSentAndShownAgain() throws Exception {
        Phone phone = openCard();
        assertTrue(phone.waitFor(() -> phone.screen().contains("gridview_carditem_name"), 10000));
        phone.tap("寄存");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TrusteeActivity
                && phone.screen().contains("listview_trusteelist_item_switchbutton"), 10000));
        // Before the request, the staff row shows Wang with its switch off.
        assertEquals("Wang", phone.text("listview_trusteelist_item_name"));
        assertTrue(phone.screen(), phone.screen().contains("listview_trusteelist_item_switchbutton  SwitchButton  hint \"开关\"  [unchecked]"));
        // Turning the switch on sends the request, and the app returns to the card page with
        // 已提交，等待确认.
        phone.tap("listview_trusteelist_item_switchbutton");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof NewCardDetialsActivity
                && "已提交，等待确认".equals(ShadowToast.getTextOfLatestToast()), 10000));
        phone.tap("寄存");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TrusteeActivity
                && phone.screen().contains("listview_trusteelist_item_switchbutton  SwitchButton  hint \"开关\"  [checked]"), 10000));
    }

    /** Each campaign tab lists its own kind and a wheel opens its page; the prizes entry lists won prizes by state. */
    @Test
    public void campaignTabsAndPrizes() throws Exception {
        Phone phone = openCard();
        assertTrue(phone.waitFor(() -> phone.screen().contains("gridview_carditem_name"), 10000));
        phone.tap("活动");
        // The first tab lists both the wheel and the news item.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Spring lucky wheel")
                && phone.screen().contains("Friday news"), 10000));
        assertFalse(phone.screen(), phone.screen().contains("还没有")); // no empty notice over a full list
        // The start time is shown to the minute.
        assertEquals("2025-01-01 00:00", phone.text("activeStartTimeTV"));
        // Each tab tap is checked both for its own kind and for the absence of the other kinds.
        phone.tap("报名");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Latte art class")
                && !phone.screen().contains("Friday news"), 10000));
        phone.tap("小喇叭");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Friday news")
                && !phone.screen().contains("Latte art class") && !phone.screen().contains("Spring lucky wheel"), 10000));
        phone.tap("转盘");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Spring lucky wheel")
                && !phone.screen().contains("Friday news"), 10000));
        phone.tap("Spring lucky wheel");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof WebViewNewActivity, 10000));
        // The wheel's page is opened with a web_url extra ending in the turntable path with its
        // id.
        assertTrue(phone.top().getIntent().getStringExtra("web_url").endsWith("/activity/turntable?id=9801"));
        phone.back();
        // Two backs: one from the web page and one from the campaign list, back to the card page.
        phone.back();
        assertTrue(phone.waitFor(() -> phone.top() instanceof NewCardDetialsActivity, 10000));
        phone.tap("小奖品");
        // The prizes list shows both won prizes at first; the 已抵用 tab then keeps only Cookie.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof ActiveAwardActivity
                && phone.screen().contains("Free latte") && phone.screen().contains("Cookie"), 10000));
        phone.tap("已抵用");
        assertTrue(phone.screen(), phone.waitFor(() -> !phone.screen().contains("Free latte")
                && phone.screen().contains("Cookie"), 10000));
    }
}

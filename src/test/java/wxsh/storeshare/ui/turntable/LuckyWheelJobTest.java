/*
 * Runs staff sessions through the lucky-wheel screens of the marketing tab under Robolectric. The
 * Phone helper taps views by id or shown text and waits on the top activity. The first test builds
 * and publishes a wheel, checks the list tabs, the server's copy and the detail screen, stops the
 * wheel, then follows a running wheel to its winners. openWheelList brings the other two tests to
 * a list that shows the published wheel. The divider test draws the list into a Canvas that
 * records rectangles and looks for the gap between the first two rows.
 */
package wxsh.storeshare.ui.turntable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;

import console.Phone;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wxsh.storeshare.Pickers;
import wxsh.storeshare.R;
import wxsh.storeshare.SignedIn;

/**
 * Lucky-wheel campaigns: marketing tab -> wheels; the tabs list each wheel by its state; a
 * new wheel with a cash-coupon prize is published, listed as not started, reopened with its values
 * and stopped; a running wheel's winners and who won a prize; a long press on a wheel opens its
 * options and nothing else; the wheel list's dividers fill the gap below each row.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyWheelJobTest {

    @Test
    public void publishedWheelIsListedByStateAndStops() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("marketingLL");
        phone.tap("marketTurnTable");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TurnTableMainActivity, 10000));
        // The 未发布 tab must hold the draft and must not show the running wheel, so the tab filters
        // by state.
        phone.tap("未发布");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Draft Wheel")
                && !phone.screen().contains("Spring Wheel"), 10000));

        phone.tap("commonbar_right_btn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TurnTableAddEditActivity, 10000));
        phone.type("addTitleET", "Lucky Saturday");
        phone.type("tTDetailDescET", "Spin after any order");
        phone.type("tTLimitCountET", "2");
        phone.tap("tTDetailStartTimeTV");
        Pickers.dateTime(phone, 3, 18, 0);
        phone.tap("tTDetailEndTimeTV");
        Pickers.dateTime(phone, 20, 18, 0);
        // Tapping the first slot opens the prize type menu; the short pause lets it show before
        // the cash coupon entry is tapped.
        phone.tap("ttItemView1");
        phone.pass(500);
        phone.tap("addCashCouponItem");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TurnTableAddAwardActivity, 10000));
        phone.type("awardNameET", "Eight off");
        phone.type("awardPriceET", "8");
        phone.type("awardAmountET", "2.5"); // the quantity field takes decimals, as the price does
        phone.tap("saveBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TurnTableAddEditActivity, 10000));
        // the prize goes to both card types, confirmed twice: the second time sends each type once
        for (int i = 0; i < 2; i++) {
            // Each round reopens the more-settings screen, waits for the card types to load, ticks
            // the second type and confirms back to the edit screen.
            phone.tap("tTDetailMoreSetting");
            assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TurnTableMoreSettingActivity
                    && phone.screen().contains("Silver card"), 10000));
            phone.tap("alli_more_receive_2");
            phone.tap("commonbar_right_text");
            assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TurnTableAddEditActivity, 10000));
        }
        phone.tap("publishBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TurnTableMainActivity
                && phone.screen().contains("Lucky Saturday"), 10000));
        // The toast is read only after the list shows the new wheel, so it is the publish result
        // and not an earlier toast.
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.screen(), phone.screen().contains("Spring Wheel"));
        // The regex's [^}]* keeps the match inside one JSON object, so the card types must belong
        // to this wheel; each type appears once, followed by a comma.
        String listed = read(System.getProperty("storeshare.server") + "/api/Turntable/GetTurnTableList?storeid=1001");
        assertTrue(listed, listed.matches(".*\"name\":\"Lucky Saturday\"[^}]*\"card_type\":\"4001,4002,\".*"));

        phone.tap("Lucky Saturday");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TurnTableDetailActivity
                && "Lucky Saturday".equals(phone.text("turnTableNameTV")), 10000));
        assertEquals("2", phone.text("tTLimitCountTV"));
        assertEquals("Spin after any order", phone.text("tTDetailDescTV"));
        // Stopping must both toast and take the end button off the detail screen.
        phone.tap("endTurnTableBtn");
        assertTrue(phone.screen(), phone.waitFor(() -> "转盘已停止".equals(ShadowToast.getTextOfLatestToast())
                && !phone.screen().contains("endTurnTableBtn"), 10000));
        phone.back();
        // Back on the list, the 已结束 tab must now hold the stopped wheel.
        phone.tap("已结束");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Lucky Saturday"), 10000));

        phone.tap("进行中");
        // The 进行中 tab must show the running wheel and no longer the stopped one.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.screen().contains("Spring Wheel")
                && !phone.screen().contains("Lucky Saturday"), 10000));
        phone.tap("Spring Wheel");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TurnTableDetailActivity
                && "Spring Wheel".equals(phone.text("turnTableNameTV")), 10000));
        phone.tap("awardDetailBtn");
        // The winners screen gives counts with their unit suffixes: 3人 for people who joined and
        // 2次 for wins.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TurnTableWinningDetailActivity
                && "3人".equals(phone.text("joinNumberTV")), 10000));
        assertEquals("2次", phone.text("winningNumberTV"));
        phone.tap("winningTimesLL");
        // The win list shows the winner's phone with its middle digits masked.
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TurnTableWinUseInfoActivity
                && phone.screen().contains("139****0002"), 10000));
    }

    /** Signed in as staff, from the marketing tab to the wheel list, with its published wheel shown. */
    private static Phone openWheelList() throws Exception {
        Phone phone = SignedIn.staff();
        phone.tap("marketingLL");
        phone.tap("marketTurnTable");
        assertTrue(phone.screen(), phone.waitFor(() -> phone.top() instanceof TurnTableMainActivity
                && phone.screen().contains("Spring Wheel"), 10000));
        return phone;
    }

    @Test
    public void longPressOnAWheelOpensItsOptionsOnly() throws Exception {
        Phone phone = openWheelList();
        // After a long press and a second's pause, the list must still be on top with a dialog in
        // the dump, so the press opened no other screen.
        phone.hold("Spring Wheel");
        phone.pass(1000);
        assertTrue(phone.screen(), phone.top() instanceof TurnTableMainActivity && phone.screen().contains("-- dialog"));
    }

    @Test
    public void theWheelListDrawsItsDividersInTheGapBelowEachRow() throws Exception {
        Phone phone = openWheelList();
        RecyclerView list = phone.top().findViewById(R.id.recyclerView);
        List<RectF> drawn = new ArrayList<>();
        // Overriding drawRect records each rectangle instead of painting it, so divider positions
        // can be compared exactly.
        list.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                drawn.add(new RectF(left, top, right, bottom));
            }
        });
        // the divider spans the gap between the first two rows
        RectF gap = new RectF(0, list.getChildAt(0).getBottom(), list.getWidth(), list.getChildAt(1).getTop());
        // The positive height check keeps an empty gap between touching rows from matching;
        // contains relies on RectF equality of all four edges.
        assertTrue(gap + " in " + drawn, gap.height() > 0 && drawn.contains(gap));
    }

    /**
     * The \A delimiter matches only at the start of input, so next returns the whole body.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }
}

/*
 * Launches the app on the login screen and taps the WeChat entry. It then presses the last
 * clickable text view in the dialog that appears, and expects the 已取消授权 toast with the login
 * screen still on top. collectButtons walks the dialog's view tree depth first, each parent before
 * its children, so the list holds the clickable views in layout order.
 */
package wxsh.storeshare.ui.clientnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import console.Phone;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.StandIn;

/**
 * WeChat sign-in: the WeChat stand-in answers every authorisation with a cancel, so the
 * login screen must report the cancel and stay.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatSignInJobTest {

    @Test
    public void cancelledAuthorisationStaysOnLogin() throws Exception {
        StandIn.restart();
        Phone phone = new Phone();
        phone.launch();
        phone.pass(1000);
        phone.tap("loginByWeChat");
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> buttons = new ArrayList<>();
        collectButtons(dialog.getWindow().getDecorView(), buttons);
        buttons.get(buttons.size() - 1).performClick(); // the confirm button of the two
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast("已取消授权"), 10000));
        assertEquals(NewLoginActivity.class, phone.top().getClass());
    }

    private static void collectButtons(View view, List<View> out) {
        // Buttons are TextViews too, so this test catches them along with any clickable plain
        // text.
        if (view instanceof TextView && view.hasOnClickListeners()) {
            out.add(view);
        }
        // Recurses into every child of a group; a view that is both clickable text and a group is
        // added and then walked.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

/*
 * Opens a module of the shop tab by its visible label. open taps the shop tab and waits until
 * ShopActivity is on top with a shown TextView carrying exactly that label, then taps the label
 * and lets the phone run. shows does the search as a depth-first walk of the window's view tree,
 * starting from the decor view.
 */
package wxsh.storeshare;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import console.Phone;

import wxsh.storeshare.ui.ShopActivity;

/** Opens a module of the shop tab's grid: taps the store bar's shop tab, then the module's name. */
public final class ShopModules {

    private ShopModules() {
    }

    public static void open(Phone phone, String moduleName) {
        phone.tap("shop");
        if (!phone.waitFor(() -> phone.top() instanceof ShopActivity && shows(phone.top().getWindow().getDecorView(), moduleName), 5000)) {
            throw new AssertionError("no module " + moduleName + ":\n" + phone.screen());
        }
        phone.tap(moduleName);
        phone.pass(500);
    }

    private static boolean shows(View v, String text) {
        // Hidden views do not count, and contentEquals compares the whole text, so a label that
        // only contains the name does not match.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

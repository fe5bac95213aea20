package wxsh.storeshare;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import console.Phone;

import wxsh.storeshare.ui.ShopActivity;

/**
 * Opens a module of the shop tab's grid. The store bottom bar has no shop tab view yet (see
 * NEEDS.md), so ShopActivity is started by intent; a module cell answers taps on its
 * rela_gridview, beside the name, so that view of the cell is tapped.
 */
public final class ShopModules {

    private ShopModules() {
    }

    public static void open(Phone phone, String moduleName) {
        if (!(phone.top() instanceof ShopActivity)) { // back on the shop tab, its grid is tapped again
            phone.top().startActivity(new Intent(phone.top(), ShopActivity.class));
        }
        phone.waitFor(() -> phone.top() instanceof ShopActivity && cell(phone.top().getWindow().getDecorView(), moduleName) != null, 5000);
        View cell = cell(phone.top().getWindow().getDecorView(), moduleName);
        if (cell == null) {
            throw new AssertionError("no module " + moduleName + ":\n" + phone.screen());
        }
        cell.findViewById(R.id.rela_gridview).performClick();
        phone.pass(500);
    }

    private static View cell(View v, String name) {
        if (v instanceof TextView && name.contentEquals(((TextView) v).getText()) && v.isShown()) {
            View c = v;
            while (c.getParent() instanceof View && !(c.getParent() instanceof AdapterView)) {
                c = (View) c.getParent();
            }
            return c.getParent() instanceof AdapterView ? c : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = cell(((ViewGroup) v).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

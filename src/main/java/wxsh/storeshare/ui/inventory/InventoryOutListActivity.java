/*
 * Declares a screen class with no members of its own; all of its behaviour comes from
 * BaseNewActivity.
 */
package wxsh.storeshare.ui.inventory;

import wxsh.storeshare.base.BaseNewActivity;

public class InventoryOutListActivity extends BaseNewActivity {
}

/*
 * Declares an empty activity whose behaviour all comes from BaseNewActivity.
 */
package wxsh.storeshare.ui.clientnew.user;

import wxsh.storeshare.base.BaseNewActivity;

public class MyOrderDetailActivity extends BaseNewActivity{
}

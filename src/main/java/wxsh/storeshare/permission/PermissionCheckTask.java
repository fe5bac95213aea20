/*
 * Checks on a background thread whether a permission id is among the Permissions rows stored in
 * the local ORMLite database. The boolean then goes to whichever of five checkout or member
 * screens started the task. The context given to the constructor is used both to open the database
 * helper and to pick the screen on the UI thread.
 */
package wxsh.storeshare.permission;

import android.content.Context;
import android.os.AsyncTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.List;

import wxsh.storeshare.beans.Permissions;
import wxsh.storeshare.db.DatabaseHelper;
import wxsh.storeshare.db.PermissionsDao;
import wxsh.storeshare.ui.CheckOutNonMemberPayActivity;
import wxsh.storeshare.ui.CheckOutPayActivity;
import wxsh.storeshare.ui.CheckoutConfrimActivity;
import wxsh.storeshare.ui.MemberEditeActivity;
import wxsh.storeshare.ui.OpenNewCardActivity;

/**
 * Looks up whether the staff holds a permission (such as "freeOrder" or "signBill") among the
 * permissions saved at login, and tells the screen that asked.
 */
public class PermissionCheckTask extends AsyncTask<String, Void, Boolean> {

    private final Context context;

    public PermissionCheckTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Only the first argument is read, so execute must be given at least one id.
        String permissionId = params[0];
        try {
            // Every getHelper is matched by the releaseHelper in finally, so the helper is
            // released even when the query throws or a match returns early.
            PermissionsDao dao = new PermissionsDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
            List<Permissions> permissions = dao.queryAll();
            // A null or empty table, or no matching id, yields false.
            if (permissions != null) {
                for (Permissions permission : permissions) {
                    if (permissionId.equals(permission.getPermission_id())) {
                        return true;
                    }
                }
            }
            return false;
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    @Override
    protected void onPostExecute(Boolean granted) {
        // A context of any other type gets no callback, and the result is dropped.
        if (context instanceof CheckoutConfrimActivity) {
            ((CheckoutConfrimActivity) context).addFreeOrderType(granted);
        } else if (context instanceof CheckOutPayActivity) {
            ((CheckOutPayActivity) context).addFreeOrderItem(granted);
        } else if (context instanceof CheckOutNonMemberPayActivity) {
            ((CheckOutNonMemberPayActivity) context).addFreeOrderType(granted);
        } else if (context instanceof MemberEditeActivity) {
            ((MemberEditeActivity) context).setSignVisible(granted);
        } else if (context instanceof OpenNewCardActivity) {
            ((OpenNewCardActivity) context).setSignBill(granted);
        }
    }
}

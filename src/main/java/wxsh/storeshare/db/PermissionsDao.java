/*
 * Reads and writes Permissions rows, keyed by a String id, through an ORMLite Dao taken from the
 * helper passed in. Each method catches the database exception, logs it and reports failure as
 * false or null instead of throwing.
 */
package wxsh.storeshare.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import wxsh.storeshare.beans.Permissions;
import wxsh.storeshare.util.log.Logger;

public class PermissionsDao {
    private static final String LOG_TAG = PermissionsDao.class.getCanonicalName();
    private Dao<Permissions, String> dao;

    public PermissionsDao(OrmLiteSqliteOpenHelper helper) {
        try {
            // If the Dao can't be obtained, the error is logged and dao stays null.
            this.dao = helper.getDao(Permissions.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "", "init permissions fail");
        }
    }

    public boolean addOrUpdate(Permissions permissions) {
        if (permissions == null) {
            return false;
        }
        try {
            // createOrUpdate inserts the row or updates the one with the same id; the result is
            // true only if at least one row changed.
            if (this.dao.createOrUpdate(permissions).getNumLinesChanged() > 0) {
                return true;
            }
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "", "add permissions fail");
            return false;
        }
    }

    public List<Permissions> queryAll() {
        try {
            // null means the query failed, unlike an empty list, which means there are no rows.
            return this.dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "", "query AllPermissions fail");
            return null;
        }
    }

    public boolean deleteList(List<Permissions> list) {
        try {
            // The result is true when at least one of the listed rows was deleted.
            if (this.dao.delete(list) > 0) {
                return true;
            }
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "", "delete AllPermissions fail");
            return false;
        }
    }
}

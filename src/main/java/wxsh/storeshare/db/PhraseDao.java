/*
 * Stores and looks up NormalPhrase rows through an ORMLite Dao with String ids, taken from the
 * helper passed to the constructor. Adding, querying by staff or in full, and removing each catch
 * the database exception, log it and report failure as false or null.
 */
package wxsh.storeshare.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import wxsh.storeshare.beans.NormalPhrase;
import wxsh.storeshare.util.log.Logger;

public class PhraseDao {
    private static final String LOG_TAG = PhraseDao.class.getCanonicalName();
    private Dao<NormalPhrase, String> dao;

    public PhraseDao(OrmLiteSqliteOpenHelper helper) {
        try {
            this.dao = helper.getDao(NormalPhrase.class);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "", "init permissions fail");
        }
    }

    public boolean add(NormalPhrase item) {
        if (item == null) {
            return false;
        }
        try {
            // create only inserts and never updates an existing row; the result is true when it
            // reports at least one row created.
            if (this.dao.create(item) > 0) {
                return true;
            }
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "", "add permissions fail");
            return false;
        }
    }

    public List<NormalPhrase> queryByStaffId(String staffId) {
        try {
            // Matches rows whose staff_id column equals the given value. An empty list means none
            // matched, while null means the query failed.
            return this.dao.queryForEq("staff_id", staffId);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "", "query AllNormalPhrase fail");
            return null;
        }
    }

    public List<NormalPhrase> queryAll() {
        try {
            return this.dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "", "query AllNormalPhrase fail");
            return null;
        }
    }

    public boolean remove(NormalPhrase item) {
        try {
            // Deletes the row matching the item's id; the result is true only if a row was
            // removed.
            if (this.dao.delete(item) > 0) {
                return true;
            }
            return false;
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "", "delete AllNormalPhrase fail");
            return false;
        }
    }
}

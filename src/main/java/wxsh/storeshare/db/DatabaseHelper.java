/*
 * Defines the app's local SQLite database through ORMLite. One table each for Permissions,
 * NormalPhrase and BaseItemPhrase is created when the database file is first made, and a version
 * change drops all three and builds them again.
 */
package wxsh.storeshare.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import wxsh.storeshare.beans.BaseItemPhrase;
import wxsh.storeshare.beans.NormalPhrase;
import wxsh.storeshare.beans.Permissions;
import wxsh.storeshare.util.log.Logger;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "wfnt_wireless.db";
    private static final int DATABASE_VERSION = 4;
    private static final String TAG = "DBHelper";

    public DatabaseHelper(Context context) {
        // The version is passed as the literal 4, equal to DATABASE_VERSION, and onUpgrade runs
        // when the stored version is lower.
        super(context, DATABASE_NAME, null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Permissions.class);
            TableUtils.createTable(connectionSource, NormalPhrase.class);
            TableUtils.createTable(connectionSource, BaseItemPhrase.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, "", "create database fail.");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Passing true lets a missing table be dropped without error; the rows in all three
            // tables are lost on every upgrade.
            TableUtils.dropTable(connectionSource, Permissions.class, true);
            TableUtils.dropTable(connectionSource, NormalPhrase.class, true);
            TableUtils.dropTable(connectionSource, BaseItemPhrase.class, true);
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.error(TAG, "", "upgrade database fail.");
        }
    }
}

package storage;

import android.content.Context;

import com.mivelor.voicerecorder.data.model.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app's database; onCreate (from DaoMaster.OpenHelper) creates the tables. There is one
 * schema version, so an upgrade only makes sure every table exists.
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }
}

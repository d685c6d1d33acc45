/*
 * Keeps one shared SQLite connection to the draft database, created lazily with double-checked
 * locking on the class. open must run before getDatabase returns anything but null. Each later
 * open closes the previous helper and connection, then reopens the database with write-ahead
 * logging.
 */
package app.draft;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DraftDatabase {
    public static volatile DraftDatabase sInstance;
    public SQLiteDatabase sqLiteDatabase = null;
    public DraftDbHelper sqLiteOpenHelper = null;

    public static DraftDatabase getInstance() {
        if (sInstance == null) {
            synchronized (DraftDatabase.class) {
                if (sInstance == null) {
                    sInstance = new DraftDatabase();
                }
            }
        }
        return sInstance;
    }

    public void open(Context context) {
        if (sqLiteOpenHelper != null) {
            sqLiteOpenHelper.close();
        }
        sqLiteOpenHelper = new DraftDbHelper(context);

        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
        sqLiteDatabase = sqLiteOpenHelper.getWritableDatabase();
        sqLiteDatabase.enableWriteAheadLogging();
    }

    public SQLiteDatabase getDatabase() {
        return sqLiteDatabase;
    }

}

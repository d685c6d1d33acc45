/*
 * Opens "draw.db" at schema version 2 through SQLiteOpenHelper, which calls onCreate for a new
 * file and onUpgrade when the stored version is lower; both hand the table work to SchemaSetup.
 */
package app.draft;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.database.SchemaSetup;

public class DraftDbHelper extends SQLiteOpenHelper {

    public DraftDbHelper(Context context) {
        super(context, "draw.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Exceptions from table creation are printed and not rethrown, so opening the database
            // carries on.
            SchemaSetup.createTables(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int i = oldVersion+1; i <= newVersion; ++i) {
        }

        SchemaSetup.upgradeTables(db, oldVersion, newVersion);
    }

}

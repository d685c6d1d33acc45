/*
 * Runs the draft database's schema statements. createTables executes every CREATE_TABLES entry in
 * array order on a fresh database, and upgradeTables runs the version 2 statements when an upgrade
 * crosses from below version 2. The statements come from OpenIdHelper when the class loads.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.lanvonia.OpenIdHelper;

/**
 * The draft database's tables: drafts, draft folders, the default and the user brushes, and brush packages. Their
 * names and columns, like DraftDao's, are hidden strings, and so are these statements.
 */
public final class SchemaSetup {
    private static final String[] CREATE_TABLES = {
            OpenIdHelper.getOpenId(""),
            OpenIdHelper.getOpenId(""),
            OpenIdHelper.getOpenId(""),
            OpenIdHelper.getOpenId(""),
            OpenIdHelper.getOpenId(""),
    };
    /** Version 2 gave drafts their recycle-bin and show columns. */
    private static final String[] UPGRADE_TO_2 = {
            OpenIdHelper.getOpenId(""),
            OpenIdHelper.getOpenId(""),
    };

    private SchemaSetup() {
    }

    public static void createTables(SQLiteDatabase db) {
        // Each statement runs on its own, and execSQL throws on failure, so one bad statement
        // stops the loop and leaves the later tables unmade.
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    public static void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This runs once for any upgrade that starts below 2 and ends at 2 or above: 1 to 2 and 1
        // to 3 run it, 2 to 3 does not.
        if (oldVersion < 2 && newVersion >= 2) {
            for (String sql : UPGRADE_TO_2) {
                db.execSQL(sql);
            }
        }
    }
}

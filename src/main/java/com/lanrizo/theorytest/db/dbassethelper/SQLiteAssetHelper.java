package com.lanrizo.theorytest.db.dbassethelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens a database copied from assets/databases on first use (the served sqliteassethelper does the
 * copy and the upgrade scripts) and calls {@link #afterUpgrade(Context)} once an upgrade has run.
 */
public class SQLiteAssetHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

    private final Context context;
    private boolean upgraded;

    public SQLiteAssetHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        // Runs after the upgrade's transaction has ended, on the opened database.
        if (upgraded) {
            upgraded = false;
            afterUpgrade(context);
        }
        return db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        upgraded = true;
    }

    /**
     * Called after an upgrade; subclasses add their own steps.
     */
    public void afterUpgrade(Context context) {
    }
}

/*
 * Opens and creates the child_data.db SQLite file and hands out one shared helper per application
 * context. getInstance must run first, because it stores the application context that getDatabase
 * uses to check whether the file still exists before returning a writable handle. onCreate builds
 * the single table the first time the file is opened, and at version 1 onUpgrade has nothing to
 * migrate.
 */
package com.ixrania.surfie.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrania.surfie.db.ChildDataContract.ChildDataEntry;

/**
 * The child_data table: the last children list the server sent.
 */
public class ChildDataDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "child_data.db";
    private static final int DATABASE_VERSION = 1;

    private static ChildDataDbHelper sInstance;

    private Context mContext;

    private ChildDataDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized ChildDataDbHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new helper replaces the cached one only when none exists or the application context
        // differs, so repeated calls share one helper and its open database.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new ChildDataDbHelper(appContext);
            sInstance.mContext = appContext;
        }
        return sInstance;
    }

    /**
     * Sign-out deletes the app's files; a database still open on the deleted file would keep
     * showing the signed-out account's children, so it is opened afresh.
     */
    public synchronized SQLiteDatabase getDatabase() {
        // When the file is gone, close() drops the cached handle, so getWritableDatabase creates a
        // new empty file and runs onCreate again.
        if (!mContext.getDatabasePath(DATABASE_NAME).exists()) {
            close();
        }
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + ChildDataEntry.TABLE_NAME + " ("
                + ChildDataEntry._ID + " TEXT PRIMARY KEY, "
                + ChildDataEntry.COLUMN_NAME_CHILD_NAME + " TEXT, "
                + ChildDataEntry.COLUMN_NAME_GENDER + " TEXT, "
                + ChildDataEntry.COLUMN_NAME_INSTALL_STATUS + " TEXT, "
                + ChildDataEntry.COLUMN_NAME_PICTURE_URL + " TEXT, "
                + ChildDataEntry.COLUMN_NAME_CHILD_ACTIVITY + " TEXT, "
                + ChildDataEntry.COLUMN_FAMILY_TIME_MODE + " INTEGER, "
                + ChildDataEntry.COLUMN_NAME_MARKER_COLOR + " TEXT, "
                + ChildDataEntry.COLUMN_NAME_SHOW_WHATSAPP_IN_MENU + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

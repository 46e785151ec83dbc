/*
 * Opens notifications.db and creates the notifications_received_v3 table on first use. getInstance
 * shares one helper per application context, and getDatabase returns the writable handle it opens.
 * At version 1 onUpgrade has nothing to migrate.
 */
package com.ixrania.surfie.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrania.surfie.db.NotificationDataContract.NotificationEntry;

/**
 * The notifications received for the children.
 */
public class NotificationDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "notifications.db";
    private static final int DATABASE_VERSION = 1;

    private static NotificationDbHelper sInstance;

    private Context mContext;

    private NotificationDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized NotificationDbHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The cached helper is reused unless there is none yet or the application context has
        // changed.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new NotificationDbHelper(appContext);
            sInstance.mContext = appContext;
        }
        return sInstance;
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids are never handed out again after a row is deleted, and is_read takes 0
        // whenever an insert leaves it out.
        db.execSQL("CREATE TABLE " + NotificationEntry.TABLE_NAME + " ("
                + NotificationEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NotificationEntry.COLUMN_PROFILE_ID + " TEXT, "
                + NotificationEntry.COLUMN_NAME_TITLE + " TEXT, "
                + NotificationEntry.COLUMN_NAME_MESSAGE + " TEXT, "
                + NotificationEntry.COLUMN_NAME_IS_READ + " INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

/*
 * Queries the local notifications table, filtered by profile id when one is given, marks the same
 * rows read and binds the cursor to a two-line list. The query and the update share the same where
 * clause and arguments, so the rows shown are exactly the rows marked. The cursor lives as long as
 * the screen and is closed in onDestroy.
 */
package com.ixrania.surfie.activities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.ixrania.surfie.db.NotificationDataContract.NotificationEntry;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.utils.Keys;
import com.poccadotapps.ixrania.R;

/**
 * The notifications received, newest first: those of the child in Keys.NotificationIntent.profileId,
 * or of all children when it is null. The rows shown are marked read.
 */
public class NotificationsActivity extends BaseActivity {

    private Cursor mCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications_activity);

        String profileId = getIntent().getStringExtra(Keys.NotificationIntent.profileId);
        // With no profile id, both where and args stay null, so every row is selected and later
        // updated.
        String where = profileId == null ? null : NotificationEntry.COLUMN_PROFILE_ID + "=?";
        String[] args = profileId == null ? null : new String[] { profileId };

        SQLiteDatabase db = NotificationDbHelper.getInstance(this).getDatabase();
        // A null column list returns all columns, including _ID, which SimpleCursorAdapter needs;
        // _ID DESC puts the newest row first.
        mCursor = db.query(NotificationEntry.TABLE_NAME, null, where, args, null, null, NotificationEntry._ID + " DESC");
        // Reads the rows before they are marked.
        mCursor.getCount();
        ContentValues read = new ContentValues();
        read.put(NotificationEntry.COLUMN_NAME_IS_READ, 1);
        db.update(NotificationEntry.TABLE_NAME, read, where, args);

        ListView list = findViewById(R.id.notifications_list);
        list.setEmptyView(findViewById(R.id.notifications_empty));
        // The title goes to text1 and the message to text2; with flags 0 the adapter does not
        // watch the cursor for changes.
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, mCursor,
                new String[] { NotificationEntry.COLUMN_NAME_TITLE, NotificationEntry.COLUMN_NAME_MESSAGE },
                new int[] { android.R.id.text1, android.R.id.text2 }, 0));
    }

    @Override
    protected void onDestroy() {
        // The cursor is owned by this screen and is closed only here.
        mCursor.close();
        super.onDestroy();
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.notifications_title);
    }

    @Override
    protected String getScreenName() {
        return "Notifications";
    }
}

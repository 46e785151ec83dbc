package com.ixrania.surfie.db;

import android.provider.BaseColumns;

/**
 * Columns of the notifications_received_v3 table. is_read is 0 until the notification is seen.
 */
public class NotificationDataContract {
    public static abstract class NotificationEntry implements BaseColumns {
        public static final String TABLE_NAME = "notifications_received_v3";
        public static final String COLUMN_PROFILE_ID = "profile_id";
        public static final String COLUMN_NAME_TITLE = "title";
        public static final String COLUMN_NAME_MESSAGE = "message";
        public static final String COLUMN_NAME_IS_READ = "is_read";
    }
}

package dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * AppDatabase_Impl's implementation of NotificationDao, on the database that creates it.
 */
public final class NotificationDao_Impl implements NotificationDao {
    private final RoomDatabase __db;

    public NotificationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

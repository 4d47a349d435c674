package dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * AppDatabase_Impl's implementation of SettingsDao, on the database that creates it.
 */
public final class SettingsDao_Impl implements SettingsDao {
    private final RoomDatabase __db;

    public SettingsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

package dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * AppDatabase_Impl's implementation of PageDao, on the database that creates it.
 */
public final class PageDao_Impl implements PageDao {
    private final RoomDatabase __db;

    public PageDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

/*
 * Shared provider used by both injection modules. provideDatabase turns a Context into the
 * AppDatabase, and provideDao reads getEntryDao from whatever database is passed in, which
 * DaoModule receives through injection.
 */
package app.database;

import android.content.Context;

import com.belderex.core.data.local.room.AppDatabase;

import kotlin.jvm.internal.Intrinsics;

import notification.cache.NotificationCacheDao;

/**
 * Singleton behind the injection modules. The database comes from AppDatabase's companion
 * getDatabase.
 */
public final class DatabaseProvider {
    public static final DatabaseProvider INSTANCE = new DatabaseProvider();

    private DatabaseProvider() {
    }

    public final AppDatabase provideDatabase(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return AppDatabase.Companion.getDatabase(context);
    }

    /**
     * Nothing is cached here; each call asks the given database again.
     */
    public final NotificationCacheDao provideDao(AppDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        return db.getEntryDao();
    }
}

/*
 * Dagger provider that gets the NotificationCacheDao from the given AppDatabase through
 * DatabaseProvider.provideDao. A null result fails in checkNotNullFromProvides.
 */
package app.database;

import com.belderex.core.data.local.room.AppDatabase;

import dagger.internal.Preconditions;

import notification.cache.NotificationCacheDao;

public abstract class DaoModule implements dagger.internal.Factory {
    public static NotificationCacheDao provideMatchDao(AppDatabase database) {
        return Preconditions.checkNotNullFromProvides(DatabaseProvider.INSTANCE.provideDao(database));
    }
}

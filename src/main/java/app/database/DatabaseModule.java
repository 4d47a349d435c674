package app.database;

import android.content.Context;

import com.belderex.core.data.local.room.AppDatabase;

import dagger.internal.Preconditions;

public abstract class DatabaseModule implements dagger.internal.Factory {
    /**
     * Static provider that delegates to DatabaseProvider and passes the result through
     * Preconditions.checkNotNullFromProvides.
     */
    public static AppDatabase provideAppDatabase(Context context) {
        return Preconditions.checkNotNullFromProvides(DatabaseProvider.INSTANCE.provideDatabase(context));
    }
}

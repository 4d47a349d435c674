/*
 * Keeps one Room database per process and hands out its four DAOs. getDatabase builds it lazily
 * and returns the same instance afterwards; a schema version change without a migration drops and
 * recreates the tables.
 */
package com.belderex.core.data.local.room

import android.content.Context
import dao.NotificationDao
import dao.PageDao
import dao.SettingsDao
import androidx.room.Room
import androidx.room.RoomDatabase
import notification.cache.NotificationCacheDao

abstract class AppDatabase : RoomDatabase() {

    abstract val entryDao: NotificationCacheDao
    abstract val pageDao: PageDao
    abstract val settingsDao: SettingsDao
    abstract val notificationDao: NotificationDao

    companion object {
        @Volatile
        private var instance : AppDatabase? = null

        // Returns the shared database, creating it on first use
        fun getDatabase(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                // The second check under the lock stops two racing threads from each building a
                // database.
                val database: AppDatabase = instance ?: Room.databaseBuilder(
                    context,
                    AppDatabase::class.java,
                    "app_database"
                )
                    .fallbackToDestructiveMigration()
                    .build()
                instance = database
                database
            }
        }
    }

}

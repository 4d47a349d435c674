package com.belderex.core.data.local.room

import android.content.Context
import dao.EntryDao
import dao.NotificationDao
import dao.PageDao
import dao.SettingsDao
import h4.v_2
import h4.w_2

abstract class AppDatabase : w_2() {

    abstract val entryDao: EntryDao
    abstract val pageDao: PageDao
    abstract val settingsDao: SettingsDao
    abstract val notificationDao: NotificationDao

    companion object {
        /**
         * Volatile so a database stored by one thread is seen by threads reading it outside the
         * lock.
         */
        @Volatile
        private var instance : AppDatabase? = null

        // Returns the shared database, creating it on first use
        fun getDatabase(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                val database: AppDatabase = v_2.a(
                    context,
                    AppDatabase::class.java,
                    "app_database"
                )
                    .e()
                    .d()
                // Stored before returning, so later calls take the instance directly and skip the
                // synchronized block.
                instance = database
                database
            }
        }
    }

}

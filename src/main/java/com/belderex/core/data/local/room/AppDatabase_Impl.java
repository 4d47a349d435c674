/*
 * Builds and checks the SQLite schema behind AppDatabase and hands out its DAOs. createOpenHelper
 * wraps a RoomOpenHelper delegate with four jobs: create four entity tables plus room_master_table
 * on a fresh file, drop them on destructive migration, and compare the live schema with the
 * expected one on open. The helper factory from the DatabaseConfiguration then builds the concrete
 * helper. onOpen stores the database and starts invalidation tracking for the same four tables,
 * which clearAllTables also empties. Each DAO is built once, on its first request, under a lock on
 * this instance.
 */
package com.belderex.core.data.local.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.NotificationDao;
import dao.NotificationDao_Impl;
import dao.PageDao;
import dao.PageDao_Impl;
import dao.SettingsDao;
import dao.SettingsDao_Impl;
import notification.cache.NotificationCacheDao;
import notification.cache.NotificationCacheDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // The four DAO fields are set lazily; volatile lets the unlocked first read in each getter see
  // an object that was fully built inside the synchronized block.
  private volatile NotificationDao notificationDao;

  private volatile NotificationCacheDao notificationCacheDao;

  private volatile PageDao pageDao;

  private volatile SettingsDao settingsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 13 goes to the delegate, and RoomOpenHelper compares it with the stored version to
    // decide between creating, migrating or only validating. The first hash string passed after
    // the delegate is the same value createAllTables writes into room_master_table, so a freshly
    // created file passes the identity check on later opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // clicked_at and sent_at are the only nullable columns. onValidateSchema mirrors this with
        // a notNull flag of false, so any change here must be repeated there or every open fails
        // validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notification_cache` (`id` TEXT NOT NULL, `received_at` INTEGER NOT NULL, `clicked_at` INTEGER, `is_app_in_foreground` INTEGER NOT NULL, `notification_data` TEXT NOT NULL, `sent_at` INTEGER, `environment` TEXT NOT NULL, `expires_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // competition_news and competition_highlights share an identical layout, and their key is
        // the TEXT id rather than competitionId or page.
        db.execSQL("CREATE TABLE IF NOT EXISTS `competition_news` (`competitionId` INTEGER NOT NULL, `page` INTEGER NOT NULL, `response` TEXT NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `competition_highlights` (`competitionId` INTEGER NOT NULL, `page` INTEGER NOT NULL, `response` TEXT NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // notification_history is the only table with an AUTOINCREMENT key, so its ids keep rising
        // and are not reused after rows are deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notification_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `received_at` INTEGER NOT NULL, `notification_data` TEXT NOT NULL, `payload` TEXT NOT NULL, `was_shown_in_app` INTEGER NOT NULL, `was_blocked` INTEGER NOT NULL)");
        // The schema identity hash lives in a single row with id 42, and INSERT OR REPLACE keeps
        // it a single row if creation runs again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bae046cf767d568d73af5c7a8002cf8d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // room_master_table is not dropped here; the INSERT OR REPLACE in createAllTables
        // overwrites its row instead.
        db.execSQL("DROP TABLE IF EXISTS `notification_cache`");
        db.execSQL("DROP TABLE IF EXISTS `competition_news`");
        db.execSQL("DROP TABLE IF EXISTS `competition_highlights`");
        db.execSQL("DROP TABLE IF EXISTS `notification_history`");
        // Callbacks registered on the builder hear of the destructive migration only after the
        // tables are gone. A null list means none were added.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database is stored before user callbacks run, so queries made from those callbacks
        // find it already set.
        AppDatabase_Impl.this.mDatabase = db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes full-text-search sync triggers before any migration step alters tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Capacity 8 matches the eight columns of notification_cache.
        final HashMap<String, TableInfo.Column> _columnsNotificationCache = new HashMap<String, TableInfo.Column>(8);
        // Column arguments are name, declared type, not-null flag, primary-key position (1 for the
        // single key column, 0 otherwise) and default value. The expected map must equal what
        // TableInfo.read finds, so an extra, missing or retyped column fails validation.
        _columnsNotificationCache.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsNotificationCache.put("received_at", new TableInfo.Column("received_at", "INTEGER", true, 0, null, 1));
        _columnsNotificationCache.put("clicked_at", new TableInfo.Column("clicked_at", "INTEGER", false, 0, null, 1));
        _columnsNotificationCache.put("is_app_in_foreground", new TableInfo.Column("is_app_in_foreground", "INTEGER", true, 0, null, 1));
        _columnsNotificationCache.put("notification_data", new TableInfo.Column("notification_data", "TEXT", true, 0, null, 1));
        _columnsNotificationCache.put("sent_at", new TableInfo.Column("sent_at", "INTEGER", false, 0, null, 1));
        _columnsNotificationCache.put("environment", new TableInfo.Column("environment", "TEXT", true, 0, null, 1));
        _columnsNotificationCache.put("expires_at", new TableInfo.Column("expires_at", "INTEGER", true, 0, null, 1));
        // No foreign keys or indices are expected, so adding either to the live table also makes
        // the comparison fail.
        final HashSet _foreignKeysNotificationCache = new HashSet(0);
        final HashSet _indicesNotificationCache = new HashSet(0);
        final TableInfo _infoNotificationCache = new TableInfo("notification_cache", _columnsNotificationCache, _foreignKeysNotificationCache, _indicesNotificationCache);
        final TableInfo _existingNotificationCache = TableInfo.read(db, "notification_cache");
        // Validation stops at the first mismatching table, and a false result makes the open fail.
        // The message names the table and its model class and prints both the expected and the
        // found layouts.
        if (!_infoNotificationCache.equals(_existingNotificationCache)) {
          return new RoomOpenHelper.ValidationResult(false, "notification_cache(com.belderex.core.data.local.room.model.NotificationCache).\n"
                  + " Expected:\n" + _infoNotificationCache + "\n"
                  + " Found:\n" + _existingNotificationCache);
        }
        final HashMap<String, TableInfo.Column> _columnsCompetitionNews = new HashMap<String, TableInfo.Column>(4);
        _columnsCompetitionNews.put("competitionId", new TableInfo.Column("competitionId", "INTEGER", true, 0, null, 1));
        _columnsCompetitionNews.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, 1));
        _columnsCompetitionNews.put("response", new TableInfo.Column("response", "TEXT", true, 0, null, 1));
        _columnsCompetitionNews.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        final HashSet _foreignKeysCompetitionNews = new HashSet(0);
        final HashSet _indicesCompetitionNews = new HashSet(0);
        final TableInfo _infoCompetitionNews = new TableInfo("competition_news", _columnsCompetitionNews, _foreignKeysCompetitionNews, _indicesCompetitionNews);
        final TableInfo _existingCompetitionNews = TableInfo.read(db, "competition_news");
        if (!_infoCompetitionNews.equals(_existingCompetitionNews)) {
          return new RoomOpenHelper.ValidationResult(false, "competition_news(com.belderex.core.data.local.room.model.CompetitionNews).\n"
                  + " Expected:\n" + _infoCompetitionNews + "\n"
                  + " Found:\n" + _existingCompetitionNews);
        }
        // This is the same layout as competition_news, checked separately so that a mismatch
        // message names the right table.
        final HashMap<String, TableInfo.Column> _columnsCompetitionHighlights = new HashMap<String, TableInfo.Column>(4);
        _columnsCompetitionHighlights.put("competitionId", new TableInfo.Column("competitionId", "INTEGER", true, 0, null, 1));
        _columnsCompetitionHighlights.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, 1));
        _columnsCompetitionHighlights.put("response", new TableInfo.Column("response", "TEXT", true, 0, null, 1));
        _columnsCompetitionHighlights.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        final HashSet _foreignKeysCompetitionHighlights = new HashSet(0);
        final HashSet _indicesCompetitionHighlights = new HashSet(0);
        final TableInfo _infoCompetitionHighlights = new TableInfo("competition_highlights", _columnsCompetitionHighlights, _foreignKeysCompetitionHighlights, _indicesCompetitionHighlights);
        final TableInfo _existingCompetitionHighlights = TableInfo.read(db, "competition_highlights");
        if (!_infoCompetitionHighlights.equals(_existingCompetitionHighlights)) {
          return new RoomOpenHelper.ValidationResult(false, "competition_highlights(com.belderex.core.data.local.room.model.CompetitionHighlights).\n"
                  + " Expected:\n" + _infoCompetitionHighlights + "\n"
                  + " Found:\n" + _existingCompetitionHighlights);
        }
        final HashMap<String, TableInfo.Column> _columnsNotificationHistory = new HashMap<String, TableInfo.Column>(6);
        // Here id is an INTEGER key, unlike the TEXT id key of the other three tables.
        _columnsNotificationHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsNotificationHistory.put("received_at", new TableInfo.Column("received_at", "INTEGER", true, 0, null, 1));
        _columnsNotificationHistory.put("notification_data", new TableInfo.Column("notification_data", "TEXT", true, 0, null, 1));
        _columnsNotificationHistory.put("payload", new TableInfo.Column("payload", "TEXT", true, 0, null, 1));
        _columnsNotificationHistory.put("was_shown_in_app", new TableInfo.Column("was_shown_in_app", "INTEGER", true, 0, null, 1));
        _columnsNotificationHistory.put("was_blocked", new TableInfo.Column("was_blocked", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysNotificationHistory = new HashSet(0);
        final HashSet _indicesNotificationHistory = new HashSet(0);
        final TableInfo _infoNotificationHistory = new TableInfo("notification_history", _columnsNotificationHistory, _foreignKeysNotificationHistory, _indicesNotificationHistory);
        final TableInfo _existingNotificationHistory = TableInfo.read(db, "notification_history");
        if (!_infoNotificationHistory.equals(_existingNotificationHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "notification_history(com.belderex.core.data.local.room.model.NotificationHistoryEntry).\n"
                  + " Expected:\n" + _infoNotificationHistory + "\n"
                  + " Found:\n" + _existingNotificationHistory);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bae046cf767d568d73af5c7a8002cf8d", "8f672427ba2e2071e7d5b618ede751a6");
    // The helper gets the configured file name and this callback, and
    // config.sqliteOpenHelperFactory picks the concrete implementation; a null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty and only the four named
    // tables are observed. A table added to the schema must also be listed here, or observers
    // never see its changes.
    final HashMap _shadowTablesMap = new HashMap(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notification_cache","competition_news","competition_highlights","notification_history");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation reports needing, so that
    // missing converters can be detected when the database is set up.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SettingsDao.class, SettingsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PageDao.class, PageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NotificationCacheDao.class, NotificationCacheDaoImpl.emptyConverters());
    _typeConvertersMap.put(NotificationDao.class, NotificationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread before the writable database is opened.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four DELETEs run in one transaction. setTransactionSuccessful is reached only if none
      // of them throws, so otherwise endTransaction rolls back and no table is left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `notification_cache`");
      _db.execSQL("DELETE FROM `competition_news`");
      _db.execSQL("DELETE FROM `competition_highlights`");
      _db.execSQL("DELETE FROM `notification_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so this method and getAutoMigrations return empty, newly
    // created collections.
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecsMap) {
    return new ArrayList();
  }

  @Override
  public NotificationCacheDao getEntryDao() {
    // This is the unlocked fast path. On the first call the null check is repeated under the lock,
    // so two threads cannot each build an implementation.
    if (notificationCacheDao != null) {
      return notificationCacheDao;
    } else {
      synchronized(this) {
        if(notificationCacheDao == null) {
          notificationCacheDao = new NotificationCacheDaoImpl(this);
        }
        return notificationCacheDao;
      }
    }
  }

  @Override
  public PageDao getPageDao() {
    if (pageDao != null) {
      return pageDao;
    } else {
      synchronized(this) {
        if(pageDao == null) {
          pageDao = new PageDao_Impl(this);
        }
        return pageDao;
      }
    }
  }

  @Override
  public SettingsDao getSettingsDao() {
    if (settingsDao != null) {
      return settingsDao;
    } else {
      synchronized(this) {
        if(settingsDao == null) {
          settingsDao = new SettingsDao_Impl(this);
        }
        return settingsDao;
      }
    }
  }

  @Override
  public NotificationDao getNotificationDao() {
    // Uses the same double-checked lazy creation as the other DAO getters.
    if (notificationDao != null) {
      return notificationDao;
    } else {
      synchronized(this) {
        if(notificationDao == null) {
          notificationDao = new NotificationDao_Impl(this);
        }
        return notificationDao;
      }
    }
  }
}

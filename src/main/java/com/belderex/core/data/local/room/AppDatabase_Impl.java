package com.belderex.core.data.local.room;

import h4.q_2;
import h4.w_2;
import h4.y_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.NotificationCacheDao;
import dao.NotificationCacheDao_Impl;
import dao.NotificationDao;
import dao.NotificationDao_Impl;
import dao.PageDao;
import dao.PageDao_Impl;
import dao.SettingsDao;
import dao.SettingsDao_Impl;

/**
 * Schema setup, table checks and lazily created DAOs for the four tables created below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so the unlocked read in each getter sees a fully built DAO once another thread has
  // stored it.
  private volatile NotificationDao notificationDao;

  private volatile NotificationCacheDao notificationCacheDao;

  private volatile PageDao pageDao;

  private volatile SettingsDao settingsDao;

  @Override
  protected l4.h_2 h(h4.h_2 config) {
    // Every table this callback creates or drops must also appear in the validation below and in
    // the name list at the invalidation tracker.
    final y_2 _openCallback = new y_2(config, new y_2.b_2(13) {
      @Override
      public void a(l4.g_2 db) {
        // IF NOT EXISTS lets this run over a database that already has some of the tables without
        // failing.
        db.o("CREATE TABLE IF NOT EXISTS `notification_cache` (`id` TEXT NOT NULL, `received_at` INTEGER NOT NULL, `clicked_at` INTEGER, `is_app_in_foreground` INTEGER NOT NULL, `notification_data` TEXT NOT NULL, `blocked` INTEGER NOT NULL, `sent_at` INTEGER, `environment` TEXT NOT NULL, `expires_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // competition_news and competition_highlights share the same layout; a change to one
        // usually has to be made to the other and to its expected columns below.
        db.o("CREATE TABLE IF NOT EXISTS `competition_news` (`competitionId` INTEGER NOT NULL, `page` INTEGER NOT NULL, `response` TEXT NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        db.o("CREATE TABLE IF NOT EXISTS `competition_highlights` (`competitionId` INTEGER NOT NULL, `page` INTEGER NOT NULL, `response` TEXT NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Only this table gets its id from SQLite; the other three need a TEXT id supplied on
        // insert, and a duplicate id there is a primary key conflict.
        db.o("CREATE TABLE IF NOT EXISTS `notification_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `received_at` INTEGER NOT NULL, `notification_data` TEXT NOT NULL, `payload` TEXT NOT NULL, `was_shown_in_app` INTEGER NOT NULL, `was_blocked` INTEGER NOT NULL)");
        db.o("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed after the callback at the end of this
        // constructor call. Change both together when the schema changes.
        db.o("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bae046cf767d568d73af5c7a8002cf8d')");
      }

      @Override
      public void b(l4.g_2 db) {
        // Drops only the four tables, not room_master_table. Callbacks are told after the tables
        // are gone.
        db.o("DROP TABLE IF EXISTS `notification_cache`");
        db.o("DROP TABLE IF EXISTS `competition_news`");
        db.o("DROP TABLE IF EXISTS `competition_highlights`");
        db.o("DROP TABLE IF EXISTS `notification_history`");
        // h may be null, so callbacks are notified only when a list was set.
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((w_2.b_2) AppDatabase_Impl.this.h.get(_i)).b(db);
          }
        }
      }

      @Override
      public void c(l4.g_2 db) {
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((w_2.b_2) AppDatabase_Impl.this.h.get(_i)).a(db);
          }
        }
      }

      @Override
      public void d(l4.g_2 db) {
        // a is assigned before w and the callbacks run, so anything they reach through this
        // instance already sees the open db.
        AppDatabase_Impl.this.a = db;
        AppDatabase_Impl.this.w(db);
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((w_2.b_2) AppDatabase_Impl.this.h.get(_i)).c(db);
          }
        }
      }

      @Override
      public void e(l4.g_2 db) {
      }

      @Override
      public void f(l4.g_2 db) {
        j4.b_2.b(db);
      }

      @Override
      public y_2.c_2 g(l4.g_2 db) {
        // Capacity 9 matches the nine columns of notification_cache.
        final HashMap<String, j4.d_2.a_2> _columnsNotificationCache = new HashMap<String, j4.d_2.a_2>(9);
        // The boolean is false only for clicked_at and sent_at, the columns declared without NOT
        // NULL. id alone has 1 in the next slot, matching its PRIMARY KEY. Keep these rows in step
        // with the CREATE TABLE above.
        _columnsNotificationCache.put("id", new j4.d_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsNotificationCache.put("received_at", new j4.d_2.a_2("received_at", "INTEGER", true, 0, null, 1));
        _columnsNotificationCache.put("clicked_at", new j4.d_2.a_2("clicked_at", "INTEGER", false, 0, null, 1));
        _columnsNotificationCache.put("is_app_in_foreground", new j4.d_2.a_2("is_app_in_foreground", "INTEGER", true, 0, null, 1));
        _columnsNotificationCache.put("notification_data", new j4.d_2.a_2("notification_data", "TEXT", true, 0, null, 1));
        _columnsNotificationCache.put("blocked", new j4.d_2.a_2("blocked", "INTEGER", true, 0, null, 1));
        _columnsNotificationCache.put("sent_at", new j4.d_2.a_2("sent_at", "INTEGER", false, 0, null, 1));
        _columnsNotificationCache.put("environment", new j4.d_2.a_2("environment", "TEXT", true, 0, null, 1));
        _columnsNotificationCache.put("expires_at", new j4.d_2.a_2("expires_at", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysNotificationCache = new HashSet(0);
        final HashSet _indicesNotificationCache = new HashSet(0);
        final j4.d_2 _infoNotificationCache = new j4.d_2("notification_cache", _columnsNotificationCache, _foreignKeysNotificationCache, _indicesNotificationCache);
        final j4.d_2 _existingNotificationCache = j4.d_2.a(db, "notification_cache");
        // The first mismatching table ends the check, and later tables are not examined. The
        // message names the table and model class with expected and found layouts.
        if (!_infoNotificationCache.equals(_existingNotificationCache)) {
          return new y_2.c_2(false, "notification_cache(com.belderex.core.data.local.room.model.NotificationCache).\n"
                  + " Expected:\n" + _infoNotificationCache + "\n"
                  + " Found:\n" + _existingNotificationCache);
        }
        final HashMap<String, j4.d_2.a_2> _columnsCompetitionNews = new HashMap<String, j4.d_2.a_2>(4);
        _columnsCompetitionNews.put("competitionId", new j4.d_2.a_2("competitionId", "INTEGER", true, 0, null, 1));
        _columnsCompetitionNews.put("page", new j4.d_2.a_2("page", "INTEGER", true, 0, null, 1));
        _columnsCompetitionNews.put("response", new j4.d_2.a_2("response", "TEXT", true, 0, null, 1));
        _columnsCompetitionNews.put("id", new j4.d_2.a_2("id", "TEXT", true, 1, null, 1));
        final HashSet _foreignKeysCompetitionNews = new HashSet(0);
        final HashSet _indicesCompetitionNews = new HashSet(0);
        final j4.d_2 _infoCompetitionNews = new j4.d_2("competition_news", _columnsCompetitionNews, _foreignKeysCompetitionNews, _indicesCompetitionNews);
        final j4.d_2 _existingCompetitionNews = j4.d_2.a(db, "competition_news");
        if (!_infoCompetitionNews.equals(_existingCompetitionNews)) {
          return new y_2.c_2(false, "competition_news(com.belderex.core.data.local.room.model.CompetitionNews).\n"
                  + " Expected:\n" + _infoCompetitionNews + "\n"
                  + " Found:\n" + _existingCompetitionNews);
        }
        final HashMap<String, j4.d_2.a_2> _columnsCompetitionHighlights = new HashMap<String, j4.d_2.a_2>(4);
        _columnsCompetitionHighlights.put("competitionId", new j4.d_2.a_2("competitionId", "INTEGER", true, 0, null, 1));
        _columnsCompetitionHighlights.put("page", new j4.d_2.a_2("page", "INTEGER", true, 0, null, 1));
        _columnsCompetitionHighlights.put("response", new j4.d_2.a_2("response", "TEXT", true, 0, null, 1));
        _columnsCompetitionHighlights.put("id", new j4.d_2.a_2("id", "TEXT", true, 1, null, 1));
        final HashSet _foreignKeysCompetitionHighlights = new HashSet(0);
        final HashSet _indicesCompetitionHighlights = new HashSet(0);
        final j4.d_2 _infoCompetitionHighlights = new j4.d_2("competition_highlights", _columnsCompetitionHighlights, _foreignKeysCompetitionHighlights, _indicesCompetitionHighlights);
        final j4.d_2 _existingCompetitionHighlights = j4.d_2.a(db, "competition_highlights");
        if (!_infoCompetitionHighlights.equals(_existingCompetitionHighlights)) {
          return new y_2.c_2(false, "competition_highlights(com.belderex.core.data.local.room.model.CompetitionHighlights).\n"
                  + " Expected:\n" + _infoCompetitionHighlights + "\n"
                  + " Found:\n" + _existingCompetitionHighlights);
        }
        // id is listed as INTEGER, not null, primary key slot 1, matching the AUTOINCREMENT
        // column. AUTOINCREMENT itself is not part of this comparison.
        final HashMap<String, j4.d_2.a_2> _columnsNotificationHistory = new HashMap<String, j4.d_2.a_2>(6);
        _columnsNotificationHistory.put("id", new j4.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsNotificationHistory.put("received_at", new j4.d_2.a_2("received_at", "INTEGER", true, 0, null, 1));
        _columnsNotificationHistory.put("notification_data", new j4.d_2.a_2("notification_data", "TEXT", true, 0, null, 1));
        _columnsNotificationHistory.put("payload", new j4.d_2.a_2("payload", "TEXT", true, 0, null, 1));
        _columnsNotificationHistory.put("was_shown_in_app", new j4.d_2.a_2("was_shown_in_app", "INTEGER", true, 0, null, 1));
        _columnsNotificationHistory.put("was_blocked", new j4.d_2.a_2("was_blocked", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysNotificationHistory = new HashSet(0);
        final HashSet _indicesNotificationHistory = new HashSet(0);
        final j4.d_2 _infoNotificationHistory = new j4.d_2("notification_history", _columnsNotificationHistory, _foreignKeysNotificationHistory, _indicesNotificationHistory);
        final j4.d_2 _existingNotificationHistory = j4.d_2.a(db, "notification_history");
        if (!_infoNotificationHistory.equals(_existingNotificationHistory)) {
          return new y_2.c_2(false, "notification_history(com.belderex.core.data.local.room.model.NotificationHistoryEntry).\n"
                  + " Expected:\n" + _infoNotificationHistory + "\n"
                  + " Found:\n" + _existingNotificationHistory);
        }
        // Reached only when all four tables match.
        return new y_2.c_2(true, null);
      }
    }, "bae046cf767d568d73af5c7a8002cf8d", "8f672427ba2e2071e7d5b618ede751a6");
    final l4.h_2.b_2 _sqliteConfig = l4.h_2.b_2.a(config.a).d(config.b).c(_openCallback).b();
    final l4.h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected q_2 g() {
    // Both maps are empty: there are no shadow tables or views.
    final HashMap _shadowTablesMap = new HashMap(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the tables created in the callback.
    return new q_2(this, _shadowTablesMap, _viewTables, "notification_cache","competition_news","competition_highlights","notification_history");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    // One entry per DAO interface, keyed by the interface class and not the implementation.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SettingsDao.class, SettingsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PageDao.class, PageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NotificationCacheDao.class, NotificationCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NotificationDao.class, NotificationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set p() {
    // A new empty set on every call: no auto-migration specs are declared.
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List j(final Map autoMigrationSpecsMap) {
    // No auto-migrations, so the list is always empty.
    return new ArrayList();
  }

  @Override
  public NotificationCacheDao getEntryDao() {
    // Double-checked locking. Each DAO is built at most once per database instance, and the lock
    // is taken only until then.
    if (notificationCacheDao != null) {
      return notificationCacheDao;
    } else {
      synchronized(this) {
        if(notificationCacheDao == null) {
          notificationCacheDao = new NotificationCacheDao_Impl(this);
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

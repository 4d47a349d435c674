/*
 * Stores and queries cached notifications in the notification_cache table through Room, one
 * NotificationCacheEntity per row across eight columns. The constructor builds the adapters and
 * shared statements once; each write then binds a statement, runs it inside a transaction and, for
 * shared statements, releases it. insert, deleteAll and deleteExpired hand that work to
 * CoroutinesRoom.execute with the caller's continuation, while getAll, getExpiredOrClicked and
 * markClicked run on the calling thread. NotificationData is kept as text: the converter turns it
 * into JSON when binding and back with stringToData when reading rows.
 */
package notification.cache;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import com.belderex.core.data.local.room.model.NotificationCacheEntity;
import com.belderex.core.data.local.room.model.NotificationDataTypeConverter;
import com.belderex.core.models.notifications.NotificationData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

public final class NotificationCacheDaoImpl implements NotificationCacheDao {
    /**
     * One converter instance serves the insert and update binders and both row readers, so JSON
     * written by toJson must be readable by stringToData.
     */
    private final NotificationDataTypeConverter __converter = new NotificationDataTypeConverter();
    private final RoomDatabase __db;
    /**
     * The insert, delete and update adapters and the three shared statements are built once in the
     * constructor and reused by every call on this instance.
     */
    private final EntityInsertionAdapter<NotificationCacheEntity> __insertionAdapterOfNotificationCacheEntity;
    private final EntityDeletionOrUpdateAdapter<NotificationCacheEntity> __deleteAdapterOfNotificationCacheEntity;
    private final EntityDeletionOrUpdateAdapter<NotificationCacheEntity> __updateAdapterOfNotificationCacheEntity;
    private final SharedSQLiteStatement __preparedStmtOfMarkClicked;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    private final SharedSQLiteStatement __preparedStmtOfDeleteExpired;

    public NotificationCacheDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNotificationCacheEntity = new EntityInsertionAdapter<NotificationCacheEntity>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR ABORT: a row that breaks a table constraint fails the statement with
                // an exception rather than replacing the stored row; the column list fixes the
                // order of placeholders 1 to 8.
                return "INSERT OR ABORT INTO `notification_cache` (`id`,`received_at`,`clicked_at`,`is_app_in_foreground`,`notification_data`,`sent_at`,`environment`,`expires_at`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NotificationCacheEntity entity) {
                // Nullable fields go through bindNull because passing a null Long to bindLong
                // would fail on unboxing; a null id, clicked time, JSON, sent time or environment
                // becomes SQL NULL.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                // received_at, is_app_in_foreground and expires_at come from primitives and are
                // always bound as values, never NULL.
                statement.bindLong(2, entity.getReceivedAt());
                if (entity.getClickedAt() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getClickedAt());
                }
                // The flag is stored as 1 or 0; both readers treat any nonzero value as true.
                statement.bindLong(4, entity.isAppInForeground() ? 1 : 0);
                final String _tmp = __converter.toJson(entity.getNotificationData());
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp);
                }
                if (entity.getSentAt() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.getSentAt());
                }
                if (entity.getEnvironment() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getEnvironment());
                }
                statement.bindLong(8, entity.getExpiresAt());
            }
        };
        this.__deleteAdapterOfNotificationCacheEntity = new EntityDeletionOrUpdateAdapter<NotificationCacheEntity>(__db) {
            @Override
            public String createQuery() {
                // Delete binds only the id; a null id binds NULL, and id = NULL matches no row.
                return "DELETE FROM `notification_cache` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NotificationCacheEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
            }
        };
        this.__updateAdapterOfNotificationCacheEntity = new EntityDeletionOrUpdateAdapter<NotificationCacheEntity>(__db) {
            @Override
            public String createQuery() {
                // Placeholders 1 to 8 follow the insert order and placeholder 9 repeats the id for
                // the WHERE clause, so the matched row's id is written back unchanged.
                return "UPDATE OR ABORT `notification_cache` SET `id` = ?,`received_at` = ?,`clicked_at` = ?,`is_app_in_foreground` = ?,`notification_data` = ?,`sent_at` = ?,`environment` = ?,`expires_at` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NotificationCacheEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                statement.bindLong(2, entity.getReceivedAt());
                if (entity.getClickedAt() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getClickedAt());
                }
                statement.bindLong(4, entity.isAppInForeground() ? 1 : 0);
                final String _tmp = __converter.toJson(entity.getNotificationData());
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp);
                }
                if (entity.getSentAt() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.getSentAt());
                }
                if (entity.getEnvironment() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getEnvironment());
                }
                statement.bindLong(8, entity.getExpiresAt());
                // Ninth placeholder, the same id as placeholder 1, selects the row to overwrite.
                if (entity.getId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getId());
                }
            }
        };
        this.__preparedStmtOfMarkClicked = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder 1 is the click time and 2 is the id, the reverse of markClicked's
                // parameter order.
                return "UPDATE notification_cache SET clicked_at = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM notification_cache";
            }
        };
        this.__preparedStmtOfDeleteExpired = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A row goes when it is in the given environment and either placeholder 2 is
                // strictly past expires_at or it has been clicked; with expires_at 1000, now 1000
                // keeps an unclicked row and now 1001 removes it.
                return "DELETE FROM notification_cache WHERE environment = ? AND (? > expires_at OR clicked_at IS NOT NULL)";
            }
        };
    }

    /**
     * Returns the immutable empty list from Collections, so callers cannot add to it.
     */
    public static List emptyConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object deleteAll(final Continuation continuation) {
        // Removes every row in every environment; the work goes to CoroutinesRoom.execute along
        // with the continuation, and its return value is handed back as is.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is taken before the transaction begins and released in finally
                // after endTransaction, so it goes back to the shared slot even when the delete
                // throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    // Marked successful only after the delete runs; if executeUpdateDelete throws,
                    // endTransaction in finally rolls the change back.
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteExpired(final long now, final String environment,
            final Continuation continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpired.acquire();
                // A null environment binds NULL, and environment = NULL is never true in SQL, so
                // nothing is deleted.
                if (environment == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, environment);
                }
                // now fills the second placeholder, the one compared with expires_at.
                _stmt.bindLong(2, now);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteExpired.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public List<NotificationCacheEntity> getExpiredOrClicked(long now, String environment) {
        // Same WHERE clause as the deleteExpired statement, so for equal now and environment this
        // returns the rows that delete would remove if the table is not changed in between.
        String sql = "SELECT * FROM notification_cache WHERE environment = ? AND (? > expires_at OR clicked_at IS NOT NULL)";
        // argCount must equal the number of placeholders for the pooled query that acquire
        // returns.
        byte argCount = 2;
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, argCount);
        if (environment == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, environment);
        }

        statement.bindLong(2, now);
        // Room throws here if this blocking read is made inside a suspending transaction, instead
        // of running the query.
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, statement, false, null);

        List<NotificationCacheEntity> result;
        try {
            // Indexes are found by name, so the SELECT * column order does not matter; a missing
            // column makes getColumnIndexOrThrow throw before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int receivedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "received_at");
            int clickedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clicked_at");
            int foregroundIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_app_in_foreground");
            int notificationDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notification_data");
            int sentAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sent_at");
            int environmentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "environment");
            int expiresAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expires_at");
            // Sized to the row count so the list does not grow while it is filled.
            List<NotificationCacheEntity> items = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                long receivedAt = cursor.getLong(receivedAtIndex);
                // isNull is checked first because getLong cannot tell a NULL clicked_at from a
                // stored number; unclicked rows keep a null clickedAt.
                Long clickedAt = cursor.isNull(clickedAtIndex) ? null : Long.valueOf(cursor.getLong(clickedAtIndex));
                boolean isAppInForeground = cursor.getInt(foregroundIndex) != 0;
                String text = cursor.isNull(notificationDataIndex) ? null : cursor.getString(notificationDataIndex);
                // The converter also receives null when the JSON column is NULL.
                NotificationData notificationData = this.__converter.stringToData(text);
                // sentAt is held as Object, filled by autoboxing the long, and cast back to Long
                // when the entity is built.
                Object sentAt;
                if (cursor.isNull(sentAtIndex)) {
                    sentAt = null;
                } else {
                    sentAt = cursor.getLong(sentAtIndex);
                }

                // text is reused for the environment after the JSON string has already been
                // converted.
                text = cursor.isNull(environmentIndex) ? null : cursor.getString(environmentIndex);
                long expiresAt = cursor.getLong(expiresAtIndex);
                items.add(new NotificationCacheEntity(id, receivedAt, clickedAt, isAppInForeground, notificationData, (Long) sentAt, text, expiresAt));
            }

            result = items;
        } finally {
            // Cursor and query are closed and released even when a column lookup or the converter
            // throws.
            cursor.close();
            statement.release();
        }

        return result;
    }

    @Override
    public Object insert(final NotificationCacheEntity cache,
            final Continuation continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The single insert runs in a transaction; if the adapter throws, the success mark
                // is skipped and the insert is rolled back.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfNotificationCacheEntity.insert(cache);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public List<NotificationCacheEntity> getAll() {
        // Reads every row of every environment with no arguments, mapping columns the same way as
        // getExpiredOrClicked.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM notification_cache", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfReceivedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "received_at");
            final int _cursorIndexOfClickedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "clicked_at");
            final int _cursorIndexOfIsAppInForeground = CursorUtil.getColumnIndexOrThrow(_cursor, "is_app_in_foreground");
            final int _cursorIndexOfNotificationData = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_data");
            final int _cursorIndexOfSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "sent_at");
            final int _cursorIndexOfEnvironment = CursorUtil.getColumnIndexOrThrow(_cursor, "environment");
            final int _cursorIndexOfExpiresAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expires_at");
            final List<NotificationCacheEntity> _result = new ArrayList<NotificationCacheEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NotificationCacheEntity _item;
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final long _tmpReceivedAt;
                _tmpReceivedAt = _cursor.getLong(_cursorIndexOfReceivedAt);
                final Long _tmpClickedAt;
                if (_cursor.isNull(_cursorIndexOfClickedAt)) {
                    _tmpClickedAt = null;
                } else {
                    _tmpClickedAt = _cursor.getLong(_cursorIndexOfClickedAt);
                }
                final boolean _tmpIsAppInForeground;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsAppInForeground);
                _tmpIsAppInForeground = _tmp != 0;
                final NotificationData _tmpNotificationData;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfNotificationData)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfNotificationData);
                }
                _tmpNotificationData = __converter.stringToData(_tmp_1);
                final Long _tmpSentAt;
                if (_cursor.isNull(_cursorIndexOfSentAt)) {
                    _tmpSentAt = null;
                } else {
                    _tmpSentAt = _cursor.getLong(_cursorIndexOfSentAt);
                }
                final String _tmpEnvironment;
                if (_cursor.isNull(_cursorIndexOfEnvironment)) {
                    _tmpEnvironment = null;
                } else {
                    _tmpEnvironment = _cursor.getString(_cursorIndexOfEnvironment);
                }
                final long _tmpExpiresAt;
                _tmpExpiresAt = _cursor.getLong(_cursorIndexOfExpiresAt);
                _item = new NotificationCacheEntity(_tmpId, _tmpReceivedAt, _tmpClickedAt, _tmpIsAppInForeground, _tmpNotificationData, _tmpSentAt, _tmpEnvironment, _tmpExpiresAt);
                _result.add(_item);
            }
            // Returning from inside try still runs the finally block, so the cursor is closed
            // before the caller sees the list.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void markClicked(final String id, final long timestamp) {
        // Unlike the other writes, this update runs on the calling thread, so Room first checks
        // that no suspending transaction is in progress.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkClicked.acquire();
        _stmt.bindLong(1, timestamp);
        // A null or unknown id updates no row, and the row count from executeUpdateDelete is not
        // returned to the caller.
        if (id == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, id);
        }
        __db.beginTransaction();
        try {
            // A second call for the same id overwrites clicked_at with the newer timestamp.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfMarkClicked.release(_stmt);
        }
    }
}

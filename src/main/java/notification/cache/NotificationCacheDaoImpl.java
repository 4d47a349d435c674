package notification.cache;

import a4.c0_2;
import a4.f_2;
import a4.j_2;
import a4.k_2;
import a4.w_2;
import a4.z_2;

import android.database.Cursor;

import com.belderex.core.data.local.room.model.NotificationCacheEntity;
import com.belderex.core.data.local.room.model.NotificationDataTypeConverter;
import com.belderex.core.models.notifications.NotificationData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import wj.g0_2;

/**
 * Reads and writes the notification_cache table. The Continuation-taking methods suspend; getAll,
 * getExpiredOrClicked and markClicked run synchronously on the caller's thread.
 */
public final class NotificationCacheDaoImpl implements NotificationCacheDao {
    private final NotificationDataTypeConverter __converter = new NotificationDataTypeConverter();
    private final w_2 __db;
    private final k_2 __insertionAdapterOfNotificationCacheEntity;
    private final j_2 __deleteAdapterOfNotificationCacheEntity;
    private final j_2 __updateAdapterOfNotificationCacheEntity;
    private final c0_2 __preparedStmtOfMarkClicked;
    private final c0_2 __preparedStmtOfDeleteAll;
    private final c0_2 __preparedStmtOfDeleteExpired;

    public NotificationCacheDaoImpl(final w_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfNotificationCacheEntity = new k_2(__db) {
            @Override
            public String e() {
                // OR ABORT makes a constraint violation fail this insert rather than replace the
                // existing row. Bind positions 1 to 8 follow this column list order.
                return "INSERT OR ABORT INTO `notification_cache` (`id`,`received_at`,`clicked_at`,`is_app_in_foreground`,`notification_data`,`sent_at`,`environment`,`expires_at`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void i(e4.k_2 statement, Object entity) {
                bind(statement, (NotificationCacheEntity) entity);
            }

            public void bind(e4.k_2 statement, NotificationCacheEntity entity) {
                if (entity.getId() == null) {
                    statement.H0(1);
                } else {
                    statement.h0(1, entity.getId());
                }
                // received_at and expires_at are primitive longs, so they have no null branch and
                // are always bound.
                statement.u0(2, entity.getReceivedAt());
                if (entity.getClickedAt() == null) {
                    statement.H0(3);
                } else {
                    statement.u0(3, entity.getClickedAt());
                }
                // Stored as 1 or 0; both readers treat any non-zero value as true.
                statement.u0(4, entity.isAppInForeground() ? 1 : 0);
                // Position 5 holds the converter's string form of the data; a null result takes
                // the null branch.
                final String _tmp = __converter.fromNotificationData(entity.getNotificationData());
                if (_tmp == null) {
                    statement.H0(5);
                } else {
                    statement.h0(5, _tmp);
                }
                if (entity.getSentAt() == null) {
                    statement.H0(6);
                } else {
                    statement.u0(6, entity.getSentAt());
                }
                if (entity.getEnvironment() == null) {
                    statement.H0(7);
                } else {
                    statement.h0(7, entity.getEnvironment());
                }
                statement.u0(8, entity.getExpiresAt());
            }
        };
        this.__deleteAdapterOfNotificationCacheEntity = new j_2(__db) {
            @Override
            public String e() {
                return "DELETE FROM `notification_cache` WHERE `id` = ?";
            }

            @Override
            public void i(e4.k_2 statement, Object entity) {
                bind(statement, (NotificationCacheEntity) entity);
            }

            public void bind(e4.k_2 statement, NotificationCacheEntity entity) {
                if (entity.getId() == null) {
                    statement.H0(1);
                } else {
                    statement.h0(1, entity.getId());
                }
            }
        };
        this.__updateAdapterOfNotificationCacheEntity = new j_2(__db) {
            @Override
            public String e() {
                // Nine placeholders: 1 to 8 set every column and 9 selects the row. Both 1 and 9
                // take the entity's id, so an update never changes a row's id, and an id matching
                // no row updates nothing.
                return "UPDATE OR ABORT `notification_cache` SET `id` = ?,`received_at` = ?,`clicked_at` = ?,`is_app_in_foreground` = ?,`notification_data` = ?,`sent_at` = ?,`environment` = ?,`expires_at` = ? WHERE `id` = ?";
            }

            @Override
            public void i(e4.k_2 statement, Object entity) {
                bind(statement, (NotificationCacheEntity) entity);
            }

            public void bind(e4.k_2 statement, NotificationCacheEntity entity) {
                if (entity.getId() == null) {
                    statement.H0(1);
                } else {
                    statement.h0(1, entity.getId());
                }
                statement.u0(2, entity.getReceivedAt());
                if (entity.getClickedAt() == null) {
                    statement.H0(3);
                } else {
                    statement.u0(3, entity.getClickedAt());
                }
                statement.u0(4, entity.isAppInForeground() ? 1 : 0);
                final String _tmp = __converter.fromNotificationData(entity.getNotificationData());
                if (_tmp == null) {
                    statement.H0(5);
                } else {
                    statement.h0(5, _tmp);
                }
                if (entity.getSentAt() == null) {
                    statement.H0(6);
                } else {
                    statement.u0(6, entity.getSentAt());
                }
                if (entity.getEnvironment() == null) {
                    statement.H0(7);
                } else {
                    statement.h0(7, entity.getEnvironment());
                }
                statement.u0(8, entity.getExpiresAt());
                if (entity.getId() == null) {
                    statement.H0(9);
                } else {
                    statement.h0(9, entity.getId());
                }
            }
        };
        this.__preparedStmtOfMarkClicked = new c0_2(__db) {
            @Override
            public String e() {
                return "UPDATE notification_cache SET clicked_at = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new c0_2(__db) {
            @Override
            public String e() {
                return "DELETE FROM notification_cache";
            }
        };
        this.__preparedStmtOfDeleteExpired = new c0_2(__db) {
            @Override
            public String e() {
                // Strict greater-than: with now = 1000, a row expiring at 999 is deleted and one
                // expiring at 1000 is kept unless clicked. A clicked row in the environment is
                // deleted whatever its expiry.
                return "DELETE FROM notification_cache WHERE environment = ? AND (? > expires_at OR clicked_at IS NOT NULL)";
            }
        };
    }

    public static List emptyConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object deleteAll(final Continuation continuation) {
        // Deletes rows in every environment, unlike deleteExpired, which is limited to one.
        return f_2.a(__db, true, new Callable<g0_2>() {
            @Override
            public g0_2 call() {
                final e4.k_2 _stmt = __preparedStmtOfDeleteAll.b();
                __db.e();
                try {
                    _stmt.v();
                    // Reached only if execution did not throw; the finally block runs in both
                    // cases.
                    __db.D();
                    return g0_2.a;
                } finally {
                    __db.i();
                    __preparedStmtOfDeleteAll.h(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteExpired(final long now, final String environment,
            final Continuation continuation) {
        return f_2.a(__db, true, new Callable<g0_2>() {
            @Override
            public g0_2 call() {
                final e4.k_2 _stmt = __preparedStmtOfDeleteExpired.b();
                // Rows whose environment column is NULL never satisfy `environment = ?`, so they
                // are never deleted here.
                if (environment == null) {
                    _stmt.H0(1);
                } else {
                    _stmt.h0(1, environment);
                }
                // Position 2 is the value compared with expires_at. It is not the environment.
                _stmt.u0(2, now);
                __db.e();
                try {
                    _stmt.v();
                    __db.D();
                    return g0_2.a;
                } finally {
                    __db.i();
                    __preparedStmtOfDeleteExpired.h(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public List<NotificationCacheEntity> getExpiredOrClicked(long now, String environment) {
        // Same predicate as the deleteExpired statement. Keep the two identical so the rows
        // returned here are the rows that call removes.
        String sql = "SELECT * FROM notification_cache WHERE environment = ? AND (? > expires_at OR clicked_at IS NOT NULL)";
        byte argCount = 2;
        z_2 statement = z_2.d(sql, argCount);
        if (environment == null) {
            statement.H0(1);
        } else {
            statement.h0(1, environment);
        }

        statement.u0(2, now);
        this.__db.d();
        Cursor cursor = c4.b_2.b(this.__db, statement, false, null);

        List<NotificationCacheEntity> result;
        try {
            // Columns are found by name, so the column order of SELECT * does not matter.
            int idIndex = c4.a_2.e(cursor, "id");
            int receivedAtIndex = c4.a_2.e(cursor, "received_at");
            int clickedAtIndex = c4.a_2.e(cursor, "clicked_at");
            int foregroundIndex = c4.a_2.e(cursor, "is_app_in_foreground");
            int notificationDataIndex = c4.a_2.e(cursor, "notification_data");
            int sentAtIndex = c4.a_2.e(cursor, "sent_at");
            int environmentIndex = c4.a_2.e(cursor, "environment");
            int expiresAtIndex = c4.a_2.e(cursor, "expires_at");
            // getCount() only presizes the list; rows are still read one by one.
            List<NotificationCacheEntity> items = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                long receivedAt = cursor.getLong(receivedAtIndex);
                Long clickedAt = cursor.isNull(clickedAtIndex) ? null : Long.valueOf(cursor.getLong(clickedAtIndex));
                // Any non-zero stored value reads as true, matching the 1 or 0 written on insert.
                boolean isAppInForeground = cursor.getInt(foregroundIndex) != 0;
                String text = cursor.isNull(notificationDataIndex) ? null : cursor.getString(notificationDataIndex);
                NotificationData notificationData = this.__converter.toNotificationData(text);
                Object sentAt;
                if (cursor.isNull(sentAtIndex)) {
                    sentAt = null;
                } else {
                    sentAt = cursor.getLong(sentAtIndex);
                }

                text = cursor.isNull(environmentIndex) ? null : cursor.getString(environmentIndex);
                long expiresAt = cursor.getLong(expiresAtIndex);
                items.add(new NotificationCacheEntity(id, receivedAt, clickedAt, isAppInForeground, notificationData, (Long) sentAt, text, expiresAt));
            }

            result = items;
        } finally {
            // Both sit in finally, so cursor and statement are released even when a row conversion
            // throws.
            cursor.close();
            statement.release();
        }

        return result;
    }

    @Override
    public Object insert(final NotificationCacheEntity cache,
            final Continuation continuation) {
        return f_2.a(__db, true, new Callable<g0_2>() {
            @Override
            public g0_2 call() {
                __db.e();
                try {
                    // Insert and the closing calls share the try block, so a failing insert still
                    // runs the finally step.
                    __insertionAdapterOfNotificationCacheEntity.j(cache);
                    __db.D();
                    return g0_2.a;
                } finally {
                    __db.i();
                }
            }
        }, continuation);
    }

    @Override
    public List<NotificationCacheEntity> getAll() {
        z_2 _statement = z_2.d("SELECT * FROM notification_cache", 0);
        __db.d();
        final Cursor _cursor = c4.b_2.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = c4.a_2.e(_cursor, "id");
            final int _cursorIndexOfReceivedAt = c4.a_2.e(_cursor, "received_at");
            final int _cursorIndexOfClickedAt = c4.a_2.e(_cursor, "clicked_at");
            final int _cursorIndexOfIsAppInForeground = c4.a_2.e(_cursor, "is_app_in_foreground");
            final int _cursorIndexOfNotificationData = c4.a_2.e(_cursor, "notification_data");
            final int _cursorIndexOfSentAt = c4.a_2.e(_cursor, "sent_at");
            final int _cursorIndexOfEnvironment = c4.a_2.e(_cursor, "environment");
            final int _cursorIndexOfExpiresAt = c4.a_2.e(_cursor, "expires_at");
            // Columns are found by name, so the column order of SELECT * does not matter.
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
                _tmpNotificationData = __converter.toNotificationData(_tmp_1);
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
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void markClicked(final String id, final long timestamp) {
        __db.d();
        final e4.k_2 _stmt = __preparedStmtOfMarkClicked.b();
        // The SQL sets clicked_at before WHERE id, so the timestamp binds at position 1 and the id
        // at position 2. An unknown id changes no row. Once clicked_at is set, the row qualifies
        // for getExpiredOrClicked and deleteExpired.
        _stmt.u0(1, timestamp);
        if (id == null) {
            _stmt.H0(2);
        } else {
            _stmt.h0(2, id);
        }
        __db.e();
        try {
            _stmt.v();
            __db.D();
        } finally {
            __db.i();
            __preparedStmtOfMarkClicked.h(_stmt);
        }
    }
}

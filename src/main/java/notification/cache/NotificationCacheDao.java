/*
 * Declares notification-cache storage: insert, deleteAll and deleteExpired take a Continuation and
 * return Object for suspending callers, while getAll, markClicked and getExpiredOrClicked are
 * plain calls that return directly.
 */
package notification.cache;

import java.util.List;

import com.belderex.core.data.local.room.model.NotificationCacheEntity;

import kotlin.coroutines.Continuation;

public interface NotificationCacheDao {
    Object insert(NotificationCacheEntity cache, Continuation continuation);

    List<NotificationCacheEntity> getAll();

    void markClicked(String id, long timestamp);

    List<NotificationCacheEntity> getExpiredOrClicked(long now, String environment);

    Object deleteAll(Continuation continuation);

    Object deleteExpired(long now, String environment, Continuation continuation);
}

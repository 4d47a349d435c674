/*
 * Writes three cache entries to the app's Room database and checks that they read back whole and
 * that cleanup picks out the clicked and expired ones. The order matters: markClicked runs before
 * the query at time 3000, and deleteExpired then leaves only the entry that query did not list.
 */
package notification.cache

import android.app.Application
import com.belderex.core.data.local.room.AppDatabase
import com.belderex.core.data.local.room.model.NotificationCacheEntity
import com.belderex.core.models.notifications.NotificationData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The notification cache in the app's Room database (app_database, table notification_cache). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationCacheDaoTest {

    /**
     * Only id and expiry vary; the environment is always live and the payload's id equals the
     * entry id, which the read-back checks.
     */
    private fun entry(id: String, expiresAt: Long) = NotificationCacheEntity(
        id, 1000L, null, false, NotificationData(mapOf("title" to "Goal"), false, id), 900L, "live", expiresAt
    )

    @Test
    fun storedNotificationsAreReadBackAndClickedOrExpiredOnesRemoved() = runBlocking(Dispatchers.IO) {
        val dao = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).entryDao
        dao.insert(entry("a", 5000L))
        dao.insert(entry("b", 5000L))
        dao.insert(entry("c", 2000L))

        val stored = dao.getAll().associateBy { it.id }
        assertEquals(setOf("a", "b", "c"), stored.keys)
        assertEquals("a", stored.getValue("a").notificationData.id)
        assertEquals("live", stored.getValue("a").environment)

        // Marked clicked at 3000, the same time the next query and the delete use.
        dao.markClicked("b", 3000L)
        // at 3000 "c" has expired and "b" was clicked; "a" stays
        assertEquals(setOf("b", "c"), dao.getExpiredOrClicked(3000L, "live").map { it.id }.toSet())
        // At 3000, with entries expiring at 5000, 5000 and 2000, only c has expired and b goes
        // because it was clicked, so a remains.
        dao.deleteExpired(3000L, "live")
        assertEquals(listOf("a"), dao.getAll().map { it.id })
    }
}

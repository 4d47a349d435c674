/*
 * Holds an ad's UUID, enabled and tracked flags, priority, and the creation time in milliseconds
 * taken at construction.
 */
package ads.aatkit

import java.util.UUID

open class AdBase(
    id: UUID,
    enabled: Boolean,
    tracked: Boolean,
    priority: Int
) {

    private val uuid: UUID = id

    private var enabled: Boolean = enabled

    private var tracked: Boolean = tracked

    private var priority: Int = priority

    private var createdAt: Long = System.currentTimeMillis()

}

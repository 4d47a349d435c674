/*
 * Extracts the match status from a resource, null without a match.
 */
package matchdetails.compose

import app.analytics.Resource
import com.belderex.core.models.Match

object MatchStatusMapper {
    fun toStatus(it: Resource<Match?>) = it.data?.status
}

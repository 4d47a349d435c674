/*
 * Banner display states that AdLibraryService posts: idle, empty, or showing.
 */
package ads.aatkit

import android.view.View

sealed class AdState {
    object IdleState : AdState()
    object EmptyState : AdState()
    data class Show(val ad: View) : AdState()
}

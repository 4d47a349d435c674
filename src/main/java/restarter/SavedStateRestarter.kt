/*
 * Connects a saved-state controller and a Recreator observer to a SavedStateRegistryOwner's
 * lifecycle, then forwards Bundle restore and save calls to the controller. Setup is only allowed
 * while the lifecycle is still INITIALIZED, and performRestore runs setup first if it has not
 * happened yet.
 */
package restarter

import android.os.Bundle
import androidx.lifecycle.n_2
import androidx.savedstate.Recreator
import androidx.savedstate.a_2

class SavedStateRestarter private constructor(
    private val owner: SavedStateRegistryOwner
) {
    val controller = a_2()
    private var attached = false

    fun performSetup() {
        val lifecycle = owner.lifecycle
        check(lifecycle.b() == n_2.b_2.INITIALIZED) { "Restarter must be created only during owner's initialization stage".toString() }
        lifecycle.a(Recreator(owner))
        controller.e(lifecycle)
        attached = true
    }

    fun performRestore(savedState: Bundle?) {
        // The attached flag lets restore trigger setup lazily, so callers may skip performSetup.
        if (!attached) {
            performSetup()
        }
        val lifecycle = owner.lifecycle
        check(!lifecycle.b().b(n_2.b_2.STARTED)) { "performRestore cannot be called when owner is ${lifecycle.b()}".toString() }
        controller.f(savedState)
    }

    fun performSave(outBundle: Bundle) {
        controller.g(outBundle)
    }

    companion object {

        /** Creates a [SavedStateRestarter] for the given owner. */
        @JvmStatic
        fun create(owner: SavedStateRegistryOwner): SavedStateRestarter =
            SavedStateRestarter(owner)
    }
}

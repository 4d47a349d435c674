/*
 * Mutable NavController holder; reading navController before withNavController throws
 * UninitializedPropertyAccessException, and the setter returns this for chaining.
 */
package app.ui.pager

import androidx.navigation.NavController

class NavControllerHolder {
    lateinit var navController: NavController

    fun withNavController(navController: NavController): NavControllerHolder {
        this.navController = navController

        return this
    }
}

package app.ui.pager

import n3.l_2

class NavControllerHolder {
    /**
     * Reading this before withNavController throws UninitializedPropertyAccessException.
     */
    lateinit var navController: l_2

    fun withNavController(navController: l_2): NavControllerHolder {
        this.navController = navController

        return this
    }
}

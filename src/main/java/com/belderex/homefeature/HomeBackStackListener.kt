/*
 * Responds to back stack changes by telling fragments which entry is now on top. The top entry's
 * name becomes the focus tag, with an empty string used when the stack is empty or the name is
 * null. Every CyreZaFragment found by an entry name, and then the root fragment, receives that
 * tag. Finally the options menu is rebuilt.
 */
package com.belderex.homefeature

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.belderex.core.CyreZaFragment

internal class HomeBackStackListener(
        private val manager: FragmentManager,
        private val activity: HomeActivity
) : FragmentManager.OnBackStackChangedListener {

    override fun onBackStackChanged() {
        var backStackChangedTag: String = ""
        if (manager.backStackEntryCount > 0) {
            val backStackEntry = manager.getBackStackEntryAt(manager.backStackEntryCount - 1)
            // With entries named "a" and "b", both fragments and the root receive "b".
            backStackChangedTag = backStackEntry.name ?: ""

            for (i in 0 until manager.backStackEntryCount) {
                val entry = manager.getBackStackEntryAt(i)
                val fragment = manager.findFragmentByTag(entry.name)
                if (fragment != null && fragment is CyreZaFragment) {
                    fragment.updateFragmentFocus(backStackChangedTag)
                }
            }
        }

        val rootFragment = manager.findFragmentByTag(HomeActivity.FRAGMENT_ROOT_TAG)
        if (rootFragment != null && rootFragment is CyreZaFragment) {
            rootFragment.updateFragmentFocus(backStackChangedTag)
        }

        // The menu is invalidated after focus updates so that fragments can change their menu
        // items first.
        activity.invalidateOptionsMenu()
    }

}

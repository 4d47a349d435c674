/*
 * Pager adapter that builds its pages from a list of Tab descriptors. Each Tab names a fragment
 * class and can add a title, arguments and a page width. getItem creates pages by class name, and
 * width and title fall back to the FragmentPagerAdapter defaults when they are null. startUpdate
 * records the pager's view id so getFragment can rebuild the tag the base class gives each page.
 * getFragmentById turns a Tab id into a position and then into that page's fragment.
 */
package com.belderex.modules.competiton

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

import eu.cyreza.cyreza_wm.R

class TabAdapter(private val fm: FragmentManager, context: Context, private val fragments: List<Tab>) : FragmentPagerAdapter(fm) {

    /**
     * id is used only by getFragmentById. pageWidth is a fraction of the pager's width, so 0.5
     * shows two pages at once.
     */
    class Tab(
            val id: String,
            val className: String,
            val title: String? = null,
            val extras: Bundle? = null,
            val pageWidth: Float? = null
    )

    /**
     * The application context is kept so the adapter holds no reference to an Activity.
     */
    private val context: Context = context.applicationContext

    /**
     * Until the first startUpdate, getFragment builds its tags with this default id.
     */
    private var containerId: Int = R.id.main_view_pager

    override fun startUpdate(container: ViewGroup) {
        super.startUpdate(container)
        containerId = container.id
    }

    /**
     * Each call creates a new fragment instance, and extras become its arguments.
     */
    override fun getItem(position: Int): Fragment {
        val config = fragments[position]

        return Fragment.instantiate(context, config.className, config.extras)
    }

    override fun getPageWidth(position: Int): Float {
        val config = fragments[position]

        return config.pageWidth ?: super.getPageWidth(position)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val config = fragments[position]

        return config.title ?: super.getPageTitle(position)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    // Looks up the fragment by the tag FragmentPagerAdapter assigns to its pages
    fun getFragment(position: Int): Fragment? {
        // This finds a page only if the page has already been created in the pager this adapter
        // is attached to. Otherwise it returns null.
        return this.fm.findFragmentByTag("android:switcher:" + containerId + ":" + getItemId(position))
    }

    fun getFragmentById(id: String): Fragment? {
        // If ids repeat, the first match wins, and an unknown id gives null. For example, an id at
        // index 2 in a pager with view id X gives the tag "android:switcher:X:2", since getItemId
        // defaults to the position.
        val index = fragments.indexOfFirst {
            it.id == id
        }

        if (index != -1) {
            return getFragment(index);
        }

        return null
    }

}
